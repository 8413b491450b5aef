/*
 * Draws the row and column numbers of a mesh in the two-dimensional view, either element numbers
 * (between grid lines) or node numbers (on grid lines), and supplies the matching legend picture.
 * paint moves the graphics context to the mesh position and orientation, draws the labels in model
 * coordinates, then undoes those transforms in reverse order. Which labels appear depends on the
 * rules: the active module and its plate mode choose the Tasplaq, Tasdisq or Tasplan layouts, and
 * the current data panel chooses nodes or elements. doitAfficher thins the numbering so that only
 * the first, the last and some multiples of five are drawn.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.FontShape;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveFontShape;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.gui.adaptive.ZoomBound;
import com.rentatix.gui.datapanel.AbstractTasplaqDataPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.model.LabelModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Cette classe décrit les graduations d'un maillage {@code Mesh}. Ce sont des
 * objets immatériels.
 * <p>
 * Comme tous les {@link RentatixObject}, cette classe n'a pas de constructeur par
 * défaut qui sera disponible.
 * 
 */
public class Graduations extends RentatixObject {
    /* **************************** */
    /* *** STATIC DECLARATIONS *** */
    /* ************************* */
    /**
     * Couleur des numéros d'éléments finis.
     */
    public static final Color COULEUR_NUMEROS_ELEMENTS = Color.GREEN.darker();

    /**
     * Couleur des numéros de noeuds.
     */
    public static final Color COULEUR_NUMEROS_NOEUDS = Color.RED.darker();

    /**
     * Libellé.
     */
    private static final String GRADUATIONS = Resource.getLabel("graduations");

    /* *********************** */
    /* *** INSTANCE FIELDS *** */
    /* *********************** */
    /**
     * Le maillage auquel ces graduations correspondent.
     */
    private final Mesh maillage;

    /* *********************** */
    /* *** CONSTRUCTEURS *** */
    /* ********************* */
    /**
     * Construit un objet {@code Graduations}.
     * 
     * @param maillage
     *            le maillage associé à cet objet d'affichage seul.
     */
    public Graduations(final Mesh maillage) {
        // The display name comes from the "graduations" resource label, read once when the class
        // is loaded and shared by every instance.
        super(GRADUATIONS);
        // The mesh is only kept here; its coordinates, orientation and grid are read again on each
        // paint, so later changes to the mesh show on the next repaint.
        this.maillage = maillage;
    }

    /* ***************** */
    /* *** AFFICHAGE *** */
    /* ***************** */
    /**
     * Dessine les graduations du maillage. Rien n'est dessiné en dehors de
     * l'affichage en deux dimensions.
     * 
     * @param g2d Contexte graphique.
     * @param object3DContainer L'objet 3D, considéré comme une collection de {@code RentatixObject}, 
     *                          auquel on demande l'affichage.
     * @param graphicalRules    Environnement graphique en cours.
     * @see RentatixObject#paint(Graphics2D, Object3DContainer, GraphicalRules)
     */
    @Override
    public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
        // A hidden object draws nothing and leaves the graphics context untouched.
        if (isVisible() == false) {
            return;
        }

