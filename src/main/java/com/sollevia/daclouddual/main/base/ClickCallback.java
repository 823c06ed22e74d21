/*
 * Receives a click after GSBaseActivity has dropped repeats within 300 ms.
 */
package com.sollevia.daclouddual.main.base;

import android.view.View;

public interface ClickCallback {

    void onViewClick(View v);
}
