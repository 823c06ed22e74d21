package com.sollevia.base.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.base.util.TypeUtils;

/**
 * Base of the main tabs: inflates the data-binding layout, creates the view model named by the
 * first type argument and binds it under getVariableId(), then runs the hooks in order.
 */
public abstract class BaseFragment<VM extends BaseViewModel, B extends ViewDataBinding> extends Fragment {
    protected VM viewModel;
    protected B binding;
    protected FragmentActivity activity;

    public abstract int getLayoutId();

    public abstract int getVariableId();

    /** Reads arguments; runs in onCreate. */
    public void initParams(Bundle savedInstanceState) {
    }

    /** Runs once the view exists, before the listeners and observers are set. */
    public void initData() {
    }

    public void initListener() {
    }

    protected void initViewObservable() {
    }

    /** Shows or hides the VIP parts; runs on every resume. */
    protected void refreshVipVisibility() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        Class<VM> type = TypeUtils.getGenericType(this, 0);
        viewModel = new ViewModelProvider(this).get(type);
        binding.setVariable(getVariableId(), viewModel);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
        initViewObservable();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshVipVisibility();
    }
}
