package com.galtenor.staticslio.helper;

import android.content.Context;

import com.galtenor.staticslio.StaticDataContentProvider;
import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.util.LogUtil;

/**
 * 创建统计管理：给出统计库的 authority，开启调试地址与日志
 */
public class StatisticsFactory {

    private final Context context;

    private StatisticsFactory(Context context) {
        this.context = context;
    }

    /** Called while the application attaches too, when it has no application context yet. */
    public static StatisticsFactory get(Context context) {
        Context app = context.getApplicationContext();
        return new StatisticsFactory(app != null ? app : context);
    }

    /**
     * productId、packageName、channel 与 firstStart 是宿主的标识；库上传时自己从 context 读取这些信息
     */
    public StatisticsManager createManager(int productId, String packageName, String authority, String channel,
                                           int firstStart, boolean debugMode, boolean logEnabled) {
        StaticDataContentProvider.AUTHORITY = authority;
        LogUtil.setDebug(logEnabled);
        return StatisticsManager.create(context, debugMode);
    }
}
