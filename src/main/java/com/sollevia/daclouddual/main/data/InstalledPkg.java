/*
 * Holds four package-private fields; the class declares no constructor or methods.
 */
package com.sollevia.daclouddual.main.data;

public class InstalledPkg {
    String pkgName;
    String ver;
    String spaceIdAndPkgName;
    int spaceId;
}
