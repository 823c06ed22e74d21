/*
 * The constructor maps phone to rid, psw to pwd and code to vcode, so the field names differ from
 * the parameters.
 */
package com.sollevia.user.account.data;

public class WriteOffRequestData {
    public String rid;
    public String pwd;
    public String vcode;

    public WriteOffRequestData(String phone, String psw, String code) {
        this.rid = phone;
        this.pwd = psw;
        this.vcode = code;
    }
}
