package com.rentatix.metier.objfoxta;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveFontShape;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Tools;
import com.garralix.model.LabelModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;

public class CoordinateSystem extends RentatixObject{
    
    
    
    /**
     * <b>Description :</B>Attribut contenant l'abscisse du point origine du système de coordonnées.
     */
    private int _origineX;
    
    
    
    /**
     * <b>Description :</B>Attribut contenant l'ordonnée du point origine du système de coordonnées.
     */
    private int _origineY;
    
    
    
    /**
     * <b>Description :</B>Attribut contenant le pas en X du système de coordonnées.
     */
    private double _pasX = 1.0D;
    
    
    
    /**
     * <b>Description :</B>Attribut contenant le pas en Y du système de coordonnées.
     */
    private double _pasY = 1.0D;
    
    
    
    /**
     * <b>Description :</B>Attribut contenant l'unité des abscisses du système de coordonnées.
     */
    private String _uniteX = "m";
    
    
    
    /**
     * <b>Description :</B>Attribut contenant l'unité des ordonnées du système de coordonnées.
     */
    private String _uniteY = "m";
    
    
    
    
    /**
     * <b>Description :</B>Attribut déterminant le type de système de coordonnées.
     */
    private CoordinateSystemType _type;
    
    
    
    /**
     * <b>Description :</B>Attribut déterminant le sens horizontal du système de coordonnées.
     */
    private HorizontalCoordinateSystemType _sensX;
    
    
    
    /**
     * <b>Description :</B>Attribut déterminant le sens vertical du système de coordonnées.
     */
    private VerticalCoordinateSystemType _sensY;
    
    
    
    /**
     * <b>Description :</B>Attribut déterminant les abscisses maximale du système de coordonnées.
     */
    private int _maxX;
    
    
    
    /**
     * <b>Description :</B>Attribut déterminant les ordonnées maximales du système de coordonnées.
     */
    private int _maxY;
    
    
    
    /**
     * <b>Description : </B>Attribut déterminant les abscisses minimales du système de coordonnées.
     */
    private int _minX;
    
    
    
    /**
     * <b>Description : </B>Attribut déterminant les ordonnées minimales du système de coordonnées.
     */
    private int _minY;
    
    
    
    /**
     * <b>Description :</B>Label horizontal du système de coordonnées.
     */
    private String horizontalLabel;
    
    
    
    /**
     * <b>Description :</B>Label vertical du système de coordonnées.
     */
    private String verticalLabel;
    
    
    
    /**
     * <b>Description :</B>Ratio X sur Y du système de coordonnées.
     */
    private double xyRatio;
    
    
    
    /**
     * <b>Description :</B>Informations par défaut pour la création du système de coordonnées.
     */
    public static final CoordinateSystemInfo DEFAULT_COORDINATE_SYSTEM_INFO =
            new CoordinateSystemInfo(CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                                     HorizontalCoordinateSystemType.INCREASING_AXIS,
                                     VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y",
                                     new GraphicalBounds(0.0, 0.0, 0.0, 0.0));
    
    
    
    
    
    
    /**
     * <b>Description :</B>Texte du suffixe des axes pour le système de coordonnées global.
     */
    private static final String GLOBAL_SUFFIX_TEXT = "";
    
    
    
    /**
     * <b>Description :</B>Texte du suffixe des axes pour le système de coordonnées local.
     */
    private static final String LOCAL_SUFFIX_TEXT = "'";
    
    
    
    /**
     * Predefined axis half-lengths, in ascending order. The search in paint3D relies on this order
     * to find the smallest size that fits. Each entry gets a texture named "axis" + size in the
     * static block.
     */
    private static final int[] AXIS_SIZES = { 3, 5, 8, 11, 15, 20, 25, 30, 40, 50 };
    
    
    
    /**
     * <p><b>Description :</b>
     * Constructeur paramétré de la classe CoordinateSystem permettant de créer un nouvel objet à
     * partir d'un ensemble de paramètres précis.
     * </p>
     * 
     * @param nom Le nom affiché du système de coordonnées
     */
    public CoordinateSystem(String nom) {
        super(nom);
        
        // The info object sets the type, directions, labels, bounds, units and ratio. The explicit
        // steps and origin set afterwards then give a known starting state, since the info object
        // never sets the origin.
        setCoordinateSystemInfo(DEFAULT_COORDINATE_SYSTEM_INFO);
        setPasX(1.0D);
        setPasY(1.0D);
        // The origin is kept separately from the info object and stays at 0, 0 until setOrigine is
        // called.
        setOrigine(0, 0);
    }
    
    
    
    /**
     * <p><b>Description :</b>
     * Accesseur pour l'origine (points d'intersection des axes) du système de coordonnées.
     * </p>
     * 
     * @param x L'abscisse de l'origine du système de coordonnées
     * @param y L'ordonnée de l'origine du système de coordonnées
     */
    public void setOrigine(int x, int y) {
        _origineX = x;
        _origineY = y;
    }
    
    
    
    /**
     * <p><b>Description :</b>
     * Accesseur pour le pas horizontal du système de coordonnées.
     * </p>
     * 
     * @param pas Le pas horizontal à utiliser (nombre double strictement positif et inférieur ou
     *        égal à 100.0)
     */
    public void setPasX(double pas) {
        // The accepted range is 0 exclusive to 100 inclusive. For example, 0.5 and 100 pass, while
        // 0 and -1 throw IllegalArgumentException and leave the previous step unchanged.
        if ((pas <= 0) || (pas > 100.0D)) {
            throw new IllegalArgumentException("<Repere> Step must be contained in ]0d ; 100d]");
        }
        else {
            _pasX = pas;
        }
    }
    
    
    
    /**
     * <p><b>Description :</b>
     * Accesseur pour le pas vertical du système de coordonnées.
     * </p>
     * 
     * @param pas Le pas vertical à utiliser (nombre double strictement positif et inférieur ou égal
     *        à 100.0)
     */
    public void setPasY(double pas) {
        // The same range rule as setPasX applies to the vertical step.
        if ((pas <= 0) || (pas > 100.0D)) {
            throw new IllegalArgumentException("<Repere> Step must be contained in ]0d ; 100d]");
        }
        else {
            _pasY = pas;
        }
    }
    
    
    
    
    
    /**
     * <p><b>Description :</b>
     * Accesseur permettant de récupérer le ratio X sur Y du système de coordonnées.
     * </p>
     * 
     * @return Le ratio X sur Y
     */
    public double getXyRatio() {
        return xyRatio;
    }
    
    
    
    
    
    /**
     * <p><b>Description :</b>
     * Accesseur pour les informations du système de coordonnées.
     * </p>
     * 
     * @param repereInfo Les informations du système de coordonnées contenu dans un objet
     *        {@link CoordinateSystemInfo} indiquant notamment le type de système de coordonnées ou
     *        encore les divers dimensions
     */
    public void setCoordinateSystemInfo(CoordinateSystemInfo repereInfo) {
        
        _type = repereInfo.getCoordinateSystemType();
        _sensX = repereInfo.getHorizontalCoordinateSystemType();
        _sensY = repereInfo.getVerticalCoordinateSystemType();
        horizontalLabel = repereInfo.getHorizontalLabel();
        verticalLabel = repereInfo.getVerticalLabel();
        
        // The bounds are read through appendGraphicalBounds rather than directly from repereInfo.
        GraphicalBounds graphicalBounds = GraphicalBounds.appendGraphicalBounds(repereInfo.getGraphicalBounds());
        
        // The bounds are truncated toward zero by the int cast before the ±10 margin is added. For
        // example, a minX of -3.7 becomes -3, then -13 with the margin.
        _minX = (int) graphicalBounds.getMinX() + (repereInfo.isWithoutMargin() ? 0 : -10);
        _maxX = (int) graphicalBounds.getMaxX() + (repereInfo.isWithoutMargin() ? 0 : 10);
        _minY = (int) graphicalBounds.getMinY() + (repereInfo.isWithoutMargin() ? 0 : -10);
        _maxY = (int) graphicalBounds.getMaxY() + (repereInfo.isWithoutMargin() ? 0 : 10);
        
        // The steps are copied straight from the info object.
        _pasX = repereInfo.getStepX();
        _pasY = repereInfo.getStepY();
        
        _uniteX = repereInfo.getUnitX();
        _uniteY = repereInfo.getUnitY();
        
        // xyRatio affects only the scale label drawn by paintAxes.
        this.xyRatio = repereInfo.getXyRatio();
    }
    
    
    
