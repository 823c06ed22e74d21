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

import java.lang.reflect.Field;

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
    }
}
