package com.sollevia.daclouddual.main.launch;

import com.sollevia.daclouddual.main.NewProcess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtenor.account.databinding2.LoginAccountBinding;
import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.core.LoginHandler;
import com.sollevia.daclouddual.main.dialog.CacheUpdateDialog;
import com.sollevia.daclouddual.main.dialog.StorageLackedDialog;
import com.sollevia.daclouddual.main.dialog.VipExpiredDialog;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.EngineManager;
import com.sollevia.daclouddual.main.repository.ImageLockManager;
import com.sollevia.daclouddual.main.repository.InstalledPkgRepository;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;
import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.ActivityCDLogin;
import com.sollevia.zmcaplayer.client.VideoActivity;

import com.google.gson.JsonObject;
import com.sollevia.zmcaplayer.utils.GlCacheUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.function.BooleanSupplier;

/** The home tab: tapping a cloud app walks the launch steps to the player; cleaning WeChat storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeLaunchTest {
    private static final String PHONE = "13800138000";
    private static final String PWD = "abc123";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;
    private ApiStubServer.User user;
    private ActivityController<MainActivity> home;
    private static int nextRid = 4711;

    /**
     * Each test is a new start of the app's process: the app's singletons that hold the previous
     * test's Application are dropped, as a new process would not have them.
     */
    @Before
    public void newProcess() throws Exception {
        NewProcess.start();
    }

    @Before
    public void registeredVipUser() {
        server = ApiStubServer.start();
        user = new ApiStubServer.User();
        // A new account each test: the app's preferences outlive a test in this JVM.
        user.rid = nextRid++;
        user.phone = PHONE;
        user.pwd = PWD;
        user.token = "t0";
        user.vipFlag = 1;
        user.endTime = System.currentTimeMillis() / 1000 + 86400;
        server.store().users.put(user.rid, user);
    }

    @After
    public void stop() {
        // Signs out as the account page does, so the next test starts as a new user.
        new LoginHandler(app).logout();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The main screen on the home tab, with the server's switch (VIP checks on) pulled. */
    private void openHome() throws InterruptedException {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ViewSwitcher.getInstance(app).isEnabled());
    }

    /** Taps the home list's row showing this name. */
    private void tap(String name) throws InterruptedException {
        RecyclerView list = home.get().findViewById(R.id.setup_rv);
        waitFor(() -> list.getChildCount() > 6);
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

    /** Opens the home tab and signs in on the login screen that the first tap on WeChat opens. */
    private void signedInAtHome() throws InterruptedException {
        openHome();
        tap("微信");
        signIn(nextStarted());
    }

    /** A signed-in user who stores 1025 MiB, over the 1 GiB of a normal VIP. */
    private void signedInWithStorageOverQuota() throws InterruptedException {
        ApiStubServer.StoredFile mib = new ApiStubServer.StoredFile();
        mib.bytes = new byte[1 << 20];
        for (int i = 0; i <= 1024; i++) {
            server.store().files.put(user.rid + "/Download/part" + i, mib);
        }
        signedInAtHome();
        // The main screen fetches the used space when it comes back.
        waitFor(() -> StorageRepository.getInstance().isOverQuota());
    }

    /** The launch that is under way has come to rest (the steps' background work is done). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs in on the login screen the launch opened, as the user would; then back home. */
    private void signIn(Intent loginIntent) throws InterruptedException {
        NewProcess.signIn(home, loginIntent, PHONE, PWD);
    }

    /** The next screen the app opened, past the system's permission prompts. */
    private Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(home.get()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Waits for the launch to open the player, and returns the intent that opens it. */
    private Intent awaitPlayer() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = nextStarted();
            if (started != null && started.getComponent() != null
                    && VideoActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertEquals(VideoActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void tappingACloudAppWalksTheStepsAndOpensThePlayerForIt() throws Exception {
        openHome();
        tap("微信");
        // A new user is sent to sign in first.
        signIn(nextStarted());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap("微信");
        Intent player = awaitPlayer();
        // The region the launch found is bound to the account on the server.
        assertEquals(1, server.store().user(user.rid).regid);

        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, player).setup().get();
        screen.surfaceChanged(((android.view.SurfaceView) screen.findViewById(R.id.surface)).getHolder(), 0, 720, 1280);
        ZMCAPlayerController.SessionParams params =
                ((ZMCAPlayerController.Session) field(screen, "mSession")).getParams();
        assertEquals("127.0.0.1", params.serverAddr);
        assertEquals(9000, params.serverPort);
        assertEquals("com.tencent.mm", params.homePackage);
        JSONObject token = new JSONObject(AesCrypto.decrypt(params.sessionToken));
        assertEquals(user.rid, token.getInt("rid"));
        assertEquals(server.store().user(user.rid).token, token.getString("token"));
        assertEquals("微信", player.getStringExtra("app_name"));
        assertEquals(1, player.getIntExtra("screen_orientation", -1));
    }

    @Test
    public void storageOverQuotaOffersCleaningWeChatWhichRunsTheCleaner() throws Exception {
        signedInWithStorageOverQuota();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap("微信");
        Dialog lacked = ShadowDialog.getLatestDialog();
        assertTrue(lacked instanceof StorageLackedDialog && lacked.isShowing());
        lacked.findViewById(R.id.agree_tv).performClick();
        Intent cleaner = awaitPlayer();
        assertEquals("com.eg.cleanmaster", cleaner.getStringExtra("home_package"));
        assertEquals("微信专清", cleaner.getStringExtra("app_name"));

        // The clean request other screens send takes the same way.
        home.newIntent(new Intent(app, MainActivity.class).putExtra("event_type", "to_clean_storage"));
        assertEquals("com.eg.cleanmaster", awaitPlayer().getStringExtra("home_package"));
    }

    @Test
    public void storageOverQuotaStopsTheLaunchAndOffersTheVipTab() throws Exception {
        signedInWithStorageOverQuota();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap("微信");
        Dialog lacked = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.normal_vip_storage_lacked),
                ((TextView) lacked.findViewById(R.id.desc_tv)).getText().toString());
        TextView upgrade = lacked.findViewById(R.id.disagree_tv);
        assertEquals(app.getString(R.string.update_vip), upgrade.getText().toString());
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lacked.isShowing());

        Intent buy = nextStarted();
        assertEquals("to_buy_vip", buy.getStringExtra("event_type"));
        home.newIntent(buy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.main_view_pager)).getCurrentItem());
        settle();
        assertNull(nextStarted());
    }

    @Test
    public void withoutNetworkNothingElseIsTried() throws Exception {
        openHome();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        tap("微信");
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        // Not even the login screen: the network is checked first.
        assertNull(nextStarted());
    }

    @Test
    public void anExpiredVipIsOfferedTheVipTabInsteadOfTheApp() throws Exception {
        user.endTime = System.currentTimeMillis() / 1000 - 60;
        signedInAtHome();
        tap("微信");
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(expired instanceof VipExpiredDialog && expired.isShowing());
        expired.findViewById(R.id.disagree_tv).performClick();
        assertFalse(expired.isShowing());
        assertNull(nextStarted());

        tap("微信");
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = nextStarted();
        assertEquals("to_buy_vip", buy.getStringExtra("event_type"));
        settle();
        assertNull(nextStarted());
    }

    @Test
    public void aDeniedCameraIsAskedForButTheLaunchGoesOn() throws Exception {
        signedInAtHome();
        tap("微信");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(home.get()).getLastRequestedPermission().requestedPermissions);
        assertEquals("com.tencent.mm", awaitPlayer().getStringExtra("home_package"));
    }

    @Test
    public void aFailedEngineDownloadEndsTheLaunch() throws Exception {
        for (String connection : new String[]{"ip", "port", "dir", "wanIp"}) {
            server.store().engine.remove(connection);
        }
        server.store().engine.addProperty("version", "2");
        server.store().engine.addProperty("vercode", "2");
        server.store().engine.addProperty("size", "4096");
        server.store().engine.addProperty("link", server.url() + "engine/absent.zip");
        signedInAtHome();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap("微信");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CacheUpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.desc_tv)).getText().toString().contains("4096"));
        update.findViewById(R.id.agree_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", EngineManager.getInstance().getPackageVersion("com.tencent.mm"));
        assertNull(nextStarted());
    }

    /** A zip of these files, 100 bytes each. */
    private static byte[] zipOf(String... files) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String file : files) {
                out.putNextEntry(new ZipEntry(file));
                out.write(new byte[100]);
                out.closeEntry();
            }
        }
        return zip.toByteArray();
    }

    /**
     * The server offers engine version 2 as this download, the user taps the app's row and agrees
     * to the update. Once this version is installed, the server hands out the engine's address.
     */
    private void agreeToEngineUpdate(String appName, byte[] download) throws Exception {
        ApiStubServer.StoredFile engineZip = new ApiStubServer.StoredFile();
        engineZip.bytes = download;
        engineZip.mimeType = "application/zip";
        server.store().files.put(user.rid + "/engine/engine.zip", engineZip);
        JsonObject connection = server.store().engine.deepCopy();
        for (String field : new String[]{"ip", "port", "dir", "wanIp"}) {
            server.store().engine.remove(field);
        }
        server.store().engine.addProperty("version", "2");
        server.store().engine.addProperty("vercode", "2");
        server.store().engine.addProperty("size", "2048");
        // The engine's link is a file the server serves to this user.
        JSONObject query = new JSONObject().put("rid", user.rid).put("token", user.token)
                .put("spaceId", user.rid).put("file_path", "engine/engine.zip");
        server.store().engine.addProperty("link", server.url() + "videoPlay.php?" + AesCrypto.encrypt(query.toString()));

        tap(appName);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CacheUpdateDialog);
        synchronized (server.store()) {
            for (String field : new String[]{"version", "vercode", "size", "link"}) {
                server.store().engine.remove(field);
            }
            connection.entrySet().forEach(e -> server.store().engine.add(e.getKey(), e.getValue()));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
    }

    @Test
    public void engineUpdatesInARowEachInstallTheirOwnFilesAndThenTheAppOpens() throws Exception {
        signedInAtHome();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        agreeToEngineUpdate("支付宝", zipOf("shader_a", "shader_b", "shader_c"));
        assertEquals("com.eg.android.AlipayGphone", awaitPlayer().getStringExtra("home_package"));
        assertEquals("2", EngineManager.getInstance().getPackageVersion("com.eg.android.AlipayGphone"));
        for (String shader : new String[]{"shader_a", "shader_b", "shader_c"}) {
            assertEquals(100, new File(GlCacheUtils.getCachePath(app, "com.eg.android.AlipayGphone"), shader).length());
        }

        agreeToEngineUpdate("QQ", zipOf("shader_q"));
        assertEquals("com.tencent.mobileqq", awaitPlayer().getStringExtra("home_package"));
        assertArrayEquals(new String[]{"shader_q"}, new File(GlCacheUtils.getCachePath(app, "com.tencent.mobileqq")).list());
    }

    @Test
    public void anEngineDownloadThatIsNoZipEndsInTheFailedInstall() throws Exception {
        signedInAtHome();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        agreeToEngineUpdate("微信", "not a zip".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> "安装cache失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", EngineManager.getInstance().getPackageVersion("com.tencent.mm"));
        assertNull(nextStarted());
    }

    @Test
    public void aZipWhoseSecondEntryIsBrokenFailsAndLeavesNothingForTheNextAppsInstall() throws Exception {
        signedInAtHome();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        byte[] broken = zipOf("whole_first.bin", "broken.bin");
        // The entry's deflated data begins right after the name in its local header; 0xFF is no deflate block.
        broken[new String(broken, StandardCharsets.ISO_8859_1).indexOf("broken.bin") + "broken.bin".length()] = (byte) 0xFF;
        agreeToEngineUpdate("微信", broken);
        waitFor(() -> "安装cache失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", EngineManager.getInstance().getPackageVersion("com.tencent.mm"));

        agreeToEngineUpdate("QQ", zipOf("shader_q"));
        assertEquals("com.tencent.mobileqq", awaitPlayer().getStringExtra("home_package"));
        assertArrayEquals(new String[]{"shader_q"}, new File(GlCacheUtils.getCachePath(app, "com.tencent.mobileqq")).list());
        assertFalse(new File(app.getApplicationInfo().dataDir, "download_cache").exists());
    }

    @Test
    public void aFailedEngineInstallLeavesNothingForTheNextAppsInstall() throws Exception {
        signedInAtHome();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 微信's GL cache can't be written: a file stands where its folder goes.
        File blocked = new File(app.getApplicationInfo().dataDir, "glc_cache/com.tencent.mm");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        agreeToEngineUpdate("微信", zipOf("mm_clash.bin"));
        waitFor(() -> "安装cache失败".equals(ShadowToast.getTextOfLatestToast()));

        agreeToEngineUpdate("QQ", zipOf("shader_q"));
        assertEquals("com.tencent.mobileqq", awaitPlayer().getStringExtra("home_package"));
        assertArrayEquals(new String[]{"shader_q"}, new File(GlCacheUtils.getCachePath(app, "com.tencent.mobileqq")).list());
    }

    @Test
    public void theFirstStartGuidePointsAtWeChatAndATapThereStartsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        openHome();
        RecyclerView list = home.get().findViewById(R.id.setup_rv);
        ViewGroup content = home.get().findViewById(android.R.id.content);
        waitFor(() -> content.getChildCount() > 1);
        View guide = content.getChildAt(content.getChildCount() - 1);
        Rect weChat = new Rect();
        list.getChildAt(2).getGlobalVisibleRect(weChat);
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, weChat.centerX(), weChat.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        // The tap starts WeChat's launch, which sends the new user to sign in.
        assertEquals(ActivityCDLogin.class.getName(), nextStarted().getComponent().getClassName());
    }
}
