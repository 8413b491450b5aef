/*
 * Draws a line chart of a PlotSource as part of a painted scene. Each paint call on a visible
 * object rebuilds an XYSeriesCollection with one series per plot from the source's point arrays.
 * It then builds the chart through CurvePanel.createXYLineChart, colours each series from the
 * source, renders it to an image of the stored size and draws that image at the stored origin.
 * Nothing is cached between calls, so changes to the plot source or to the additional name show on
 * the next paint.
 */
package com.rentatix.gui;

import com.rentatix.gui.resultpanel.ResultPanel;
import com.rentatix.metier.PlotSource;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Selector;
import com.garralix.model.LabelModel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Chart extends RentatixObject {

    private final PlotSource plotSource;
    private final Point origin;
    private final Dimension dimensions;
    private final String xAxisName;
    private final String yAxisName;
    private final CurvePanel.ChartLayout chartLayout;
    /**
     * Optional suffix set after construction; null leaves the title and series names as the bare
     * name.
     */
    private String additionalName;

    /**
     * May be null; paint then builds the ChartInfo without a sharer.
     */
    private final CurvePanel.ChartInfo.RangesSharer rangesSharer;

    public Chart(String name, String xAxisName, String yAxisName, PlotSource plotSource, Point origin, Dimension dimensions, CurvePanel.ChartLayout chartLayout) {
        // Chains to the full constructor with no ranges sharer.
        this(name, xAxisName, yAxisName, plotSource, origin, dimensions, chartLayout, null);
    }

    public Chart(String name, String xAxisName, String yAxisName, PlotSource plotSource, Point origin, Dimension dimensions, CurvePanel.ChartLayout chartLayout, CurvePanel.ChartInfo.RangesSharer rangesSharer) {
        super(name);
        this.plotSource = plotSource;
        this.origin = origin;
        this.dimensions = dimensions;
        this.xAxisName = xAxisName;
        this.yAxisName = yAxisName;
        this.chartLayout = chartLayout;
        additionalName = null;
        this.rangesSharer = rangesSharer;
    }

    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {

        if (!isVisible()) { return; }

        // Series are added in plot-index order, which the renderer loop below relies on to give
        // series i the colour of plot i.
        final XYSeriesCollection dataset = new XYSeriesCollection();

        for (int i = 0; i < plotSource.getPlotsCount(); i++) {
            final Point2D[] points = plotSource.getPointsAt(i);
            // Series keep points in insertion order and accept repeated x values. Example: name
            // Flow with additional name B and two plots gives series Flow B 1 and Flow B 2, while
            // one plot gives Flow B.
            final XYSeries serie = new XYSeries(getName() + (additionalName != null ? " " + additionalName : "") + (plotSource.getPlotsCount() > 1 ? " " + (i + 1) : ""), false, true);
            for (int j = 0; j < points.length; j++) {
                serie.add(new XYDataItem(points[j].getX(), points[j].getY()));
            }
            dataset.addSeries(serie);
        }

        // The title and every series share the same name, with the additional name appended after
        // a space when it is set; with several plots each series name also ends with its plot number.
        final JFreeChart chart = CurvePanel.createXYLineChart(getName() + (additionalName != null ? " " + additionalName : ""), xAxisName, yAxisName, dataset, PlotOrientation.VERTICAL, true, true, false,
                rangesSharer == null ? new CurvePanel.ChartInfo(null, null, chartLayout, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }) :
                                       new CurvePanel.ChartInfo(rangesSharer, chartLayout, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }), false);

        // The cast requires createXYLineChart to install an XYLineAndShapeRenderer on the plot.
        final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();

        // Point markers are hidden, so only the lines are drawn.
        renderer.setBaseShapesVisible(false);
        renderer.setBaseShapesFilled(true);
        for (int i = 0; i < plotSource.getPlotsCount(); i++) {
            renderer.setSeriesPaint(i, plotSource.getColorAt(i));
            renderer.setSeriesStroke(i, ResultPanel.LINE_STROKE);
        }

        // Renders at dimensions.width by dimensions.height, and NullOp passes the rendered image
        // through unchanged.
        g2d.drawImage(chart.createBufferedImage(dimensions.width, dimensions.height), new NullOp(), origin.x, origin.y);

    }

    public void setAdditionalName(String additionalName) {
        this.additionalName = additionalName;
    }

    public PlotSource getPlotSource() {
        return plotSource;
    }

    @Override
    public LabelModel getLabelModelForShowList() {
        return new RentatixObjectLabelModelBridge();
    }

    /**
     * Pass-through image operation: filter copies the source pixels into dest when dest is given.
     * When dest is null, setData throws the caught NullPointerException and the source itself is
     * returned.
     */
    private static class NullOp implements BufferedImageOp {

        @Override
        public BufferedImage filter(BufferedImage src, BufferedImage dest) {
            try {
                dest.setData(src.copyData(null));
                return dest;
            } catch (NullPointerException exception) {
                return src;
            }
        }

        @Override
        public java.awt.geom.Rectangle2D getBounds2D(BufferedImage src) { return new Rectangle(0, 0, src.getWidth(), src.getHeight()); }

        /**
         * Returns the source itself rather than a new image.
         */
        @Override
        public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
            return src;
        }

        @Override
        public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
            // Copies the point unchanged; dstPt must be non-null.
            dstPt.setLocation(srcPt);
            return dstPt;
        }

        @Override
        public RenderingHints getRenderingHints() {
            return new RenderingHints(null);
        }

    }

    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        // Charts provide no key picture.
        return null;
    }

}
