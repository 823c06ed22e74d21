package com.galtenor.kxqp.bitmap.photo_selector_tmp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The picture grid: one square cell per picture; a tap reports the picture to the listener.
 */
public class ImageAdapter extends BaseAdapter {

    public interface OnImageClickListener {
        void onImageClick(View view, ImageItem imageItem, int position);
    }

    private final Activity activity;
    private ArrayList<ImageItem> images = new ArrayList<>();
    private OnImageClickListener listener;

    public ImageAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        setImages(images);
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images != null ? images : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        int size = activity.getResources().getDisplayMetrics().widthPixels / 4;
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageItem item = getItem(position);
        Glide.with(activity).load(new File(item.path)).into(view);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageClick(v, item, position);
            }
        });
        return view;
    }
}
