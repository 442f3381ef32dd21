/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.firebase.analytics.connector;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The connector interface b_2 implements.
 */
public interface a_2 {
    /** Active user properties; internal ones ("_" prefix) only when includeInternal. */
    Map<String, Object> a(boolean includeInternal);

    void a(a_3 conditionalUserProperty);

    /** Clears the conditional user property called name. */
    void a(String name, String clearEventName, Bundle clearEventParams);

    List<a_3> a(String origin, String namePrefix);

    int a(String origin);

    /** A conditional user property. */
    class a_3 {
        public String origin;
        public String name;
        public Object value;
        public String triggerEventName;
    }
}
