/*
 * Three package-private strings with no accessors or constructor.
 */
package com.sollevia.user.account.data;

public class VipInfo {
    String id;
    String endTime;
    String time;
}
