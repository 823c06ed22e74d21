package com.galtenor.kxqp.util;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.baseinterface.Confuseable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * The plugin jars shipped in the assets: their asset names, copying them out, and checking a copy.
 */
public class JarHelper {
    private static final String TAG = "JarHelper";

    /** The asset that holds the jar jarName; jars are shipped under their own name. */
    public static String getAssetName(String jarName) {
        return jarName;
    }

    /**
     * Copies the jar's asset to jarFile, through the decoder when one is given (it writes jarFile
     * from a temporary copy). A failed copy leaves no jarFile.
     */
    public static void copyFromAssets(Context context, File jarFile, Confuseable confuse) {
        File target = confuse == null ? jarFile : new File(jarFile.getPath() + ".src");
        try (InputStream in = context.getAssets().open(getAssetName(jarFile.getName()));
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyFromAssets: " + jarFile.getName() + " " + e);
            target.delete();
            return;
        }
        if (confuse != null) {
            confuse.decode(target.getPath(), jarFile.getPath());
            target.delete();
        }
    }

    /**
     * Checks the prepared jar of identifing: one that is not a readable jar (a cut-off copy) is
     * deleted so that the next preparation copies it again. True when the jar is usable.
     */
    public static boolean checkJar(Context context, String identifing, File jarFile, String sdkAssetName) {
        if (!jarFile.exists()) {
            return false;
        }
        try (ZipFile ignored = new ZipFile(jarFile)) {
            return true;
        } catch (IOException e) {
            Log.e(TAG, "checkJar: " + identifing + " (" + sdkAssetName + ") is broken, deleted: " + jarFile.delete());
            return false;
        }
    }
}
