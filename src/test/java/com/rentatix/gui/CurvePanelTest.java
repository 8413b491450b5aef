package com.rentatix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentatix.metier.result.Result2D;
import com.garralix.Resource;

import java.util.Locale;

import org.jfree.chart.LegendItemCollection;
import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Curves shown through their chart: points kept by the selectors, one series a curve, and the
 * curves that the legend names.
 */
public class CurvePanelTest {

    @BeforeClass
    public static void initializeLabels() {
        // The labels are loaded once for the class, before any chart is built.
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
    }

    @Test
    public void eachCurveKeepsThePointsItsSelectorAccepts() {
        // Arguments: name, abscissas, ordinates, then the two units.
        Result2D deflection = new Result2D("w", new double[] { 0.1, 0.2, 0.3 }, new double[] { 0, 1, 2 }, "m", "m");
        Result2D moment = new Result2D("M", new double[] { 5, 6, 7 }, new double[] { 0, 1, 0 }, "kN.m", "m");
        // Selectors go one per curve, in the order of the curves.
        CurvePanel curvePanel = new CurvePanel("", "x", "z", new Result2D[] { deflection, moment }, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART,
                        CurvePanel.ALL_POINTS_SELECTOR, CurvePanel.Y_NOT_NULL_POINTS_SELECTOR));

        XYDataset dataset = curvePanel.getChart().getXYPlot().getDataset();
        assertEquals(2, dataset.getSeriesCount());
        assertEquals(3, dataset.getItemCount(0));
        // The second curve drops its two points of zero ordinate.
        assertEquals(1, dataset.getItemCount(1));
        // The kept point is the one of ordinate 1, abscissa 6.
        assertEquals(6, dataset.getXValue(1, 0), 0);
    }

    @Test
    public void theLegendNamesAsManyCurvesAsItsColumnsAndRowsHold() {
        Result2D[] sections = new Result2D[5];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new Result2D("s" + i, new double[] { i, i + 1 }, new double[] { 0, -1 }, "kPa", "m");
        }
        // Three columns and two rows: the five curves of a section, each named.
        CurvePanel all = new CurvePanel("", "s", "z", sections, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 3, 2, CurvePanel.ALL_POINTS_SELECTOR));
        // 3 columns times 2 rows makes 6 places for 5 curves, so every curve is named.
        assertEquals(5, all.getChart().getLegend().getSources()[0].getLegendItems().getItemCount());

        // One column and two rows: the two curves that repeat for each pile, named once.
        CurvePanel first = new CurvePanel("", "s", "z", new Result2D[] { sections[0], sections[1], sections[0], sections[1] }, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, CurvePanel.ALL_POINTS_SELECTOR));
        // The two curves are named once each, in order: s0, then s1.
        LegendItemCollection items = first.getChart().getLegend().getSources()[0].getLegendItems();
        assertEquals(2, items.getItemCount());
        assertEquals("s1", items.get(1).getLabel());

        // A legend removed while no curve was chosen comes back with the chosen curves.
        first.removeKeyLegend();
        assertNull(first.getChart().getLegend());
        // 1 column times 4 rows names 4 of the 5 curves.
        first.setChart("", "s", "z", sections, new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 4, CurvePanel.ALL_POINTS_SELECTOR));
        assertEquals(4, first.getChart().getLegend().getSources()[0].getLegendItems().getItemCount());
    }

    @Test
    public void legendsShowHtmlTitlesAsPlainText() {
        Result2D section = new Result2D("<html>2,00 m (j:<font color=#009900>3</font>)</html>", new double[] { 0, 1 },
                new double[] { 0.1, 0.2 }, "m", "m");
        CurvePanel curvePanel = new CurvePanel("", "x", "w", new Result2D[] { section }, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.HORIZONTAL_CHART, CurvePanel.ALL_POINTS_SELECTOR));

        // The HTML tags are removed from the legend text. The text between them is kept.
        assertEquals("2,00 m (j:3)", curvePanel.getChart().getXYPlot().getLegendItems().get(0).getLabel());
    }

    @Test
    public void aMirroredCurveIsDrawnOnBothSides() {
        Result2D limit = new Result2D("qs", new double[] { 50, 90 }, new double[] { 0, -6 }, "kPa", "m");
        // The mirror adds the negated abscissas at the same depths.
        limit.addMiroirX();
        CurvePanel curvePanel = new CurvePanel("", "q", "z", new Result2D[] { limit }, true,
                new CurvePanel.ChartInfo(null, null, CurvePanel.ChartLayout.VERTICAL_CHART, CurvePanel.ALL_POINTS_SELECTOR));

        XYDataset dataset = curvePanel.getChart().getXYPlot().getDataset();
        // Both branches, apart: 50, 90, a gap, then -50, -90 at the same depths.
        assertEquals(5, dataset.getItemCount(0));
        // The last point is the -90 of the mirrored branch, at depth -6.
        assertEquals(-90, dataset.getXValue(0, 4), 0);
        assertEquals(-6, dataset.getYValue(0, 4), 0);
    }
}
