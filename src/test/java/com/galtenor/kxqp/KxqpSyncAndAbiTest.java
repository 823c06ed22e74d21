package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.galtenor.kxqp.manager.AbiManager;
import com.galtenor.kxqp.ui.ContainActivity;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.ui.provider.MultiContentProvider;
import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.InstallRequest;
import com.mibelor.masteraid.MultiAppManager;
import com.mibelor.masteraid.core.DownloadManager2;
import com.mibelor.masteraid.core.VirtualPackageManager;
import com.sollevia.clouds.help.AppInfo;
import com.sollevia.stubserver.ApiStubServer;
import com.google.gson.JsonParser;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.daclouddual.main.NewProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The engine's status channel (MultiSyncService through its binder, MultiContentProvider through
 * call) and the run of a clone on the other ABI (AbiManager), each as the host reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class KxqpSyncAndAbiTest {
    private static final String AUTHORITY = "content://com.sollevia.clouds.multiprovider";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        NewProcess.start();
        for (String name : new String[]{"sInstance", "platformSp"}) {
            Field f = InitialData.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        AbiManager.setsAbiConfigBean(null);
    }

    @After
    public void dropClones() {
        for (String pkg : MultiAppManager.getInstance().getPackages()) {
            for (int uid = 1; uid <= 3; uid++) {
                MultiAppManager.getInstance().removeApp(pkg, uid);
            }
        }
    }

    /** A clone of pkg in space uid, as the engine lists it (safe: checked by the engine). */
    private void clone(String pkg, int uid, boolean safe, String ffhPkg) throws Exception {
        MultiAppManager.getInstance().addApp(pkg, uid);
        PrefsHelper.putBoolean(app, "app_safe", pkg + "_" + uid, safe);
        File jar = new File(app.getFilesDir(), "game_res/3rd/jar/" + pkg + ".jar");
        jar.getParentFile().mkdirs();
        Files.write(jar.toPath(), new byte[]{1});
        File list = new File(app.getFilesDir(), "game_res/3rd/config/app_list" + uid + ".config");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("<config><glist gid=\"10\" glib=\"" + pkg + "\" gname=\"App\" gpath=\"\""
                + " gtype=\"5\" dstatus=\"1\" gtime=\"0\" ffhpkg=\"" + ffhPkg + "\"/></config>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private Bundle runCall(String method, String pkg, int uid) throws Exception {
        MultiSyncService service = Robolectric.setupService(MultiSyncService.class);
        IMultiSyncComp comp = IMultiSyncComp.Stub.asInterface(
                service.onBind(new Intent(app, MultiSyncService.class)));
        Bundle data = new Bundle();
        data.putString("method", method);
        data.putString("pkg", pkg);
        data.putInt("uid", uid);
        data.putString("ffh_pkg", "com.example.engine");
        return comp.runCall(data);
    }

    @Test
    public void syncServiceReportsTheClonesAndRemovesOne() throws Exception {
        PrefsHelper.putInt(app, "ext_app_info", "cnt", 4);
        clone("com.example.a", 1, true, "com.example.engine");
        clone("com.example.b", 2, false, "com.example.engine");
        MultiAppManager.getInstance().startApp(app, null, "com.example.b", 2, false);
        clone("com.example.c", 3, true, "com.example.other");

        Bundle answer = runCall("remove_app", "com.example.b", 2);

        assertEquals(4, answer.getInt("max_count"));
        // Safe clones are listed; the unsafe one and the other engine's one take no new clone.
        assertEquals("com.example.a_1;com.example.c_3", answer.getString("multi_apps"));
        assertEquals("2;3", answer.getString("uid_can_not_add_multi"));
        assertTrue(answer.getString("main_info").contains("\"mainPkgName\":\"" + app.getPackageName() + "\""));
        assertFalse(MultiAppManager.getInstance().isAppRunning("com.example.b", 2));
    }

    @Test
    public void providerCallAnswersAsTheServiceAndSyncsTheFakeDeviceFlag() throws Exception {
        Robolectric.setupContentProvider(MultiContentProvider.class, "com.sollevia.clouds.multiprovider");
        clone("com.example.a", 1, true, "com.example.engine");
        Bundle extras = new Bundle();
        extras.putString("pkg", "com.example.a");
        extras.putInt("uid", 1);

        Bundle answer = app.getContentResolver().call(Uri.parse(AUTHORITY), "sp_sync", null, extras);

        assertEquals("com.example.a_1", answer.getString("multi_apps"));
        assertTrue(PrefsHelper.getBoolean(app, "about_fake_device", "com.example.a_1_enabled_fake", false));
        Bundle finish = app.getContentResolver().call(Uri.parse(AUTHORITY), "finish_main", null, extras);
        assertEquals("finish_main", finish.getString("message"));
    }

    /** A running free trial and a bought engine (with a clone), then an "add_app" call. */
    private Bundle runCallWithTrialAndBoughtEngine() throws Exception {
        PrefsHelper.putLong(app, "free_trial", "end_time", System.currentTimeMillis() + 60_000);
        clone("com.example.engine", 1, true, "com.example.engine");
        PrefsHelper.putBoolean(app, "multi_pay", "com.example.engine", true);
        return runCall("add_app", null, 0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaTheFreeTrialAndABoughtEngineCount() throws Exception {
        Bundle answer = runCallWithTrialAndBoughtEngine();
        assertTrue(answer.getBoolean("free_vip"));
        assertTrue(answer.getBoolean("is_multi_pay_vip"));

        // An engine not bought, and a trial that ended, give no VIP.
        PrefsHelper.putBoolean(app, "multi_pay", "com.example.engine", false);
        PrefsHelper.putLong(app, "free_trial", "end_time", System.currentTimeMillis() - 1);
        answer = runCall("add_app", null, 0);
        assertFalse(answer.getBoolean("free_vip"));
        assertFalse(answer.getBoolean("is_multi_pay_vip"));
    }

    @Test
    public void outsideChinaNoVipIsReported() throws Exception {
        Bundle answer = runCallWithTrialAndBoughtEngine();
        assertFalse(answer.getBoolean("free_vip"));
        assertFalse(answer.getBoolean("is_multi_pay_vip"));
        assertFalse(answer.getBoolean("is_vip"));
    }

    private static byte[] fixture(String name) throws Exception {
        return KxqpSyncAndAbiTest.class.getResourceAsStream(name).readAllBytes();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Space 1's clone, imported from a 32-bit-only build (version 3), run on the 64-bit engine. */
    private File importedOldBuild() throws Exception {
        File old = new File(app.getFilesDir(), "import/game3.apk");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), fixture("game3.apk"));
        assertTrue(new InstallRequest.Builder().setApkPath(old.getPath()).setUid(1).setReplace(true).install(app));
        AppHelper.getInstance().init(app);
        return old;
    }

    /** The server offers build64 of the game for the 64-bit engine, with the given md5. */
    private static void offer(ApiStubServer server, byte[] build64, String md5) {
        server.store().apk = build64;
        server.store().pkgInfos.put("bitDownload.php", JsonParser.parseString("{data:{support64pkg:['com.example.game'],"
                + "pkg64List:[{pkg:'com.example.game',ver:'5',bit:'0',size:'2097152',md5:'" + md5
                + "',down_url:'" + server.url() + "app.apk'}]}}").getAsJsonObject());
    }

    /** Launches the clone from a screen and accepts the offered install; whether the clone then started. */
    private boolean launchAndAccept(File old) throws Exception {
        ContainActivity screen = Robolectric.buildActivity(ContainActivity.class).setup().get();
        AppInfo clone = new AppInfo("com.example.game", 1, null);
        clone.setPath(old.getPath());
        AtomicBoolean launched = new AtomicBoolean();
        AbiManager.launchAppWithMasterAssitant(screen, clone, () -> launched.set(true));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 600 && !launched.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return launched.get();
    }

    @Test
    public void aCloneInTheAssistantAsksToStartTheAssistantBeforeTheAbiConfigIsLoaded() throws Exception {
        File old = importedOldBuild();
        ContainActivity screen = Robolectric.buildActivity(ContainActivity.class).setup().get();
        AppInfo clone = new AppInfo("com.example.game", 1, null);
        clone.setPath(old.getPath());
        clone.setInAssistant(true);
        AbiManager.launchAppWithMasterAssitant(screen, clone, () -> { });
        await(() -> !org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aCloneBuiltForTheOtherAbiIsReplacedByTheServersBuild() throws Exception {
        File old = importedOldBuild();
        byte[] build64 = fixture("game5.apk");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(build64)) md5.append(String.format("%02x", b));
        ApiStubServer server = ApiStubServer.start();
        try {
            offer(server, build64, md5.toString());

            assertTrue(launchAndAccept(old));

            ApplicationInfo installed = VirtualPackageManager.getInstance().getApplicationInfo(1, "com.example.game", 0);
            assertEquals(5, AppHelper.getApkVersionFromPath(app, installed.sourceDir));
            assertTrue(DownloadManager2.isArm64Pkg(app, "com.example.game", installed.sourceDir));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadWhoseMd5DiffersIsDroppedAndTheOldBuildStays() throws Exception {
        File old = importedOldBuild();
        ApiStubServer server = ApiStubServer.start();
        try {
            offer(server, fixture("game5.apk"), "00000000000000000000000000000000");

            assertFalse(launchAndAccept(old));

            assertEquals(old.getPath(), VirtualPackageManager.getInstance().getApplicationInfo(1, "com.example.game", 0).sourceDir);
            assertFalse(new File(app.getFilesDir(), "abi_apk/com.example.game/com.example.game.apk").exists());
        } finally {
            server.stop();
        }
    }
}
