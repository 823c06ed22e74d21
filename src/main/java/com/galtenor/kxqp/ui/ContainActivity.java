/*
 * Shows a RankingGroupFragment full-screen inside the mainactivity container of layout bq5, after
 * letting the window draw into the display cutout and recording the notch-aware status bar height.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.galtenor.kxqp.util.DisplayCutoutHelper;
import com.galtenor.kxqp.util.StatusBarUtils;
import com.galtenor.kxqp.yingyongbao.ui.imp.RankingGroupFragment;
import com.sollevia.clouds.R;
import com.mibelor.masteraid.core.BaseActivity;
import com.galtenor.kxqp.util.ResUtil;

public class ContainActivity extends BaseActivity {
    private Context context;
    private int statusBarHeight;
    /**
     * 执行一些初始化操作
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        DisplayCutoutHelper.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        // The same height is looked up twice: once pushed into StatusBarUtils, once kept in the
        // field.
        StatusBarUtils.setStatusBarHeight(ResUtil.getNotchStatusHeight(context));
        statusBarHeight = ResUtil.getNotchStatusHeight(context);
        setContentView(R.layout.bq5);
        RankingGroupFragment allGameFragment = new RankingGroupFragment();
        // Runs on every onCreate, including recreation, so any restored fragment in the container
        // is replaced by a new one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainactivity, allGameFragment)
                .commit();
    }

}
