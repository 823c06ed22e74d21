package com.galtenor.kxqp.splash;

import android.content.Context;

import com.galtenor.kxqp.util.JsonParamsBuilder;
import com.mibelor.masteraid.common.StatisticsManager;

import java.util.Map;

/**
 * 开屏页的进程内状态：开屏是否在前台，开屏结束后要执行的任务（如打开应用），以及开屏广告结果的上报。
 */
public class SplashTask {
    private static final SplashTask INSTANCE = new SplashTask();
    private volatile boolean splashActive;
    private Task currentTask;

    /** 开屏结束后执行的任务 */
    public interface Task {
        void execute();
    }

    public static SplashTask getInstance() {
        return INSTANCE;
    }

    public boolean isSplashActive() {
        return splashActive;
    }

    public void setSplashActive(boolean active) {
        splashActive = active;
    }

    public Task getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(Task task) {
        currentTask = task;
    }

    /** 上报单个开屏广告的结果（1001 成功、1002 失败、1004 展示、1005 点击……） */
    public void dispatchAdResult(Context context, int adState, Map<String, Object> map, int position, boolean parallel) {
        StatisticsManager.getInstance().newBuilder().setDescription("splash")
                .setEventId(adState).setSource(position)
                .setParams(JsonParamsBuilder.getInstance().newParams()
                        .put("adPlat", map == null ? null : map.get("adPlat"))
                        .put("adId", map == null ? null : map.get("adId"))
                        .put("parallel", parallel).build())
                .report(context);
    }
}
