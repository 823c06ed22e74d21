package com.galtenor.kxqp;

/**
 * An activity icon: where it is downloaded from, where it is saved, and its state (3 = downloaded).
 */
public class ActivityIconInfo {
    public String url;
    public String iconPath;
    public int type;

    public ActivityIconInfo(String url) {
        this.url = url;
    }
}
