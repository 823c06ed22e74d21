package com.mibelor.migration;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backs a path up into a zip file and restores such a zip into a path. Results are bundles with
 * result_code (1 done, 0 failed), result_msg and result_data.
 */
public class MigrationExecutor {
    private final Context context;

    public MigrationExecutor(Context context) {
        this.context = context;
    }

    public static Bundle createResult(int code, String msg, String data) {
        Bundle b = new Bundle();
        b.putInt("result_code", code);
        b.putString("result_msg", msg);
        b.putString("result_data", data);
        return b;
    }

    public Bundle backup(DataMigration.MigrationInfo mi) throws IOException, RemoteException {
        File src = new File(mi.srcPath);
        if (!src.exists()) {
            return createResult(0, "src path does not exist", null);
        }
        File dir = new File(context.getCacheDir(), "migration");
        dir.mkdirs();
        File zip = new File(dir, (mi.appPackageName != null ? mi.appPackageName : src.getName())
                + "_" + mi.spaceId + "_" + mi.migrationType + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            zipInto(out, src, src.isDirectory() ? "" : src.getName());
        }
        mi.backupDataPath = zip.getAbsolutePath();
        mi.fileMd5 = md5(zip);
        Bundle result = createResult(1, null, mi.toString());
        result.putAll(mi.toBundle());
        return result;
    }

    public Bundle recover(DataMigration.MigrationInfo mi) {
        if (mi.backupDataPath == null || !new File(mi.backupDataPath).exists()) {
            return createResult(0, "backup data path is invalid", null);
        }
        try {
            File zip = new File(mi.backupDataPath);
            if (mi.fileMd5 != null && !mi.fileMd5.equals(md5(zip))) {
                return createResult(0, "file md5 mismatch", null);
            }
            File dest = new File(mi.destPath);
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File out = mi.migrationType == 2 ? dest : new File(dest, entry.getName());
                    if (!out.getCanonicalPath().equals(dest.getCanonicalPath())
                            && !out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                        return createResult(0, "bad entry " + entry.getName(), null);
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
            return createResult(1, null, mi.destPath);
        } catch (IOException e) {
            return createResult(0, e.toString(), null);
        }
    }

    /** Asks the source package's migration provider for a backup, then restores it here. */
    public Bundle migrateFromOtherPackage(DataMigration.MigrationInfo mi) throws RemoteException {
        Uri uri = Uri.parse("content://" + mi.srcPackageName + ".migration");
        Bundle backup = context.getContentResolver().call(uri, "method.backup.data", null, mi.toBundle());
        if (backup == null || backup.getInt("result_code") != 1) {
            return backup != null ? backup : createResult(0, "src package gave no backup", null);
        }
        DataMigration.MigrationInfo done = DataMigration.MigrationInfo.fromBundle(backup);
        done.destPath = mi.destPath;
        return recover(done);
    }

    private static void zipInto(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                zipInto(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
