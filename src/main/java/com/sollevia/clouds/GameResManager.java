package com.sollevia.clouds;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.mibelor.masteraid.common.PrefsHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's game resources under game_res/3rd: the app lists (config/app_list[uid].config, one
 * glist tag an app), their icons and jars. Edits rewrite the list file in place.
 */
public class GameResManager {
    private static final String TAG = "GameResManager";
    private static final GameResManager INSTANCE = new GameResManager();
    private Context context;

    public static GameResManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The root of game_res, ending with "/"; the 64-bit companion's lists live in their own root. */
    public String getRootPath(boolean arm64) {
        String base = VipUtil.getBasePath(context);
        return arm64 ? base + "arm64/" : base;
    }

    public String getConfigRootPath() {
        return getRootPath(false);
    }

    public String getIconRootPath() {
        return getRootPath(false);
    }

    private String listFile(int uid, boolean arm64) {
        return getRootPath(arm64) + "game_res/3rd/config/app_list" + (uid > 0 ? uid : "") + ".config";
    }

    /** Records the installed version (gver) of an app the list names. */
    public void updateInstalledApp(String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            Map<String, String> values = new LinkedHashMap<>();
            values.put("gver", String.valueOf(info.versionCode));
            edit(listFile(0, false), null, packageName, values, false);
        } catch (Exception e) {
            Log.e(TAG, "updateInstalledApp: " + packageName + " " + e);
        }
    }

    public void removeGame(String gameId, String packageName) {
        edit(listFile(0, false), gameId, packageName, null, true);
    }

    public void setDownloadStatus(String gameId, int status, String savePath) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("dstatus", String.valueOf(status));
        if (savePath != null) {
            values.put("savepath", savePath);
        }
        edit(listFile(0, false), gameId, null, values, false);
    }

    public void updateGameInfo(String gameId, String gameLib, Map<String, String> values, int uid, boolean arm64) {
        edit(listFile(uid, arm64), gameId, gameLib, values, false);
    }

    /** Whether the clone of packageName in space uid runs in safe mode. */
    public boolean isSafe(Context context, String packageName, int uid) {
        return PrefsHelper.getBoolean(context, "app_safe", packageName + "_" + uid, false);
    }

    /**
     * Saves the order of a list as the priority string the list loader sorts by:
     * "gameId:package:new" per app, joined with ";".
     */
    public void saveAppList(List<AppItem> items, int type) {
        StringBuilder priority = new StringBuilder();
        for (AppItem item : items) {
            priority.append(item.gameId).append(':').append(item.packageName).append(':')
                    .append(item.isNew ? "1" : "0").append(';');
        }
        context.getSharedPreferences("shortcutinfo", 0).edit()
                .putString("pref_key_shortcut_game_list_priority", priority.toString()).commit();
    }

    /**
     * Rewrites the glist tags of file that match gameId and gameLib (a null one matches any):
     * puts values into them, or removes them.
     */
    private synchronized void edit(String file, String gameId, String gameLib, Map<String, String> values, boolean remove) {
        File f = new File(file);
        if (!f.exists()) {
            return;
        }
        String root = "config";
        List<Map<String, String>> entries = new ArrayList<>();
        try (InputStream in = new FileInputStream(f)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 1) {
                    root = parser.getName();
                } else if ("glist".equalsIgnoreCase(parser.getName())) {
                    Map<String, String> entry = new LinkedHashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        entry.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    entries.add(entry);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "edit: cannot read " + file + " " + e);
            return;
        }
        boolean changed = false;
        for (Iterator<Map<String, String>> it = entries.iterator(); it.hasNext(); ) {
            Map<String, String> entry = it.next();
            if ((gameId != null && !gameId.equals(entry.get("gid")))
                    || (gameLib != null && !TextUtils.equals(gameLib, entry.get("glib")))) {
                continue;
            }
            if (remove) {
                it.remove();
            } else {
                entry.putAll(values);
            }
            changed = true;
        }
        if (!changed) {
            return;
        }
        try (OutputStream out = new FileOutputStream(f)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, root);
            for (Map<String, String> entry : entries) {
                serializer.startTag(null, "glist");
                for (Map.Entry<String, String> attr : entry.entrySet()) {
                    serializer.attribute(null, attr.getKey(), attr.getValue());
                }
                serializer.endTag(null, "glist");
            }
            serializer.endTag(null, root);
            serializer.endDocument();
        } catch (Exception e) {
            Log.e(TAG, "edit: cannot write " + file + " " + e);
        }
    }
}
