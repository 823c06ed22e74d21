package com.galtenor.kxqp.sdk.staticslio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.galtenor.kxqp.attribution.AttributionHelper;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.staticslio.StatisticsManager;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.stubserver.ApiStubServer;

import org.json.JSONObject;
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
 * The kxqp analytics setup: StaticSdk's ids and device details go with the basic info
 * the statistics library uploads to the stand-in server, and the OAID to the attribution.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        StaticSdk.instance = null;
        Field oaid = DualaidApkInfoUser.class.getDeclaredField("sOAID");
        oaid.setAccessible(true);
        oaid.set(null, null);
        server = ApiStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void basicInfoCarriesTheIdsAndTheOaidGoesToTheAttribution() throws Exception {
        app.getSharedPreferences("hello", 0).edit().putBoolean("hasAgree", true)
                .putString("statistics_uqid", "u-7").commit();
        app.getSharedPreferences("user_phone_info", 0).edit().putString("phone_oaid", "oaid-1").commit();

        StaticSdk.getInstance(app).initBasicInfo("key", "product", "200", 1);
        // as the service's statistics task sends it
        assertTrue(StatisticsManager.getInstance(app).upLoadBasicInfoStaticDataSyncImmediate("105", "200", 19, false, "a", true));

        List<String> sent = new ArrayList<>();
        synchronized (server.store()) {
            for (String line : server.store().stats) {
                if (line.startsWith("/newuserdata.php 19||105||200||")) sent.add(line);
            }
        }
        assertEquals(1, sent.size());
        String[] params = sent.get(0).split("\\|\\|")[7].split(",");
        JSONObject extra = new JSONObject(new String(Base64.decode(params[params.length - 1], Base64.NO_WRAP)));
        assertEquals("u-7", extra.getString("uqid"));
        assertEquals("oaid-1", extra.getString("oaid"));
        assertEquals(64, extra.getInt("abi"));
        assertEquals(android.os.Build.MANUFACTURER, extra.getString("manufacturer"));
        assertEquals("oaid-1", AttributionHelper.oaid);
        assertEquals("0", AttributionHelper.properties.get("isV"));
    }
}
