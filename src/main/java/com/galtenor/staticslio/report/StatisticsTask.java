package com.galtenor.staticslio.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galtenor.service.task.ServiceTask;
import com.galtenor.staticslio.StatisticsManager;

/**
 * 服务里的统计任务：每次服务收到命令后延时运行，一天一次上传活跃（基础信息），每次上传库里的事件
 */
public class StatisticsTask extends ServiceTask {

    private static final long ACTIVE_PERIOD = 24 * 60 * 60 * 1000L;
    private static final String KEY_ACTIVE_TIME = "active_upload_time";

    private final Callback callback;
    private final int delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            runTask();
        }
    };
    private Context context;

    private StatisticsTask(Callback callback, int delay) {
        this.callback = callback;
        this.delay = delay;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("statistics_task", Context.MODE_PRIVATE);
    }

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void prepare() {
        handler.removeCallbacks(run);
        handler.postDelayed(run, delay);
    }

    /**
     * 不处理任何命令，命令留给其它任务
     */
    @Override
    public boolean handleCommand(Intent intent, String action, int startId) {
        return false;
    }

    @Override
    public void detach() {
        handler.removeCallbacks(run);
    }

    private void runTask() {
        final StatisticsManager manager = StatisticsManager.getInstance(context, callback.managerClassName);
        if (manager == null) {
            return;
        }
        manager.postTask(manager.new AsyncTask2() {
            @Override
            protected void runTask() {
                if (System.currentTimeMillis() - prefs(context).getLong(KEY_ACTIVE_TIME, 0) >= ACTIVE_PERIOD) {
                    boolean sent = manager.upLoadBasicInfoStaticDataSyncImmediate(callback.productId, callback.channel,
                            19, false, callback.extraInfo, true);
                    callback.onUploadActive(context, sent);
                }
                callback.onCommonActionTime(context);
            }
        });
    }

    public static class Callback {
        private final String productId;
        private final String channel;
        private final String extraInfo;
        private final String managerClassName;

        public Callback(String productId, String channel, String extraInfo, String managerClassName) {
            this.productId = productId;
            this.channel = channel;
            this.extraInfo = extraInfo;
            this.managerClassName = managerClassName;
        }

        /**
         * 到了上传事件的时候：上传库里的事件
         */
        public void onCommonActionTime(Context context) {
            StatisticsManager manager = StatisticsManager.getInstance(context, managerClassName);
            if (manager != null) {
                manager.uploadStoredData();
            }
        }

        /**
         * 活跃已上传；服务器收下时记下时间，一天后再传
         */
        public void onUploadActive(Context context, boolean checkSent) {
            if (checkSent) {
                prefs(context).edit().putLong(KEY_ACTIVE_TIME, System.currentTimeMillis()).apply();
            }
        }
    }

    public static class Builder {
        private final Callback callback;
        private int delay;

        public Builder(Callback callback) {
            this.callback = callback;
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public StatisticsTask build() {
            return new StatisticsTask(callback, delay);
        }
    }
}
