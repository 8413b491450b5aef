package com.garralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * Bounds of a view are gathered by merging the bounding box of each object into a null bounds:
 * the first box replaces the null bounds, the next ones widen it (as the Tasseldo top view does
 * with its loads and calculation points).
 */
public class GraphicalBoundsTest {

    @Test
    public void nullBoundsTakeTheFirstBoxThenWidenWithTheNextOnes() {
        GraphicalBounds bounds = new GraphicalBounds(true);

        // A zero-size box still replaces the null bounds, so the minima come from it: x 2, y 1.
        bounds.setAsUnionWith(new Rectangle2D.Double(2, 1, 0, 0));
        // The box at (5, 3) of size 1 x 1 widens the maxima to x 6 and y 4.
        bounds.setAsUnionWith(new Rectangle2D.Double(5, 3, 1, 1));
        // a null bounds merged in changes nothing
        bounds.setAsUnionWith(new GraphicalBounds(true));

        assertFalse(bounds.isNullBounds());
        assertEquals(2, bounds.getMinX(), 0);
        assertEquals(6, bounds.getMaxX(), 0);
        assertEquals(1, bounds.getMinY(), 0);
        assertEquals(4, bounds.getMaxY(), 0);
    }
}
