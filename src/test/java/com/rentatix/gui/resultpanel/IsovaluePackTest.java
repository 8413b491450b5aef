/*
 * Builds a 3 x 3 result grid whose value at each point is x + y, runs IsovaluePack.compileIsovalue
 * on it, and checks the triangles and colour zones it produces. The compilation takes a progress
 * counter and a stop flag. The tests show it reaching 100 percent on a full run, keeping empty
 * triangle and zone arrays when the stop flag is already set, and accepting null for either
 * argument in the cases shown. Each test builds its own pack, so the tests share no state.
 */
package com.rentatix.gui.resultpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.result.Result3D;
import com.garralix.AtomicDouble;
import com.garralix.mesh.IsovalueTriangle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * Isovalue computation of the result panels: a result grid is triangulated and cut into colour
 * zones, as the Tasplaq and Tasseldo isovalue views show it.
 */
public class IsovaluePackTest {

    /** 3 x 3 grid, value = x + y. */
    private static Result3D grid() {
        ArrayList<PointXYZ> points = new ArrayList<>();
        // The value is i + j, so the corner (0, 0) gives 0 and the corner (2, 2) gives 4, the two
        // ends of the ColorRange used below.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                points.add(new PointXYZ(i, j, i + j));
        return new Result3D("fleche", "m", "mm", points, 3, 3);
    }

    @Test
    public void gridIsTriangulatedAndCutIntoZones() {
        // ColorRange(0, 4) matches the smallest and largest grid values, so the whole range of
        // colours is used.
        AbstractIsovaluePanel.IsovaluePack pack = new AbstractIsovaluePanel.IsovaluePack(grid(), new AbstractIsovaluePanel.ColorRange(0, 4), AbstractIsovaluePanel.RAINBOW_COLORS);
        AtomicDouble percentage = new AtomicDouble();
        // A new AtomicBoolean starts false, so the compilation is not stopped.
        pack.compileIsovalue(percentage, new AtomicBoolean());

        assertEquals(100d, percentage.get(), 0d);
        IsovalueTriangle[] triangles = pack.getIsovalueTriangles();
        // the 4 unit squares of a 3 x 3 grid give 8 triangles
        assertEquals(8, triangles.length);
        for (IsovalueTriangle t : triangles) {
            // Each vertex keeps its grid value: a vertex at (1, 2) must carry 1 + 2 = 3.
            assertEquals(t.getPoint1().getX() + t.getPoint1().getY(), t.getValue1(), 1e-9);
            assertEquals(t.getPoint2().getX() + t.getPoint2().getY(), t.getValue2(), 1e-9);
            assertEquals(t.getPoint3().getX() + t.getPoint3().getY(), t.getValue3(), 1e-9);
        }
        // values 0 to 4 span several colours, so there are several zones
        assertTrue(pack.getIsovalueZoneMap().getIsovalueZones().length > 1);
        // The units are the third Result3D argument, "mm", not the second one, "m".
        assertEquals("mm", pack.getUnits());
    }

    @Test
    public void stoppedCompilationKeepsNoPartialResult() {
        AbstractIsovaluePanel.IsovaluePack pack = new AbstractIsovaluePanel.IsovaluePack(grid(), new AbstractIsovaluePanel.ColorRange(0, 4), AbstractIsovaluePanel.RAINBOW_COLORS);
        // The flag is already true when the run starts. No progress is read here, so the counter
        // is null.
        pack.compileIsovalue(null, new AtomicBoolean(true));

        assertEquals(0, pack.getIsovalueTriangles().length);
        assertEquals(0, pack.getIsovalueZoneMap().getIsovalueZones().length);
    }

    @Test
    public void fewerThanThreePointsGiveNoTriangle() {
        ArrayList<PointXYZ> points = new ArrayList<>();
        points.add(new PointXYZ(0, 0, 1));
        points.add(new PointXYZ(1, 0, 2));
        // Two points cannot form a triangle.
        AbstractIsovaluePanel.IsovaluePack pack = new AbstractIsovaluePanel.IsovaluePack(new Result3D("fleche", "m", "mm", points, 2, 1), new AbstractIsovaluePanel.ColorRange(0, 4), AbstractIsovaluePanel.RAINBOW_COLORS);
        AtomicDouble percentage = new AtomicDouble();
        // The stop flag is null here, and the run still reports 100 percent.
        pack.compileIsovalue(percentage, null);

        assertEquals(100d, percentage.get(), 0d);
        assertEquals(0, pack.getIsovalueTriangles().length);
    }
}
