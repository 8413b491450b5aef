/*
 * Draws a colored isovalue map of scalar results over a 2D mesh and tracks the mouse over it,
 * while subclasses supply the drawing, the number formatting and the colors for each result. Each
 * result key maps to an IsovaluePack in isovaluePacks, and every access to that map holds its
 * monitor. prepareIsovalues stores an empty placeholder pack and queues a compile task.
 * showIsovalues either reuses a ready pack or pushes a task for a new color range to the front of
 * the queue. A worker thread owned by IsovalueScheduler drains the task deque: each IsovalueTask
 * triangulates the points, splits the triangles into colored subzones, swaps the new pack into the
 * map and repaints the main frame, and a shared stop flag ends all of this for good.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.gui.MainFrame;
import com.garralix.AtomicDouble;
import com.garralix.ColorManager;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GradientManager;
import com.garralix.ImmutablePoint;
import com.garralix.LoggedDialog;
import com.garralix.RainbowManager;
import com.garralix.Resource;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.mesh.AbstractIsovaluePoint;
import com.garralix.mesh.DelaunayTriangulator;
import com.garralix.mesh.IsovalueContainer;
import com.garralix.mesh.IsovalueCornerPoint;
import com.garralix.mesh.IsovaluePoint;
import com.garralix.mesh.IsovalueSubzone;
import com.garralix.mesh.IsovalueTriangle;
import com.garralix.mesh.IsovalueZoneMap;
import com.garralix.mesh.MessageReceiver;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * P is the concrete panel type returned by getClone and K the result key type. K serves as a
 * HashMap key and is compared with equals on map entries, but with == against the scheduler's
 * running and queued tasks.
 */
@SuppressWarnings({"FieldMayBeFinal"})
public abstract class AbstractIsovaluePanel<P extends AbstractIsovaluePanel, K extends AbstractIsovaluePanel.IsovalueKey> extends JPanel
{
    // Last mouse position in component pixels. A value of -1 on both axes means the mouse is not
    // over the panel; killMouse sets that value and mouseExited calls killMouse.
    protected int x = -1;
    protected int y = -1;
    // One pack per result key. Every read and write of this map, here and in the tasks, is done
    // inside synchronized blocks on the map itself.
    protected final HashMap<K, IsovaluePack> isovaluePacks = new HashMap<>();
    // Key whose pack is currently displayed. It is set by the first prepareIsovalues call and then
    // by each showIsovalues call.
    protected K currentKey = null;
    private final IsovalueScheduler isovalueScheduler = new IsovalueScheduler();

    // Pixel margins around the drawable area. Horizontally 20 + 160 = 180 pixels are reserved, and
    // vertically 20 + 10 = 30.
    protected static final double LEFT_MARGIN = 20d;
    protected static final double RIGHT_MARGIN = 160d;
    protected static final double TOP_MARGIN = 20d;
    protected static final double BOTTOM_MARGIN = 10d;
    protected static final Color TRANSPARENT_WHITE = Tools.getAlphaizedColor(Color.WHITE);
    // 24 semi-transparent colors, each with alpha 200 of 255, running from dark red through
    // orange, yellow and green to blue, for subclasses to return from getColors.
    protected static final Color[] RAINBOW_COLORS =
    {
            new Color(127, 0, 0, 200),
            new Color(159, 0, 0, 200),
            new Color(191, 0, 0, 200),
            new Color(223, 0, 0, 200),
            new Color(255, 0, 0, 200),
            new Color(255, 50, 0, 200),
            new Color(255, 100, 0, 200),
            new Color(255, 150, 0, 200),
            new Color(255, 200, 0, 200),
            new Color(255, 222, 0, 200),
            new Color(255, 255, 0, 200),
            new Color(204, 255, 0, 200),
            new Color(153, 255, 0, 200),
            new Color(102, 255, 0, 200),
            new Color(51, 255, 0, 200),
            new Color(0, 255, 0, 200),
            new Color(0, 255, 102, 200),
            new Color(0, 255, 204, 200),
            new Color(0, 255, 255, 200),
            new Color(0, 204, 255, 200),
            new Color(0, 153, 255, 200),
            new Color(0, 102, 255, 200),
            new Color(0, 51, 255, 200),
            new Color(0, 0, 255, 200),
    };

    // Starts with a white background. One adapter is registered as both the mouse listener and the
    // motion listener, so hovering and dragging both update the stored position.
    public AbstractIsovaluePanel()
    {
        this.setBackground(Color.WHITE);

        MouseAdapter mouseAdapter = new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                AbstractIsovaluePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                AbstractIsovaluePanel.this.setCursor(Cursor.getDefaultCursor());
                // Clears the position before the repaint, so the next paint sees no mouse position
                // once the cursor has left.
                killMouse();
                AbstractIsovaluePanel.this.repaint();
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                // Drags are handled as plain moves, so the position keeps tracking while a button
                // is held down.
                mouseMoved(e);
            }

