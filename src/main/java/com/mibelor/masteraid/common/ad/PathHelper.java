package com.mibelor.masteraid.common.ad;

import android.content.Context;
import android.text.TextUtils;

import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.digest.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The image of a banner slot served by the config itself (con 3): kept in the ad image folder
 * under the file name of its ic URL; once it is there (and its MD5 matches) the slot's record in
 * the prefs "ad_own_banner" (keyed by pos) names the local file, its link and its report fields.
 */
public class PathHelper {
    private final Context context;
    private String ic;
    private String url;
    private String md5;
    private String name;
    private int pos;
    private int adSource;
    private int adFlagUpload;
    private String adBid;

    public PathHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static String getDirPath(Context context) {
        File dir = new File(context.getFilesDir(), "ad_image");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public String getIc() { return ic; }
    public void setIc(String ic) { this.ic = ic; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public void setName(String name) { this.name = name; }
    public void setPos(int pos) { this.pos = pos; }
    public void setAd_source(int adSource) { this.adSource = adSource; }
    public void setAd_flag_upload(int adFlagUpload) { this.adFlagUpload = adFlagUpload; }
    public void setAd_bid(String adBid) { this.adBid = adBid; }

    public boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    private File localFile() {
        String[] parts = ic.split("/");
        return new File(getDirPath(context) + parts[parts.length - 1]);
    }

    /** Records the local image as the slot's banner. */
    public void useLocal() {
        String record = localFile().getAbsolutePath() + "|" + url + "|" + name + "|" + adSource
                + "|" + adFlagUpload + "|" + adBid;
        PrefsHelper.putString(context, "ad_own_banner", "pos_" + pos, record);
    }

    /** Downloads the image off the calling thread; it is used once its MD5 is the expected one. */
    public void download(final String imageUrl, final String expectedMd5) {
        new Thread(() -> {
            File file = localFile();
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(imageUrl).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                if (!isValid(expectedMd5) || expectedMd5.equalsIgnoreCase(Md5Util.getMd5(file))) {
                    useLocal();
                } else {
                    file.delete();
                }
            } catch (Exception e) {
                file.delete();
            }
        }).start();
    }
}
