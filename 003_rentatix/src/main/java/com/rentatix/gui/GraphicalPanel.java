package com.rentatix.gui;

import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.datapanel.GraphicalParameters;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Common;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Panel drawn beside the data panels. It paints the objects of the current module
 * ({@link Module#getRentatixObjectsToPaint()}), each with its own painting code, with the
 * {@link CoordinateSystem coordinate system} and the temporary objects of the wizards: in two
 * dimensions as a top or front view of the current data panel, or in three dimensions through a
 * jPCT world. The list below shows or hides each object; the buttons on top offer the views
 * the current data panel allows. The mouse drags the scene (turns it around in 3D), the wheel
 * zooms, a double click recentres.
 * <p>
 * The objects draw themselves in the "drawing" frame: 15 units a metre, vertical axis pointing
 * down (they negate their vertical coordinates). The transforms below map that frame onto pixels.
 * </p>
 */
public class GraphicalPanel extends JPanel {

    /**
     * Couleur de fond de la scène.
     */
    public static final Color BACKGROUND_COLOR = Color.WHITE;

    /**
     * Drawing units per metre, the factor every object multiplies its coordinates by.
     */
    private static final double FACT_GRAPH = 15.0d;

    /**
     * Pixels kept free around the fitted scene for the axes and their labels.
     */
    private static final int BORDER_PIXELS = 30;

    /**
     * Type de graphisme d'un module.
     */
    public enum GraphicsType {
        TWO_DIMENSIONAL_GRAPHICS, THREE_DIMENSIONAL_GRAPHICS
    }

    /**
     * Visualisation d'une scène en deux dimensions.
     */
    public enum ViewType {
        GLOBAL_TOP_VIEW(true, true, "vue_de_dessus"),
        LOCAL_TOP_VIEW(true, false, "vue_de_dessus_locale"),
        GLOBAL_FRONT_VIEW(false, true, "vue_de_face"),
        GLOBAL_X_FRONT_VIEW(false, true, "vue_de_face_x"),
        GLOBAL_Y_FRONT_VIEW(false, true, "vue_de_face_y");

        private final boolean topView;
        private final boolean global;
        private final String labelKey;

        private ViewType(boolean topView, boolean global, String labelKey) {
            this.topView = topView;
            this.global = global;
            this.labelKey = labelKey;
        }

        public boolean isTopView() {
            return topView;
        }

        public boolean isFrontView() {
            return !topView;
        }

        public boolean isGlobal() {
            return global;
        }

        public boolean isLocal() {
            return !global;
        }

        @Override
        public String toString() {
            return Resource.getLabel(labelKey);
        }
    }

    /**
     * Choix de visualisations offert par un panel de saisie.
     */
    public enum ViewChoiceType {
        NO_CHOICE(),
        GLOBAL_TOP_VIEW_OR_FRONT_VIEW(ViewType.GLOBAL_TOP_VIEW, ViewType.GLOBAL_FRONT_VIEW),
        GLOBAL_OR_LOCAL_TOP_VIEW(ViewType.GLOBAL_TOP_VIEW, ViewType.LOCAL_TOP_VIEW),
        GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW(ViewType.GLOBAL_TOP_VIEW, ViewType.LOCAL_TOP_VIEW, ViewType.GLOBAL_FRONT_VIEW),
        GLOBAL_TOP_VIEW_OR_FRONT_VIEW_ALONG_X_OR_Y(ViewType.GLOBAL_TOP_VIEW, ViewType.GLOBAL_X_FRONT_VIEW, ViewType.GLOBAL_Y_FRONT_VIEW),
        GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_X_OR_Y_VIEW(ViewType.GLOBAL_TOP_VIEW, ViewType.LOCAL_TOP_VIEW, ViewType.GLOBAL_X_FRONT_VIEW, ViewType.GLOBAL_Y_FRONT_VIEW);

        private final ViewType[] viewTypes;

        private ViewChoiceType(ViewType... viewTypes) {
            this.viewTypes = viewTypes;
        }

        public ViewType[] getViewTypes() {
            // Returns a copy, so callers cannot change the constant's array. NO_CHOICE gives an
            // empty array and therefore no button.
            return viewTypes.clone();
        }
    }

    /**
     * Type de visualisation de face : à l'échelle réelle ou à une échelle arbitraire.
     */
    public enum FrontViewingType {
        REAL_SCALE, ARBITRARY_SCALE
    }

    /**
     * Spécification d'un repère local : rotation (en degrés) autour de l'axe vertical puis
     * translation de l'origine, en coordonnées globales.
     */
    public static class LocalTransformSpecification {

        /**
         * No rotation and no translation: the local frame is the global one.
         */
        public static final LocalTransformSpecification DEFAULT_LOCAL_TRANSFORM_SPECIFICATION = new LocalTransformSpecification(0, 0, 0);

        private final double rotationAngle;
        private final double translationX;
        private final double translationY;

        public LocalTransformSpecification(double rotationAngle, double translationX, double translationY) {
            this.rotationAngle = rotationAngle;
            this.translationX = translationX;
            this.translationY = translationY;
        }

        public double getRotationAngle() {
            return rotationAngle;
        }

        public double getTranslationX() {
            return translationX;
        }

        public double getTranslationY() {
            return translationY;
        }
    }

    /**
     * Point of view on the scene, kept per data panel in its {@link GraphicalParameters}. In 2D it
     * is a zoom (1 shows the whole scene) and a shift in pixels; in 3D the camera turns around the
     * centre of the scene (azimuth and elevation in radians) at a distance factor of the scene's
     * size.
     */
    public static class Camera {

        private final GraphicsType graphicsType;
        private double zoom;
        private double offsetX;
        private double offsetY;
        private double azimuth;
        private double elevation;
        private double distanceFactor;

        private Camera(GraphicsType graphicsType) {
            this.graphicsType = graphicsType;
            reset();
        }

        private void reset() {
            zoom = 1.0d;
            offsetX = 0.0d;
            offsetY = 0.0d;
            // Default 3D view: azimuth -45°, 30° above the scene, at 2.5 times the scene radius.
            azimuth = -Math.PI / 4.0d;
            elevation = Math.PI / 6.0d;
            distanceFactor = 2.5d;
        }

        public GraphicsType getGraphicsType() {
            return graphicsType;
        }

        /**
         * Takes the point of view of the given camera.
         */
        public void confrontCamera(Camera camera) {
            // The graphics type stays that of this camera.
            if (camera == null || camera == this) {
                return;
            }
            zoom = camera.zoom;
            offsetX = camera.offsetX;
            offsetY = camera.offsetY;
            azimuth = camera.azimuth;
            elevation = camera.elevation;
            distanceFactor = camera.distanceFactor;
        }

        /**
         * The 2D camera transform applied on top of the fitted transform of a width x height
         * scene: shift, then zoom about the centre.
         */
        private AffineTransform getTransform(int width, int height) {
            // Maps a fitted pixel p to offset + w/2 + zoom*(p - w/2). For example, with a width of
            // 400, zoom 2 and no shift, pixel 300 goes to 400 while the centre 200 stays.
            AffineTransform transform = AffineTransform.getTranslateInstance(offsetX + width / 2.0d, offsetY + height / 2.0d);
            transform.scale(zoom, zoom);
            transform.translate(-width / 2.0d, -height / 2.0d);
            return transform;
        }

        /**
         * Zooms by the factor while the pixel (x, y) stays in place.
         */
        private void zoomAbout(double factor, double x, double y, int width, int height) {
            double newZoom = zoom * factor;
            // (px, py) is the fitted pixel now under the cursor, found by inverting getTransform.
            // The new shift sends it back under the cursor at the new zoom. For example, width
            // 400, zoom 1, no shift, cursor at 300 and factor 2 give px = 300 and offsetX = -100;
            // then -100 + 200 + 2*(300 - 200) = 300.
            double px = width / 2.0d + (x - offsetX - width / 2.0d) / zoom;
            double py = height / 2.0d + (y - offsetY - height / 2.0d) / zoom;
            offsetX = x - width / 2.0d - newZoom * (px - width / 2.0d);
            offsetY = y - height / 2.0d - newZoom * (py - height / 2.0d);
            zoom = newZoom;
        }
    }

    /**
     * Distance between two points of the 3D scene.
     */
    public static float distance(SimpleVector a, SimpleVector b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        float dz = a.z - b.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private final CoordinateSystem coordinateSystem;

    private final ShowList showList;

    private final JComponent canvas;

    private final JPanel viewButtonsPanel;

    private final ArrayList<RentatixObject> temporaryRentatixObjects = new ArrayList<RentatixObject>();

    /**
     * Data panel whose view is shown; its graphical parameters hold the view type, the camera and
     * the shown objects.
     */
    private DataPanel<?, ?> dataPanel;

    private ViewType viewType = ViewType.GLOBAL_TOP_VIEW;

    private ViewChoiceType shownViewChoiceType;

    /**
     * Camera used while no data panel is shown.
     */
    private final Camera defaultCamera = new Camera(GraphicsType.TWO_DIMENSIONAL_GRAPHICS);

    private World world;

    /**
     * Objects of the 3D world with the object they were built from, for the visibility switch.
     */
    private final HashMap<RentatixObject, Object3D[]> objects3D = new HashMap<RentatixObject, Object3D[]>();

    private final Selector<RentatixObject> shownSelector = new Selector<RentatixObject>() {
        public boolean shouldSelect(RentatixObject rentatixObject) {
            // Objects missing from the list's map count as hidden.
            Boolean shown = showList.getShownRentatixObjects().get(rentatixObject);
            return shown != null && shown.booleanValue();
        }
    };

    public GraphicalPanel() {
        super(new BorderLayout());
        coordinateSystem = new CoordinateSystem(Resource.getLabel("repere"));
        showList = new ShowList(this);
        showList.removeAllRentatixObjectsFromInterface();

        canvas = new JComponent() {
            @Override
            protected void paintComponent(Graphics g) {
                // paintScene fills the whole area with the background itself, which is what
                // setOpaque(true) promises Swing.
                paintScene((Graphics2D) g, getWidth(), getHeight());
            }
        };
        canvas.setBackground(BACKGROUND_COLOR);
        canvas.setOpaque(true);
        canvas.setPreferredSize(new Dimension(400, 400));
        CameraMouseListener cameraMouseListener = new CameraMouseListener();
        canvas.addMouseListener(cameraMouseListener);
        canvas.addMouseMotionListener(cameraMouseListener);
        canvas.addMouseWheelListener(cameraMouseListener);

        viewButtonsPanel = new JPanel(new GridLayout(1, 0, 2, 2));
        JButton jbRecentrer = new JButton(Resource.getLabel("recentrer"));
        jbRecentrer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getCamera().reset();
                canvas.repaint();
            }
        });
        JPanel jpNord = new JPanel(new BorderLayout());
        jpNord.add(viewButtonsPanel, BorderLayout.CENTER);
        jpNord.add(jbRecentrer, BorderLayout.EAST);

        JPanel jpShowList = new JPanel(new BorderLayout());
        jpShowList.add(showList, BorderLayout.NORTH);
        JScrollPane jspShowList = new JScrollPane(jpShowList);
        jspShowList.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("objets")));
        jspShowList.setPreferredSize(new Dimension(200, 150));

        add(jpNord, BorderLayout.NORTH);
        add(canvas, BorderLayout.CENTER);
        add(jspShowList, BorderLayout.SOUTH);
    }

    // ------------------------------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------------------------------

    /**
     * The module whose objects are shown.
     */
    public Module getModule() {
        if (dataPanel != null) {
            return dataPanel.getModule();
        }
        // Without a data panel, the main frame's current module is used; the result is null while
        // there is no main frame.
        return MainFrame.getMainFrame() == null ? null : MainFrame.getMainFrame().getCurrentModule();
    }

    public boolean isIn3DMode() {
        Module module = getModule();
        return module != null && module.getGraphicsType() == GraphicsType.THREE_DIMENSIONAL_GRAPHICS;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    public Camera getDefaultCamera(GraphicsType graphicsType) {
        // A new camera on each call, at its default point of view.
        return new Camera(graphicsType);
    }

    private Camera getCamera() {
        // Each data panel keeps its own camera, so going back to a panel brings back its point of
        // view.
        return dataPanel != null ? dataPanel.getGraphicalParameters().getCamera() : defaultCamera;
    }

    public ViewType getViewType() {
        return viewType;
    }

    /**
     * Shows the scene in the given view; the data panel shown keeps it in its parameters.
     */
    public void setViewType(ViewType viewType) {
        if (viewType == null) {
            return;
        }
        this.viewType = viewType;
        if (dataPanel != null) {
            dataPanel.getGraphicalParameters().setViewType(viewType);
        }
        // Forced, so the toggles are rebuilt with the new view selected.
        updateViewButtons(true);
        updateCoordinateSystemAndCenterCamera();
        canvas.repaint();
    }

    /**
     * Parameters of the view shown: the shown objects as ticked in the list, the camera and the
     * view type.
     */
    public GraphicalParameters getGraphicalParameters() {
        if (dataPanel != null) {
            // The list's ticks are stored first, so the returned parameters hold the current ones.
            dataPanel.getGraphicalParameters().confrontShownRentatixObjects(showList.getShownRentatixObjects());
            return dataPanel.getGraphicalParameters();
        }
        return new GraphicalParameters(showList.getShownRentatixObjects(), defaultCamera, viewType);
    }

    public void addTemporaryRentatixObject(RentatixObject rentatixObject) {
        temporaryRentatixObjects.add(rentatixObject);
        canvas.repaint();
    }

    public void removeTemporaryRentatixObjects() {
        temporaryRentatixObjects.clear();
        canvas.repaint();
    }

    /**
     * Brings the panel up to date and repaints it. It follows the data panel currently selected in
     * the input panel (view type, camera and shown objects are that data panel's).
     *
     * @param updateObjects
     *            reread the objects of the module (list of objects and 3D world)
     * @param centerCamera
     *            recompute the coordinate system and bring the camera back on the whole scene
     */
    public void updateAndRepaint(boolean updateObjects, boolean centerCamera) {
        DataPanel<?, ?> currentDataPanel = getCurrentDataPanel();
        if (currentDataPanel != dataPanel) {
            // The ticks of the panel being left are stored before the list is refilled for the new
            // panel.
            if (dataPanel != null) {
                dataPanel.getGraphicalParameters().confrontShownRentatixObjects(showList.getShownRentatixObjects());
            }
            dataPanel = currentDataPanel;
            // A data panel with no view type yet keeps the current view.
            if (dataPanel != null && dataPanel.getGraphicalParameters().getViewType() != null) {
                viewType = dataPanel.getGraphicalParameters().getViewType();
            }
            // A newly shown data panel always rereads the objects.
            updateObjects = true;
        }
        if (updateObjects) {
            updateShowList();
            if (isIn3DMode()) {
                build3DWorld();
            }
        }
        updateViewButtons(false);
        if (centerCamera) {
            updateCoordinateSystemAndCenterCamera();
        } else {
            updateCoordinateSystem();
        }
        canvas.repaint();
    }

    /**
     * Rereads the objects of the module, which may have been replaced, and repaints.
     */
    public void updateDataFromModule() {
        updateAndRepaint(true, false);
    }

    /**
     * Rebuilds the 3D world from the objects of the module and repaints.
     */
    public void restoreRentatixObjetsFromModule() {
        updateAndRepaint(true, false);
    }

    /**
     * Empties the panel (closed project or module left).
     */
    public void clean() {
        dataPanel = null;
        temporaryRentatixObjects.clear();
        showList.clearElementsFromList();
        showList.removeAllRentatixObjectsFromInterface();
        showList.revalidate();
        dispose3DWorld();
        shownViewChoiceType = null;
        viewButtonsPanel.removeAll();
        viewButtonsPanel.revalidate();
        defaultCamera.reset();
        repaint();
    }

    /**
     * Called by the list when an object is shown or hidden: the shown objects are kept in the
     * parameters of the data panel, the coordinate system is refitted and the camera recentred.
     */
    void updateCoordinateSystemAndCenterCamera() {
        if (dataPanel != null) {
            dataPanel.getGraphicalParameters().confrontShownRentatixObjects(showList.getShownRentatixObjects());
        }
        updateCoordinateSystem();
        if (isIn3DMode()) {
            update3DVisibility();
        }
        getCamera().reset();
    }

    private void updateCoordinateSystem() {
        if (dataPanel != null) {
            try {
                coordinateSystem.setCoordinateSystemInfo(dataPanel.getCoordinateSystemInfo(viewType, shownSelector));
            } catch (RuntimeException e) {
                Common.getLogger().debug(e.toString());
            }
        }
    }

    private DataPanel<?, ?> getCurrentDataPanel() {
        if (MainFrame.getMainFrame() == null || MainFrame.getMainFrame().getInputPanel() == null) {
            return null;
        }
        return MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
    }

    /**
     * The list shows the objects of the module, ticked as the data panel's parameters say.
     */
    private void updateShowList() {
        Module module = getModule();
        if (module == null || dataPanel == null) {
            showList.clearElementsFromList();
            showList.removeAllRentatixObjectsFromInterface();
        } else {
            showList.updateShownRentatixObjects(dataPanel.getGraphicalParameters().getShownRentatixObjects(), module.getRentatixObjectsToPaint());
        }
        showList.revalidate();
        showList.repaint();
    }

    /**
     * One toggle button per view the data panel offers; none when it offers no choice.
     */
    private void updateViewButtons(boolean force) {
        ViewChoiceType viewChoiceType = dataPanel == null ? null : dataPanel.getViewChoiceType();
        // Unforced calls leave the buttons alone while the choice type is unchanged, so the toggle
        // the user selected stays selected.
        if (!force && viewChoiceType == shownViewChoiceType) {
            return;
        }
        shownViewChoiceType = viewChoiceType;
        viewButtonsPanel.removeAll();
        // No view buttons are shown in 3D.
        if (viewChoiceType != null && !isIn3DMode()) {
            ButtonGroup buttonGroup = new ButtonGroup();
            for (final ViewType choice : viewChoiceType.getViewTypes()) {
                JToggleButton button = new JToggleButton(choice.toString(), choice == viewType);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setViewType(choice);
                    }
                });
                buttonGroup.add(button);
                viewButtonsPanel.add(button);
            }
        }
        viewButtonsPanel.revalidate();
        viewButtonsPanel.repaint();
    }

    /**
     * Objects of the module to draw: the shown ones, in the painting order of the module.
     */
    private List<RentatixObject> getObjectsToPaint(Module module) {
        ArrayList<RentatixObject> list = new ArrayList<RentatixObject>();
        for (RentatixObject rentatixObject : module.getRentatixObjectsToPaint()) {
            if (shownSelector.shouldSelect(rentatixObject)) {
                list.add(rentatixObject);
            }
        }
        // Sorted after filtering. Collections.sort is stable, so objects the comparator finds
        // equal keep the module's order.
        Collections.sort(list, module.getRentatixObjectsPaintingComparator());
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // Painting
    // ------------------------------------------------------------------------------------------

    /**
     * Image of the scene as shown. While the result panel covers the frame (divider at 0) the
     * canvas is collapsed, and the scene is drawn at the canvas's preferred size instead.
     */
    public DivisibleImage getImage() {
        // A size of 1 or less is taken as a collapsed canvas.
        Dimension size = canvas.getWidth() > 1 && canvas.getHeight() > 1 ? canvas.getSize() : canvas.getPreferredSize();
        int width = Math.max(size.width, 1);
        int height = Math.max(size.height, 1);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        paintScene(g2d, width, height);
        g2d.dispose();
        return new DivisibleImage(image);
    }

    private void paintScene(Graphics2D g2d, int width, int height) {
        setQualityHints(g2d);
        g2d.setColor(BACKGROUND_COLOR);
        g2d.fillRect(0, 0, width, height);
        Module module = getModule();
        // With nothing to draw, or an empty area, only the background is painted.
        if (module == null || dataPanel == null || width <= 0 || height <= 0) {
            return;
        }
        if (isIn3DMode()) {
            render3DScene(g2d, width, height);
        } else {
            AffineTransform affineTransform;
            try {
                // A data panel that cannot yet give its bounds leaves the canvas blank for this
                // paint.
                affineTransform = calculateAffineTransform(width, height, dataPanel.getCoordinateSystemInfo(viewType, shownSelector));
            } catch (RuntimeException e) {
                Common.getLogger().debug(e.toString());
                return;
            }
            render2DScene(g2d, width, height, affineTransform, dataPanel, viewType, getObjectsToPaint(module), getCamera(),
                    temporaryRentatixObjects, shownSelector);
        }
    }

    private static void setQualityHints(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /**
     * Transform that fits the bounds of the coordinate system info (in metres) into a width x
     * height area, centred, with room around for the axes. The objects draw at 15 units a metre
     * with the vertical axis pointing down, so a point (x, y) in metres lands on the pixel
     * (w/2 + s*15*(x - cx), h/2 - s*15*(y - cy)), cx, cy being the centre of the bounds.
     * Without {@link CoordinateSystem.CoordinateSystemInfo#isStrictZoom() strict zoom}, bounds
     * smaller than a metre are widened to a metre so that a lone point is not blown up; a margin
     * of a tenth of the size is kept unless the info asks for none.
     */
    public AffineTransform calculateAffineTransform(int width, int height, CoordinateSystem.CoordinateSystemInfo coordinateSystemInfo) {
        GraphicalBounds bounds = coordinateSystemInfo.getGraphicalBounds();
        // The smallest size keeps the division below from dividing by zero: 1E-6 m with strict
        // zoom, else 1 m.
        double minSize = coordinateSystemInfo.isStrictZoom() ? 1E-6d : 1.0d;
        double boundsWidth = Math.max(bounds.getWidth(), minSize);
        double boundsHeight = Math.max(bounds.getHeight(), minSize);
        if (!coordinateSystemInfo.isWithoutMargin()) {
            // A margin of a tenth of the size on each side.
            boundsWidth *= 1.2d;
            boundsHeight *= 1.2d;
        }
        // At least 1 pixel, even when the area is narrower than the 60 pixels of border.
        double availableWidth = Math.max(width - 2 * BORDER_PIXELS, 1);
        double availableHeight = Math.max(height - 2 * BORDER_PIXELS, 1);
        // Worked example: bounds of 10 m x 5 m become 12 x 6 with the margin. In a 460 x 360 area,
        // 400 x 300 is available, so scale = min(400/180, 300/90) = 2.22 and the 10 m span takes
        // 333 pixels.
        double scale = Math.min(availableWidth / (FACT_GRAPH * boundsWidth), availableHeight / (FACT_GRAPH * boundsHeight));
        AffineTransform affineTransform = AffineTransform.getTranslateInstance(
                width / 2.0d - scale * FACT_GRAPH * bounds.getCenterX(),
                height / 2.0d + scale * FACT_GRAPH * bounds.getCenterY());
        affineTransform.scale(scale, scale);
        return affineTransform;
    }

    /**
     * Paints a 2D scene into a width x height area: background, the objects in the given order,
     * the coordinate system of the data panel for the view, then the temporary objects.
     *
     * @param affineTransform
     *            transform from the drawing frame to pixels ({@link #calculateAffineTransform})
     * @param camera
     *            zoom and shift applied on top of the transform, or <code>null</code>
     * @param selector
     *            objects the coordinate system must take into account
     */
    public void render2DScene(Graphics2D g2d, int width, int height, AffineTransform affineTransform,
            DataPanel<?, ?> dataPanel, ViewType viewType, List<RentatixObject> rentatixObjects, Camera camera,
            List<RentatixObject> temporaryRentatixObjects, Selector<RentatixObject> selector) {
        AffineTransform savedTransform = g2d.getTransform();
        g2d.setColor(BACKGROUND_COLOR);
        g2d.fillRect(0, 0, width, height);

        CoordinateSystem.CoordinateSystemInfo coordinateSystemInfo = dataPanel.getCoordinateSystemInfo(viewType, selector);
        // Also sets the shared coordinate system to this view's info, since it is painted below
        // with the same rules.
        coordinateSystem.setCoordinateSystemInfo(coordinateSystemInfo);

        // The camera is applied after the fit, in pixels: it zooms about the area's centre and
        // shifts in screen pixels.
        AffineTransform sceneTransform = camera == null ? new AffineTransform() : camera.getTransform(width, height);
        sceneTransform.concatenate(affineTransform);
        // The rules receive the fit transform and the camera zoom separately;
        // constructGraphicalRules multiplies them.
        GraphicalRules graphicalRules = constructGraphicalRules(affineTransform, GraphicsType.TWO_DIMENSIONAL_GRAPHICS,
                new Dimension(width, height), dataPanel.getLocalTransformSpecification(viewType),
                camera == null ? 1.0d : camera.zoom, viewType, dataPanel.getFrontViewingType(), dataPanel);
        graphicalRules.put2(GraphicalRules.DoubleKey.XY_RATIO, coordinateSystemInfo.getXyRatio());

        g2d.transform(sceneTransform);
        for (RentatixObject rentatixObject : rentatixObjects) {
            paintObject(g2d, rentatixObject, graphicalRules);
        }
        // The coordinate system is drawn over the objects, and the temporary objects over
        // everything.
        paintObject(g2d, coordinateSystem, graphicalRules);
        for (RentatixObject rentatixObject : temporaryRentatixObjects) {
            paintObject(g2d, rentatixObject, graphicalRules);
        }
        // Restores the caller's transform, whether the caller paints the canvas or an image.
        g2d.setTransform(savedTransform);
    }

    /**
     * An object that cannot be drawn with the data as they stand (a table being filled) is left
     * out; the others are still drawn.
     */
    private static void paintObject(Graphics2D g2d, RentatixObject rentatixObject, GraphicalRules graphicalRules) {
        AffineTransform transform = g2d.getTransform();
        try {
            rentatixObject.paint(g2d, null, graphicalRules);
        } catch (RuntimeException e) {
            Common.getLogger().debug(rentatixObject.getName() + " : " + e);
        } finally {
            // Each object starts from the scene transform, whatever the previous object left
            // behind.
            g2d.setTransform(transform);
        }
    }

    /**
     * Rules handed to the painting code of the objects.
     *
     * @param affineTransform
     *            transform fitting the scene into the area (its scale is the zoom of the scene)
     * @param zoomFactor
     *            zoom applied on top of the transform
     * @param viewType
     *            view, or <code>null</code> (key pictures)
     * @param frontViewingType
     *            front viewing type, or <code>null</code>
     * @param dataPanel
     *            data panel shown, or <code>null</code>
     */
    public GraphicalRules constructGraphicalRules(AffineTransform affineTransform, GraphicsType graphicsType, Dimension dimension,
            LocalTransformSpecification localTransformSpecification, double zoomFactor, ViewType viewType,
            FrontViewingType frontViewingType, DataPanel<?, ?> dataPanel) {
        GraphicalRules graphicalRules = new GraphicalRules();
        graphicalRules.put2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE, graphicsType);
        graphicalRules.put2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, dimension);
        graphicalRules.put2(GraphicalRules.LocalTransformSpecificationKey.LOCAL_TRANSFORM_SPECIFICATION,
                localTransformSpecification != null ? localTransformSpecification : LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION);
        // The square root of |determinant| is the scale of a uniform transform. A fit scale of
        // 2.22 and a camera zoom of 2 give 4.44 pixels per drawing unit.
        graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor * Math.sqrt(Math.abs(affineTransform.getDeterminant())));
        if (viewType != null) {
            graphicalRules.put2(GraphicalRules.ViewTypeKey.VIEW_TYPE, viewType);
        }
        if (frontViewingType != null) {
            graphicalRules.put2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE, frontViewingType);
        }
        if (dataPanel != null) {
            // Raw type cast to match the key's type.
            graphicalRules.put2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL, (DataPanel) dataPanel);
            graphicalRules.put2(GraphicalRules.ModuleKey.ACTIVE_MODULE, dataPanel.getModule());
        } else if (getModule() != null) {
            graphicalRules.put2(GraphicalRules.ModuleKey.ACTIVE_MODULE, getModule());
        }
        if (world != null) {
            graphicalRules.put2(GraphicalRules.WorldKey.CURRENT_WORLD, world);
        }
        return graphicalRules;
    }

    // ------------------------------------------------------------------------------------------
    // 3D
    // ------------------------------------------------------------------------------------------

    /**
     * Builds the jPCT world from the objects of the module and the coordinate system: each object
     * puts its 3D objects into a container; hidden objects stay out of the world.
     */
    private void build3DWorld() {
        dispose3DWorld();
        Module module = getModule();
        if (module == null) {
            return;
        }
        world = new World();
        world.setAmbientLight(200, 200, 200);
        // Identity transform and zoom 1: 3D objects are placed in world units. The canvas size may
        // still be zero when the world is built before the first layout.
        GraphicalRules graphicalRules = constructGraphicalRules(new AffineTransform(), GraphicsType.THREE_DIMENSIONAL_GRAPHICS,
                canvas.getSize(), LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0d, viewType,
                dataPanel == null ? null : dataPanel.getFrontViewingType(), dataPanel);
        ArrayList<RentatixObject> rentatixObjects = new ArrayList<RentatixObject>();
        Collections.addAll(rentatixObjects, module.getRentatixObjectsToPaint());
        rentatixObjects.add(coordinateSystem);
        for (RentatixObject rentatixObject : rentatixObjects) {
            Object3DContainer object3DContainer = new Object3DContainer();
            boolean visible = rentatixObject.isVisible();
            // Every object is built, hidden ones included, so that showing one again needs no
            // rebuild.
            rentatixObject.setVisible(true);
            try {
                rentatixObject.paint(null, object3DContainer, graphicalRules);
            } catch (RuntimeException e) {
                Common.getLogger().debug(rentatixObject.getName() + " : " + e);
            } finally {
                // Visibility is restored even when painting fails.
                rentatixObject.setVisible(visible);
            }
            // An object whose painting failed still gets an entry, holding what it had put in the
            // container.
            objects3D.put(rentatixObject, object3DContainer.getObjects3D());
        }
        update3DVisibility();
    }

    private void update3DVisibility() {
        if (world == null) {
            return;
        }
        // The world is refilled from all built objects; the coordinate system is always shown.
        world.removeAllObjects();
        for (Map.Entry<RentatixObject, Object3D[]> entry : objects3D.entrySet()) {
            if (entry.getKey() == coordinateSystem || shownSelector.shouldSelect(entry.getKey())) {
                for (Object3D object3D : entry.getValue()) {
                    world.addObject(object3D);
                }
            }
        }
        world.buildAllObjects();
    }

    private void dispose3DWorld() {
        objects3D.clear();
        if (world != null) {
            world.removeAllObjects();
            world.dispose();
            world = null;
        }
    }

    /**
     * Centre of the shown 3D objects and the largest distance from it to one of their centres.
     */
    private float[] getSceneCentreAndRadius() {
        float x = 0, y = 0, z = 0;
        int count = 0;
        ArrayList<SimpleVector> centres = new ArrayList<SimpleVector>();
        for (Map.Entry<RentatixObject, Object3D[]> entry : objects3D.entrySet()) {
            if (entry.getKey() == coordinateSystem || shownSelector.shouldSelect(entry.getKey())) {
                for (Object3D object3D : entry.getValue()) {
                    SimpleVector centre = object3D.getTransformedCenter();
                    centres.add(centre);
                    x += centre.x;
                    y += centre.y;
                    z += centre.z;
                    count++;
                }
            }
        }
        if (count == 0) {
            // Empty scene: the origin with radius 10.
            return new float[] { 0, 0, 0, 10 };
        }
        SimpleVector centre = new SimpleVector(x / count, y / count, z / count);
        // The radius is at least 10, so a lone object is not viewed from too close. It measures
        // object centres, not their extent.
        float radius = 10;
        for (SimpleVector point : centres) {
            radius = Math.max(radius, distance(centre, point));
        }
        return new float[] { centre.x, centre.y, centre.z, radius };
    }

    private void render3DScene(Graphics2D g2d, int width, int height) {
        if (world == null) {
            // Built on the first 3D paint; with no module there is no world and the canvas stays
            // blank.
            build3DWorld();
            if (world == null) {
                return;
            }
        }
        Camera camera = getCamera();
        float[] centreAndRadius = getSceneCentreAndRadius();
        // With the defaults, radius 10 and factor 2.5 put the camera 25 away; at azimuth -45° and
        // elevation 30° it is 12.5 above the centre and 21.65 off horizontally.
        double distance = centreAndRadius[3] * camera.distanceFactor;
        // jPCT's y axis points down: a positive elevation puts the camera above the scene.
        world.getCamera().setPosition(new SimpleVector(
                centreAndRadius[0] + distance * Math.cos(camera.elevation) * Math.cos(camera.azimuth),
                centreAndRadius[1] - distance * Math.sin(camera.elevation),
                centreAndRadius[2] + distance * Math.cos(camera.elevation) * Math.sin(camera.azimuth)));
        world.getCamera().lookAt(new SimpleVector(centreAndRadius[0], centreAndRadius[1], centreAndRadius[2]));
        // A new frame buffer at the area size on each paint, always disposed.
        FrameBuffer frameBuffer = new FrameBuffer(width, height, FrameBuffer.SAMPLINGMODE_NORMAL);
        try {
            frameBuffer.clear(BACKGROUND_COLOR);
            world.renderScene(frameBuffer);
            world.draw(frameBuffer);
            frameBuffer.update();
            frameBuffer.display(g2d);
        } finally {
            frameBuffer.dispose();
        }
    }

    /**
     * Drag: moves the 2D scene or turns the camera around the 3D scene. Wheel: zooms. Double
     * click: recentres.
     */
    private class CameraMouseListener extends MouseAdapter {

        private int lastX;
        private int lastY;

        @Override
        public void mousePressed(MouseEvent e) {
            lastX = e.getX();
            lastY = e.getY();
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                getCamera().reset();
                canvas.repaint();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            Camera camera = getCamera();
            // Movement since the last event, not since the press.
            int dx = e.getX() - lastX;
            int dy = e.getY() - lastY;
            lastX = e.getX();
            lastY = e.getY();
            if (isIn3DMode()) {
                // 100 pixels of drag turn the camera by one radian.
                camera.azimuth += dx / 100.0d;
                // Elevation stays 0.01 rad short of ±90°, so the camera never stands right above
                // or below the centre.
                camera.elevation = Math.max(-Math.PI / 2.0d + 0.01d, Math.min(Math.PI / 2.0d - 0.01d, camera.elevation + dy / 100.0d));
            } else {
                camera.offsetX += dx;
                camera.offsetY += dy;
            }
            canvas.repaint();
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            Camera camera = getCamera();
            // One notch away from the user (negative rotation) gives a factor of 1.1 and zooms in;
            // one notch toward the user gives 1/1.1.
            double factor = Math.pow(1.1d, -e.getWheelRotation());
            if (isIn3DMode()) {
                // In 3D, zooming in brings the camera closer; the distance has no bound.
                camera.distanceFactor /= factor;
            } else {
                camera.zoomAbout(factor, e.getX(), e.getY(), canvas.getWidth(), canvas.getHeight());
            }
            canvas.repaint();
        }
    }
}
