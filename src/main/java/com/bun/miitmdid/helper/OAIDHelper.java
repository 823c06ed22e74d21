/*
 * Reads the device OAID through MdidSdkHelper after loading its native library and initialising
 * its certificate. iniCert tries PEM text from three sources in order: the copy saved in
 * SharedPreferences, an asset named after the package, and a server response fetched with OkHttp.
 * Whichever text MdidSdkHelper.InitCert accepts from the asset or the server is written back to
 * the preferences. isCertInit records success for this instance, so later getOAID calls skip the
 * search, and the identifier reaches the IOAIDCallback from the SDK's listener.
 */
package com.bun.miitmdid.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.galtenor.kxqp.baseinterface.IOAIDCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OAIDHelper {

    private static final String TAG = "OAIDHelper";

    public static final String KEY_CERT_PEM = "key_cert_pem";
    public static final String SP_OAID_FILE = "oaid_file";
    /**
     * Base URL for the certificate request; when it is null, the server step is skipped.
     */
    public String CERT_URL;

    public OAIDHelper(String certUrl) {
        CERT_URL = certUrl;
    }

    /**
     * Set only by the result of InitCert; once it is true, iniCert does nothing more on this
     * instance.
     */
    private boolean isCertInit;

    public void getOAID(Context context, final IOAIDCallback oaidCallback) {
        // If the native library cannot be loaded, getOAID returns without ever calling the
        // callback.
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        iniCert(context);
        try {
            Log.d(TAG, "getOAID: context=" + context + ", " + oaidCallback);
            // The returned code is only logged; the callback is reached solely through onSupport,
            // so the caller hears nothing unless the SDK invokes the listener.
            int result = MdidSdkHelper.InitSdk(context, true, true, false, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    Log.d(TAG, "OnSupport: idSupplier=" + idSupplier.getOAID());
                    if (oaidCallback != null) {
                        // Passes true each time this listener runs, together with the OAID string
                        // exactly as the SDK returns it.
                        oaidCallback.onSupport(true, idSupplier.getOAID());
                    }
                }
            });
            Log.d(TAG, "getOAID: initSdk=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void iniCert(Context context) {
        if (!isCertInit) {
            SharedPreferences oaidPreference = context.getSharedPreferences(SP_OAID_FILE, Context.MODE_PRIVATE);
            String pemFromSp = oaidPreference.getString(KEY_CERT_PEM, "");
            if (!TextUtils.isEmpty(pemFromSp)) {
                isCertInit = MdidSdkHelper.InitCert(context, pemFromSp);
            }
            Log.d(TAG, "1iniCert: " + isCertInit + ", " + pemFromSp);
            if (!isCertInit) {
                // 从assets文件中获取pem
                String pemFromAssetFile = loadPemFromAssetFile(context, context.getPackageName().concat(".cert.pem"));
                // Skips the asset text when it equals the stored text, which already failed
                // InitCert above; an empty string from a missing asset is skipped as well.
                if (!TextUtils.equals(pemFromSp, pemFromAssetFile) && !TextUtils.isEmpty(pemFromAssetFile)) {
                    isCertInit = MdidSdkHelper.InitCert(context, pemFromAssetFile);
                    if (isCertInit) {
                        oaidPreference.edit().putString(KEY_CERT_PEM, pemFromAssetFile).apply();
                    }
                }
                if (!isCertInit) {
                    // 从网络请求获取pem
                    String certPem = getCertPemFromServer(context);
                    // The server text is compared with the asset text, not the stored one, and an
                    // empty or null response is skipped.
                    if (!TextUtils.equals(certPem, pemFromAssetFile) && !TextUtils.isEmpty(certPem)) {
                        isCertInit = MdidSdkHelper.InitCert(context, certPem);
                        if (isCertInit) {
                            oaidPreference.edit().putString(KEY_CERT_PEM, certPem).apply();
                        }
                    }
                }
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }
    }

    /**
     * Reads line by line and appends '\n' after each line, so any non-empty result ends with a
     * newline; on IOException it returns "", which iniCert treats as absent.
     */
    public String loadPemFromAssetFile(Context context, String pemName) {
        try {
            InputStream in = context.getAssets().open(pemName);
            // 直接将 Certificate File 转成 String，然后使用 MdidSdkHelper.InitCert(context,
            // certStr)进行初始化。
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String readLine = null;
            while ((readLine = bf.readLine()) != null) {
                sb.append(readLine);
                sb.append('\n');
            }
            Log.d(TAG, "loadPemFromAssetFile: " + sb.toString());
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    private String getCertPemFromServer(Context context) {
        if (CERT_URL == null) {
            return null;
        }
        // Appends "?pkg=" and the package name to CERT_URL as they are, with no encoding.
        String request = CERT_URL.concat("?").concat("pkg=").concat(context.getPackageName());
        String post = get(request);
        Log.d(TAG, "getCertPemFromServer: " + post + ", " + request);
        if (post != null) {
            try {
                // Expects a JSON object holding data.cert. A missing data object or a parse error
                // gives null, while a missing cert gives "" from optString; iniCert skips both as
                // empty.
                JSONObject jsonObject = new JSONObject(post);
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    return dataJson.optString("cert");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String get(String url) {
        // Builds a new client on every call with a 5 s connect and a 10 s read timeout;
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient.Builder().readTimeout(10000, TimeUnit.MILLISECONDS).connectTimeout(5000, TimeUnit.MILLISECONDS).build().
                newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status outside 200–299, a missing body or an IOException yields null instead of
            // an exception.
            if (response.code() < 200 || response.code() >= 300 || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
