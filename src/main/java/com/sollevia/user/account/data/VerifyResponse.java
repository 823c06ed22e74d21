/*
 * Response holder with status, flag, an error message and a code string.
 */
package com.sollevia.user.account.data;

public class VerifyResponse {
    public int status;
    public String errMsg;
    public String code;
    public int flag;
}
