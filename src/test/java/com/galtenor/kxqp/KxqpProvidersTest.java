package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.android.app.content.avds.jrttnew.JrttNewFileProvider;
import com.android.app.content.gdt.GDTFileProvider;
import com.android.app.content.ks.AdSdkFileProvider;
import com.galtenor.kxqp.avds.baidu.BdFileProvider;
import com.galtenor.kxqp.avds.cbx.HadsFileProvider;
import com.galtenor.kxqp.klevin.KlevinFileProvider;
import com.sollevia.daclouddual.main.NewProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The app's own and the ad SDKs' providers as the host reaches them through their authorities:
 * the file providers share a file by content uri, the SDK shims through their SDK's own provider.
 */
@RunWith(RobolectricTestRunner.class)
public class KxqpProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void newProcess() throws Exception {
        NewProcess.start();
        dropCachedFileRoots();
    }

    /** As in a new process: FileProvider keeps each authority's roots (an earlier test's data dirs) in a static cache. */
    static void dropCachedFileRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fileProvidersShareAFileByContentUri() throws Exception {
        File file = new File(app.getFilesDir(), "ad/splash.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "ad file".getBytes(StandardCharsets.UTF_8));
        Class<?>[] providers = {ZmFileProvider.class, KlevinFileProvider.class, BdFileProvider.class, HadsFileProvider.class,
                GDTFileProvider.class, AdSdkFileProvider.class, JrttNewFileProvider.class};
        String[] authorities = {"zmfileprovider", "klevin.fileprovider", "bd.provider", "hads.fileprovider",
                "gdt.fileprovider", "adFileProvider", "pangle.fileprovider"};
        for (int i = 0; i < providers.length; i++) {
            String authority = app.getPackageName() + "." + authorities[i];
            // Installed anew: the host installed it with the roots cached by an earlier test.
            Robolectric.buildContentProvider((Class<ContentProvider>) providers[i]).create();
            Uri uri = FileProvider.getUriForFile(app, authority, file);
            // Read, not closed: closing a ParcelFileDescriptor here needs java.io opened to Robolectric.
            InputStream in = resolver.openInputStream(uri);
            assertEquals(authority, "ad file", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void multiProcessProvidersCacheValuesForTheOtherProcesses() {
        Uri tt = Uri.parse("content://" + app.getPackageName() + ".TTMultiProvider/t_sp/ad_config");
        ContentValues values = new ContentValues();
        values.put("ad_config", "{\"open\":1}");
        resolver.insert(tt, values);
        assertEquals("{\"open\":1}", resolver.getType(tt));
        try (Cursor cursor = resolver.query(tt, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("ad_config", cursor.getString(0));
        }
        assertEquals(1, resolver.delete(tt, null, null));
        assertNull(resolver.getType(tt));

        Uri jad = Uri.parse("content://" + app.getPackageName() + ".JADMultiProvider");
        Bundle ad = new Bundle();
        ad.putString("slot", "splash");
        resolver.call(jad, "put", "ad_1", ad);
        assertEquals("splash", resolver.call(jad, "get", "ad_1", null).getString("slot"));
        resolver.call(jad, "remove", "ad_1", null);
        assertNull(resolver.call(jad, "get", "ad_1", null));
    }

    @Test
    public void binderServersHandOutOneBinderPerService() {
        for (String authority : new String[]{".TTMainServerManager", ".TTDownloaderServerManager", ".pangle.provider.proxy.mainprocess"}) {
            Uri server = Uri.parse("content://" + app.getPackageName() + authority);
            android.os.IBinder binder = resolver.call(server, "download", null, null).getBinder("binder");
            assertNotNull(authority, binder);
            assertSame(binder, resolver.call(server, "download", null, null).getBinder("binder"));
        }
    }
}
