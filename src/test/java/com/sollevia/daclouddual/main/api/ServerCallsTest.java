package com.sollevia.daclouddual.main.api;

import com.sollevia.daclouddual.main.NewProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollevia.daclouddual.main.LoginViewModel;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.AppRegion;
import com.sollevia.daclouddual.main.data.EngineInfo;
import com.sollevia.daclouddual.main.data.MineData;
import com.sollevia.daclouddual.main.data.RegionPing;
import com.sollevia.daclouddual.main.data.RegionReportResult;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.data.request.CloudFileUtil;
import com.sollevia.daclouddual.main.folder.FileFolderViewModel;
import com.sollevia.daclouddual.main.mine.MineViewModel;
import com.sollevia.daclouddual.main.pay2.VipPayer;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.EngineManager;
import com.sollevia.daclouddual.main.repository.MsgRepository;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;
import com.sollevia.daclouddual.main.vip.VipViewModel;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.photo_picker.album.MediaMeta;
import com.sollevia.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/** The app's server calls, through its own repositories and view models, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private ApiStubServer server;
    private ApiStubServer.Store store;

    @Before
    public void setUp() throws Exception {
        // The repositories are singletons holding the Application they were made with, and each
        // test has a new one: they are made again from it, as in a new process.
        NewProcess.start();
        server = ApiStubServer.start();
        store = server.store();
    }

    @After
    public void tearDown() {
        server.stop();
        worker.shutdown();
    }

    /** Runs a blocking call off the main thread, as the app does. */
    private <T> T off(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    /** Runs the main looper until value gives a non-null, non-false answer. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    /** The device's offline sign-in: the server makes a guest account with its own space. */
    private ApiStubServer.User signIn() throws Exception {
        OfflineLoginManager manager = OfflineLoginManager.getInstance();
        off(() -> {
            manager.saveOfflineUser(manager.tryOfflineLogin());
            return null;
        });
        return store.user(AccountManager.getInstance().getAccount().rid);
    }

    private void upload(String dir, String name, byte[] bytes) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        MediaMeta meta = MediaMeta.create(Uri.fromFile(file), file.getPath(), true);
        meta.mimeType = "image/png";
        // As SubFolderActivity uploads a picked file.
        ResponseData data = off(() -> ApiFactory.getInstance().createSimpleApi(app, 30000L, 30000L,
                RegionRepository.getInstance().getRegionUrl())
                .uploadFile(CloudFileUtil.getMultipartList(dir, app, meta)).execute().body());
        assertEquals(0, data.code);
    }

    @Test
    public void signInGivesAccountSpaceRegionLineAndFreshTokens() throws Exception {
        ApiStubServer.User user = signIn();
        AccountInfo account = AccountManager.getInstance().getAccount();
        assertEquals(user.token, account.token);
        assertEquals(user.rid, VipRepository.getInstance().getVipInfo().id);
        assertEquals(server.url(), RegionRepository.getInstance().getRegionUrl());
        // The same device signs in to the same guest account.
        assertEquals(user, signIn());

        String token = off(() -> AccountManager.getInstance().refreshToken());
        assertEquals(user.token, token);
        assertNotEquals(account.token, token);
        // The space's install report (VipRepository) reaches the account.
        assertEquals(4, (int) await(() -> user.installed.size() == 4 ? 4 : null));
    }

    @Test
    public void aPaidOrderBecomesTheVipAndStorageTheMeTabShows() throws Exception {
        ApiStubServer.User user = signIn();
        VipViewModel vip = new VipViewModel(app);
        vip.loadData(app);
        assertEquals("Senior VIP", await(() -> vip.seniorDesc.get()).vipName);
        new VipPayer(app).purchaseVip(vip.seniorPlan2.get(), app, 2);
        ApiStubServer.Order order = await(() -> store.orders.isEmpty() ? null : store.orders.get(0));
        assertEquals("4", order.goodsId);
        assertFalse(order.paid);

        store.markPaid(order.id);
        new LoginViewModel(app).requestDiffLogin(app);
        VipInfo info = await(() -> VipRepository.getInstance().getVipInfo().vipType == 4
                ? VipRepository.getInstance().getVipInfo() : null);
        assertEquals(user.endTime, info.endTime);
        MineViewModel mine = new MineViewModel(app);
        mine.loadMineData(app);
        MineData shown = await(() -> mine.mineData.getValue());
        assertEquals(MineData.convertVipEndTime(app, user.endTime, 0), shown.vipEndTime);

        upload("DCIM", "b.png", new byte[700]);
        StorageRepository.getInstance().fetchUsedSpaceAsync(app);
        assertEquals(700L, (long) await(() -> StorageRepository.getInstance().getUsedSpace() == 700 ? 700L : null));
    }

    @Test
    public void messagesForThisDeviceAreFetchedIntoTheDatabase() throws Exception {
        signIn();
        JsonObject all = new JsonObject();
        all.addProperty("id", "m1");
        all.addProperty("push_by", "all");
        all.addProperty("title", "Welcome");
        JsonObject otherRegion = all.deepCopy();
        otherRegion.addProperty("id", "m2");
        otherRegion.addProperty("push_by", "regid");
        otherRegion.addProperty("regid", "99");
        store.messages.addAll(Arrays.asList(all, otherRegion));

        MineViewModel mine = new MineViewModel(app);
        mine.fetchMessagesAsync(app);
        assertEquals(1, (int) await(() -> mine.msgCount.getValue() == 1 ? 1 : null));
        assertEquals("Welcome", off(() -> MsgRepository.getInstance(app).getMsgs()).get(0).title);
    }

    @Test
    public void regionsArePickedBoundAndTheEngineIsServed() throws Exception {
        ApiStubServer.User user = signIn();
        store.regions.add(JsonParser.parseString("{regid:2,ip:['127.0.0.2']}"));
        RegionRepository regions = RegionRepository.getInstance();
        List<AppRegion> list = off(regions::fetchRegionList);
        assertEquals(2, list.size());

        RegionPing slow = new RegionPing(1);
        slow.pingList.add(ping("127.0.0.1", 80, 90));
        RegionPing fast = new RegionPing(2);
        fast.pingList.add(ping("127.0.0.2", 10, -1));
        RegionReportResult result = off(() -> regions.reportPingResults(Arrays.asList(slow, fast)));
        assertEquals(0, result.result);
        assertEquals(2, result.region.regionId);
        assertEquals("127.0.0.2", result.region.pingIP);
        assertEquals(result.region, off(() -> regions.bindRegion(result.region)));
        assertEquals(2, user.regid);

        regions.saveRegion(result.region);
        EngineInfo engine = off(() -> EngineManager.getInstance().fetchEngineInfo(false, "com.tencent.mm"));
        assertEquals(store.engine.get("port").getAsString(), engine.port);
        assertEquals(user.token, engine.tokenInfo.token);
    }

    private static RegionPing.IPPing ping(String ip, Integer... delays) {
        RegionPing.IPPing ping = new RegionPing.IPPing(ip);
        ping.pingDelay = Arrays.asList(delays);
        return ping;
    }

    @Test
    public void paySwitchFollowsTheServer() throws Exception {
        ViewSwitcher switcher = ViewSwitcher.getInstance(app);
        store.nopay = 1;
        off(() -> {
            switcher.pullSwitch();
            return null;
        });
        assertFalse(switcher.loadSavedSwitch());
        store.nopay = 0;
        off(() -> {
            switcher.pullSwitch();
            return null;
        });
        assertTrue(switcher.loadSavedSwitch());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheListingRetried() throws Exception {
        ApiStubServer.User user = signIn();
        user.token = "issued-elsewhere";
        FileFolderViewModel root = new FileFolderViewModel(app);
        root.loadFiles(app, true);
        assertEquals(store.defaultDirs.size(), await(() -> root.files.getValue()).size());
        assertEquals(user.token, AccountManager.getInstance().getAccount().token);
    }

    @Test
    public void aDeadServerLeavesTheAppsStateAsItWas() throws Exception {
        signIn();
        StorageRepository.getInstance().saveUsedSpace(42);
        String url = server.url();
        server.stop();
        System.setProperty(ApiStubServer.PROPERTY, url);
        try {
            assertNull(off(RegionRepository.getInstance()::fetchRegionList));
            assertEquals("", off(AccountManager.getInstance()::refreshToken));
            off(() -> {
                StorageRepository.getInstance().pushStorageRequestAsync(app);
                return null;
            });
            assertEquals(42, StorageRepository.getInstance().getUsedSpace());
        } finally {
            System.clearProperty(ApiStubServer.PROPERTY);
            server = ApiStubServer.start();
        }
    }
}