    /***************************************************************************************************/
    /****** RentatixObject Implementation Methods
    /***************************************************************************************************/
    
    
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer,
            GraphicalRules graphicalRules) {
        // An invisible system draws nothing, in either the 2D or the 3D view.
        if (!isVisible()) { return; }
        
        
        // Anything other than 2D graphics is routed to the 3D scene builder.
        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
            
            g2d.setStroke(new AdaptiveStroke(graphicalRules));
            
            double crossHalfLength;
            if (graphicalRules.isKeyPresent(GraphicalRules.DoubleKey.ZOOM_FACTOR)) {
                // The cross half-length is 3 / zoom (15 / zoom / 5), so it keeps a constant
                // on-screen size. With no zoom key it is 3.0, which matches zoom 1.
                crossHalfLength =
                                (15.0 / (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)) / 5.0;
            }
            else {
                crossHalfLength = 3.0;
            }
            
            // In the global view only the global axes are drawn, in black. In a local view the
            // global axes are drawn in light gray and the local axes in black on top, with a prime
            // suffix.
            if (((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isGlobal()) {
                
                
                
                g2d.setColor(Color.BLACK);
                
                paintAxes(GLOBAL_SUFFIX_TEXT, g2d, graphicalRules);
                
                // Here we draw the cross
                g2d.draw(new Line2D.Double(-crossHalfLength, 0, crossHalfLength, 0));
                g2d.draw(new Line2D.Double(0, -crossHalfLength, 0, crossHalfLength));
                
            }
            else {
                
                double factGraph = 15.0d;
                
                g2d.setColor(Color.LIGHT_GRAY);
                
                paintAxes(GLOBAL_SUFFIX_TEXT, g2d, graphicalRules);
                
                // Here we draw the cross
                g2d.draw(new Line2D.Double(-crossHalfLength, 0, crossHalfLength, 0));
                g2d.draw(new Line2D.Double(0, -crossHalfLength, 0, crossHalfLength));
                
                GraphicalPanel.LocalTransformSpecification transformSpecification =
                                                                                   (GraphicalPanel.LocalTransformSpecification) graphicalRules.get2(GraphicalRules.LocalTransformSpecificationKey.LOCAL_TRANSFORM_SPECIFICATION);
                
                // Move into the local coordinate system, paint it, then restore the transform
                g2d.translate(transformSpecification.getTranslationX() * factGraph,
                              -transformSpecification.getTranslationY() * factGraph);
                // The angle is in degrees and is negated for the same downward-y reason as the
                // translation.
                g2d.rotate(-transformSpecification.getRotationAngle() * Math.PI / 180.0D);
                
                g2d.setColor(Color.BLACK);
                
                paintAxes(LOCAL_SUFFIX_TEXT, g2d, graphicalRules);
                
                // Here we draw the cross
                g2d.draw(new Line2D.Double(-crossHalfLength, 0, crossHalfLength, 0));
                g2d.draw(new Line2D.Double(0, -crossHalfLength, 0, crossHalfLength));
                
                // The restore must undo the steps in reverse order: rotate back first, then
                // translate back. The inverse translation is expressed in the unrotated frame, so
                // swapping these two lines would leave the Graphics2D shifted.
                g2d.rotate(transformSpecification.getRotationAngle() * Math.PI / 180.0D);
                g2d.translate(-transformSpecification.getTranslationX() * factGraph,
                              transformSpecification.getTranslationY() * factGraph);
                
            }
        }
        else {
            paint3D(object3DContainer, graphicalRules);
        }
    }
    
    
    
    
    private void paintAxes(String suffixText, Graphics2D g2d, GraphicalRules graphicalRules) {
        
        double fact = 15.0d;
        
        // A missing zoom key defaults to 1.0, so every size below is then in raw units of fact.
        double zoomFactor = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR,
                                                         Double.valueOf(1.0d));
        
        
        String xyRatioString = "";
        // Only a ratio noticeably different from 1 gets a scale label. On a formatting failure the
        // label stays empty and nothing extra is drawn.
        if (!Tools.areApproximatelyEqual(xyRatio, 1.0d)) {
            try {
                // Chooses the display precision for the inverse ratio. For xyRatio 20, 1/xyRatio
                // is 0.05 and shows as two decimals. For 0.5 it is 2 and shows with one decimal.
                // For 0.05 it is 20 and shows as an integer.
                if ((1.0d / xyRatio) < 0.1d) {
                    xyRatioString =
                                  "x"
                                          + GUIFactory.DECIMAL_FORMATTER_00.valueToString(Double.valueOf(1.0d / xyRatio));
                }
                else if ((1.0d / xyRatio) < 10.0d) {
                    xyRatioString =
                                  "x"
                                          + GUIFactory.DECIMAL_FORMATTER_0.valueToString(Double.valueOf(1.0d / xyRatio));
                }
                else {
                    xyRatioString =
                                  "x"
                                          + GUIFactory.INTEGER_FORMATTER.valueToString(Double.valueOf(1.0d / xyRatio));
                }
                
                // If rounding brings the text back to the one-decimal form of 1 (for example,
                // xyRatio 1.02), the label is hidden, just as for an exact ratio of 1.
                if (xyRatioString.equals("x"
                        + GUIFactory.DECIMAL_FORMATTER_0.valueToString(Double.valueOf(1.0d)))) {
                    xyRatioString = "";
                }
                
            }
            catch (ParseException e) {
                // Nothing to do
            }
        }
        
        
        // We paint the X axis
        if (_type.isAtLeastHorizontal()) {
            
            // Any value other than INCREASING_AXIS, including N_A, takes the else branch and draws
            // the axis toward negative X.
            if (_sensX == HorizontalCoordinateSystemType.INCREASING_AXIS) {
                
                // The shaft is 30 / zoom long (2 × 15 / zoom). The head runs from 22.5 / zoom to
                // the tip and is 3.75 / zoom on each side. Dividing by zoom keeps the arrow at a
                // constant screen size.
                g2d.draw(new Line2D.Double(0, 0, (2.0d * fact / zoomFactor), 0));
                
                g2d.fill(new DoublePolygon(new Point2D[] {
                        new Point2D.Double((2.0d * fact / zoomFactor), 0),
                        new Point2D.Double((1.5d * fact / zoomFactor), (0.25d * fact / zoomFactor)),
                        new Point2D.Double((1.5d * fact / zoomFactor),
                                           -(0.25d * fact / zoomFactor)) }));
                
                // The label offsets are not multiplied by fact, unlike the arrow. The label sits
                // at 1.4 / zoom along the axis and 0.35 / zoom off it.
                g2d.fill(new AdaptiveFontShape(horizontalLabel + suffixText + " (" + _uniteX + ")",
                                               (1.4d / zoomFactor), -(0.35d / zoomFactor), 10,
                                               AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d,
                                               graphicalRules));
                
            }
            else {
                
                g2d.draw(new Line2D.Double(0, 0, -(2.0d * fact / zoomFactor), 0));
                
                g2d.fill(new DoublePolygon(new Point2D[] {
                        new Point2D.Double(-(2.0d * fact / zoomFactor), 0),
                        new Point2D.Double(-(1.5d * fact / zoomFactor), (0.25d * fact / zoomFactor)),
                        new Point2D.Double(-(1.5d * fact / zoomFactor),
                                           -(0.25d * fact / zoomFactor)) }));
                
                g2d.fill(new AdaptiveFontShape(horizontalLabel + suffixText + " (" + _uniteX + ")",
                                               -(1.4d / zoomFactor), -(0.35d / zoomFactor), 10,
                                               AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d,
                                               graphicalRules));
                
            }
            
        }
        
        // We paint the Y axis
        if (_type.isAtLeastVertical()) {
            
            // As on X, N_A falls into the else branch and draws the axis pointing down the screen.
            if (_sensY == VerticalCoordinateSystemType.INCREASING_AXIS) {
                
                // Increasing Y is drawn toward negative device y, because Java2D's y axis points
                // down on screen.
                g2d.draw(new Line2D.Double(0, 0, 0, -(2.0d * fact / zoomFactor)));
                
                g2d.fill(new DoublePolygon(new Point2D[] {
                        new Point2D.Double(0, -(2.0d * fact / zoomFactor)),
                        new Point2D.Double((0.25d * fact / zoomFactor), -(1.5d * fact / zoomFactor)),
                        new Point2D.Double(-(0.25d * fact / zoomFactor),
                                           -(1.5d * fact / zoomFactor)) }));
                
                g2d.fill(new AdaptiveFontShape(verticalLabel + suffixText + " (" + _uniteY + ")",
                                               -(0.3d / zoomFactor), (1.2d / zoomFactor), 10,
                                               AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d,
                                               graphicalRules));
                
                // The ratio label is drawn only beside the vertical axis, further along it than
                // the axis label (2.2 / zoom versus 1.2 / zoom).
                if (!xyRatioString.isEmpty()) {
                    g2d.fill(new AdaptiveFontShape(xyRatioString, -(0.3d / zoomFactor),
                                                   (2.2d / zoomFactor), 10,
                                                   AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED,
                                                   g2d, graphicalRules));
                }
                
                
            }
            else {
                
                g2d.draw(new Line2D.Double(0, 0, 0, (2.0d * fact / zoomFactor)));
                
                g2d.fill(new DoublePolygon(new Point2D[] {
                        new Point2D.Double(0, (2.0d * fact / zoomFactor)),
                        new Point2D.Double((0.25d * fact / zoomFactor), (1.5d * fact / zoomFactor)),
                        new Point2D.Double(-(0.25d * fact / zoomFactor),
                                           (1.5d * fact / zoomFactor)) }));
                
                g2d.fill(new AdaptiveFontShape(verticalLabel + suffixText + " (" + _uniteY + ")",
                                               -(0.3d / zoomFactor), -(1.2d / zoomFactor), 10,
                                               AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED, g2d,
                                               graphicalRules));
                
                if (!xyRatioString.isEmpty()) {
                    g2d.fill(new AdaptiveFontShape(xyRatioString, -(0.3d / zoomFactor),
                                                   -(2.2d / zoomFactor), 10,
                                                   AbstractFontShape.AnchorLocation.RIGHT_AND_VERTICALLY_CENTERED,
                                                   g2d, graphicalRules));
                }
            }
            
            
            
            
            
            // The dashed vertical guide is drawn only for the Tasplaq module with a plate mode
            // usable in Tasdisq, in real-scale front view. Every key is checked for presence
            // before use, and the check only happens when a vertical axis exists.
            if ((graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE))
                    && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
                    && (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq())
                    && (graphicalRules.isKeyPresent(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE))
                    && (graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) == GraphicalPanel.FrontViewingType.REAL_SCALE)
                    && (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE))
                    && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
                
                
                try {
                    // Inverse-transforms device rows 0 and panel height into user space, so the
                    // dashed vertical line spans the whole visible panel at any zoom or pan. When
                    // the panel dimension is absent, the screen height is used instead.
                    Point2D topLimitPoint =
                                          g2d.getTransform().inverseTransform(new Point2D.Double(0,
                                                                                                 0),
                                                                              null);
                    Point2D bottomLimitPoint =
                                             g2d.getTransform().inverseTransform(new Point2D.Double(0,
                                                                                                    ((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS,
                                                                                                                                     Toolkit.getDefaultToolkit().getScreenSize())).getHeight()),
                                                                                 null);
                    
                    // The dash lengths are divided by zoom, giving 1.5-on / 4-off units at zoom 1,
                    // so the dash pattern looks the same at every zoom.
                    g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                                                     1.0f,
                                                     new float[] { (float) (1.5d / zoomFactor),
                                                             (float) (4.0d / zoomFactor) }, 0.0f,
                                                     graphicalRules));
                    g2d.setPaint(Color.GRAY);
                    
                    g2d.draw(new Line2D.Double(new Point2D.Double(0, topLimitPoint.getY()),
                                               new Point2D.Double(0, bottomLimitPoint.getY())));
                    
                    
                    
                    // Device row 50 (50 px below the top edge) is mapped into user space, so the
                    // figure below keeps a fixed screen position.
                    Point2D centerPoint =
                                        g2d.getTransform().inverseTransform(new Point2D.Double(0,
                                                                                               50.0),
                                                                            null);
                    
                    g2d.setPaint(Color.BLACK);
                    g2d.setStroke(new AdaptiveStroke(graphicalRules));
                    
                    // Here we draw the cross
                    
                    g2d.draw(new Line2D.Double((-0.6d * fact / zoomFactor),
                                               centerPoint.getY() - (1.1d * fact / zoomFactor),
                                               (-0.3d * fact / zoomFactor),
                                               centerPoint.getY() - (1.5d * fact / zoomFactor)));
                    g2d.draw(new Line2D.Double((-0.3d * fact / zoomFactor),
                                               centerPoint.getY() - (1.5d * fact / zoomFactor),
                                               (0.7d * fact / zoomFactor), centerPoint.getY()));
                    
                    g2d.draw(new Line2D.Double((0.6d * fact / zoomFactor),
                                               centerPoint.getY() - (1.1d * fact / zoomFactor),
                                               (0.3d * fact / zoomFactor),
                                               centerPoint.getY() - (1.5d * fact / zoomFactor)));
                    g2d.draw(new Line2D.Double((0.3d * fact / zoomFactor),
                                               centerPoint.getY() - (1.5d * fact / zoomFactor),
                                               (-0.7d * fact / zoomFactor), centerPoint.getY()));
                    
                }
                catch (NoninvertibleTransformException e) {
                    // Nothing to do
                }
                
                
                
               
            }
            
        }
        
    }
    
    
    
    
    public void paint3D(Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        
        // Without a container there is nowhere to add the objects, so nothing is built.
        if (object3DContainer == null) { return; }
        
        // Every axis and label is linked to this small sphere. Only the sphere is added to the
        // container and tagged with this object. When no known module is active, the sphere alone
        // is added.
        Object3D all = Primitives.getSphere(0.1f);
        
        if ((graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE))
                && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Groupie.MODULE)) {
            
            double minX = 1E06;
            double maxX = -1E06;
            double minY = 1E06;
            double maxY = -1E06;
            
            for (int i = 0; i < Groupie.MODULE.getPileCount(); i++) {
                Pile pieu = Groupie.MODULE.getPile(i);
                
                if (pieu.getCoordinates().getX() - (pieu.getDiameter() / 2.0D) < minX) {
                    minX = pieu.getCoordinates().getX() - (pieu.getDiameter() / 2.0D);
                }
                
                if (pieu.getCoordinates().getX() + (pieu.getDiameter() / 2.0D) > maxX) {
                    maxX = pieu.getCoordinates().getX() + (pieu.getDiameter() / 2.0D);
                }
                
                
                if (pieu.getCoordinates().getY() - (pieu.getDiameter() / 2.0D) < minY) {
                    minY = pieu.getCoordinates().getY() - (pieu.getDiameter() / 2.0D);
                }
                
                if (pieu.getCoordinates().getY() + (pieu.getDiameter() / 2.0D) > maxY) {
                    maxY = pieu.getCoordinates().getY() + (pieu.getDiameter() / 2.0D);
                }
                
            }
            
            // The ±1E06 starting values act as "nothing seen" markers. They only survive when the
            // loop ran zero times, in which case a unit range of -1..1 is used.
            if (minX == 1E06
                    && maxX == -1E06
                    && minY == 1E06
                    && maxY == -1E06) {
                // Nothing found, so default values are used
                minX = -1.0d;
                maxX = 1.0d;
                minY = -1.0d;
                maxY = 1.0d;
            }
            else {
                // Add a margin only when bounds were found
                minX *= 1.1d;
                maxX *= 1.1d;
                minY *= 1.1d;
                maxY *= 1.1d;
            }
            
            // Finally we ensure that the 2 opposite lengths are always the same
            if (maxX > -minX) {
                minX = -maxX;
            }
            else {
                maxX = -minX;
            }
            
            if (maxY > -minY) {
                minY = -maxY;
            }
            else {
                maxY = -minY;
            }
            
            
            // Now we search the closest axis length of ours
            int xLengthIndex = 0;
            for (; xLengthIndex < AXIS_SIZES.length; xLengthIndex++) {
                // Picks the smallest predefined length that exceeds the half-extent by at least 2
                // units. For example, maxX = 6.6 needs 8.6, so size 11 is chosen. Anything needing
                // more than 50 runs past the table and is clamped to 50 below.
                if (maxX + 2.0d <= AXIS_SIZES[xLengthIndex]) {
                    break;
                }
            }
            // The loop exits with index == length when no size fits, so this clamp keeps the array
            // access and the texture name valid.
            if (xLengthIndex >= AXIS_SIZES.length) {
                xLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double xCoord = AXIS_SIZES[xLengthIndex];
            
            int yLengthIndex = 0;
            for (; yLengthIndex < AXIS_SIZES.length; yLengthIndex++) {
                if (maxY + 2.0d <= AXIS_SIZES[yLengthIndex]) {
                    break;
                }
            }
            if (yLengthIndex >= AXIS_SIZES.length) {
                yLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double yCoord = AXIS_SIZES[yLengthIndex];
            
            
            
            
            
            Object3D red = new Object3D(4);
            // Each axis is two crossed quads (here the planes x = 0 and y = 0 along Z), so the
            // flat textured strip stays visible from any viewing angle. Each quad is two
            // triangles, one unit wide on either side of the axis.
            red.addTriangle(new SimpleVector(0, -1, -xCoord), 0.0F, 1.0F, new SimpleVector(0, -1,
                    xCoord), 1.0F, 1.0F, new SimpleVector(0, 1, xCoord), 1.0F, 0.0F);
            red.addTriangle(new SimpleVector(0, -1, -xCoord), 0.0F, 1.0F, new SimpleVector(0, 1,
                    xCoord), 1.0F, 0.0F, new SimpleVector(0, 1, -xCoord), 0.0F, 0.0F);
            
            
            
            red.addTriangle(new SimpleVector(-1, 0, -xCoord), 0.0F, 1.0F, new SimpleVector(-1, 0,
                    xCoord), 1.0F, 1.0F, new SimpleVector(1, 0, xCoord), 1.0F, 0.0F);
            red.addTriangle(new SimpleVector(-1, 0, -xCoord), 0.0F, 1.0F, new SimpleVector(1, 0,
                    xCoord), 1.0F, 0.0F, new SimpleVector(1, 0, -xCoord), 0.0F, 0.0F);
            
            
            // The texture name must match one registered in the static block: "axis" followed by
            // an AXIS_SIZES entry.
            red.setTexture("axis" + AXIS_SIZES[xLengthIndex]);
            red.setTransparency(10);
            red.setAdditionalColor(Color.RED);
            // Culling is disabled so that both faces of the one-sided quads are drawn.
            red.setCulling(false);
            
            
            
            
            red.addChild(all);
            
            Object3D green = new Object3D(4);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 0.0F, 1.0F, new SimpleVector(yCoord,
                    -1, 0), 1.0F, 1.0F, new SimpleVector(yCoord, 1, 0), 1.0F, 0.0F);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 0.0F, 1.0F, new SimpleVector(yCoord,
                    1, 0), 1.0F, 0.0F, new SimpleVector(-yCoord, 1, 0), 0.0F, 0.0F);
            
            
            green.addTriangle(new SimpleVector(-yCoord, 0, 1), 0.0F, 1.0F, new SimpleVector(yCoord,
                    0, 1), 1.0F, 1.0F, new SimpleVector(yCoord, 0, -1), 1.0F, 0.0F);
            green.addTriangle(new SimpleVector(-yCoord, 0, 1), 0.0F, 1.0F, new SimpleVector(yCoord,
                    0, -1), 1.0F, 0.0F, new SimpleVector(-yCoord, 0, -1), 0.0F, 0.0F);
            
            
            green.setTexture("axis" + AXIS_SIZES[yLengthIndex]);
            green.setTransparency(10);
            green.setAdditionalColor(Color.GREEN);
            green.setCulling(false);
            green.addChild(all);
            
            Object3D blue = new Object3D(4);
            // In this branch the blue axis has a fixed half-length of 25, independent of any
            // computed extent, to match the axis_groupie texture.
            blue.addTriangle(new SimpleVector(0, 25, -1), 0.0F, 1.0F, new SimpleVector(0, -25, -1),
                    1.0F, 1.0F, new SimpleVector(0, -25, 1), 1.0F, 0.0F);
            blue.addTriangle(new SimpleVector(0, 25, -1), 0.0F, 1.0F, new SimpleVector(0, -25, 1),
                    1.0F, 0.0F, new SimpleVector(0, 25, 1), 0.0F, 0.0F);
            
            blue.addTriangle(new SimpleVector(-1, 25, 0), 0.0F, 1.0F, new SimpleVector(-1, -25, 0),
                    1.0F, 1.0F, new SimpleVector(1, -25, 0), 1.0F, 0.0F);
            blue.addTriangle(new SimpleVector(-1, 25, 0), 0.0F, 1.0F, new SimpleVector(1, -25, 0),
                    1.0F, 0.0F, new SimpleVector(1, 25, 0), 0.0F, 0.0F);
            
            
            
            
            // Rotating the blue axis half a turn about X flips it, so its textured scale runs the
            // opposite way along the vertical. The zLabel is not rotated; it stays at y 25..26.
            blue.rotateX((float) Math.PI);
            
            blue.setTexture("axis_groupie");
            blue.setTransparency(10);
            blue.setAdditionalColor(Color.BLUE);
            blue.setCulling(false);
            blue.addChild(all);
            
            
            Object3D xLabel = new Object3D(2);
            // The X label is a 1 × 1 quad placed 0.5 past the end of the red axis. Billboarding
            // keeps it facing the camera.
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0.0F, 0.0F, new SimpleVector(
                    1, -1, xCoord + 0.5d), 1.0F, 0.0F, new SimpleVector(1, 0, xCoord + 0.5d), 1.0F,
                               1.0F);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0.0F, 0.0F, new SimpleVector(
                    1, 0, xCoord + 0.5d), 1.0F, 1.0F, new SimpleVector(0, 0, xCoord + 0.5d), 0.0F,
                               1.0F);
            xLabel.setTexture("labelX");
            xLabel.setTransparency(10);
            xLabel.setAdditionalColor(Color.RED);
            xLabel.setCulling(false);
            xLabel.setBillboarding(true);
            xLabel.addChild(all);
            
            
            Object3D yLabel = new Object3D(2);
            yLabel.addTriangle(new SimpleVector(yCoord, -1, 0), 0.0F, 0.0F, new SimpleVector(
                    yCoord + 1, -1, 0), 1.0F, 0.0F, new SimpleVector(yCoord + 1, 0, 0), 1.0F, 1.0F);
            yLabel.addTriangle(new SimpleVector(yCoord, -1, 0), 0.0F, 0.0F, new SimpleVector(
                    yCoord + 1, 0, 0), 1.0F, 1.0F, new SimpleVector(yCoord, 0, 0), 0.0F, 1.0F);
            yLabel.setTexture("labelY");
            yLabel.setTransparency(10);
            yLabel.setAdditionalColor(Color.GREEN);
            yLabel.setCulling(false);
            yLabel.setBillboarding(true);
            yLabel.addChild(all);
            
            
            Object3D zLabel = new Object3D(2);
            zLabel.addTriangle(new SimpleVector(0, 25, 0), 0.0F, 0.0F, new SimpleVector(1, 25, 0),
                               1.0F, 0.0F, new SimpleVector(1, 26, 0), 1.0F, 1.0F);
            zLabel.addTriangle(new SimpleVector(0, 25, 0), 0.0F, 0.0F, new SimpleVector(1, 26, 0),
                               1.0F, 1.0F, new SimpleVector(0, 26, 0), 0.0F, 1.0F);
            zLabel.setTexture("labelZ");
            zLabel.setTransparency(10);
            zLabel.setAdditionalColor(Color.BLUE);
            zLabel.setCulling(false);
            zLabel.setBillboarding(true);
            zLabel.addChild(all);
            
            
            
        }
        else if ((graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE))
                && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasseldo.MODULE)) {
            
            double minX = 1E06;
            double maxX = -1E06;
            double minY = 1E06;
            double maxY = -1E06;
            double minZ = 1E06;
            double maxZ = -1E06;
            
            for (int i = 0; i < Tasseldo.MODULE.getLoadsGroup().size(); i++) {
                ChargeHorizontale load = Tasseldo.MODULE.getLoad(i);
                
                // Only the first four corners of each load are read, so getCorners must return at
                // least four points.
                Point2D[] corners = load.getCorners();
                Point2D a = corners[0];
                Point2D b = corners[1];
                Point2D c = corners[2];
                Point2D d = corners[3];
                
                double loadMinX = Tools.min(a.getX(), b.getX(), c.getX(), d.getX());
                double loadMaxX = Tools.max(a.getX(), b.getX(), c.getX(), d.getX());
                double loadMinY = Tools.min(a.getY(), b.getY(), c.getY(), d.getY());
                double loadMaxY = Tools.max(a.getY(), b.getY(), c.getY(), d.getY());
                
                
                if (loadMinX < minX) {
                    minX = loadMinX;
                }
                
                if (loadMaxX > maxX) {
                    maxX = loadMaxX;
                }
                
                
                if (loadMinY < minY) {
                    minY = loadMinY;
                }
                
                if (loadMaxY > maxY) {
                    maxY = loadMaxY;
                }
                
                
                if (load.getCoordinates().getZ() < minZ) {
                    minZ = load.getCoordinates().getZ();
                }
                
                if (load.getCoordinates().getZ() > maxZ) {
                    maxZ = load.getCoordinates().getZ();
                }
            }
            
            for (int i = 0; i < Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount(); i++) {
                CalculationPoint calculationPoint =
                                                  Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(i);
                
                if (calculationPoint.getX() < minX) {
                    minX = calculationPoint.getX();
                }
                
                if (calculationPoint.getX() > maxX) {
                    maxX = calculationPoint.getX();
                }
                
                
                if (calculationPoint.getY() < minY) {
                    minY = calculationPoint.getY();
                }
                
                if (calculationPoint.getY() > maxY) {
                    maxY = calculationPoint.getY();
                }
                
                
                if (calculationPoint.getZ() < minZ) {
                    minZ = calculationPoint.getZ();
                }
                
                if (calculationPoint.getZ() > maxZ) {
                    maxZ = calculationPoint.getZ();
                }
            }
            
            // The first cotation is treated as the highest level and the last as the lowest. An
            // empty list throws ArrayIndexOutOfBoundsException here.
            double[] cotations = Tasseldo.MODULE.getTerrain().getCotationList();
            
            if (cotations[0] > maxZ) {
                maxZ = cotations[0];
            }
            
            if (cotations[cotations.length - 1] < minZ) {
                minZ = cotations[cotations.length - 1];
            }
            
            // The groundwater level is made relative to the terrain's reference cotation before it
            // is compared with the other Z values.
            double groundwaterCotation = Tasneg.MODULE.getGroundwater().getCotation()
                    - Tasneg.MODULE.getTerrain().getReferenceCotation();
            if (groundwaterCotation > maxZ) {
                maxZ = groundwaterCotation;
            }
            
            if (groundwaterCotation < minZ) {
                minZ = groundwaterCotation;
            }
            
            
            
            if (minX == 1E06
                    && maxX == -1E06
                    && minY == 1E06
                    && maxY == -1E06) {
                // Nothing found, so default values are used
                minX = -1.0d;
                maxX = 1.0d;
                minY = -1.0d;
                maxY = 1.0d;
            }
            else {
                // Add a margin only when bounds were found
                minX *= 1.1d;
                maxX *= 1.1d;
                minY *= 1.1d;
                maxY *= 1.1d;
            }
            
            // The Z sentinel test only succeeds when neither the loads, the calculation points,
            // the cotations nor the groundwater changed either bound.
            if (minZ == 1E06
                    && maxZ == -1E06) {
                // Nothing found, so default values are used
                minZ = -1.0d;
                maxZ = 1.0d;
            }
            else {
                // Add a margin only when bounds were found
                minZ *= 1.1d;
                maxZ *= 1.1d;
            }
            
            // Finally we ensure that the 2 opposite lengths are always the same
            if (maxX > -minX) {
                minX = -maxX;
            }
            else {
                maxX = -minX;
            }
            
            if (maxY > -minY) {
                minY = -maxY;
            }
            else {
                maxY = -minY;
            }
            
            if (maxZ > -minZ) {
                minZ = -maxZ;
            }
            else {
                maxZ = -minZ;
            }
            
            
            // Now we search the closest axis length of ours
            int xLengthIndex = 0;
            for (; xLengthIndex < AXIS_SIZES.length; xLengthIndex++) {
                if (maxX + 2.0d <= AXIS_SIZES[xLengthIndex]) {
                    break;
                }
            }
            if (xLengthIndex >= AXIS_SIZES.length) {
                xLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double xCoord = AXIS_SIZES[xLengthIndex];
            
            
            int yLengthIndex = 0;
            for (; yLengthIndex < AXIS_SIZES.length; yLengthIndex++) {
                if (maxY + 2.0d <= AXIS_SIZES[yLengthIndex]) {
                    break;
                }
            }
            if (yLengthIndex >= AXIS_SIZES.length) {
                yLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double yCoord = AXIS_SIZES[yLengthIndex];
            
            
            int zLengthIndex = 0;
            for (; zLengthIndex < AXIS_SIZES.length; zLengthIndex++) {
                if (maxZ + 2.0d <= AXIS_SIZES[zLengthIndex]) {
                    break;
                }
            }
            if (zLengthIndex >= AXIS_SIZES.length) {
                zLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double zCoord = AXIS_SIZES[zLengthIndex];
            
            
            
            Object3D red = new Object3D(4);
            red.addTriangle(new SimpleVector(0, -1, -xCoord), 0.0F, 1.0F, new SimpleVector(0, -1,
                    xCoord), 1.0F, 1.0F, new SimpleVector(0, 1, xCoord), 1.0F, 0.0F);
            red.addTriangle(new SimpleVector(0, -1, -xCoord), 0.0F, 1.0F, new SimpleVector(0, 1,
                    xCoord), 1.0F, 0.0F, new SimpleVector(0, 1, -xCoord), 0.0F, 0.0F);
            
            
            
            red.addTriangle(new SimpleVector(-1, 0, -xCoord), 0.0F, 1.0F, new SimpleVector(-1, 0,
                    xCoord), 1.0F, 1.0F, new SimpleVector(1, 0, xCoord), 1.0F, 0.0F);
            red.addTriangle(new SimpleVector(-1, 0, -xCoord), 0.0F, 1.0F, new SimpleVector(1, 0,
                    xCoord), 1.0F, 0.0F, new SimpleVector(1, 0, -xCoord), 0.0F, 0.0F);
            
            
            
            
            red.setTexture("axis" + AXIS_SIZES[xLengthIndex]);
            red.setTransparency(10);
            red.setAdditionalColor(Color.RED);
            red.setCulling(false);
            
            
            red.addChild(all);
            
            Object3D green = new Object3D(4);
            // The U coordinates here are mirrored compared with the Groupie branch (U = 1 at
            // -yCoord), so the scale texture and its arrow point toward -yCoord.
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1.0F, 1.0F, new SimpleVector(yCoord,
                    -1, 0), 0.0F, 1.0F, new SimpleVector(yCoord, 1, 0), 0.0F, 0.0F);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1.0F, 1.0F, new SimpleVector(yCoord,
                    1, 0), 0.0F, 0.0F, new SimpleVector(-yCoord, 1, 0), 1.0F, 0.0F);
            
            
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1.0F, 1.0F, new SimpleVector(yCoord,
                    0, -1), 0.0F, 1.0F, new SimpleVector(yCoord, 0, 1), 0.0F, 0.0F);
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1.0F, 1.0F, new SimpleVector(yCoord,
                    0, 1), 0.0F, 0.0F, new SimpleVector(-yCoord, 0, 1), 1.0F, 0.0F);
            
            
            green.setTexture("axis" + AXIS_SIZES[yLengthIndex]);
            green.setTransparency(10);
            green.setAdditionalColor(Color.GREEN);
            green.setCulling(false);
            green.addChild(all);
            
            Object3D blue = new Object3D(4);
            blue.addTriangle(new SimpleVector(0, zCoord, -1), 0.0F, 1.0F, new SimpleVector(0,
                    -zCoord, -1), 1.0F, 1.0F, new SimpleVector(0, -zCoord, 1), 1.0F, 0.0F);
            blue.addTriangle(new SimpleVector(0, zCoord, -1), 0.0F, 1.0F, new SimpleVector(0,
                    -zCoord, 1), 1.0F, 0.0F, new SimpleVector(0, zCoord, 1), 0.0F, 0.0F);
            
            blue.addTriangle(new SimpleVector(-1, zCoord, 0), 0.0F, 1.0F, new SimpleVector(-1,
                    -zCoord, 0), 1.0F, 1.0F, new SimpleVector(1, -zCoord, 0), 1.0F, 0.0F);
            blue.addTriangle(new SimpleVector(-1, zCoord, 0), 0.0F, 1.0F, new SimpleVector(1,
                    -zCoord, 0), 1.0F, 0.0F, new SimpleVector(1, zCoord, 0), 0.0F, 0.0F);
            
            
            
            blue.setTexture("axis" + AXIS_SIZES[zLengthIndex]);
            blue.setTransparency(10);
            blue.setAdditionalColor(Color.BLUE);
            blue.setCulling(false);
            blue.addChild(all);
            
            
            Object3D xLabel = new Object3D(2);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0.0F, 0.0F, new SimpleVector(
                    1, -1, xCoord + 0.5d), 1.0F, 0.0F, new SimpleVector(1, 0, xCoord + 0.5d), 1.0F,
                               1.0F);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0.0F, 0.0F, new SimpleVector(
                    1, 0, xCoord + 0.5d), 1.0F, 1.0F, new SimpleVector(0, 0, xCoord + 0.5d), 0.0F,
                               1.0F);
            xLabel.setTexture("labelX");
            xLabel.setTransparency(10);
            xLabel.setAdditionalColor(Color.RED);
            xLabel.setCulling(false);
            xLabel.setBillboarding(true);
            xLabel.addChild(all);
            
            Object3D yLabel = new Object3D(2);
            // To match the mirrored green axis, the Y label is placed beyond -yCoord rather than
            // +yCoord.
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0.0F, 0.0F, new SimpleVector(
                    -yCoord - 1, -1, 0), 1.0F, 0.0F, new SimpleVector(-yCoord - 1, 0, 0), 1.0F, 1.0F);
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0.0F, 0.0F, new SimpleVector(
                    -yCoord - 1, 0, 0), 1.0F, 1.0F, new SimpleVector(-yCoord, 0, 0), 0.0F, 1.0F);
            yLabel.setTexture("labelY");
            yLabel.setTransparency(10);
            yLabel.setAdditionalColor(Color.GREEN);
            yLabel.setCulling(false);
            yLabel.setBillboarding(true);
            yLabel.addChild(all);
            
            Object3D zLabel = new Object3D(2);
            // The Z label is placed just beyond -zCoord, the end the blue axis texture points to.
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0.0F, 1.0F, new SimpleVector(1,
                    -zCoord, 0), 1.0F, 1.0F, new SimpleVector(1, -zCoord - 1, 0), 1.0F, 0.0F);
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0.0F, 1.0F, new SimpleVector(1,
                    -zCoord - 1, 0), 1.0F, 0.0F, new SimpleVector(0, -zCoord - 1, 0), 0.0F, 0.0F);
            zLabel.setTexture("labelZ");
            zLabel.setTransparency(10);
            zLabel.setAdditionalColor(Color.BLUE);
            zLabel.setCulling(false);
            zLabel.setBillboarding(true);
            zLabel.addChild(all);
            
        }
        else if ((graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE))
                && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasneg.MODULE)) {
            
            double minX = 1E06;
            double maxX = -1E06;
            double minY = 1E06;
            double maxY = -1E06;
            double minZ = 1E06;
            double maxZ = -1E06;
            
            // The largest hole diameter over all soil layers is applied to every pile point, so
            // the bounds cover the widest hole. With no layers it stays 0, and the bare points are
            // used.
            double maxDiameter = 0.0d;
            for (int i = 0; i < Tasneg.MODULE.getTerrain().getSoilLayerCount(); i++) {
                if (Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter() > maxDiameter) {
                    maxDiameter = Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
            }
            
            // Pile points only widen X and Y; Z comes from the terrain cotations and the
            // groundwater below.
            for (Point2D offset : Tasneg.MODULE.getPilesPoints()) {
                
                if (offset.getX() - (maxDiameter / 2.0D) < minX) {
                    minX = offset.getX() - (maxDiameter / 2.0D);
                }
                
                if (offset.getX() + (maxDiameter / 2.0D) > maxX) {
                    maxX = offset.getX() + (maxDiameter / 2.0D);
                }
                
                
                if (offset.getY() - (maxDiameter / 2.0D) < minY) {
                    minY = offset.getY() - (maxDiameter / 2.0D);
                }
                
                if (offset.getY() + (maxDiameter / 2.0D) > maxY) {
                    maxY = offset.getY() + (maxDiameter / 2.0D);
                }
                
            }
            
            double[] cotations = Tasneg.MODULE.getTerrain().getCotationList();
            
            if (cotations[0] > maxZ) {
                maxZ = cotations[0];
            }
            
            if (cotations[cotations.length - 1] < minZ) {
                minZ = cotations[cotations.length - 1];
            }
            
            double groundwaterCotation = Tasneg.MODULE.getGroundwater().getCotation()
                    - Tasneg.MODULE.getTerrain().getReferenceCotation();
            if (groundwaterCotation > maxZ) {
                maxZ = groundwaterCotation;
            }
            
            if (groundwaterCotation < minZ) {
                minZ = groundwaterCotation;
            }
            
            if (minX == 1E06
                    && maxX == -1E06
                    && minY == 1E06
                    && maxY == -1E06) {
                // Nothing found, so default values are used
                minX = -1.0d;
                maxX = 1.0d;
                minY = -1.0d;
                maxY = 1.0d;
            }
            else {
                // Add a margin only when bounds were found
                minX *= 1.1d;
                maxX *= 1.1d;
                minY *= 1.1d;
                maxY *= 1.1d;
            }
            
            // Z gets its own sentinel test, independent of X and Y.
            if (minZ == 1E06
                    && maxZ == -1E06) {
                // Nothing found, so default values are used
                minZ = -1.0d;
                maxZ = 1.0d;
            }
            else {
                // Add a margin only when bounds were found
                minZ *= 1.1d;
                maxZ *= 1.1d;
            }
            
            // Finally we ensure that the 2 opposite lengths are always the same
            if (maxX > -minX) {
                minX = -maxX;
            }
            else {
                maxX = -minX;
            }
            
            if (maxY > -minY) {
                minY = -maxY;
            }
            else {
                maxY = -minY;
            }
            
            if (maxZ > -minZ) {
                minZ = -maxZ;
            }
            else {
                maxZ = -minZ;
            }
            
            
            // Now we search the closest axis length of ours
            int xLengthIndex = 0;
            for (; xLengthIndex < AXIS_SIZES.length; xLengthIndex++) {
                if (maxX + 2.0d <= AXIS_SIZES[xLengthIndex]) {
                    break;
                }
            }
            if (xLengthIndex >= AXIS_SIZES.length) {
                xLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double xCoord = AXIS_SIZES[xLengthIndex];
            
            
            int yLengthIndex = 0;
            for (; yLengthIndex < AXIS_SIZES.length; yLengthIndex++) {
                if (maxY + 2.0d <= AXIS_SIZES[yLengthIndex]) {
                    break;
                }
            }
            if (yLengthIndex >= AXIS_SIZES.length) {
                yLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double yCoord = AXIS_SIZES[yLengthIndex];
            
            
            int zLengthIndex = 0;
            for (; zLengthIndex < AXIS_SIZES.length; zLengthIndex++) {
                if (maxZ + 2.0d <= AXIS_SIZES[zLengthIndex]) {
                    break;
                }
            }
            if (zLengthIndex >= AXIS_SIZES.length) {
                zLengthIndex = AXIS_SIZES.length - 1;
            }
            
            double zCoord = AXIS_SIZES[zLengthIndex];
            
            
            
            Object3D red = new Object3D(4);
            red.addTriangle(new SimpleVector(0, -1, -xCoord), 0.0F, 1.0F, new SimpleVector(0, -1,
                    xCoord), 1.0F, 1.0F, new SimpleVector(0, 1, xCoord), 1.0F, 0.0F);
            red.addTriangle(new SimpleVector(0, -1, -xCoord), 0.0F, 1.0F, new SimpleVector(0, 1,
                    xCoord), 1.0F, 0.0F, new SimpleVector(0, 1, -xCoord), 0.0F, 0.0F);
            
            
            
            red.addTriangle(new SimpleVector(-1, 0, -xCoord), 0.0F, 1.0F, new SimpleVector(-1, 0,
                    xCoord), 1.0F, 1.0F, new SimpleVector(1, 0, xCoord), 1.0F, 0.0F);
            red.addTriangle(new SimpleVector(-1, 0, -xCoord), 0.0F, 1.0F, new SimpleVector(1, 0,
                    xCoord), 1.0F, 0.0F, new SimpleVector(1, 0, -xCoord), 0.0F, 0.0F);
            
            
            
            
            red.setTexture("axis" + AXIS_SIZES[xLengthIndex]);
            red.setTransparency(10);
            red.setAdditionalColor(Color.RED);
            red.setCulling(false);
            
            
            red.addChild(all);
            
            Object3D green = new Object3D(4);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1.0F, 1.0F, new SimpleVector(yCoord,
                    -1, 0), 0.0F, 1.0F, new SimpleVector(yCoord, 1, 0), 0.0F, 0.0F);
            green.addTriangle(new SimpleVector(-yCoord, -1, 0), 1.0F, 1.0F, new SimpleVector(yCoord,
                    1, 0), 0.0F, 0.0F, new SimpleVector(-yCoord, 1, 0), 1.0F, 0.0F);
            
            
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1.0F, 1.0F, new SimpleVector(yCoord,
                    0, -1), 0.0F, 1.0F, new SimpleVector(yCoord, 0, 1), 0.0F, 0.0F);
            green.addTriangle(new SimpleVector(-yCoord, 0, -1), 1.0F, 1.0F, new SimpleVector(yCoord,
                    0, 1), 0.0F, 0.0F, new SimpleVector(-yCoord, 0, 1), 1.0F, 0.0F);
            
            
            green.setTexture("axis" + AXIS_SIZES[yLengthIndex]);
            green.setTransparency(10);
            green.setAdditionalColor(Color.GREEN);
            green.setCulling(false);
            green.addChild(all);
            
            Object3D blue = new Object3D(4);
            blue.addTriangle(new SimpleVector(0, zCoord, -1), 0.0F, 1.0F, new SimpleVector(0,
                    -zCoord, -1), 1.0F, 1.0F, new SimpleVector(0, -zCoord, 1), 1.0F, 0.0F);
            blue.addTriangle(new SimpleVector(0, zCoord, -1), 0.0F, 1.0F, new SimpleVector(0,
                    -zCoord, 1), 1.0F, 0.0F, new SimpleVector(0, zCoord, 1), 0.0F, 0.0F);
            
            blue.addTriangle(new SimpleVector(-1, zCoord, 0), 0.0F, 1.0F, new SimpleVector(-1,
                    -zCoord, 0), 1.0F, 1.0F, new SimpleVector(1, -zCoord, 0), 1.0F, 0.0F);
            blue.addTriangle(new SimpleVector(-1, zCoord, 0), 0.0F, 1.0F, new SimpleVector(1,
                    -zCoord, 0), 1.0F, 0.0F, new SimpleVector(1, zCoord, 0), 0.0F, 0.0F);
            
            
            
            blue.setTexture("axis" + AXIS_SIZES[zLengthIndex]);
            blue.setTransparency(10);
            blue.setAdditionalColor(Color.BLUE);
            blue.setCulling(false);
            blue.addChild(all);
            
            
            Object3D xLabel = new Object3D(2);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0.0F, 0.0F, new SimpleVector(
                    1, -1, xCoord + 0.5d), 1.0F, 0.0F, new SimpleVector(1, 0, xCoord + 0.5d), 1.0F,
                               1.0F);
            xLabel.addTriangle(new SimpleVector(0, -1, xCoord + 0.5d), 0.0F, 0.0F, new SimpleVector(
                    1, 0, xCoord + 0.5d), 1.0F, 1.0F, new SimpleVector(0, 0, xCoord + 0.5d), 0.0F,
                               1.0F);
            xLabel.setTexture("labelX");
            xLabel.setTransparency(10);
            xLabel.setAdditionalColor(Color.RED);
            xLabel.setCulling(false);
            xLabel.setBillboarding(true);
            xLabel.addChild(all);
            
            Object3D yLabel = new Object3D(2);
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0.0F, 0.0F, new SimpleVector(
                    -yCoord - 1, -1, 0), 1.0F, 0.0F, new SimpleVector(-yCoord - 1, 0, 0), 1.0F, 1.0F);
            yLabel.addTriangle(new SimpleVector(-yCoord, -1, 0), 0.0F, 0.0F, new SimpleVector(
                    -yCoord - 1, 0, 0), 1.0F, 1.0F, new SimpleVector(-yCoord, 0, 0), 0.0F, 1.0F);
            yLabel.setTexture("labelY");
            yLabel.setTransparency(10);
            yLabel.setAdditionalColor(Color.GREEN);
            yLabel.setCulling(false);
            yLabel.setBillboarding(true);
            yLabel.addChild(all);
            
            Object3D zLabel = new Object3D(2);
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0.0F, 1.0F, new SimpleVector(1,
                    -zCoord, 0), 1.0F, 1.0F, new SimpleVector(1, -zCoord - 1, 0), 1.0F, 0.0F);
            zLabel.addTriangle(new SimpleVector(0, -zCoord, 0), 0.0F, 1.0F, new SimpleVector(1,
                    -zCoord - 1, 0), 1.0F, 0.0F, new SimpleVector(0, -zCoord - 1, 0), 0.0F, 0.0F);
            zLabel.setTexture("labelZ");
            zLabel.setTransparency(10);
            zLabel.setAdditionalColor(Color.BLUE);
            zLabel.setCulling(false);
            zLabel.setBillboarding(true);
            zLabel.addChild(all);
            
            
            
            
            
            
            
        }
        // Tagging the root with this object lets code that reads the user object map the 3D
        // objects back to this coordinate system.
        all.setUserObject(this);
        object3DContainer.addObject3D(all);
    }
    
    
    
    static {
        
        // This default stroke is kept to restore the normal width after the variable-width tick
        // strokes.
        BasicStroke standardStroke = new BasicStroke();
        
        for (int i = 0; i < AXIS_SIZES.length; i++) {
            
            // Each axis texture is 4096 x 128. The axis line runs through the middle row (y = 64),
            // and the origin tick is at x = 2048. The texture is registered as "axis" + size, and
            // pickers in paint3D must only build names from AXIS_SIZES so that the name always
            // exists.
            BufferedImage axis = new BufferedImage(4096, 128, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = axis.createGraphics();
            
            
            
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                 RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                 RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            // The main line crosses the full texture width along the middle row.
            g2d.draw(new Line2D.Double(0, 64, 4096, 64));
            
            // The origin tick sits at the texture centre, 20 px tall.
            g2d.draw(new Line2D.Double(2048, 54, 2048, 74));
            
            // Tick strokes thin as the axis gets longer, so that dense scales stay readable. The
            // width is 50 / size pixels: 16.7 px for size 3, 2 px for size 25 and 1 px for size
            // 50.
            g2d.setStroke(new BasicStroke(50.0f / AXIS_SIZES[i]));
            for (int j = 0; j < AXIS_SIZES[i] - 1; j++) {
                // The 4096-pixel texture maps the axis range [-size, +size], with the origin at
                // pixel 2048, so one unit spans 2048 / size pixels. For size 5, ticks fall at
                // offsets 409.6, 819.2, 1228.8 and 1638.4 on each side. The loop stops at size -
                // 1, so no tick is drawn at the ends (pixels 0 and 4096), where the arrow head
                // sits instead.
                double coordinate = ((double) (j + 1) / AXIS_SIZES[i]) * 2048.0;
                
                g2d.draw(new Line2D.Double(2048.0 + coordinate, 54, 2048.0 + coordinate, 74));
                
                g2d.draw(new Line2D.Double(2048.0 - coordinate, 54, 2048 - coordinate, 74));
                
            }
            
            // The standard stroke is restored so the arrow head is filled without the tick width.
            g2d.setStroke(standardStroke);
            
            
            DoublePolygon triangle = new DoublePolygon();
            triangle.addPoint(new Point2D.Double(4096.0, 64.0));
            // The arrow head is half a unit long (1024 / size pixels): 204.8 px for size 5 and
            // 20.48 px for size 50. It is 40 px tall, centred on the line at y = 64.
            triangle.addPoint(new Point2D.Double(4096.0 - (1024.0 / AXIS_SIZES[i]), 44.0));
            triangle.addPoint(new Point2D.Double(4096.0 - (1024.0 / AXIS_SIZES[i]), 84.0));
            g2d.fill(triangle);
            
            g2d.dispose();
            
            // Registration happens once, when the class is loaded, so the textures exist before
            // any paint3D call names them.
            TextureManager.getInstance().addTexture("axis" + AXIS_SIZES[i], new Texture(axis));
            
        }
        
        
        
        // This size must stay consistent with the fixed ±25 length of the blue groupie axis built
        // in paint3D, because the texture stretches over that geometry.
        int groupieSize = 25;
        BufferedImage axis = new BufferedImage(4096, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = axis.createGraphics();
        
        
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                             RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        // Unlike the standard axes, the groupie line starts at pixel 1850, just left of the
        // origin, rather than at 0.
        g2d.draw(new Line2D.Double(1850, 64, 4096, 64));
        
        g2d.draw(new Line2D.Double(2048, 54, 2048, 74));
        
        g2d.setStroke(new BasicStroke(50.0f / groupieSize));
        for (int j = 0; j < groupieSize - 1; j++) {
            double coordinate = ((double) (j + 1) / groupieSize) * 2048.0;
            
            g2d.draw(new Line2D.Double(2048.0 + coordinate, 54, 2048.0 + coordinate, 74));
            
            // The groupie texture keeps only two ticks on the negative side, and its line starts
            // at pixel 1850. With 81.92 px per unit (2048 / 25), that is about 2.4 units left of
            // the origin.
            if (j < 2) {
                g2d.draw(new Line2D.Double(2048.0 - coordinate, 54, 2048 - coordinate, 74));
            }
            
        }
        
        g2d.setStroke(standardStroke);
        
        
        DoublePolygon triangle = new DoublePolygon();
        triangle.addPoint(new Point2D.Double(4096.0, 64.0));
        triangle.addPoint(new Point2D.Double(4096.0 - (1024.0 / groupieSize), 44.0));
        triangle.addPoint(new Point2D.Double(4096.0 - (1024.0 / groupieSize), 84.0));
        g2d.fill(triangle);
        
        g2d.dispose();
        
        // This name is referenced only by the blue axis in the Groupie branch of paint3D.
        TextureManager.getInstance().addTexture("axis_groupie", new Texture(axis));
        
        
        
        String[] xyz = new String[] { "X", "Y", "Z" };
        for (int i = 0; i < xyz.length; i++) {
            
            // Each label texture is 64 x 64 and is registered as "label" + letter, giving labelX,
            // labelY and labelZ, which paint3D uses.
            BufferedImage label = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d1 = label.createGraphics();
            
            
            
            g2d1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                  RenderingHints.VALUE_ANTIALIAS_ON);
            g2d1.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                  RenderingHints.VALUE_STROKE_PURE);
            g2d1.setRenderingHint(RenderingHints.KEY_RENDERING,
                                  RenderingHints.VALUE_RENDER_QUALITY);
            g2d1.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                  RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d1.setRenderingHint(RenderingHints.KEY_DITHERING,
                                  RenderingHints.VALUE_DITHER_ENABLE);
            g2d1.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            
            // The 80-point font is larger than the 64-pixel image, and the text is drawn with its
            // baseline at row 63, so the glyph fills the texture.
            g2d1.setFont(g2d1.getFont().deriveFont(80.0f));
            
            g2d1.drawString(xyz[i], 1, 63);
            
            g2d1.dispose();
            
            TextureManager.getInstance().addTexture("label" + xyz[i], new Texture(label));
            
        }
        
        
    }
    
    
    
    /***************************************************************************************************/
    /****** RentatixObject Override Methods
    /***************************************************************************************************/
    
    
    
    @Override
    public LabelModel getLabelModelForShowList() {
        // The show list gets a fresh bridge model on each call.
        return new RentatixObjectLabelModelBridge();
    }
    
    
    
    
    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        // No key picture is provided for a coordinate system.
        return null;
    }
    
    
    
    /***************************************************************************************************/
    /****** OBJET : CoordinateSystemType
    /***************************************************************************************************/
    
    
    /**
     * <p><b>Description :</b>
     * Cette classe regroupe les différents types de système de coordonnées, selon les axes
     * présents.
     * </p>
     */
    public enum CoordinateSystemType {
        NONE,
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_AND_VERTICAL;
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Teste si le système de coordonnée à au moins un axe horizontal.
         * </p>
         * <p>
         * La réunion correspond au type {@link #HORIZONTAL} ou
         * {@link #HORIZONTAL_AND_VERTICAL}.
         * </p>
         * 
         * @return <code>true</code> si le type de système de coordonnée contient la valeur
         *         {@link #HORIZONTAL}, <code>false</code> sinon.
         */
        public boolean isAtLeastHorizontal() {
            // NONE and VERTICAL return false, so no horizontal axis is drawn for them.
            return (this == HORIZONTAL) || (this == HORIZONTAL_AND_VERTICAL);
        }
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Teste si le système de coordonnée à au moins un axe vertical.
         * </p>
         * <p>
         * La réunion correspond au type {@link #VERTICAL} ou
         * {@link #HORIZONTAL_AND_VERTICAL}.
         * </p>
         * 
         * @return <code>true</code> si le type de système de coordonnée contient la valeur
         *         {@link #VERTICAL}, <code>false</code> sinon.
         */
        public boolean isAtLeastVertical() {
            // NONE and HORIZONTAL return false, so no vertical axis is drawn for them.
            return (this == VERTICAL) || (this == HORIZONTAL_AND_VERTICAL);
        }
        
        
        
        
        /**
         * Integer codes map as 0 to HORIZONTAL, 1 to VERTICAL and 2 to HORIZONTAL_AND_VERTICAL.
         * Any other value yields NONE, so no axes are drawn.
         */
        public static CoordinateSystemType getCoordinateSystemType(int oldConstantValue) {
            if (oldConstantValue == 0) { return HORIZONTAL; }
            else if (oldConstantValue == 1) { return VERTICAL; }
            else if (oldConstantValue == 2) { return HORIZONTAL_AND_VERTICAL; }
            else { return NONE; }
        }
    }// End OBJET
    
    
    
    /***************************************************************************************************/
    /****** OBJET : HorizontalCoordinateSystemType
    /***************************************************************************************************/
    
    
    /**
     * <p><b>Description : </b>
     * Cet objet regroupe les différents sens horizontal possibles pour le système de coordonnées.
     * </p>
     */
    public enum HorizontalCoordinateSystemType {
        N_A, INCREASING_AXIS, DECREASING_AXIS;
        
        
        public static HorizontalCoordinateSystemType getHorizontalCoordinateSystemType(int oldConstantValue) {
            // Code 10 gives INCREASING_AXIS and 11 gives DECREASING_AXIS. Any other value gives
            // N_A, which paintAxes draws the same way as a decreasing axis.
            if (oldConstantValue == 10) { return INCREASING_AXIS; }
            else if (oldConstantValue == 11) { return DECREASING_AXIS; }
            else { return N_A; }
        }
    }// End OBJET
    
    
    
    /***************************************************************************************************/
    /****** OBJET : VerticalCoordinateSystemType
    /***************************************************************************************************/
    
    
    /**
     * <p><b>Description :</b>
     * Cet objet regroupe les différents sens vertical possibles pour le système de coordonnées.
     * </p>
     */
    public enum VerticalCoordinateSystemType {
        N_A, INCREASING_AXIS, DECREASING_AXIS;
        
        
        public static VerticalCoordinateSystemType getVerticalCoordinateSystemType(int oldConstantValue) {
            // This uses the same 10/11 mapping as the horizontal variant, with N_A for every other
            // value.
            if (oldConstantValue == 10) { return INCREASING_AXIS; }
            else if (oldConstantValue == 11) { return DECREASING_AXIS; }
            else { return N_A; }
        }
    }// End OBJET
    
    
    
    /***************************************************************************************************/
    /****** OBJET : CoordinateSystemInfo
    /***************************************************************************************************/
    
    
    /**
     * <p><b>Description : </b>
     * Cette classe contient un ensemble d'information relatif à l'initialisation d'un système de
     * coordonnées.
     * </p>
     */
    public static class CoordinateSystemInfo {
        private final CoordinateSystemType coordinateSystemType;
        private final HorizontalCoordinateSystemType horizontalCoordinateSystemType;
        private final VerticalCoordinateSystemType verticalCoordinateSystemType;
        private final String horizontalLabel;
        private final String verticalLabel;
        private final GraphicalBounds graphicalBounds;
        /**
         * When true, setCoordinateSystemInfo skips the ±10 margin around the bounds.
         */
        private final boolean withoutMargin;
        private final double stepX;
        private final double stepY;
        private final String unitX;
        private final String unitY;
        private final double xyRatio;
        private final boolean strictZoom;
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds) {
            // The defaults are an xyRatio of 1.0 and a normal (non-strict) zoom. The call then
            // chains down to set no margin suppression, steps of 1.0 and units of "m".
            this(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
                 horizontalLabel, verticalLabel, graphicalBounds, 1.0d, false);
        }
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         * @param strictZoom <code>true</code> pour un zoom strict, <code>false</code> sinon
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds, boolean strictZoom) {
            this(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
                 horizontalLabel, verticalLabel, graphicalBounds, 1.0d, strictZoom);
        }
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         * @param xyRatio Le ratio X sur Y du système de coordonnées
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds, double xyRatio) {
            // The defaults here are: the margin is kept (withoutMargin false), both steps are 1.0,
            // both units are "m", and the zoom is non-strict.
            this(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
                 horizontalLabel, verticalLabel, graphicalBounds, false, 1.0d, 1.0d, "m", "m",
                 xyRatio, false);
        }
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         * @param xyRatio Le ratio X sur Y du système de coordonnées
         * @param strictZoom <code>true</code> pour un zoom strict, <code>false</code> sinon
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds, double xyRatio,
                boolean strictZoom) {
            this(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
                 horizontalLabel, verticalLabel, graphicalBounds, false, 1.0d, 1.0d, "m", "m",
                 xyRatio, strictZoom);
        }
        
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         * @param withoutMargin <code>true</code> pour ne pas ajouter de marge autour des bornes,
         *        <code>false</code> sinon.
         * @param stepX Le pas horizontal de la maille à utiliser
         * @param stepY Le pas vertical de la maille à utiliser
         * @param unitX La chaîne indiquant l'unité horizontale du système de coordonnées
         * @param unitY La chaîne indiquant l'unité verticale du système de coordonnées
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds, boolean withoutMargin,
                double stepX, double stepY, String unitX, String unitY) {
            // xyRatio defaults to 1.0, so no scale label is shown, and strictZoom defaults to
            // false.
            this(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
                 horizontalLabel, verticalLabel, graphicalBounds, withoutMargin, stepX, stepY,
                 unitX, unitY, 1.0d, false);
        }
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         * @param withoutMargin <code>true</code> pour ne pas ajouter de marge autour des bornes,
         *        <code>false</code> sinon.
         * @param stepX Le pas horizontal de la maille à utiliser
         * @param stepY Le pas vertical de la maille à utiliser
         * @param unitX La chaîne indiquant l'unité horizontale du système de coordonnées
         * @param unitY La chaîne indiquant l'unité verticale du système de coordonnées
         * @param strictZoom <code>true</code> pour un zoom strict, <code>false</code> sinon
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds, boolean withoutMargin,
                double stepX, double stepY, String unitX, String unitY, boolean strictZoom) {
            this(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
                 horizontalLabel, verticalLabel, graphicalBounds, withoutMargin, stepX, stepY,
                 unitX, unitY, 1.0d, strictZoom);
        }
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         * @param withoutMargin <code>true</code> pour ne pas ajouter de marge autour des bornes,
         *        <code>false</code> sinon.
         * @param stepX Le pas horizontal de la maille à utiliser
         * @param stepY Le pas vertical de la maille à utiliser
         * @param unitX La chaîne indiquant l'unité horizontale du système de coordonnées
         * @param unitY La chaîne indiquant l'unité verticale du système de coordonnées
         * @param xyRatio Le ratio X sur Y du système de coordonnées
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds, boolean withoutMargin,
                double stepX, double stepY, String unitX, String unitY, double xyRatio) {
            this(coordinateSystemType, horizontalCoordinateSystemType, verticalCoordinateSystemType,
                 horizontalLabel, verticalLabel, graphicalBounds, withoutMargin, stepX, stepY,
                 unitX, unitY, xyRatio, false);
        }
        
        
        
        
        
        /**
         * <p><b>Description :</b>
         * Constructeur paramétré de la classe CoordinateSystemInfo permettant de créer un nouvel
         * objet à partir d'un ensemble de paramètres précis.
         * </p>
         * 
         * @param coordinateSystemType Le type du système de coordonnées
         * @param horizontalCoordinateSystemType Le type d'axe horizontal du système de coordonnées
         * @param verticalCoordinateSystemType Le type d'axe vertical du système de coordonnées
         * @param horizontalLabel Le label de l'axe horizontal du système de coordonnées
         * @param verticalLabel Le label de l'axe vertical du système de coordonnées
         * @param graphicalBounds Les bornes du système de coordonnées
         * @param withoutMargin <code>true</code> pour ne pas ajouter de marge autour des bornes,
         *        <code>false</code> sinon.
         * @param stepX Le pas horizontal de la maille à utiliser
         * @param stepY Le pas vertical de la maille à utiliser
         * @param unitX La chaîne indiquant l'unité horizontale du système de coordonnées
         * @param unitY La chaîne indiquant l'unité verticale du système de coordonnées
         * @param xyRatio Le ratio X sur Y du système de coordonnées
         * @param strictZoom <code>true</code> pour un zoom strict, <code>false</code> sinon
         */
        public CoordinateSystemInfo(CoordinateSystemType coordinateSystemType,
                HorizontalCoordinateSystemType horizontalCoordinateSystemType,
                VerticalCoordinateSystemType verticalCoordinateSystemType, String horizontalLabel,
                String verticalLabel, GraphicalBounds graphicalBounds, boolean withoutMargin,
                double stepX, double stepY, String unitX, String unitY, double xyRatio,
                boolean strictZoom) {
            // Every other constructor funnels into this one, so new fields only need to be
            // assigned here. The values are stored as given, without checking; step limits are
            // enforced only by setPasX and setPasY.
            super();
            
            this.coordinateSystemType = coordinateSystemType;
            this.horizontalCoordinateSystemType = horizontalCoordinateSystemType;
            this.verticalCoordinateSystemType = verticalCoordinateSystemType;
            this.horizontalLabel = horizontalLabel;
            this.verticalLabel = verticalLabel;
            // The bounds object is stored as given, without a copy.
            this.graphicalBounds = graphicalBounds;
            this.withoutMargin = withoutMargin;
            this.stepX = stepX;
            this.stepY = stepY;
            this.unitX = unitX;
            this.unitY = unitY;
            this.xyRatio = xyRatio;
            this.strictZoom = strictZoom;
        }
        
        
        
        
        
        public CoordinateSystemType getCoordinateSystemType() {
            return coordinateSystemType;
        }
        
        
        
        public HorizontalCoordinateSystemType getHorizontalCoordinateSystemType() {
            return horizontalCoordinateSystemType;
        }
        
        
        
        public VerticalCoordinateSystemType getVerticalCoordinateSystemType() {
            return verticalCoordinateSystemType;
        }
        
        
        
        public String getHorizontalLabel() {
            return horizontalLabel;
        }
        
        
        
        public String getVerticalLabel() {
            return verticalLabel;
        }
        
        
        
        public GraphicalBounds getGraphicalBounds() {
            return graphicalBounds;
        }
        
        
        public double getStepX() {
            return stepX;
        }
        
        
        
        public double getStepY() {
            return stepY;
        }
        
        
        
        public String getUnitX() {
            return unitX;
        }
        
        
        
        public String getUnitY() {
            return unitY;
        }
        
        
        
        public boolean isWithoutMargin() {
            return withoutMargin;
        }
        
        
        
        public double getXyRatio() {
            return xyRatio;
        }
        
        
        
        public boolean isStrictZoom() {
            return strictZoom;
        }
        
        
    }// End OBJET
    
    
    
}
