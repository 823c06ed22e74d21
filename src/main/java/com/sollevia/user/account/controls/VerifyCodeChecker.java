/*
 * A phone-verification-code widget: a code field plus a "get code" button that turns into a
 * per-second countdown. A click checks the phone number and the network, disables the inputs and
 * hands the request to the injected VerifyRequester, which answers through one of the on* methods.
 * A successful send stores the code and send time in shared preferences, keyed by phone number.
 * The handler's repeating 92317 message reads that time to run a 60-second countdown, and
 * getVerifyCodeStatus compares the typed code with the stored one. Leaving the window clears the
 * stored values.
 */
package com.sollevia.user.account.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenor.account.databinding.R;
import com.sollevia.kxqp.gs.display.NetworkUtils;
import com.sollevia.user.account.common.Validators;
import com.sollevia.user.account.controls.handler.VerifyRequester;

import java.util.Locale;

public class VerifyCodeChecker extends FrameLayout {

    private EditText codeInput;
    private TextView getCodeButton, countdownView;
    private SharedPreferences prefs;
    private String phoneNum, countdownFormat;
    private VerifyCodeChangeListener changeListener;
    private VerifyRequester processor;

    /**
     * Read from the longerStyle attribute; it picks between the two layout variants.
     */
    private boolean longerStyle = false;

    public VerifyCodeChecker(Context context) {
        this(context, null);
    }

