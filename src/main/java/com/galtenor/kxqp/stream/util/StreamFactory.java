/*
 * Builds a StreamAd for a platform number. JRTT is built directly. GDT, BD and KS are loaded by
 * class name through reflection, calling the named factory's static getInstance(Context) and then
 * its getStreamAd(). If the first reflective attempt fails, InitialData.loadDynamicJar is called
 * and the attempt is made once more. For reflective platforms the factory may also ask InitialData
 * to prepare the SDK jar. The other static helpers report the supported platforms as a bit mask,
 * test whether a type is one of them, and fetch a Fragment from a StreamAd by reflection.
 */
package com.galtenor.kxqp.stream.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.galtenor.kxqp.avds.InitFactory;
import com.galtenor.kxqp.stream.impl.StreamAd;
import com.galtenor.kxqp.ui.InitialData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 流工厂
 */

public class StreamFactory{

    private static final String TAG = "StreamFactory";

    public static final int JRTT = 1;
    public static final int GDT = 2;
    public static final int BD = 3;
    public static final int KS = 4;

    /**
     * The platform list read by getSupportPlats and isSDKStream; its order sets which bit stands
     * for each entry.
     */
    private static int[] plats = {JRTT, GDT, BD, KS};

    public StreamFactory() {
    }
    /**
     * Returns null when reflection fails twice. Every returned instance has plat set to the
     * requested type.
     */
    public static StreamAd getStreamAd(Context context, int type) {
        String sdkName = "";
        String clazz = "";
        StreamAd ssp = null;
        switch(type) {
            case JRTT:
                // JRTT is built directly; its plat is also set again after the switch.
                ssp = new TouTiaoStreamAdNew(context);
                ssp.plat = type;
                break;
            case GDT:
                sdkName = "gdtnew";
                clazz = "com.android.app.content.avds.guangdiantongnew.GdtnewFactory";
                break;
            case BD:
                sdkName = "bd";
                clazz = "com.android.app.content.avds.baidu.BdFactory";
                break;
            case KS:
                sdkName = "ks";
                clazz = "com.android.app.content.avds.ks.KsFactory";
                break;

        }

        // Any type other than JRTT goes down the reflective path, including values that match no
        // case.
        if (ssp == null && type != JRTT) {
            ssp = getStreamAd(context, ssp, sdkName, clazz);
        }
        // The plat is set here so reflected instances get it as well.
        if (ssp != null) {
            ssp.plat = type;
        }
        //gdt,ks,bd: prepare the sdk jar if its assets need loading
        if (ssp != null && type!=JRTT) {
            // The jar preparation and the asset check below run only when InitialData reports that
            // this SDK's assets need loading.
            boolean b = InitialData.checkAssetsNeedLoad(context, sdkName);
            Log.d(TAG, "getStreamAd: checkAssetsNeedLoad = " + b);
            if (b) {
                InitialData.getInstance(context).prepareJar(context, sdkName, clazz, null);
                String sdkAssetFileName = InitFactory.getSdkAssetFileName(sdkName);
                InputStream open = null;
                AssetManager assets = null;
                try {
                    assets = context.getApplicationContext().getAssets();
                    // The opened stream is used only in the log line below; any exception is
                    // printed and the method still returns ssp.
                    open = assets.open(sdkAssetFileName);
                }catch (IOException e) {
                    e.printStackTrace();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "getStreamAd: open = " + open + ", sdkAssetFileName = " + sdkAssetFileName + ", " + assets + ", " + b + ", " + context.getApplicationContext());
            }
        }
        return ssp;
    }

    /**
     * Catches any failure of the first reflective attempt, asks InitialData to load the jar, then
     * retries once. If the retry also fails, the ssp passed in is returned, and that is null from
     * the only caller.
     */
    private static StreamAd getStreamAd(Context context, StreamAd ssp, String sdkName, String clazz) {
        try {
            ssp = reflectStreamAd(context, ssp, clazz);
        } catch(Exception e) {
            e.printStackTrace();
            try {
                InitialData.getInstance(context).loadDynamicJar(sdkName, clazz);
                ssp = reflectStreamAd(context, ssp, clazz);
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        }
        return ssp;
    }

    private static StreamAd reflectStreamAd(Context context, StreamAd ssp, String clazz) throws Exception {
        // The false flag loads the class without running its static initialisers; those run when
        // getInstance is invoked.
        Class<?> newClazz = Class.forName(clazz, false, context.getApplicationContext().getClassLoader());
        if (newClazz != null) {
            Method method = newClazz.getDeclaredMethod("getInstance", Context.class);
            // getInstance is static, so the receiver passed to invoke is ignored. A cast failure
            // or a missing method throws to the caller, which treats it as a failed attempt.
            Object invoke = method.invoke(newClazz, context);
            Log.d(TAG, "reflectStreamAd: " + invoke + ", hasCode = " + invoke.hashCode());
            method = newClazz.getDeclaredMethod("getStreamAd");
            ssp = (StreamAd) method.invoke(invoke);
        }
        return ssp;
    }

    /**
     * Sets bit i for each index i of plats, not for the platform value. With the four entries this
     * gives 1 + 2 + 4 + 8 = 15.
     */
    public static int getSupportPlats() {
        if (plats != null && plats.length > 0) {
            int support = 0;
            for (int i = 0; i < plats.length; i++) {
                support = support + (1<<i);
            }
            return support;
        }
        return 0;
    }
    /**
     * True only for a value listed in plats, so 1 to 4 here.
     */
    public static boolean isSDKStream(int type) {
        for (int plat : plats) {
            if (plat == type) {
                return true;
            }
        }
        return false;
    }
    public static Fragment getStreamFragment(StreamAd streamAd) {
        if (streamAd != null) {
            try {
                Class<? extends StreamAd> clazz = streamAd.getClass();
                // getDeclaredMethod looks only at the runtime class's own methods, so a
                // getStreamFragment inherited from a superclass is not found. Any failure is
                // printed and null is returned.
                Method method = clazz.getDeclaredMethod("getStreamFragment");

                return (Fragment) method.invoke(streamAd);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
