package com.sollevia.photo_picker.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.photo_picker.PickerConfig;
import com.sollevia.photo_picker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The album lists the media store's pictures by folder, selects within the limit and hands the choice back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumActivityTest {

    /** Android's media store (the host's MediaProvider), kept in SQLite. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_added INTEGER, mime_type TEXT)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, _size INTEGER, date_added INTEGER, mime_type TEXT)");
            return true;
        }

        private String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MediaMeta> drawn = new ArrayList<>();
    private ArrayList<MediaMeta> picked;

    @Before
    public void fillMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        addPicture("/sdcard/DCIM/Camera/beach.jpg", "image/jpeg", 300);
        addPicture("/sdcard/Pictures/shot.png", "image/png", 200);
        addPicture("/sdcard/DCIM/Camera/dog.jpg", "image/jpeg", 100);
        addPicture("/sdcard/Download/doc.pdf", "application/pdf", 400);
    }

    private void addPicture(String path, String mime, long date) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_ADDED, date);
        values.put(MediaStore.Images.Media.SIZE, 1000 + date);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Opens the album the way the app does and waits until the media store is listed. */
    private AlbumActivity openAlbum(PickerConfig config) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPicker.with(host).config(config).imageLoader(new MediaImageLoader() {
            @Override
            public void loadImage(Context c, MediaMeta entity, ImageView imageView) {
                drawn.add(entity);
            }

            @Override
            public void loadThumbnail(Context c, MediaMeta entity, ImageView imageView) {
                drawn.add(entity);
            }

            @Override
            public void loadGif(Context c, MediaMeta entity, ImageView imageView) {
                drawn.add(entity);
            }
        }).listener(list -> picked = list);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && grid(album).getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(album);
        return album;
    }

    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().measure(0, 0);
        activity.getWindow().getDecorView().layout(0, 0, 480, 800);
    }

    private static RecyclerView grid(Activity album) {
        return album.findViewById(R.id.rv_album_media);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedPictureIsHandedBack() throws Exception {
        AlbumActivity album = openAlbum(PickerConfig.builder().build());

        assertEquals("All media", text(album, R.id.tv_album_folder));
        RecyclerView grid = grid(album);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertFalse(drawn.isEmpty());
        grid.getChildAt(0).performClick();
        assertEquals("Done (1/9)", text(album, R.id.tv_album_ensure));
        album.findViewById(R.id.tv_album_ensure).performClick();

        assertTrue(album.isFinishing());
        assertEquals(1, picked.size());
        MediaMeta meta = picked.get(0);
        assertEquals(300, meta.date);
        assertEquals("/sdcard/DCIM/Camera/beach.jpg", meta.path);
        assertEquals("image/jpeg", meta.mimeType);
        assertEquals(1300, meta.size);
        assertNotNull(meta.contentUri);
    }

    @Test
    public void selectionStaysWithinTheLimitAndNeedsOneItem() throws Exception {
        AlbumActivity album = openAlbum(PickerConfig.builder().setMaxCount(1).build());
        RecyclerView grid = grid(album);

        album.findViewById(R.id.tv_album_ensure).performClick();
        assertEquals("Choose at least one item", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());

        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals("You can choose at most 1 items", ShadowToast.getTextOfLatestToast());
        assertEquals("Done (1/1)", text(album, R.id.tv_album_ensure));
        grid.getChildAt(0).performClick();
        assertEquals("Done (0/1)", text(album, R.id.tv_album_ensure));
    }

    @Test
    public void foldersGroupPicturesByDirectory() throws Exception {
        AlbumActivity album = openAlbum(PickerConfig.builder().build());
        album.findViewById(R.id.tv_album_folder).performClick();
        layout(album);
        RecyclerView folders = album.findViewById(R.id.rv_album_folders);
        assertEquals(3, folders.getAdapter().getItemCount());

        for (int i = 0; i < folders.getChildCount(); i++) {
            if ("Camera".equals(((TextView) folders.getChildAt(i).findViewById(R.id.tv_folder_name)).getText().toString())) {
                folders.getChildAt(i).performClick();
            }
        }
        layout(album);
        assertEquals("Camera", text(album, R.id.tv_album_folder));
        assertEquals(2, grid(album).getAdapter().getItemCount());
    }

    @Test
    public void previewSelectsIntoTheAlbum() throws Exception {
        AlbumActivity album = openAlbum(PickerConfig.builder().setEnablePreview(true).build());
        grid(album).getChildAt(1).performClick();

        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        PreviewActivity preview = controller.get();
        layout(preview);
        assertEquals("2/3", text(preview, R.id.tv_preview_position));
        preview.findViewById(R.id.tv_preview_select).performClick();
        assertEquals("Selected", text(preview, R.id.tv_preview_select));
        preview.finish();

        shadowOf(album).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals("Done (1/9)", text(album, R.id.tv_album_ensure));
        album.findViewById(R.id.tv_album_ensure).performClick();
        assertEquals("/sdcard/Pictures/shot.png", picked.get(0).path);
    }
}
