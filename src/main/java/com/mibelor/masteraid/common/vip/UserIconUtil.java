package com.mibelor.masteraid.common.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The users' saved avatars: their folder (with a trailing separator) and decoding one scaled down
 * to about the given size.
 */
public class UserIconUtil {
    public static String getIconDir(Context context) {
        File dir = new File(context.getFilesDir(), "usericon");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
