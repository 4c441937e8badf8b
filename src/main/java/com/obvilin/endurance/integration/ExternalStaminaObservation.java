package com.obvilin.endurance.integration;

import java.util.Map;

record ExternalStaminaObservation(double current, double maximum) {
    static <K> void remember(Map<K, ExternalStaminaObservation> samples, K key, double current, double maximum) {
        // A full-stamina sample identical to the stored one is not stored again.
        if (current == maximum) {
            ExternalStaminaObservation previous = samples.get(key);
            if (previous != null
                    && Double.doubleToLongBits(previous.current) == Double.doubleToLongBits(current)
                    && Double.doubleToLongBits(previous.maximum) == Double.doubleToLongBits(maximum)) {
                return;
            }
        }

        samples.put(key, new ExternalStaminaObservation(current, maximum));
    }
}
