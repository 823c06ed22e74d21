/*
 * Base for data-binding activities. In BaseActivity's onCreate sequence, bindLayout inflates the
 * layout through the overridden setContentView, which keeps the binding. It then builds a
 * ViewModel whose class is the subclass's first type argument and hands it to the binding under
 * the subclass's variable ID. A static flag shared by all these activities records when the app
 * went to the background, so the next onResume of any of them calls onForegroundResumed.
 */
package com.sollevia.base.base.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.base.util.TypeUtils;

import java.util.List;

/**
 * AbsMvvmActivity
 */
public abstract class AbsMvvmActivity<T extends BaseViewModel, B extends ViewDataBinding> extends BaseActivity {
    protected T viewModel;
    protected B binding;
    private int variableId;
    /**
     * Static, so one flag spans every subclass: cleared in onStop, checked and reset in onResume.
     */
    protected static boolean appForeground = true;

    /**
     * 创建ViewModel
     */
    protected <T extends ViewModel> T createViewModel(AppCompatActivity activity, Class<T> cls) {
        return new ViewModelProvider(activity).get(cls);
    }

    /**
     * 绑定布局并创建ViewModel
     */
    @Override
    public void bindLayout() {
        int layoutId = getLayoutId();
        setContentView(layoutId);
        //需要在setContentView()后面调用, binding在setContentView()中创建
        Class generic = TypeUtils.getGenericType(this, 0);
        // Reads the direct superclass's type arguments, so a subclass must extend this class with
        // concrete types; index 0 is the ViewModel type.
        this.viewModel = (T) createViewModel(this, generic);
        variableId = getVariableId();
        if (viewModel != null) {
            binding.setVariable(variableId, viewModel);
        }
    }


    public boolean isAppInForeground() {
        int importance;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            importance = processInfo.importance;
            // Only a process named after this package with foreground importance counts; a null
            // process list counts as background.
            if (processInfo.processName.equals(packageName) && importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从后台返回应用前台触发的方法
     */
    protected void onForegroundResumed() {

    }

    /**
     * 从后台返回时触发onForegroundResumed()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!appForeground) {
            appForeground = true;
            onForegroundResumed();
        }
    }

    /**
     * 应用不在前台时记录为后台状态
     */
    @Override
    protected void onStop() {
        super.onStop();
        // When this stop comes from opening another screen of the same app, the process is still
        // foreground and the flag stays true.
        if (!isAppInForeground()) {
            appForeground = false;
        }
    }

    /**
     * 使用databinding加载布局
     */
    @Override
    public void setContentView(int layoutId) {
        // Parent null and attach false: the root is attached by the super call instead.
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), layoutId, null, false);
        super.setContentView(binding.getRoot());
    }
}
