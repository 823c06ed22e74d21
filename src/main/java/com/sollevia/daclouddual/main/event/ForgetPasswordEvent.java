package com.sollevia.daclouddual.main.event;

/**
 * Posted when the user has confirmed, through the account module, that the image password is forgotten.
 */
public class ForgetPasswordEvent {
}
