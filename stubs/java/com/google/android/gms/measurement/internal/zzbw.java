/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

import com.google.android.gms.measurement.AppMeasurement;

/**
 * One per process; owns the AppMeasurement.
 */
public class zzbw {
    private static zzbw instance;
    private final AppMeasurement measurement;

    private zzbw(AppMeasurement measurement) {
        this.measurement = measurement;
    }

    public static synchronized zzbw zza(Context context, zzan init) {
        if (instance == null) {
            boolean enabled = init == null || init.bundle == null
                || init.bundle.getBoolean("dataCollectionDefaultEnabled", true);
            instance = new zzbw(new AppMeasurement(enabled));
        }
        return instance;
    }

    public AppMeasurement zzkm() {
        return measurement;
    }
}
