/*
 * Runs the feedback form screen. After setup it observes the view model's type list and its
 * submitted form data, then asks the view model to fetch the types. When the view model posts form
 * data whose content is non-empty, a loading dialog appears and a request is built on the main
 * thread, including the selected type's id. The request is then sent on an IO thread. Results come
 * back to the main thread, which hides the loading dialog and shows either a success dialog that
 * closes the screen after 2.5 seconds or a failure toast.
 */
package com.sollevia.daclouddual.main.feedback;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sollevia.databinding2.AbstractFeedbackBinding;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.switcher.DimenUtil;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.data.FeedbackRequestData;
import com.sollevia.daclouddual.main.data.FeedbackTempInfo;
import com.sollevia.daclouddual.main.data.FeedbackTypeBean;
import com.sollevia.daclouddual.main.dialog.BaseDialog;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.feedback.adapter.FeedbackTypeAdapter;
import com.sollevia.daclouddual.main.view.SpacingItemDecoration;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class FeedbackActivity extends BaseMainActivity<FeedbackViewModel, AbstractFeedbackBinding> {

    /**
     * Stays null until the first non-null type list arrives, which is why buildRequest checks it
     * before asking for the selected type.
     */
    private FeedbackTypeAdapter typeAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData(android.os.Bundle savedInstanceState) {
        binding.backButton.setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void afterSetup() {
        super.afterSetup();
        // Both observers are attached before loadData starts the type fetch.
        viewModel.typeListLiveData.observe(this,typeList -> showFeedbackTypes(typeList));
        viewModel.infoLiveData.observe(this,this::submitIfValid);
        viewModel.loadData(this);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void submitIfValid(FeedbackTempInfo objInfo) {
        // A submit with empty content is ignored without any message, while empty phone or QQ
        // fields are still sent.
        if(objInfo==null)return;
         if(TextUtils.isEmpty(objInfo.mContentStr)) return;
        showLoadingDialog("提交中");
        FeedbackRequestData data = buildRequest(objInfo);
        // The request is built here on the main thread, so reading typeAdapter happens there, and
        // only the blocking network call moves to the IO thread.
        ThreadUtils.executeIo(() -> submitFeedback(data));
    }

    private FeedbackRequestData buildRequest(FeedbackTempInfo objInfo) {
        FeedbackRequestData data=new FeedbackRequestData();
        data.mobile = objInfo.mPhoneNum;
        data.qq = objInfo.mQQNum;
        data.content=objInfo.mContentStr;
        // No type is sent while the type list has not arrived or is empty.
        FeedbackTypeBean type = typeAdapter == null ? null : typeAdapter.getSelectedType();
        data.feedback_type = type == null ? null : type.id;
        return data;
    }

    private void submitFeedback(FeedbackRequestData data) {
        try {
           // execute() blocks this IO thread until a response arrives or an IOException is thrown.
           Response<ResponseData> response= ApiFactory.getInstance().createApi(this,30000L,30000L,"https://api.service.example/").submitFeedback(data).execute();
            // The loading dialog is hidden before the outcome is checked, so it goes away for both
            // a good and a bad response.
            ThreadUtils.postMain(()->hideLoading());
           // Success means an HTTP 2xx status with a non-null body; the body's contents are not
           // inspected.
           if(response.isSuccessful() && response.body()!=null)
           {
               onSubmitSucceeded();
           }
           else onSubmitFailed();
        } catch (IOException e) {
            e.printStackTrace();
            ThreadUtils.postMain(()->hideLoading());
            onSubmitFailed();
        }
    }

    /**
     * Reached from the IO thread, so the toast has to be posted to the main thread.
     */
    private void onSubmitFailed() {
        ThreadUtils.postMain(()-> showSubmitFailedToast());

    }

    private void hideLoading() {
        dismissLoadingDialog();
    }

    private void onSubmitSucceeded() {
        ThreadUtils.postMain(()->showSuccessDialog());
    }

    private void showSuccessDialog() {
        BaseDialog dialog=new BaseDialog(this) {
            @Override
            protected int getLayoutId() {
                return R.layout.dialog_feeback_success;
            }

            @Override
            protected void initViews(View contentView) {

            }

            @Override
            protected int getWidth2(WindowManager windowManager) {
                // The success dialog has a fixed width of 110 dp, converted to pixels for the
                // current screen.
                return DimenUtil.dpToPxInt(110.0F);
            }
        };
        // The auto-close timer starts only once the dialog is actually on screen.
        dialog.setOnShowListener(dialogInterface -> scheduleDismiss(dialog,dialogInterface));
        dialog.show();
    }

    private void scheduleDismiss(BaseDialog dialog, DialogInterface dialogInterface) {
        // Posted on the root view, so after 2500 ms the dialog closes and the activity finishes.
        binding.getRoot().postDelayed(()->{
            dismissAndClose(dialog);
        },2500L);
    }

    private void dismissAndClose(BaseDialog dialog) {
        dialog.dismiss();
        finish();
    }

    private void showSubmitFailedToast() {
        Toast.makeText(this,R.string.submit_failed,Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getVariableId() {
        return BR.viewModel;
    }

    /**
     * Builds the type grid once: a later list, for example after a second load, returns early and
     * keeps the existing adapter and its selection.
     */
    private void showFeedbackTypes(List<FeedbackTypeBean> typeList) {
        if(typeList==null)return;
        if(typeAdapter!=null) return;
        typeAdapter=new FeedbackTypeAdapter(getHostContext(),typeList);
        binding.questionTypeRecycler.addItemDecoration(new SpacingItemDecoration(DimenUtil.dpToPxInt(30.0F),-1));
        // Two columns, with the 30 dp spacing decoration added just before.
        binding.questionTypeRecycler.setLayoutManager(new GridLayoutManager(this,2));
        binding.questionTypeRecycler.setAdapter(typeAdapter);
    }
}
