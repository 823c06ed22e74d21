package com.galtenor.kxqp.baseinterface;

import android.app.Activity;
import android.content.Context;

// 融合sdk服务共有接口
public interface CooperativeOperation {
    // 初始化sdk
    void initSDK(Context context, String name, String appKey);

    //启动FLS
    void LaunchFLS(Activity activity, String appUrl, String uid, String aid, String ak, String slotId, String level);

    //释放sdk
    void onDestroy();
}
