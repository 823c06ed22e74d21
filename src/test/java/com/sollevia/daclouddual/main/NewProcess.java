package com.sollevia.daclouddual.main;

import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.EngineManager;
import com.sollevia.daclouddual.main.repository.ImageLockManager;
import com.sollevia.daclouddual.main.repository.InstalledPkgRepository;
import com.sollevia.daclouddual.main.repository.MsgRepository;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;

import android.content.Intent;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.account.databinding2.LoginAccountBinding;
import com.sollevia.user.account.ActivityCDLogin;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's singletons hold the Application they were made with, and Robolectric makes a new one
 * for each test: each test drops them, as a new start of the app's process would not have them.
 */
public final class NewProcess {
    public static void start() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{AccountManager.class, EngineManager.class, ImageLockManager.class,
                InstalledPkgRepository.class, MsgRepository.class, OfflineLoginManager.class,
                RegionRepository.class, StorageRepository.class, VipRepository.class, ViewSwitcher.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A post that an earlier test's worker thread made as that test ended can leave the bus's
        // main-thread poster waiting for a message that the looper's reset dropped.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Signs in on the login screen that home opened, as the user would; then back home. */
    public static void signIn(ActivityController<?> home, Intent loginIntent, String phone, String password)
            throws InterruptedException {
        assertEquals(ActivityCDLogin.class.getName(), loginIntent.getComponent().getClassName());
        home.pause();
        FragmentActivity login = Robolectric.buildActivity(ActivityCDLogin.class, loginIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoginAccountBinding form = DataBindingUtil.getBinding(login.getSupportFragmentManager()
                .findFragmentById(com.galtenor.account.databinding.R.id.layout_content).getView());
        form.agreeCheckBox.performClick();
        form.accountInput.setText(phone);
        form.passwordInput.setText(password);
        shadowOf(Looper.getMainLooper()).idle();
        form.loginButton.performClick();
        for (int i = 0; i < 6000 && !login.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login.isFinishing());
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
