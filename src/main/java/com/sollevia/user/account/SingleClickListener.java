/*
 * Single-method callback that hands the clicked View to singleClick.
 */
package com.sollevia.user.account;

import android.view.View;

/**
 * 单击事件
 */
public interface SingleClickListener {
    void singleClick(View view);
}
