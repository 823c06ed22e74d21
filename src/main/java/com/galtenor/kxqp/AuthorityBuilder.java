package com.galtenor.kxqp;

/**
 * The authority of the plugin provider of a package.
 */
public class AuthorityBuilder {
    public static String build(String packageName) {
        return packageName + ".plugin";
    }
}
