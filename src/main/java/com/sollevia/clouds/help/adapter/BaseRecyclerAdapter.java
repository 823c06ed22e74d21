package com.sollevia.clouds.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter whose items all inflate one layout; subclasses bind the data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mDatas;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> datas) {
        mContext = context;
        mLayoutResId = layoutResId;
        mDatas = datas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Shows the given list instead of the current one. */
    public void upDateData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
