/*
 * Holds one mutable counter, tryCount, which starts at zero.
 */
package com.galtenor.kxqp.stream.bean;

/**
 * 今日头条新闻尝试次数保存类
 */
public class JrttNewsTryBean{
    public int tryCount; //今日头条进入流界面尝试次数
}
