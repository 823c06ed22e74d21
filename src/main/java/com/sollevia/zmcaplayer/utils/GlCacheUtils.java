/*
 * Manages an on-disk GL cache directory under the app's data directory, working through native
 * methods on the player controller. trimCaches lists the cache entries, deletes those created
 * three or more days ago, then asks the native side to trim and logs the old and new sizes.
 * installCaches copies a source cache into the directory and toasts the result on the main thread.
 * getCachePath resolves and creates the directory used by both.
 */
package com.sollevia.zmcaplayer.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GlCacheUtils {
    public static void trimCaches(Context context, String subFolder) {
        final File cacheDir = new File(getCachePath(context, subFolder));
        final ZMCAPlayerController controller = ZMCAPlayerController.getInstance();
        long oldSize = controller.nativeGetGLCacheSize(cacheDir.getAbsolutePath());
        Log.i("GLCacheUtils", "trimGLCaches: oldSize " + oldSize);

        // Stops early when the directory is missing or the native size is zero or negative.
        if (!cacheDir.exists() || oldSize <= 0) {
            return;
        }

        // filled natively with: names, creation times, sizes
        Object[] outResults = new Object[3];
        // The native call fills outResults with three parallel arrays and returns how many entries
        // are valid. The loop below indexes all three arrays with i less than that count.
        int size = controller.nativeGetGLCacheObjectIds(cacheDir.getAbsolutePath(), outResults);

        Object[] name = (Object[]) outResults[0];
        long[] createTime = (long[]) outResults[1];
        int[] fileSize = (int[]) outResults[2];

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd' 'HHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        long beforeTimestamp = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -3);
            // milliseconds to microseconds
            beforeTimestamp = calendar.getTime().getTime() * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> objectsNames = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            // An entry whose time equals the cutoff is deleted. In the log, D marks an entry to
            // delete and L one to keep.
            boolean delete = createTime[i] <= beforeTimestamp;
            Log.d("GLCacheUtils", String.format("cache[%s]: %s  %s(%s)  %s  %s",
                    i, name[i], createTime[i], dateFormat.format(new Date(createTime[i] / 1000)),
                    fileSize[i], delete ? "D" : "L"));
            if (delete) {
                objectsNames.add((String) name[i]);
            }
        }

        Log.i("GLCacheUtils", "trimGLCaches: deleteSize " + objectsNames.size());

        int deleted = controller.nativeDeleteGLCacheObjects(cacheDir.getAbsolutePath(),
                objectsNames.toArray());
        Log.i("GLCacheUtils", "trimGLCaches: deleteSize " + objectsNames.size()
                + ", deleted " + deleted);

        // The native trim runs after the age-based deletion, even when no entry was deleted.
        boolean trimResult = controller.nativeTrimGLCache(cacheDir.getAbsolutePath());
        long newSize = controller.nativeGetGLCacheSize(cacheDir.getAbsolutePath());
        Log.i("GLCacheUtils", "trimGLCaches: oldSize " + oldSize
                + " ==> newSize " + newSize
                + ", trimResult " + trimResult);
    }

    /**
     * The install itself runs on the caller's thread; the toasts are posted to the UI thread.
     */
    public static boolean installCaches(final Context context, String subFolder, String cachePath) {
        Log.d("GLCacheUtils", "installGLCaches");
        File srcFile = new File(cachePath);
        // A missing source path shows a toast and returns false without calling native code.
        if (!srcFile.exists()) {
            ThreadUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "No source cache found!", Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("GLCacheUtils", "No source cache found!");
            return false;
        }

        File cacheDir = new File(getCachePath(context, subFolder));
        final boolean success = ZMCAPlayerController.getInstance()
                .nativeInstallGLCaches(cacheDir.getAbsolutePath(), srcFile.getAbsolutePath());

        ThreadUtils.postMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Install GL caches " + (success ? "success !" : "failed !"), Toast.LENGTH_SHORT).show();
            }
        });

        return success;
    }

    public static boolean ensureDirectory(String dirName) {
        File file = new File(dirName);
        // Returns true for an existing directory, otherwise the result of mkdirs. If the path
        // exists as a regular file, mkdirs fails and false is returned.
        return (file.exists() && file.isDirectory()) ? true : file.mkdirs();
    }

    public static String getCachePath(Context context, String subFolder) {
        // This resolves to the app data directory plus glc_cache/subFolder. If canonicalisation
        // throws, a path is built from the package name instead. The directory is then created,
        // and the result of that is ignored.
        File file = new File(context.getApplicationInfo().dataDir, "/glc_cache/" + subFolder);
        String cachePath;
        try {
            cachePath = file.getCanonicalPath();
        } catch (IOException e) {
            cachePath = "/data/data/" + context.getApplicationInfo().packageName + "/glc_cache/" + subFolder;
        }
        ensureDirectory(cachePath);
        return cachePath;
    }
}
