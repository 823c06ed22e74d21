package com.galtenor.kxqp.avds;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which splash ad id the engine asks a platform for.
 */
@RunWith(RobolectricTestRunner.class)
public class AvdIdManagerTest {

    @Test
    @Config(qualifiers = "xlarge")
    public void appSplashOfPlatform31OnAnXLargeScreenUsesItsFixedId() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("887414964", AvdIdManager.getSplashId(context, 31, AvdIdManager.SPLASH_APP, "def"));
        // Other splash types of that platform go by the stored ids or the default.
        assertEquals("def", AvdIdManager.getSplashId(context, 31, AvdIdManager.SPLASH_MAIN, "def"));
    }

    @Test
    public void storedIdsOverrideTheDefaultAndMissingOnesFallBackToIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("def", AvdIdManager.getSplashId(context, 31, AvdIdManager.SPLASH_APP, "def"));

        context.getSharedPreferences("baidu", Context.MODE_PRIVATE).edit()
                .putString("idJsonNew", "{\"adId\":{\"splash\":{\"app\":{\"31\":\"stored31\"}}}}").commit();
        assertEquals("stored31", AvdIdManager.getSplashId(context, 31, AvdIdManager.SPLASH_APP, "def"));
        assertEquals("def", AvdIdManager.getSplashId(context, 17, AvdIdManager.SPLASH_APP, "def"));
    }
}
