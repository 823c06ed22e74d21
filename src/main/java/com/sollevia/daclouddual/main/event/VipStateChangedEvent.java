package com.sollevia.daclouddual.main.event;

/**
 * Posted when the user's VIP state changed.
 */
public class VipStateChangedEvent {
}
