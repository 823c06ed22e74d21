/*
 * Base fragment that inflates its layout through data binding, lets the subclass find its views,
 * creates and starts a presenter once, and then calls onPostInit. The hooks run in this order:
 * prepareView, getLayoutId and inflation in onCreateView, then initView, createPresenter, start
 * and onPostInit in onViewCreated. Because initView runs before createPresenter, it cannot rely on
 * the presenter the first time the view is built.
 */
package com.sollevia.daclouddual.main.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment<P extends Presenter> extends Fragment implements View.OnClickListener, ClickCallback {

    protected static final String TAG = BaseFragment.class.getName();

    protected P presenter;
    protected View rootView;
    protected ClickCallback clickCallback;
    protected ViewDataBinding binding;
    protected Context context;
    protected FragmentActivity hostActivity;
    /**
     * Kept per fragment instance. When the view is recreated, the existing presenter is reused and
     * not started again.
     */
    private boolean presenterStarted = false;
    private long[] lastClickTimes = new long[2];


    /**
     * 对应的布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 获取到控件后的下一步操作
     */
    protected void onPostInit() {
    }

    protected void prepareView() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = p();
        // context and hostActivity hold the same object, and both are set before any view callback
        // runs.
        context = hostActivity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        if (presenter == null) {
            presenter = createPresenter();
        }

        if (presenter != null && !presenterStarted) {
            presenterStarted = true;
            presenter.start();
        }
        clickCallback = this;
        onPostInit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prepareView();
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        rootView = binding.getRoot();
        return rootView;
    }

    public abstract P createPresenter();

    @Override
    public void d(Bundle bundle) {
        super.d(bundle);
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void i() {
        super.i();
        needResumeRefresh();
    }

    public boolean needResumeRefresh() {
        return false;
    }
}
