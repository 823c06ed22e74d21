/*
 * FragmentActivity carrying a public, mutable enabled flag that starts true.
 */
package com.galtenor.kxqp.ui;

import androidx.fragment.app.FragmentActivity;

public class ZmFragmentActivity extends FragmentActivity{
    public boolean enabled = true;
}