    public VerifyCodeChecker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeChecker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews can use textWatcher and getCodeClickListener here because field initializers
        // run before the constructor body. readAttributes must come second so prefs is set before
        // setPhoneNum schedules a tick.
        initViews(attrs);
        readAttributes(attrs);
    }

    private void initViews(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.VerifyCodeChecker);
        longerStyle = array.getBoolean(R.styleable.VerifyCodeChecker_longerStyle, false);
        if (longerStyle) {
            LayoutInflater.from(getContext()).inflate(R.layout.account_layout_login_verify_code_v2, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.account_layout_login_verify_code, this);
        }
        codeInput = findViewById(R.id.edt_verify_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        countdownView = findViewById(R.id.tv_countdown);
        codeInput.addTextChangedListener(textWatcher);
        getCodeButton.setOnClickListener(getCodeClickListener);
    }

    /**
     * Bound to the main looper so each tick can change the views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 92317) {
                // Send time for the current number, or 0 when none is stored. A 0 makes the
                // countdown negative, so the button is reset.
                long lastGetVerifyCodeTime = prefs.getLong(KEY_GET_VERIFY_MSG_TIME + phoneNum, 0);
                // Seconds left in a 60 s window, truncated: a code sent 12.4 s ago gives 60 - 12 =
                // 48.
                int countdown = 60 - (int) ((System.currentTimeMillis() - lastGetVerifyCodeTime) / 1000);
                if (countdown > 0) { // 仍然处于倒计时
                    getCodeButton.setVisibility(GONE);
                    countdownView.setVisibility(VISIBLE);
                    countdownView.setText(String.format(Locale.getDefault(), countdownFormat, countdown));
                    // Re-posts itself once a second until the window runs out. resetGetCodeButton
                    // removes any pending tick.
                    handler.sendEmptyMessageDelayed(92317, 1000);
                } else {
                    resetGetCodeButton();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Key prefixes. The phone number is appended, so each number keeps its own code and time; a
     * null number gives the suffix "null".
     */
    private static final String KEY_GET_VERIFY_MSG_CODE = "MSG_CODE_";
    private static final String KEY_GET_VERIFY_MSG_TIME = "MSG_TIME_";

    /**
     * Passes every edit of the code field to the registered listener, if one is set.
     */
    final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != changeListener) {
                changeListener.onCodeChanged(s.toString());
            }
        }
    };

    /**
     * The time written here is where both the countdown and the 30-minute expiry in
     * getVerifyCodeStatus start counting.
     */
    private void saveValuesInSp(Pair<String, Long> values) {
        prefs.edit().putString(KEY_GET_VERIFY_MSG_CODE + phoneNum, values.first).apply();
        prefs.edit().putLong(KEY_GET_VERIFY_MSG_TIME + phoneNum, values.second).apply();
    }

    private void readAttributes(AttributeSet attrs) {
        // Every instance shares this one preferences file.
        prefs = getContext().getSharedPreferences("MSG_IDENTIFY_CODE", 0);
        countdownFormat = getContext().getString(R.string.account_login_verify_code_get_after);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.VerifyCodeChecker);
        // Optional phoneNum attribute. An empty or missing value leaves the number unset and
        // starts no countdown.
        String phoneNum = array.getString(R.styleable.VerifyCodeChecker_phoneNum);
        if (!TextUtils.isEmpty(phoneNum)) {
            setPhoneNum(phoneNum);
        }
        array.recycle();
    }

    private void disableInputs() {
        codeInput.setEnabled(false);
        getCodeButton.setEnabled(false);
    }

    private void enableInputs() {
        codeInput.setEnabled(true);
        getCodeButton.setEnabled(true);
    }

    private Pair<String, Long> getValuesInSp() {
        String verifyMsg = prefs.getString(KEY_GET_VERIFY_MSG_CODE + phoneNum, "");
        long verifyMsgTime = prefs.getLong(KEY_GET_VERIFY_MSG_TIME + phoneNum, 0);
        return new Pair<>(verifyMsg, verifyMsgTime);
    }

    /**
     * Writes blank values instead of removing the keys. getVerifyCodeStatus reads an empty code or
     * a zero time as "no code requested" (status 1).
     */
    private void clearValuesInSp() {
        prefs.edit().putString(KEY_GET_VERIFY_MSG_CODE + phoneNum, "").apply();
        prefs.edit().putLong(KEY_GET_VERIFY_MSG_TIME + phoneNum, 0L).apply();
    }

    final View.OnClickListener getCodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: empty number, bad format, then no network, and each failure
            // shows a toast. Only when all three pass and a processor is set are the inputs
            // disabled and the request sent. With no processor, a click does nothing.
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(getContext(), R.string.account_user_input_phone_number,
                        Toast.LENGTH_SHORT).show();
            } else if (!Validators.isPhoneNumber(phoneNum)) {
                Toast.makeText(getContext(), R.string.account_user_input_legal_phone_number,
                        Toast.LENGTH_SHORT).show();
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.account_network_unavailable,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (null != processor) {
                        // The inputs stay disabled until the requester calls one of the on*
                        // callbacks, and each of those re-enables them.
                        disableInputs();
                        processor.requestCode(phoneNum, VerifyCodeChecker.this);
                    }
                }
            }
        }
    };

    public void resetGetCodeButton() {
        getCodeButton.setVisibility(VISIBLE);
        countdownView.setVisibility(GONE);
        handler.removeMessages(92317);
    }

    /**
     * Saves the code with the current time, then starts the countdown at once with a first tick.
     */
    public void onCodeSent(String code) {
        Toast.makeText(getContext(), R.string.account_user_get_code_has_send,
                Toast.LENGTH_SHORT).show();
        saveValuesInSp(new Pair<>(code, System.currentTimeMillis()));
        enableInputs();
        handler.sendEmptyMessage(92317);
    }

    /**
     * These callbacks only re-enable the inputs and show a toast. They store no code and start no
     * countdown.
     */
    public void onCodeReachLimit() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_user_get_code_reach_limit,
                Toast.LENGTH_SHORT).show();
    }

    public void onAlreadyRegistered() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_has_register,
                Toast.LENGTH_SHORT).show();
    }

    public void onNotRegistered() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_no_register,
                Toast.LENGTH_SHORT).show();
    }

    public void onGetCodeFailed() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_user_get_identify_code_failed,
                Toast.LENGTH_SHORT).show();
    }

    public String getVerifyCode() {
        // Trimmed, so spaces typed around the code are ignored.
        return codeInput.getText().toString().trim();
    }

    /**
     * 验证码 校验
     *
     * @return 1：需要获取验证码，2：输入验证码，3：验证码格式错误，4：验证码错误，5：验证码已过期，99：成功
     */
    public int getVerifyCodeStatus() {
        // The checks run in order and the first failure wins. Example: code "123456" stored 31
        // minutes ago and "123456" typed passes checks 1–4 and returns 5. Stored 30 min 50 s ago,
        // the whole-minute division gives 30, which is not above 30, so the result is 99.
        String inputCode = codeInput.getText().toString().trim();
        Pair<String, Long> codeItem = getValuesInSp();
        int result = 99;
        if (TextUtils.isEmpty(codeItem.first) || codeItem.second == 0){
            result = 1;
        }else if (TextUtils.isEmpty(inputCode)) {
            result = 2;
        } else if (!Validators.isSmsCode(inputCode)) {
            result = 3;
        } else if (!TextUtils.equals(inputCode, codeItem.first)) {
            result = 4;
        } else if ((System.currentTimeMillis() - codeItem.second) / (60 * 1000) > 30) {
            result = 5;
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the stored code and time for the current number, so a re-attached widget needs a
        // new code.
        clearValuesInSp();
    }

    /**
     * Also sends a tick, which resumes a countdown still running for this number or shows the
     * button.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        handler.sendEmptyMessage(92317);
    }

    /**
     * 单纯设置一下值
     */
    public void setPhoneNumOnly(String phoneNum) {
        // Unlike setPhoneNum, this sends no tick, so the button and countdown aren't refreshed for
        // the new number.
        this.phoneNum = phoneNum;
    }

    public void setProcessor(VerifyRequester processor) {
        this.processor = processor;
    }

    public void setVerifyCode(CharSequence code) {
        codeInput.setText(code);
    }

    public void setVerifyCodeChangeListener(VerifyCodeChangeListener listener) {
        changeListener = listener;
    }

    public interface VerifyCodeChangeListener {
        void onCodeChanged(String newCode);
    }

}
