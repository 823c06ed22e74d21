/*
 * Makes sure a region is bound before the engine step runs. A region already stored locally lets
 * the chain continue at once; otherwise the region list is fetched, pinged, reported, bound and
 * saved, starting on an IO thread. The ping callback makes the report and bind calls itself and
 * posts the outcome to the main thread. Only a valid report that binds continues the chain; every
 * other result hides the progress dialog and may show a toast.
 */
package com.sollevia.daclouddual.main.core.launch.step;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.data.AppRegion;
import com.sollevia.daclouddual.main.data.RegionPing;
import com.sollevia.daclouddual.main.data.RegionReportResult;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.switcher.LogUtil;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.util.List;

public class RegionStep extends LaunchStep {

    public RegionStep(Context context, LaunchController controller) {
        super(context, controller);
    }

    @Override
    public void execute() {
        // Progress is shown even when a stored region lets the chain continue at once. In
        // launchApp the following EngineStep replaces the message.
        controller.showProgress("查询绑定地区...");
        if (RegionRepository.getInstance().loadRegion() != null) {
            proceed();
        } else {
            queryRegionAsync();
        }
    }

    private void queryRegionAsync() {
        ThreadUtils.executeIo(() -> queryRegion());
    }

    private void queryRegion() {
        // The timestamps logged below measure each phase in turn: list fetch, pings, then report
        // and bind.
        long start = System.currentTimeMillis();
        LogUtil.logDebug("LaunchTestNew", "query region start time =" + start + " ms");

        RegionRepository repo = RegionRepository.getInstance();
        List<AppRegion> regions = repo.fetchRegionList();
        long endTime1 = System.currentTimeMillis();
        LogUtil.logDebug("LaunchTestNew", "1,after pull region list from server = " + (endTime1 - start) + " ms");
        repo.pingRegions(regions, new RegionRepository.PingCallback() {

            @Override
            public void onPingsReady(List<RegionPing> pings) {
                // An empty or null ping list skips reporting entirely and is handled as no region
                // found.
                if (pings != null && pings.size() > 0) {
                    long endTime2 = System.currentTimeMillis();
                    LogUtil.logDebug("LaunchTestNew", "2,after ping ips = " + (endTime2 - endTime1) + " ms");

                    // The assignment below works like this: a valid report whose bind returns null
                    // becomes null, and a valid report that binds is kept. An invalid report is
                    // kept as it is, so its result code and msg still reach onRegionReported.
                    RegionReportResult report = repo.reportPingResults(pings);
                    // The region is bound to the account before it is saved; a failed bind counts
                    // as no region found.
                    RegionReportResult result = RegionReportResult.isValid(report)
                            && repo.bindRegion(report.region) == null ? null : report;
                    long endTime3 = System.currentTimeMillis();
                    LogUtil.logDebug("LaunchTestNew", "3,after report ping result = " + (endTime3 - endTime2) + " ms");

                    LogUtil.logDebug("LaunchTestNew", "total time for query engine = " + (endTime3 - start) + " ms");
                    // Only a report that passed validation and binding is saved locally, so the
                    // next launch finds it in execute and skips this query.
                    if (RegionReportResult.isValid(result)) {
                        repo.saveRegion(result.region);
                    }
                    ThreadUtils.postMain(()->onRegionReported(result));
                } else {
                    ThreadUtils.postMain(()->onNoRegionFound());
                }
            }

            private void onRegionReported(RegionReportResult result) {
                // A null result gets a generic retry toast, and codes -2 and -3 end silently. Any
                // other invalid result shows the server's msg, or a fallback text when msg is
                // empty.
                if (!RegionReportResult.isValid(result)) {
                    Log.i("QueryMock", "query region error");
                    controller.hideProgress();
                    if (result == null) {
                        Toast.makeText(context, "未查询到绑定地区，请重试", Toast.LENGTH_SHORT).show();
                    } else if (result.result == -2 || result.result == -3) {
                        // no message for result codes -2 and -3
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "查询绑定地区出错，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Log.i("QueryMock", "query region " + result.region.toString());
                    proceed();
                }
            }

            // Reached when pinging yields no results; it shows the same toast as a null report,
            // and the chain stops.
            private void onNoRegionFound() {
                // region error
                controller.hideProgress();
                Toast.makeText(context, "未查询到绑定地区，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
