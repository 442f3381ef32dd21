/*
 * Wraps Firebase Remote Config in a lazily created singleton and copies the fetched ad settings
 * into AdConfig. initialize builds the Firebase handle and loads defaults; fetchConfig then
 * throttles by a timestamp in default SharedPreferences, fetches and activates values, copies
 * ratios and flags, and turns a JSON country list into a set. The timestamp is saved only after a
 * fully successful fetch. Failures are reported as a tracker event carrying the message and locale
 * country.
 */
package com.bridarex.quicktranslator.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tordelia.settings.AdConfig;
import com.tordelia.stats.UmengTracker;
import com.bridarex.quicktranslator.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class RemoteConfigManager {

    private FirebaseRemoteConfig remoteConfig;

    /**
     * The JVM initializes Holder on the first getInstance call, so the single instance is created
     * lazily and exactly once without explicit locking.
     */
    private static class Holder {
        private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();
    }

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The XML defaults supply values for every key they define until a fetch has been activated.
     */
    public void initialize() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.strategy_config_defaults);
    }

    public void fetchConfig(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The throttle window is 720 * 1000 ms, which is 12 minutes. With the default 0, the first
        // call always proceeds. Example: after a saved fetch at T ms, a call at T+600000 returns
        // here, and one at T+720000 fetches again. Failed fetches save no time, so they never
        // start the throttle.
        long lastFetchTime = sharedPreferences.getLong("last_fetch_time", 0L);
        if (System.currentTimeMillis() - lastFetchTime < 720 * 1000) {
            return;
        }
        if (remoteConfig != null) {
            long cacheExpiration = 3600; // 1 hour in seconds.
            // With the settings from initialize, developer mode is false, so the 3600 s expiration
            // is used.
            if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                // If developer mode is enabled reduce cacheExpiration to 0 so that
                // each fetch goes to the server.
                cacheExpiration = 0;
            }
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Activation must come first so that the getLong, getBoolean and
                                // getString calls below read the fetched values, not the previous
                                // ones.
                                remoteConfig.activateFetched();
                                long isFirst = remoteConfig.getLong("int_fb_first");
                                AdConfig.INSTANCE.setIntFbFirst(isFirst);
                                long fbIntRatio = remoteConfig.getLong("fb_int_ratio");
                                // The long value is narrowed by the int cast, so a value outside
                                // the int range would wrap.
                                AdConfig.INSTANCE.setFbIntRatio((int) fbIntRatio);
                                long splashFbIntRatio = remoteConfig.getLong("splash_fb_int_ratio");
                                AdConfig.INSTANCE.setSplashFbIntRatio((int) splashFbIntRatio);
                                boolean enableCountryControl = remoteConfig.getBoolean("enable_country_control");
                                AdConfig.INSTANCE.setCountryControlEnabled(enableCountryControl);

                                String priorityJson = remoteConfig.getString("country_fb_int_priority");
                                if (!TextUtils.isEmpty(priorityJson)) {
                                    // Malformed JSON keeps the previous country set and skips saving
                                    // the fetch time. An empty string keeps the previous country set.
                                    List<CountryEntry> list;
                                    try {
                                        list = new Gson()
                                                .fromJson(priorityJson,
                                                        new TypeToken<List<CountryEntry>>() {
                                                        }.getType());
                                    } catch (JsonSyntaxException e) {
                                        return;
                                    }
                                    // Gson returns null for the literal JSON null, which leaves
                                    // the previous set in place. Example:
                                    // [{"a":"US"},{"a":"US"},{"a":"DE"}] gives {"US","DE"} because
                                    // duplicates collapse. An entry without the key adds null to
                                    // the set.
                                    if (list != null) {
                                        HashSet<String> newSets = new HashSet<>();
                                        for (CountryEntry entry : list) {
                                            newSets.add(entry.getCountry());
                                        }
                                        AdConfig.INSTANCE.setFbIntPriorityCountries(newSets);
                                    }
                                }

                                Log.i("RemoteConfigManager", "isfirst: " + isFirst);

                                // save the fetch time in shared preference
                                sharedPreferences.edit().putLong("last_fetch_time", System.currentTimeMillis()).apply();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The message is added only when non-empty. Country is always added,
                            // even when it is an empty string. No fetch time is saved, so the next
                            // call tries again.
                            HashMap<String, String> eventParams = new HashMap<>();
                            String message = e.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                eventParams.put("Message", message);
                            }
                            eventParams.put("Country", Locale.getDefault().getCountry());
                            UmengTracker.INSTANCE.trackEventWithParams("strategy_fetch_failed", eventParams);
                        }
                    });
        }
    }
}
