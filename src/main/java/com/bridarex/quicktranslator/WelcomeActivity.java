/*
 * Splash screen that binds its views, starts MainService and asks for a remote config fetch, which
 * throttles itself. After a 3000 ms delay it tries to show an interstitial, then opens
 * MainActivity and finishes. onResume shows the banner in adContainer on every resume.
 */
package com.bridarex.quicktranslator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tordelia.ads.AdManager;
import com.tordelia.config.AdPosition;
import com.tordelia.listener.AdCloseListener;
import com.bridarex.quicktranslator.alive.MainService;
import com.bridarex.quicktranslator.config.RemoteConfigManager;
import com.bridarex.quicktranslator.main.MainActivity;

public class WelcomeActivity extends Activity {

    FrameLayout adContainer;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Description Bind control variables
        adContainer = findViewById(R.id.adContainer);
        progressBar = findViewById(R.id.progress_bar);

        MainService.startMainService(getApplicationContext());

        RemoteConfigManager.getInstance().fetchConfig(getApplicationContext());
        // 3s 进入 Main Activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left during the 3 s delay, the activity is already finishing, and
                // navigating from it would open MainActivity after the user has gone.
                if (isFinishing()) {
                    return;
                }
                // When showInterstitial returns true, navigation happens only in onAdClosed. When
                // it returns false, the else path navigates at once, so the splash never waits on
                // an ad that was not shown.
                if (!AdManager.getInstance().showInterstitial(AdPosition.Slots.interstitial(), new AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    }
                })) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // findViewById returns null when the layout lacks the id, so this guard keeps showBanner
        // from receiving a null container.
        if (adContainer != null) {
            AdManager.getInstance().showBanner(AdPosition.Slots.banner(), adContainer);
        }
    }
}
