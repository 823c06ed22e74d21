package com.sollevia.clouds.help;

import android.content.Context;

/**
 * 信息流事件统计：交给统计库（com.galtenor.staticslio）存库上报
 */
public class StatisticsHelper {
    private static final StatisticsHelper INSTANCE = new StatisticsHelper();

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param type 1 请求某位置的资讯，2 该位置有返回
     * @param pos  资讯广告位置
     */
    public static void reportStreamEvent(Context context, int type, int pos) {
        com.galtenor.staticslio.helper.StatisticsHelper.getInstance().newBuilder()
                .setName("stream").setType(type).setValue(pos).build().send(context);
    }
}
