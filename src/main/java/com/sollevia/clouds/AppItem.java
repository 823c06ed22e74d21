package com.sollevia.clouds;

/**
 * One slot of a saved app order: the entry's game id and package, and whether it is marked new.
 */
public class AppItem {
    public final String gameId;
    public final String packageName;
    public final boolean isNew;

    public AppItem(String gameId, String packageName, boolean isNew) {
        this.gameId = gameId;
        this.packageName = packageName;
        this.isNew = isNew;
    }
}
