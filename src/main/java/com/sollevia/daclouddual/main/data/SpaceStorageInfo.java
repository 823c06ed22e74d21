/*
 * Holds a single public long size, which is 0 until assigned.
 */
package com.sollevia.daclouddual.main.data;

public class SpaceStorageInfo {

    public long size;
}
