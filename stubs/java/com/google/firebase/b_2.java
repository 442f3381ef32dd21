/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.firebase;

/**
 * The app object: only the two flags the connector reads.
 */
public class b_2 {
    private final boolean f;
    private final boolean e;

    public b_2(boolean f, boolean e) {
        this.f = f;
        this.e = e;
    }

    /** When true, the connector subscribes to data-collection events and passes e() on. */
    public boolean f() {
        return f;
    }

    /** Data collection enabled by default. */
    public boolean e() {
        return e;
    }
}
