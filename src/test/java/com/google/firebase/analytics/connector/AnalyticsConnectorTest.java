/*
 * Checks a connector built by b_2.a against the process-wide AppMeasurement held by zzbw. A
 * conditional user property set through the connector is listed by origin and name prefix, read
 * back among user properties, and cleared. The connector's maximum user property count must equal
 * the measurement's. A DataCollectionDefaultChange published on the test's Bus turns data
 * collection on. setUp resets b_2, zzbw and FirebaseApp before each test, so every test gets a new
 * connector and a new measurement.
 */
package com.google.firebase.analytics.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.internal.zzan;
import com.google.android.gms.measurement.internal.zzbw;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorTest {
    private final Bus bus = new Bus();

    @Before
    public void setUp() throws Exception {
        // zzbw.zza builds a measurement only while its instance is null. Without these resets, a
        // test would inherit an earlier test's properties and data collection flag.
        clearStatic(b_2.class, "instance");
        clearStatic(zzbw.class, "instance");
        // FirebaseApp.initializeApp throws when an app of that name already exists, so connector
        // could not be called again in a later test without this.
        FirebaseApp.clearInstancesForTest();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The connector for the default app or another one, with data collection on or off by default. */
    private a_2 connector(boolean defaultApp, boolean dataCollection) {
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build();
        FirebaseApp app = defaultApp
                ? FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), options)
                : FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), options, "other");
        app.setDataCollectionDefaultEnabled(dataCollection);
        return b_2.a(app, RuntimeEnvironment.getApplication(), bus);
    }

    /** A subscriber that the test publishes through: each handler runs on its own executor. */
    private static class Bus implements Subscriber {
        private final Map<Class<?>, List<Consumer<Object>>> handlers = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
            // publish casts the payload to the subscribed class, failing with ClassCastException
            // on a mismatch. It then passes the Event to the handler's executor, which may run it
            // only after publish has returned.
            handlers.computeIfAbsent(type, key -> new ArrayList<>()).add(payload -> executor.execute(
                    () -> ((EventHandler<T>) handler).handle(new Event<>(type, type.cast(payload)))));
        }

        @Override
        public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            subscribe(type, Runnable::run, handler);
        }

        @Override
        public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
            throw new UnsupportedOperationException();
        }

        void publish(Class<?> type, Object payload) {
            handlers.getOrDefault(type, new ArrayList<>()).forEach(handler -> handler.accept(payload));
        }
    }

    /** The per-process measurement object the connector was built on. */
    private static AppMeasurement measurement() {
        // zzbw.zza hands back any existing instance and then ignores the Bundle. Only when there
        // is no instance yet does the empty Bundle apply, and getBoolean's default of true then
        // starts the measurement with collection on.
        return zzbw.zza(RuntimeEnvironment.getApplication(), zzan.zzc(new Bundle())).zzkm();
    }

    @Test
    public void conditionalUserPropertyIsSetListedAndCleared() {
        a_2 connector = connector(false, true);
        a_2.a_3 property = new a_2.a_3();
        property.origin = "app";
        property.name = "level";
        property.value = 3L;
        // triggerEventName stays null, and the asserts below expect the property to be active at
        // once: listed as conditional and also present among user properties.
        connector.a(property);

        List<a_2.a_3> listed = connector.a("app", "lev");
        assertEquals(1, listed.size());
        assertEquals("level", listed.get(0).name);
        assertEquals(3L, listed.get(0).value);
        assertEquals(3L, connector.a(false).get("level"));

        connector.a("level", null, null);
        assertTrue(connector.a("app", "lev").isEmpty());
        assertFalse(connector.a(false).containsKey("level"));
    }

    @Test
    public void maxUserPropertiesComeFromMeasurement() {
        a_2 connector = connector(false, true);
        assertEquals(measurement().getMaxUserProperties("app"), connector.a("app"));
    }

    @Test
    public void publishedPayloadReachesMeasurementWhenFlagHolds() {
        // The returned connector is dropped, yet the publish below is expected to reach the
        // measurement through a handler it registered on bus.
        connector(true, false);
        AppMeasurement measurement = measurement();
        assertFalse(measurement.isDataCollectionEnabled());

        bus.publish(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(true));
        assertTrue(measurement.isDataCollectionEnabled());
    }
}
