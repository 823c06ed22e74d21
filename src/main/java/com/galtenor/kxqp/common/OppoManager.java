/*
 * Supplies one lazily created, process-wide instance through double-checked locking. Its init,
 * checkLoadSdk and pay methods synchronize on that instance; as shown, pay returns false without
 * using its arguments or invoking the callback.
 */
package com.galtenor.kxqp.common;

import android.content.Context;

import com.galtenor.kxqp.AppTag;
import com.galtenor.kxqp.baseinterface.IOppoOperate;
import com.galtenor.kxqp.baseinterface.OppoPayCallBack;

import java.util.Map;

/**
 * describe：oppo管理类
 */

public class OppoManager {

  private static final String TAG = "OppoManager:" + AppTag.get();
  private static OppoManager sOppoManager;
  /**
   * Public field that nothing in this class assigns; callers set and read it directly.
   */
  public IOppoOperate mIOppoOperateObject;


  private OppoManager() {
  }

  /**
   * The outer null check avoids taking the lock once the instance exists; the inner check stops
   * two racing threads from both constructing one.
   */
  public static OppoManager getInstance() {
    if (sOppoManager == null) {
      synchronized (OppoManager.class) {
        if (sOppoManager == null) {
          sOppoManager = new OppoManager();
        }
      }
    }
    return sOppoManager;
  }

  public synchronized void init(Context context) {

  }

  public synchronized void checkLoadSdk(final Context context) {

  }

  public synchronized boolean pay(Context context, Map<String, String> map, OppoPayCallBack callBack){
    return false;
  }

}
