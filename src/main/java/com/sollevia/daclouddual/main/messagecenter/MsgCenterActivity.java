/*
 * Message center screen that observes the view model's message list and either fills a vertical
 * list with MsgAdapter or shows the empty-state views. afterSetup subscribes to viewModel.messages
 * first and then calls refresh. The loaded list arrives on the main thread and goes to
 * showMessages.
 */
package com.sollevia.daclouddual.main.messagecenter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.data.MsgItemBean;
import com.sollevia.daclouddual.main.setup.SpacingDecoration;
import com.sollevia.databinding.BR;
import com.sollevia.databinding.R;
import com.sollevia.databinding2.BaseEmptyRecyclerBinding;

import java.util.List;

public class MsgCenterActivity extends BaseMainActivity<MsgCenterViewModel, BaseEmptyRecyclerBinding> {

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * A non-empty list hides titleText and ivBack and installs a fresh adapter, decoration and
     * layout manager. A null or empty list shows those two views again instead.
     */
    private void showMessages(List<MsgItemBean> messages) {
        if (messages != null && messages.size() > 0) {
            binding.titleText.setVisibility(View.GONE);
            binding.ivBack.setVisibility(View.GONE);

            MsgAdapter adapter = new MsgAdapter(this, messages);
            binding.msgRecycler.setAdapter(adapter);
            binding.msgRecycler.addItemDecoration(new SpacingDecoration());
            // Vertical, non-reversed layout built from getHostContext().
            binding.msgRecycler.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.VERTICAL, false));

        } else {
            binding.ivBack.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getVariableId() {
        return BR.viewModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_center;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Tapping emptyIcon closes the screen.
        binding.emptyIcon.setOnClickListener(v -> onCloseClick(v));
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
    protected void afterSetup() {
        super.afterSetup();

        // With this Activity as the owner, updates arrive only while it is started, and the
        // observer is dropped on destroy. The subscription is made before refresh, so the loaded
        // list has a listener.
        viewModel.messages.observe(this, messages -> showMessages(messages));
        viewModel.refresh(this);
    }
}
