package com.sollevia.daclouddual.main.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtenor.service.task.ServiceTask;
import com.sollevia.daclouddual.main.data.RegionReportResult;
import com.sollevia.daclouddual.main.pay.ItemCounter;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public class RegionCheckHandler extends ServiceTask {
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
        // Handles only the package-qualified check-region action; the work runs off the calling
        // thread.
        if (TextUtils.equals(action, context.getPackageName() + ".ACTION_CHECK_REGION")) {
            ThreadUtils.executeIo(new Runnable() {
                @Override
                public void run() {
                    refreshRegion();
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public void detach() {
    }

    private void refreshRegion() {
        RegionRepository enInstance = RegionRepository.getInstance();

        // A region already stored means nothing is fetched, pinged or reported.
        if (enInstance.loadRegion() == null) {
            // Order matters: fetch the list, ping every IP, then report the results to obtain a
            // region.
            RegionReportResult report = enInstance.reportPingResults(
                    enInstance.pingAllIps(enInstance.fetchRegionList(), null));
            // On an invalid report the result code is still posted when there is one, and nothing
            // is saved.
            if (!RegionReportResult.isValid(report)) {
                if (report != null) {
                    EventBus.getDefault().post(new ItemCounter(report.result));
                }
                return;
            }

            // The region is saved only after binding succeeds, so a failed bind is retried on the
            // next check.
            if (enInstance.bindRegion(report.region) != null) {
                enInstance.saveRegion(report.region);
            }
        }
    }
}
