package com.sollevia.clouds;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.clouds.help.FreeTrialManager;
import com.sollevia.clouds.process.ProcessHelper;

/**
 * App-wide state kept for the background processes: which of the app's processes are enabled, the
 * versions of the downloaded plugin jars, and the paths of the app's own files.
 */
public class VipUtil {
    private static final VipUtil INSTANCE = new VipUtil();
    private static final String PLATFORM = "platform";
    private static PathHelper pathHelper = PathHelper.getInstance();
    private Context context;

    public static VipUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Marks the process (e.g. "pkg:smtcnt") as enabled or not; needs init first. */
    public void enableProcess(String processName, boolean enable) {
        if (context != null) {
            PrefsHelper.putBoolean(context, "process_state", processName, enable);
        }
    }

    public boolean isProcessEnabled(String processName) {
        return context != null && PrefsHelper.getBoolean(context, "process_state", processName, false);
    }

    /** Readies this process for the Baidu SDK jar, as for any plugin jar. */
    public void prepareBaidu(Context context) {
        ProcessHelper.prepare(context);
    }

    /** The version (a number) of the downloaded jar identifing, "0" when none was downloaded. */
    public String getCurrentVersion(String identifing) {
        return String.valueOf(context == null ? 0 : getJarVersion(context, identifing));
    }

    /** The apk of the installed package, or "" when it is not installed. */
    public String getApkPath(String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return "";
        }
    }

    public static int getJarVersion(Context context, String identifing) {
        try {
            return Integer.parseInt(PrefsHelper.getString(context, PLATFORM, "current_" + identifing + "_version", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void updateJarVersion(Context context, String version, String identifing) {
        PrefsHelper.putString(context, PLATFORM, "current_" + identifing + "_version", version);
    }

    /** Whether an installed activity answers the intent (so starting it cannot fail for want of one). */
    public static boolean isIntentAvailable(Context context, android.content.Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** A free trial just started: VIP (prefs "vip_info") lasts until it ends, or longer if paid. */
    public static void grantVip(Activity activity) {
        long paidEnd = PrefsHelper.getLong(activity, "vip_info", "vip_expire_time", 0L);
        PrefsHelper.putLong(activity, "vip_info", "vip_expire_time",
                Math.max(paidEnd, FreeTrialManager.getTrialEnd(activity)));
    }

    public static void setPathHelper(PathHelper helper) {
        pathHelper = helper;
    }

    /** The root of the app's own files (game_res/... lives below it), ending with "/". */
    public static String getBasePath(Context context) {
        return pathHelper.getBasePath(context);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
