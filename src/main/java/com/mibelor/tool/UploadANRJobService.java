/*
 * Runs the ANRManager upload of pending errors as a scheduled job on its own background-priority
 * thread.
 */
package com.mibelor.tool;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Process;
import android.util.Log;

public class UploadANRJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d("ANRHandler", String.format("UploadANRJobService/onStartJob:thread(%s)", Thread.currentThread().getName()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ANRManager manager = ANRManager.getInstance(getApplicationContext());
                manager.uploadPendingErrors();
                // false asks the scheduler not to reschedule after a finished run.
                jobFinished(params, false);
            }
        }).start();
        // true tells the scheduler that work goes on until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("ANRHandler", String.format("UploadANRJobService/onStopJob:thread(%s)", Thread.currentThread().getName()));
        // false means a stopped job is not rescheduled.
        return false;
    }
}
