package com.rentatix.gui;

import com.rentatix.metier.result.Result2D;
import com.garralix.Common;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.block.GridArrangement;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Panel showing result curves ({@link Result2D}, one series each) in a JFreeChart line chart.
 * The {@link ChartInfo} fixes the ranges of the axes (automatic when <code>null</code>), the
 * {@link ChartLayout layout}, the legend and which points of each curve are drawn. Below the
 * chart, the minimum and the maximum of the abscissas of the curves can be shown.
 */
public class CurvePanel extends JPanel {

    /**
     * Keeps every point.
     */
    public static final Selector<Point2D> ALL_POINTS_SELECTOR = new Selector<Point2D>() {
        // Default selector, also the one used when a chart info gives no selector.
        public boolean shouldSelect(Point2D point) {
            return true;
        }
    };

    /**
     * Keeps the points whose ordinate is not zero.
     */
    public static final Selector<Point2D> Y_NOT_NULL_POINTS_SELECTOR = new Selector<Point2D>() {
        public boolean shouldSelect(Point2D point) {
            // Drops points whose ordinate is exactly zero; -0.0 compares equal to 0.0, so it is
            // dropped too.
            return point.getY() != 0.0d;
        }
    };

    /**
     * Disposition of a chart.
     */
    public enum ChartLayout {
        /**
         * Values along the horizontal axis, drawn above the plot, and depth along the vertical
         * axis; legend below.
         */
        VERTICAL_CHART,
        /**
         * Usual chart: abscissas below the plot; legend below.
         */
        HORIZONTAL_CHART,
        /**
         * Usual chart with room left above it.
         */
        CHART_WITH_TOP_MARGIN,
        /**
         * Plot and axes only: no title, no legend.
         */
        RAW_CHART,
        /**
         * Usual chart with room left below it and on its right.
         */
        CHART_WITH_BOTTOM_AND_RIGHT_MARGIN
    }

    /**
     * What a chart shows besides its curves.
     */
    public static class ChartInfo {

        /**
         * Gives the ranges of the axes when the chart is drawn, for charts whose ranges follow data
         * that change.
         */
        public interface RangesSharer {
            /**
             * Read each time a chart is built, so charts sharing one sharer follow the same ranges
             * even when they change.
             */
            Range getXRange();

            Range getYRange();
        }

        private final Range xRange;
        private final Range yRange;
        private final RangesSharer rangesSharer;
        private final ChartLayout chartLayout;
        private final int legendColumnCount;
        private final int legendRowCount;
        private final Selector<Point2D>[] selectors;

        /**
         * @param xRange
         *            range of the abscissas, automatic when <code>null</code>
         * @param yRange
         *            range of the ordinates, automatic when <code>null</code>
         * @param selectors
         *            points drawn, one selector a curve (used in turn when fewer)
         */
        public ChartInfo(Range xRange, Range yRange, ChartLayout chartLayout, Selector<Point2D>... selectors) {
            // Integer.MAX_VALUE columns and rows put no limit on the legend.
            this(xRange, yRange, null, chartLayout, Integer.MAX_VALUE, Integer.MAX_VALUE, selectors);
        }

        /**
         * @param legendColumnCount
         *            most legend items on a row
         */
        public ChartInfo(Range xRange, Range yRange, ChartLayout chartLayout, int legendColumnCount, Selector<Point2D>... selectors) {
            this(xRange, yRange, null, chartLayout, legendColumnCount, Integer.MAX_VALUE, selectors);
        }

        /**
         * @param legendRowCount
         *            most rows of legend items: the legend names the first curves only, as many
         *            as its columns and rows hold (curves that repeat for each load case, pile...
         *            are named once)
         */
        public ChartInfo(Range xRange, Range yRange, ChartLayout chartLayout, int legendColumnCount, int legendRowCount,
                Selector<Point2D>... selectors) {
            this(xRange, yRange, null, chartLayout, legendColumnCount, legendRowCount, selectors);
        }

        /**
         * Ranges come from the sharer only; the fixed ranges stay null.
         */
        public ChartInfo(RangesSharer rangesSharer, ChartLayout chartLayout, Selector<Point2D>... selectors) {
            this(null, null, rangesSharer, chartLayout, Integer.MAX_VALUE, Integer.MAX_VALUE, selectors);
        }

