/*
 * Gates entry to the app on a stored agreement flag. On create it reads the "hasAgree" boolean
 * from the "hello" preferences store: if the flag is false it shows the privacy prompt, otherwise
 * it opens MainActivity at once. Agreeing writes the flag before entering, so later launches skip
 * the prompt. Declining only finishes this screen.
 */
package com.sollevia.daclouddual.main.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.dialog.PrivacyProtocolDialog;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.kxqp.gs.display.SharedPrefs;

public class SplashActivity extends Activity {

    private boolean hasAgreed = false;
    private SharedPrefs prefs;
    private boolean started = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create, so each launch of this screen reads the stored flag again.
        checkAgreement();
    }

    private void checkAgreement() {
        prefs = SharedPrefs.create(this, "hello");
        hasAgreed = prefs.getBoolean("hasAgree", false);

        if (!hasAgreed) {
            showPrivacyDialog();
        } else {
            enterApp();
        }
    }

    private void showPrivacyDialog() {
        PrivacyProtocolDialog.showProtocolPrompt(
                this,
                this::onAgreed,
                this::exitApp
        );
    }

    private void onAgreed() {
        // Stored before entering, so the prompt stays answered even if opening MainActivity goes
        // wrong.
        prefs.putBoolean2("hasAgree", true);
        enterApp();
    }

    private void enterApp() {
        openMainActivity();
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // Called right after startActivity and finish, so the fade animations replace the default
        // transition into MainActivity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void exitApp() {
        finish();
    }
}
