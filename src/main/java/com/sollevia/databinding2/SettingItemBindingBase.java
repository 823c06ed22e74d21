/*
 * Holds the two TextViews and the two variables that SettingItemBinding writes and reads, and
 * passes the binding component, root view and local field count up to ViewDataBinding.
 */
package com.sollevia.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.zero.support.common.widget.recycler.ItemViewHolder;
import com.sollevia.daclouddual.main.setting.PermissionItem;

public abstract class SettingItemBindingBase extends ViewDataBinding {

	/**
	 * The subclass setters assign these, and they are read during binding passes and clicks.
	 */
	protected PermissionItem presenter;
	protected ItemViewHolder itemHolder;
	// views
	@NonNull
	public final android.widget.TextView descriptionTv;
	@NonNull
	public final android.widget.TextView actionTv;

	protected SettingItemBindingBase(Object bindingComponent, View root, int localFieldCount
		, android.widget.TextView descriptionTv
		, android.widget.TextView actionTv
		) {
		super(bindingComponent, root, localFieldCount);
		this.descriptionTv = descriptionTv;
		this.actionTv = actionTv;
	}

}
