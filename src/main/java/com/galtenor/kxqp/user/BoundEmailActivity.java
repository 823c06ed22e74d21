/*
 * Lets a logged-in user bind an email address to the account or remove the bound one, confirming
 * either action with a verification code. onCreate reads the saved email and picks state 1 (none
 * bound) or 2 (bound). updateViewsForState then rearranges the views and retags getCodeButton and
 * sureButton, so one onClick switch sends each tap to the right action. Requesting a code stores
 * the code and send time returned by the server in the MSG_INDENTIFY_CODE preferences, keyed by
 * email; the confirm step compares the typed code with that entry and then calls bindEmail, which
 * saves the new value and closes the screen. timerHandler runs both the 60-second resend countdown
 * (what 1) and the server-error toast (what 2).
 */
package com.galtenor.kxqp.user;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelor.masteraid.core.HttpRequestManager;
import com.mibelor.masteraid.core.AutoLoginManager;
import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.core.BaseActivity;
import com.mibelor.masteraid.rsv18mcf.DialogUtil;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.RequestEncoder;
import com.galtenor.kxqp.util.LoginManager;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.mibelor.masteraid.core.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every clickable view carries an Integer tag: 1 back, 2 clear, 3 confirm binding, 4 confirm
 * unbinding, 5 open the unbind dialog, 6 request a code for the typed email; onClick switches on
 * that tag.
 */
