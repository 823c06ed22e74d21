package com.sollevia.user.account.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.account.databinding.R;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.kxqp.gs.display.NetworkUtils;
import com.sollevia.user.account.ActivityAccountBase;
import com.sollevia.user.account.common.Validators;
import com.sollevia.user.account.controls.VerifyCodeChecker;

/**
 * Base of the account screens: inflates the layout as a binding, creates and starts the presenter,
 * then lets the subclass set up its views. The checks below toast their reason and answer false.
 */
public abstract class BaseAccountFragment extends Fragment {
    public static final String KEY_FROM = "KEY_FROM";

    protected ViewDataBinding binding;
    protected Context context;
    protected FragmentActivity activity;
    protected Presenter presenter;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract int getFromType();

    public abstract Presenter createPresenter();

    /**
     * The back action; true when the screen handled it.
     */
    public boolean shouldShowTitle() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.start();
        }
        initViews();
    }

    public ActivityAccountBase getAccountActivity() {
        return (ActivityAccountBase) activity;
    }

    public Bundle createArgs() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, getFromType());
        return bundle;
    }

    /** Shows the loading dialog while a request runs. */
    protected void openPrimaryPage() {
        getAccountActivity().showLoading();
    }

    /** Hides the loading dialog when the answer is in. */
    protected void openSecondaryPage() {
        getAccountActivity().hideLoading();
    }

    protected void showServerError() {
        toast(R.string.account_server_error);
    }

    protected boolean checkNetworkAvailable() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return true;
        }
        toast(R.string.account_network_unavailable);
        return false;
    }

    protected boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast(R.string.account_user_input_phone_number);
            return false;
        }
        if (!Validators.isPhoneNumber(phone)) {
            toast(R.string.account_user_input_legal_phone_number);
            return false;
        }
        return true;
    }

    protected boolean validatePassword(String password) {
        if (password == null || !Validators.isPassword(password)) {
            toast(R.string.account_user_input_legal_pwd);
            return false;
        }
        return true;
    }

    /**
     * Maps the checker's status (1 no code asked, 2 empty, 3 bad format, 4 wrong, 5 expired,
     * 99 ok) to its message.
     */
    protected boolean checkVerifyCode(VerifyCodeChecker checker) {
        switch (checker.getVerifyCodeStatus()) {
            case 99:
                return true;
            case 1:
                toast(R.string.account_verify_code_get_first);
                break;
            case 2:
                toast(R.string.account_verify_code_input);
                break;
            case 3:
                toast(R.string.account_verify_code_format_error);
                break;
            case 4:
                toast(R.string.account_verify_code_error);
                break;
            default:
                toast(R.string.account_verify_code_expired);
                break;
        }
        return false;
    }

    protected boolean checkPhoneConsistent(String expected, String entered) {
        if (TextUtils.equals(expected, entered)) {
            return true;
        }
        toast(R.string.account_phone_not_same);
        return false;
    }

    private void toast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
