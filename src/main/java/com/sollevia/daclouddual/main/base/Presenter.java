/*
 * Single hook that the base activity and base fragment call after creating a presenter.
 */
package com.sollevia.daclouddual.main.base;

/**
 * Presenter 基类
 */

public interface Presenter {

    void start();

}
