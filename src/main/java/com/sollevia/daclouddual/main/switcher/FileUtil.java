/*
 * File helpers: a readable size formatter, app-private cache directories created on demand, and a
 * zip extractor. unzip writes each entry under the target directory, and resolveEntry checks each
 * entry path before any directory or file is made. A single rejected entry ends the whole run
 * through the shared IOException handler.
 */
package com.sollevia.daclouddual.main.switcher;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

    private static final String[] UNITS = new String[]{"B", "K", "M", "G"};

    /**
     * Example: 1536 becomes 15360, one division gives 15 with index 1, and the result is "1.5K".
     * 100 becomes 1000, which is not above 1024, giving "100.0B". The test runs on the scaled
     * value, so 103 bytes already gives "0.1K". Units stop at G.
     */
    public static String formatSize(long size) {
        // scaled by 10 to keep one fractional digit
        size *= 10;

        int index = 0;
        while (size > 1024 && index < UNITS.length - 1) {
            size /= 1024;
            index++;
        }

        return String.format(Locale.getDefault(), "%1$d.%2$d%3$s", size / 10, size % 10, UNITS[index]);
    }



    public static String getDownloadCacheDir(Context context) {
        // The path is the app data directory plus download_cache. Its canonical form has no
        // trailing separator, while the fallback after an IOException keeps one.
        File file = new File(context.getApplicationInfo().dataDir, "/download_cache/");
        String result;
        try {
            result = file.getCanonicalPath();
        } catch (IOException e) {
            result = "/data/data/" + context.getApplicationInfo().packageName +
                    "/download_cache/";
        }
        // The path is returned whether or not ensureDir managed to create it.
        ensureDir(result);
        return result;
    }

    /**
     * Extracts the whole zip into descDir and returns descDir once it has extracted a file; every
     * entry is checked against descDir by resolveEntry. It returns "" when no file is extracted,
     * zipFile is no zip, or any entry fails to extract, whatever was extracted before it.
     */
    public static String unzip(File zipFile, String descDir) {
        // The trailing separator lets descDir plus an entry name join into a path below descDir.
        if(!descDir.endsWith(File.separator)) {
            descDir += File.separator;
        }
        @SuppressWarnings("rawtypes")
        Enumeration entries;
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable or non-zip file ends here, before anything is written.
            return "";
        }
        entries = zip.entries();
        String outputDir = "";
        try {
            while(entries.hasMoreElements()) {
                byte[] buf = new byte[1024];
                ZipEntry entry = (ZipEntry) entries.nextElement();

                if (entry.isDirectory()) {
                    /**
                     * 如果是文件夹先创建
                     */
                    Log.d("upZipFile", "ze.getName() = " + entry.getName());
                    // str is only logged; the path actually used comes from resolveEntry.
                    String str = descDir + entry.getName();
                    Log.d("upZipFile", "str = " + str);
                    File decompressDirFile = resolveEntry(descDir, entry.getName());
                    // mkdir makes one level only, so the parent of a directory entry must already
                    // exist; file entries create their own parents with mkdirs.
                    decompressDirFile.mkdir();
                    continue;
                } else {
                    Log.d("upZipFile", "ze.getName() = " + entry.getName());

                    File file = resolveEntry(descDir, entry.getName());
                    // A new file gets its parent directories and an empty file, and an existing
                    // one is deleted. In both cases the FileOutputStream below creates the file
                    // afresh.
                    if(!file.exists()){
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }else{
                        file.delete();
                    }


                }
                // resolveEntry runs again for the same name and returns the same checked path.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(resolveEntry(descDir, entry.getName())));
                int length;
                //使用zip读取流读取zip压缩包中的文件到bis输出流
                BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(entry));
                while ((length = bis.read(buf, 0, 1024)) != -1) {
                    //将bis流的内容写入到bos流里面，也就是写到包文件目录里面
                    bos.write(buf, 0, length);
                }
                bos.flush();
                bos.close();
                bis.close();
                // The value keeps the separator added above, so "/x/out" comes back as "/x/out/".
                outputDir = descDir;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Files written before the failing entry stay on disk.
            outputDir = "";
        } finally {
            try {
                // zip is non-null here because a failure to open it returned earlier.
                zip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return outputDir;
    }

    /**
     * Both paths are canonicalised, so ".." segments are resolved before the check. Example:
     * descDir "/x/out/" with "../a" resolves to "/x/a" and is rejected. Appending the separator to
     * basePath stops "/x/out2/a" from passing as a child of "/x/out".
     */
    private static File resolveEntry(String descDir, String name) throws IOException {
        String basePath = new File(descDir).getCanonicalPath();
        File target = new File(descDir + name);
        String targetPath = target.getCanonicalPath();
        // A name that resolves to descDir itself, such as "./", is allowed.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * Returns true for an existing directory; otherwise it returns the result of mkdirs, which is
     * false when a plain file already holds the path or creation fails.
     */
    public static boolean ensureDir(String path) {
        File f = new File(path);

        if (f.exists() && f.isDirectory()) {
            return true;
        }

        return f.mkdirs();
    }

    public static String getUnzipCacheDir(Context context) {
        // Same scheme as getDownloadCacheDir, but both branches give a path without a trailing
        // separator.
        File file = new File(context.getApplicationInfo().dataDir,
                "/unzip_cache");
        String result;
        try {
            result = file.getCanonicalPath();
        } catch (IOException e) {
            result = "/data/data/" + context.getApplicationInfo().packageName +
                    "/unzip_cache";
        }
        ensureDir(result);
        return result;
    }
}
