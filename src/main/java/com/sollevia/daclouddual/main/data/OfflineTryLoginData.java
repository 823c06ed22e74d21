/*
 * Wraps a package name in a package-private field set only by its constructor.
 */
package com.sollevia.daclouddual.main.data;

public class OfflineTryLoginData {

    String pkgName;

    public OfflineTryLoginData(String pkgName) {
        this.pkgName = pkgName;
    }


}
