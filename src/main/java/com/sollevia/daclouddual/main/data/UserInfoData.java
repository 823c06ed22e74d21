/*
 * Holds one public string field for a phone number.
 */
package com.sollevia.daclouddual.main.data;

/**
 * 获取个人信息部分的数据模型
 */
public class UserInfoData {

    public String phoneNum;
}
