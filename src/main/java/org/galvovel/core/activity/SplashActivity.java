package org.galvovel.core.activity;

import android.os.Bundle;
import android.os.Handler;

import techbuzz.freshvpn.unlimited.R;

/**
 * The launcher: shows the app name for a moment, then SplashNavigateTask picks the next screen.
 */
public class SplashActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        android.support.v7.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }

        new Handler().postDelayed(new SplashNavigateTask(this), 1000);
    }
}
