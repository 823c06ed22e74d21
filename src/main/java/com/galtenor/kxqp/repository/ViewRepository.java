/*
 * Process-wide cache of views and drawables prepared ahead of use, usually on a worker thread, and
 * handed to the UI through latches with bounded waits. The main-fragment layout goes through
 * inflate() and getView() and is handed out once per inflation; named layouts and drawables are
 * keyed by name in one shared latch map, so a layout and a drawable must not share a name. Getters
 * wait at most 500 ms for layouts and 200 ms for drawables, then return whatever is stored,
 * possibly null. The maps are plain HashMaps touched by both the preparing and the reading thread
 * without locking.
 */
package com.galtenor.kxqp.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.galtenor.kxqp.main.R;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ViewRepository {
    private static final String TAG = "ViewRepository";
    public static final String VIEW_CENTER = "ly_old_center";
    public static final String VIEW_GRID_RECOMMEND = "icon_category_type_recomm";
    public static final String VIEW_GRID_DATA_MOVE = "icon_category_type_data_move";
    private static ViewRepository sInstance;

    //预解析控件
    public static final String VIEW_MAIN = "ly_mainfragment";
    public static final String VIEW_SPLASH = "main_fragment_rsplash";
    public static final String VIEW_REFRESH = "main_fragment_refresh";
    public static final String VIEW_TIPS = "main_fragment_tips";
    public static final String VIEW_BANNER = "main_fragment_banner";
    public static final String VIEW_MENU = "lyl_menu_top";
    public static final String VIEW_OFFSTANDARD_FRAME = "main_fragment_offstandard";
    public static final String VIEW_OFF_STANDARD = "lyl_off_standard_position";
    public static final String VIEW_STREAM = "main_fragment_custom_container";

    /**
     * The context from the first getInstance call; contexts passed later are ignored.
     */
    private Context mContext;

    private View mView;
    /**
     * Recreated by each inflate(); null until the first one, which makes getView() return null
     * without waiting.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Holds latches for both named layouts and drawables.
     */
    private Map<String, CountDownLatch> mLatchMap;
    private Map<String, View> mViewNameMap;
    // mainfragment是否正在被初始化的时候第一次被加载
    private boolean isColdLaunch = true;
    /**
     * Second one-shot flag, independent of isColdLaunch and read by checkColdLaunch2.
     */
    private boolean isColdLaunch2 = true;
    /**
     * Soft references let the collector reclaim drawables under memory pressure, in which case
     * getDrawable returns null.
     */
    private Map<String, SoftReference<Drawable>> mDrawableMap;
    /**
     * Handouts since the last inflate() or destroyView(); getView() gives a view only while it is
     * 0.
     */
    private int mHolders = 0;

    private ViewRepository(Context context) {
        mContext = context;
        mLatchMap = new HashMap<>();
        mViewNameMap = new HashMap<>();
        mDrawableMap = new HashMap<>();
    }

    public static synchronized ViewRepository getInstance(Context context) {
        if (sInstance == null){
            sInstance = new ViewRepository(context);
        }
        return sInstance;
    }

    public void inflate(){
        mView = null;
        mHolders = 0;
        // The latch is created before inflating so a concurrent getView() waits, and it is counted
        // down even when inflation throws, leaving mView null, so waiters do not sit out the full
        // timeout.
        mCountDownLatch = new CountDownLatch(1);
        try {
            mView = LayoutInflater.from(mContext).inflate(R.layout.ly_mainfragment, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        mCountDownLatch.countDown();
    }

    public void inflate(String layoutName){
        // Registered before the work so readers wait. On failure the entry is removed and later
        // getView(layoutName) returns null at once, though a reader already waiting still waits
        // out its 500 ms.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        mLatchMap.put(layoutName, countDownLatch);
        try {
            View view = ResourceUtils.inflateLayout(mContext, layoutName);
            mViewNameMap.put(layoutName, view);
            countDownLatch.countDown();
        }catch (Exception e){
            mLatchMap.remove(layoutName);
        }
    }

    public void decodeBitmap(String resName){
        // Resets the caller's priority, which may have been lowered to background, before
        // decoding.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        mLatchMap.put(resName, countDownLatch);
        // No exception handling: if this throws, the latch stays registered and uncounted, so
        // getDrawable waits 200 ms and returns null.
        Drawable drawable = ResourceUtils.getDrawable2(mContext, resName);
        mDrawableMap.put(resName, new SoftReference<>(drawable));
        countDownLatch.countDown();
    }

    public View getView(){
        View view = null;
        //保证不会重复返回同一个view
        if (mCountDownLatch != null && mHolders == 0){
            Log.d(TAG, "ViewRepository/getView:waiting...");
            try {
                // The timeout result is ignored: if inflation is still running, mView may be null,
                // yet mHolders still rises, so this inflation's view is never handed out.
                mCountDownLatch.await(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, "ViewRepository/getView:" + e.toString());
            }
            mHolders ++;
            view = mView;
            // Cleared so the repository neither keeps nor hands out the same view twice.
            mView = null;
            return view;
        }else {
            return null;
        }
    }

    public View getView(String layoutName){
        View view = null;
        // Entries are not removed here, so repeated calls return the same view instance.
        CountDownLatch countDownLatch = mLatchMap.get(layoutName);
        if (countDownLatch != null){
            Log.d(TAG, "ViewRepository/getView(layoutName):waiting..." + layoutName);
            try {
                countDownLatch.await(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, "ViewRepository/getView:" + e.toString());
            }
            view = mViewNameMap.get(layoutName);
            return view;
        }else {
            return null;
        }
    }

    public Drawable getDrawable(String resName){
        Drawable drawable = null;
        CountDownLatch countDownLatch = mLatchMap.get(resName);
        if (countDownLatch != null){
            Log.d(TAG, "ViewRepository/getDrawable:waiting..." + resName);
            try {
                countDownLatch.await(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, "ViewRepository/getDrawable:" + e.toString());
            }
            SoftReference<Drawable> drawableSoftReference = mDrawableMap.get(resName);
            drawable = drawableSoftReference != null ? drawableSoftReference.get() : null;
            return drawable;
        }else {
            return null;
        }
    }


    /**
     * True only on the first call per instance, then always false.
     */
    public boolean checkColdLaunch() {
        boolean result = isColdLaunch;
        isColdLaunch = false;
        return result;
    }

    public boolean checkColdLaunch2() {
        boolean result = isColdLaunch2;
        isColdLaunch2 = false;
        return result;
    }

    /**
     * Clears the main view and every named view but leaves their latches, so getView(layoutName)
     * afterwards finds a counted-down latch and returns null at once; the main layout is then
     * inflated again on an IO thread.
     */
    public void destroyView() {
        mView = null;
        mHolders = 0;
        mViewNameMap.clear();
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                ViewRepository.this.inflate();
            }
        });
    }

    /**
     * Removes both entries, so getView(resLayoutName) returns null without waiting.
     */
    public void destroyView(String resLayoutName) {
        mLatchMap.remove(resLayoutName);
        mViewNameMap.remove(resLayoutName);
    }

    /**
     * The latch stays, so a later getDrawable(resName) skips the wait and returns null.
     */
    public void removeDrawable(String resName){
        mDrawableMap.remove(resName);
    }

}
