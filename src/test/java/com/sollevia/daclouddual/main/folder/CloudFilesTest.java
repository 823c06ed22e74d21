package com.sollevia.daclouddual.main.folder;

import com.sollevia.daclouddual.main.NewProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.account.databinding2.LoginAccountBinding;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;
import com.sollevia.daclouddual.main.view.MyZoomImageView;
import com.sollevia.photo_picker.album.AlbumActivity;
import com.sollevia.photo_picker.album.AlbumActivityTest;
import com.sollevia.photo_picker.album.VideoPlayerActivity;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.ActivityCDLogin;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Cloud files from the home tab against the stand-in server: browse, download, delete, preview and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class CloudFilesTest {
    private static final int RID = 4242;
    private static final String PHONE = "13800138000";
    private static final String PWD = "abc123";
    private final TestScheduler clock = new TestScheduler();
    private ApiStubServer server;
    private byte[] picture;

    @Before
    public void registeredVipUserWithOnePicture() throws Exception {
        FolderRulesTest.newProcess();
        // Granted at an earlier start: the files go to the shared Pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        server = ApiStubServer.start();
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = RID;
        user.phone = PHONE;
        user.pwd = PWD;
        user.token = "t0";
        user.vipFlag = 1;
        user.endTime = System.currentTimeMillis() / 1000 + 86400;
        server.store().users.put(RID, user);

        picture = png(Color.RED);
        server.store().files.put(RID + "/Pictures/cat.png", stored(picture, "image/png"));
        server.store().files.put(RID + "/Pictures/clip.mp4", stored(new byte[]{0, 0, 0, 24}, "video/mp4"));
    }

    @After
    public void stop() {
        server.stop();
        RxJavaPlugins.reset();
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ApiStubServer.StoredFile stored(byte[] bytes, String mime) {
        ApiStubServer.StoredFile file = new ApiStubServer.StoredFile();
        file.bytes = bytes;
        file.mimeType = mime;
        file.modifyTime = 1_700_000_000L;
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The names the screen's list shows, once it has at least one row. */
    private static List<String> rows(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.main_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name_tv)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity screen, String name) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.main_recycler);
        int index = rows(screen).indexOf(name);
        assertTrue(name, index >= 0);
        list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapBar(Activity screen, int iconId) {
        ((View) screen.findViewById(iconId).getParent()).performClick();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the home list's cloud-files row. */
    private static void tapCloudFiles(MainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.setup_rv);
        waitFor(() -> list.getChildCount() > 6);
        String name = main.getString(R.string.cloud_files);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.item_name);
            if (label != null && name.equals(label.getText().toString())) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** From the home tab's cloud-files row, signing in when asked, to the Pictures folder. */
    private SubFolderActivity openPictures() throws InterruptedException {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor(() -> ViewSwitcher.getInstance(main).isEnabled());
        tapCloudFiles(main);

        NewProcess.signIn(home, shadowOf(main).getNextStartedActivity(), PHONE, PWD);

        tapCloudFiles(main);
        FileFolderActivity folders = follow(main, FileFolderActivity.class);
        assertEquals(Arrays.asList("DCIM", "Download", "Pictures"), rows(folders));
        tapRow(folders, "Pictures");
        SubFolderActivity pictures = follow(folders, SubFolderActivity.class);
        assertEquals("Pictures", ((TextView) pictures.findViewById(R.id.tv_title)).getText().toString());
        return pictures;
    }

    private static File[] downloads() {
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return saved == null ? new File[0] : saved;
    }

    private static boolean loadingShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void browseDownloadAndDeleteAPicture() throws Exception {
        SubFolderActivity pictures = openPictures();
        assertEquals(Arrays.asList("cat.png", "clip.mp4"), rows(pictures));

        tapBar(pictures, R.id.iv_download_area);
        tapRow(pictures, "cat.png");
        tapBar(pictures, R.id.iv_download_area);
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
        File[] saved = downloads();
        assertEquals(1, saved.length);
        assertEquals("cat.png", saved[0].getName());
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));

        tapBar(pictures, R.id.iv_delete_area);
        tapRow(pictures, "cat.png");
        tapBar(pictures, R.id.iv_delete_area);
        waitFor(() -> !loadingShown());
        assertEquals(Arrays.asList("clip.mp4"), rows(pictures));
        synchronized (server.store()) {
            assertFalse(server.store().files.containsKey(RID + "/Pictures/cat.png"));
        }
    }

    @Test
    public void picturesOpenInThePreviewAndVideosInThePlayer() throws Exception {
        SubFolderActivity pictures = openPictures();

        tapRow(pictures, "cat.png");
        ImagePreviewActivity preview = follow(pictures, ImagePreviewActivity.class);
        MyZoomImageView image = preview.findViewById(R.id.preview_image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());

        tapRow(pictures, "clip.mp4");
        Intent play = shadowOf(pictures).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void pictureChosenInTheAlbumIsUploadedAndListed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
        byte[] dog = png(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(dog);
        }
        Robolectric.setupContentProvider(AlbumActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, 100);
        values.put(MediaStore.Images.Media.SIZE, dog.length);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        SubFolderActivity pictures = openPictures();
        FolderRulesTest.pickInAlbum(pictures);
        waitFor(() -> pictures.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
        waitFor(() -> {
            try {
                return rows(pictures).contains("dog.png");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        synchronized (server.store()) {
            assertArrayEquals(dog, server.store().files.get(RID + "/Pictures/dog.png").bytes);
        }

        // With the server out of reach the upload fails: the dialog closes and the user is told.
        server.stop();
        FolderRulesTest.pickInAlbum(pictures);
        waitFor(() -> pictures.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loadingShown());
    }

    @Test
    public void serverRefusalsCloseTheLoadingDialogAndKeepTheList() throws Exception {
        SubFolderActivity pictures = openPictures();
        tapBar(pictures, R.id.iv_delete_area);
        tapRow(pictures, "cat.png");
        synchronized (server.store()) {
            // Gone on the server already: it answers with an error code.
            server.store().files.remove(RID + "/Pictures/cat.png");
        }
        tapBar(pictures, R.id.iv_delete_area);
        waitFor(() -> !loadingShown());
        assertEquals(Arrays.asList("cat.png", "clip.mp4"), rows(pictures));

        synchronized (server.store()) {
            // Signed in elsewhere meanwhile: this device's token no longer opens the files.
            server.store().users.get(RID).token = "other";
        }
        tapBar(pictures, R.id.iv_download_area);
        tapRow(pictures, "clip.mp4");
        tapBar(pictures, R.id.iv_download_area);
        waitFor(() -> !loadingShown());
        assertEquals(0, downloads().length);
    }

    @Test
    public void overQuotaUploadShowsTheStorageDialogUntilADeleteFreesSpace() throws Exception {
        SubFolderActivity pictures = openPictures();
        // As last counted by the server: over the 1 GB of a plain VIP.
        StorageRepository.getInstance().saveUsedSpace(1073741824L + 1);
        pictures.findViewById(R.id.upload_rl).performClick();
        assertNull(shadowOf(pictures).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(pictures.getString(R.string.normal_vip_storage_lacked),
                ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        dialog.findViewById(R.id.agree_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clean = shadowOf(pictures).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals("to_clean_storage", clean.getStringExtra("event_type"));

        tapBar(pictures, R.id.iv_delete_area);
        tapRow(pictures, "cat.png");
        tapBar(pictures, R.id.iv_delete_area);
        waitFor(() -> !StorageRepository.getInstance().isOverQuota());
        pictures.findViewById(R.id.upload_rl).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
    }
}
