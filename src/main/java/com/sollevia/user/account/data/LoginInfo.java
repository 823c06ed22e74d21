/*
 * Holds an int and a VipInfo list in package-private fields with no accessors.
 */
package com.sollevia.user.account.data;

import java.util.ArrayList;

public class LoginInfo {
    int rid;
    ArrayList<VipInfo> vip;

}
