/*
 * Holds login results: rid, token, account, password, region info and vip records.
 */
package com.sollevia.daclouddual.main.data;

import java.util.List;

/**
 * Login UserInfo data model
 */
public class LoginUserInfo {

    public int rid;
    public String token;
    public String account;
    public String password;
    public RegionInfo regInfo;
    public List<VipInfo> vip;

}
