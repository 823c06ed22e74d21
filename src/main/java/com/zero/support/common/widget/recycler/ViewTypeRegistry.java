/*
 * Maps item classes to view types, where a class's view type is its index in registration order,
 * and keeps the delegate for each type.
 */
package com.zero.support.common.widget.recycler;

import android.util.Log;
import android.util.SparseArray;

import com.zero.support.common.widget.recycler.annotation.ItemType;

import java.util.ArrayList;
import java.util.List;

public class ViewTypeRegistry {
    private List<Class<?>> types = new ArrayList<>();
    private SparseArray<ItemDelegate> delegates = new SparseArray<>();

    public int resolveViewType(int i, Object data) {
        // Unknown classes are looked up through their ItemType annotation: a delegate class other
        // than ItemDelegate is instantiated, otherwise a layout other than -1 yields an
        // AnnotationItemDelegate, and on success the call recurses to return the new index. With
        // no annotation, or on any failure, it logs and returns -1.
        int idx = types.indexOf(data.getClass());

        if (idx == -1) {
            ItemType itemType = data.getClass().getAnnotation(ItemType.class);
            if (itemType != null) {
                try {
                    if (itemType.delegate() != ItemDelegate.class) {
                        register(data.getClass(), itemType.delegate().newInstance());
                    } else {
                        if (itemType.layout() != -1) {
                            register(data.getClass(), new AnnotationItemDelegate(itemType.variable(), itemType.layout()));
                        }
                    }
                    if (types.contains(data.getClass())) return resolveViewType(i, data);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            Log.d("type", "not fount class = " + String.valueOf(data.getClass()));
        }


        return idx;
    }

    ItemDelegate getDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void register(Class<?> cls, ItemDelegate delegate) {
        // Registering a known class again replaces its delegate but keeps its view type; a new
        // class gets the next index, so the first class registered gets 0.
        int idx = types.indexOf(cls);
        if (idx == -1) {
            types.add(cls);
            idx = types.size() - 1;
        }

        delegates.put(idx, delegate);
    }
}
