/*
 * Robolectric tests for the text-entry and voice screens opened from home, plus the settings
 * screen. A helper builds home, waits for the language names, clicks a view and builds the
 * activity that was started. Typed or spoken text is translated by the server, saved to history
 * and can be starred. Blank text sends nothing, and a failed call saves nothing and shows a toast.
 * A language swap on the entry screen is checked by feeding its result back to the home instance
 * kept in a field.
 */
package com.bridarex.quicktranslator.translate;

import static com.bridarex.quicktranslator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.TestSupport;
import com.bridarex.quicktranslator.bean.HistoryBean;
import com.bridarex.quicktranslator.main.MainActivity;
import com.bridarex.quicktranslator.other.SetActivity;
import com.bridarex.quicktranslator.util.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnterTextTest {
    /**
     * Kept so the opened screen's result can be delivered back to the same home.
     */
    private MainActivity home;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private Activity open(int clickId) {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_source)).length() > 0);
        home.findViewById(clickId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) shadowOf(intent).getIntentClass(), intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typedTextIsTranslatedSavedStarredAndNamesReturnHome() {
        // The entry screen is opened from the home view that says enter text.
        Activity screen = open(R.id.tv_entertext);
        ((EditText) screen.findViewById(R.id.et_text)).setText("good morning");
        screen.findViewById(R.id.tv_translate).performClick();
        waitFor(() -> text(screen, R.id.tv_result).length() > 0);
        assertEquals("buenos días", text(screen, R.id.tv_result));
        // Newest row first, so the saved translation is at index 0.
        List<HistoryBean> saved = DataSupport.order("id desc").find(HistoryBean.class);
        assertEquals("good morning", saved.get(0).getSource());
        screen.findViewById(R.id.iv_star).performClick();
        // Starring from the result screen writes star to the saved row.
        assertTrue(DataSupport.where("star = ?", "1").find(HistoryBean.class).get(0).isStar());

        screen.findViewById(R.id.iv_change).performClick();
        screen.findViewById(R.id.iv_back).performClick();
        // Back returns the swapped languages as a result, which home then shows.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("Spanish", text(home, R.id.tv_source));
        assertEquals("English", text(home, R.id.tv_targt));
    }

    @Test
    public void spokenTextIsTranslated() {
        Activity screen = open(R.id.iv_voice);
        Intent voice = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The recognizer returns two candidates; the translation shown is that of "good morning".
        shadowOf(screen).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good morning", "good mourning"))));
        waitFor(() -> text(screen, R.id.tv_result).length() > 0);
        assertEquals("buenos días", text(screen, R.id.tv_result));
    }

    @Test
    public void emptyTextSendsNothing() throws InterruptedException {
        Activity screen = open(R.id.tv_entertext);
        ((EditText) screen.findViewById(R.id.et_text)).setText("   ");
        screen.findViewById(R.id.tv_translate).performClick();
        // Sleeping before idling gives a request that did start time to come back, so a saved row
        // or toast would be caught.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataSupport.order("id").find(HistoryBean.class).isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void failedCallSavesNothingAndTellsTheUser() {
        Activity screen = open(R.id.tv_entertext);
        // Source code 17 is stored after the screen opens, and the call made with it fails.
        PreferenceHelper.getInstance(screen).putInt("language_source", 17);
        ((EditText) screen.findViewById(R.id.et_text)).setText("bonjour");
        screen.findViewById(R.id.tv_translate).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Translation failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.order("id").find(HistoryBean.class).isEmpty());
    }

    @Test
    public void settingsOpenFromHomeWithBanner() {
        Activity settings = open(R.id.iv_set);
        assertEquals(SetActivity.class, settings.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        // The banner container's first child is expected to be a text view reading Ad.
        assertEquals("Ad", ((TextView) ((FrameLayout) settings.findViewById(R.id.adContainer)).getChildAt(0)).getText());
    }
}