        private ChartInfo(Range xRange, Range yRange, RangesSharer rangesSharer, ChartLayout chartLayout, int legendColumnCount,
                int legendRowCount, Selector<Point2D>[] selectors) {
            this.xRange = xRange;
            this.yRange = yRange;
            this.rangesSharer = rangesSharer;
            this.chartLayout = chartLayout;
            // Counts below 1 are raised to 1, so the legend always holds at least one item.
            this.legendColumnCount = Math.max(1, legendColumnCount);
            this.legendRowCount = Math.max(1, legendRowCount);
            this.selectors = selectors;
        }

        public Range getXRange() {
            // A sharer, when given, wins over the fixed ranges.
            return rangesSharer != null ? rangesSharer.getXRange() : xRange;
        }

        public Range getYRange() {
            return rangesSharer != null ? rangesSharer.getYRange() : yRange;
        }

        public ChartLayout getChartLayout() {
            return chartLayout;
        }

        /**
         * Selector of the points of the curve of the given index.
         */
        public Selector<Point2D> getSelector(int seriesIndex) {
            // Without selectors every point is drawn.
            if (selectors == null || selectors.length == 0) {
                return ALL_POINTS_SELECTOR;
            }
            // Selectors are reused in turn: with two selectors, curves 0, 2 and 4 take the first
            // and curves 1 and 3 the second. The index must not be negative.
            return selectors[seriesIndex % selectors.length];
        }
    }

    private static final Dimension DEFAULT_CHART_SIZE = new Dimension(400, 400);

    private String title;
    private String xAxisLabel;
    private String yAxisLabel;
    private Result2D[] results;
    private ChartInfo chartInfo;
    private boolean yInverted;
    private boolean minMaxVisible = true;
    private JFormattedTextField.AbstractFormatter minMaxFormatter;
    private int[] seriesIndicesForMinMax;
    private boolean keyLegendVisible = true;
    private Paint[] seriesPaints;
    private Stroke[] seriesStrokes;
    private Dimension chartSize;

    private String minMaxBorderTitle;
    private int titleHeight;

    private JFreeChart chart;
    private final ChartPanel chartPanel;
    private final JPanel minMaxPanel;
    private final JLabel minMaxLabel;

