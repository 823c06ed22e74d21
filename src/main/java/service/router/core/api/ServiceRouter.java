package service.router.core.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the program's implementation of a service interface that one module calls and another
 * holds. Each interface maps to the class the program holds for it; an unknown interface or a
 * class that cannot be created loads as null.
 */
public class ServiceRouter {
    private static final Map<String, String> IMPLEMENTATIONS = new HashMap<>();

    static {
        IMPLEMENTATIONS.put("com.sollevia.api.ConnectionManager",
                "com.sollevia.zmcaplayer.remote.VideoLauncherImpl");
        IMPLEMENTATIONS.put("com.sollevia.api.NavigationHelper",
                "com.sollevia.user.account.navigation.NavigatorImpl");
        IMPLEMENTATIONS.put("com.sollevia.api.Tracker",
                "com.sollevia.daclouddual.main.services.TrackerImpl");
        IMPLEMENTATIONS.put("com.sollevia.api.SessionManager",
                "com.sollevia.daclouddual.main.bridge.AppBridge");
    }

    public static <T> T load(Class<T> service) {
        String name = IMPLEMENTATIONS.get(service.getName());
        if (name == null) {
            return null;
        }
        try {
            return service.cast(Class.forName(name).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
