/*
 * Saves statistics beans to a local repository, but only beans that carry a meaningful value and
 * whose type code and app id appear in the shared StatisticsManager's control map. A single
 * instance holds that manager and an AdvDataMerger repository. setBean posts the work to the
 * manager, and the task either merges the bean into the stored row or inserts it.
 */
package com.galtenor.staticslio;

import android.content.Context;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.cache.AdvDataMerger;
import com.galtenor.staticslio.util.DeviceInfo;
import com.galtenor.staticslio.util.LogUtil;
import com.galtenor.staticslio.model.BaseBean;

import java.lang.reflect.Field;
import java.util.Map;

public class StatisticsManager2 {

    private static StatisticsManager2 instance;

    private StatisticsManager store;

    private Context context;
    private String info;

     AdvDataMerger repository;

    private StatisticsManager2(Context mContext) {
        context = mContext;
        store = StatisticsManager.getInstance(mContext);
        info = DeviceInfo.getInfo(context);
        repository = new AdvDataMerger(context);
    }

    /**
     * 单例模式
     */
    public static synchronized StatisticsManager2 getInstance(Context mContext) {
        // If the first calls pass a null context, instance stays unset, so null is returned until
        // a non-null context arrives.
        if (StatisticsManager2.instance == null) {
            if (mContext != null) {
                StatisticsManager2.instance = new StatisticsManager2(mContext);
            }
        }

        return StatisticsManager2.instance;
    }


    final boolean checkConformControl(final BaseBean bean) {
        Map controlMap = store.controlMap;
        LogUtil.logDebug("AdvStatisticsManager","checkConformControl:"+String.valueOf(bean.getTypeCode() + "," + bean.getAppId()));
        // The key is typeCode and appId joined by a comma, so type code 3 and app id "abc" give
        // "3,abc". A missing control map rejects every bean.
        return controlMap != null && controlMap.containsKey(String.valueOf(bean.getTypeCode() + "," + bean.getAppId()));
    }
    final boolean checkBeanValue(final BaseBean bean) {
        // getDeclaredFields covers only fields declared on the bean's own class, not inherited
        // ones.
        Field[] field = bean.getClass().getDeclaredFields();
        for (Field f : field) {
            f.setAccessible(true);
            ColumnName columnName = f.getAnnotation(ColumnName.class);
            ColumnKey key = f.getAnnotation(ColumnKey.class);
            // Only data columns count, because key columns are skipped. A bean whose data columns
            // are all null, 0 or false yields false even if its key is set.
            if (columnName != null && key == null) {
                try {
                    String val = String.valueOf(f.get(bean));
                   if(val != null && !val.equals("null") && !val.equals("0") && !val.equals("false")){
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return  false;
    }

    public void setBean( final BaseBean bean){
        if(bean == null || store == null){
            return;
        }
        // Dirty beans are rejected right away, before any task is posted.
        if(bean.isDirty()){
            LogUtil.log("forbid " +bean);
            return;
        }

        store.postTask(store.new AsyncTask2(){
            @Override
            protected void runTask(){
                LogUtil.logDebug("AdvStatisticsManager","setBean: "+bean.getTypeCode()+"  "+bean.getAppId());
                LogUtil.logDebug("AdvStatisticsManager","checkBeanValue(bean)>>>"+
                        checkBeanValue(bean)+"checkConformControl(bean)>>>"+
                        checkConformControl(bean));
                if( checkBeanValue(bean) && checkConformControl(bean)){
                    BaseBean localbean =(BaseBean) repository.findFirst(bean);
                    // If the stored row has a data column set, it is combined with the incoming
                    // bean through copyAnnotatedFields and saved with update2. Otherwise the
                    // incoming bean gets the current time as lastTime and is inserted.
                    if(checkBeanValue(localbean)){
                        LogUtil.logDebug("AdvStatisticsManager","AdvStatisticsManager setBean  checkBeanValue: true");
                        BaseBean uploadBean = repository.copyAnnotatedFields(localbean, bean);
                        repository.update2(uploadBean);

                    } else {
                        LogUtil.logDebug("AdvStatisticsManager","AdvStatisticsManager setBean checkBeanValue: false");
                        bean.setLastTime(System.currentTimeMillis());
                        repository.insert(bean);
                    }
                }
            }
        });

    }

    public boolean hasControlConfig(){
        // This is true only when a control map with entries exists, which is what
        // checkConformControl needs before any bean can pass.
        return store != null && store.controlMap != null && store.controlMap.size() != 0;
    }

}
