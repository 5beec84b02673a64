/*
 * Stand-in for the Google Analytics SDK's hit builders: a hit is the map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    @SuppressWarnings("unchecked")
    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> fields = new HashMap<>();

        HitBuilder(String hitType) {
            fields.put("hit", hitType);
        }

        public T setCustomDimension(int index, String dimension) {
            // The stub keys a dimension as "dimension" plus the index, where the SDK uses the
            // Measurement Protocol key "&cd" plus the index.
            fields.put("dimension" + index, dimension);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            fields.put("value", String.valueOf(value));
            return this;
        }
    }
}
