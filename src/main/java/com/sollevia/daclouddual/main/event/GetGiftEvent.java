package com.sollevia.daclouddual.main.event;

/**
 * Tells the main screen that the user got the new-user gift.
 */
public class GetGiftEvent {
}
