package com.sollevia.daclouddual.main.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

/** The user's id, token and flags are kept AES-encrypted in the preferences and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UserPrefs prefs = UserPrefs.getInstance();

    @Test
    public void storedValuesAreEncryptedAndReadBack() {
        SharedPreferences sp = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        prefs.putInt(sp, "USER_ID", 4711);
        assertNotEquals("4711", sp.getString("USER_ID", null));
        assertEquals(4711, prefs.getUserId(context));

        prefs.putBoolean(sp, "VIP", true);
        assertTrue(prefs.getBoolean(sp, "VIP", false));
        prefs.putStringSet2(sp, "PKGS", Set.of("a", "b"));
        assertEquals(Set.of("a", "b"), prefs.getStringSet(sp, "PKGS"));
    }

    @Test
    public void missingOrForeignValuesFallBack() {
        SharedPreferences sp = context.getSharedPreferences("OTHER", Context.MODE_PRIVATE);
        assertEquals("", prefs.getEncryptedString(sp, "NONE"));
        sp.edit().putString("BROKEN", "not-encrypted").apply();
        assertEquals("", prefs.getEncryptedString(sp, "BROKEN"));
        assertEquals(0, prefs.getInt(sp, "BROKEN"));
    }
}
