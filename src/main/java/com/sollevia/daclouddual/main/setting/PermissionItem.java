package com.sollevia.daclouddual.main.setting;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

import com.sollevia.clouds.R;
import com.sollevia.databinding.BR;
import com.zero.support.common.widget.recycler.ItemViewHolder;

/**
 * One row of the permission list: whether the permission is granted, and a button that asks for
 * it while it is not.
 */
public class PermissionItem extends BaseObservable {
    public static final int REQUEST_CODE = 2001;
    private final String permission;
    private final String title;
    private final String description;
    private final Context context;
    private final ObservableBoolean checked = new ObservableBoolean();

    public PermissionItem(Context context, String permission, String title, String description) {
        this.context = context;
        this.permission = permission;
        this.title = title;
        this.description = description;
        refresh();
    }

    /** Reads the permission's state again, after the user answered or came back. */
    public void refresh() {
        checked.set(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        notifyPropertyChanged(BR.buttonText);
    }

    public ObservableBoolean getChecked() {
        return checked;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return context.getString(checked.get() ? R.string.setting_permission_granted : R.string.setting_permission_to_grant);
    }

    public void onItemClick(View view, ItemViewHolder holder) {
        if (!checked.get() && view.getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) view.getContext(), new String[]{permission}, REQUEST_CODE);
        }
    }
}
