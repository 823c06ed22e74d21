package com.sollevia.daclouddual.main.folder;

import com.sollevia.daclouddual.main.NewProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.EngineManager;
import com.sollevia.daclouddual.main.repository.MsgRepository;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;
import com.sollevia.photo_picker.album.AlbumActivity;
import com.sollevia.photo_picker.album.AlbumActivityTest;
import com.sollevia.photo_picker.album.PreviewActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The folder screen's rules: the download/delete modes and the 50 MB upload limit. */
@RunWith(RobolectricTestRunner.class)
public class FolderRulesTest {
    private final TestScheduler clock = new TestScheduler();

    /** The repositories are singletons holding the Application they were made with: each test starts them anew. */
    static void newProcess() throws ReflectiveOperationException {
        NewProcess.start();
    }

    @Before
    public void signIn() throws ReflectiveOperationException {
        newProcess();
        // The bar's buttons take one click a second: the test moves that clock itself.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        AccountInfo account = new AccountInfo(7, "tester");
        account.token = "t0ken";
        AccountManager.getInstance().saveAccount(account);
        VipRepository.getInstance().updateVipInfo(new VipInfo(1, 1, 0, 3, 1000, 9000));
        StorageRepository.getInstance().saveUsedSpace(0);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private SubFolderActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubFolderActivity.class).putExtra("dir", "/photos");
        return Robolectric.buildActivity(SubFolderActivity.class, intent).setup().get();
    }

    private void tap(Activity activity, int iconId) {
        ((android.view.View) activity.findViewById(iconId).getParent()).performClick();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colorOfLabelUnder(Activity activity, int iconId) {
        android.view.ViewGroup area = (android.view.ViewGroup) activity.findViewById(iconId).getParent();
        return ((TextView) area.getChildAt(1)).getCurrentTextColor();
    }

    @Test
    public void downloadAndDeleteModesToggleAndUploadLeavesThem() {
        SubFolderActivity screen = open();
        SubFolderViewModel model = new ViewModelProvider(screen).get(SubFolderViewModel.class);
        int on = ContextCompat.getColor(screen, R.color.tab_color_checked);
        int off = ContextCompat.getColor(screen, R.color.tab_color_unchecked);
        assertEquals("/photos", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        tap(screen, R.id.iv_download_area);
        assertEquals(1, (int) model.actionState.get());
        assertTrue(model.loading.getValue());
        assertEquals(on, colorOfLabelUnder(screen, R.id.iv_download_area));
        assertEquals(off, colorOfLabelUnder(screen, R.id.iv_delete_area));

        tap(screen, R.id.iv_delete_area);
        assertEquals(2, (int) model.actionState.get());
        assertEquals(off, colorOfLabelUnder(screen, R.id.iv_download_area));
        assertEquals(on, colorOfLabelUnder(screen, R.id.iv_delete_area));

        tap(screen, R.id.iv_download_area);
        screen.findViewById(R.id.upload_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, (int) model.actionState.get());
        assertEquals(off, colorOfLabelUnder(screen, R.id.iv_download_area));
    }

    @Test
    public void pictureOver50MbIsNotUploaded() throws Exception {
        Robolectric.setupContentProvider(AlbumActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/big.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, 100);
        values.put(MediaStore.Images.Media.SIZE, 50L * 1024 * 1024 + 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        SubFolderActivity screen = open();
        pickInAlbum(screen);

        String limit = screen.getString(R.string.upload_limit);
        for (int i = 0; i < 500 && !limit.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Upload, then in the album: open the newest picture, select it in the preview and confirm. */
    static void pickInAlbum(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.upload_rl).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        RecyclerView grid = album.findViewById(com.sollevia.photo_picker.R.id.rv_album_media);
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        album.getWindow().getDecorView().measure(0, 0);
        album.getWindow().getDecorView().layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        Intent show = shadowOf(album).getNextStartedActivityForResult().intent;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, show).setup().get();
        preview.findViewById(com.sollevia.photo_picker.R.id.tv_preview_select).performClick();
        preview.finish();
        shadowOf(album).receiveResult(show, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        album.findViewById(com.sollevia.photo_picker.R.id.tv_album_ensure).performClick();
    }
}
