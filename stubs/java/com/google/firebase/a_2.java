/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.firebase;

/**
 * Event payload: whether data collection is enabled.
 */
public class a_2 {
    public final boolean a;

    public a_2(boolean a) {
        this.a = a;
    }
}
