package com.mibelor.tool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps ANR records as files under files/anr and uploads the pending ones to the upload URL,
 * deleting each file once the server has taken it.
 */
public class ANRManager {
    private static ANRManager instance;
    private final Context context;
    private final File dir;
    private String uploadUrl;

    private ANRManager(Context context) {
        this.context = context.getApplicationContext();
        this.dir = new File(this.context.getFilesDir(), "anr");
    }

    public static synchronized ANRManager getInstance(Context context) {
        if (instance == null) {
            instance = new ANRManager(context);
        }
        return instance;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public ANRRecord createRecord(ANRError error) {
        return new ANRRecord(context.getPackageName(), error);
    }

    public synchronized void saveRecord(ANRRecord record) {
        dir.mkdirs();
        File file = new File(dir, record.time + "_" + System.nanoTime() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(record.toJson().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("ANRHandler", "saveRecord: " + e);
        }
    }

    public File[] getPendingFiles() {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    public synchronized void uploadPendingErrors() {
        if (uploadUrl == null) {
            return;
        }
        for (File file : getPendingFiles()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    file.delete();
                }
                conn.disconnect();
            } catch (IOException e) {
                Log.e("ANRHandler", "upload: " + e);
                return;
            }
        }
    }
}
