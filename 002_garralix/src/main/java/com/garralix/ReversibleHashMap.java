package com.garralix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * HashMap that can also be read from a value back to its key.
 */
public class ReversibleHashMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public ReversibleHashMap() {
        super();
    }

    /**
     * The key of the first entry holding this value, or null.
     */
    public K reversedGet(final Object value) {
        // Linear scan over all entries. HashMap order is unspecified, so when several keys share
        // the value, which one counts as first is not fixed.
        for (final Map.Entry<K, V> entry : entrySet()) {
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        // Also returned when the value is mapped from the null key, so null alone does not mean
        // absence.
        return null;
    }

    /**
     * Removes the first entry holding this value and returns its key, or null.
     */
    public K reversedRemove(final Object value) {
        for (final Iterator<Map.Entry<K, V>> iterator = entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<K, V> entry = iterator.next();
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                // Removing through the iterator keeps the loop free of
                // ConcurrentModificationException.
                iterator.remove();
                return entry.getKey();
            }
        }
        return null;
    }
}
