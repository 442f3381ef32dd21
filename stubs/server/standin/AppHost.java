/*
 * The start command's host (README): runs the app in Robolectric as a device would launch it.
 * It starts the stand-in server, lets Robolectric create MyApplication from the manifest, starts
 * the launcher WelcomeActivity, lets its 3 s pass, follows the screen it opens and prints which
 * screen the app landed on and the texts that screen shows. It checks nothing.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.TestSupport;
import com.bridarex.quicktranslator.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws ClassNotFoundException {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            final Activity shown = screen;
            // the home screen reads its languages in the background
            TestSupport.waitFor(() -> shown.findViewById(R.id.tv_source) == null
                    || ((TextView) shown.findViewById(R.id.tv_source)).length() > 0);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nShows: " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
