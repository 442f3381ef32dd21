/*
 * Robolectric tests for the home screen and the screens it opens: the language picker, history,
 * collection and exit on a double back press. Rows are saved with LitePal before a screen opens,
 * and the tests then check both the list shown and what remains in the database. The helpers share
 * one path: home builds MainActivity and waits for the language names, open clicks a view and
 * builds whatever activity was started with its intent, and row scrolls a RecyclerView and idles
 * the looper so the view holder exists.
 */
package com.bridarex.quicktranslator.main;

import static com.bridarex.quicktranslator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.bean.HistoryBean;
import com.bridarex.quicktranslator.other.CollectionActivity;
import com.bridarex.quicktranslator.other.HistoryActivity;
import com.bridarex.quicktranslator.other.view.SwipeLayout;
import com.bridarex.quicktranslator.util.HistoryRepository;
import com.bridarex.quicktranslator.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Waits until the source name is shown, because it is filled through the main looper after
     * setup.
     */
    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(home, R.id.tv_source).length() > 0);
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The cast is unchecked; the caller's T must match the activity that the click started.
     */
    private static <T extends Activity> T open(Activity from, int clickId) {
        from.findViewById(clickId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) shadowOf(intent).getIntentClass(), intent).setup().get();
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling and idling lay the row out; without that, findViewHolderForAdapterPosition
        // could return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsDefaultsAndSwaps() {
        MainActivity home = home();
        // Defaults are English and Spanish, stored as codes 12 and 48.
        assertEquals("English", text(home, R.id.tv_source));
        assertEquals("Spanish", text(home, R.id.tv_targt));
        home.findViewById(R.id.iv_change).performClick();
        assertEquals("Spanish", text(home, R.id.tv_source));
        assertEquals("English", text(home, R.id.tv_targt));
        // The swap also swaps the stored codes: source 48, target 12.
        assertEquals(48, PreferenceHelper.getInstance(home).getInt("language_source"));
        assertEquals(12, PreferenceHelper.getInstance(home).getInt("language_targt"));
    }

    @Test
    public void pickerMarksStoredLanguageAndReturnsTheChosenOne() {
        MainActivity home = home();
        Activity picker = open(home, R.id.ll_source);
        // List positions match language codes, so row 12, the stored source, is the only one
        // marked.
        assertEquals(View.VISIBLE, row(picker, R.id.rlv_language, 12).findViewById(R.id.iv_nike).getVisibility());
        assertEquals(View.INVISIBLE, row(picker, R.id.rlv_language, 11).findViewById(R.id.iv_nike).getVisibility());
        // Picking row 20 stores it as the source and finishes the picker.
        row(picker, R.id.rlv_language, 20).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(20, PreferenceHelper.getInstance(home).getInt("language_source"));
        // Passes the picker's result back to home, which then shows German for code 20.
        shadowOf(home).receiveResult(picker.getIntent(),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("German", text(home, R.id.tv_source));
    }

    @Test
    public void historyListsSavedRowsAndDeletes() {
        new HistoryBean("one", "uno").save();
        new HistoryBean("two", "dos").save();
        Activity history = open(home(), R.id.iv_history);
        assertEquals(HistoryActivity.class, history.getClass());
        // The newest row is listed first, so "two" is at position 0.
        assertEquals("two", ((TextView) row(history, R.id.rv_collection, 0).findViewById(R.id.tv_source)).getText());
        // Playing row 1 ("one") speaks its translation.
        row(history, R.id.rv_collection, 1).findViewById(R.id.iv_playvoice).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The locale must be available before init reports success, or nothing is spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("uno", shadowOf(tts).getLastSpokenText());

        SwipeLayout swipe = (SwipeLayout) row(history, R.id.rv_collection, 0);
        // A 140-pixel drag to the left over 90 ms; on release the layout snaps open to exactly the
        // delete button's width.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 60, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 60, 20, 0));
        assertEquals(swipe.findViewById(R.id.tv_delete).getWidth(), swipe.getScrollX());
        // Delete removes the row from both the adapter and the database.
        row(history, R.id.rv_collection, 0).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rv_collection)).getAdapter().getItemCount());
        List<HistoryBean> left = DataSupport.order("id desc").find(HistoryBean.class);
        assertEquals("one", left.get(0).getSource());
        assertEquals(1, left.size());
    }

    @Test
    public void collectionListsStarredRowsAndUnstarPersists() {
        new HistoryBean("one", "uno").save();
        HistoryBean starred = new HistoryBean("two", "dos");
        starred.save();
        // Starring goes through the repository before the collection screen opens.
        HistoryRepository.updateHistory(starred, true);
        Activity collection = open(home(), R.id.iv_collection);
        assertEquals(CollectionActivity.class, collection.getClass());
        RecyclerView list = collection.findViewById(R.id.rv_collection);
        // Only the starred row is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        View star = row(collection, R.id.rv_collection, 0).findViewById(R.id.iv_star);
        assertTrue(star.isSelected());
        // Unstarring updates the icon at once and clears star in the database.
        star.performClick();
        assertFalse(star.isSelected());
        assertTrue(DataSupport.where("star = ?", "1").find(HistoryBean.class).isEmpty());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity home = home();
        // The first press only shows the toast and starts a two-second window.
        home.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the window has passed, so the next press counts as a first press again.
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A press within two seconds of the previous one finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
