/*
 * Integer placement ids for ad slots; the values are distinct but not in declaration order
 * (SPLASH_MAIN is 4, SPLASH_APP is 5).
 */
package com.galtenor.kxqp.avds;

public class IdType {
    public static final int ICON = 1;
    public static final int LUCKY = 2;
    public static final int BANNER = 3;
    public static final int SPLASH_APP = 5;
    public static final int SPLASH_MAIN = 4;
    public static final int SPLASH_SHORTCUT = 6;
}
