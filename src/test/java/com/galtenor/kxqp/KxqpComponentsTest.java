package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.style.ClickableSpan;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galtenor.kxqp.avds.cbx.ZmApkBroadCastReceiver;
import com.galtenor.kxqp.broadcast.DownloadBroadCastReceiver;
import com.galtenor.kxqp.jiayin.ApkInstallReceiver;
import com.galtenor.kxqp.receiver.ShortCutReceiver;
import com.galtenor.kxqp.repository.ViewRepository;
import com.galtenor.kxqp.repository.WorkService;
import com.galtenor.kxqp.sdk.Launch64Activity;
import com.galtenor.kxqp.sdk.PermissionRequestActivity;
import com.galtenor.kxqp.service.CrashReportProcessService;
import com.galtenor.kxqp.ui.DummyActivity;
import com.galtenor.kxqp.ui.DummyActivity2;
import com.galtenor.kxqp.util.ActiveHelper;
import com.galtenor.kxqp.service.DynamicJarProcessService;
import com.galtenor.kxqp.service.VMIPCService;
import com.galtenor.kxqp.ui.UpdateActivity;
import com.galtenor.kxqp.utils.CKService;
import com.galtenor.kxqp.utils.UpdateHelper;
import com.mibelor.masteraid.core.PrefStore;
import com.mibelor.masteraid.AppLaunchManager;
import com.mibelor.masteraid.core.VirtualPackageManager;
import com.mibelor.masteraid.help.HelpData;
import com.mibelor.masteraid.core.AppDownloadManager;
import com.mibelor.migration.SpacePathUtil;
import com.mibelor.tool.ANRError;
import com.mibelor.tool.ANRManager;
import com.mibelor.tool.ANRService;
import com.sollevia.stubserver.ApiStubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The kxqp components as the host reaches them: activities by intent, services by start command,
 * receivers by broadcast, providers by call and query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KxqpComponentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void dummyActivitiesHandTheCloneToTheEngine() {
        Intent start = new Intent(app, DummyActivity.class)
                .putExtra("uid", 2).putExtra("pkgName", "com.example.game").putExtra("apkPath", "/data/game.apk");
        DummyActivity first = Robolectric.buildActivity(DummyActivity.class, start).create().get();
        Intent relay = shadowOf(first).getNextStartedActivity();
        assertEquals(DummyActivity2.class.getName(), relay.getComponent().getClassName());
        assertTrue(first.isFinishing());

        DummyActivity2 second = Robolectric.buildActivity(DummyActivity2.class, relay).create().get();
        assertEquals("com.example.game", AppLaunchManager.getInstance().lastPkgName);
        assertEquals(2, AppLaunchManager.getInstance().lastUid);
        assertTrue(second.isFinishing());
    }

    @Test
    public void shortcutBroadcastTurnsTheReminderOff() {
        Intent intent = new Intent(app.getPackageName() + ".action_add_shortcut").putExtra("pkg", "com.example.game");
        new ShortCutReceiver().onReceive(app, intent);
        assertTrue(app.getSharedPreferences("permissionSp", Context.MODE_PRIVATE).getBoolean("not_remind", false));

        app.getSharedPreferences("permissionSp", Context.MODE_PRIVATE).edit().clear().commit();
        new ShortCutReceiver().onReceive(app, new Intent("other.action"));
        assertFalse(app.getSharedPreferences("permissionSp", Context.MODE_PRIVATE).getBoolean("not_remind", false));
    }

    @Test
    public void pluginProviderStoresSwitchesAndAnswersCalls() {
        Uri switches = Uri.parse("content://" + AuthorityBuilder.build(app.getPackageName()) + "/plugin/switch");
        ContentValues values = new ContentValues();
        values.put("name", "wake");
        values.put("status", 1);
        resolver.insert(switches, values);
        try (Cursor c = resolver.query(switches, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("wake", c.getString(c.getColumnIndexOrThrow("name")));
        }
        // Before any "illegal" version is stored, the time table takes rows too.
        Uri times = Uri.parse("content://" + AuthorityBuilder.build(app.getPackageName()) + "/plugin/time");
        ContentValues time = new ContentValues();
        time.put("pkg", "a.b");
        resolver.insert(times, time);
        try (Cursor c = resolver.query(times, null, null, null, null)) {
            assertTrue(c.moveToFirst());
        }
        Uri provider = Uri.parse("content://" + AuthorityBuilder.build(app.getPackageName()));
        assertFalse(resolver.call(provider, "check_is_vip", null, null).getBoolean("check_is_vip"));

        ActiveHelper.setActivePackageList(app, Arrays.asList("a.b", "c.d"));
        assertEquals("a.b;c.d", resolver.call(provider, "get_active_pkg_list", null, null).getString("pkgList"));
        // The server switch off: no list is given.
        com.mibelor.masteraid.common.PrefsHelper.putBoolean(app, "global_config_from_server", "switch_status", false);
        assertNull(resolver.call(provider, "get_active_pkg_list", null, null));
    }

    @Test
    public void dataMigrationBacksUpAndRecoversAClonesData() throws Exception {
        File data = new File(SpacePathUtil.getPackagePath(app, 1, "com.example.game"));
        new File(data, "shared_prefs").mkdirs();
        Files.write(new File(data, "shared_prefs/a.xml").toPath(), "<map/>".getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".migration");
        Bundle args = new Bundle();
        args.putInt("migration_type", 1);
        args.putString("app_package_name", "com.example.game");
        args.putInt("app_space_id", 1);
        args.putString("src_package_name", app.getPackageName());
        Bundle backup = resolver.call(uri, "method.backup.data", null, args);
        assertEquals(1, backup.getInt("result_code"));

        Files.delete(new File(data, "shared_prefs/a.xml").toPath());
        args.putString("backup_data_path", backup.getString("backup_data_path"));
        args.putString("file_md5", backup.getString("file_md5"));
        assertEquals(1, resolver.call(uri, "method.recovery.data", null, args).getInt("result_code"));
        assertEquals("<map/>", new String(Files.readAllBytes(new File(data, "shared_prefs/a.xml").toPath()), StandardCharsets.UTF_8));

        args.putString("file_md5", "0");
        assertEquals(0, resolver.call(uri, "method.recovery.data", null, args).getInt("result_code"));
        args.putInt("migration_type", 9);
        assertEquals(0, resolver.call(uri, "method.backup.data", null, args).getInt("result_code"));
        // No main router is registered, so app lists are not served.
        assertEquals(0, resolver.call(uri, "method.get.app.list", null, null).getInt("result_code"));
    }

    @Test
    public void spProviderUpdatesAndQueriesPrefs() {
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".spprovider");
        Bundle args = new Bundle();
        args.putString("sp_name", "kx");
        args.putString("sp_key", "k");
        args.putInt("type", 1);
        args.putInt("sp_val", 7);
        resolver.call(uri, "update", null, args);
        args.putInt("sp_def", -1);
        assertEquals(7, resolver.call(uri, "query", null, args).getInt("sp_val"));
    }

    @Test
    public void anrServiceSavesRecordsAndUploadsThem() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/anr", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Intent happened = new Intent("action.anr.happened")
                    .putExtra("anr_error", new ANRError("main", "at Foo.bar", 5L));
            Robolectric.buildIntentService(ANRService.class, happened).create().handleIntent();
            ANRManager manager = ANRManager.getInstance(app);
            assertEquals(1, manager.getPendingFiles().length);

            Intent check = new Intent("action.anr.check.file")
                    .putExtra("key_upload_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/anr");
            Robolectric.buildIntentService(ANRService.class, check).create().handleIntent();
            assertEquals(0, manager.getPendingFiles().length);
            assertTrue(bodies.get(0).contains("at Foo.bar"));

            // The scheduler's upload job sends what came later.
            Robolectric.buildIntentService(ANRService.class, happened).create().handleIntent();
            Robolectric.buildService(com.mibelor.tool.UploadANRJobService.class).create().get().onStartJob(null);
            for (int i = 0; i < 300 && bodies.size() < 2; i++) {
                Thread.sleep(10);
            }
            assertEquals(2, bodies.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void crashReportServiceSavesPlatformReports() {
        Intent report = new Intent("com.galtenor.kxqp.platform.action.CRASH_REPORT")
                .putExtra("pkg", "com.example.game").putExtra("stack", "java.lang.Error: boom");
        Robolectric.buildService(CrashReportProcessService.class, report).create().startCommand(0, 1);
        File[] files = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith("com.example.game.txt"));
    }

    @Test
    public void permissionScreenStartsTheServiceWhichAnswersTheCompanion() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(app, PermissionRequestActivity.class).putExtra("from", 4);
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, start).create().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".action.plta64", service.getAction());
        assertEquals(4, service.getIntExtra("from", 0));
        assertTrue(activity.isFinishing());

        Robolectric.buildService(SmtServService.class, service).create().startCommand(0, 1);
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(app.getPackageName() + ".action.addList.done", done.getAction());
        assertEquals(0, done.getIntExtra("permission", -1));
    }

    @Test
    public void launch64ClosesOutsideTheCompanionPackage() {
        ActivityController<Launch64Activity> controller = Robolectric.buildActivity(Launch64Activity.class).create();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void downloadProgressReachesTheCurrentDownloadOnlyForItsUrl() {
        DownloadInfo info = new DownloadInfo("http://127.0.0.1/a.apk");
        AppDownloadManager.getInstance().start(info);
        DownloadBroadCastReceiver receiver = new DownloadBroadCastReceiver();
        receiver.onReceive(app, new Intent(app.getPackageName() + ".download.progress")
                .putExtra("urlpath", "http://127.0.0.1/other.apk").putExtra("progress", 40));
        assertEquals(0, info.getProgress());
        receiver.onReceive(app, new Intent(app.getPackageName() + ".download.progress")
                .putExtra("urlpath", "http://127.0.0.1/a.apk").putExtra("filename", "a.apk").putExtra("progress", 40));
        assertEquals(40, info.getProgress());
        assertTrue(info.getFilePath().endsWith("a.apk"));
        receiver.onReceive(app, new Intent(app.getPackageName() + ".download.error").putExtra("urlpath", "x"));
        assertFalse(info.isFailed());
        receiver.onReceive(app, new Intent(app.getPackageName() + ".download.error").putExtra("urlpath", "http://127.0.0.1/a.apk"));
        assertTrue(info.isFailed());
        assertNull(AppDownloadManager.getInstance().getCurrentDownload());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(info);
    }

    @Test
    public void vmIpcServiceReportsWeChatScreensAndLogins() {
        Intent event = new Intent(app.getPackageName() + ".action_wechat_launch_activity_ui")
                .putExtra("pkg", "com.tencent.mm").putExtra("uid", 0).putExtra("ui", 3).putExtra("isLogin", true);
        // No WeChat clone in space 0 yet: nothing is reported.
        Robolectric.buildService(VMIPCService.class, event).create().startCommand(0, 1);
        assertTrue(app.getSharedPreferences("event_report", Context.MODE_PRIVATE).getAll().isEmpty());

        ApplicationInfo wechat = new ApplicationInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.sourceDir = app.getFilesDir() + "/spaces/0/app/com.tencent.mm/base.apk";
        VirtualPackageManager.getInstance().install(0, wechat);
        Robolectric.buildService(VMIPCService.class, event).create().startCommand(0, 2);
        assertEquals(2, app.getSharedPreferences("event_report", Context.MODE_PRIVATE).getAll().size());
        assertTrue(app.getSharedPreferences("app_info", Context.MODE_PRIVATE).getBoolean("wechat_login_success", false));
    }

    @Test
    public void helpDataNumbersTheQuestionsAndLinksTheRulesToSupport() {
        HelpData help = new HelpData();
        help.loadQuestions(app);
        assertEquals(3, help.questions.size());
        assertTrue(help.questions.get(1).getTitle().toString().startsWith("2. How do I clone"));
        // Question 2 has no answer and is left out without using a number.
        assertEquals("3. How do I remove a clone?", help.questions.get(2).getTitle().toString());

        com.mibelor.masteraid.common.PrefsHelper.putString(app, "alipay", "cycle_pay_rules", "{\"rule\":\"A#B\",\"replace\":[\"B\"]}");
        android.text.SpannableString rules = help.getCyclePayRulesSpan(app);
        assertEquals("A\nB", rules.toString());
        rules.getSpans(0, rules.length(), ClickableSpan.class)[0].onClick(null);
        assertEquals("com.galtenor.kxqp.customer.CustomerConsultActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionAndPluginChecksReachTheMainProcessAndTheUpdateScreen() throws Exception {
        byte[] jar = "plugin jar".getBytes(StandardCharsets.UTF_8);
        String jarMd5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(jar)));
        ApiStubServer server = ApiStubServer.start();
        String base = server.url();
        server.store().release = com.google.gson.JsonParser.parseString("{vc:'99',vn:'9.9',url:'" + base
                + "app.apk',content:'fixes & more\\nline 2'}").getAsJsonObject();
        server.store().plugins.add(com.google.gson.JsonParser.parseString("{name:'pay',version:3,url:'" + base
                + "plugins/pay',md5:'" + jarMd5 + "'}"));
        server.store().plugins.add(com.google.gson.JsonParser.parseString("{name:'bad',version:3,url:'" + base
                + "plugins/pay',md5:'00'}"));
        server.store().pluginJars.put("pay", jar);
        try {
            org.robolectric.android.controller.ServiceController<DynamicJarProcessService> service =
                    Robolectric.buildService(DynamicJarProcessService.class,
                            new Intent(app.getPackageName() + ".action_check_new_version")).create().startCommand(0, 1);
            File pluginJar = new File(app.getFilesDir(), "plugins/pay.jar");
            for (int i = 0; i < 100 && (UpdateHelper.newVersionBundle == null || !pluginJar.exists()); i++) {
                Thread.sleep(50);
            }
            assertEquals("9.9", UpdateHelper.newVersionBundle.getString("verName"));
            assertEquals("fixes & more\nline 2", UpdateHelper.newVersionBundle.getString("content"));
            assertEquals("plugin jar", new String(Files.readAllBytes(pluginJar.toPath()), StandardCharsets.UTF_8));
            assertFalse(new File(app.getFilesDir(), "plugins/bad.jar").exists());

            Thread.sleep(200);
            // The main process asks for the result of the check it started.
            service.withIntent(new Intent(app.getPackageName() + ".action_main_process_check_version")).startCommand(0, 2);
            Intent result = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals(app.getPackageName() + ".action_main_process_check_version", result.getAction());
            assertEquals("99", result.getBundleExtra("new_version_bundle").getString("serverVersionCode"));

            Intent offer = new Intent(app, UpdateActivity.class).putExtra("hello", "update")
                    .putExtra("fromCkService", UpdateHelper.newVersionBundle);
            UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
            screen.findViewById(com.galtenor.kxqp.main.R.id.tv_update_now).performClick();
            assertTrue(screen.isFinishing());
            long id = PrefStore.getInstance(app).getLong("downloadId", -1L);
            android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(base + "app.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

            // The check service finds the same version and opens the update screen itself.
            Robolectric.buildService(CKService.class, new Intent(app.getPackageName() + ".action_check_new_version"))
                    .create().startCommand(0, 3);
            Intent started = null;
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("9.9", started.getBundleExtra("fromCkService").getString("verName"));
            // Its component download fetches a named jar and checks its MD5.
            Robolectric.buildService(CKService.class, new Intent(app.getPackageName() + ".action.dcomp")
                    .putExtra("name", "ext").putExtra("version", 1).putExtra("url", base + "plugins/pay").putExtra("md5", jarMd5))
                    .create().startCommand(0, 4);
            File extJar = new File(app.getFilesDir(), "plugins/ext.jar");
            for (int i = 0; i < 100 && !extJar.exists(); i++) {
                Thread.sleep(50);
            }
            assertTrue(extJar.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void keepAliveServicesStartEachOtherAndBringUpThePlatform() throws Exception {
        app.getSharedPreferences("hello", Context.MODE_PRIVATE).edit().putBoolean("hasAgree", true).commit();
        Robolectric.buildService(SmtCntService.class).create();
        // It binds its partner, then starts it as ready.
        assertEquals("com.galtenor.kxqp.action.SmtServService", shadowOf(app).getNextStartedService().getAction());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        Intent ready = shadowOf(app).getNextStartedService();
        assertEquals("com.galtenor.kxqp.action.srvready", ready.getAction());
        assertEquals(SmtServService.class.getName(), ready.getComponent().getClassName());
        assertEquals(1, ready.getIntExtra("src", 0));

        // Three seconds on, the platform is set up for the ":smtcnt" process.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        String process = app.getPackageName() + ":smtcnt";
        for (int i = 0; i < 100 && !com.mibelor.masteraid.common.PrefsHelper.getBoolean(app, "process_state", process, false); i++) {
            Thread.sleep(20);
        }
        assertTrue(com.mibelor.masteraid.common.PrefsHelper.getBoolean(app, "process_state", process, false));

        Robolectric.buildService(SmtServService.class, ready).create().startCommand(0, 1);
        assertEquals(SmtCntService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void workServiceWritesPrefsAndPreparesTheMainLayout() throws Exception {
        Robolectric.buildService(WorkService.class, new Intent("action.write.sp").putExtra("sp_name", "kx")
                .putExtra("sp_key", "shown").putExtra("sp_type", "boolean").putExtra("sp_value", true)).create().startCommand(0, 1);
        assertTrue(app.getSharedPreferences("kx", Context.MODE_PRIVATE).getBoolean("shown", false));

        Robolectric.buildService(WorkService.class, new Intent("action.inflate.main.layout")).create().startCommand(0, 1);
        ViewRepository views = ViewRepository.getInstance(app);
        for (int i = 0; i < 100 && views.getView("ly_mainactivity") == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(views.getView("ly_mainactivity"));
    }

    @Test
    public void receiversTakeTheSystemsBroadcasts() throws Exception {
        KxqpProvidersTest.dropCachedFileRoots();
        // The app's update finished downloading: the installer is opened on it.
        File apk = new File(app.getExternalFilesDir("Download"), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse("http://127.0.0.1/update.apk"))
                .setDestinationUri(Uri.fromFile(apk));
        long id = dm.enqueue(request);
        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        PrefStore.getInstance(app).putLong("downloadId", id);
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // WeChat asks its apps to register again; a package is installed (the ad SDKs record it).
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // (Sent to each receiver by name: the host gives manifest receivers no package broadcasts otherwise.)
        for (Class<?> receiver : new Class<?>[]{ZmApkBroadCastReceiver.class, ApkInstallReceiver.class}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")).setClass(app, receiver));
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
        assertEquals("Update downloaded", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        List<String> sent = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.containsAll(Arrays.asList(app.getPackageName() + ".action.upgrade.done", app.getPackageName() + ".wxregist")));
        for (String sdk : new String[]{"hads_installs", "jy_installs"}) {
            assertTrue(sdk, app.getSharedPreferences(sdk, Context.MODE_PRIVATE).contains("com.example.game"));
        }
    }
}
