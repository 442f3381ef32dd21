/*
 * Base for the app's screens. onCreate inflates the subclass layout, adjusts the status bar,
 * registers the activity in ActivityStack, builds and attaches a presenter, and reports screen
 * entry to the tracker. onResume and onPause report page start and end. Text-to-speech goes
 * through onInit, which takes the engine from createTts, sets the device locale and speaks
 * getSpeechText; onStop stops the engine and shuts it down. Subclasses supply the layout, engine,
 * text and presenter, and the presenter exists as soon as super.onCreate returns.
 */
package com.bridarex.quicktranslator.base;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.tordelia.stats.UmengTracker;
import com.bridarex.quicktranslator.util.ActivityStack;
import com.bridarex.quicktranslator.util.StatusBarUtil;

import java.util.Locale;

public abstract class BaseActivity<T extends BasePresenter> extends Activity implements TextToSpeech.OnInitListener, BaseView {
    private TextToSpeech tts;
    protected boolean ttsReady;
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before subclass code in onCreate continues, so findViewById works
        // there right after super.onCreate.
        setContentView(getLayoutId());
        StatusBarUtil.setStatusBarAlpha(this, 50);
        ActivityStack.add(this);
        initPresenter();
        UmengTracker.INSTANCE.trackActivityEnter(getApplicationContext(), getClass());
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengTracker.INSTANCE.trackPageStart(getClass());
        UmengTracker.INSTANCE.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengTracker.INSTANCE.trackPageEnd(getClass());
        UmengTracker.INSTANCE.onPause(this);
    }

    /**
     * createPresenter may return null; then no view is attached and presenter stays null.
     */
    private void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching before removal makes the presenter's isViewAttached report false for any
        // callback that arrives afterwards.
        if (presenter != null) {
            presenter.detachView(this);
        }
        ActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS leaves tts and ttsReady unchanged.
        if (status == TextToSpeech.SUCCESS) {
            tts = createTts();
            // ttsReady is set even when the locale check below then fails.
            ttsReady = true;
            int result = tts.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Your device doesn't support Speech", Toast.LENGTH_SHORT).show();
            } else {
                speak();
            }
        }
    }

    protected void speak() {
        // An utterance already playing is not interrupted. Otherwise pitch 0.5 is half the normal
        // pitch and rate 1.5 is one and a half times normal speed, and QUEUE_FLUSH drops anything
        // still queued.
        if (tts != null && !tts.isSpeaking()) {
            tts.setPitch(0.5f);
            tts.setSpeechRate(1.5f);
            tts.speak(getSpeechText(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    protected void onStop() {
        // stop ends current speech, then shutdown releases the engine's resources.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onStop();
    }

    protected abstract int getLayoutId();

    protected abstract TextToSpeech createTts();

    protected abstract String getSpeechText();

    protected abstract T createPresenter();
}
