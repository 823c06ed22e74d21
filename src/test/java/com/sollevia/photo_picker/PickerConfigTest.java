package com.sollevia.photo_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Parcel;

import com.sollevia.photo_picker.album.MediaMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The settings and the earlier selection reach the album intact through the intent's parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerConfigTest {

    @Test
    public void configSurvivesTheParcel() {
        PickerConfig config = PickerConfig.builder().setMaxCount(2).setSpanCount(4).setThemeColor(0xFF101010)
                .setTitleColor(0xFF202020).setAccentColors(0xFF303030, 0xFF404040).setEnablePreview(true).build();
        ArrayList<MediaMeta> earlier = new ArrayList<>();
        earlier.add(MediaMeta.create(Uri.parse("content://media/external/images/media/7"), "/sdcard/a.jpg", true));
        config.toBuilder().addSelectedMedia(earlier);

        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PickerConfig copy = PickerConfig.CREATOR.createFromParcel(parcel);

        assertEquals(2, copy.getMaxCount());
        assertEquals(4, copy.getSpanCount());
        assertEquals(0xFF101010, copy.getBackgroundColor());
        assertEquals(0xFF202020, copy.getTitleColor());
        assertEquals(0xFF303030, copy.getAccentColor());
        assertEquals(0xFF404040, copy.getHighlightColor());
        assertTrue(copy.isEnablePreview());
        assertEquals(earlier, copy.getSelectedMedia());
        assertEquals("/sdcard/a.jpg", copy.getSelectedMedia().get(0).getPath());
    }
}
