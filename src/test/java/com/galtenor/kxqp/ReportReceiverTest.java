package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.galtenor.kxqp.avds.AdBaseBean;
import com.galtenor.kxqp.yingyongbao.DownloadDbHelper;
import com.mibelor.masteraid.MultiAppManager;
import com.sollevia.clouds.VipManager;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Download tracking: the receiver the started app registers keeps the saved download records in
 * step with the download-finished, installed and package broadcasts, and reports each step.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportReceiverTest {
    private static final String GAME = "com.example.game";
    private static final String URL = "http://127.0.0.1/game.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;

    @Before
    public void newProcess() throws Exception {
        NewProcess.start();
        // The singletons this receiver rests on, dropped as NewProcess drops the app's others.
        for (Class<?> type : new Class<?>[]{ReportReceiver.class, DownloadDbHelper.class, VipManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = ApiStubServer.start();
    }

    @After
    public void stop() {
        server.stop();
        MultiAppManager.getInstance().removeApp(GAME, 1);
    }

    /** An ad's app as the ad engine gets it from the server (source 3). */
    private static AdBaseBean ad(String pkg, String url) {
        return (AdBaseBean) new AdBaseBean().parse(null, "{\"gname\":\"Game\",\"glib\":\"" + pkg + "\",\"gpath\":\"" + url + "\"}");
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = DownloadDbHelper.getInstance(app).query()) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(cursor.getColumnIndex("yyb_download_data")));
            }
        }
        return rows;
    }

    private String reports() {
        return app.getSharedPreferences("event_report", 0).getAll().values().toString();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedAppTracksADownloadToItsInstallAndReloadsVipOnRemoval() {
        // The app starts as in a new process: without the receiver an earlier test's app registered.
        shadowOf(app).clearRegisteredReceivers();
        app.onCreate();
        ReportReceiver.getInstance().saveRecord(app, ad(GAME, URL));

        broadcast(new Intent(app.getPackageName() + ".download.finished").putExtra("urlpath", URL));
        assertEquals(1, new AdBaseBean().parse(app, rows().get(0)).downloadStatus);
        assertTrue(reports(), reports().contains("\"eventStep\":3,\"source\":3,\"value\":\"0\",\"extra\":\"" + GAME + "\""));

        broadcast(new Intent(app.getPackageName() + ".action.installed").putExtra("pkg", GAME));
        assertTrue(rows().isEmpty());
        assertTrue(reports(), reports().contains("\"eventStep\":4,\"source\":3"));

        MultiAppManager.getInstance().addApp(GAME, 1);
        broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME)));
        assertTrue(VipManager.getInstance().dirty);
    }

    @Test
    public void startedAppHandsTheVersionCheckResultOn() {
        shadowOf(app).clearRegisteredReceivers();
        app.onCreate();
        android.os.Bundle version = new android.os.Bundle();
        version.putString("serverVersionCode", "99");
        broadcast(new Intent(app.getPackageName() + ".action_main_process_check_version").putExtra("new_version_bundle", version));
        assertEquals("99", com.mibelor.masteraid.core.UpdateManager.getInstance(app).getNewVersion().getString("serverVersionCode"));
    }

    @Test
    public void scanDropsUnparsableAndStaleRowsAndGoesOn() {
        DownloadDbHelper db = DownloadDbHelper.getInstance(app);
        db.insert("not json", System.currentTimeMillis(), 3, 0, "");
        db.insert(ad("com.example.old", "http://127.0.0.1/old.apk").toString(), System.currentTimeMillis() - 31 * 60 * 1000, 3, 0, "");
        String fresh = ad("com.example.fresh", "http://127.0.0.1/fresh.apk").toString();
        db.insert(fresh, System.currentTimeMillis() - 29 * 60 * 1000, 3, 0, "");
        ReportReceiver.getInstance().saveRecord(app, ad(GAME, URL));

        ReportReceiver.getInstance().onReceive(app, new Intent(app.getPackageName() + ".download.finished").putExtra("urlpath", URL));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(fresh, rows.get(0));
        assertEquals(1, new AdBaseBean().parse(app, rows.get(1)).downloadStatus);
    }
}
