package com.sollevia.daclouddual.main.receivers;

import com.sollevia.daclouddual.main.NewProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.galtenor.staticslio.StatisticsManager;
import com.google.gson.JsonParser;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.SmtServService;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.Region;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.stats.StatsInitializer;
import com.sollevia.kxqp.gs.display.SharedPrefs;
import com.sollevia.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** SmtServService as the program starts it, and the checks it runs on each action, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;
    private ServiceController<SmtServService> service;

    @Before
    public void setUp() {
        server = ApiStubServer.start();
        // each test is a new process: the repositories' singletons are made anew with this test's application
        try {
            NewProcess.start();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one intent the program sent through the service (one service, as Android keeps it). */
    private void run(Intent sent) {
        if (service == null) {
            service = Robolectric.buildService(SmtServService.class, sent).create();
        }
        service.withIntent(sent).startCommand(0, 1);
        awaitIo();
    }

    /** Runs the intent, then waits until its work shows. */
    private void run(Intent sent, BooleanSupplier done) {
        run(sent);
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("the check did not finish", System.currentTimeMillis() < end);
            awaitIo();
        }
    }

    private Intent nextStarted(Class<?> type) {
        Intent sent;
        while ((sent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(sent.getComponent().getClassName())) {
                return sent;
            }
        }
        return null;
    }

    /** Waits until the app's background threads (ThreadUtils.executeIo) all wait for work, twice in a row. */
    private static void awaitIo() {
        long end = System.currentTimeMillis() + 60000;
        for (int idle = 0; idle < 2; ) {
            assertTrue("background work still running", System.currentTimeMillis() < end);
            idle = ioIdle() ? idle + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean ioIdle() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().equals("IOThreadPool")
                    && !Arrays.toString(thread.getValue()).contains("SynchronousQueue")) {
                return false;
            }
        }
        return true;
    }

    private ApiStubServer.User onlyUser() {
        assertEquals(1, server.store().users.size());
        return server.store().users.values().iterator().next();
    }

    @Test
    public void mainScreenStartsTheServiceInTheForegroundAndEachCheckRuns() {
        Robolectric.buildActivity(MainActivity.class).setup();
        String pkg = app.getPackageName();
        SharedPrefs prefs = SharedPrefs.create(app, "global_config");
        Map<String, BooleanSupplier> done = Map.of(
                pkg + ".ACTION_CHECK_INFO", () -> AccountManager.getInstance().getAccount().rid > 0,
                pkg + ".ACTION_CHECK_REGION", () -> RegionRepository.getInstance().loadRegion() != null,
                pkg + ".ACTION_CHECK_CACHE", () -> prefs.getLong("sp_key_check_cache_trim_time", 0L) > 0);
        List<String> actions = new ArrayList<>();
        Intent inner = null;
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            if (sent.getComponent().getClassName().equals(SmtServService.class.getName())) {
                actions.add(sent.getAction());
                run(sent, done.getOrDefault(sent.getAction(), () -> true));
            } else if (sent.getComponent().getClassName().equals(SmtServService.GrayInnerService.class.getName())) {
                inner = sent;
            }
        }
        assertEquals(List.of(pkg + ".ACTION_CHECK_INFO", pkg + ".ACTION_CHECK_REGION", pkg + ".ACTION_CHECK_CACHE"), actions);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("smt_service", shown.getChannelId());

        // info: the device logged in offline as the server's new user
        ApiStubServer.User user = onlyUser();
        AccountInfo account = AccountManager.getInstance().getAccount();
        assertEquals(user.rid, account.rid);
        assertEquals(user.token, account.token);
        // region: the server's only region, pinged, bound to that user and saved
        Region region = RegionRepository.getInstance().loadRegion();
        assertEquals(1, region.regionId);
        assertEquals("127.0.0.1", region.pingIP);
        assertEquals(1, user.regid);
        // cache: the first check only notes the time (it waited for that)

        // the inner service takes the notification over and stops itself
        SmtServService.GrayInnerService gray = Robolectric.buildService(SmtServService.GrayInnerService.class, inner)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(gray).isForegroundStopped());
        assertTrue(shadowOf(gray).isStoppedBySelf());
    }

    @Test
    public void offlineLoginRunsOnlyWhenLoggedOutAndKeepsWhatTheServerAnswers() {
        server.stop();
        SmtServService.startCheckInfo(app);
        run(nextStarted(SmtServService.class));
        assertEquals(0, AccountManager.getInstance().getAccount().rid);

        server = ApiStubServer.start();
        SmtServService.startCheckInfo(app);
        run(nextStarted(SmtServService.class), () -> AccountManager.getInstance().getAccount().rid > 0);
        ApiStubServer.User user = onlyUser();
        assertEquals(user.rid, AccountManager.getInstance().getAccount().rid);
        assertEquals(user.rid, VipRepository.getInstance().getVipInfo().id);
        assertEquals("http://127.0.0.1", RegionRepository.getInstance().getRegionInfo().domain);

        // logged in: the server is not asked again
        SmtServService.startCheckInfo(app);
        run(nextStarted(SmtServService.class));
        assertEquals(1, server.store().users.size());
    }

    @Test
    public void regionIsSavedOnlyOnceTheServerBindsIt() {
        // no account: the server refuses the bind and nothing is saved, so the next check tries again
        SmtServService.startCheckRegion(app);
        run(nextStarted(SmtServService.class));
        assertNull(RegionRepository.getInstance().loadRegion());

        // a region whose address cannot be pinged loses to one that answers
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = 7;
        user.token = "t7";
        server.store().users.put(user.rid, user);
        AccountInfo account = new AccountInfo();
        account.rid = user.rid;
        account.token = user.token;
        AccountManager.getInstance().saveAccount(account);
        server.store().regions.add(JsonParser.parseString("{regid:2,ip:['']}"));
        SmtServService.startCheckRegion(app);
        run(nextStarted(SmtServService.class), () -> RegionRepository.getInstance().loadRegion() != null);
        Region region = RegionRepository.getInstance().loadRegion();
        assertEquals(1, region.regionId);
        assertEquals(1, user.regid);

        // a saved region is kept without asking the server
        user.regid = 0;
        SmtServService.startCheckRegion(app);
        run(nextStarted(SmtServService.class));
        assertEquals(0, user.regid);
    }

    @Test
    public void cacheIsTrimmedAtMostOnceADay() throws IOException {
        File dir = new File(app.getApplicationInfo().dataDir, "glc_cache/com.tencent.mm");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File old = new File(dir, "old");
        File recent = new File(dir, "recent");
        for (File f : new File[]{old, recent}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(1);
            }
        }
        assertTrue(old.setLastModified(System.currentTimeMillis() - 4 * DAY));
        SharedPrefs prefs = SharedPrefs.create(app, "global_config");

        // the first check only notes the time
        SmtServService.startCheckCache(app);
        run(nextStarted(SmtServService.class), () -> prefs.getLong("sp_key_check_cache_trim_time", 0L) > 0);
        long first = prefs.getLong("sp_key_check_cache_trim_time", 0L);
        assertTrue(first > 0);
        assertTrue(old.exists());

        // within a day nothing happens
        prefs.putLong2("sp_key_check_cache_trim_time", first - DAY + 60000);
        SmtServService.startCheckCache(app);
        run(nextStarted(SmtServService.class));
        assertEquals(first - DAY + 60000, (long) prefs.getLong("sp_key_check_cache_trim_time", 0L));
        assertTrue(old.exists());

        // a day later caches older than three days go
        prefs.putLong2("sp_key_check_cache_trim_time", first - DAY);
        SmtServService.startCheckCache(app);
        run(nextStarted(SmtServService.class), () -> !old.exists());
        assertTrue(prefs.getLong("sp_key_check_cache_trim_time", 0L) >= first);
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    private int storedEvents() {
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".staticslioprovider/statistics_table_info");
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void drainStatistics() throws InterruptedException {
        StatisticsManager manager = StatisticsManager.getInstance(null);
        CountDownLatch done = new CountDownLatch(1);
        manager.postTask(manager.new AsyncTask2() {
            @Override
            protected void runTask() {
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    private List<String> stats(String containing) {
        List<String> found = new ArrayList<>();
        synchronized (server.store()) {
            for (String line : server.store().stats) {
                if (line.contains(containing)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    @Test
    public void appEventsAreStoredAndTheServiceUploadsThem() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        drainStatistics();
        assertTrue(storedEvents() > 0);

        // after the privacy consent the application's start starts the service
        app.getSharedPreferences("hello", 0).edit().putBoolean("hasAgree", true).commit();
        StatsInitializer.init(app);
        // the service sends the basic info once when it is created
        run(nextStarted(SmtServService.class), () -> stats("/and-userdata 19||11000||200||").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        drainStatistics();
        drainStatistics();

        // its statistics task sends the daily active info and the stored events, the home page (5000) among them
        assertEquals(1, stats("/and-userdata 19||105||200||").size());
        assertEquals(1, stats("/and-behavecount ").stream().filter(line -> line.contains("||0||5000||0||0||0||")).count());
    }
}