    public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D result, ChartInfo chartInfo) {
        this(title, xAxisLabel, yAxisLabel, new Result2D[] { result }, false, chartInfo);
    }

    public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D[] results, ChartInfo chartInfo) {
        this(title, xAxisLabel, yAxisLabel, results, false, chartInfo);
    }

    public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D result, boolean yInverted, ChartInfo chartInfo) {
        this(title, xAxisLabel, yAxisLabel, new Result2D[] { result }, yInverted, chartInfo);
    }

    /**
     * @param yInverted
     *            ordinates growing downwards (depths, settlements)
     */
    public CurvePanel(String title, String xAxisLabel, String yAxisLabel, Result2D[] results, boolean yInverted, ChartInfo chartInfo) {
        super(new BorderLayout());
        this.title = title;
        this.xAxisLabel = xAxisLabel;
        this.yAxisLabel = yAxisLabel;
        this.results = results;
        this.chartInfo = chartInfo;
        this.yInverted = yInverted;
        chart = buildChart();
        // The popup menu has no properties or print item; save, zoom and tooltips stay on.
        chartPanel = new ChartPanel(chart, false, true, false, true, true);
        // Charts stand side by side in rows that fit the window's width: ask for a narrow width.
        chartPanel.setPreferredSize(new Dimension(ChartPanel.DEFAULT_MINIMUM_DRAW_WIDTH, ChartPanel.DEFAULT_HEIGHT));
        // Between 10 x 10 and 4000 x 4000 pixels the chart is drawn at its real size. Outside
        // these bounds ChartPanel draws at the bound and scales the image, which would shrink or
        // stretch the text.
        chartPanel.setMinimumDrawWidth(10);
        chartPanel.setMinimumDrawHeight(10);
        chartPanel.setMaximumDrawWidth(4000);
        chartPanel.setMaximumDrawHeight(4000);
        add(chartPanel, BorderLayout.CENTER);
        minMaxLabel = new JLabel();
        minMaxLabel.setHorizontalAlignment(SwingConstants.CENTER);
        minMaxPanel = new JPanel(new BorderLayout());
        minMaxPanel.setBackground(Color.WHITE);
        minMaxPanel.add(minMaxLabel, BorderLayout.CENTER);
        add(minMaxPanel, BorderLayout.SOUTH);
        setBackground(Color.WHITE);
        // Hides the frame at once when no point is drawn.
        updateMinMaxPanel();
    }

    /**
     * Line chart of the dataset, laid out as the chart info says.
     *
     * @param yInverted
     *            ordinates growing downwards
     */
    public static JFreeChart createXYLineChart(String title, String xAxisLabel, String yAxisLabel, XYDataset dataset,
            PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls, ChartInfo chartInfo, boolean yInverted) {
        NumberAxis xAxis = new NumberAxis(xAxisLabel);
        // The axes fit the data instead of stretching to zero, so curves far from zero keep their
        // detail.
        xAxis.setAutoRangeIncludesZero(false);
        NumberAxis yAxis = new NumberAxis(yAxisLabel);
        yAxis.setAutoRangeIncludesZero(false);
        yAxis.setInverted(yInverted);
        // Lines only, with no marker at each point.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        if (tooltips) {
            renderer.setBaseToolTipGenerator(new org.jfree.chart.labels.StandardXYToolTipGenerator());
        }
        if (urls) {
            renderer.setURLGenerator(new org.jfree.chart.urls.StandardXYURLGenerator());
        }
        XYPlot plot = new XYPlot(dataset, xAxis, yAxis, renderer);
        plot.setOrientation(orientation);
        plot.setBackgroundPaint(Color.WHITE);
        plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
        plot.setRangeGridlinePaint(Color.LIGHT_GRAY);

        Range xRange = chartInfo.getXRange();
        // A range of zero length is left to the automatic range, because NumberAxis refuses a
        // range whose length is not positive.
        if (xRange != null && xRange.getLength() > 0) {
            xAxis.setRange(xRange);
        }
        Range yRange = chartInfo.getYRange();
        if (yRange != null && yRange.getLength() > 0) {
            yAxis.setRange(yRange);
        }

        ChartLayout chartLayout = chartInfo.getChartLayout();
        // The legend is not created here (last argument false) but below, with its own item limit
        // and grid.
        JFreeChart chart = new JFreeChart(chartLayout == ChartLayout.RAW_CHART ? null : title,
                new Font("Tahoma", Font.BOLD, 12), plot, false);
        chart.setBackgroundPaint(Color.WHITE);
        if (chartLayout == ChartLayout.VERTICAL_CHART) {
            plot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
        }
        if (chartLayout == ChartLayout.CHART_WITH_TOP_MARGIN) {
            // Padding in pixels: 30 on top, or 20 at the bottom and 20 on the right.
            chart.setPadding(new RectangleInsets(30, 0, 0, 0));
        } else if (chartLayout == ChartLayout.CHART_WITH_BOTTOM_AND_RIGHT_MARGIN) {
            chart.setPadding(new RectangleInsets(0, 0, 20, 20));
        }
        if (legend && chartLayout != ChartLayout.RAW_CHART) {
            chart.addLegend(createLegend(plot, chartInfo));
        }
        return chart;
    }

    /**
     * Legend of the first curves, as many as its columns and rows hold, at most so many items a
     * row.
     */
    private static LegendTitle createLegend(final XYPlot plot, final ChartInfo chartInfo) {
        LegendItemSource source = new LegendItemSource() {
            public LegendItemCollection getLegendItems() {
                LegendItemCollection all = plot.getLegendItems();
                // Computed as a long: the default counts give Integer.MAX_VALUE squared, which
                // overflows an int.
                long capacity = (long) chartInfo.legendColumnCount * chartInfo.legendRowCount;
                // This source is asked again each time the legend is drawn, so it follows the
                // plot's current series.
                if (all.getItemCount() <= capacity) {
                    return all;
                }
                LegendItemCollection first = new LegendItemCollection();
                // Here capacity is below the item count, so every index exists.
                for (int i = 0; i < capacity; i++) {
                    first.add(all.get(i));
                }
                return first;
            }
        };
        // The grid is sized from the items at creation. For example, 7 items and 3 columns give 3
        // columns and 3 rows; no item still gives a 1 x 1 grid.
        int itemCount = source.getLegendItems().getItemCount();
        int columns = Math.max(1, Math.min(chartInfo.legendColumnCount, itemCount));
        int rows = Math.max(1, (itemCount + columns - 1) / columns);
        LegendTitle legend = new LegendTitle(source, new GridArrangement(rows, columns), new GridArrangement(rows, columns));
        legend.setFrame(new BlockBorder(Color.LIGHT_GRAY));
        legend.setBackgroundPaint(Color.WHITE);
        legend.setPosition(RectangleEdge.BOTTOM);
        return legend;
    }

    /**
     * One series a curve, keeping the points its selector accepts, in their order.
     */
    private static XYSeriesCollection createDataset(Result2D[] results, ChartInfo chartInfo) {
        XYSeriesCollection dataset = new XYSeriesCollection();
        for (int i = 0; i < results.length; i++) {
            // A null curve still adds an empty series, so series indices keep matching the curve
            // indices used by selectors, paints and strokes. The series is not sorted and keeps
            // duplicate abscissas (false, true), so points stay in the curve's order.
            Result2D result = results[i];
            // Series keys must differ, while curves often share a title; the callers' titles may be
            // HTML (combo box items), shown as plain text like the chart titles.
            XYSeries series = new XYSeries(new SeriesKey(result == null ? "" : Tools.convertToPretty(result.getTitre()), i), false, true);
            if (result != null) {
                Selector<Point2D> selector = chartInfo.getSelector(i);
                for (int j = 0; j < result.size(); j++) {
                    Point2D point = new Point2D.Double(result.get(j, 0), result.get(j, 1));
                    if (selector.shouldSelect(point)) {
                        series.add(point.getX(), point.getY());
                    }
                }
                if (result.isMiroirX()) {
                    // The mirror curve (abscissas negated, see Result2D.addMiroirX), after a gap.
                    series.add(-result.get(0, 0), null);
                    for (int j = 0; j < result.size(); j++) {
                        // Mirror points go through the same selector, with their abscissas
                        // negated.
                        Point2D point = new Point2D.Double(-result.get(j, 0), result.get(j, 1));
                        if (selector.shouldSelect(point)) {
                            series.add(point.getX(), point.getY());
                        }
                    }
                }
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * Series key shown as the title of the curve and unique by its index.
     */
    private static class SeriesKey implements Comparable<SeriesKey> {
        private final String title;
        private final int index;

        private SeriesKey(String title, int index) {
            this.title = title;
            this.index = index;
        }

        public int compareTo(SeriesKey other) {
            // Orders series by index; the indices here are never negative, so the subtraction
            // cannot overflow.
            return index - other.index;
        }

        @Override
        public boolean equals(Object object) {
            // Equality and hash go by index only, so two curves with the same title are still two
            // series. The legend shows toString, the title.
            return object instanceof SeriesKey && ((SeriesKey) object).index == index;
        }

        @Override
        public int hashCode() {
            return index;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private JFreeChart buildChart() {
        JFreeChart newChart = createXYLineChart(title, xAxisLabel, yAxisLabel, createDataset(results, chartInfo), PlotOrientation.VERTICAL,
                keyLegendVisible, true, false, chartInfo, yInverted);
        // The cast holds: createXYLineChart always makes an XYLineAndShapeRenderer.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) newChart.getXYPlot().getRenderer();
        // Every rebuild makes a new renderer, so the stored paints and strokes are applied again.
        if (seriesPaints != null) {
            for (int i = 0; i < seriesPaints.length; i++) {
                renderer.setSeriesPaint(i, seriesPaints[i]);
            }
        }
        if (seriesStrokes != null) {
            for (int i = 0; i < seriesStrokes.length; i++) {
                renderer.setSeriesStroke(i, seriesStrokes[i]);
            }
        }
        // Pads the title so that its block is titleHeight high. A height of 30 and a font 16
        // pixels high give 7 pixels above and below; a font taller than the height gets no
        // padding.
        if (titleHeight > 0 && newChart.getTitle() != null) {
            TextTitle textTitle = newChart.getTitle();
            // A 1 x 1 image gives the font metrics without needing a displayed component.
            BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = scratch.createGraphics();
            int fontHeight = g2d.getFontMetrics(textTitle.getFont()).getHeight();
            g2d.dispose();
            double padding = Math.max(0, (titleHeight - fontHeight) / 2.0d);
            textTitle.setPadding(new RectangleInsets(padding, 1, padding, 1));
        }
        return newChart;
    }

    /**
     * "min = ... ; max = ..." of the abscissas of the drawn points of the curves chosen for it
     * (all by default), <code>null</code> without points.
     */
    private String getMinMaxText() {
        // When no point counts, min stays above max and no text is made.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < results.length; i++) {
            if (results[i] == null || !isSeriesUsedForMinMax(i)) {
                continue;
            }
            Selector<Point2D> selector = chartInfo.getSelector(i);
            // Only the curve's own points count, not its mirror, and only those its selector
            // keeps.
            for (int j = 0; j < results[i].size(); j++) {
                Point2D point = new Point2D.Double(results[i].get(j, 0), results[i].get(j, 1));
                if (selector.shouldSelect(point)) {
                    min = Math.min(min, point.getX());
                    max = Math.max(max, point.getX());
                }
            }
        }
        if (min > max) {
            return null;
        }
        return "min = " + format(min) + " ; max = " + format(max);
    }

    private boolean isSeriesUsedForMinMax(int seriesIndex) {
        if (seriesIndicesForMinMax == null) {
            return true;
        }
        for (int index : seriesIndicesForMinMax) {
            if (index == seriesIndex) {
                return true;
            }
        }
        return false;
    }

    private String format(double value) {
        if (minMaxFormatter != null) {
            // On a ParseException the value falls back to String.valueOf.
            try {
                return minMaxFormatter.valueToString(Double.valueOf(value));
            } catch (ParseException e) {
                Common.getLogger().debug(e.toString());
            }
        }
        return String.valueOf(value);
    }

    private void rebuild() {
        chart = buildChart();
        chartPanel.setChart(chart);
        updateMinMaxPanel();
    }

    /**
     * The minimum and the maximum, under the chart, in a titled frame.
     */
    private void updateMinMaxPanel() {
        String minMaxText = minMaxVisible ? getMinMaxText() : null;
        minMaxLabel.setText(minMaxText != null ? minMaxText : "");
        minMaxPanel.setBorder(BorderFactory.createTitledBorder(minMaxBorderTitle != null ? minMaxBorderTitle : Resource.getLabel("bornes_min_max")));
        // The frame disappears when there is nothing to show or when it is turned off.
        minMaxPanel.setVisible(minMaxText != null);
    }

    /**
     * Replaces the curves; the axes take the units of the first curve (the callers build each
     * curve with the axis names of the quantity shown), or keep their labels when there is none.
     */
    public void setChart(String title, Result2D[] results, ChartInfo chartInfo) {
        // The labels follow the first curve only.
        setChart(title, results.length > 0 ? results[0].getUniteX() : xAxisLabel, results.length > 0 ? results[0].getUniteY() : yAxisLabel, results, chartInfo);
    }

    public void setChart(String title, String xAxisLabel, String yAxisLabel, Result2D result, ChartInfo chartInfo) {
        setChart(title, xAxisLabel, yAxisLabel, new Result2D[] { result }, chartInfo);
    }

    public void setChart(String title, String xAxisLabel, String yAxisLabel, Result2D[] results, ChartInfo chartInfo) {
        this.title = title;
        this.xAxisLabel = xAxisLabel;
        this.yAxisLabel = yAxisLabel;
        this.results = results;
        this.chartInfo = chartInfo;
        // A new chart gets its legend back, even after removeKeyLegend.
        keyLegendVisible = true;
        rebuild();
    }

    public JFreeChart getChart() {
        return chart;
    }

    public void setChartTitle(String title) {
        this.title = title;
        chart.setTitle(title);
    }

    /**
     * Paints of the curves, in the order of the curves.
     */
    public void setSeriesPaints(Paint... seriesPaints) {
        this.seriesPaints = seriesPaints;
        // Applied to the current chart at once and kept for later rebuilds.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        for (int i = 0; i < seriesPaints.length; i++) {
            renderer.setSeriesPaint(i, seriesPaints[i]);
        }
    }

    /**
     * Strokes of the curves, in the order of the curves.
     */
    public void setSeriesStrokes(Stroke... seriesStrokes) {
        this.seriesStrokes = seriesStrokes;
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
        for (int i = 0; i < seriesStrokes.length; i++) {
            renderer.setSeriesStroke(i, seriesStrokes[i] != null ? seriesStrokes[i] : new BasicStroke());
        }
    }

    public void setYInverted(boolean yInverted) {
        this.yInverted = yInverted;
        // Applied to the current axis at once and kept for later rebuilds.
        chart.getXYPlot().getRangeAxis().setInverted(yInverted);
    }

    public void setMinMaxVisible(boolean minMaxVisible) {
        this.minMaxVisible = minMaxVisible;
        updateMinMaxPanel();
    }

    public void setMinMaxFormatter(JFormattedTextField.AbstractFormatter minMaxFormatter) {
        this.minMaxFormatter = minMaxFormatter;
        updateMinMaxPanel();
    }

    /**
     * Curves whose abscissas make the minimum and the maximum shown.
     */
    public void setSeriesIndexForMinMax(int... seriesIndices) {
        this.seriesIndicesForMinMax = seriesIndices;
        updateMinMaxPanel();
    }

    /**
     * Drops the legend of the curves, until the next setChart.
     */
    public void removeKeyLegend() {
        // Stays false, so rebuilds through setTitleHeight remain without a legend.
        keyLegendVisible = false;
        chart.removeLegend();
    }

    /**
     * Size of the image made by {@link #getOffscreenImage()}.
     */
    public void setChartSize(Dimension chartSize) {
        this.chartSize = chartSize;
        // The panel may not be on screen, so its tree is laid out by hand for painting into an
        // image.
        setPreferredSize(chartSize);
        setSize(chartSize);
        layoutTree(this);
    }

    /**
     * Lays out a component not shown on screen, so that it can be painted into an image.
     */
    private static void layoutTree(Component component) {
        component.doLayout();
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                layoutTree(child);
            }
        }
    }

    /**
     * Image of the chart alone at the chart size, else at the size of the panel.
     */
    public BufferedImage getOffscreenImage() {
        return getOffscreenImage(false);
    }

    /**
     * Image of the chart at the chart size, else at the size of the panel.
     *
     * @param withMinMax
     *            the image also holds the frame of the minimum and the maximum under the chart
     */
    public BufferedImage getOffscreenImage(boolean withMinMax) {
        Dimension size = chartSize;
        if (size == null) {
            // Fallback: the panel size once laid out, else 400 x 400.
            size = getWidth() > 0 && getHeight() > 0 ? getSize() : DEFAULT_CHART_SIZE;
        }
        // Without a visible min-max frame, JFreeChart draws the chart alone.
        if (!withMinMax || !minMaxPanel.isVisible()) {
            return chart.createBufferedImage(size.width, size.height);
        }
        // The panel itself is resized to the image size and keeps that size afterwards.
        setSize(size);
        layoutTree(this);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(Color.WHITE);
        // A new TYPE_INT_RGB image starts black; the white fill matches the panel background.
        g2d.fillRect(0, 0, size.width, size.height);
        paint(g2d);
        g2d.dispose();
        return image;
    }

    /**
     * Title of the frame of the minimum and the maximum.
     */
    public void setMinMaxBorderTitle(String minMaxBorderTitle) {
        this.minMaxBorderTitle = minMaxBorderTitle;
        updateMinMaxPanel();
    }

    /**
     * Height kept for the title of the chart, so that charts side by side start at the same
     * height.
     */
    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        rebuild();
    }

    /**
     * Copy with the same curves and settings, to be drawn apart (printing).
     */
    public CurvePanel getClone() {
        // The constructor builds a chart without the settings below, so they are copied first and
        // the chart is rebuilt after. The curves, the arrays, the formatter and the chart info are
        // shared with this panel, not copied.
        CurvePanel clone = new CurvePanel(title, xAxisLabel, yAxisLabel, results, yInverted, chartInfo);
        clone.minMaxVisible = minMaxVisible;
        clone.minMaxFormatter = minMaxFormatter;
        clone.seriesIndicesForMinMax = seriesIndicesForMinMax;
        clone.keyLegendVisible = keyLegendVisible;
        clone.seriesPaints = seriesPaints;
        clone.seriesStrokes = seriesStrokes;
        clone.minMaxBorderTitle = minMaxBorderTitle;
        clone.titleHeight = titleHeight;
        clone.rebuild();
        if (chartSize != null) {
            clone.setChartSize(chartSize);
        }
        // Annotations are not part of the rebuilt chart; the same annotation objects are added to
        // the clone's plot.
        for (Object annotation : chart.getXYPlot().getAnnotations()) {
            clone.chart.getXYPlot().addAnnotation((org.jfree.chart.annotations.XYAnnotation) annotation);
        }
        return clone;
    }
}
