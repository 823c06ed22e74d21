package com.sollevia.daclouddual.main.event;

/**
 * Posted once the main screen's permission check is done; the home tab then shows its guide.
 */
public class PermissionCheckedEvent {
}
