package com.sollevia.clouds.help;

import com.sollevia.clouds.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a shown app list into the order that is saved for it.
 */
public class AppListUtil {
    public static List<AppItem> toAppItems(ArrayList<AppInfo> apps) {
        List<AppItem> items = new ArrayList<>();
        for (AppInfo app : apps) {
            items.add(new AppItem(app.getGameId(), app.getAppPackageName(), app.isNew()));
        }
        return items;
    }
}
