package com.sollevia.daclouddual.main.mine;

import com.sollevia.daclouddual.main.NewProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.account.databinding2.LoginAccountBinding;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.ImageLockManager;
import com.sollevia.daclouddual.main.repository.MsgRepository;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.user.account.ActivityCDLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the me-tab tests share: a fresh app state, the main screen on the me tab, waiting. */
public final class MeTab {
    private MeTab() {
    }

    /**
     * The repositories are singletons holding the Application they were made with; Robolectric
     * makes a new Application for each test, so they are made again from it.
     */
    public static void freshApp() throws Exception {
        NewProcess.start();
    }

    /** Logs a user in as the account module does on success (through AccountManager). */
    public static void logIn(String phone) {
        AccountManager.getInstance().saveAccount(new AccountInfo(7, phone));
    }

    /** The binding of the form that an account screen shows now. */
    public static <T extends ViewDataBinding> T form(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        return DataBindingUtil.getBinding(activity.getSupportFragmentManager()
                .findFragmentById(com.galtenor.account.databinding.R.id.layout_content).getView());
    }

    /** Types a phone and password into the login screen, agreed to the terms, and taps login. */
    public static void logIn(ActivityCDLogin login, String phone, String pwd) {
        LoginAccountBinding form = form(login);
        form.agreeCheckBox.setChecked(true);
        form.accountInput.setText(phone);
        form.passwordInput.setText(pwd);
        ShadowLooper.idleMainLooper();
        form.loginButton.performClick();
    }

    /** Starts the main screen as the splash does for a user who agreed, and taps the me tab. */
    public static MainActivity startOnMeTab() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("hello", Context.MODE_PRIVATE).edit().putBoolean("hasAgree", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Runs the main looper until the background work the screens started has reported back. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the activity that {@code from} asked for last, checking it is the expected screen. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The visible-or-not TextView under {@code view} showing exactly {@code text}. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
