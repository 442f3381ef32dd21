package com.google.firebase.analytics.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.internal.zzan;
import com.google.android.gms.measurement.internal.zzbw;
import com.google.firebase.a.d_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorTest {
    private d_2 bus;

    @Before
    public void setUp() throws Exception {
        clearStatic(b_2.class, "instance");
        clearStatic(zzbw.class, "instance");
        bus = new d_2();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private a_2 connector(boolean f, boolean e) {
        return b_2.a(new com.google.firebase.b_2(f, e), RuntimeEnvironment.getApplication(), bus);
    }

    /** The per-process measurement object the connector was built on. */
    private static AppMeasurement measurement() {
        return zzbw.zza(RuntimeEnvironment.getApplication(), zzan.zzc(new Bundle())).zzkm();
    }

    @Test
    public void conditionalUserPropertyIsSetListedAndCleared() {
        a_2 connector = connector(false, true);
        a_2.a_3 property = new a_2.a_3();
        property.origin = "app";
        property.name = "level";
        property.value = 3L;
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
        connector(true, false);
        AppMeasurement measurement = measurement();
        assertFalse(measurement.isDataCollectionEnabled());

        bus.publish(com.google.firebase.a_2.class, new com.google.firebase.a_2(true));
        assertTrue(measurement.isDataCollectionEnabled());
    }
}
