package com.sollevia.zmcaplayer.locator;

import com.sollevia.api.SessionManager;

import service.router.core.api.ServiceRouter;

public class ServiceLocator {

    /**
     * Looked up once at class load and shared by all callers.
     */
    public static SessionManager videoService = ServiceRouter.load(SessionManager.class);
}
