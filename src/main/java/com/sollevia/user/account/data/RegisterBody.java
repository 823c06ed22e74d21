/*
 * Request body of three strings, username, password and rid, all set by the constructor in that
 * order.
 */
package com.sollevia.user.account.data;

public class RegisterBody {
    public String username;
    public String pwd;
    public String rid;

    public RegisterBody(String username, String pwd, String rid) {
        this.username = username;
        this.pwd = pwd;
        this.rid = rid;
    }
}
