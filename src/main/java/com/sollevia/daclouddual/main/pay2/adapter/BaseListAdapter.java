/*
 * Base list adapter over a caller-owned List held by reference, so later changes to that list show
 * through; subclasses supply getView.
 */
package com.sollevia.daclouddual.main.pay2.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T>  extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseListAdapter(Context context, List<T> list){
        this.context = context;
        this.list = list;
    }

    public List<T> getList(){
        return list;
    }


    @Override
    public int getCount(){
        // A null list counts as empty, giving 0 rows.
        return list==null?0:list.size();
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public T getItem(int position){
        // Returns null for a null list; an out-of-range position throws from List.get.
        return list==null?null: list.get( position);
    }

}