public class BoundEmailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity and is used wherever a Context is needed: preferences, toasts, dialogs
     * and the input method service.
     */
    private Context activityContext;

    /**
     * 顶部标题栏
     */
    private RelativeLayout topBar;
    private ImageView backButton;
    private TextView titleView;

    /**
     * 主要块
     */
    private TextView noteView; //第一行文字显示
    private RelativeLayout emailInputLayout; //邮箱输入
    private EditText emailInput;
    private ImageView clearButton;
    private TextView currentEmailView; //当前绑定邮箱
    private LinearLayout identifyCodeLayout; //验证码输入
    private EditText identifyCodeInput;
    private TextView getCodeButton;
    private TextView countdownView;
    private TextView codeWrongView; //验证码无效提示
    private TextView hintView;
    private TextView sureButton;

    private SharedPreferences userInfoPrefs;
    /**
     * Starts as the saved email; after a valid code request (tag 6) it holds the typed address
     * instead, and every code lookup in onClick is keyed by this value.
     */
    private String boundEmail;

    /**
     * Holds two entries per address, "MSG_CODE_"+email with the code and "MSG_TIME_"+email with
     * the send time in epoch milliseconds.
     */
    private SharedPreferences codePrefs;
    /**
     * Last code the server returned; it is copied into codePrefs and only that stored copy is
     * compared in onClick.
     */
    private String receivedCode;

    private Handler timerHandler;
    /**
     * Seconds still shown in the resend countdown; it is reset to 60 each time a countdown starts.
     */
    private int countdownSeconds = 60;

    private int state = 0; //type有3种：未绑定，已绑定，解绑（点击‘绑定邮箱’时type=1，跳转到‘已绑定’界面type=2，点击‘解除绑定’后type=3）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = this;
        setContentView(R.layout.activity_bound_email);

        initViews();

        //是否绑定邮箱
        userInfoPrefs = activityContext.getSharedPreferences("USERINFO", (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS));
        // readString gives the saved email; an empty or null result selects state 1 further down.
        boundEmail = LoginManager.getInstance().readString(userInfoPrefs, CommonData.USER_EMAIL);
        // Uses MODE_PRIVATE below API 11 and MODE_MULTI_PROCESS otherwise, the same choice as for
        // USERINFO, so both files are reread when another process of the app changes them.
        codePrefs = activityContext.getSharedPreferences("MSG_INDENTIFY_CODE", (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS));

        // Created in onCreate, so it is tied to the main thread's looper and handleMessage runs
        // there.
        timerHandler = new Handler() {//验证码发送成功后倒计时处理
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Trace: the first tick shows "60s后重发" and drops the counter to 59; ticks
                        // repeat every 1000 ms down to "1s", and the tick that finds 0 brings back
                        // getCodeButton, about 60 seconds after the start.
                        if (countdownSeconds > 0) {
                            countdownView.setText(countdownSeconds + "s后重发");
                            countdownSeconds--;
                            // Clearing pending ticks before posting keeps at most one tick queued,
                            // so restarting the countdown mid-run does not make it run twice as
                            // fast.
                            timerHandler.removeMessages(1);
                            timerHandler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            getCodeButton.setVisibility(View.VISIBLE);
                            countdownView.setVisibility(View.GONE);
                        }
                        break;
                    // What 2 is posted from the network callbacks for failed requests, unparsable
                    // replies and unknown result codes, and only shows the generic server error
                    // toast.
                    case 2:
                        //系统异常
                        ToastUtil.showToast(activityContext, R.string.server_exception);
                        break;
                }
            }
        };

        // TextUtils.isEmpty treats null and "" alike, so a missing preference also means no email
        // is bound.
        if (TextUtils.isEmpty(boundEmail)){
            state = 1;
        }else {
            state = 2;
        }
        updateViewsForState(state);
    }

    /**
     * Looks up all views and sets the fixed tags. sureButton gets its tag only in
     * updateViewsForState, which onCreate always calls right after this, before any click can
     * arrive.
     */
    private void initViews() {
        topBar = findViewById(R.id.top);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.title);
        noteView = findViewById(R.id.tv_note);
        emailInputLayout = findViewById(R.id.rl_input_email);
        emailInput = findViewById(R.id.et_input_email);
        clearButton = findViewById(R.id.iv_clear);
        currentEmailView = findViewById(R.id.tv_cur_email);
        identifyCodeLayout = findViewById(R.id.ll_input_identify_code);
        identifyCodeInput = findViewById(R.id.et_input_identify_code);
        getCodeButton = findViewById(R.id.tv_get_identify_code);
        countdownView = findViewById(R.id.tv_time_down);
        codeWrongView = findViewById(R.id.tv_code_wrong);
        hintView = findViewById(R.id.tv_hint);
        sureButton = findViewById(R.id.tv_sure);

        backButton.setOnClickListener(this);
        // Tag values here must match the cases in onClick; getCodeButton's 6 is changed to 5 in
        // state 3.
        backButton.setTag(1);
        clearButton.setOnClickListener(this);
        clearButton.setTag(2);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setTag(6);
        sureButton.setOnClickListener(this);

        // Only afterTextChanged does anything: clearing the code field hides the invalid-code
        // hint, while typing never shows it.
        identifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0){
                    codeWrongView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 根据邮箱绑定状态更新一些视图元素
     */
    private void updateViewsForState(int state) {
        // Writing the field keeps state in step with the screen shown, since showUnboundDialog
        // moves to state 3 through this method.
        this.state = state;
        switch (state) {
            case 1:
                //未绑定界面
                noteView.setVisibility(View.VISIBLE);
                noteView.setText(R.string.bound_note);
                emailInputLayout.setVisibility(View.VISIBLE);
                currentEmailView.setVisibility(View.GONE);
                identifyCodeLayout.setVisibility(View.VISIBLE);
                // Tag 6 makes the get-code button request a code for the typed address; state 3
                // retags it to 5.
                getCodeButton.setTag(6);
                hintView.setVisibility(View.GONE);
                sureButton.setText(R.string.bound_email);
                // Tag 3 makes the confirm button run the binding check in onClick.
                sureButton.setTag(3);
                break;
            case 2:
                //已绑定界面
                noteView.setVisibility(View.VISIBLE);
                noteView.setText(R.string.email_bound);
                emailInputLayout.setVisibility(View.GONE);
                identifyCodeLayout.setVisibility(View.GONE);
                currentEmailView.setVisibility(View.VISIBLE);
                // Shifts the current-email line up by 15 dp only in this state; state 3 sets the
                // offset back to 0.
                currentEmailView.setTranslationY(DisplayUtil.dp2px(activityContext, -15));
                // Rereads the saved address if the field is empty, so the masked text below shows
                // the stored email.
                if (TextUtils.isEmpty(boundEmail)){
                    boundEmail = LoginManager.getInstance().readString(userInfoPrefs, CommonData.USER_EMAIL);
                }
                currentEmailView.setText(maskEmail(boundEmail));
                hintView.setVisibility(View.VISIBLE);
                sureButton.setText(R.string.relieve_bound);
                // Tag 5 makes the confirm button open the unbind confirmation dialog instead of
                // acting at once.
                sureButton.setTag(5);
                break;
            case 3:
                //解绑界面
                noteView.setVisibility(View.GONE);
                emailInputLayout.setVisibility(View.GONE);
                currentEmailView.setVisibility(View.VISIBLE);
                currentEmailView.setTranslationY(0);
                if (TextUtils.isEmpty(boundEmail)){
                    boundEmail = LoginManager.getInstance().readString(userInfoPrefs, CommonData.USER_EMAIL);
                }
                currentEmailView.setText(maskEmail(boundEmail));
                identifyCodeLayout.setVisibility(View.VISIBLE);
                // In this state the get-code button opens the confirmation dialog again, whose
                // confirm action resends a code to boundEmail and restarts the countdown.
                getCodeButton.setTag(5);
                hintView.setVisibility(View.GONE);
                // Tag 4 makes the confirm button run the unbinding check in onClick.
                sureButton.setTag(4);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in initViews or updateViewsForState.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1:
                // The keyboard is hidden before the activity finishes.
                hideKeyboard(v);
                finish();
                break;
            case 2:
                emailInput.setText("");
                break;
            case 3: {
                //绑定邮箱
                String email = emailInput.getText().toString();
                String identifyCode = identifyCodeInput.getText().toString();
                if (TextUtils.isEmpty(email)){
                    ToastUtil.showToast(activityContext, R.string.email_cant_null);
                    return;
                }
                if (TextUtils.isEmpty(identifyCode)){
                    ToastUtil.showToast(activityContext, R.string.identify_cant_null);
                    return;
                }
                // Looks up the code saved for boundEmail, which tag 6 set to the address typed
                // when the code was requested. If the field was edited afterwards, the equality
                // check below fails and the code is shown as wrong. With nothing saved the
                // defaults are "" and 0.
                String sendCode = codePrefs.getString("MSG_CODE_"+boundEmail, "");
                long sendTime = codePrefs.getLong("MSG_TIME_"+boundEmail, 0);
                long curTime = System.currentTimeMillis();
                // Trace: a code sent 31 minutes ago gives 1,860,000 ms, /1000/60 = 31, which is
                // over 30, so it has expired; at 30 min 59 s the result is 30 and the code is
                // still accepted.
                int count = (int) ((curTime-sendTime)/1000/60); //相差分钟
                // When sendTime is 0 no code was saved, so the age check is skipped; sendCode is
                // then "" and a non-empty typed code cannot match.
                if (Math.abs(count) > 30 && sendTime != 0){
                    //验证码失效
                    ToastUtil.showToast(activityContext, R.string.user_get_code_has_died);
                    codeWrongView.setVisibility(View.VISIBLE);
                    return;
                }
                if (TextUtils.equals(email, boundEmail) && TextUtils.equals(identifyCode, sendCode)) {
                    //验证码正确
                    codeWrongView.setVisibility(View.INVISIBLE);
                    // boundEmail equals the typed address here because of the check just above.
                    bindEmail(boundEmail);
                } else {
                    //验证码错误
                    codeWrongView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 4: {
                //解绑邮箱
                String identifyCode = identifyCodeInput.getText().toString();
                // Unbinding asks only for the code; the address is the saved boundEmail, to which
                // showUnboundDialog sent the code.
                if (TextUtils.isEmpty(identifyCode)){
                    ToastUtil.showToast(activityContext, R.string.identify_cant_null);
                    return;
                }
                String sendCode = codePrefs.getString("MSG_CODE_"+boundEmail, "");
                long sendTime = codePrefs.getLong("MSG_TIME_"+boundEmail, 0);
                long curTime = System.currentTimeMillis();
                int count = (int) ((curTime-sendTime)/1000/60); //相差分钟
                // Same 30-minute rule as for binding: a difference over 30 whole minutes in either
                // direction counts as expired.
                if (Math.abs(count) > 30 && sendTime != 0){
                    //验证码失效
                    ToastUtil.showToast(activityContext, R.string.user_get_code_has_died);
                    codeWrongView.setVisibility(View.VISIBLE);
                    return;
                }
                // On a match bindEmail("") sends an empty address, which the server and the saved
                // preference treat as unbound.
                if (TextUtils.equals(identifyCode, sendCode)){
                    //验证码正确
                    codeWrongView.setVisibility(View.INVISIBLE);
                    //解绑邮箱
                    bindEmail("");
                }else {
                    //验证码错误
                    codeWrongView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 5:
                //弹出解绑确认框
                showUnboundDialog(activityContext);
                break;
            case 6: {
                //获取验证码
                String email = emailInput.getText().toString();
                // Logs the typed address before it is checked.
                Log.d("BoundEmailActivity", "onClick: input:" + email);
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(activityContext, R.string.email_cant_null);
                    return;
                }
                // Only a well-formed address updates boundEmail and starts a request; an empty one
                // is caught above with a separate toast.
                if (isValidEmail(email)){
                    boundEmail = email;
                    // The countdown below starts at once, whatever the server replies;
                    // getCodeButton stays hidden until it runs out.
                    checkAndSendIdentifyCode(email);
                    getCodeButton.setVisibility(View.GONE);
                    countdownView.setVisibility(View.VISIBLE);
                    countdownSeconds = 60;
                    timerHandler.removeMessages(1);
                    timerHandler.sendEmptyMessage(1); //开始计时
                }else{
                    ToastUtil.showToast(activityContext, R.string.email_format_wrong);
                }
                break;
            }
        }
    }

    /**
     * Asks the server to email a code to the given address, without the "check" flag;
     * showUnboundDialog uses it to send the code to the saved email. The encrypted reply is
     * decrypted with CommonData.AESKey and its "success" field is read: 1 stores the returned code
     * and time, 2 shows the request limit toast, any other value posts what 2.
     */
    private void sendIdentifyCode(String email){
        try {
            String user = AutoLoginManager.getInstance().getUserParams(userInfoPrefs, activityContext);
            JSONObject jo = new JSONObject(user);
            jo.put("email", email);
            String params = jo.toString();
            HttpRequestManager.getInstance().request(CommonData.EMAIL_IDENTIFY_URL, params, new HttpRequestManager.Callback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("BoundEmailActivity", "onSuccess: "+response);
                    if (!TextUtils.isEmpty(response)){
                        try {
                            String result = RequestEncoder.decrypt(response, CommonData.AESKey);
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("success");
                            if (code == 1){
                                receivedCode = jsonObject.optString("code");
                                if (!TextUtils.isEmpty(receivedCode)){
                                    // Keyed by the email argument, which is the value boundEmail
                                    // holds when onClick later looks the code up.
                                    codePrefs.edit().putString("MSG_CODE_"+email, receivedCode).apply();
                                    codePrefs.edit().putLong("MSG_TIME_"+email, System.currentTimeMillis()).apply();
                                }else{
                                    Log.d("BoundEmailActivity", "code is empty");
                                }
                            }else if (code == 2){
                                ToastUtil.showToast(activityContext, R.string.user_get_code_reach_limit);
                            }else{
                                //系统异常
                                timerHandler.removeMessages(2);
                                timerHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //系统异常
                            timerHandler.removeMessages(2);
                            timerHandler.sendEmptyMessage(2);
                        }
                    }else{
                        // An empty reply body gets its own failure toast instead of the
                        // server-error message.
                        ToastUtil.showToast(activityContext, R.string.user_get_indentify_code_failed);
                        Log.d("BoundEmailActivity", "response is null");
                    }
                }

                @Override
                public void onFailed(String response) {
                    Log.d("BoundEmailActivity", "onFailed: "+response);
                    timerHandler.removeMessages(2);
                    timerHandler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as sendIdentifyCode but adds "check":"1" and handles one more result, 3, by
     * showing the server's "msg" text; onClick uses it when a new address is being bound.
     */
    private void checkAndSendIdentifyCode(String email){
        try {
            String user = AutoLoginManager.getInstance().getUserParams(userInfoPrefs, activityContext);
            JSONObject jo = new JSONObject(user);
            jo.put("email", email);
            jo.put("check", "1");
            String params = jo.toString();
            HttpRequestManager.getInstance().request(CommonData.EMAIL_IDENTIFY_URL, params, new HttpRequestManager.Callback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("BoundEmailActivity", "onSuccess: "+response);
                    if (!TextUtils.isEmpty(response)){
                        try {
                            String result = RequestEncoder.decrypt(response, CommonData.AESKey);
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("success");
                            if (code == 1){
                                // A success reply with no "code" field leaves codePrefs as it was,
                                // so an older code for this address stays valid until it expires.
                                receivedCode = jsonObject.optString("code");
                                if (!TextUtils.isEmpty(receivedCode)){
                                    Log.d("BoundEmailActivity", "code received");
                                    codePrefs.edit().putString("MSG_CODE_"+email, receivedCode).apply();
                                    codePrefs.edit().putLong("MSG_TIME_"+email, System.currentTimeMillis()).apply();
                                }else{
                                    Log.d("BoundEmailActivity", "code is empty");
                                }
                            }else if (code == 2){
                                ToastUtil.showToast(activityContext, R.string.user_get_code_reach_limit);
                            }else if (code == 3){
                                ToastUtil.showToast(activityContext, jsonObject.optString("msg"));
                            }else{
                                //系统异常
                                timerHandler.removeMessages(2);
                                timerHandler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //系统异常
                            timerHandler.removeMessages(2);
                            timerHandler.sendEmptyMessage(2);
                        }
                    }else{
                        ToastUtil.showToast(activityContext, R.string.user_get_indentify_code_failed);
                        Log.d("BoundEmailActivity", "response is null");
                    }
                }

                @Override
                public void onFailed(String response) {
                    Log.d("BoundEmailActivity", "onFailed: "+response);
                    timerHandler.removeMessages(2);
                    timerHandler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏邮箱的部分字符
     */
    private String maskEmail(String email) {
        int index = email.indexOf("@");
        if (index > 2) {
            String prefix = email.substring(0, 2);
            String suffix = email.substring(index - 1);
            email = prefix + "***" + suffix;
        }
        return email;
    }

    /**
     * Sends the address as "data" with "bz":"email" to the bind endpoint; an empty string unbinds.
     * Unlike the code requests, the reply is parsed as plain JSON without decrypting. "code" 0 and
     * 2 report failure (2 with the server's message), 1 saves the new value and finishes, any
     * other value posts what 2.
     */
    private void bindEmail(String email){
        try {
            String user = AutoLoginManager.getInstance().getUserParams(userInfoPrefs, activityContext);
            JSONObject jo = new JSONObject(user);
            jo.put("bz", "email");
            jo.put("data", email);
            String params = jo.toString();
            HttpRequestManager.getInstance().request(CommonData.BIND_EMAIL_PHONE_URL, params, new HttpRequestManager.Callback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("BoundEmailActivity", "onSuccess: "+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            //绑定失败
                            ToastUtil.showToast(activityContext, R.string.msg_bound_fail);
                        }else if (code == 1){
                            //成功
                            if (TextUtils.isEmpty(email)) {
                                //解绑邮箱成功
                                ToastUtil.showToast(activityContext, R.string.msg_unbound_success);
                            }else{
                                ToastUtil.showToast(activityContext, R.string.msg_bound_success);
                            }
                            // Saving an empty string after unbinding makes the next opening of
                            // this screen start in state 1.
                            LoginManager.getInstance().saveString(userInfoPrefs, CommonData.USER_EMAIL, email);
                            // Closes the screen only on success, so the user can retry after any
                            // failure.
                            finish();
                        }else if (code == 2){
                            //绑定失败
                            ToastUtil.showToast(activityContext, jsonObject.optString("msg"));
                        }else{
                            //系统错误
                            timerHandler.removeMessages(2);
                            timerHandler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //系统错误
                        timerHandler.removeMessages(2);
                        timerHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailed(String response) {
                    Log.d("BoundEmailActivity", "onFailed: "+response);
                    timerHandler.removeMessages(2);
                    timerHandler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断email格式是否正确
     */
    private static Boolean isValidEmail(String email) {
        Boolean isValid = false;
        String expression = "^[a-z0-9A-Z]+[- | a-z0-9A-Z . _]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-z]{2,}$";
        CharSequence inputStr = email;
        // Compiles the pattern again on every call.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 显示解绑弹框
     */
    private void showUnboundDialog(final Context context) {
        // The left button only dismisses; the right one starts the unbind flow. Tapping outside
        // closes the dialog with no action, as the left button does.
        Dialog dialog=DialogUtil.createDialog(context, context.getString(R.string.dialog_unbound),
                false, context.getString(R.string.exit_dialog_no), context.getString(R.string.relieve_bound), new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        dialog.dismiss();
                        //跳转到解绑界面
                        updateViewsForState(3);
                        sendIdentifyCode(boundEmail);
                        getCodeButton.setVisibility(View.GONE);
                        countdownView.setVisibility(View.VISIBLE);
                        countdownSeconds = 60;
                        timerHandler.removeMessages(1);
                        timerHandler.sendEmptyMessage(1); //开始计时
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 关闭输入法
     *
     * @param targetView 输入框
     */
    protected void hideKeyboard(View targetView) {
        // Without a view there is no window token, so nothing is done.
        if (targetView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activityContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the keyboard is hidden for the window that holds
            // that view.
            imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        }
    }
}
