package com.sollevia.daclouddual.main.event;

/**
 * Asks the main screen to clean WeChat's storage in the cloud phone.
 */
public class CleanAppEvent {
}
