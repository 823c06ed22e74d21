package com.sollevia.daclouddual.main.launch;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.setup.model.SetupItem;
import com.sollevia.databinding.ResourceIds;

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
        enItem.items.add(new SetupItem("-2", ResourceIds.Drawables.default_header, ResourceIds.Strings.app_name));
        enItem.items.add(new SetupItem("2", ResourceIds.Drawables.cloud_privacy_files, ResourceIds.Strings.cloud_files));
        // The package names here are the launch targets; the label is passed on as the note.
        enItem.items.add(new SetupItem("3", ResourceIds.Drawables.cloud_weixin, ResourceIds.Strings.cloud_weixin, "", "", "com.tencent.mm", "微信", ResourceIds.Strings.cloud_weixin_desc));
        enItem.items.add(new SetupItem("4", ResourceIds.Drawables.cloud_qq, ResourceIds.Strings.cloud_qq, "", "", "com.tencent.mobileqq", "QQ", ResourceIds.Strings.cloud_qq_desc));
        enItem.items.add(new SetupItem("5", ResourceIds.Drawables.cloud_alipay, ResourceIds.Strings.cloud_alipay, "", "", "com.eg.android.AlipayGphone", "支付宝", ResourceIds.Strings.cloud_alipay_desc));
        enItem.items.add(new SetupItem("6", ResourceIds.Drawables.cloud_weibo, ResourceIds.Strings.cloud_weibo, "", "", "com.sina.weibo", "微博", ResourceIds.Strings.cloud_weibo_desc));
        enItem.items.add(new SetupItem("7", ResourceIds.Drawables.cloud_wx_clean, ResourceIds.Strings.cloud_wx_clean, "", "", "com.eg.cleanmaster", "微信专清", ResourceIds.Strings.protect_your_private_file));
        // The whole list is posted at once, replacing any earlier value.
        launchItems.b(enItem);
    }
}
