package com.sollevia.zmcaplayer.locator;

import com.sollevia.api.SessionManager;

import service.loader.core.api.ServiceFactory;

public class ServiceLocator {

    /**
     * Looked up once at class load and shared by all callers.
     */
    public static SessionManager videoService = ServiceFactory.getService(SessionManager.class);
}
