package com.sollevia.daclouddual.main.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtenor.service.task.ServiceTask;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.kxqp.gs.display.SharedPrefs;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheCheckHandler extends ServiceTask {
    private Context context;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean handleCommand(Intent intent, String action, int delayTime) {
        // Only the package-qualified check-cache action is handled; any other action returns false
        // for other handlers.
        if (TextUtils.equals(action, context.getPackageName() + ".ACTION_CHECK_CACHE")) {
            ThreadUtils.executeIo(new Runnable() {
                @Override
                public void run() {
                    SharedPrefs enUtils = SharedPrefs.create(context, "global_config");
                    // A stored 0 means no check has run yet.
                    long oldTime = enUtils.getLong("sp_key_check_cache_trim_time", 0L);
                    long newTime = System.currentTimeMillis();
                    // The first run only records a timestamp, so nothing is connected until a
                    // later check.
                    if (oldTime == 0) {
                        enUtils.putLong2("sp_key_check_cache_trim_time", newTime);
                        return;
                    }

                    // Elapsed seconds; 86400 is one day, e.g. 90000 seconds since the last run
                    // passes the check.
                    long duration = (newTime - oldTime) / 1000;
                    if (duration >= 1 * 24 * 60 * 60) {
                        // The timestamp is updated before connecting, so a failing connect still
                        // waits another day.
                        enUtils.putLong2("sp_key_check_cache_trim_time", newTime);
                        List<String> pkg = new ArrayList<String>(){{
                            add("com.tencent.mm");
                            add("com.sina.weibo");
                            add("com.tencent.mobileqq");
                            add("com.eg.android.AlipayGphone");
                        }};

                        for (String item : pkg) {
                            ServiceLocator.appService.connect(context, item);
                        }
                    }
                }
            });
            // Returning true means the action was handled, even though the work runs later on a
            // background thread.
            return true;
        }

        return false;
    }

    @Override
    public void detach() {
    }
}
