/*
 * Generic ad cache that pairs a list handed to callers with a map from each item to the time it
 * was first cached. Every public add or set goes through both. getBannerList rebuilds the list
 * from the map and drops items 30 minutes old or older, so the map decides what survives.
 * Re-adding a cached item keeps its original time; setBannerList gives all items a fresh time.
 */
package com.galtenor.kxqp.avds;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告缓存管理器
 */
public class AvdBufferManager<T> {

    private static final String TAG = "AdBufferManager";
    /**
     * Items are matched by equals and hashCode, so an equal item added twice keeps one entry and
     * its first timestamp.
     */
    private Map<T,Long> bannerMap = new HashMap<>();
    private List<T> bannerList = new ArrayList<>();

    /**
     * 超出该时长的广告信息将会被清除，默认缓存时长30分钟，按照毫秒记载
     */
    private static final long MAX_LIMIT_TIME = 30*60*1000;

    private Map<T,Long> getBannerMap(){
        return bannerMap;
    }


    private void setBannerMap(Map<T,Long> list){
        bannerMap.clear();;
        bannerMap.putAll(list);
    }

    /**
     * 往广告缓存列表中添加新的广告对象
     * @param t 广告对象
     */
    private void addItemToBannerMap(T t){
        // An existing key keeps its first timestamp, so repeated adds do not extend an item's
        // life.
        if(t!=null && !bannerMap.containsKey(t)){
            bannerMap.put(t, System.currentTimeMillis());
        }
    }


    /**
     * 从广告缓存列表中移除广告对象
     * @param t 广告对象
     */
    private void removeItemFromBannerMap(T t){
        if(bannerMap.containsKey(t)){
            bannerMap.remove(t);
        }
    }


    private void addAllIntoMap(Map<T,Long> map){
        Set<T> keySet = map.keySet();
        Iterator<T> iterator = keySet.iterator();
        while (iterator.hasNext()){
            T t = iterator.next();
                if(!bannerMap.containsKey(t)){
                    bannerMap.put(t, System.currentTimeMillis());
                }
        }
    }

    private void cleanMap(){
        this.bannerMap.clear();
    }

    /**
     * 获取广告列表
     * 当广告列表在缓存时间内，返回广告列表对象
     * 当广告列表超出过期时间，则进行移除且不返回对象
     * @return 返回广告列表
     */
    public List<T> getBannerList(){
        // The list is cleared and refilled from the map, so its order follows HashMap iteration,
        // not insertion order.
        cleanList();
        /*返回前先进行过期判断*/
        Set<T> set = bannerMap.keySet();
        Iterator<T> iterator = set.iterator();
        while (iterator.hasNext()){
            T t = iterator.next();
            long time = bannerMap.get(t);
            long intervalTime = System.currentTimeMillis()-time;
            Log.d(TAG, "getBannerList: "+intervalTime+", "+MAX_LIMIT_TIME);
            // Example: an item cached 31 minutes ago is 1860000 ms old, past the 1800000 ms limit,
            // so it is removed from the map. Math.abs also drops items stamped more than 30
            // minutes in the future.
            if (Math.abs(intervalTime) < MAX_LIMIT_TIME) {
                // The key is already in the map, so this call does not add a map entry and the
                // iterator stays usable for iterator.remove.
                addItemToBannerList(t);
            }else{
                Log.d(TAG, "remove outTime AD");
                iterator.remove();
            }
        }
        return bannerList;
    }


    /**
     * A null list leaves the cache as it was. Otherwise both list and map are replaced, and every
     * item gets the current time.
     */
    public void setBannerList(List<T> list){
        if(list==null){
            return;
        }
        cleanList();
        bannerList.addAll(list);
        cleanMap();
        for(int i=0;i<list.size();i++){
            addItemToBannerMap(list.get(i));
        }
    }

    public void addItemToBannerList(T t){
        if(t!=null && !bannerList.contains(t)){
            bannerList.add(t);
        }
        addItemToBannerMap(t);
    }

    public void removeItemFromBannerList(T t){
        if(t!=null){
            if(bannerList.contains(t)){
                bannerList.remove(t);
            }
            removeItemFromBannerMap(t);
        }
    }

    /**
     * This T is the method's own type parameter, not the class's. The result is o cast to clazz,
     * or null when the cast throws.
     */
    public <T> T getItem(Class clazz,Object o){
        T t = null;
        try {
             t = (T) clazz.cast(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public void addAllIntoList(List<T> list){
        if(list!=null){
            for(int i=0;i<list.size();i++){
                T t = list.get(i);
                if(!bannerList.contains(t)){
                    bannerList.add(t);
                }
                addItemToBannerMap(t);
            }
        }
    }

    private void cleanList(){
        this.bannerList.clear();
    }

    public void clean(){
        cleanList();
        cleanMap();
    }
}
