/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.analytics.connector.a_2;

/**
 * Checks and conversions between the connector's and measurement's property types.
 */
public final class b_2 {
    private b_2() {
    }

    public static boolean a(a_2.a_3 property) {
        return property != null
            && property.origin != null && !property.origin.isEmpty()
            && property.name != null && !property.name.isEmpty()
            && property.value != null;
    }

    public static AppMeasurement.ConditionalUserProperty b(a_2.a_3 property) {
        AppMeasurement.ConditionalUserProperty converted = new AppMeasurement.ConditionalUserProperty();
        converted.mOrigin = property.origin;
        converted.mName = property.name;
        converted.mValue = property.value;
        converted.mTriggerEventName = property.triggerEventName;
        return converted;
    }

    public static boolean a(String eventName, Bundle params) {
        return eventName != null && !eventName.isEmpty() && !eventName.startsWith("_");
    }

    public static a_2.a_3 a(AppMeasurement.ConditionalUserProperty property) {
        a_2.a_3 converted = new a_2.a_3();
        converted.origin = property.mOrigin;
        converted.name = property.mName;
        converted.value = property.mValue;
        converted.triggerEventName = property.mTriggerEventName;
        return converted;
    }
}
