/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollevia.daclouddual.main.pay;

public class MarkerStub {
}
