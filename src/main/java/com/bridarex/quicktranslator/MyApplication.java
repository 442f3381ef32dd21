/*
 * Sets up app-wide services when the application process starts. Only the main process, whose name
 * equals the package name, initializes the context provider, the stats tracker, remote config,
 * account sync and the API client. Every process then stores the locale's country in the ad config
 * and preloads the interstitial and banner slots. initialize must run before fetchConfig, because
 * fetchConfig does nothing while the Firebase handle is unset.
 */
package com.bridarex.quicktranslator;

import android.content.Context;
import android.text.TextUtils;

import com.tordelia.ads.AdManager;
import com.tordelia.AppContextProvider;
import com.tordelia.config.AdPosition;
import com.tordelia.settings.AdConfig;
import com.tordelia.stats.UmengTracker;
import com.bridarex.quicktranslator.account.AccountSync;
import com.bridarex.quicktranslator.api.ApiClient;
import com.bridarex.quicktranslator.config.RemoteConfigManager;
import com.bridarex.quicktranslator.util.ProcessUtil;

import java.util.Locale;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {

    /**
     * 当应用程序启动的时候首先会执行这台方法。
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 不是主进程的时候不进行初始化
        if (TextUtils.equals(ProcessUtil.getProcessName(getApplicationContext(), android.os.Process.myPid()),
                getPackageName())) {
            AppContextProvider.INSTANCE.init(getApplicationContext());
            UmengTracker.INSTANCE.init(getApplicationContext());
            // Order matters here: fetchConfig skips its fetch while remoteConfig is null, so
            // calling it before initialize would silently fetch nothing.
            RemoteConfigManager.getInstance().initialize();
            RemoteConfigManager.getInstance().fetchConfig(getApplicationContext());

            AccountSync.setupSyncAccount(getApplicationContext());

            ApiClient.getInstance().buildClient();
        }

        // Runs in every process, outside the main-process check; getCountry returns an empty
        // string for a locale with no region, such as one built from a language alone, and then
        // only the tracking event fires.
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            AdConfig.INSTANCE.setCountry(country.toUpperCase());
        } else {
            UmengTracker.INSTANCE.trackEvent("Failed_get_country");
        }

        AdManager.getInstance().preload(AdPosition.Slots.interstitial());
        AdManager.getInstance().preload(AdPosition.Slots.banner());
    }

    /**
     * attachBaseContext runs before onCreate, so MultiDex is installed before onCreate touches
     * classes that may sit in secondary dex files.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(base);
    }
}
