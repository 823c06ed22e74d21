/*
 * Helpers that show a byte count with a unit, resolve a file or content URI to a file-system path
 * through MediaStore, and compute a file's MD5 as lowercase hex.
 */
package com.galtenor.update.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class FileUtils {
    private static final String[] UNITS = new String[]{"B", "K", "M", "G"};

    /**
     * 格式化文件大小
     */
    public static String formatSize(long length) {
        // Scaling by 10 keeps one decimal digit through integer division. Example: 1536 becomes
        // 15360, one division gives 15 with index 1, printed "1.5K"; 100 becomes 1000, no
        // division, printed "100.0B". The tenth is truncated, not rounded.
        long size = length * 10;
        int index = 0;
        while (size > 1024 && index < UNITS.length) {
            size /= 1024;
            index++;
        }
        return String.format(Locale.getDefault(), "%1$d.%2$d%3$s", size/10 , size%10, UNITS[index]);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        // For file URIs the decoded path is returned, replaced by the DATA column of a matching
        // MediaStore image row when one exists.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                // If several rows match, the last row's id and path are kept.
                for (boolean has = cur != null && cur.moveToFirst(); has && !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                if (cur != null) cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return path;
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            if (cursor != null) cursor.close();
        }

        return path;
    }

    /**
     * 计算统计文件的MD5值
     * @return 文件MD5值
     */
    public static String md5(File file) {
        // Returns null for a null or missing file, and also when reading or hashing throws.
        if (file == null || !file.exists()) {
            return null;
        }
        byte buffer[] = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping the zero pad: byte 0x0a gives 266, "10a", then "0a". The 16 digest bytes
                // always give 32 characters.
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
