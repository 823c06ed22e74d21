/*
 * Shows one message that MsgAdapter passes in the Intent extra "detail_Data", and closes when the
 * back icon is tapped. initData reads the item once. The screen is typed on plain BaseViewModel
 * and uses none of its data.
 */
package com.sollevia.daclouddual.main.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.data.MsgItemBean;
import com.sollevia.databinding.BR;
import com.sollevia.databinding.R;
import com.sollevia.databinding2.BaseDetailBinding;

public class MsgDetailActivity extends BaseMainActivity<BaseViewModel, BaseDetailBinding> {

    private MsgItemBean msgItem;

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra, or a different type under the key, gives null and leaves both text
        // views as the layout set them.
        msgItem = intent.getParcelableExtra("detail_Data");
        if (msgItem != null) {
            // The item's title goes into detailText and its content into titleText.
            binding.detailText.setText(msgItem.title);
            binding.titleText.setText(msgItem.content);
        }
        // The listener is set outside the null check, so the screen can be closed even without an
        // item.
        binding.ivBack.setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public int getVariableId() {
        return BR.viewModel;
    }
}
