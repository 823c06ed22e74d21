/*
 * Holds a public mutable count, set first by its only constructor.
 */
package com.sollevia.daclouddual.main.pay;

public class ItemCounter {

    public int count;

    public ItemCounter(int count) {
        this.count = count;
    }
}
