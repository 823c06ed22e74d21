/*
 * Request body that holds a username and a password, both set by the constructor.
 */
package com.sollevia.user.account.data;

public class LoginBody {
    public String username;
    public String pwd;

    public LoginBody(String username, String pwd) {
        this.username = username;
        this.pwd = pwd;
    }
}
