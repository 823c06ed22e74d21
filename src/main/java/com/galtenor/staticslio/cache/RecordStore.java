/*
 * Stores AdvCtrlBean records through the app's ContentResolver at the URI from buildUri().
 * insertAll writes one row per map value, getRecordMap reads all rows back into a map keyed by
 * "statId,appId", and deleteAll clears every row.
 */
package com.galtenor.staticslio.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.galtenor.staticslio.dao.GenericDaoSupport;
import com.galtenor.staticslio.util.LogUtil;
import com.galtenor.staticslio.model.AdvCtrlBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 持久化存储操作
 */
public class RecordStore extends GenericDaoSupport<AdvCtrlBean> {

    public RecordStore(Context context) {
        super(context);
    }

    /**
     * Only the map's values are stored, each converted by putValues. The URI of the last insert is
     * returned, or null for an empty map; the first exception stops the remaining inserts and is
     * logged.
     */
    public Uri insertAll(Map<String, AdvCtrlBean> recordMap) {
        Uri insertUri = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            Set<String> keySet = recordMap.keySet();
            Iterator<String> iterable = keySet.iterator();
            while (iterable.hasNext()) {
                String key = iterable.next();
                ContentValues contentValues = new ContentValues();
                putValues(recordMap.get(key), contentValues);
                insertUri = resolver.insert(buildUri(), contentValues);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return insertUri;
    }

    public Map<String, AdvCtrlBean> getRecordMap() {
        Map<String, AdvCtrlBean> recordMap = new HashMap<>();
        List<AdvCtrlBean> records = findAll();
        if (records != null && records.size() > 0) {
            for (AdvCtrlBean record : records) {
                StringBuilder sb = new StringBuilder();
                // The key joins statId and appId, e.g. statId 7 and appId 12 give "7,12". Two
                // records sharing both values keep the later one.
                sb.append(record.getStatId()).append(",").append(record.getAppId());
                recordMap.put(String.valueOf(sb), record);
            }
            return recordMap;
        }
        // When there are no records the method returns null, not an empty map.
        return null;
    }

    public int deleteAll(){
        int count = 0;
        try{
            ContentResolver resolver = context.getContentResolver();
            // A null selection deletes every row at the URI. The method returns 0 if the delete
            // throws.
            count = resolver.delete(buildUri(), null, null);
        }catch (Exception e){
            LogUtil.logException(e);
        }
        return count;
    }
}
