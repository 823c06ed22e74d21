package com.galtenor.kxqp.bitmap.photo_selector_tmp.bean;

/**
 * One picture of the device: its file and its size in pixels.
 */
public class ImageItem {
    public String path;
    public int width;
    public int height;
}
