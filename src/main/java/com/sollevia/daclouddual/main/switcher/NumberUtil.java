/*
 * Tells whether a string is made only of ASCII digits, with at least one: "007" passes, while "",
 * "-1" and "1.5" fail.
 */
package com.sollevia.daclouddual.main.switcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {

    public static  boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher m = pattern.matcher(str);
        if (!m.matches()) {
            return false;
        } else {
            return true;
        }
    }
}
