package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.ui.ContainActivity;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.ui.OfficalAccountManagerActivity;
import com.mibelor.masteraid.MultiAppManager;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.core.VmActivityManager;
import com.sollevia.clouds.VipUtil;
import com.sollevia.clouds.help.AppInfo;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app-list data of the other version (InitialData, DualaidApkInfoUser) and the screens,
 * services, providers and receivers that rest on it, each reached as the host reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KxqpDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File config;

    @Before
    public void newProcess() throws ReflectiveOperationException {
        // The singletons and cached preferences of an earlier test hold that test's Application.
        for (String[] field : new String[][]{{InitialData.class.getName(), "sInstance"},
                {InitialData.class.getName(), "platformSp"}, {DualaidApkInfoUser.class.getName(), "sHelloSP"},
                {DualaidApkInfoUser.class.getName(), "sMainSp"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        config = new File(app.getFilesDir(), "game_res/3rd/config/app_list.config");
        config.getParentFile().mkdirs();
    }

    private File jar(String name) throws Exception {
        File jar = new File(app.getFilesDir(), "game_res/3rd/jar/" + name + ".jar");
        jar.getParentFile().mkdirs();
        Files.write(jar.toPath(), new byte[]{1});
        return jar;
    }

    /** Writes the app list of clone space uid: one type-5 entry a package, with its jar. */
    private void appList(int uid, String... entries) throws Exception {
        StringBuilder xml = new StringBuilder("<config>");
        for (int i = 0; i < entries.length; i++) {
            String[] e = entries[i].split(":");
            jar(e[0]);
            xml.append("<glist gid=\"").append(10 + i).append("\" glib=\"").append(e[0]).append("\" gname=\"")
                    .append(e[1]).append("\" gpath=\"\" gtype=\"5\" dstatus=\"1\" gtime=\"").append(e[2]).append("\"/>");
        }
        File file = new File(config.getParentFile(), "app_list" + (uid > 0 ? uid : "") + ".config");
        Files.write(file.toPath(), xml.append("</config>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The login flag WeChat keeps in clone space uid. */
    private void wechatSignedIn(int uid) throws Exception {
        File prefs = new File(app.getApplicationInfo().dataDir, "gameplugins/" + (uid > 0 ? uid + "/" : "")
                + "com.tencent.mm/shared_prefs/com.tencent.mm_preferences.xml");
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), "<map><boolean name=\"isLogin\" value=\"true\" /></map>".getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> packages(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppPackageName());
        }
        return names;
    }

    @Test
    public void appListShowsTheDownloadedAppsInTheSavedOrder() throws Exception {
        jar("com.example.a");
        jar("com.example.b");
        // A type-2 app that is not installed no longer stops the parse of the entries after it.
        Files.write(config.toPath(), ("<config>"
                + "<glist gid='1' glib='com.example.missing' gname='Gone' gpath='' gtype='2' dstatus='1' gtime='0'/>"
                + "<glist gid='2' glib='com.example.a' gname='A &amp; Co' gpath='' gtype='5' dstatus='1' gtime='0'/>"
                + "<glist gid='3' glib='com.example.b' gname='B' gpath='' gtype='5' dstatus='4' gtime='3'/>"
                + "<glist gid='4' glib='com.example.c' gname='C' gpath='' gtype='3' dstatus='1' gtime='0'/>"
                + "</config>").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        InitialData data = InitialData.getInstance(app);

        ArrayList<AppInfo> apps = data.getAllApps();
        assertEquals(List.of("com.example.missing", "com.example.a", "com.example.b"), packages(apps));
        assertEquals("A & Co", apps.get(1).getAppName());
        // A status other than 1, 5 or 8 is stored back as 1.
        assertEquals(1, apps.get(2).getDownloadStatus());
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
                .matches(".*gid=\"3\"[^>]*dstatus=\"1\".*"));
        assertNull(data.getAppInfo(-1, 0, "com.example.c"));

        // Moving b to the front is saved, and the next load keeps it.
        Files.write(config.toPath(), ("<config>"
                + "<glist gid='2' glib='com.example.a' gname='A' gpath='' gtype='5' dstatus='1' gtime='0'/>"
                + "<glist gid='3' glib='com.example.b' gname='B' gpath='' gtype='5' dstatus='1' gtime='0'/>"
                + "</config>").replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        assertTrue(data.reorderApp(1, 0, 0));
        assertEquals(List.of("com.example.b", "com.example.a"), packages(data.getAllApps()));
    }

    @Test
    public void jarsAreCheckedAgainstTheirMinimumVersionsAfterAnUpgrade() {
        // No SDK asset is shipped, so none is prepared from the assets.
        assertFalse(InitialData.checkAssetsNeedLoad(app, "bd"));
        assertFalse(InitialData.checkAssetsNeedLoad(app, "unknown"));

        // A fresh install accepts any jar.
        app.getSharedPreferences("hello", 0).edit().putInt(DualaidApkInfoUser.FIRST_APK_VERSION, 1330).commit();
        assertTrue(InitialData.isJarVersionOk(app, "jrttnew"));
        // After an upgrade from 1200 a downloaded jar must reach the minimum of its SDK.
        app.getSharedPreferences("hello", 0).edit().putInt(DualaidApkInfoUser.FIRST_APK_VERSION, 1200).commit();
        VipUtil.updateJarVersion(app, "71", "jrttnew");
        assertFalse(InitialData.isJarVersionOk(app, "jrttnew"));
        VipUtil.updateJarVersion(app, "72", "jrttnew");
        assertTrue(InitialData.isJarVersionOk(app, "jrttnew"));
        assertTrue(InitialData.isJarVersionOk(app, "other"));
        VipUtil.updateJarVersion(app, "5", "yinLianPay");
        assertFalse(InitialData.isJarUsable(app, "yinLianPay"));
    }

    @Test
    public void officialAccountOpensInTheSignedInWechatClone() throws Exception {
        VmActivityManager.getInstance().lastIntent = null;
        appList(0, "com.tencent.mm:WeChat:0");
        wechatSignedIn(0);
        Intent start = new Intent(app, OfficalAccountManagerActivity.class).putExtra("url", "https://mp.example/a");
        // The engine still loading (its start held back here): the screen polls until it is up,
        // then opens the account.
        Field loaded = MultiAppManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        synchronized (MultiAppManager.getInstance()) {
            loaded.set(MultiAppManager.getInstance(), false);
            Robolectric.buildActivity(OfficalAccountManagerActivity.class, start).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull(VmActivityManager.getInstance().lastIntent);
        }

        await(() -> VmActivityManager.getInstance().lastIntent != null);
        assertEquals(0, VmActivityManager.getInstance().lastUid);
        assertEquals("https://mp.example/a", VmActivityManager.getInstance().lastIntent.getStringExtra("rawUrl"));
        assertTrue(MultiAppManager.getInstance().isAppRunning("com.tencent.mm", 0));
        // Without a url there is nothing to open.
        assertTrue(Robolectric.buildActivity(OfficalAccountManagerActivity.class,
                new Intent(app, OfficalAccountManagerActivity.class)).create().get().isFinishing());
    }

    @Test
    public void svipUsersPickTheirWechatFromAGridOrGoStraightToTheOnlyOne() throws Exception {
        PrefsHelper.putLong(app, "vip_info", "svip_expire_time", System.currentTimeMillis() + 60_000);
        MultiAppManager.getInstance().addApp("com.tencent.mm", 2);
        appList(2, "com.tencent.mm:WeChat:0");
        wechatSignedIn(2);
        wechatSignedIn(0);
        // The only WeChat clone, in space 2, opens at once (2 is a uid, not a code).
        VmActivityManager.getInstance().lastIntent = null;
        Intent start = new Intent(app, OfficalAccountManagerActivity.class).putExtra("url", "https://mp.example/b");
        Robolectric.buildActivity(OfficalAccountManagerActivity.class, start).setup();
        await(() -> VmActivityManager.getInstance().lastIntent != null);
        assertEquals(2, VmActivityManager.getInstance().lastUid);

        // Two signed-in clones: the grid pops up over the screen, and the tapped one opens.
        appList(0, "com.tencent.mm:WeChat:0");
        VmActivityManager.getInstance().lastIntent = null;
        Robolectric.buildActivity(OfficalAccountManagerActivity.class, start).setup();
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(com.sollevia.clouds.R.id.grid_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        await(() -> VmActivityManager.getInstance().lastIntent != null);
        assertEquals(2, VmActivityManager.getInstance().lastUid);
        MultiAppManager.getInstance().removeApp("com.tencent.mm", 2);
    }

    @Test
    public void rankingShowsTheAppsMostPlayedFirst() throws Exception {
        appList(0, "com.example.a:Alpha:3", "com.example.b:Beta:9");
        ContainActivity screen = Robolectric.buildActivity(ContainActivity.class).setup().get();
        ListView ranking = screen.findViewById(com.sollevia.clouds.R.id.lv_ranking);
        await(() -> ranking.getAdapter() != null);
        assertEquals("1. Beta", ranking.getAdapter().getItem(0));
        assertEquals("2. Alpha", ranking.getAdapter().getItem(1));
    }
}
