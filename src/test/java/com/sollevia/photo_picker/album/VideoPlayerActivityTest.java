package com.sollevia.photo_picker.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.sollevia.photo_picker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A cloud video link opens in the player, which plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerActivityTest {

    @Test
    public void linkIsPlayed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(host, "http://127.0.0.1:8080/files/clip.mp4");

        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals("http://127.0.0.1:8080/files/clip.mp4", shadowOf(video).getVideoURIString());
        assertEquals(shadowOf(video).getCurrentVideoState(), org.robolectric.shadows.ShadowVideoView.START);
    }
}
