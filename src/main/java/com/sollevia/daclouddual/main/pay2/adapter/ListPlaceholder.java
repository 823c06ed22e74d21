package com.sollevia.daclouddual.main.pay2.adapter;

/**
 * 占位类.
 */
public class ListPlaceholder {


    /*====================================================================================
     *  
     *  构造
     *
     *===================================================================================*/

    public ListPlaceholder() {}

}
