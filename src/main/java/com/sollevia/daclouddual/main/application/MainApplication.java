/*
 * Application class that runs a DefaultAppInitializer only in the main process, which it
 * identifies by a process name equal to the package name. Other processes get no delegate and skip
 * all delegate work. The delegate is chosen and its init called in attachBaseContext, before
 * onCreate. onCreate then runs the delegate's onCreate and initAsync and registers the report and
 * new-version receivers. LogUtil.init runs in every process.
 */
package com.sollevia.daclouddual.main.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.galtenor.kxqp.ReportReceiver;
import com.galtenor.kxqp.broadcast.HaveNewVersionReceiver;
import com.sollevia.daclouddual.main.initializer.AppInitializer;
import com.sollevia.daclouddual.main.initializer.DefaultAppInitializer;
import com.sollevia.daclouddual.main.switcher.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MainApplication extends Application {

    public static Application instance;
    private String processName;
    private AppInitializer delegate;

    /**
     * Returns a delegate only when the name is non-empty and exactly equals the package name. A
     * process named with a suffix such as "pkg:remote" differs from "pkg" and gets null.
     */
    private AppInitializer createDelegate(Context base, String processName){
        if (!TextUtils.isEmpty(processName)){
            if (processName.equals(base.getPackageName())){
                return new DefaultAppInitializer(instance);
            }
            return null;
        }
        return null;
    }

    /**
     * Reads the process name from the system (API 28+) or /proc/<pid>/cmdline; any read failure, including an empty file
     * making readLine return null, yields null.
     */
    private String readProcessName() {
        // From API 28 the platform reports the name directly, so the /proc file is read only on
        // older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            File sFile = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(sFile));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // 只在主进程中创建初始化代理
        processName = readProcessName();
        delegate = createDelegate(base, processName);

        // The delegate is null outside the main process, so each later use checks it first.
        if (delegate != null){
            delegate.init(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null){
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = (Application) getApplicationContext();

        // The receivers are registered only together with the delegate, so secondary processes
        // never register them.
        if (delegate != null){
            delegate.onCreate();
            delegate.initAsync(this);
            ReportReceiver.getInstance().register(this);
            new HaveNewVersionReceiver(this);
        }

        LogUtil.init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
