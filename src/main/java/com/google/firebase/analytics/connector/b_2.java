/*
 * A process-wide singleton that adapts an AppMeasurement object to the a_2 interface. Each
 * overriding method forwards to measurement, some only after a check in internal.b_2. The static
 * factory builds the single instance with double-checked locking on a volatile field. For the
 * default app it first subscribes to DataCollectionDefaultChange events and puts the current
 * data-collection flag into the bundle used to obtain measurement.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.internal.zzan;
import com.google.android.gms.measurement.internal.zzbw;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    private static volatile a_2 instance;
    @VisibleForTesting final Map<String, Object> entries;
    @VisibleForTesting
    private final AppMeasurement measurement;

    private b_2(AppMeasurement appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        measurement = appMeasurement;
        entries = new ConcurrentHashMap<>();
    }

    @KeepForSdk public static a_2 a(FirebaseApp firebaseApp, Context context,
                                    Subscriber eventBus) {
        // Preconditions.checkNotNull throws NullPointerException, so a missing app, context, event
        // bus or application context fails here before any state is touched.
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(eventBus);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The unlocked read skips the lock once the instance exists. The second read inside the
        // lock stops two threads that both saw null from each building one. The volatile field
        // makes the fully constructed instance visible to readers.
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    // The bundle is sized for its single flag and stays empty for a non-default
                    // app.
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.isDefaultApp()) {
                        // Runnable::run as the executor delivers each event on the publishing
                        // thread. The handler takes the same class lock used during creation
                        // before passing the new flag to measurement.
                        eventBus.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = event.getPayload().enabled;
                            synchronized (b_2.class) {
                                ((b_2) instance).measurement.zzd(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new b_2(zzbw.zza(context, zzan.zzc(bundle)).zzkm());
                }
            }
        }
        return instance;
    }

    @KeepForSdk @Override public Map<String, Object> a(boolean set) {
        return measurement.getUserProperties(set);
    }

    @KeepForSdk @Override public void a(
        a_2.a_3 conditionalUserProperty) {
        if (!com.google.firebase.analytics.connector.internal.b_2.a(conditionalUserProperty)) {
            return;
        }
        measurement.setConditionalUserProperty(com.google.firebase.analytics.connector.internal.b_2.b(conditionalUserProperty));
    }

    @KeepForSdk @Override public void a(String app,
                                        String eventName,
                                        Bundle clearEventParams) {
        // A null eventName skips the check and always reaches the clear call; a non-null one
        // clears only when the check returns true.
        if (eventName != null
            && !com.google.firebase.analytics.connector.internal.b_2.a(eventName, clearEventParams)) {
            return;
        }
        measurement.clearConditionalUserProperty(app, eventName, clearEventParams);
    }

    @KeepForSdk @Override public List<a_2.a_3>
    a(String userProperty, String
        userPropertyValue) {
        // Each property from measurement is converted into a fresh list, so a caller gets an empty
        // list, never null, when there are none.
        List<a_2.a_3> userProperties = new ArrayList<>();
        for (AppMeasurement.ConditionalUserProperty value : measurement.getConditionalUserProperties(userProperty, userPropertyValue)) {

            userProperties.add(com.google.firebase.analytics.connector.internal.b_2.a(value));
        }

        return userProperties;
    }

    @KeepForSdk @Override public int a(String value) {
        return measurement.getMaxUserProperties(value);
    }
}
