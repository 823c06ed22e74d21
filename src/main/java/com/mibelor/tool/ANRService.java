/*
 * Handles ANR intents one at a time on the IntentService worker thread. A non-empty key_upload_url
 * extra first updates the ANRManager upload URL. Then action.anr.happened turns the serialized
 * ANRError into a saved record, and action.anr.check.file uploads pending errors.
 */
package com.mibelor.tool;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class ANRService extends IntentService{

    public ANRService(){
        super("ANRService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ANRHandler", String.format("ANRService/onCreate:thread(%s)", Thread.currentThread().getName()));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty action is ignored, and the upload URL extra is then not
        // applied either.
        if(intent == null){
            return;
        }

        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }

        String uploadUrl = intent.getStringExtra("key_upload_url");
        if(!TextUtils.isEmpty(uploadUrl)){
            ANRManager.getInstance(this).setUploadUrl(uploadUrl);
        }

        if("action.anr.happened".equals(action))
        {
            ANRError error = (ANRError) intent.getSerializableExtra("anr_error");
            // Without an anr_error extra, no record is created or saved.
            if(null != error)
            {
                ANRManager manager = ANRManager.getInstance(this);
                ANRRecord record = manager.createRecord(error);
                manager.saveRecord(record);
            }
        }
        else if("action.anr.check.file".equals(action))
        {
            ANRManager manager = ANRManager.getInstance(this);
            manager.uploadPendingErrors();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ANRHandler", String.format("ANRService/onDestroy:thread(%s)", Thread.currentThread().getName()));
    }
}
