/*
 * Handles region selection for the account. It fetches the server's region list, pings every IP in
 * it, groups the samples by region, and then either picks the fastest IP locally or sends the
 * measurements to the server, which returns the chosen region. pingRegions pings in parallel on IO
 * threads and reports through PingCallback once every distinct IP has its samples; pingAllIps
 * pings one IP after another on the caller's thread and reports progress through ProgressCallback.
 * The chosen Region is saved to the "SP_REGION_INFO" preferences and the server endpoint
 * RegionInfo to "USER_INFO", and getRegionUrl builds a base URL from the endpoint. The network
 * methods block on Retrofit execute calls, so callers need to run them off the main thread.
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.AppRegion;
import com.sollevia.daclouddual.main.data.Region;
import com.sollevia.daclouddual.main.data.RegionInfo;
import com.sollevia.daclouddual.main.data.RegionPing;
import com.sollevia.daclouddual.main.data.RegionReportResult;
import com.sollevia.daclouddual.main.data.RequestRegionList;
import com.sollevia.daclouddual.main.data.request.RequestBindRegion;
import com.sollevia.daclouddual.main.data.request.RequestRegionPingResult;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.switcher.LogUtil;
import com.sollevia.daclouddual.main.switcher.PingUtil;
import com.sollevia.daclouddual.main.switcher.UserPrefs;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public class RegionRepository {

    /**
     * Created lazily with double-checked locking in getInstance; volatile makes the fully built
     * object visible to other threads. It is also the monitor that pingEntry locks, which is the
     * same object that the synchronized pingRegions locks.
     */
    private static volatile RegionRepository instance;

    private Application application;

    /**
     * Captures MainApplication.instance once at construction; later calls use this stored
     * reference.
     */
    private RegionRepository() {
        application = MainApplication.instance;
    }

    public static RegionRepository getInstance() {
        if (instance == null) {
            synchronized (RegionRepository.class) {
                if (instance == null) {
                    instance = new RegionRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Groups each IP's samples under its region id and returns one RegionPing per region, holding
     * one IPPing per IP. IPs missing from ipRegionMap are dropped. SparseArray keeps its keys
     * sorted, so the list comes out in ascending regionId order: IPs in regions 7, 2 and 7 give
     * two entries, region 2 first, then region 7 with two IPPings.
     */
    private List<RegionPing> buildRegionPings(Map<String, AppRegion> ipRegionMap, Map<String, List<Integer>> ipPingMap) {
        SparseArray<List<RegionPing.IPPing>> dst = new SparseArray<>();
        List<RegionPing.IPPing> tmpIPPings;
        List<RegionPing.IPPing> tmpPings;
        for (Map.Entry<String, List<Integer>> entry : ipPingMap.entrySet()) {
            String ip = entry.getKey();
            RegionPing.IPPing IPPing = new RegionPing.IPPing(ip);
            IPPing.pingDelay = entry.getValue();

            AppRegion appRegion = ipRegionMap.get(ip);
            if (appRegion == null) {
                continue;
            }
            int regionId = appRegion.regionId;
            tmpPings = dst.get(regionId);
            if (tmpPings == null) {
                tmpPings = new ArrayList<>();
            }
            tmpPings.add(IPPing);
            // For an existing key this stores the same list again, because SparseArray.append
            // falls back to put when the key is not above the largest one; for a new key it
            // inserts the new list.
            dst.append(regionId, tmpPings);
        }
        ArrayList<RegionPing> dstRegions = new ArrayList<>();
        for (int idx = 0; idx < dst.size(); ++idx) {
            int key = dst.keyAt(idx);
            tmpIPPings = dst.get(key);
            RegionPing regionPing = new RegionPing(key);
            regionPing.pingList = tmpIPPings;
            dstRegions.add(regionPing);
        }
        return dstRegions;
    }

    /**
     * Runs on a worker thread, one call per IP. It takes 10 samples, then records them under the
     * singleton's lock. The call that brings this batch's ipPingMap to size builds the result and
     * fires the callback once.
     */
    private void pingEntry(Map.Entry<String, AppRegion> entry,
                           Map<String, List<Integer>> ipPingMap,
                           int size,
                           PingCallback callback,
                           Map<String, AppRegion> ipRegionMap) {
        long curTime = System.currentTimeMillis();
        String key = entry.getKey();
        List<Integer> pings = ipPingMap.get(key);
        if (pings == null) {
            pings = new ArrayList<>();
        }
        for (int idx = 0; idx < 10; ++idx) {
            // Each latency is rounded to the nearest int before it is stored, so 23.6 becomes 24.
            pings.add((int) Math.round(PingUtil.pingLatency(key)));
        }
        LogUtil.logDebug("LaunchTestNew", "ping ip :" + key + ", 10 times result = " + (System.currentTimeMillis() - curTime) + " ms");
        // Completion is judged by this batch's ipPingMap, so overlapping pingRegions runs do not
        // mix their counts.
        synchronized (instance) {
            ipPingMap.put(key, pings);
            // The callback runs on this worker thread while the singleton's monitor is still held,
            // so pingRegions and the recording step of every other batch wait until it returns.
            if (ipPingMap.size() == size) {
                List<RegionPing> results = buildRegionPings(ipRegionMap, ipPingMap);
                callback.onPingsReady(results);
            }
        }
    }

    /**
     * Binds the region to the current account's rid on the server and blocks with the 30000 values
     * passed to createApi. It returns the same Region object when the response succeeds with code
     * 1 or 2. It returns null for null input, an IOException, an HTTP error or any other code.
     */
    public Region bindRegion(Region info) {
        if (info == null) {
            return null;
        }
        Response<ResponseData> data = null;
        try {
            data = ApiFactory.getInstance()
                    .createApi(
                            application,
                            30000L,
                            30000L,
                            "https://api.appservice.example/"
                    )
                    .bindRegion(new RequestBindRegion(info.regionId, AccountManager.getInstance().getAccount().rid))
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Region result = null;
        if (data != null
                && data.isSuccessful()) {
            ResponseData responseData = data.body();
            if (responseData != null
                    && (responseData.code == 1 || responseData.code == 2)) {
                result = info;
            }
        }
        return result;
    }

    /**
     * Returns a Region carrying the given regionId and, as pingIP, the IP with the lowest average
     * delay. IPs without samples (average -1) are skipped, and ties keep the first IP seen, so
     * averages 30.0, 25.5 and 25.5 pick the second IP. If no IP has samples, pingIP keeps the
     * Region default. The result is null only for null input.
     */
    public Region pickBestRegion(RegionPing regionPings) {
        if (regionPings == null) {
            return null;
        }
        Region region = new Region();
        region.regionId = regionPings.regionId;

        List<RegionPing.IPPing> pings = regionPings.pingList;
        // Holds the lowest average found so far; starting at Float.MAX_VALUE makes the first
        // sampled IP always win.
        float maxSize = Float.MAX_VALUE;
        float avg;
        String pingIp = null;
        for (RegionPing.IPPing ping : pings) {
            avg = averageDelay(ping.pingDelay);
            if (avg == -1) {
                continue;
            }
            if (avg < maxSize) {
                maxSize = avg;
                pingIp = ping.ip;
            }
        }
        if (pingIp != null) {
            region.pingIP = pingIp;
        }
        return region;
    }

    public interface PingCallback {
        /**
         * 回调
         */
        void onPingsReady(List<RegionPing> ips);
    }

    public interface ProgressCallback {
        /**
         * 客户端单区域测速进度
         */
        void onProgress(int progress, int total);
    }

    /**
     * A single region needs no server: its best IP is picked locally and the result is 0. For more
     * regions the whole list is posted, and the response maps to 0 with the server's region when
     * Region.isValid accepts it, -2 for code 3, -3 for code 4, and -1 otherwise, including when no
     * response arrives. Null or empty input returns null.
     */
    public RegionReportResult reportPingResults(List<RegionPing> p) {
        if (p == null || p.size() == 0) {
            return null;
        }

        if (p.size() == 1) {
            //只有一个区域
            Region region = pickBestRegion(p.get(0));
            return new RegionReportResult(0, region);
        }
        Response<ResponseData<Region>> data = null;
        try {
            data = ApiFactory.getInstance()
                    .createApi(
                            application,
                            30000L,
                            30000L,
                            "https://api.appservice.example/"
                    )
                    .firstSetRegion(new RequestRegionPingResult(p))
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result starts as failure (-1, no region), so any path not matched below returns -1.
        // The message is copied only from a successful response whose msg is non-empty.
        RegionReportResult result = new RegionReportResult(-1, null);
        ResponseData<Region> responseData = null;
        if (data != null && data.isSuccessful()) {
            responseData = data.body();
            if (responseData != null && !TextUtils.isEmpty(responseData.msg)) {
                result.msg = responseData.msg;
            }
        }
        // The order of checks matters: a valid region is tested before codes 3 and 4, so a
        // response that has both returns 0.
        if (data == null) {
            result.result = -1;
        } else if (responseData != null && Region.isValid((Region) responseData.data)) {
            result.result = 0;
            result.region = (Region) responseData.data;
            return result;
        } else if (responseData != null && responseData.code == 3) {
            result.result = -2;
        } else if (responseData != null && responseData.code == 4) {
            result.result = -3;
        } else {
            return result;
        }
        result.region = null;

        return result;
    }

    /**
     * A null info stores the defaults of a new RegionInfo and overwrites the saved endpoint.
     * saveRegion uses the same key names but a different preferences file, so the two do not
     * overwrite each other; getRegionInfo reads these values back.
     */
    public void saveRegionInfo(RegionInfo info) {
        if (info == null) {
            info = new RegionInfo();
        }
        SharedPreferences sp = application.getSharedPreferences(
                "USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.putInt(sp, "KEY_REGION_ID", info.regid);
        prefs.putEncryptedString(sp, "KEY_REGION_IP", info.domain);
        prefs.putEncryptedString(sp, "KEY_REGION_PORT", info.port);
    }

    /**
     * A sequential version of pingRegions. It makes ten rounds over all distinct IPs on the
     * calling thread, taking one sample per IP per round, and returns the grouped result directly.
     * An IP listed in several regions maps to the last of them. Null or empty input returns null.
     */
    public List<RegionPing> pingAllIps(List<AppRegion> regions, ProgressCallback callback) {
        if (regions == null || regions.size() == 0) {
            return null;
        }
        Map<String, AppRegion> dst = new HashMap<>();
        for (AppRegion a : regions) {
            for (String ip : a.ipList) {
                dst.put(ip, a);
            }
        }
        double delay;
        List<Integer> tmp;
        Map<String, List<Integer>> ipPingMap = new HashMap<>();
        int progress = 0;
        // The entry count is the number of distinct IPs, so 3 IPs report progress from 1/30 up to
        // 30/30; progress advances only when a callback is given.
        int total = dst.entrySet().size() * 10;
        for (int i = 0; i < 10; ++i) {
            for (Map.Entry<String, AppRegion> entry : dst.entrySet()) {
                String key = entry.getKey();
                delay = PingUtil.pingLatency(key);
                tmp = ipPingMap.get(key);
                if (tmp == null) {
                    tmp = new ArrayList<>();
                }
                tmp.add((int) Math.round(delay));
                ipPingMap.put(key, tmp);
                if (callback != null) {
                    ++progress;
                    callback.onProgress(progress, total);
                }
            }
        }
        return buildRegionPings(dst, ipPingMap);
    }

    /**
     * ping 每个区域的每个ip
     */
    public synchronized void pingRegions(List<AppRegion> regions, PingCallback callback) {
        if (regions == null || regions.size() == 0) {
            // With empty input the callback gets null at once, on the caller's thread, unlike the
            // normal path.
            callback.onPingsReady(null);
            return;
        }
        Map<String, AppRegion> ipRegionMap = new HashMap<>();
        for (AppRegion r : regions) {
            for (String ip : r.ipList) {
                ipRegionMap.put(ip, r);
            }
        }
        // Counts distinct IPs, since duplicates collapse in the map; pingEntry compares the number
        // of recorded IPs against this to detect the last one.
        final int size = ipRegionMap.size();
        Map<String, List<Integer>> ipPingMap = new HashMap<>();
        LogUtil.logDebug("LaunchTestNew", "ipList size = " + size);
        for (Map.Entry<String, AppRegion> entry : ipRegionMap.entrySet()) {
            // Schedules one IO task per IP and returns straight away; the callback later runs on
            // whichever worker records the last IP.
            ThreadUtils.executeIo(() -> pingEntry(entry, ipPingMap, size, callback, ipRegionMap));
        }
    }

    /**
     * Arithmetic mean of the samples, or -1 for null or empty input: [20, 30, 45] sums to the int
     * 95 and gives about 31.67.
     */
    public float averageDelay(List<Integer> delays) {
        if (delays == null || delays.size() == 0) {
            return -1f;
        }
        int total = 0;
        float result;
        for (Integer delay : delays) {
            total += delay;
        }
        result = total / (float) delays.size();
        return result;
    }

    /**
     * Reads back what saveRegionInfo wrote. It always returns a RegionInfo, filled with whatever
     * UserPrefs returns for keys that are missing.
     */
    public RegionInfo getRegionInfo() {
        SharedPreferences sp = application.getSharedPreferences(
                "USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        RegionInfo info = new RegionInfo();
        info.regid = prefs.getInt(sp, "KEY_REGION_ID");
        info.domain = prefs.getEncryptedString(sp, "KEY_REGION_IP");
        info.port = prefs.getEncryptedString(sp, "KEY_REGION_PORT");
        return info;
    }

    public void saveRegion(Region region) {
        // Null is ignored, so the region saved earlier stays in place.
        if (region == null) {
            return;
        }
        SharedPreferences sp = application.getSharedPreferences(
                        "SP_REGION_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.putInt(sp, "KEY_REGION_ID", region.regionId);
        prefs.putEncryptedString(sp, "KEY_REGION_IP", region.pingIP);
        prefs.putStringSet2(sp, "KEY_REGION_IP_LIST", region.otherIP);
    }

    /**
     * Returns host:port/ from the saved RegionInfo when it is valid, and the fixed fallback address
     * otherwise (both through the app.server setting, ApiFactory.serverUrl); the trailing "/" makes
     * it usable as a Retrofit base URL.
     */
    public String getRegionUrl() {
        RegionInfo info = getRegionInfo();
        if (RegionInfo.isValid(info)) {
            return ApiFactory.serverUrl(info.domain + ":" + info.port + "/");
        }

        return ApiFactory.serverUrl("http://10.0.0.4:18086/");
    }

    /**
     * Rebuilds the region that saveRegion stored. It returns null when the id is not positive or
     * the IP is empty, which is the state clearRegion leaves behind.
     */
    public Region loadRegion() {
        SharedPreferences sp = application.getSharedPreferences(
                "SP_REGION_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        int regionId = prefs.getInt(sp, "KEY_REGION_ID");
        String ip = prefs.getEncryptedString(sp, "KEY_REGION_IP");
        Set<String> ipList = prefs.getStringSet(sp, "KEY_REGION_IP_LIST");
        if (regionId <= 0 || TextUtils.isEmpty(ip)) {
            return null;
        }
        Region region = new Region();
        region.regionId = regionId;
        region.pingIP = ip;
        region.otherIP = ipList;
        return region;
    }

    /**
     * Uses shorter 3000 values for createApi than the other calls. It returns the body's data
     * list, which may itself be null, or null when the call threw or returned no body.
     */
    public List<AppRegion> fetchRegionList() {
        Response<ResponseData<List<AppRegion>>> response = null;
        try {
            Log.v("RegionRepository", new RequestRegionList().toString());
            response = ApiFactory
                    .getInstance()
                    .createApi(
                            application,
                            3000L,
                            3000L,
                            "https://api.appservice.example/"
                    )
                    .getRegionList(new RequestRegionList())
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v("RegionRepository", response == null ? "is responseData == null" : "is responseData != null ");
        ResponseData<List<AppRegion>> data = null;
        if (response != null && response.body() != null) {
            data = response.body();
            Log.v("RegionRepository", "" + (data.data == null ? 0 : data.data.size()));
            return data.data;
        }
        return null;
    }

    /**
     * Writes the values that loadRegion treats as empty: id 0, an empty IP and an empty IP set.
     */
    public void clearRegion() {
        SharedPreferences sp = application.getSharedPreferences(
                "SP_REGION_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.putInt(sp, "KEY_REGION_ID", 0);
        prefs.putEncryptedString(sp, "KEY_REGION_IP", "");
        prefs.putStringSet2(sp, "KEY_REGION_IP_LIST", new HashSet<>());
    }
}
