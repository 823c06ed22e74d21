/*
 * Data holder for one setup row, carrying a key, resource ids or strings for icon and title, a
 * description resource id, and extra and note strings.
 */
package com.sollevia.daclouddual.main.setup.model;

import com.sollevia.res.R;

public class SetupItem {
    public String key;
    public int iconRes;//本地图标
    public int titleRes;//标题
    public String iconUrl;//网络图片地址
    public String title;//标题文本
    public String extra;
    public String note;
    public int descRes;//描述

    /**
     * Fills the URL, title, extra and note with empty strings, so the holders fall back to iconRes
     * and titleRes, and uses a fixed description resource.
     */
    public SetupItem(String key, int iconRes, int titleRes) {
        this(key, iconRes, titleRes, "", "", "", "", R.string.protect_your_private_file);
    }

    public SetupItem(String key, int iconRes, int titleRes, String iconUrl, String title, String extra, String note, int desc) {
        this.key = key;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.iconUrl = iconUrl;
        this.title = title;
        this.extra = extra;
        this.note = note;
        this.descRes = desc;
    }
}
