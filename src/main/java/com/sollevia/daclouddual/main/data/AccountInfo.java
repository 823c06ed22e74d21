/*
 * Holds an account's rid, user name and token; both state checks read only rid and userName, never
 * token.
 */
package com.sollevia.daclouddual.main.data;

import android.text.TextUtils;

public class AccountInfo {

    public int rid;
    public String userName;
    public String token;

    public AccountInfo() {

    }

    public AccountInfo(int rid, String userName) {
        this.rid = rid;
        this.userName = userName;
    }

    public boolean isLoggedIn() {
        return rid > 0 && !TextUtils.isEmpty(userName);
    }

    /**
     * Never true together with isLoggedIn: it needs a positive rid and an empty name, and rid 0
     * makes both checks false.
     */
    public boolean isOfflineUser() {
        return rid > 0 && TextUtils.isEmpty(userName);
    }

}
