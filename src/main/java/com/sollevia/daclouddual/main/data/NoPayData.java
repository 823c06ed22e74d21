/*
 * Holds a single public int nopay, which is 0 unless set.
 */
package com.sollevia.daclouddual.main.data;

public class NoPayData {

    public int nopay;
}
