package com.galtenor.staticslio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.galtenor.staticslio.cache.AdvDataMerger;
import com.galtenor.staticslio.connect.BaseConnectHandle;
import com.galtenor.staticslio.connect.ConnectHandleFactory;
import com.galtenor.staticslio.helper.StatisticsFactory;
import com.galtenor.staticslio.helper.StatisticsHelper;
import com.galtenor.staticslio.model.BaseBean;
import com.galtenor.staticslio.model.CursorBean;
import com.galtenor.staticslio.model.StatisticBean;
import com.galtenor.staticslio.report.StatisticsTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The statistics jobs as the host drives them (StatsInitializer, EventReporter, SmtServService):
 * events stored in the provider and uploaded in one batch, the basic info sent at once, the
 * service task. The statistics server is played on 127.0.0.1 and keeps what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsJobsTest {
    private static final String MANAGER = "com.galtenor.staticslio.StatisticsManager";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> behave = Collections.synchronizedList(new ArrayList<>());
    private final List<String> basic = Collections.synchronizedList(new ArrayList<>());
    private volatile int status = 200;
    private HttpServer server;
    private String base;
    private StatisticsManager manager;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/and-behavecount", ex -> keep(ex, behave));
        server.createContext("/and-userdata", ex -> keep(ex, basic));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // as StatsInitializer does, with the server on loopback
        StatisticsHelper.setManagerClassName(MANAGER);
        manager = StatisticsFactory.get(app).createManager(11000, app.getPackageName(),
                app.getPackageName() + ".staticslioprovider", "200", 1, false, false);
        manager.setBehaveNewUrl(base + "/and-behavecount");
        manager.setBasicDataUrl(base + "/and-userdata");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void keep(com.sun.net.httpserver.HttpExchange ex, List<String> into) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(body);
        }
        into.add(body.toString(StandardCharsets.UTF_8));
        ex.sendResponseHeaders(status, -1);
        ex.close();
    }

    /** Waits until every task posted to the manager's worker so far has run. */
    private void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        manager.postTask(manager.new AsyncTask2() {
            @Override
            protected void runTask() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private int storedEvents() {
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".staticslioprovider/statistics_table_info");
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private void sendHomeEnter() {
        StatisticsHelper.getInstance().newBuilder().setName("home").setId(5000).build().send(app);
    }

    @Test
    public void eventsAreStoredAddedUpAndUploadedInOneBatch() throws Exception {
        sendHomeEnter();
        sendHomeEnter();
        StatisticsHelper.getInstance().newBuilder().setName("launch").setId(6000).setType(1)
                .setContent("{\"pkg\":\"a.b\"}").build().send(app);
        drain();
        assertEquals(2, storedEvents());

        manager.uploadStoredData();
        drain();

        assertEquals(1, behave.size());
        String[] lines = behave.get(0).split("\r\n");
        assertEquals(2, lines.length);
        String all = behave.get(0);
        // type||dev||mainCh||subCh||vc||id||priKey1..4||intKey0 (count)...
        assertTrue(all, all.contains("||0||5000||0||0||0||2||"));
        assertTrue(all, all.contains("||0||6000||1||0||0||1||") && all.contains("{\"pkg\":\"a.b\"}"));
        assertTrue(lines[0].startsWith("1001||"));
        assertEquals(0, storedEvents());
    }

    @Test
    public void failedUploadKeepsTheEventsForTheNextTime() throws Exception {
        sendHomeEnter();
        status = 500;
        manager.uploadStoredData();
        drain();
        assertEquals(1, behave.size());
        assertEquals(1, storedEvents());

        status = 200;
        manager.uploadStoredData();
        drain();
        assertEquals(2, behave.size());
        assertEquals(0, storedEvents());
    }

    @Test
    public void eventIsDroppedWhileNoManagerClassIsNamed() throws Exception {
        StatisticsHelper.setManagerClassName(null);
        sendHomeEnter();
        drain();
        assertEquals(0, storedEvents());
    }

    @Test
    public void basicInfoIsSentAtOnceAndReportsWhetherTheServerTookIt() {
        assertTrue(manager.upLoadBasicInfoStaticDataSyncImmediate("11000", "200", 19, false, "disp", true));
        assertEquals(1, basic.size());
        assertTrue(basic.get(0), basic.get(0).startsWith("19||11000||200||0||"));
        assertTrue(basic.get(0).endsWith("||disp"));

        status = 500;
        assertFalse(manager.upLoadBasicInfoStaticDataSyncImmediate("11000", "200", 19, false, "disp", true));
    }

    @Test
    public void serviceTaskSendsActiveOncePerDayAndUploadsTheEvents() throws Exception {
        List<Boolean> active = new ArrayList<>();
        StatisticsTask task = new StatisticsTask.Builder(new StatisticsTask.Callback("105", "200", "a", MANAGER) {
            @Override
            public void onUploadActive(android.content.Context context, boolean checkSent) {
                super.onUploadActive(context, checkSent);
                active.add(checkSent);
            }
        }).setDelay(10000).build();
        task.attach(app);
        sendHomeEnter();

        task.prepare();
        assertFalse(task.handleCommand(new android.content.Intent("x"), "x", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        drain();
        drain();
        assertEquals(Collections.singletonList(true), active);
        assertTrue(basic.get(0).startsWith("19||105||200||0||"));
        assertEquals(1, behave.size());

        task.prepare();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        drain();
        drain();
        assertEquals(1, active.size());
        task.detach();
    }

    @Test
    public void recordOfTypeCode1000IsSentAndABadUrlMarksItFailed() {
        BaseConnectHandle.multiAddUrl = base + "/and-behavecount";
        CursorBean record = new CursorBean();
        record.setFunId(1000);
        record.setData("1000||x");
        ConnectHandleFactory.create(app).send(record);
        assertEquals(Collections.singletonList("1000||x"), behave);
        assertEquals(0, record.getState());

        BaseConnectHandle.multiAddUrl = "no url";
        ConnectHandleFactory.create(app).send(record);
        assertEquals(2, record.getState());
    }

    @Test
    public void longContentWithoutCommaIsCutToTheLimit() {
        StatisticBean stored = new StatisticBean();
        stored.setStringValue1(new String(new char[9000]).replace('\0', 'a'));
        StatisticBean incoming = new StatisticBean();
        incoming.setStringValue1(new String(new char[9000]).replace('\0', 'b'));
        BaseBean merged = new AdvDataMerger(app).copyAnnotatedFields(stored, incoming);
        assertEquals(8192, ((StatisticBean) merged).getStringValue1().length());
    }
}
