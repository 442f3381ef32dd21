/*
 * Settings screen with a back button and a banner ad slot. It has no speech and no presenter, so
 * those hooks return null. The banner is requested in onResume, so each return to the screen asks
 * AdManager again, which shows a cached banner or one once it has loaded.
 */
package com.bridarex.quicktranslator.other;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.base.BaseActivity;
import com.bridarex.quicktranslator.base.BasePresenter;
import com.tordelia.ads.AdManager;
import com.tordelia.config.AdPosition;

/**
 * Settings screen, opened from home.
 */
public class SetActivity extends BaseActivity<BasePresenter> {
    private ViewGroup adContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected TextToSpeech createTts() {
        return null;
    }

    @Override
    protected String getSpeechText() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Null, since this screen has no presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = findViewById(R.id.adContainer);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the layout has no adContainer, findViewById gave null and no ad is requested.
        if (adContainer != null) {
            AdManager.getInstance().loadAd(AdPosition.setting, adContainer);
        }
    }
}
