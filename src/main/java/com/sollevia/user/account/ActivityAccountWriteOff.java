/*
 * Hosts the account write-off screen. start puts the phone number in the intent, and initData
 * stores it through setPhoneNumber when it is not empty, then shows the write-off fragment in the
 * content frame. The activity keeps one WriteOffFragment and always shows that one, and the back
 * button simply finishes.
 */
package com.sollevia.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtenor.account.databinding.R;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.fragments.writeoff.WriteOffFragment;

/**
 * account cancellation activity.
 */
public class ActivityAccountWriteOff extends ActivityAccountBase {

    /**
     * Created on the first showFragment call and reused afterwards.
     */
    private BaseAccountFragment currentFragment;

    private ImageView backButton;
    private FrameLayout contentLayout;

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, ActivityAccountWriteOff.class);
        // The key must match the one read back in initData.
        intent.putExtra("write_off_phone_num", phone);
        context.startActivity(intent);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean isSlideAnimation() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_write_off;
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentLayout = findViewById(R.id.layout_content);

        // A missing or empty extra skips setPhoneNumber, so the inherited phone number stays null.
        String phone = getIntent().getStringExtra("write_off_phone_num");
        if (!TextUtils.isEmpty(phone)) {
            setPhoneNumber(phone);
        }
        showFragment(1, null, false);
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void showFragment(int accountFlowMode, Bundle bundle, boolean reverseAnim) {
        if (currentFragment == null) {
            currentFragment = new WriteOffFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(contentLayout.getId(),
                        currentFragment).commit();
    }
}
