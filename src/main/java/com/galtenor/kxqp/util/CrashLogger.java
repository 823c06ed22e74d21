package com.galtenor.kxqp.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes crash reports as text files under files/crash, one file per crash.
 */
public class CrashLogger {

    public static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }

    public static void saveCrash(Context context, Throwable crash, String pkgName, String processName) {
        StringWriter stack = new StringWriter();
        if (crash != null) {
            crash.printStackTrace(new PrintWriter(stack));
        }
        saveCrashText(context, pkgName, processName, stack.toString());
    }

    public static File saveCrashText(Context context, String pkgName, String processName, String stack) {
        File dir = getCrashDir(context);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + pkgName + ".txt");
        String text = "pkg=" + pkgName + "\nprocess=" + processName + "\n" + stack;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("CrashLogger", "saveCrash: " + e);
        }
        return file;
    }
}
