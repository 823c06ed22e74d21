/*
 * Groups the callback interfaces that the account screens use to report user actions. Register,
 * login and write-off pass their request bodies, while the password, reset and verify steps report
 * typed input and button choices. FlowCallback drives step navigation. The four that extend
 * Presenter (register, login, write-off and the empty base one) can also act as presenters.
 */
package com.sollevia.user.account;

import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.data.LoginBody;
import com.sollevia.user.account.data.RegisterBody;
import com.sollevia.user.account.data.WriteOffRequestData;

public class AccountCallbacks {
    public interface RegisterCallback extends Presenter {
        void onRegister(RegisterBody body);
    }

    public interface LoginCallback extends Presenter {
        void onLogin(LoginBody body);
    }

    public interface FlowCallback {
        void onNext();
        void onClose();
        void onBack();
        void onPhoneNumber(String content);
        void onRetry();
    }

    public interface WriteOffCallback extends Presenter {
        void onWriteOff(WriteOffRequestData body);
    }

    public interface PwdCallback {
        void onPasswordSet(String password);

        void onCancel();
    }

    public interface ResetCallback{

        void onConfirm();
        void onResend();
        void onSkip();
    }

    public interface VerifyCallback{
        void onCodeEntered(String authCode);
        void onResendCode();
    }

    public interface BaseAccountCallback extends Presenter{
    }
}
