package com.sollevia.photo_picker.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens PreviewActivity over a PreviewConfig; the config (with the album's own selection list) is
 * handed over in memory, so selecting in the preview changes the album's selection.
 */
final class PreviewLauncher {
    static final int REQUEST_PREVIEW = 0x5e1;
    static PreviewConfig pending;
    private final Context context;
    private PreviewConfig config;
    private boolean transition;
    private View from;

    private PreviewLauncher(Context context) {
        this.context = context;
    }

    static PreviewLauncher with(Context context) {
        return new PreviewLauncher(context);
    }

    PreviewLauncher from(View view) {
        from = view;
        return this;
    }

    PreviewLauncher transition(boolean enabled) {
        transition = enabled;
        return this;
    }

    PreviewLauncher config(PreviewConfig config) {
        this.config = config;
        return this;
    }

    void start() {
        pending = config;
        Intent intent = new Intent(context, PreviewActivity.class)
                .putExtra(PreviewActivity.EXTRA_TRANSITION, transition && from != null);
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, REQUEST_PREVIEW);
        else context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
