/*
 * Base MVVM activity that, each time it returns to the foreground while image lock is enabled,
 * opens ImageLockActivity and passes come_type = come_to_confirm. With the lock disabled, nothing
 * happens.
 */
package com.sollevia.daclouddual.main.base;

import android.content.Intent;

import androidx.databinding.ViewDataBinding;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.img_lock.ImageLockActivity;
import com.sollevia.daclouddual.main.repository.ImageLockManager;

public abstract class BaseMainActivity<T extends BaseViewModel, B extends ViewDataBinding> extends AbsMvvmActivity<T, B> {
    @Override
    protected void onForegroundResumed() {
        ImageLockManager manager = ImageLockManager.getInstance();
        // The flag is read on every foreground resume, so turning the lock on or off takes effect
        // at the next one.
        if (manager.isLockEnabled()) {
            Intent i = new Intent(this, ImageLockActivity.class);
            i.putExtra("come_type", "come_to_confirm");
            startActivity(i);
        }
    }
}
