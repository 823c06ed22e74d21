/*
 * Holds a process-wide boolean switch that is fetched from a remote pay configuration and cached
 * in shared preferences. The singleton reads the saved value on construction, so isEnabled answers
 * without the network. When the network is available, pullSwitch runs syncSwitch synchronously on
 * the caller's thread. That call saves the new value and notifies listeners on the main thread
 * only when it changes. Listeners stay registered for the singleton's lifetime, since no method
 * here removes them.
 */
package com.sollevia.daclouddual.main.switcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.data.NoPayData;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.display.NetworkUtils;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

public class ViewSwitcher {
    private Context context ;
    private boolean enabled ;
    private String switchState = "false";
    private String switchValueCache = "" ;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ViewSwitcher instance  ;
    private final SharedPreferences preferences;
    private List<SwitchListener> listeners ;



    private ViewSwitcher(Context context){
        this.context = context ;
        this.enabled = false ;
        listeners = new ArrayList<>() ;
        // Multi-process mode lets the app's other processes see writes to the "switcher" file on
        // API 11 and later; older devices fall back to private mode.
        final int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        preferences =  this.context.getSharedPreferences("switcher" , mode);
        enabled = loadSavedSwitch() ;
    }

    public static ViewSwitcher getInstance(Context context){
        if (instance == null){
            synchronized (ViewSwitcher.class){
                if (instance == null){
                    // The application context is kept so the singleton holds no Activity; the
                    // given context is used only when none is returned.
                    Context appContext = context.getApplicationContext() ;
                    if (appContext == null){
                        appContext = context ;
                    }
                    instance = new ViewSwitcher(appContext) ;
                }
            }
        }
        return instance ;
    }

    private void syncSwitch(){
        Log.d("ViewSwitcher", String.format("ViewSwitcher/syncSwitch:thread(%s)" ,
                Thread.currentThread().getName()));

        // Up to three attempts, 100 ms apart. A null or unsuccessful response, a null body or
        // data, or an IOException each fall through to the next attempt; after the third failure,
        // enabled and the saved value stay unchanged.
        int tryCount = 3 ;
        while (tryCount > 0){
            final int appCha = ChannelUtils.getMainChannel(context);
            final int appSubCha = ChannelUtils.getSubChannel(context);
            final int versionCode = ChannelUtils.getVersionCode(context);
            final String deviceId = DeviceUtils.getDeviceIdentifier(context);

            try {
                // Blocking call with 15-second timeouts, built from the current channel,
                // sub-channel, version code and device identifier.
                Response<ResponseData<NoPayData>> response = ApiFactory.getInstance()
                        .createApi(context, 15000, 15000, "https://service.example/")
                        .getPayConfig( appCha, appSubCha , versionCode , deviceId).execute();
                if (response != null){
                    if (response.isSuccessful() && response.body() != null){
                        NoPayData data = response.body().data;
                        if (data != null) {
                            //解析返回的数据
                            this.switchState = data.nopay == 0 ? "true" : "false";
                            if (!TextUtils.isEmpty(this.switchState)) {
                                preferences.edit().putString("switcher", this.switchState).apply();
                                final boolean newValue = Boolean.valueOf(this.switchState);
                                Log.d("ViewSwitcher", String.format("ViewSwitcher/syncSwitch:thread(%s) mSwitch(%s) newValue(%s)" ,
                                        Thread.currentThread().getName() , this.enabled , newValue));
                                // The value is saved even when unchanged, but listeners hear only
                                // real changes.
                                if (newValue != this.enabled) {
                                    this.enabled = newValue;
                                    ThreadUtils.postMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyListeners();
                                        }
                                    });
                                }
                                // Returning here ends the retries once a response has been
                                // applied.
                                return ;
                            }
                        }

                    }
                }
            } catch (IOException e) {
                e.printStackTrace() ;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tryCount-- ;
        }



    }

    private void notifyListeners(){
        Iterator<SwitchListener> iterator = listeners.iterator() ;
        while (iterator.hasNext()){
            SwitchListener listener = iterator.next() ;
            if (listener != null){
                listener.onSwitchChanged();
            }else {
                // Null entries are pruned through the iterator itself, which avoids a concurrent
                // modification error.
                iterator.remove();
            }
        }
    }

    public synchronized void addListener(SwitchListener listener){
        if (listener != null){
            this.listeners.add(listener) ;
        }
    }

    public boolean loadSavedSwitch(){
        // The current switchState is the default, so a fresh install reads "false";
        // Boolean.valueOf yields true only for "true", ignoring case.
        switchState = preferences.getString("switcher" ,switchState);
        return Boolean.valueOf(switchState);
    }

    public void pullSwitch(){
        Log.d("ViewSwitcher", String.format("ViewSwitcher/pullSwitch:thread(%s)" , Thread.currentThread().getName()));



        if (NetworkUtils.isNetworkAvailable(context)){
            syncSwitch() ;
        }
    }


    //获取当前开关的状态
    public boolean isEnabled() {
        return enabled;
    }


    public interface SwitchListener{
        void onSwitchChanged() ;
    }
}
