/*
 * Checks that DuplicateMap treats null as a key of its own and keeps every value put under a
 * repeated key.
 */
package com.garralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DuplicateMapTest {

    @Test
    public void anEntryWithNoKeyIsFoundByNoKeyOnly() {
        DuplicateMap<Double, Double> map = new DuplicateMap<>();
        map.put(null, 1.0);
        map.put(2.0, 4.0);
        // The repeated key adds 5.0 rather than replacing, and get still returns 4.0.
        map.put(2.0, 5.0);

        assertEquals(4.0, map.get(2.0), 0);
        assertTrue(map.containsKey(null));
        assertArrayEquals(new Object[] {4.0, 5.0}, map.getAll(2.0));
        assertEquals(1.0, map.remove(null), 0);
    }
}
