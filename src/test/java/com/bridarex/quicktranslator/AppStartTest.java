/*
 * Robolectric tests for app start and remote config. They check that start sets AdConfig.country
 * from the locale, adds one sync account and then copies the fetched values into AdConfig. They
 * also check that a fetch is skipped while last_fetch_time in the default shared preferences is
 * less than 12 minutes old. Between fetches the tests rewrite the JSON file the server answers
 * from. A malformed country list or a failed fetch must leave last_fetch_time unset, and a failed
 * fetch must log a Stats event. StandInServer.configFile is shared static state: tests that change
 * it put it back in a finally block, and it is reset after the class.
 */
package com.bridarex.quicktranslator;

import static com.bridarex.quicktranslator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bridarex.quicktranslator.account.AccountSync;
import com.bridarex.quicktranslator.config.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tordelia.settings.AdConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Temp JSON file the server serves as remote config; writeConfig overwrites it before each
     * fetch that needs new values.
     */
    private static File config;

    /**
     * Runs once before the app starts, so its first fetch already sees this file with fb_int_ratio
     * 30.
     */
    @BeforeClass
    public static void server() throws IOException {
        TestSupport.startServer();
        config = File.createTempFile("remote_config", ".json");
        writeConfig(30);
        StandInServer.configFile = config;
    }

    /**
     * Points the server back at the stubs file so later test classes get the usual config.
     */
    @AfterClass
    public static void restore() {
        StandInServer.configFile = new File("stubs/remote_config.json");
    }

    /**
     * Writes a config whose priority countries are FR and DE.
     */
    private static void writeConfig(int fbIntRatio) throws IOException {
        writeConfig(fbIntRatio, "[{\"a\": \"FR\"}, {\"a\": \"DE\"}]");
    }

    /**
     * Pastes countryPriority into the JSON as it stands, so a caller can pass a string instead of
     * an array to get a malformed list.
     */
    private static void writeConfig(int fbIntRatio, String countryPriority) throws IOException {
        Files.write(config.toPath(), ("{\"int_fb_first\": 1, \"fb_int_ratio\": " + fbIntRatio
                + ", \"splash_fb_int_ratio\": 70, \"enable_country_control\": true,"
                + " \"country_fb_int_priority\": " + countryPriority + "}").getBytes());
    }

    @Test
    public void startSetsUpCountryAccountAndConfigDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // The country comes from the default locale and is upper-cased.
        assertEquals(Locale.getDefault().getCountry().toUpperCase(), AdConfig.INSTANCE.getCountry());
        // Start registers exactly one account of the app's sync type.
        assertEquals(1, AccountManager.get(app).getAccountsByType(AccountSync.ACCOUNT_TYPE).length);
        // the fetch started at app start is delivered through the main looper, not yet run
        assertEquals(50, FirebaseRemoteConfig.getInstance().getLong("fb_int_ratio"));
        assertEquals("[]", FirebaseRemoteConfig.getInstance().getString("country_fb_int_priority"));
    }

    @Test
    public void fetchCopiesValuesIntoAdConfigOnceIn12Minutes() throws Exception {
        // Waits for the fetch started at app start to copy ratio 30 into AdConfig.
        waitFor(() -> AdConfig.INSTANCE.getFbIntRatio() == 30);
        assertEquals(1, AdConfig.INSTANCE.getIntFbFirst());
        assertEquals(70, AdConfig.INSTANCE.getSplashFbIntRatio());
        assertTrue(AdConfig.INSTANCE.getCountryControlEnabled());
        assertEquals(new HashSet<>(Arrays.asList("FR", "DE")), AdConfig.INSTANCE.getFbIntPriorityCountries());

        // The served ratio becomes 31, so any fetch that actually runs would show up in AdConfig.
        writeConfig(31);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Last fetch 11 minutes ago is inside the 12-minute window, so fetchConfig skips the
        // request and the ratio stays 30.
        prefs.edit().putLong("last_fetch_time", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        RemoteConfigManager.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
        // Sleeping before idling gives a request that did start time to come back, so the
        // assertion would catch it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, AdConfig.INSTANCE.getFbIntRatio());

        // At 13 minutes the window has passed, so the fetch runs and the ratio becomes 31.
        prefs.edit().putLong("last_fetch_time", System.currentTimeMillis() - 13 * 60 * 1000).commit();
        RemoteConfigManager.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
        waitFor(() -> AdConfig.INSTANCE.getFbIntRatio() == 31);
    }

    @Test
    public void malformedCountryListKeepsTheOldSetAndSavesNoFetchTime() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Waits until the start-up fetch has saved its time, so a late save cannot undo the
        // removal below.
        waitFor(() -> prefs.getLong("last_fetch_time", 0) > 0);
        // The country list is a JSON string, not an array.
        writeConfig(32, "\"FR\"");
        try {
            // With no saved time the fetch runs at once.
            prefs.edit().remove("last_fetch_time").commit();
            RemoteConfigManager.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
            // Ratio 32 shows that the other values were still copied, even though the list did not
            // parse.
            waitFor(() -> AdConfig.INSTANCE.getFbIntRatio() == 32);
        } finally {
            // Restoring the file in finally keeps later tests on ratio 30 even if the wait times
            // out.
            writeConfig(30);
        }
        assertEquals(new HashSet<>(Arrays.asList("FR", "DE")), AdConfig.INSTANCE.getFbIntPriorityCountries());
        assertEquals(0, prefs.getLong("last_fetch_time", 0));
    }

    @Test
    public void failedFetchSendsEventWithMessageAndCountry() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        waitFor(() -> prefs.getLong("last_fetch_time", 0) > 0);
        // With a file that does not exist, the server answers 400, as the message check below
        // shows.
        StandInServer.configFile = new File("missing.json");
        try {
            prefs.edit().remove("last_fetch_time").commit();
            RemoteConfigManager.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
            // The failure is only visible as a log line under the Stats tag.
            waitFor(() -> ShadowLog.getLogsForTag("Stats").stream()
                    .anyMatch(log -> log.msg.startsWith("event strategy_fetch_failed")));
        } finally {
            StandInServer.configFile = config;
        }
        String event = ShadowLog.getLogsForTag("Stats").stream()
                .filter(log -> log.msg.startsWith("event strategy_fetch_failed")).findFirst().get().msg;
        assertTrue(event, event.contains("Message=Remote config answered 400"));
        assertTrue(event, event.contains("Country=" + Locale.getDefault().getCountry()));
        // The failed fetch must not save a fetch time, so the next call tries again.
        assertEquals(0, prefs.getLong("last_fetch_time", 0));
    }
}
