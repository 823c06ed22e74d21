package com.sollevia.daclouddual.main.services;

import com.sollevia.api.ConnectionManager;
import com.sollevia.api.NavigationHelper;
import com.sollevia.api.Tracker;

import service.router.core.api.ServiceRouter;

/**
 * Services are resolved once, when the class is first loaded, and held in static fields.
 */
public class ServiceLocator {
    public static NavigationHelper userService = ServiceRouter.load(NavigationHelper.class);
    public static Tracker cacheService = ServiceRouter.load(Tracker.class);
    public static ConnectionManager appService = ServiceRouter.load(ConnectionManager.class);
}
