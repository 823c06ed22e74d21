/*
 * Describes an engine endpoint and an optional update package, filled by Gson from the annotated
 * JSON keys and passed between components as a Parcelable. The parcel carries only ip, port, dir,
 * wanIP and tokenInfo, so version, versionCode, link and size are null after unparcelling. isValid
 * checks the four connection strings and isUpdate checks the four update strings, and each needs
 * all four non-empty.
 */
package com.sollevia.daclouddual.main.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class EngineInfo implements Parcelable {

    public static final String DEFAULT_APP_VERSION = "0";

    @SerializedName(value = "ip")
    public String ip;

    @SerializedName(value = "port")
    public String port;

    @SerializedName(value = "dir")
    public String dir;

    @SerializedName(value = "wanIp")
    public String wanIP;

    @SerializedName(value = "version")
    public String version;

    @SerializedName(value = "vercode")
    public String versionCode;

    @SerializedName(value = "link")
    public String link;

    @SerializedName(value = "size")
    // unit: Byte
    public String size;

    @SerializedName(value = "new_token")
    public TokenInfo tokenInfo;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one method without the
     * other shifts every later field.
     */
    protected EngineInfo(Parcel in) {
        ip = in.readString();
        port = in.readString();
        dir = in.readString();
        wanIP = in.readString();
        // The class loader lets the nested TokenInfo be rebuilt through its own CREATOR.
        tokenInfo = in.readParcelable(TokenInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(port);
        dest.writeString(dir);
        dest.writeString(wanIP);
        dest.writeParcelable(tokenInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EngineInfo> CREATOR = new Creator<EngineInfo>() {
        @Override
        public EngineInfo createFromParcel(Parcel in) {
            return new EngineInfo(in);
        }

        @Override
        public EngineInfo[] newArray(int size) {
            return new EngineInfo[size];
        }
    };

    /**
     * False if any of the four update strings is null or empty; for example, a missing link alone
     * makes it false even when version, versionCode and size are set.
     */
    public static boolean isUpdate(EngineInfo info) {
        return info != null
                && !TextUtils.isEmpty(info.version)
                && !TextUtils.isEmpty(info.versionCode)
                && !TextUtils.isEmpty(info.link)
                && !TextUtils.isEmpty(info.size);
    }

    public static boolean isValid(EngineInfo engineInfo) {
        return engineInfo != null
                && !TextUtils.isEmpty(engineInfo.ip)
                && !TextUtils.isEmpty(engineInfo.port)
                && !TextUtils.isEmpty(engineInfo.dir)
                && !TextUtils.isEmpty(engineInfo.wanIP);
    }
}
