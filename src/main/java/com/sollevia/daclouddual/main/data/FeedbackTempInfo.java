/*
 * Holds two contact numbers and content text as public strings.
 */
package com.sollevia.daclouddual.main.data;

/**
 * 意见反馈页面的临时数据模型，包含联系内容和客服问题
 */
public class FeedbackTempInfo {
    public String mPhoneNum;
    public String mQQNum;
    public String mContentStr;
}
