/*
 * Process-wide holder for three int values, each starting at 0, reached through getInstance. Plain
 * getters and setters read and write them, and toString prints all three.
 */
package com.galtenor.kxqp.avds;

/**
 * 广告全局信息管理类
 */
public class AvdGlobalManager {
    private static AvdGlobalManager sAdGlobalManager;

    /**
     * The setters store any int with no range check.
     */
    private int subCon01 = 0;
    private int subCon02 = 0;
    private int subCon03 = 0;

    private AvdGlobalManager(){
    }

    @Override
    public String toString() {
        return "AdGlobalManager{" +
                "subCon01=" + subCon01 +
                ", subCon02=" + subCon02 +
                ", subCon03=" + subCon03 +
                '}';
    }

    public int getSubCon01() {
        return subCon01;
    }

    public void setSubCon01(int subCon01) {
        this.subCon01 = subCon01;
    }

    public int getSubCon02() {
        return subCon02;
    }

    public void setSubCon02(int subCon02) {
        this.subCon02 = subCon02;
    }

    public int getSubCon03() {
        return subCon03;
    }

    public void setSubCon03(int subCon03) {
        this.subCon03 = subCon03;
    }

    /**
     * The first caller creates the instance while holding the class lock. The second null check
     * inside the lock keeps two threads that both saw null from creating two instances.
     */
    public static AvdGlobalManager getInstance(){
        if(sAdGlobalManager == null){
            synchronized (AvdGlobalManager.class){
                if(sAdGlobalManager == null){
                    sAdGlobalManager = new AvdGlobalManager();
                }
            }
        }
        return sAdGlobalManager;
    }
}
