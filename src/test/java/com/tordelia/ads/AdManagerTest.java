/*
 * Drives AdManager's interstitial and banner flows under Robolectric. Every ad request is answered
 * by PlaceholderAdNetwork, and each analytics event is read back as a message logged under the
 * "Stats" tag. Each test starts from the same AdConfig: facebook-first off, country control off,
 * country US, both ratios 0. Each test ends with fill turned back on, because AdConfig and
 * PlaceholderAdNetwork are singletons whose settings would otherwise carry into the next test.
 */
package com.tordelia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.WelcomeActivity;
import com.bridarex.quicktranslator.alive.MainService;
import com.bridarex.quicktranslator.main.MainActivity;
import com.tordelia.bean.AdRequest;
import com.tordelia.cache.AdCache;
import com.tordelia.config.AdFormat;
import com.tordelia.config.AdNetwork;
import com.tordelia.config.AdPosition;
import com.tordelia.config.AdUnitIds;
import com.tordelia.network.PlaceholderAdNetwork;
import com.tordelia.settings.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The shared manager keeps its cached ads between calls, so what one step caches, the next
     * show can take.
     */
    private final AdManager manager = AdManager.getInstance();
    private final AdRequest facebook = new AdRequest(AdNetwork.facebook, AdFormat.interstitial, AdUnitIds.INSTANCE.getFbPlacementPrimary());

    @Before
    public void config() {
        configure(0, false, "US", 0, 0);
    }

    @After
    public void fill() {
        PlaceholderAdNetwork.INSTANCE.setFill(true);
    }

    private static void configure(long fbFirst, boolean countryControl, String country, int ratio, int splashRatio) {
        AdConfig.INSTANCE.setIntFbFirst(fbFirst);
        AdConfig.INSTANCE.setCountryControlEnabled(countryControl);
        AdConfig.INSTANCE.setCountry(country);
        AdConfig.INSTANCE.setFbIntPriorityCountries(Collections.singleton("FR"));
        AdConfig.INSTANCE.setFbIntRatio(ratio);
        AdConfig.INSTANCE.setSplashFbIntRatio(splashRatio);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events() {
        return ShadowLog.getLogsForTag("Stats").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private Activity splash() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves the main looper's clock forward three seconds, so work the welcome screen delays
        // within that time runs. By then MainActivity is expected to have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return welcome;
    }

    @Test
    public void splashShowsCachedInterstitialAndOpensHomeWhenItCloses() {
        idle();
        Activity welcome = splash();
        assertTrue(events().stream().anyMatch(e -> e.startsWith("event splash_") && e.endsWith("_int_display")));
        assertEquals(MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        FrameLayout banner = welcome.findViewById(R.id.adContainer);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void splashWithNothingCachedOpensHomeAtOnce() {
        PlaceholderAdNetwork.INSTANCE.setFill(false);
        idle();
        // Empties the splash cache first. With fill off, no show can be followed by a successful
        // load, so the loop ends once showInterstitial finds nothing left to show.
        while (manager.showInterstitial(AdPosition.splash, null)) {
            idle();
        }
        idle();
        ShadowLog.clear();
        splash();
        assertFalse(events().stream().anyMatch(e -> e.endsWith("_int_display")));
        // ErrorCode=1 is PlaceholderAdNetwork.ERROR_NO_FILL, and either network may be the one
        // reporting it.
        assertTrue(events().stream().anyMatch(e -> e.matches("event splash_(fb|adx)_int_error \\{ErrorCode=1}")));
    }

    @Test
    public void bannerWithNothingCachedShowsOnceLoaded() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        PlaceholderAdNetwork.INSTANCE.setFill(false);
        // With fill off, the loads started by these two calls fail. The third call, made after
        // fill is back on and on an emptied container, must still add the placeholder view.
        manager.showBanner(AdPosition.setting, container);
        manager.showBanner(AdPosition.setting, container);
        container.removeAllViews();
        PlaceholderAdNetwork.INSTANCE.setFill(true);
        manager.showBanner(AdPosition.setting, container);
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());
    }

    /** Caches one interstitial of each network. */
    private void cacheBoth() {
        // Preload picks its network from the facebook-first setting, so flipping that setting
        // between the two calls caches one interstitial per network once idle has run the loads.
        configure(1, false, "US", 0, 0);
        manager.preload(AdPosition.mainInt);
        configure(0, false, "US", 0, 0);
        manager.preload(AdPosition.mainInt);
        idle();
    }

    private String shownNetwork(int position) {
        ShadowLog.clear();
        assertTrue(manager.showInterstitial(position, null));
        return events().stream().filter(e -> e.contains("_total_display_count")).findFirst().get();
    }

    @Test
    public void networkOrderFollowsAdConfig() {
        cacheBoth();
        // Facebook-first on: fb is shown.
        configure(1, false, "US", 0, 0);
        assertEquals("event fb_total_display_count {Position=main_int}", shownNetwork(AdPosition.mainInt));
        cacheBoth();
        // Country control is on and FR is in the priority set, so fb wins even though
        // facebook-first and both ratios are 0.
        configure(0, true, "FR", 0, 0);
        assertTrue(shownNetwork(AdPosition.mainInt).startsWith("event fb_"));
        cacheBoth();
        // A US user with a main_int ratio of 0 gets adx; the splash ratio of 100 is not applied to
        // main_int.
        configure(0, true, "US", 0, 100);
        assertTrue(shownNetwork(AdPosition.mainInt).startsWith("event adx_"));
        cacheBoth();
        // Same settings at the splash position: the splash ratio of 100 picks fb.
        configure(0, true, "US", 0, 100);
        assertTrue(shownNetwork(AdPosition.splash).startsWith("event fb_"));
        cacheBoth();
        // Without country control, a ratio of 100 picks fb for a non-splash position.
        configure(0, false, "US", 100, 0);
        assertTrue(shownNetwork(AdPosition.historyInt).startsWith("event fb_"));
    }

    @Test
    public void showTakesCachedAdAndLoadsTheNext() {
        cacheBoth();
        configure(1, false, "US", 0, 0);
        ShadowLog.clear();
        assertTrue(manager.showInterstitial(AdPosition.collectionInt, null));
        // Asserted with no idle in between. PlaceholderAdNetwork.load answers inside the call, and
        // the logged order puts the next fb load after the display. So the cache is full again
        // before showInterstitial returns.
        assertTrue(AdCache.Companion.getINSTANCE().isFull(facebook));
        assertEquals(List.of("event fb_total_display_count {Position=collection_int}",
                "event collection_int_fb_int_display",
                "event fb_total_load_count {Position=collection_int}",
                "event collection_int_fb_int_load"), events());
    }
}
