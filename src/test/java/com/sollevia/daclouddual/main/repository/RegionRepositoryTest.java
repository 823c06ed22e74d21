package com.sollevia.daclouddual.main.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.data.RegionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The file calls (list, upload, delete, play) go to the region's server, whose URL is a Retrofit base URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegionRepositoryTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainApplication.instance = app;
    }

    @Test
    public void regionUrlIsUsableAsBaseUrlWithOrWithoutSavedRegion() {
        RegionRepository repository = RegionRepository.getInstance();
        repository.saveRegionInfo(null);
        String fallback = repository.getRegionUrl();
        assertTrue(fallback, fallback.endsWith("/"));
        assertNotNull(ApiFactory.getInstance().createApi(app, 1000L, 1000L, fallback));

        RegionInfo info = new RegionInfo();
        info.regid = 3;
        info.domain = "http://127.0.0.1";
        info.port = "18086";
        repository.saveRegionInfo(info);

        assertEquals("http://127.0.0.1:18086/", repository.getRegionUrl());
        assertNotNull(ApiFactory.getInstance().createApi(app, 1000L, 1000L, repository.getRegionUrl()));
    }
}
