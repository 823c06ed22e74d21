/*
 * Holds a token and its expiry time as strings and passes them between components as a Parcelable.
 */
package com.sollevia.daclouddual.main.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TokenInfo implements Parcelable {

    public String token;

    public String expireTime;

    /**
     * Reads token and then expireTime, the same order writeToParcel writes them.
     */
    protected TokenInfo(Parcel in) {
        token = in.readString();
        expireTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(expireTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TokenInfo> CREATOR = new Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel in) {
            return new TokenInfo(in);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return new TokenInfo[size];
        }
    };

    /**
     * Leaves both fields null.
     */
    public TokenInfo() {
    }

    public TokenInfo(String token, String expireTime) {
        this.token = token;
        this.expireTime = expireTime;
    }

    /**
     * Checks only the token, so a null or empty expireTime still passes.
     */
    public static boolean isValid(TokenInfo tokenInfo) {
        return tokenInfo != null && !TextUtils.isEmpty(tokenInfo.token);
    }
}
