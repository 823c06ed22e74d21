/*
 * Result holder with a numeric flag and a message string.
 */
package com.sollevia.user.account.data;

public class LoginResultBean {
    public int flag;
    public String msg;
}
