/*
 * Ad download entry that round-trips through one JSON object. toString writes the inherited
 * DownloadInfo fields plus the ad fields, and parse fills this same instance from such a string
 * and returns it. A successful parse also keeps the raw string and the parsed object and stamps
 * source with 3. parse returns null for malformed input.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;

import com.galtenor.kxqp.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad download item kept as JSON; toString writes the keys parse reads (some differ from the field names).
 */
public class AdBaseBean extends DownloadInfo {
    public String gid;
    public String gfup;
    public String ppath1;
    public String gtype;
    public String gtime;
    public String gcid;
    public String patch;
    public String omd5;
    /** 新文件加密的MD5 */
    public String nmd5;
    /** 下载新文件（或新补丁）的MD5 */
    public String dmd5;
    public String flag;
    public String notifyTitle;
    public String notifyMsg;
    public String tm;
    public String adt;
    public String adp;
    public String getTime;
    public String promsg;
    public String proic;
    public String probabity;
    public String ownres;
    public String con;


    /**
     * Fields whose keys differ are name→gname, packageName→glib, downloadUrl→gpath, bytes→gsize,
     * icon→ppath, notifyTitle→notifytitle, notifyMsg→notifymsg and getTime→getime. JSONObject.put
     * with a null value leaves the key out, so a null String field comes back from parse as an
     * empty string.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gid", gid);
            jsonObject.put("gname", name);
            jsonObject.put("gfup", gfup);
            jsonObject.put("glib", packageName);
            jsonObject.put("gpath", downloadUrl);
            // Written as a number and read back with optLong, so a missing gsize parses as 0.
            jsonObject.put("gsize", bytes);
            jsonObject.put("ppath", icon);
            jsonObject.put("ppath1", ppath1);
            jsonObject.put("gtype", gtype);
            jsonObject.put("gtime", gtime);
            jsonObject.put("gcid", gcid);
            jsonObject.put("patch", patch);
            jsonObject.put("omd5", omd5);
            jsonObject.put("nmd5", nmd5);
            jsonObject.put("dmd5", dmd5);
            jsonObject.put("flag", flag);
            jsonObject.put("notifytitle", notifyTitle);
            jsonObject.put("notifymsg", notifyMsg);
            jsonObject.put("tm", tm);

            jsonObject.put("adt", adt);
            jsonObject.put("adp", adp);
            jsonObject.put("getime", getTime);
            jsonObject.put("promsg", promsg);
            jsonObject.put("proic", proic);
            jsonObject.put("probabity", probabity);
            jsonObject.put("ownres", ownres);
            jsonObject.put("con", con);

            jsonObject.put("pos", pos);

            // parse does not read source back; it sets 3 instead.
            jsonObject.put("source", source);
            jsonObject.put("downloadStatus", downloadStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Only the JSONObject constructor can throw here. On malformed input no field is changed and
     * null is returned. On success every listed field is overwritten, with missing keys becoming
     * an empty string or 0.
     */
    @Override
    public DownloadInfo parse(Context context, String ownJson) {
        try {
            JSONObject jsonObject = new JSONObject(ownJson);
            gid = jsonObject.optString("gid");
            gfup = jsonObject.optString("gfup");
            name = jsonObject.optString("gname");
            packageName = jsonObject.optString("glib");
            downloadUrl = jsonObject.optString("gpath");
            bytes = jsonObject.optLong("gsize");
            icon = jsonObject.optString("ppath");
            ppath1 = jsonObject.optString("ppath1");
            gtype = jsonObject.optString("gtype");
            gtime = jsonObject.optString("gtime");
            gcid = jsonObject.optString("gcid");
            patch = jsonObject.optString("patch");
            omd5 = jsonObject.optString("omd5");
            nmd5 = jsonObject.optString("nmd5");
            dmd5 = jsonObject.optString("dmd5");

            flag = jsonObject.optString("flag");
            notifyTitle = jsonObject.optString("notifytitle");
            notifyMsg = jsonObject.optString("notifymsg");
            tm = jsonObject.optString("tm");

            adt = jsonObject.optString("adt");
            adp = jsonObject.optString("adp");
            getTime = jsonObject.optString("getime");
            promsg = jsonObject.optString("promsg");
            proic = jsonObject.optString("proic");
            probabity = jsonObject.optString("probabity");
            ownres = jsonObject.optString("ownres");
            pos = jsonObject.optInt("pos");
            con = jsonObject.optString("con");
            downloadStatus = jsonObject.optInt("downloadStatus");

            source = 3;
            // Keeping the parsed object means keys that map to no field stay reachable through
            // data.
            this.ownJson = ownJson;
            this.data = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }
}
