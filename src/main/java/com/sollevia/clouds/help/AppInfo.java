package com.sollevia.clouds.help;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One app of the app lists (an entry of app_list*.config): its package, the clone space (uid), its
 * icon (file and bitmap), and the config's attributes of the entry.
 */
public class AppInfo {
    private String appPackageName;
    private int uid;
    private String appIconPath;
    private Bitmap icon;
    private String appName;
    private String path;
    private String flag;
    private String gameType;
    private String gameId;
    private long sid;
    private String adt;
    private String adp;
    private String getime;
    private String promsg;
    private String proic;
    private int cid;
    private int playTime;
    private int downloadStatus;
    private int appSize;
    private int downloadProgress;
    private boolean forceUpdate;
    private boolean importFromSdCard;
    private boolean inAssistant;
    private boolean arm64;
    private boolean safe;
    private boolean isNew;
    private boolean running;
    private String probabity;
    private String tm;
    private String notifymsg;
    private String notifytitle;
    private String dmd5;
    private String nmd5;
    private String omd5;
    private String patch;
    private String url;
    private String belongFfhPkg;
    /** The entry's second icon (ppath1). */
    public String iconPath1;
    /** Unread message count of this app in its clone space. */
    public int count;
    /** Whether the clone starts with the engine's plugin. */
    public boolean withPlugin;

    public AppInfo(String appPackageName, int uid, String appIconPath) {
        this.appPackageName = appPackageName;
        this.uid = uid;
        this.appIconPath = appIconPath;
    }

    /** An entry as the config holds it: glib, gname, icon, ppath, savepath, flag, gtype, gid, gsid. */
    public AppInfo(Context context, String appPackageName, String appName, Bitmap icon, String appIconPath,
                   String path, String flag, String gameType, String gameId, long sid) {
        this(appPackageName, 0, appIconPath);
        this.appName = appName;
        this.icon = icon;
        this.path = path;
        this.flag = flag;
        this.gameType = gameType;
        this.gameId = gameId;
        this.sid = sid;
    }

    /** The same with the promotion attributes adt, adp, getime, promsg and proic. */
    public AppInfo(Context context, String appPackageName, String appName, Bitmap icon, String appIconPath,
                   String path, String flag, String gameType, String gameId, long sid,
                   String adt, String adp, String getime, String promsg, String proic) {
        this(context, appPackageName, appName, icon, appIconPath, path, flag, gameType, gameId, sid);
        this.adt = adt;
        this.adp = adp;
        this.getime = getime;
        this.promsg = promsg;
        this.proic = proic;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAppIconPath() {
        return appIconPath;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGameId() {
        return gameId;
    }

    public String getAdt() {
        return adt;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isImportFromSdCard() {
        return importFromSdCard;
    }

    public void setImportFromSdCard(boolean importFromSdCard) {
        this.importFromSdCard = importFromSdCard;
    }

    public boolean isInAssistant() {
        return inAssistant;
    }

    public void setInAssistant(boolean inAssistant) {
        this.inAssistant = inAssistant;
    }

    public boolean isArm64() {
        return arm64;
    }

    public void setArm64(boolean arm64) {
        this.arm64 = arm64;
    }

    public boolean getSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setProbabity(String probabity) {
        this.probabity = probabity;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setNotifymsg(String notifymsg) {
        this.notifymsg = notifymsg;
    }

    public void setNotifytitle(String notifytitle) {
        this.notifytitle = notifytitle;
    }

    public void setDmd5(String dmd5) {
        this.dmd5 = dmd5;
    }

    public void setNmd5(String nmd5) {
        this.nmd5 = nmd5;
    }

    public void setOmd5(String omd5) {
        this.omd5 = omd5;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBelongFfhPkg() {
        return belongFfhPkg;
    }

    public void setBelongFfhPkg(String belongFfhPkg) {
        this.belongFfhPkg = belongFfhPkg;
    }

    @Override
    public String toString() {
        return "AppInfo{" + appPackageName + ", uid=" + uid + ", gid=" + gameId + ", gtype=" + gameType
                + ", dstatus=" + downloadStatus + ", path=" + path + "}";
    }
}