        // Any other graphics type returns without drawing; the transform pairs below sit entirely
        // inside this block, so they stay balanced.
        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
            // A missing zoom factor counts as 1.0; every label offset below is divided by it, so
            // the gap between labels and mesh shrinks in model units as the zoom grows.
            final double zoomFactor = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, Double.valueOf(1.0));
            // The plate mode stays null unless Tasplaq is the active module; with null,
            // translation and rotation are always applied and only the Tasplaq branch draws.
            Plate.PlaqueMode plaqueMode = null;
            if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                    && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
                plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();
            }
            g2d.setColor(Color.BLACK);
            // Element numbers are drawn by default; node numbers replace them only when the
            // current data panel is a Tasplaq data panel that asks for node graduations.
            boolean seeNodesGraduations = false;
            if (graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)
                    && graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof AbstractTasplaqDataPanel) {
                seeNodesGraduations = ((AbstractTasplaqDataPanel) graphicalRules
                        .get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).isNodesGraduated();
            }
            // Mesh coordinates are multiplied by this factor before translating; the same factor
            // is used when the translation is undone.
            final double fact = 15;
            // Sans mode de plaque, la translation est toujours appliquée.
            g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? this.maillage.getCoordinates().getX() * fact
                    : 0, plaqueMode == null || plaqueMode.needYTranslation() ? -this.maillage.getCoordinates().getY() * fact
                    : 0);

            // The orientation is in degrees and is applied as a negative angle in radians, for
            // example 90 gives a rotation of -π/2; a zero orientation skips the call.
            if (plaqueMode == null || plaqueMode.needRotation()) {
                if (this.maillage.getOrientation() != 0.0) {
                    g2d.rotate(-this.maillage.getOrientation() * Math.PI / 180.0);
                }
            }
            // The adaptive stroke is set from the current rules and is left in place after
            // painting.
            g2d.setStroke(new AdaptiveStroke(graphicalRules));
            // Runs when there is no plate mode or when the mode is usable in Tasplaq; this branch
            // numbers both the columns (X) and the rows (Y).
            if (plaqueMode == null || plaqueMode.isUsableInTasplaq()) {
                /* --------------- */
                /* --- Tasplaq --- */
                /* --------------- */
                // Numérotations des lignes en X
                double[] xCoordinates = this.maillage.getXCoordinates();
                // With n columns there are n elements and n+1 node lines, so the coordinate array
                // must hold at least n+1 values, since index i+1 is read for i up to n-1.
                int max = this.maillage.getColumnsCount();
                // Column labels sit just beyond the far Y edge of the mesh, at its Y width plus a
                // zoom-scaled gap.
                double lgr = this.maillage.getYWidth();

                // The loop runs to max inclusive so that the last node line, which has no element
                // after it, can still be numbered.
                for (int i = 0; i <= max; i++) {
                    // Element labels need i < max because each one uses the pair of coordinates i
                    // and i+1; for example with 12 columns, doitAfficher shows elements 1, 5, 10
                    // and 12.
                    if ((i < max) && (!seeNodesGraduations && doitAfficher(i, max))) {
                        g2d.setColor(COULEUR_NUMEROS_ELEMENTS);
                        final String number = "" + (i + 1);
                        // An element number is centred between its two bounding lines, for example
                        // coordinates 2.0 and 3.0 put label 3 (index 2) at 2.5; its bottom edge
                        // rests on the given Y.
                        AbstractFontShape string = new AdaptiveFontShape(number, (xCoordinates[i] + xCoordinates[i + 1]) / 2, lgr + 0.2
                                / zoomFactor, 12, AbstractFontShape.AnchorLocation.BOTTOM_AND_HORIZONTALLY_CENTERED, g2d, graphicalRules,
                                ZoomBound.ZOOM_OUT_LIMIT.setValue(0.25));
                        g2d.fill(string);
                        // Black is restored after each label so the drawing state between labels
                        // is always the same.
                        g2d.setColor(Color.BLACK);
                    }
                    // Node labels are thinned with max+1 as their count, since there is one more
                    // node line than elements; with 10 columns the nodes shown are 1, 5 and 11,
                    // while 10 is dropped as the next-to-last.
                    if (seeNodesGraduations && doitAfficher(i, max + 1)) {
                        g2d.setColor(COULEUR_NUMEROS_NOEUDS);
                        final String number = "" + (i + 1);
                        // A node number sits directly on its own grid line rather than between two
                        // lines.
                        AbstractFontShape string = new AdaptiveFontShape(number, xCoordinates[i], lgr + 0.2 / zoomFactor, 12,
                                AbstractFontShape.AnchorLocation.BOTTOM_AND_HORIZONTALLY_CENTERED, g2d, graphicalRules, ZoomBound.ZOOM_OUT_LIMIT
                                        .setValue(0.25));
                        g2d.fill(string);
                        g2d.setColor(Color.BLACK);
                    }
                }
                // Numérotation des lignes en Y
                double[] yCoordinates = this.maillage.getYCoordinates();
                // The same scheme is reused for rows: the count becomes the row count and the
                // labels move past the far X edge.
                max = this.maillage.getRowsCount();
                lgr = this.maillage.getXLength();
                for (int i = 0; i <= max; i++) {
                    if ((i < max) && (!seeNodesGraduations && doitAfficher(i, max))) {
                        g2d.setColor(COULEUR_NUMEROS_ELEMENTS);
                        final String number = "" + (i + 1);
                        // Row labels are anchored by their left side, vertically centred on the
                        // element midpoint, at the mesh X length plus 0.13 scaled by the zoom.
                        AbstractFontShape string = new AdaptiveFontShape(number, lgr + 0.13 / zoomFactor, (yCoordinates[i] + yCoordinates[i + 1]) / 2,
                                12, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, graphicalRules, ZoomBound.ZOOM_OUT_LIMIT
                                        .setValue(0.25));
                        g2d.fill(string);
                        g2d.setColor(Color.BLACK);
                    }
                    if (seeNodesGraduations && doitAfficher(i, max + 1)) {
                        g2d.setColor(COULEUR_NUMEROS_NOEUDS);
                        final String number = "" + (i + 1);
                        // Row node labels use the line coordinate itself, like column node labels.
                        AbstractFontShape string = new AdaptiveFontShape(number, lgr + 0.13 / zoomFactor, yCoordinates[i], 12,
                                AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, graphicalRules, ZoomBound.ZOOM_OUT_LIMIT
                                        .setValue(0.25));
                        g2d.fill(string);
                        g2d.setColor(Color.BLACK);
                    }
                }
            }
            // Tasdisq layouts number only the columns (X); the view type decides where the labels
            // go, and nothing is drawn without a view type.
            if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
                /* --------------- */
                /* --- Tasdisq --- */
                /* --------------- */
                if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
                        && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
                    /* ------------------- */
                    /* --- Vue de face --- */
                    /* ------------------- */
                    final double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, Double.valueOf(1.0));
                    // Graduations en X.
                    double[] xCoordinates = this.maillage.getXCoordinates();
                    // Same column count and thinning as the Tasplaq branch; only the Y position
                    // and the anchor change.
                    int max = this.maillage.getColumnsCount();

                    for (int i = 0; i <= max; i++) {
                        if ((i < max) && (!seeNodesGraduations && doitAfficher(i, max))) {
                            g2d.setColor(COULEUR_NUMEROS_ELEMENTS);
                            final String number = "" + (i + 1);
                            // In the front view the labels hang below the plate Z coordinate
                            // divided by the X/Y ratio (1.0 when missing), lowered by 0.3 scaled
                            // by the zoom, with their top edge on that line.
                            AbstractFontShape string = new AdaptiveFontShape(number, (xCoordinates[i] + xCoordinates[i + 1]) / 2, Tasplaq.MODULE
                                    .getPlate().getCoordinates().getZ()
                                    / xyRatio - 0.3 / zoomFactor, 12, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d,
                                    graphicalRules, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                        if (seeNodesGraduations && doitAfficher(i, max + 1)) {
                            g2d.setColor(COULEUR_NUMEROS_NOEUDS);
                            final String number = "" + (i + 1);
                            AbstractFontShape string = new AdaptiveFontShape(number, xCoordinates[i], Tasplaq.MODULE.getPlate().getCoordinates()
                                    .getZ()
                                    / xyRatio - 0.3 / zoomFactor, 12, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d,
                                    graphicalRules, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                    }
                }
                // The top view is checked separately, so a view type that reports both front and
                // top draws both rows of labels.
                if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
                        && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
                    /* --------------------- */
                    /* --- Vue de dessus --- */
                    /* --------------------- */
                    // Graduations en X.
                    double[] xCoordinates = this.maillage.getXCoordinates();
                    int max = this.maillage.getColumnsCount();

                    for (int i = 0; i <= max; i++) {
                        if ((i < max) && (!seeNodesGraduations && doitAfficher(i, max))) {
                            g2d.setColor(COULEUR_NUMEROS_ELEMENTS);
                            final String number = "" + (i + 1);
                            // In the top view, element labels hang just below Y = 0, at -0.3
                            // scaled by the zoom.
                            AbstractFontShape string = new AdaptiveFontShape(number, (xCoordinates[i] + xCoordinates[i + 1]) / 2, -0.3 / zoomFactor,
                                    12, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, graphicalRules, ZoomBound.ZOOM_OUT_LIMIT
                                            .setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                        if (seeNodesGraduations && doitAfficher(i, max + 1)) {
                            g2d.setColor(COULEUR_NUMEROS_NOEUDS);
                            final String number = "" + (i + 1);
                            // Node labels go lower, at -0.53, than element labels in this view.
                            AbstractFontShape string = new AdaptiveFontShape(number, xCoordinates[i], -0.53 / zoomFactor, 12,
                                    AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, graphicalRules, ZoomBound.ZOOM_OUT_LIMIT
                                            .setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                    }
                }
            }

            // Tasplan layouts use the same front and top placements as the Tasdisq branch.
            if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
                /* --------------- */
                /* --- Tasplan --- */
                /* --------------- */
                if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
                        && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
                    /* ******************* */
                    /* *** Vue de face *** */
                    /* ******************* */
                    final double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, Double.valueOf(1.0));
                    /* **************************** */
                    /* *** Graduations en X ****** */
                    /* ************************* */
                    double[] xCoordinates = this.maillage.getXCoordinates();
                    int max = this.maillage.getColumnsCount();

                    for (int i = 0; i <= max; i++) {
                        if ((i < max) && (!seeNodesGraduations && doitAfficher(i, max))) {
                            g2d.setColor(COULEUR_NUMEROS_ELEMENTS);
                            final String number = "" + (i + 1);
                            // The front-view Y comes, as in Tasdisq, from the plate held by the
                            // Tasplaq module, not from this mesh.
                            AbstractFontShape string = new AdaptiveFontShape(number, (xCoordinates[i] + xCoordinates[i + 1]) / 2, Tasplaq.MODULE
                                    .getPlate().getCoordinates().getZ()
                                    / xyRatio - 0.3 / zoomFactor, 12, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d,
                                    graphicalRules, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                        if (seeNodesGraduations && doitAfficher(i, max + 1)) {
                            g2d.setColor(COULEUR_NUMEROS_NOEUDS);
                            final String number = "" + (i + 1);
                            AbstractFontShape string = new AdaptiveFontShape(number, xCoordinates[i], Tasplaq.MODULE.getPlate().getCoordinates()
                                    .getZ()
                                    / xyRatio - 0.3 / zoomFactor, 12, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d,
                                    graphicalRules, ZoomBound.ZOOM_OUT_LIMIT.setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                    }
                }
                if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
                        && ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
                    /* ********************************************************************** */
                    /* *** Vue de dessus **************************************************** */
                    /* ********************************************************************** */
                    // Graduations en X.
                    double[] xCoordinates = this.maillage.getXCoordinates();
                    int max = this.maillage.getColumnsCount();

                    for (int i = 0; i <= max; i++) {
                        if ((i < max) && (!seeNodesGraduations && doitAfficher(i, max))) {
                            g2d.setColor(COULEUR_NUMEROS_ELEMENTS);
                            final String number = "" + (i + 1);
                            AbstractFontShape string = new AdaptiveFontShape(number, (xCoordinates[i] + xCoordinates[i + 1]) / 2, -0.3 / zoomFactor,
                                    12, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, graphicalRules, ZoomBound.ZOOM_OUT_LIMIT
                                            .setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                        if (seeNodesGraduations && doitAfficher(i, max + 1)) {
                            g2d.setColor(COULEUR_NUMEROS_NOEUDS);
                            final String number = "" + (i + 1);
                            AbstractFontShape string = new AdaptiveFontShape(number, xCoordinates[i], -0.53 / zoomFactor, 12,
                                    AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d, graphicalRules, ZoomBound.ZOOM_OUT_LIMIT
                                            .setValue(0.25));
                            g2d.fill(string);
                            g2d.setColor(Color.BLACK);
                        }
                    }
                }
            }
            // The rotation is undone first because it was applied after the translation; undoing
            // in reverse order brings the transform back to its state on entry, up to rounding.
            if (plaqueMode == null || plaqueMode.needRotation()) {
                // On annule la rotation appliquée plus haut.
                if (this.maillage.getOrientation() != 0.0) {
                    g2d.rotate(this.maillage.getOrientation() * Math.PI / 180.0);
                }
            }
            // Each axis is moved back exactly when it was moved forward: with no plate mode both
            // moves are reversed, and otherwise only the axes the mode translated are.
            g2d.translate(plaqueMode != null && plaqueMode.needXTranslation() == false ? 0 : -this.maillage.getCoordinates().getX()
                    * fact, plaqueMode != null && plaqueMode.needYTranslation() == false ? 0 : this.maillage.getCoordinates().getY()
                    * fact);
        }
    }

    // Affiche le premier et le dernier numéro, ainsi que tous les multiples de 5 sauf l'avant-dernier.
    private static boolean doitAfficher(int i, int max) {
        // The first and last positions are always kept; a multiple of five (1-based) is kept only
        // below the next-to-last index, so it never crowds the last label: with max 11 this gives
        // 1, 5 and 11, while 10 is dropped; with max 1 the single label 1 passes both tests.
        return i == 0 || i == max - 1 || (i + 1) % 5 == 0 && i < max - 2;
    }

    /* ******************* */
    /* *** LABEL MODEL *** */
    /* ******************* */
    @Override
    public LabelModel getLabelModelForShowList() {
        // The label for the show list comes from the generic RentatixObject bridge.
        return new RentatixObjectLabelModelBridge();
    }

    /**
     * Retourne une illustration de l'objet en question : les nombres 1, 5 et 9, dans la
     * couleur des numéros d'éléments ou de noeuds.
     * 
     * @param graphicalRules L'environnement graphique en cours.
     * @return Une illustration de l'objet en question.
     */
    @Override
    public Image getKeyPicture(final GraphicalRules graphicalRules) {
        // Cet objet n'est représenté que s'il n'est associé à aucun module
        // ou s'il est associé au module Tasplaq seul.
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
                && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) {
            // When a different module is active there is no legend picture; with no module set, or
            // with Tasplaq, one is built.
            return null;
        }

        // The legend is drawn by an anonymous EasyKeyPicture that repeats the node-or-element
        // choice made in paint, so its colour matches the numbers on screen.
        return new EasyKeyPicture(graphicalRules) {

            /* ********************** */
            /* *** drawKeyPicture *** */
            /* ********************* */
            /**
             * Dessine les entiers 1, 5 et 9 en diagonale, dans la couleur des numéros
             * d'éléments ou de noeuds.
             * 
             * @param g2d Contexte graphique.
             * @param graphicalRules Environnement graphique en cours.
             */
            @Override
            protected void drawKeyPicture(final Graphics2D g2d, final GraphicalRules graphicalRules) {
                // Same test as in paint: only a Tasplaq data panel can switch the legend to node
                // colour.
                boolean seeNodesGraduations = false;
                if (graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)
                        && graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof AbstractTasplaqDataPanel) {
                    seeNodesGraduations = ((AbstractTasplaqDataPanel) graphicalRules
                            .get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).isNodesGraduated();
                }

                final Color color;
                if (seeNodesGraduations) {
                    color = Graduations.COULEUR_NUMEROS_NOEUDS;
                }
                else {
                    color = Graduations.COULEUR_NUMEROS_ELEMENTS;
                }

                g2d.setColor(color);
                /* ******************* */
                /* *** remplissage *** */
                /* ****************** */
                final int delta = 9;
                // The three digits are centred on a diagonal, 9 pixels apart, at (7,7), (16,16)
                // and (25,25), each at font size 11 and without adaptive zoom handling.
                g2d.fill(new FontShape("1", 16 - delta, 16 - delta, 11,
                        AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2d));
                g2d.fill(new FontShape("5", 16, 16, 11,
                        AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2d));
                g2d.fill(new FontShape("9", 16 + delta, 16 + delta, 11,
                        AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2d));
            }
        };
    }
}
