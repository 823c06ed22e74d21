package com.sollevia.clouds;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own files: the root of game_res (configs, icons, jars).
 */
public class PathHelper {
    private static final PathHelper INSTANCE = new PathHelper();

    public static PathHelper getInstance() {
        return INSTANCE;
    }

    /** The app's files directory, ending with "/". */
    public String getBasePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
