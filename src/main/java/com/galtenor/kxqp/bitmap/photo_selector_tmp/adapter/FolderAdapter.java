package com.galtenor.kxqp.bitmap.photo_selector_tmp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageFolder;

import java.util.List;

/**
 * The folder list of the picker: one row per folder, "name (count)".
 */
public class FolderAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ImageFolder> folders;

    public FolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        ImageFolder folder = getItem(position);
        row.setText(folder.name + " (" + folder.images.size() + ")");
        return row;
    }
}
