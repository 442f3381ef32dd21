/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.android.gms.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Measurement object keeping user properties and conditional user properties in memory.
 */
public class AppMeasurement {
    private final Map<String, ConditionalUserProperty> conditional = new LinkedHashMap<>();
    private final Map<String, Object> userProperties = new LinkedHashMap<>();
    private volatile boolean dataCollectionEnabled;

    public AppMeasurement(boolean dataCollectionEnabled) {
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

    public void zzd(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public synchronized void setConditionalUserProperty(ConditionalUserProperty property) {
        conditional.put(property.mName, property);
        if (property.mTriggerEventName == null) {
            userProperties.put(property.mName, property.mValue);
        }
    }

    public synchronized Map<String, Object> getUserProperties(boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            if (includeInternal || !entry.getKey().startsWith("_")) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * This stub ignores clearEventName and params and only drops the property from memory, whereas
     * the measurement SDK also logs the named clear event when it clears a property.
     */
    public synchronized void clearConditionalUserProperty(String name, String clearEventName,
                                                          Bundle params) {
        conditional.remove(name);
        userProperties.remove(name);
    }

    public synchronized List<ConditionalUserProperty> getConditionalUserProperties(String origin,
                                                                                   String namePrefix) {
        List<ConditionalUserProperty> result = new ArrayList<>();
        for (ConditionalUserProperty property : conditional.values()) {
            if ((origin == null || origin.equals(property.mOrigin))
                && (namePrefix == null || property.mName.startsWith(namePrefix))) {
                result.add(property);
            }
        }
        return result;
    }

    public int getMaxUserProperties(String origin) {
        return 25;
    }

    public static class ConditionalUserProperty {
        public String mOrigin;
        public String mName;
        public Object mValue;
        public String mTriggerEventName;
    }
}
