/*
 * Drives a password login form. The bound holder keeps the typed account and password, and
 * LoginHandler reacts to taps. attemptLogin checks the network, the phone and the password in
 * turn, then hands a LoginBody to the presenter. The presenter answers through the FlowCallback
 * methods. Each one first calls openSecondaryPage, pairing with openPrimaryPage in doLogin, and
 * then shows a toast, calls reportAndFinish or shows a server error. The agreement line carries
 * two tappable labels that open the privacy and user-agreement pages through the shared account
 * service.
 */
package com.sollevia.user.account.fragments.login;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.galtenor.account.module.R;
import com.galtenor.account.databinding2.LoginAccountBinding;
import com.sollevia.user.account.ActivityCDLogin;
import com.sollevia.user.account.ActivityForgetPwd;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.common.DialogUtils;
import com.sollevia.user.account.data.BindingLoginAccount;
import com.sollevia.user.account.data.LoginBody;
import com.sollevia.user.account.presenter.login.LoginPresenterImpl;
import com.sollevia.user.account.analytics.event.AccountServiceLocator;

import java.util.Locale;

public class LoginFragment extends BaseAccountFragment implements AccountCallbacks.FlowCallback {

    public class LoginHandler {
        //登录
        public void onLoginClick(BindingLoginAccount data) {
            //点击登录按钮
            if (!data.getHasAgree().getValue()) {
                // Login is blocked until the agreement flag is true. The holder starts it as
                // false, so a first tap without agreeing stops here before any network or field
                // check.
                Toast.makeText(context, R.string.please_agree_privacy_and_user_service_protocol_first, Toast.LENGTH_SHORT).show();
                return;
            }
            attemptLogin(data.getAccount(), data.getPassword());
        }

        //清除电话号码
        public void onClearClick(BindingLoginAccount data) {
            // This goes through setAccount, so enable is recomputed and the bound field and button
            // refresh.
            data.setAccount("");
        }

        //显示或隐藏密码，改变回调数据
        public void onToggleVisibility(BindingLoginAccount data) {
            data.isShow.set(!data.isShow.get());
            // When hidden, the password variation masks the characters. When isShow is true, only
            // TYPE_CLASS_TEXT is used.
            int inputType = !data.isShow.get() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT;
            getBinding().passwordInput.setInputType(inputType);
            Editable editable = getBinding().passwordInput.getText();
            // This puts the cursor after the last character once the input type has changed.
            getBinding().passwordInput.setSelection(editable.length());
        }

    }

    /**
     * The checks stop at the first failure. The password rule is checked against the input view's
     * text, while the account and password sent come from the holder.
     */
    private void attemptLogin(String account, String password) {
        //检查网络是否已连接
        if (!checkNetworkAvailable()) {
            return;
        }
        //检查手机号码格式是否正确，是否为空
        if (!validatePhone(account)) {
            return;
        }
        //检查密码是否符合规则
        if (!validatePassword(getBinding().passwordInput.getText().toString())) {
            return;
        }
        //登录，结果在回调中处理
        doLogin(account,password);
    }

    private void doLogin(String account, String password) {
        //打开loading弹窗
        openPrimaryPage();
        // The presenter is cast to LoginCallback, so whatever createPresenter returns must
        // implement it.
        LoginBody body = new LoginBody(account, password);
        //使用密码接口请求数据
        ((AccountCallbacks.LoginCallback) presenter).onLogin(body);
    }

    @Override
    public void onRetry() {
        //请求响应，关闭弹窗
        openSecondaryPage();
        Toast.makeText(context, R.string.account_no_register, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPhoneNumber(String phoneNumber) {
        //请求响应，关闭弹窗
        openSecondaryPage();
        // This passes the holder's account and password, together with the phone number from the
        // callback, to the host activity.
        getAccountActivity().reportAndFinish(
                getBinding().getData().getAccount(),
                getBinding().getData().getPassword(),
                phoneNumber);
    }

    protected LoginAccountBinding getBinding() {
        return (LoginAccountBinding) binding;
    }

    @Override
    protected void initViews() {
        //初始化数据
        getBinding().setData(new BindingLoginAccount("", ""));
        //设置点击监听
        getBinding().setListener(new LoginHandler());
        getBinding().accountInput.requestFocus();
        if (getArguments() != null) {
            getArguments().getInt("KEY_FROM");
        }
        // Tapping this text asks the host, which must be an ActivityCDLogin, to toggle mode.
        getBinding().intentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityCDLogin) activity).toggleMode();
            }
        });
        getBinding().protocolText.setText(buildAgreementText());
        // LinkMovementMethod is what lets the ClickableSpans in the agreement text receive taps.
        getBinding().protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        getBinding().forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityForgetPwd.start(activity);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_login_pwd;
    }

    @Override
    protected int getFromType() {
        return 1;
    }

    @Override
    public Presenter createPresenter() {
        return new LoginPresenterImpl(context, this);
    }

    /**
     * This always shows the quit prompt and returns true; the activity finishes only when
     * DialogUtils runs r.
     */
    @Override
    public boolean shouldShowTitle() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                getAccountActivity().finish();
            }
        };
        String content = context.getString(R.string.account_prompt_quit_login_register);
        DialogUtils.showDialog(context, content, r);
        return true;
    }

    /**
     * Both labels are six characters long, matching the span length of 6 used in
     * buildAgreementText.
     */
    private final String privacyLabel = "《隐私政策》";
    private final String serviceLabel = "《服务协议》";

    /**
     * 设置协议部分点击的spanable
     *
     * @return 返回协议的spanable
     */
    private CharSequence buildAgreementText() {

        // The prefix before the first label is 14 characters, so the text is 27 characters long.
        // The privacy label sits at 14–20, one connector character at 20, and the service label at
        // 21–27.
        String agreement = String.format(Locale.getDefault(), "登录代表您已同意云多开分身的%1$s及%2$s", privacyLabel, serviceLabel);
        SpannableString result = new SpannableString(agreement);
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AccountServiceLocator.accountService.openPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#FF15B9C8"));
            }
        };
        int index1 = agreement.indexOf(privacyLabel);
        // The span is set only for a label found before the last character. With the example,
        // index 14 gives the span [14, 20).
        if (index1 >= 0 && (index1 < (agreement.length() - 1))) {
            result.setSpan(privacyClickableSpan, index1, index1 + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ClickableSpan serviceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AccountServiceLocator.accountService.openUserAgreement(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#FF15B9C8"));
            }
        };
        int index2 = agreement.indexOf(serviceLabel);
        // The same guard applies to the second label; index 21 gives the span [21, 27).
        if (index2 >= 0 && (index2 < (agreement.length() - 1))) {
            result.setSpan(serviceClickableSpan, index2, index2 + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    @Override
    public void onNext() {
        openSecondaryPage();
        Toast.makeText(context, R.string.account_check_account_pwd, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBack() {
        // onBack and onClose both end in showServerError after openSecondaryPage.
        onClose();
    }

    @Override
    public void onClose() {
        openSecondaryPage();
        showServerError();
    }
}
