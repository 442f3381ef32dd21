/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/**
 * Holds the bundle measurement is initialised with.
 */
public class zzan {
    final Bundle bundle;

    private zzan(Bundle bundle) {
        this.bundle = bundle;
    }

    public static zzan zzc(Bundle bundle) {
        return new zzan(bundle);
    }
}
