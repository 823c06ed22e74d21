/*
 * Holds a phone number set by the constructor and an int position that starts at 1.
 */
package com.sollevia.user.account.data;

public class VerifyData {

    public VerifyData(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * 手机号
     */
    public String phoneNum;

    public int position = 1;
}
