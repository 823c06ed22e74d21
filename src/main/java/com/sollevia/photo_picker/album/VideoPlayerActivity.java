package com.sollevia.photo_picker.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sollevia.photo_picker.R;

/**
 * Plays one video, local media or a link, full screen with the system controls.
 */
public class VideoPlayerActivity extends Activity {
    static final String EXTRA_URI = "video_uri";

    public static void start(Context context, MediaMeta media) {
        start(context, media.contentUri);
    }

    public static void start(Context context, String link) {
        start(context, Uri.parse(link));
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra(EXTRA_URI, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_album_activity_video_player);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI((Uri) getIntent().getParcelableExtra(EXTRA_URI));
        videoView.start();
    }
}
