/*
 * Stand-in for an analytics/measurement SDK type that isn't served, written from its caller
 * (com.google.firebase.analytics.connector.b_2).
 */
package com.google.firebase.a;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Subscriber: handlers registered per payload type, each run on its own executor.
 */
public class d_2 {
    private final Map<Class<?>, List<Handler>> handlers = new ConcurrentHashMap<>();

    public void a(Class<?> type, Executor executor, Handler handler) {
        handlers.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>())
            .add(event -> executor.execute(() -> handler.handle(event)));
    }

    /** Delivers an event carrying payload to every handler subscribed for type. */
    public void publish(Class<?> type, Object payload) {
        List<Handler> subscribed = handlers.get(type);
        if (subscribed == null) {
            return;
        }
        Event event = new Event(payload);
        for (Handler handler : subscribed) {
            handler.handle(event);
        }
    }

    public static class Event {
        private final Object payload;

        public Event(Object payload) {
            this.payload = payload;
        }

        public Object b() {
            return payload;
        }
    }

    public interface Handler {
        void handle(Event event);
    }
}
