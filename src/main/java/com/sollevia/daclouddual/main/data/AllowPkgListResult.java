/*
 * Wraps a list of AllowPkgInfo entries in one public field.
 */
package com.sollevia.daclouddual.main.data;

import java.util.List;

public class AllowPkgListResult {

    public List<AllowPkgInfo> list;
}
