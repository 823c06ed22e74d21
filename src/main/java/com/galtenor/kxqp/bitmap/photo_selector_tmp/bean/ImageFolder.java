package com.galtenor.kxqp.bitmap.photo_selector_tmp.bean;

import java.util.ArrayList;

/**
 * A folder of pictures: its name and its pictures, newest first.
 */
public class ImageFolder {
    public String name;
    public String path;
    public ArrayList<ImageItem> images = new ArrayList<>();
}
