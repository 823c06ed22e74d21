package com.mibelor.masteraid.common;

import android.content.Context;

/**
 * A task that needs the screen it was made for.
 */
public abstract class ContextTask implements Runnable {
    protected final Context context;

    public ContextTask(Context context) {
        this.context = context;
    }
}
