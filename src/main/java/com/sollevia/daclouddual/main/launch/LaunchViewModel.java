package com.sollevia.daclouddual.main.launch;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.setup.model.SetupItem;
import com.sollevia.clouds.R;

public class LaunchViewModel extends BaseViewModel {
    /**
     * Starts as null; observers must handle that before loadLaunchItems posts a list.
     */
    public MutableLiveData<LaunchItemList> launchItems = new MutableLiveData<>(null);

    public LaunchViewModel(Application application) {
        super(application);
    }

    public void loadLaunchItems() {
        LaunchItemList enItem = new LaunchItemList();
        // Keys are matched by LaunchGuideFragment: "2" starts the engine, "7" launches without
        // permission checks, and the rest launch by package name.
        enItem.items.add(new SetupItem("-2", R.drawable.default_header, R.string.app_name));
        enItem.items.add(new SetupItem("2", R.drawable.cloud_privacy_files, R.string.cloud_files));
        // The package names here are the launch targets; the label is passed on as the note.
        enItem.items.add(new SetupItem("3", R.drawable.cloud_weixin, R.string.cloud_weixin, "", "", "com.tencent.mm", "微信", R.string.cloud_weixin_desc));
        enItem.items.add(new SetupItem("4", R.drawable.cloud_qq, R.string.cloud_qq, "", "", "com.tencent.mobileqq", "QQ", R.string.cloud_qq_desc));
        enItem.items.add(new SetupItem("5", R.drawable.cloud_alipay, R.string.cloud_alipay, "", "", "com.eg.android.AlipayGphone", "支付宝", R.string.cloud_alipay_desc));
        enItem.items.add(new SetupItem("6", R.drawable.cloud_weibo, R.string.cloud_weibo, "", "", "com.sina.weibo", "微博", R.string.cloud_weibo_desc));
        enItem.items.add(new SetupItem("7", R.drawable.cloud_wx_clean, R.string.cloud_wx_clean, "", "", "com.eg.cleanmaster", "微信专清", R.string.protect_your_private_file));
        // The whole list is posted at once, replacing any earlier value.
        launchItems.postValue(enItem);
    }
}
