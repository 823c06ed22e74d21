package com.zero.support.common.component;

import android.content.Intent;

/**
 * Waits for an activity result on behalf of the component it is attached to.
 */
public interface ActivityResultCallback {
    void attach(ComponentViewModel component);

    void onActivityResult(int requestCode, Intent data);
}
