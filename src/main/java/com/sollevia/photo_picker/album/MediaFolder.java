package com.sollevia.photo_picker.album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of media, e.g. one directory or "all"; the loader's threads add to it at once, so
 * the list is synchronized.
 */
public class MediaFolder {
    private final String name;
    private final List<MediaMeta> media = Collections.synchronizedList(new ArrayList<MediaMeta>());

    public MediaFolder(String name) {
        this.name = name;
    }

    public void addItem(MediaMeta item) {
        media.add(item);
    }

    public List<MediaMeta> getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }
}
