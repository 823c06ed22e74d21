/*
 * Shared constants: the preference key for user status, and the key that UserPrefs passes to
 * decryptWithKey.
 */
package com.sollevia.daclouddual.main.switcher;

public class PrefKeys {
    public static String userStatusKey = "USER_STATUS";

    public static String secretKey = "REPLACE_WITH_KEY";
}