            @Override
            public void mouseMoved(MouseEvent e)
            {
                AbstractIsovaluePanel.this.x = e.getX();
                AbstractIsovaluePanel.this.y = e.getY();
                AbstractIsovaluePanel.this.repaint();
            }
        };

        this.addMouseListener(mouseAdapter);
        this.addMouseMotionListener(mouseAdapter);
    }

    // Formatter used by the color range dialog for both bound spinners of a key.
    public abstract NumberFormatter getNumberFormatter(K key);

    // Band colors for a key. They are passed to every pack built for that key and fed to its
    // RainbowManager.
    public abstract Color[] getColors(K key);

    // Range used for a key's first compile by prepareIsovalues and addTask, and restored by the
    // dialog's reset button.
    public abstract ColorRange getDefaultColorRange(K key);

    // Maps a mesh-space point to panel pixels by converting each axis separately with the helpers
    // below, which flip the Y axis so that larger mesh ordinates appear higher on screen.
    protected static Point2D convertPoint(Point2D point, double horizontalRatio, double verticalRatio, Rectangle componentBounds, double meshTotalXLength, double meshTotalYLength, double[] xCoordinates, double[] yCoordinates, double[] xRealCoordinates, double[] yRealCoordinates)
    {
        return new Point2D.Double(convertAbscissa(point.getX(), horizontalRatio, verticalRatio, componentBounds, meshTotalXLength, meshTotalYLength, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates), convertOrdinate(point.getY(), horizontalRatio, verticalRatio, componentBounds, meshTotalXLength, meshTotalYLength, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates));
    }

    // When horizontalRatio < verticalRatio, the X extent fills the drawable width. Otherwise the
    // height sets the scale, and the result is shifted right by half of the drawable width minus
    // the span of xRealCoordinates. Example for the first branch, on an 800 by 600 panel with
    // meshTotalXLength 10: abscissa 5 gives 5 / 10 * (800 - 180) + 20 = 330.
    protected static double convertAbscissa(double abscissa, double horizontalRatio, double verticalRatio, Rectangle componentBounds, double meshTotalXLength, double meshTotalYLength, double[] xCoordinates, double[] yCoordinates, double[] xRealCoordinates, double[] yRealCoordinates)
    {
        double width = Math.abs(xRealCoordinates[0] - xRealCoordinates[xRealCoordinates.length - 1]);

        if (horizontalRatio < verticalRatio)
            return ((abscissa) / meshTotalXLength) * (componentBounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN;
        else
            return (abscissa / meshTotalYLength) * (componentBounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + LEFT_MARGIN + (componentBounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN - width) / 2;
    }

    // In the second branch, on a 600-pixel-high panel with meshTotalYLength 10, ordinate 10 gives
    // (1 - 1) * 570 + 20 = 20, the top margin, and ordinate 0 gives 590. The first branch uses the
    // width-based scale, measures down from the last yCoordinates entry, and centers vertically
    // using the span of yRealCoordinates.
    protected static double convertOrdinate(double ordinate, double horizontalRatio, double verticalRatio, Rectangle componentBounds, double meshTotalXLength, double meshTotalYLength, double[] xCoordinates, double[] yCoordinates, double[] xRealCoordinates, double[] yRealCoordinates)
    {
        double height = Math.abs(yRealCoordinates[0] - yRealCoordinates[yRealCoordinates.length - 1]);

        if (horizontalRatio < verticalRatio)
            return ((yCoordinates[yCoordinates.length - 1] / meshTotalXLength - ordinate / meshTotalXLength) * (componentBounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + TOP_MARGIN + (componentBounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - height) / 2);
        else
            return ((1 - (ordinate / meshTotalYLength)) * (componentBounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + TOP_MARGIN);
    }

    // Logs a warning and returns null when no pack has been prepared for the key, and a null key
    // gets the same handling.
    protected IsovaluePack getIsovaluePack(K key)
    {
        synchronized (isovaluePacks)
        {
            if (!isovaluePacks.containsKey(key))
                Common.getLogger().warn((key != null ? key.getDebugName() : "null") + " doesn't exist");

            return isovaluePacks.get(key);
        }
    }

    public K getCurrentKey()
    {
        return currentKey;
    }

    // Requires a pack for currentKey, because the null that getIsovaluePack returns for a missing
    // pack is dereferenced here.
    public ColorRange getCurrentColorRange()
    {
        return getIsovaluePack(currentKey).getColorRange();
    }

    // Renders the whole panel into a premultiplied-alpha ARGB image at the current size. killMouse
    // runs first, so the image is painted with no mouse position, and the position stays cleared
    // afterwards.
    public BufferedImage getOffscreenImage()
    {
        BufferedImage db = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D dbg = db.createGraphics();

        killMouse();
        paint(dbg);
        dbg.dispose();

        return db;
    }

    public void killMouse()
    {
        y = -1;
        x = -1;
    }

    public void prepareIsovalues(K key, IsovalueResultContainer container)
    {
        prepareIsovalues(key, container, false);
    }

    // Replaces any existing pack for the key with an empty placeholder using the default range, so
    // a repeated call restarts the computation from scratch. The first key ever prepared becomes
    // the current key. With showCartoucheMessage set, the scheduler also writes the number of
    // remaining tasks to the main frame's history.
    public void prepareIsovalues(K key, IsovalueResultContainer container, boolean showCartoucheMessage)
    {
        if (currentKey == null)
            currentKey = key;

        synchronized (isovaluePacks)
        {
            // setEmpty marks the placeholder, so showIsovalues and showIsovaluesAndWait treat it
            // as not yet computed. Packs built by tasks start out non-empty.
            isovaluePacks.put(key, new IsovaluePack(container, getDefaultColorRange(key), getColors(key)).setEmpty());
            // The task is queued inside the same locked block, so no showIsovalues call can
            // observe the placeholder before its task exists.
            isovalueScheduler.addTask(key, container, showCartoucheMessage);
        }
    }

    // Three outcomes, depending on the requested range. The same range with a computed pack only
    // repaints the main frame. The same range with an empty pack pushes a priority task. A
    // different range stores a new empty pack for that range and pushes a priority task. A pack
    // must already exist for the key, and ranges are compared with exact double equality.
    public void showIsovalues(K key, ColorRange colorRange)
    {
        synchronized (isovaluePacks)
        {
            currentKey = key;
            IsovaluePack isovaluePack = isovaluePacks.get(key);

            if (isovaluePack.isConformWithColorRange(colorRange))
            {
                if (!isovaluePack.isEmpty())
                    MainFrame.getMainFrame().repaint();
                else
                    isovalueScheduler.addPriorityTask(key, colorRange);
            }
            else
            {
                // Replacing the pack before queuing means a task still running for the old range
                // finds a pack that does not match its range, and discards its result.
                isovaluePacks.put(key, new IsovaluePack(isovaluePack.getResultContainer(), colorRange, getColors(key)).setEmpty());
                isovalueScheduler.addPriorityTask(key, colorRange);
            }
        }
    }

    // Polls every 10 ms, under the map lock, until the key's pack is non-empty. That happens only
    // when a task publishes its compiled pack. An interrupt ends the wait silently, possibly with
    // the pack still empty.
    public void showIsovaluesAndWait(K key, ColorRange colorRange)
    {
        showIsovalues(key, colorRange);

        try
        {
            while (true)
            {
                synchronized (isovaluePacks)
                {
                    if (!isovaluePacks.get(key).isEmpty())
                        break;
                }
                Thread.sleep(10);
            }
        }
        catch (InterruptedException ignored)
        {
        }
    }

    // Raises the scheduler's shared stop flag; IsovalueTask.run and the worker thread react to it.
    protected void stopIsovalueScheduler()
    {
        isovalueScheduler.stop();
    }

    public abstract P getClone(int width, int height);

    // Dialog that edits the lower and upper color bounds for one key, starting from the range of
    // that key's current pack. The constructor builds, sizes, centers and shows the dialog;
    // callers then read isValidated and the two bounds.
    public static class ColorRangeCustomizer<P extends AbstractIsovaluePanel, K extends IsovalueKey> extends LoggedDialog
    {
        private final GUIFactory.PJSpinner lowerBoundSpinner;
        private final GUIFactory.PJSpinner upperBoundSpinner;
        private final AbstractIsovaluePanel<P, K> isovaluePanel;
        private final K key;

        /**
         * Becomes true only when OK is pressed. Closing the window any other way leaves it false.
         */
        private boolean validated;

        public ColorRangeCustomizer(JFrame parent, final AbstractIsovaluePanel<P, K> isovaluePanel, final K key)
        {
            super(parent, Resource.getLabel("modifier_bornes_degrade"), true);

            this.isovaluePanel = isovaluePanel;
            this.key = key;
            validated = false;

            JPanel mainPanel = new JPanel(null);
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            setContentPane(mainPanel);

            Color[] colors = isovaluePanel.getColors(key);
            JPanel tempPanel = new JPanel();
            JLabel tempLabel = new JLabel(Resource.getLabel("borne_inferieure_degrade"));
            // The label colors are the first and last band colors, so each bound's label shows the
            // color found at its end of the range.
            tempLabel.setForeground(colors[0]);
            tempPanel.add(tempLabel);
            // The spinner accepts -1e100 to 1e100 with a step of 1 and starts at the pack's
            // current minimum.
            lowerBoundSpinner = GUIFactory.createSpinnerNum(isovaluePanel.getIsovaluePack(key).getColorRange().getMin(), -1e100, 1e100, 1, 30, isovaluePanel.getNumberFormatter(key));
            lowerBoundSpinner.setPreferredSize(new Dimension(100, 20));
            lowerBoundSpinner.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Keeps the lower bound strictly below the upper one. A lower value at or
                    // above the upper value is pulled to upper minus 1e-10 without firing
                    // listeners again. For example, with upper at 5, typing 7 as the lower bound
                    // leaves 4.9999999999.
                    if ((Double) lowerBoundSpinner.getValue() >= (Double) upperBoundSpinner.getValue())
                        lowerBoundSpinner.setValueWithoutNotifyingChangeListeners((Double) upperBoundSpinner.getValue() - 0.0000000001d);
                }
            });
            tempPanel.add(lowerBoundSpinner);
            mainPanel.add(tempPanel);

            tempPanel = new JPanel();
            tempLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));
            tempLabel.setForeground(colors[colors.length - 1]);
            tempPanel.add(tempLabel);
            upperBoundSpinner = GUIFactory.createSpinnerNum(isovaluePanel.getIsovaluePack(key).getColorRange().getMax(), -1e100, 1e100, 1, 30, isovaluePanel.getNumberFormatter(key));
            upperBoundSpinner.setPreferredSize(new Dimension(100, 20));
            upperBoundSpinner.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Mirror rule for the upper bound: a value at or below the lower bound becomes
                    // lower plus 1e-10. For example, with lower at 3, typing 2 as the upper bound
                    // gives 3.0000000001.
                    if ((Double) upperBoundSpinner.getValue() <= (Double) lowerBoundSpinner.getValue())
                        upperBoundSpinner.setValueWithoutNotifyingChangeListeners((Double) lowerBoundSpinner.getValue() + 0.0000000001d);
                }
            });
            tempPanel.add(upperBoundSpinner);
            mainPanel.add(tempPanel);

            tempPanel = new JPanel();
            JButton okButton = new JButton(Resource.getLabel("btn_ok"));
            okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    validated = true;
                    dispose();
                }
            });
            tempPanel.add(okButton);

            JButton resetRangeButton = new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
            resetRangeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // setValue notifies the listeners, so the new lower bound is checked against
                    // the old upper bound before the upper one is set.
                    ColorRange defaultColorsRange = ColorRangeCustomizer.this.isovaluePanel.getDefaultColorRange(ColorRangeCustomizer.this.key);
                    lowerBoundSpinner.setValue(defaultColorsRange.getMin());
                    upperBoundSpinner.setValue(defaultColorsRange.getMax());
                }
            });
            tempPanel.add(resetRangeButton);
            mainPanel.add(tempPanel);

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(350, 150);
            setLocationRelativeTo(parent);
            setVisible(true);
        }

        public boolean isValidated()
        {
            return validated;
        }

        public double getLowerBound()
        {
            return (Double) lowerBoundSpinner.getValue();
        }

        public double getUpperBound()
        {
            return (Double) upperBoundSpinner.getValue();
        }
    }

    // Immutable pair of bounds. Nothing here checks that min < max, and toString yields "min/max".
    public static class ColorRange
    {
        private final double min;
        private final double max;

        public ColorRange(double min, double max)
        {
            this.min = min;
            this.max = max;
        }

        public double getMin()
        {
            return min;
        }

        public double getMax()
        {
            return max;
        }

        @Override
        public String toString()
        {
            return min + "/" + max;
        }
    }

    // Holds one result's source container, the range and colors it was built for, and the computed
    // triangles, subzones and color manager. The triangle list is also the lock for
    // compileIsovalue and getIsovalueTriangles, so readers wait while a compile is running.
    protected static class IsovaluePack implements IsovalueContainer
    {
        private final IsovalueResultContainer container;
        private final String units;
        private final String name;
        private final ColorRange colorRange;
        private final Color[] colors;
        private final SmartList<IsovalueTriangle> isovalueTriangles;
        private IsovalueZoneMap isovalueZoneMap;
        private RainbowManager rainbowManager;
        /**
         * True only for placeholders. It is set through setEmpty and never cleared.
         */
        private boolean empty;

        protected IsovaluePack(IsovalueResultContainer container, ColorRange colorRange, Color[] colors)
        {
            this.container = container;
            // The unit string and the name are read from the container once, at construction.
            this.units = container.getUnitString();
            this.name = container.getName();
            this.colorRange = colorRange;
            this.colors = colors;
            isovalueTriangles = new SmartList<>();
            isovalueZoneMap = new IsovalueZoneMap();
            rainbowManager = null;
            empty = false;
        }

        public boolean isCompatibleWithIsovalue()
        {
            return true;
        }

        protected IsovalueResultContainer getResultContainer()
        {
            return container;
        }

        protected String getUnits()
        {
            return units;
        }

        protected String getName()
        {
            return name;
        }

        /**
         * Returns an array snapshot taken under the list's lock. Because compileIsovalue holds
         * that lock for its whole run, callers get either the previous contents or the finished
         * list.
         */
        public IsovalueTriangle[] getIsovalueTriangles()
        {
            synchronized (isovalueTriangles)
            {
                return isovalueTriangles.toArray(new IsovalueTriangle[isovalueTriangles.size()]);
            }
        }

        /**
         * Not synchronized: returns whichever map object compileIsovalue assigned most recently.
         */
        protected IsovalueZoneMap getIsovalueZoneMap()
        {
            return isovalueZoneMap;
        }

        public GradientManager getGradientManager()
        {
            return null;
        }

        protected ColorRange getColorRange()
        {
            return colorRange;
        }

        protected boolean isEmpty()
        {
            return empty;
        }

        protected IsovaluePack setEmpty()
        {
            empty = true;
            return this;
        }

        /**
         * Compares both bounds with exact ==, so a range that differs only by rounding counts as
         * different and triggers a recompute.
         */
        protected boolean isConformWithColorRange(ColorRange colorRange)
        {
            return colorRange.getMin() == this.colorRange.getMin() && colorRange.getMax() == this.colorRange.getMax();
        }

        /**
         * Scans every container result linearly in container coordinates and keeps the closest
         * one; on a tie, the earlier point wins. Returns null for an empty container, or when
         * every value is zero and zeros are excluded.
         */
        protected IsovalueResult getNearestPoint(double x, double y, boolean zeroValuesAllowed)
        {
            IsovalueResult nearestPoint = null;
            // Only a starting value: the first accepted point always replaces it.
            double nearestDistance = Integer.MAX_VALUE;

            for (int i = 0; i < container.size(); i++)
            {
                IsovalueResult point = container.getIsovalueResult(i);

                if (!zeroValuesAllowed && point.getValue() == 0)
                    continue;

                if (nearestPoint == null)
                {
                    nearestPoint = point;
                    nearestDistance = Point2D.distance(x, y, nearestPoint.getX(), nearestPoint.getY());
                }
                else
                {
                    double currentDistance = Point2D.distance(x, y, point.getX(), point.getY());

                    if (currentDistance < nearestDistance)
                    {
                        nearestPoint = point;
                        nearestDistance = currentDistance;
                    }
                }
            }

            return nearestPoint;
        }

        /**
         * Rebuilds the pack's geometry in three phases: Delaunay triangulation of the result
         * points, one valued triangle per Delaunay triangle, then cutting each triangle along
         * color band boundaries into subzones stored in isovalueZoneMap. Progress goes to 1 after
         * setup, 3 after triangulation, 3 to 18 over the triangles and 18 to 100 over the zones.
         * Null arguments are replaced with local objects, so callers passing null cannot see
         * progress or stop the run. Each stop check clears all results and returns without setting
         * 100.
         */
        protected void compileIsovalue(AtomicDouble percentage, AtomicBoolean stopped)
        {
            if (percentage == null)
                percentage = new AtomicDouble();
            else
                percentage.set(0);

            if (stopped == null)
                stopped = new AtomicBoolean();

            synchronized (isovalueTriangles)
            {
                try
                {
                    isovalueTriangles.clear();
                    isovalueZoneMap = new IsovalueZoneMap();
                    rainbowManager = null;

                    // Fewer than three points cannot form a triangle, so the pack stays empty and
                    // is reported as finished.
                    if (container.size() < 3)
                    {
                        percentage.set(100);
                        return;
                    }

                    percentage.set(1);

                    // Messages from the triangulator are discarded.
                    DelaunayTriangulator delaunay = new DelaunayTriangulator(new MessageReceiver()
                    {
                        public void postMessage(String msg)
                        {
                        }
                    });

                    for (int i = 0; i < container.size(); i++)
                        delaunay.insertNode(new ImmutablePoint(container.getIsovalueResult2D(i)));

                    if (stopped.get())
                    {
                        isovalueTriangles.clear();
                        isovalueZoneMap = new IsovalueZoneMap();
                        rainbowManager = null;
                        return;
                    }

                    SmartList<Point2D[]> triangleArrays = delaunay.computeTriangles();

                    if (stopped.get())
                    {
                        isovalueTriangles.clear();
                        isovalueZoneMap = new IsovalueZoneMap();
                        rainbowManager = null;
                        return;
                    }

                    percentage.set(3);

                    for (int i = 0; i < triangleArrays.size(); i++)
                    {
                        if (stopped.get())
                        {
                            isovalueTriangles.clear();
                            isovalueZoneMap = new IsovalueZoneMap();
                            rainbowManager = null;
                            return;
                        }

                        Point2D[] points = triangleArrays.get(i);
                        ImmutablePoint point1 = (ImmutablePoint) points[0];
                        ImmutablePoint point2 = (ImmutablePoint) points[1];
                        ImmutablePoint point3 = (ImmutablePoint) points[2];
                        // Corner values are looked up again in the container by coordinates rather
                        // than carried over from the inserted points.
                        double value1 = container.getIsovalueValueAt(point1.getX(), point1.getY());
                        double value2 = container.getIsovalueValueAt(point2.getX(), point2.getY());
                        double value3 = container.getIsovalueValueAt(point3.getX(), point3.getY());
                        isovalueTriangles.add(new IsovalueTriangle(point1, point2, point3, value1, value2, value3, this));

                        // Example: with 200 triangles, the triangle at index 100 reports 3 + 15 *
                        // 100 / 200 = 10.5 percent.
                        percentage.set(3 + (15d * i / triangleArrays.size()));
                    }

                    if (stopped.get())
                    {
                        isovalueTriangles.clear();
                        isovalueZoneMap = new IsovalueZoneMap();
                        rainbowManager = null;
                        return;
                    }

                    try
                    {
                        // The color scale runs from min to min + (max - min) / 1.001, slightly
                        // below max; for a range of 0 to 100 the top is about 99.9. If the
                        // constructor throws, the range -2 to -1 is used instead.
                        rainbowManager = new RainbowManager(colors, colorRange.getMin(), colorRange.getMin() + ((colorRange.getMax() - colorRange.getMin()) / 1.001d));
                    }
                    catch (Exception e)
                    {
                        rainbowManager = new RainbowManager(colors, -2, -1);
                    }

                    if (stopped.get())
                    {
                        isovalueTriangles.clear();
                        isovalueZoneMap = new IsovalueZoneMap();
                        rainbowManager = null;
                        return;
                    }

                    // Values of the band boundaries. The index searches below treat them as
                    // ascending.
                    ColorManager.ValuedColor[] valuedColors = rainbowManager.getValuedColors();

                    for (int j = 0; j < isovalueTriangles.size(); j++)
                    {
                        IsovalueTriangle isovalueTriangle = isovalueTriangles.get(j);
                        // Holds the triangle's perimeter in walking order: corner 1, the crossings
                        // on edge 1-2, corner 2, the crossings on edge 2-3, corner 3, then the
                        // crossings on edge 3-1.
                        SmartList<AbstractIsovaluePoint> points = new SmartList<>();
                        double min, max;
                        boolean s1Inversed, s2Inversed, s3Inversed;
                        points.add(new IsovalueCornerPoint(isovalueTriangle.getPoint1(), (ColorManager.ValuedColor) rainbowManager.getColorForValue(isovalueTriangle.getValue1(), true)));

                        // Orders the edge's two values. s1Inversed records that the value does not
                        // rise from point 1 to point 2, and equal values count as inverted.
                        if (isovalueTriangle.getValue1() < isovalueTriangle.getValue2())
                        {
                            min = isovalueTriangle.getValue1();
                            max = isovalueTriangle.getValue2();
                            s1Inversed = false;
                        }
                        else
                        {
                            min = isovalueTriangle.getValue2();
                            max = isovalueTriangle.getValue1();
                            s1Inversed = true;
                        }

                        // Finds the boundaries strictly between min and max: minIndex ends one
                        // past the last boundary <= min, and maxIndex one before the first
                        // boundary >= max. Example with boundaries 0, 10, 20, 30 and an edge
                        // running from 5 to 25: minIndex becomes 1, the search stops at 30 with
                        // maxIndex 2, and the crossings at 10 and 20 are added. When no boundary
                        // lies strictly inside, minIndex exceeds maxIndex and no crossing is
                        // added.
                        int minIndex = 0;
                        int maxIndex = valuedColors.length - 1;

                        for (int i = 0; i < valuedColors.length; i++)
                        {
                            if (valuedColors[i].getValue() <= min)
                                minIndex = i + 1;

                            if (valuedColors[i].getValue() >= max)
                            {
                                maxIndex = i - 1;
                                break;
                            }
                        }

                        if (s1Inversed)
                        {
                            // Falling edge: boundaries are visited from high to low, so the
                            // crossings still run from point 1 toward point 2. getPointWithValue
                            // gets point 2 as the min end, and the higher band color, which lies
                            // on point 1's side, is passed first.
                            for (int i = maxIndex; i >= minIndex; i--)
                            {
                                // An exception while placing a crossing drops only that crossing,
                                // and the walk continues.
                                try
                                {
                                    points.add(new IsovaluePoint(IsovaluePoint.getPointWithValue(valuedColors[i].getValue(), isovalueTriangle.getPoint2(), isovalueTriangle.getPoint1(), min, max), valuedColors[i], valuedColors[i - 1]));
                                }
                                catch (Exception ignored)
                                {
                                }
                            }
                        }
                        else
                        {
                            // Rising edge: the crossings ascend from point 1 to point 2, and the
                            // lower band color is passed first.
                            for (int i = minIndex; i <= maxIndex; i++)
                            {
                                try
                                {
                                    points.add(new IsovaluePoint(IsovaluePoint.getPointWithValue(valuedColors[i].getValue(), isovalueTriangle.getPoint1(), isovalueTriangle.getPoint2(), min, max), valuedColors[i - 1], valuedColors[i]));
                                }
                                catch (Exception ignored)
                                {
                                }
                            }
                        }

                        points.add(new IsovalueCornerPoint(isovalueTriangle.getPoint2(), (ColorManager.ValuedColor) rainbowManager.getColorForValue(isovalueTriangle.getValue2(), true)));

                        // Same crossing search for edge 2-3. s2Inversed is set when the value does
                        // not rise from point 2 to point 3, and the min end passed to
                        // getPointWithValue follows it.
                        if (isovalueTriangle.getValue2() < isovalueTriangle.getValue3())
                        {
                            min = isovalueTriangle.getValue2();
                            max = isovalueTriangle.getValue3();
                            s2Inversed = false;
                        }
                        else
                        {
                            min = isovalueTriangle.getValue3();
                            max = isovalueTriangle.getValue2();
                            s2Inversed = true;
                        }

                        minIndex = 0;
                        maxIndex = valuedColors.length - 1;

                        for (int i = 0; i < valuedColors.length; i++)
                        {
                            if (valuedColors[i].getValue() <= min)
                                minIndex = i + 1;

                            if (valuedColors[i].getValue() >= max)
                            {
                                maxIndex = i - 1;
                                break;
                            }
                        }

                        if (s2Inversed)
                        {
                            for (int i = maxIndex; i >= minIndex; i--)
                            {
                                try
                                {
                                    points.add(new IsovaluePoint(IsovaluePoint.getPointWithValue(valuedColors[i].getValue(), isovalueTriangle.getPoint3(), isovalueTriangle.getPoint2(), min, max), valuedColors[i], valuedColors[i - 1]));
                                }
                                catch (Exception ignored)
                                {
                                }
                            }
                        }
                        else
                        {
                            for (int i = minIndex; i <= maxIndex; i++)
                            {
                                try
                                {
                                    points.add(new IsovaluePoint(IsovaluePoint.getPointWithValue(valuedColors[i].getValue(), isovalueTriangle.getPoint2(), isovalueTriangle.getPoint3(), min, max), valuedColors[i - 1], valuedColors[i]));
                                }
                                catch (Exception ignored)
                                {
                                }
                            }
                        }

                        points.add(new IsovalueCornerPoint(isovalueTriangle.getPoint3(), (ColorManager.ValuedColor) rainbowManager.getColorForValue(isovalueTriangle.getValue3(), true)));

                        // Edge 3-1 closes the perimeter. The min end is point 3 when value 3 is
                        // lower and point 1 otherwise, matching the argument order used below.
                        if (isovalueTriangle.getValue3() < isovalueTriangle.getValue1())
                        {
                            min = isovalueTriangle.getValue3();
                            max = isovalueTriangle.getValue1();
                            s3Inversed = false;
                        }
                        else
                        {
                            min = isovalueTriangle.getValue1();
                            max = isovalueTriangle.getValue3();
                            s3Inversed = true;
                        }

                        minIndex = 0;
                        maxIndex = valuedColors.length - 1;

                        for (int i = 0; i < valuedColors.length; i++)
                        {
                            if (valuedColors[i].getValue() <= min)
                                minIndex = i + 1;

                            if (valuedColors[i].getValue() >= max)
                            {
                                maxIndex = i - 1;
                                break;
                            }
                        }

                        if (s3Inversed)
                        {
                            for (int i = maxIndex; i >= minIndex; i--)
                            {
                                try
                                {
                                    points.add(new IsovaluePoint(IsovaluePoint.getPointWithValue(valuedColors[i].getValue(), isovalueTriangle.getPoint1(), isovalueTriangle.getPoint3(), min, max), valuedColors[i], valuedColors[i - 1]));
                                }
                                catch (Exception ignored)
                                {
                                }
                            }
                        }
                        else
                        {
                            for (int i = minIndex; i <= maxIndex; i++)
                            {
                                try
                                {
                                    points.add(new IsovaluePoint(IsovaluePoint.getPointWithValue(valuedColors[i].getValue(), isovalueTriangle.getPoint3(), isovalueTriangle.getPoint1(), min, max), valuedColors[i - 1], valuedColors[i]));
                                }
                                catch (Exception ignored)
                                {
                                }
                            }
                        }

                        if (stopped.get())
                        {
                            isovalueTriangles.clear();
                            isovalueZoneMap = new IsovalueZoneMap();
                            rainbowManager = null;
                            return;
                        }

                        // Groups the perimeter points by color. Each pass takes the next color of
                        // the first unread point and collects every unread point whose corner
                        // color, or either crossing color, is that exact object. It marks them
                        // read and stores them as one subzone. The loop ends on the first pass
                        // that collects nothing, and because matching uses ==, only identical
                        // color instances group together.
                        ColorManager.ValuedColor currentValuedColor = null;
                        SmartList<AbstractIsovaluePoint> currentPoints = new SmartList<>();

                        do
                        {
                            currentPoints.clear();

                            if (currentValuedColor == null)
                                for (AbstractIsovaluePoint point : points)
                                    if (!point.isReaden())
                                    {
                                        currentValuedColor = point.getNextColor();
                                        break;
                                    }

                            if (currentValuedColor != null)
                                for (AbstractIsovaluePoint point : points)
                                {
                                    if (point.isReaden())
                                        continue;

                                    if (point instanceof IsovalueCornerPoint && ((IsovalueCornerPoint) point).getColor() == currentValuedColor)
                                        currentPoints.add(point);
                                    else if (point instanceof IsovaluePoint && (((IsovaluePoint) point).getColor1() == currentValuedColor || ((IsovaluePoint) point).getColor2() == currentValuedColor))
                                        currentPoints.add(point);
                                }

                            if (!currentPoints.isEmpty())
                            {
                                for (AbstractIsovaluePoint point : currentPoints)
                                    point.setReaden();

                                // A subzone needs at least three points to enclose an area.
                                // Smaller groups are still marked read but are only logged.
                                if (currentPoints.size() >= 3)
                                    isovalueZoneMap.add(new IsovalueSubzone(currentValuedColor, currentPoints.toArray(new Point2D[currentPoints.size()])));
                                else
                                    Common.getLogger().warn("An isovalue zone is added with only " + currentPoints.size() + " points");

                                // Clearing the color makes the next pass start from the next
                                // unread point.
                                currentValuedColor = null;
                            }
                            if (stopped.get())
                            {
                                isovalueTriangles.clear();
                                isovalueZoneMap = new IsovalueZoneMap();
                                rainbowManager = null;
                                return;
                            }
                        }
                        while (!currentPoints.isEmpty());
                        // Example: with 400 triangles, finishing index 100 reports 18 + 82 * 100 /
                        // 400 = 38.5 percent.
                        percentage.set(18d + (82d * j / isovalueTriangles.size()));
                    }
                }
                catch (Exception e)
                {
                    // Any other exception ends the compile with whatever has been built so far,
                    // and is logged with a stringified trace.
                    Common.getLogger().warn(e.toString() + " " + Tools.getStringifiedThrowableTrace(e, 0, 8));
                }
                // Reached after normal completion or a caught exception. The early returns on stop
                // skip it.
                percentage.set(100);
            }
        }
    }

    // One queued compile of a key's container for a given range. The stop flag belongs to the
    // scheduler and is the same object in every task.
    private class IsovalueTask implements Runnable
    {
        private final K key;
        private final IsovalueResultContainer container;
        private final ColorRange colorRange;
        private final AtomicBoolean stopped;

        private IsovalueTask(K key, IsovalueResultContainer container, ColorRange colorRange, AtomicBoolean stopped)
        {
            this.key = key;
            this.container = container;
            this.colorRange = colorRange;
            this.stopped = stopped;
        }

        public K getKey()
        {
            return key;
        }

        private IsovalueResultContainer getResultContainer()
        {
            return container;
        }

        public void run()
        {
            // Compiles into a new pack outside the isovaluePacks lock, so other threads can use
            // the map during the long compile; only the publish step below takes the lock.
            IsovaluePack isovaluePack = new IsovaluePack(container, colorRange, AbstractIsovaluePanel.this.getColors(key));
            isovaluePack.compileIsovalue(null, stopped);

            synchronized (isovaluePacks)
            {
                // The stop flag is shared by the scheduler and every task. Once stop() is called,
                // all current and future tasks are discarded for good. A pack compiled for a range
                // that is no longer the requested one is not published.
                IsovaluePack currentPack = isovaluePacks.get(key);
                if (!stopped.get() && (currentPack == null || currentPack.isConformWithColorRange(colorRange))) //Success => using it
                    isovaluePacks.put(key, isovaluePack);
            }
            if (!stopped.get())
                MainFrame.getMainFrame().repaint();
        }
    }

    // Owns the task deque and the worker thread, which is started on demand when currentThread is
    // null. currentThread and currentTask change only while the tasks monitor is held.
    private class IsovalueScheduler
    {
        private Thread currentThread;
        private final ConcurrentLinkedDeque<IsovalueTask> tasks;
        private IsovalueTask currentTask;
        private final AtomicBoolean stopped;

        private IsovalueScheduler()
        {
            currentThread = null;
            // Overrides toString to list the queued tasks' debug names, giving for example "[a,
            // b]".
            tasks = new ConcurrentLinkedDeque<IsovalueTask>()
            {
                @Override
                public String toString()
                {
                    Iterator<IsovalueTask> it = iterator();
                    if (!it.hasNext())
                        return "[]";

                    StringBuilder sb = new StringBuilder();
                    sb.append('[');

                    //noinspection InfiniteLoopStatement
                    for (;;)
                    {
                        IsovalueTask e = it.next();
                        sb.append(e.getKey().getDebugName());

                        if (!it.hasNext())
                            return sb.append(']').toString();

                        sb.append(',').append(' ');
                    }
                }
            };
            currentTask = null;
            stopped = new AtomicBoolean(false);
        }

        /**
         * Appends a task with the key's default range to the back of the queue and starts a worker
         * if none is running. The reported count is tasks.size() + 1 after the add, so with two
         * tasks already queued it shows 4.
         */
        private void addTask(K key, IsovalueResultContainer container, boolean showCartoucheMessage)
        {
            synchronized (tasks)
            {
                tasks.add(new IsovalueTask(key, container, getDefaultColorRange(key), stopped));

                if (currentThread == null)
                    createThread();

                if (showCartoucheMessage && !stopped.get())
                    MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("taches_isovaleurs_restantes", new String[]{"%n", "" + (tasks.size() + 1)}));
            }
        }

        /**
         * Puts a task for the key at the front of the queue with the requested range. With no
         * worker, the container comes from the key's pack and a new worker starts. With a worker
         * running, the pack's container is preferred, then the running task's, then a queued
         * task's, and one queued task for the key is removed first so that the new request
         * replaces it.
         */
        private void addPriorityTask(K key, ColorRange colorRange)
        {
            if (currentThread == null)
            {
                synchronized (tasks)
                {
                    IsovalueResultContainer container = null;

                    synchronized (isovaluePacks)
                    {
                        for (Map.Entry<K, IsovaluePack> entry : isovaluePacks.entrySet())
                        {
                            // Map entries are matched with equals.
                            if (entry.getKey().equals(key))
                            {
                                container = entry.getValue().getResultContainer();   //No more isovalues, re-creating it
                                break;
                            }
                        }
                    }

                    if (container != null)
                    {
                        tasks.add(new IsovalueTask(key, container, colorRange, stopped));
                        createThread();
                    }
                    else
                        Common.getLogger().warn("Unable to find result for key " + key.getDebugName());
                }
            }
            else
            {
                synchronized (tasks)
                {
                    IsovalueResultContainer container = null;

                    synchronized (isovaluePacks)
                    {
                        for (Map.Entry<K, IsovaluePack> entry : isovaluePacks.entrySet())
                        {
                            if (entry.getKey().equals(key))
                            {
                                container = entry.getValue().getResultContainer();   //Existing isovalue
                                break;
                            }
                        }
                    }

                    if (container != null)
                    {
                        eliminateTaskWithKey(key);
                        tasks.addFirst(new IsovalueTask(key, container, colorRange, stopped));
                    }
                    else
                    {
                        // The running task and the queued tasks are matched by identity (==), not
                        // by the equals used for the map entries and in eliminateTaskWithKey.
                        if (currentTask != null && currentTask.getKey() == key)
                            container = currentTask.getResultContainer();

                        if (container == null)
                        {
                            for (IsovalueTask task : tasks)
                            {
                                if (task.getKey() == key)
                                {
                                    container = task.getResultContainer();
                                    break;
                                }
                            }

                            if (container != null)
                            {
                                eliminateTaskWithKey(key);
                                tasks.addFirst(new IsovalueTask(key, container, colorRange, stopped));
                            }
                            else
                                Common.getLogger().warn("Unable to find result for key " + key.getDebugName());
                        }
                        else
                        {
                            eliminateTaskWithKey(key);
                            tasks.addFirst(new IsovalueTask(key, container, colorRange, stopped));
                        }
                    }
                }
            }
        }

        /**
         * Removes only the first queued task whose key equals the given one. The deque's weakly
         * consistent iterator tolerates the removal, and the break keeps it to one task.
         */
        private void eliminateTaskWithKey(K key)
        {
            for (IsovalueTask task : tasks)
            {
                if (task.getKey().equals(key))
                {
                    tasks.remove(task);
                    break;
                }
            }
        }

        /**
         * Only raises the flag. A running compile notices it at its next check, and the worker
         * still drains the queue, with each task skipping publication.
         */
        private void stop()
        {
            stopped.set(true);
        }

        /**
         * Starts a worker that polls tasks from the front until the queue is empty and runs each
         * one on the worker's own thread. It then logs a finished or stopped message and prints
         * the elapsed milliseconds to standard output. Both callers invoke it while holding the
         * tasks monitor.
         */
        @SuppressWarnings({"InfiniteLoopStatement", "BusyWait"})
        private void createThread()
        {
            currentThread = new Thread()
            {
                public void run()
                {
                    long startTime = System.currentTimeMillis();

                    try
                    {
                        while (true)
                        {
                            synchronized (tasks)
                            {
                                if (tasks.isEmpty())
                                {
                                    currentTask = null;
                                    currentThread = null;
                                    break;
                                }
                                // Polling and recording currentTask under one lock keeps them
                                // consistent for addPriorityTask, which reads currentTask under
                                // the same lock.
                                currentTask = tasks.poll();
                            }

                            if (!stopped.get())
                                MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("taches_isovaleurs_restantes", new String[]{"%n", "" + (tasks.size() + 1)}));

                            currentTask.run();
                        }
                    }
                    finally
                    {
                        // currentThread is reset under the same lock that addTask uses, as soon as
                        // the queue is found empty. A task added after that starts a new thread,
                        // and one added before it is drained by the loop.
                        synchronized (tasks)
                        {
                            if (currentThread == this)
                            {
                                currentThread = null;
                                currentTask = null;
                            }
                        }
                        if (stopped.get())
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("fin_calcul_isovaleurs"));
                        else
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("isovaleurs_generees"));

                        System.out.println("Isovalue thread time: " + (System.currentTimeMillis() - startTime) + " ms");
                    }
                }
            };
            currentThread.start();
        }
    }

    // getDebugName is used for log lines and for the queue's toString.
    protected interface IsovalueKey
    {
        String getDebugName();
    }

    public interface IsovalueResult
    {
        double getX();

        double getY();

        double getValue();
    }

    // Source data for a result: indexed points with values, 2D positions fed to the triangulation,
    // and value lookups by coordinates that give each triangle corner its value.
    public interface IsovalueResultContainer
    {
        String getUnitString();

        String getName();

        int size();

        IsovalueResult getIsovalueResult(int i);

        Point2D getIsovalueResult2D(int i);

        double getIsovalueValueAt(double x, double y);

        double getNearestValue(double x, double y);

        double getNearestValue(double x, double y, boolean ignoreZeros);
    }
}
