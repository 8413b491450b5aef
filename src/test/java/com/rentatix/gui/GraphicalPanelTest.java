package com.rentatix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transform fitting the scene of a data panel into the drawing area.
 */
public class GraphicalPanelTest {

    @BeforeClass
    public static void initializeLabels() {
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
    }

    private static CoordinateSystem.CoordinateSystemInfo info(GraphicalBounds bounds) {
        // Both axes are increasing, so only the vertical flip of drawing units is tested.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", bounds);
    }

    @Test
    public void boundsAreCentredAndFittedWithTheirMargin() {
        // 10 m x 5 m; the objects draw at 15 units a metre with the vertical axis pointing down.
        AffineTransform transform = new GraphicalPanel().calculateAffineTransform(800, 600, info(new GraphicalBounds(0, 10, 0, 5)));

        // The middle of the bounds, (5 m, 2.5 m), in object units with y negated, falls on the
        // centre of 800 x 600.
        Point2D centre = transform.transform(new Point2D.Double(5 * 15.0, -2.5 * 15.0), null);
        assertEquals(400, centre.getX(), 1e-9);
        assertEquals(300, centre.getY(), 1e-9);

        // The width limits the scale: 12 m with the margin over 740 pixels.
        Point2D left = transform.transform(new Point2D.Double(0, 0), null);
        Point2D right = transform.transform(new Point2D.Double(10 * 15.0, 0), null);
        // 740 / 1.2 is about 616.7 pixels for the 10 m.
        assertEquals(740 / 1.2, right.getX() - left.getX(), 1e-6);
        // Greater ordinates are drawn higher.
        Point2D top = transform.transform(new Point2D.Double(0, -5 * 15.0), null);
        assertTrue(top.getY() < left.getY());
    }

    @Test
    public void aLonePointIsNotBlownUp() {
        // Without strict zoom a point takes the room of a metre.
        AffineTransform transform = new GraphicalPanel().calculateAffineTransform(800, 600, info(new GraphicalBounds(3, 3, 4, 4)));
        // One metre with its margin is 1.2 m over 540 pixels, here the height. At 15 units a metre
        // the scale is 30 pixels a unit.
        assertEquals(540 / (15 * 1.2), transform.getScaleX(), 1e-9);
        Point2D point = transform.transform(new Point2D.Double(3 * 15.0, -4 * 15.0), null);
        // The lone point is drawn at the centre of the area.
        assertEquals(400, point.getX(), 1e-9);
        assertEquals(300, point.getY(), 1e-9);
    }
}
