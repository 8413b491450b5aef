/*
 * Models a layered soil column as an ordered list of soil layers with a parallel list of
 * cotations, one per layer and normally marking that layer's lower boundary, plus a reference
 * cotation for the top of the column. It also holds an optional additional layer, a soil type and
 * class, a title and four coefficients. getCotationList, getThicknessAt, getSoilLayerAtCotation
 * and the drawing code all pair the two lists by index, so layers and cotations have to be added
 * and removed together, as addSoilLayerAtCotation and removeSoilLayerAt do. paint chooses, from
 * the GraphicalRules keys and the active module, between a 2D front-view section, a 2D plan
 * rectangle for Tasseldo, or 3D boxes built by paint3D for Groupie and Tasneg. Each mutator apart
 * from setTitle and setTiltable calls setAsModified, the scalar setters only when the value
 * differs. getXMLForm and TerrainImporter write and read the same attributes and children, and the
 * nested SoilType and SoilClass enums are persisted by constant name.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveFontShape;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.gui.adaptive.ZoomBound;
import com.rentatix.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import com.rentatix.gui.datapanel.GroupiePlusSoilDataPanel;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.AbstractDatabaseTableModel;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.Tiltable;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.garralix.CodeableEnum;
import com.garralix.Common;
import com.garralix.DoublePolygon;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EnumSet;

import javax.swing.ImageIcon;

/**
 * Implements SoilLayerContainer, through which table models reach layers by index via
 * getSoilLayerAt, and XMLExportable2, whose reading side is the nested TerrainImporter.
 */
public class Terrain extends RentatixObject implements AbstractDatabaseTableModel.SoilLayerContainer, XMLExportable2<Terrain, Terrain.TerrainImporter> {
    /**
     * Cotations index-aligned with soilLayers; entry i is the lower boundary of layer i when every
     * entry lies at or below _coteRef. Nothing here sorts the list: getCotationList and
     * getSoilLayerAtCotation assume it runs from highest to lowest, in the order layers were
     * added.
     */
    private final ArrayList<Double> _cotes;
    private final ArrayList<SoilLayer> soilLayers;
    /**
     * Top of the column: getCotationList inserts it above the first cotation that does not exceed
     * it, paint3D measures every boundary from it, and getCotationAt returns it when no cotation
     * is stored.
     */
    private double _coteRef;
    /**
     * Read only by the 2D front view, where a non-null value with a non-zero tilt widens one side
     * of the section; it is neither serialized nor reset by clear.
     */
    private Tiltable tiltable;
    /**
     * The four additionalLayer fields describe an extra band drawn as a dashed outline in the 2D
     * front view between its initial and final cotations; the volumic weight is only stored and
     * serialized in this class.
     */
    private boolean additionalLayerEnabled;
    private double additionalLayerInitialCotation;
    private double additionalLayerFinalCotation;
    private double additionalLayerVolumicWeight;
    private SoilType soilType;
    private SoilClass soilClass;
    private String title;
    /**
     * kx, ky, cx and cy are stored, compared in their setters and serialized; no code in this
     * class computes with them.
     */
    private double kx;
    private double ky;
    private double cx;
    private double cy;

    /**
     * Starts with no layers, a reference cotation of 0, an empty title and zero coefficients. The
     * soil type and class defaults are the ones TerrainImporter falls back on when a file lacks
     * them, and the additional-layer fields keep Java's defaults of false and 0.0.
     */
    public Terrain() {
        super(Resource.getLabel("terrain"));
        this._cotes = new ArrayList<Double>();
        this.soilLayers = new ArrayList<SoilLayer>();
        this._coteRef = 0;
        this.soilType = SoilType.ARGILES_LIMONS;
        this.soilClass = SoilClass.ARGILES_LIMONS_MOUS;
        this.title = "";
        this.kx = 0;
        this.ky = 0;
        this.cx = 0;
        this.cy = 0;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Unlike the other scalar setters this one does not call setAsModified, so a title change
     * alone does not flag the terrain.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    public SoilClass getSoilClass() {
        return this.soilClass;
    }

    public void setSoilClass(final SoilClass soilClass) {
        // Flags the terrain only on an actual change; enum constants compare by identity, so
        // assigning the current class again leaves the flag alone.
        if (this.soilClass != soilClass) {
            this.setAsModified();
        }
        this.soilClass = soilClass;
    }

    public SoilType getSoilType() {
        return this.soilType;
    }

    public void setSoilType(final SoilType soilType) {
        if (this.soilType != soilType) {
            this.setAsModified();
        }
        this.soilType = soilType;
    }

    public double getAdditionalLayerFinalCotation() {
        return this.additionalLayerFinalCotation;
    }

    public void setAdditionalLayerFinalCotation(final double additionalLayerFinalCotation) {
        // Doubles are compared with !=, so a NaN argument always counts as a change because NaN
        // never equals itself; the same holds for every double setter here.
        if (this.additionalLayerFinalCotation != additionalLayerFinalCotation) {
            this.setAsModified();
        }
        this.additionalLayerFinalCotation = additionalLayerFinalCotation;
    }

    public double getAdditionalLayerInitialCotation() {
        return this.additionalLayerInitialCotation;
    }

    public void setAdditionalLayerInitialCotation(final double additionalLayerInitialCotation) {
        if (this.additionalLayerInitialCotation != additionalLayerInitialCotation) {
            this.setAsModified();
        }
        this.additionalLayerInitialCotation = additionalLayerInitialCotation;
    }

    public boolean isAdditionalLayerEnabled() {
        return this.additionalLayerEnabled;
    }

    public void setAdditionalLayerEnabled(final boolean additionalLayerEnabled) {
        if (this.additionalLayerEnabled != additionalLayerEnabled) {
            this.setAsModified();
        }
        this.additionalLayerEnabled = additionalLayerEnabled;
    }

    public double getAdditionalLayerVolumicWeight() {
        return this.additionalLayerVolumicWeight;
    }

    public void setAdditionalLayerVolumicWeight(final double additionalLayerVolumicWeight) {
        if (this.additionalLayerVolumicWeight != additionalLayerVolumicWeight) {
            this.setAsModified();
        }
        this.additionalLayerVolumicWeight = additionalLayerVolumicWeight;
    }

    /**
     * Does not call setAsModified; the tilt is only consulted while painting.
     */
    public void setTiltable(final Tiltable tiltable) {
        this.tiltable = tiltable;
    }

    /**
     * Empties both parallel lists in the same call and resets the reference, so they stay aligned;
     * the additional layer, soil type and class, title, coefficients and tiltable are left as they
     * were.
     */
    public void clear() {
        this.setAsModified();
        this._cotes.clear();
        this.soilLayers.clear();
        this._coteRef = 0;
    }

    /**
     * Membership follows ArrayList.contains, that is SoilLayer.equals, not identity unless equals
     * is identity.
     */
    public boolean contains(final SoilLayer sol) {
        return this.soilLayers.contains(sol);
    }

    public double getReferenceCotation() {
        return this._coteRef;
    }

    /**
     * With no layers the column has no depth and the reference is returned. Otherwise the last
     * layer's cotation comes from getCotationAt, which itself returns the reference when _cotes is
     * empty, so layers added only through setSoilLayerAt also yield the reference.
     */
    public double getBottomCotation() {
        if (this.soilLayers.isEmpty()) {
            return this.getReferenceCotation();
        }
        return this.getCotationAt(this.soilLayers.size() - 1);
    }

    /**
     * Moving the reference shifts the top of the column: getCotationList, getZHeight,
     * getBottomCotation with no layers and every 3D boundary read this value.
     */
    public void setReferenceCotation(final double _coteRef) {
        if (_coteRef != this._coteRef) {
            this.setAsModified();
        }
        this._coteRef = _coteRef;
    }

    /**
     * Adds the reference to the last stored cotation; a reference of 10 and a last cotation of 4
     * give 14. With no cotations it returns 0.0 rather than the reference, unlike
     * getBottomCotation.
     */
    public double getZHeight() {
        if (this._cotes.isEmpty()) {
            return 0.0;
        }
        return this._coteRef + this._cotes.get(this._cotes.size() - 1);
    }

    /**
     * Layer i spans entries i and i+1 of getCotationList, which is one entry longer than _cotes.
     * Example: reference 10 and cotations 5, 3, 1 give the list 10, 5, 3, 1 and thicknesses 5, 2
     * and 2. An index outside the layer range returns 0.0 instead of throwing.
     */
    public double getThicknessAt(final int indice) {
        if (indice >= 0 && indice < this.soilLayers.size()) {
            final double[] listeCotes = this.getCotationList();
            return listeCotes[indice] - listeCotes[indice + 1];
        }
        return 0.0;
    }

    @Override
    public SoilLayer getSoilLayerAt(final int index) {
        // Out-of-range indices, negative ones included, are caught: a warning is logged and a
        // fresh placeholder layer is returned. The placeholder is not stored, so each such call
        // yields a new instance and edits to it do not reach this terrain.
        try {
            return this.soilLayers.get(index);
        }
        catch (final IndexOutOfBoundsException e) {
            Common.getLogger().warn("Soil layer at 0-based index " + index + " is needed but it currently exists only " + this.soilLayers.size() + " layers in the soil. Note that this could be normal, by example when creating a new project.");
            return new SoilLayer(Resource.getLabel("couche_factice"));
        }
    }

    /**
     * Returns null on an empty terrain, where getSoilLayerAt would instead hand back a
     * placeholder.
     */
    public SoilLayer getLastSoilLayer() {
        if (this.isEmpty()) {
            return null;
        }
        return this.soilLayers.get(this.soilLayers.size() - 1);
    }

    /**
     * The array is new, so resizing it does not affect this terrain, but the SoilLayer objects are
     * shared and editing one edits this terrain's layer.
     */
    public SoilLayer[] getSoilLayers() {
        return this.soilLayers.toArray(new SoilLayer[this.soilLayers.size()]);
    }

    /**
     * Any index at or past the end appends, so index 7 on a two-layer terrain lands at position 2.
     * _cotes is not touched: appending here makes soilLayers longer than _cotes, and a caller that
     * needs them aligned must add the cotation separately. The flag is set even when the same
     * layer is stored again.
     */
    public void setSoilLayerAt(final int index, final SoilLayer sol) {
        this.setAsModified();
        if (index >= this.soilLayers.size()) {
            this.soilLayers.add(sol);
        }
        else {
            this.soilLayers.set(index, sol);
        }
    }

    /**
     * With no stored cotation the reference is returned for any index; otherwise the index goes
     * straight to the list, and an out-of-range value makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public double getCotationAt(final int index) {
        if (!this._cotes.isEmpty()) {
            return this._cotes.get(index);
        }
        return this._coteRef;
    }

    /**
     * Out-of-range indices are ignored rather than appended, though the terrain is already flagged
     * as modified by then. The value is not checked against its neighbours, so keeping the
     * descending order getCotationList relies on is up to the caller.
     */
    public void setCotationAt(final int index, final double cote) {
        this.setAsModified();
        if (index < this._cotes.size()) {
            this._cotes.set(index, cote);
        }
    }

    /**
     * Grows both parallel lists together, appending the cotation and a layer from SoilLayer's
     * no-argument constructor at the bottom of the column; synchronized on this terrain.
     */
    public synchronized void addSoilLayerAtCotation(final double cote) {
        this.setAsModified();
        this._cotes.add(cote);
        this.soilLayers.add(new SoilLayer());
    }

    /**
     * Removes the cotation and then the layer at the same index to keep the pairing; an invalid
     * index makes ArrayList throw IndexOutOfBoundsException.
     */
    public void removeSoilLayerAt(final int index) {
        this.setAsModified();
        this._cotes.remove(index);
        this.soilLayers.remove(index);
    }

    public int getSoilLayerCount() {
        return this.soilLayers.size();
    }

    /**
     * Looks only at soilLayers; paint's emptiness test looks at _cotes instead.
     */
    public boolean isEmpty() {
        return this.soilLayers.isEmpty();
    }

    /**
     * Builds the boundary list top to bottom, one slot longer than _cotes, inserting the reference
     * once in front of the first cotation that does not exceed it. Example: reference 10 with
     * cotations 5, 3, 1 gives 10, 5, 3, 1; with 12, 8, 4 it gives 12, 10, 8, 4. When every
     * cotation is above the reference no insertion happens and the last slot stays at 0.0.
     */
    public double[] getCotationList() {
        int indice = 0;
        final double[] listeCotes = new double[this._cotes.size() + 1];
        for (int i = 0; i < this._cotes.size(); ++i) {
            if (this._cotes.get(i) > this._coteRef) {
                listeCotes[indice++] = this._cotes.get(i);
            }
            else if (i == indice) {
                listeCotes[indice++] = this._coteRef;
                listeCotes[indice++] = this._cotes.get(i);
            }
            else {
                listeCotes[indice++] = this._cotes.get(i);
            }
        }
        return listeCotes;
    }

    public double getKx() {
        return this.kx;
    }

    public void setKx(final double kx) {
        if (kx != this.kx) {
            this.setAsModified();
        }
        this.kx = kx;
    }

    public double getKy() {
        return this.ky;
    }

    public void setKy(final double ky) {
        if (ky != this.ky) {
            this.setAsModified();
        }
        this.ky = ky;
    }

    public double getCx() {
        return this.cx;
    }

    public void setCx(final double cx) {
        if (cx != this.cx) {
            this.setAsModified();
        }
        this.cx = cx;
    }

    public double getCy() {
        return this.cy;
    }

    public void setCy(final double cy) {
        if (cy != this.cy) {
            this.setAsModified();
        }
        this.cy = cy;
    }

    /**
     * Dispatches on the graphics type in graphicalRules: 2D draws either a front-view section or,
     * for other views with Tasseldo active, a plan rectangle; every other graphics type goes to
     * paint3D. In 2D a cotation c maps to drawing y = −15·c, so higher ground sits higher on
     * screen.
     */
    @Override
    public void paint(final Graphics2D g2d, final Object3DContainer object3D, final GraphicalRules graphicalRules) {
        if (!this.isVisible()) {
            return;
        }
        // A 2D drawing needs at least one cotation, which also guarantees that the later reads of
        // the last _cotes entry succeed; the 3D path is still reached with an empty list.
        if (this._cotes.isEmpty() && graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
            return;
        }
        // Front views require the VIEW_TYPE key; without it, or for a non-front view, only the
        // Tasseldo plan rectangle below can be drawn.
        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
            if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE) && ((GraphicalPanel.ViewType)graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
                // In the Tasplaq module at real scale the section is not drawn at all.
                if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE && graphicalRules.isKeyPresent(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) && graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) == GraphicalPanel.FrontViewingType.REAL_SCALE) {
                    return;
                }
                // factGraph converts cotation units into drawing units at 15 per unit; the section
                // is centred on x = 130 and extends 100 drawing units to each side before any
                // widening.
                final double factGraph = 15.0;
                final double[] listeCotes = this.getCotationList();
                double leftHorizonThickness = 100.0;
                double rightHorizonThickness = 100.0;
                // For an isolated pile in Taspie or for Piecoef, a tilt widens one side by 15 ×
                // (reference − last cotation) × tan|tilt|. Example: reference 0, last cotation −10
                // and tilt 10° add 150 × 0.176 ≈ 26.4, so the right side grows from 100 to about
                // 126.4; a negative tilt widens the left side instead.
                if (this.tiltable != null && graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE && Taspie.MODULE.getCurrentVariant().isTypePieuIsole() || graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Piecoef.MODULE)) {
                    if (this.tiltable.getTilt() < 0.0) {
                        leftHorizonThickness += factGraph * (this._coteRef - this._cotes.get(this._cotes.size() - 1)) * Math.tan(-this.tiltable.getTilt() * 3.141592653589793 / 180.0);
                    }
                    else {
                        rightHorizonThickness += factGraph * (this._coteRef - this._cotes.get(this._cotes.size() - 1)) * Math.tan(this.tiltable.getTilt() * 3.141592653589793 / 180.0);
                    }
                }
                // Fondsup widens the right side by the final additional-layer cotation's height
                // above the bottom boundary, in drawing units: final 2 and bottom −8 add (2 + 8) ×
                // 15 = 150. A final cotation below the bottom narrows it.
                if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Fondsup.MODULE) {
                    rightHorizonThickness += (this.additionalLayerFinalCotation - listeCotes[listeCotes.length - 1]) * factGraph;
                }
                // Antialiasing for shapes and LCD text is switched on in the shared Graphics2D and
                // is not restored afterwards.
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                double leftShift = 0.0;
                double rightShift = 0.0;
                double leftShift2 = 0.0;
                double rightShift2 = 0.0;
                // The reference label is skipped for Fondsup and when no module key is set. The
                // font shape takes its position in cotation units, 9.33 plus the right width over
                // 15 and the cotation itself, unlike the polygons, which are passed already
                // scaled.
                if (!this._cotes.isEmpty() && graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Fondsup.MODULE) {
                    g2d.setPaint(Color.BLACK);
                    g2d.fill(new AdaptiveFontShape(Resource.getLabel("cote_reference") + " : " + this._coteRef + " m", 9.33 + rightHorizonThickness / factGraph, this._coteRef, 10.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, graphicalRules, new ZoomBound[] { ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2) }));
                }
                double minimum = 0.0;
                double maximum = 0.0;
                double minimum2 = 0.0;
                double maximum2 = 0.0;
                // Finds the plate's X and Y extents from its corners; they feed only the Tasplaq
                // slope shifts below but are computed for every module. Any exception resets them
                // to 0 and, when the plate mode is usable in Tasplan, takes an X range from the
                // plate's X coordinate across the automatic mesh's total X length.
                try {
                    final Point2D[] plaqueCorners = Tasplaq.MODULE.getPlate().getCorners();
                    // The ±1e100 sentinels are replaced by the first corner; with an empty corner
                    // array they would remain as the extents.
                    double minX = 1.0E100;
                    double maxX = -1.0E100;
                    for (final Point2D corner : plaqueCorners) {
                        if (minX > corner.getX()) {
                            minX = corner.getX();
                        }
                        if (maxX < corner.getX()) {
                            maxX = corner.getX();
                        }
                    }
                    double minY = 1.0E100;
                    double maxY = -1.0E100;
                    for (final Point2D corner : plaqueCorners) {
                        if (minY > corner.getY()) {
                            minY = corner.getY();
                        }
                        if (maxY < corner.getY()) {
                            maxY = corner.getY();
                        }
                    }
                    minimum = minX;
                    maximum = maxX;
                    minimum2 = minY;
                    maximum2 = maxY;
                }
                catch (final Exception e) {
                    minimum2 = 0.0;
                    maximum2 = 0.0;
                    minimum = 0.0;
                    maximum = 0.0;
                    if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
                        // If the mesh cannot be generated the exception is swallowed; minimum may
                        // already hold the plate's X while maximum stays 0.
                        try {
                            minimum = Tasplaq.MODULE.getPlate().getCoordinates().getX();
                            maximum = minimum + ((Tasplaq.Automatic2DMesh)Tasplaq.MODULE.generateAutomaticMesh()).getTotalXLength();
                        }
                        catch (final Exception ignored) {}
                    }
                }
                // One quadrilateral per pair of consecutive boundaries; listeCotes has one more
                // entry than _cotes, so the loop runs once per cotation and reads soilLayers at
                // the same index, which needs at least as many layers as cotations.
                for (int i = 0; i < listeCotes.length - 1; ++i) {
                    final Color couleurSol = this.soilLayers.get(i).getColor();
                    g2d.setPaint(Color.BLACK);
                    // The layer's base colour and two variants from Tools.darkenOrLightenColor,
                    // with factors 0.5 and −0.5, make up the three-stop gradient used below.
                    final Color couleur1 = Tools.darkenOrLightenColor(couleurSol, 0.5f);
                    final Color couleur2 = Tools.darkenOrLightenColor(couleurSol, -0.5f);
                    g2d.setStroke(new AdaptiveStroke(2.0f, graphicalRules));
                    // Shifts are reset on each pass so a slope from the previous layer cannot leak
                    // into a layer whose module or view applies none.
                    leftShift = 0.0;
                    rightShift = 0.0;
                    leftShift2 = 0.0;
                    rightShift2 = 0.0;
                    // For Tasplaq with a plate mode usable in Tasplaq, boundaries are tilted by
                    // layer slopes: the upper edge uses the slope of the layer above, so the first
                    // layer's top stays flat, and the lower edge uses this layer's slope. Each
                    // shift is minus the slope times the plate's extent at that end: X slopes over
                    // the X range in the Y-front view, Y slopes over the Y range in the X-front
                    // view.
                    if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
                        if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE) && graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_Y_FRONT_VIEW) {
                            if (i > 0) {
                                leftShift = -minimum * this.soilLayers.get(i - 1).getXSlope();
                                rightShift = -maximum * this.soilLayers.get(i - 1).getXSlope();
                            }
                            leftShift2 = -minimum * this.soilLayers.get(i).getXSlope();
                            rightShift2 = -maximum * this.soilLayers.get(i).getXSlope();
                        }
                        else if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE) && graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
                            if (i > 0) {
                                leftShift = -minimum2 * this.soilLayers.get(i - 1).getYSlope();
                                rightShift = -maximum2 * this.soilLayers.get(i - 1).getYSlope();
                            }
                            leftShift2 = -minimum2 * this.soilLayers.get(i).getYSlope();
                            rightShift2 = -maximum2 * this.soilLayers.get(i).getYSlope();
                        }
                    }
                    // When the plate mode is usable in Tasplan, X slopes over the X range apply
                    // whatever the view; if both mode tests pass, this block runs second and its
                    // values replace the ones above.
                    if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
                        if (i > 0) {
                            leftShift = -minimum * this.soilLayers.get(i - 1).getXSlope();
                            rightShift = -maximum * this.soilLayers.get(i - 1).getXSlope();
                        }
                        leftShift2 = -minimum * this.soilLayers.get(i).getXSlope();
                        rightShift2 = -maximum * this.soilLayers.get(i).getXSlope();
                    }
                    // Stretches each edge's tilt by 100/75 about its midpoint while keeping the
                    // mean height. Example: left −1 and right −3 have midpoint −2 and become about
                    // −0.667 and −3.333.
                    final double midShift = (leftShift + rightShift) / 2.0;
                    final double midShift2 = (leftShift2 + rightShift2) / 2.0;
                    leftShift = midShift + (leftShift - midShift) * 100.0 / 75.0;
                    rightShift = midShift + (rightShift - midShift) * 100.0 / 75.0;
                    leftShift2 = midShift2 + (leftShift2 - midShift2) * 100.0 / 75.0;
                    rightShift2 = midShift2 + (rightShift2 - midShift2) * 100.0 / 75.0;
                    // Corners go top-left, top-right, bottom-right, bottom-left; each shift is
                    // added to the cotation before scaling and negation.
                    final DoublePolygon p = new DoublePolygon();
                    p.addPoint(130.0 - leftHorizonThickness, -(listeCotes[i] + leftShift) * factGraph);
                    p.addPoint(130.0 + rightHorizonThickness, -(listeCotes[i] + rightShift) * factGraph);
                    p.addPoint(130.0 + rightHorizonThickness, -(listeCotes[i + 1] + rightShift2) * factGraph);
                    p.addPoint(130.0 - leftHorizonThickness, -(listeCotes[i + 1] + leftShift2) * factGraph);
                    g2d.draw(p);
                    // The gradient runs diagonally from the top-left to the bottom-right corner of
                    // the unshifted band, from the 0.5 variant through the base colour to the −0.5
                    // variant; the slope shifts do not move it.
                    g2d.setPaint(new LinearGradientPaint((float)(130.0 - leftHorizonThickness), -(float)(listeCotes[i] * factGraph), (float)(130.0 + rightHorizonThickness), -(float)(listeCotes[i + 1] * factGraph), new float[] { 0.0f, 0.5f, 1.0f }, new Color[] { couleur1, couleurSol, couleur2 }));
                    g2d.fill(p);
                    g2d.setPaint(Color.BLACK);
                    // Each band is labelled with its lower boundary cotation, placed to the right
                    // of the section at that cotation's height.
                    g2d.fill(new AdaptiveFontShape(listeCotes[i + 1] + " m", 9.33 + rightHorizonThickness / factGraph, listeCotes[i + 1], 10.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, graphicalRules, new ZoomBound[] { ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2) }));
                }
                // Drawn with a dashed stroke, pattern 5 on and 5 off. If the initial cotation is
                // above the final one, both side edges are drawn between them and a line at the
                // initial cotation closes the band; otherwise only the line at the initial
                // cotation is drawn. The initial cotation gets its own label only when it differs
                // from the final one.
                if (this.additionalLayerEnabled) {
                    g2d.setPaint(Color.BLACK);
                    g2d.setStroke(new AdaptiveStroke(1.0f, 0, 1, 1.0f, new float[] { 5.0f, 5.0f }, 3.0f, graphicalRules));
                    if (this.additionalLayerInitialCotation > this.additionalLayerFinalCotation) {
                        g2d.draw(new Line2D.Double(130.0 - leftHorizonThickness, -this.additionalLayerFinalCotation * factGraph, 130.0 - leftHorizonThickness, -this.additionalLayerInitialCotation * factGraph));
                        g2d.draw(new Line2D.Double(130.0 + rightHorizonThickness, -this.additionalLayerFinalCotation * factGraph, 130.0 + rightHorizonThickness, -this.additionalLayerInitialCotation * factGraph));
                        g2d.draw(new Line2D.Double(130.0 - leftHorizonThickness, -this.additionalLayerInitialCotation * factGraph, 130.0 + rightHorizonThickness, -this.additionalLayerInitialCotation * factGraph));
                    }
                    else {
                        g2d.draw(new Line2D.Double(130.0 - leftHorizonThickness, -this.additionalLayerInitialCotation * factGraph, 130.0 + rightHorizonThickness, -this.additionalLayerInitialCotation * factGraph));
                    }
                    if (this.additionalLayerInitialCotation != this.additionalLayerFinalCotation) {
                        g2d.fill(new AdaptiveFontShape(Resource.getLabel("sommet_sol_fondsup") + " : " + this.additionalLayerInitialCotation + " m", 9.33 + rightHorizonThickness / factGraph, this.additionalLayerInitialCotation, 10.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, graphicalRules, new ZoomBound[] { ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2) }));
                    }
                    g2d.fill(new AdaptiveFontShape(Resource.getLabel("sommet_final_sol_fondsup") + " : " + this.additionalLayerFinalCotation + " m", 9.33 + rightHorizonThickness / factGraph, this.additionalLayerFinalCotation, 10.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d, graphicalRules, new ZoomBound[] { ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2) }));
                }
            }
            else if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasseldo.MODULE) {
                // For non-front 2D views with Tasseldo active, draws a translucent square of
                // ground around the calculation points and loads; other modules draw nothing in
                // such views. The box starts from ±1e6 sentinels; if none moved, nothing was found
                // and a ±1 box is used, otherwise 2 is added on each side.
                double xMin = 1.0E6;
                double xMax = -1.0E6;
                double yMin = 1.0E6;
                double yMax = -1.0E6;
                for (int i = 0; i < Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount(); ++i) {
                    final CalculationPoint calculationPoint = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(i);
                    if (calculationPoint.getCoordinates().getX() < xMin) {
                        xMin = calculationPoint.getCoordinates().getX();
                    }
                    if (calculationPoint.getCoordinates().getX() > xMax) {
                        xMax = calculationPoint.getCoordinates().getX();
                    }
                    if (calculationPoint.getCoordinates().getY() < yMin) {
                        yMin = calculationPoint.getCoordinates().getY();
                    }
                    if (calculationPoint.getCoordinates().getY() > yMax) {
                        yMax = calculationPoint.getCoordinates().getY();
                    }
                }
                // Each load contributes its first four corners, so getCorners has to return at
                // least four points.
                for (int i = 0; i < Tasseldo.MODULE.getLoadsGroup().getLoadsCount(); ++i) {
                    final Point2D[] corners = Tasseldo.MODULE.getLoad(i).getCorners();
                    final Point2D corner1 = corners[0];
                    final Point2D corner2 = corners[1];
                    final Point2D corner3 = corners[2];
                    final Point2D corner4 = corners[3];
                    if (corner1.getX() < xMin) {
                        xMin = corner1.getX();
                    }
                    if (corner1.getX() > xMax) {
                        xMax = corner1.getX();
                    }
                    if (corner1.getY() < yMin) {
                        yMin = corner1.getY();
                    }
                    if (corner1.getY() > yMax) {
                        yMax = corner1.getY();
                    }
                    if (corner2.getX() < xMin) {
                        xMin = corner2.getX();
                    }
                    if (corner2.getX() > xMax) {
                        xMax = corner2.getX();
                    }
                    if (corner2.getY() < yMin) {
                        yMin = corner2.getY();
                    }
                    if (corner2.getY() > yMax) {
                        yMax = corner2.getY();
                    }
                    if (corner3.getX() < xMin) {
                        xMin = corner3.getX();
                    }
                    if (corner3.getX() > xMax) {
                        xMax = corner3.getX();
                    }
                    if (corner3.getY() < yMin) {
                        yMin = corner3.getY();
                    }
                    if (corner3.getY() > yMax) {
                        yMax = corner3.getY();
                    }
                    if (corner4.getX() < xMin) {
                        xMin = corner4.getX();
                    }
                    if (corner4.getX() > xMax) {
                        xMax = corner4.getX();
                    }
                    if (corner4.getY() < yMin) {
                        yMin = corner4.getY();
                    }
                    if (corner4.getY() > yMax) {
                        yMax = corner4.getY();
                    }
                }
                if (xMin == 1.0E6 && xMax == -1.0E6 && yMin == 1.0E6 && yMax == -1.0E6) {
                    xMin = -1.0;
                    xMax = 1.0;
                    yMin = -1.0;
                    yMax = 1.0;
                }
                else {
                    xMin -= 2.0;
                    xMax += 2.0;
                    yMin -= 2.0;
                    yMax += 2.0;
                }
                // Makes the box symmetric about the origin using the larger half-extent, then
                // doubles it. Example: x from −3 to 5 becomes −5 to 5, then −10 to 10.
                if (xMax > -xMin) {
                    xMin = -xMax;
                }
                else {
                    xMax = -xMin;
                }
                if (yMax > -yMin) {
                    yMin = -yMax;
                }
                else {
                    yMax = -yMin;
                }
                xMin *= 2.0;
                xMax *= 2.0;
                yMin *= 2.0;
                yMax *= 2.0;
                // Widens the box to at least 1.5 times the height of the Tasseldo terrain's
                // column, its first minus its last boundary: boundaries 0 to −20 give 30, so a ±10
                // box becomes ±15. Any exception while reading the terrain leaves the depth at 0,
                // which never widens the box.
                double depth = 0.0;
                try {
                    final double[] cotations = Tasseldo.MODULE.getTerrain().getCotationList();
                    depth = 1.5 * (cotations[0] - cotations[cotations.length - 1]);
                }
                catch (final Exception e) {
                    depth = 0.0;
                }
                if (xMax * 2.0 < depth) {
                    xMax = depth / 2.0;
                    xMin = -depth / 2.0;
                }
                if (yMax * 2.0 < depth) {
                    yMax = depth / 2.0;
                    yMin = -depth / 2.0;
                }
                // Scaled at the same 15 drawing units per unit as the front view with y negated,
                // filled in black at alpha 35 of 255 and outlined in gray.
                final double fact = 15.0;
                final DoublePolygon polygon = new DoublePolygon(new Point2D[] { new Point2D.Double(xMin * fact, -yMin * fact), new Point2D.Double(xMin * fact, -yMax * fact), new Point2D.Double(xMax * fact, -yMax * fact), new Point2D.Double(xMax * fact, -yMin * fact) });
                g2d.setColor(new Color(0, 0, 0, 35));
                g2d.fill(polygon);
                g2d.setStroke(new AdaptiveStroke(2.4f, graphicalRules));
                g2d.setColor(Color.GRAY);
                g2d.draw(polygon);
            }
        }
        else {
            // Every graphics type other than two-dimensional is handled as 3D.
            this.paint3D(object3D, graphicalRules);
        }
    }

    /**
     * Builds jPCT meshes for Groupie and Tasneg and draws nothing for other modules or when
     * object3D is null. Each footing or layer is a box of 10 triangles, matching the 10-triangle
     * capacity passed to its Object3D constructor, and is linked to a shared empty all object with
     * addChild. Only all goes into the container, carrying this terrain as its user object;
     * heights are passed negated.
     */
    private void paint3D(final Object3DContainer object3D, final GraphicalRules graphicalRules) {
        if (object3D == null) {
            return;
        }
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Groupie.MODULE) {
            // Two plan boxes are gathered over the piles: box 1 covers the pile heads and sizes
            // the footing, box 2 also covers the displaced pile toes in plus mode and sizes the
            // soil layers. Plan axes are swapped, so the mesh x range comes from pile Y
            // coordinates and its z range from pile X coordinates.
            double xMin1 = 1.0E6;
            double xMax1 = -1.0E6;
            double yMin1 = 1.0E6;
            double yMax1 = -1.0E6;
            double xMin2 = 1.0E6;
            double xMax2 = -1.0E6;
            double yMin2 = 1.0E6;
            double yMax2 = -1.0E6;
            for (int i = 0; i < Groupie.MODULE.getPileCount(); ++i) {
                final Pile pile = Groupie.MODULE.getPile(i);
                // In plus advanced mode with a family data panel open, piles of other families are
                // skipped so both boxes fit the family being edited.
                if (Groupie.MODULE.isPlusMode() && Groupie.MODULE.isAdvancedMode() && graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) && graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel && pile.getNewFamily() != ((GroupiePlusAdvancedFamilyDataPanel)graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).getFamily()) {
                    continue;
                }
                if (pile.getCoordinates().getY() - pile.getDiameter() / 2.0 < xMin1) {
                    xMin1 = pile.getCoordinates().getY() - pile.getDiameter() / 2.0;
                }
                if (pile.getCoordinates().getY() + pile.getDiameter() / 2.0 > xMax1) {
                    xMax1 = pile.getCoordinates().getY() + pile.getDiameter() / 2.0;
                }
                if (pile.getCoordinates().getX() - pile.getDiameter() / 2.0 < yMin1) {
                    yMin1 = pile.getCoordinates().getX() - pile.getDiameter() / 2.0;
                }
                if (pile.getCoordinates().getX() + pile.getDiameter() / 2.0 > yMax1) {
                    yMax1 = pile.getCoordinates().getX() + pile.getDiameter() / 2.0;
                }
                if (pile.getCoordinates().getY() - pile.getDiameter() / 2.0 < xMin2) {
                    xMin2 = pile.getCoordinates().getY() - pile.getDiameter() / 2.0;
                }
                if (pile.getCoordinates().getY() + pile.getDiameter() / 2.0 > xMax2) {
                    xMax2 = pile.getCoordinates().getY() + pile.getDiameter() / 2.0;
                }
                if (pile.getCoordinates().getX() - pile.getDiameter() / 2.0 < yMin2) {
                    yMin2 = pile.getCoordinates().getX() - pile.getDiameter() / 2.0;
                }
                if (pile.getCoordinates().getX() + pile.getDiameter() / 2.0 > yMax2) {
                    yMax2 = pile.getCoordinates().getX() + pile.getDiameter() / 2.0;
                }
                // The toe offset needs a depth and two angles. In plain plus mode they come from
                // the pile. In advanced mode they come from its family, with a depth of 20 when
                // the pile has no family or the family terrain has no layers, and otherwise Zp
                // minus the family terrain's last cotation.
                if (Groupie.MODULE.isPlusMode()) {
                    double depth = 0.0;
                    double alphaPile = 0.0;
                    double betaPile = 0.0;
                    if (!Groupie.MODULE.isAdvancedMode()) {
                        depth = pile.getZHeight();
                        alphaPile = pile.getAlpha();
                        betaPile = pile.getBeta();
                    }
                    else if (pile.getNewFamily() == null) {
                        depth = 20.0;
                        betaPile = (alphaPile = 0.0);
                    }
                    else {
                        if (pile.getNewFamily().getTerrain().isEmpty()) {
                            depth = 20.0;
                        }
                        else {
                            depth = pile.getNewFamily().getZp() - pile.getNewFamily().getTerrain().getCotationAt(pile.getNewFamily().getTerrain().getSoilLayerCount() - 1);
                        }
                        alphaPile = pile.getNewFamily().getAlpha();
                        betaPile = pile.getNewFamily().getBeta();
                    }
                    // The toe moves horizontally by depth × tan(alpha) in advanced mode and depth
                    // × sin(alpha) otherwise, split by sin(beta) onto the first axis and cos(beta)
                    // onto the second. Example: depth 10, alpha 10°, beta 90° moves the first axis
                    // by about 1.763 with tan or 1.736 with sin and the second by nearly 0. Both
                    // edges move by the same offset, so only one of each pair can extend the box.
                    if (Groupie.MODULE.isAdvancedMode()) {
                        if (pile.getCoordinates().getY() - pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0) < xMin2) {
                            xMin2 = pile.getCoordinates().getY() - pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0);
                        }
                        if (pile.getCoordinates().getY() + pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0) > xMax2) {
                            xMax2 = pile.getCoordinates().getY() + pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0);
                        }
                        if (pile.getCoordinates().getX() - pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0) < yMin2) {
                            yMin2 = pile.getCoordinates().getX() - pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0);
                        }
                        if (pile.getCoordinates().getX() + pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0) > yMax2) {
                            yMax2 = pile.getCoordinates().getX() + pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.tan(alphaPile * 3.141592653589793 / 180.0);
                        }
                    }
                    else {
                        if (pile.getCoordinates().getY() - pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0) < xMin2) {
                            xMin2 = pile.getCoordinates().getY() - pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0);
                        }
                        if (pile.getCoordinates().getY() + pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0) > xMax2) {
                            xMax2 = pile.getCoordinates().getY() + pile.getDiameter() / 2.0 + depth * Math.sin(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0);
                        }
                        if (pile.getCoordinates().getX() - pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0) < yMin2) {
                            yMin2 = pile.getCoordinates().getX() - pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0);
                        }
                        if (pile.getCoordinates().getX() + pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0) > yMax2) {
                            yMax2 = pile.getCoordinates().getX() + pile.getDiameter() / 2.0 + depth * Math.cos(betaPile * 3.141592653589793 / 180.0) * Math.sin(alphaPile * 3.141592653589793 / 180.0);
                        }
                    }
                }
            }
            // No measured pile gives a ±1 box; otherwise every bound is multiplied by 1.1, which
            // scales about the origin rather than padding, so a range of 2 to 4 becomes 2.2 to
            // 4.4.
            if (xMin1 == 1.0E6 && xMax1 == -1.0E6 && yMin1 == 1.0E6 && yMax1 == -1.0E6) {
                xMin1 = -1.0;
                xMax1 = 1.0;
                yMin1 = -1.0;
                yMax1 = 1.0;
            }
            else {
                xMin1 *= 1.1;
                xMax1 *= 1.1;
                yMin1 *= 1.1;
                yMax1 *= 1.1;
            }
            if (xMin2 == 1.0E6 && xMax2 == -1.0E6 && yMin2 == 1.0E6 && yMax2 == -1.0E6) {
                xMin2 = -1.0;
                xMax2 = 1.0;
                yMin2 = -1.0;
                yMax2 = 1.0;
            }
            else {
                xMin2 *= 1.1;
                xMax2 *= 1.1;
                yMin2 *= 1.1;
                yMax2 *= 1.1;
            }
            // Only box 1, used for the footing, is made symmetric about the origin; box 2 keeps
            // its off-centre extent.
            if (xMax1 > -xMin1) {
                xMin1 = -xMax1;
            }
            else {
                xMax1 = -xMin1;
            }
            if (yMax1 > -yMin1) {
                yMin1 = -yMax1;
            }
            else {
                yMax1 = -yMin1;
            }
            // all holds no triangles and only groups the meshes; sock is the footing mesh.
            final Object3D all = new Object3D(0);
            final Object3D sock = new Object3D(10);
            // Plus mode uses the footing thickness; otherwise the height is one twelfth of the
            // smaller plan side, so a box of ±6 by ±3 gives min(12, 6) / 12 = 0.5.
            double height = 0.0;
            if (Groupie.MODULE.isPlusMode()) {
                height = Groupie.MODULE.getFootingThickness();
            }
            else {
                height = Math.min(xMax1 - xMin1, yMax1 - yMin1) / 12.0;
            }
            // With an advanced family panel open, the footing's ground-side face is placed at that
            // family's Zp measured from the Groupie terrain's reference cotation; otherwise it
            // sits at 0.
            double biasedGroundLevel = 0.0;
            if (Groupie.MODULE.isPlusMode() && Groupie.MODULE.isAdvancedMode() && graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) && graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                biasedGroundLevel = ((GroupiePlusAdvancedFamilyDataPanel)graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).getFamily().getZp() - Groupie.MODULE.getTerrain().getReferenceCotation();
            }
            // Ten triangles: two for each vertical wall at yMin1, xMax1, yMax1 and xMin1, then two
            // for the face at the ground level; the face at −height gets none.
            sock.addTriangle(new SimpleVector(xMin1, -height, yMin1), new SimpleVector(xMax1, -height, yMin1), new SimpleVector(xMax1, -biasedGroundLevel, yMin1));
            sock.addTriangle(new SimpleVector(xMin1, -height, yMin1), new SimpleVector(xMax1, -biasedGroundLevel, yMin1), new SimpleVector(xMin1, -biasedGroundLevel, yMin1));
            sock.addTriangle(new SimpleVector(xMax1, -height, yMin1), new SimpleVector(xMax1, -height, yMax1), new SimpleVector(xMax1, -biasedGroundLevel, yMin1));
            sock.addTriangle(new SimpleVector(xMax1, -height, yMax1), new SimpleVector(xMax1, -biasedGroundLevel, yMin1), new SimpleVector(xMax1, -biasedGroundLevel, yMax1));
            sock.addTriangle(new SimpleVector(xMin1, -height, yMax1), new SimpleVector(xMax1, -height, yMax1), new SimpleVector(xMin1, -biasedGroundLevel, yMax1));
            sock.addTriangle(new SimpleVector(xMax1, -height, yMax1), new SimpleVector(xMin1, -biasedGroundLevel, yMax1), new SimpleVector(xMax1, -biasedGroundLevel, yMax1));
            sock.addTriangle(new SimpleVector(xMin1, -height, yMin1), new SimpleVector(xMin1, -height, yMax1), new SimpleVector(xMin1, -biasedGroundLevel, yMax1));
            sock.addTriangle(new SimpleVector(xMin1, -height, yMin1), new SimpleVector(xMin1, -biasedGroundLevel, yMax1), new SimpleVector(xMin1, -biasedGroundLevel, yMin1));
            sock.addTriangle(new SimpleVector(xMin1, -biasedGroundLevel, yMin1), new SimpleVector(xMax1, -biasedGroundLevel, yMin1), new SimpleVector(xMin1, -biasedGroundLevel, yMax1));
            sock.addTriangle(new SimpleVector(xMax1, -biasedGroundLevel, yMin1), new SimpleVector(xMin1, -biasedGroundLevel, yMax1), new SimpleVector(xMax1, -biasedGroundLevel, yMax1));
            // White colour, no specular lighting, culling off so both sides of each triangle
            // render, and transparency level 1, whereas the soil layers use 0.
            sock.setAdditionalColor(Color.WHITE);
            sock.setSpecularLighting(false);
            sock.setDepthBufferWrites(true);
            sock.setCulling(false);
            sock.setTransparency(1);
            sock.addChild(all);
            if (Groupie.MODULE.isPlusMode() && Groupie.MODULE.isAdvancedMode() && graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) && graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                final Groupie.Family family = ((GroupiePlusAdvancedFamilyDataPanel)graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL)).getFamily();
                // Each family layer is a flat box over box 2, from the previous boundary, the
                // family's Zp for the first layer, down to its own cotation, both measured from
                // this terrain's reference, not the family terrain's. Its colour is the family
                // layer's.
                for (int i = 0; i < family.getTerrain().getSoilLayerCount(); ++i) {
                    final double cotation = family.getTerrain().getCotationAt(i) - this._coteRef;
                    double previousCotation = 0.0;
                    if (i == 0) {
                        previousCotation = family.getZp() - this._coteRef;
                    }
                    else {
                        previousCotation = family.getTerrain().getCotationAt(i - 1) - this._coteRef;
                    }
                    final Object3D layer = new Object3D(10);
                    // Only the face at the layer's own cotation and the four walls are built; the
                    // face at the previous cotation coincides with the lower face of the layer
                    // above, except for the first layer.
                    layer.addTriangle(new SimpleVector(xMin2, -cotation, yMin2), new SimpleVector(xMax2, -cotation, yMin2), new SimpleVector(xMin2, -cotation, yMax2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation, yMin2), new SimpleVector(xMin2, -cotation, yMax2), new SimpleVector(xMax2, -cotation, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation, yMin2), new SimpleVector(xMax2, -cotation, yMin2), new SimpleVector(xMax2, -previousCotation, yMin2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation, yMin2), new SimpleVector(xMax2, -previousCotation, yMin2), new SimpleVector(xMin2, -previousCotation, yMin2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation, yMin2), new SimpleVector(xMax2, -cotation, yMax2), new SimpleVector(xMax2, -previousCotation, yMin2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation, yMax2), new SimpleVector(xMax2, -previousCotation, yMin2), new SimpleVector(xMax2, -previousCotation, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation, yMax2), new SimpleVector(xMax2, -cotation, yMax2), new SimpleVector(xMin2, -previousCotation, yMax2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation, yMax2), new SimpleVector(xMin2, -previousCotation, yMax2), new SimpleVector(xMax2, -previousCotation, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation, yMin2), new SimpleVector(xMin2, -cotation, yMax2), new SimpleVector(xMin2, -previousCotation, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation, yMin2), new SimpleVector(xMin2, -previousCotation, yMax2), new SimpleVector(xMin2, -previousCotation, yMin2));
                    layer.setAdditionalColor(family.getTerrain().getSoilLayerAt(i).getColor());
                    layer.setSpecularLighting(false);
                    layer.setCulling(false);
                    layer.setTransparency(0);
                    layer.addChild(all);
                }
            }
            if (Groupie.MODULE.isPlusMode() && !Groupie.MODULE.isAdvancedMode() && graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) && graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusSoilDataPanel) {
                // Plain plus mode with the soil panel draws this terrain's layers as tilted slabs.
                // previousY1 to previousY4 carry the previous slab's corner offsets so each top
                // meets the bottom above; they start at 0, so the first slab's top is flat at the
                // reference level.
                double previousY1 = 0.0;
                double previousY2 = 0.0;
                double previousY3 = 0.0;
                double previousY4 = 0.0;
                for (int i = 0; i < this.soilLayers.size(); ++i) {
                    // _cotes is read directly here, so this branch needs a cotation for every
                    // layer.
                    final double cotation = this._cotes.get(i) - this._coteRef;
                    double previousCotation = 0.0;
                    if (i == 0) {
                        previousCotation = 0.0;
                    }
                    else {
                        previousCotation = this._cotes.get(i - 1) - this._coteRef;
                    }
                    double angy = 0.0;
                    // With modified advanced parameters and azimuth in use, the tilts come from
                    // dip and azimuth: angy = dip × cos(azimuth) and angx = −dip × sin(azimuth).
                    // Example: dip 10°, azimuth 90° gives angy ≈ 0 and angx = −10. Otherwise the
                    // layer's stored angles are used.
                    if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth()) {
                        angy = this.soilLayers.get(i).getDip() * Math.cos(this.soilLayers.get(i).getAzimuth() * 3.141592653589793 / 180.0);
                    }
                    else {
                        angy = this.soilLayers.get(i).getAngy();
                    }
                    double angx = 0.0;
                    if (Groupie.MODULE.isAdvancedParametersModified() && Groupie.MODULE.isUseAzimuth()) {
                        angx = -this.soilLayers.get(i).getDip() * Math.sin(this.soilLayers.get(i).getAzimuth() * 3.141592653589793 / 180.0);
                    }
                    else {
                        angx = this.soilLayers.get(i).getAngx();
                    }
                    // Vertical offsets at the four corners of box 2, each tan(angx) times the x
                    // bound plus tan(−angy) times the z bound: y1 at (xMax2, yMin2), y2 at (xMin2,
                    // yMin2), y3 at (xMin2, yMax2), y4 at (xMax2, yMax2). Example: angx 45°, angy
                    // 0 and xMax2 2 give y1 = 2.
                    final double y1 = Math.tan(angx * 3.141592653589793 / 180.0) * xMax2 + Math.tan(-angy * 3.141592653589793 / 180.0) * yMin2;
                    final double y2 = Math.tan(angx * 3.141592653589793 / 180.0) * xMin2 + Math.tan(-angy * 3.141592653589793 / 180.0) * yMin2;
                    final double y3 = Math.tan(angx * 3.141592653589793 / 180.0) * xMin2 + Math.tan(-angy * 3.141592653589793 / 180.0) * yMax2;
                    final double y4 = Math.tan(angx * 3.141592653589793 / 180.0) * xMax2 + Math.tan(-angy * 3.141592653589793 / 180.0) * yMax2;
                    final Object3D layer = new Object3D(10);
                    layer.addTriangle(new SimpleVector(xMin2, -cotation + y2, yMin2), new SimpleVector(xMax2, -cotation + y1, yMin2), new SimpleVector(xMin2, -cotation + y3, yMax2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation + y1, yMin2), new SimpleVector(xMin2, -cotation + y3, yMax2), new SimpleVector(xMax2, -cotation + y4, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation + y2, yMin2), new SimpleVector(xMax2, -cotation + y1, yMin2), new SimpleVector(xMax2, -previousCotation + previousY1, yMin2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation + y2, yMin2), new SimpleVector(xMax2, -previousCotation + previousY1, yMin2), new SimpleVector(xMin2, -previousCotation + previousY2, yMin2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation + y1, yMin2), new SimpleVector(xMax2, -cotation + y4, yMax2), new SimpleVector(xMax2, -previousCotation + previousY1, yMin2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation + y4, yMax2), new SimpleVector(xMax2, -previousCotation + previousY1, yMin2), new SimpleVector(xMax2, -previousCotation + previousY4, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation + y3, yMax2), new SimpleVector(xMax2, -cotation + y4, yMax2), new SimpleVector(xMin2, -previousCotation + previousY3, yMax2));
                    layer.addTriangle(new SimpleVector(xMax2, -cotation + y4, yMax2), new SimpleVector(xMin2, -previousCotation + previousY3, yMax2), new SimpleVector(xMax2, -previousCotation + previousY4, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation + y2, yMin2), new SimpleVector(xMin2, -cotation + y3, yMax2), new SimpleVector(xMin2, -previousCotation + previousY3, yMax2));
                    layer.addTriangle(new SimpleVector(xMin2, -cotation + y2, yMin2), new SimpleVector(xMin2, -previousCotation + previousY3, yMax2), new SimpleVector(xMin2, -previousCotation + previousY2, yMin2));
                    layer.setAdditionalColor(this.soilLayers.get(i).getColor());
                    layer.setSpecularLighting(false);
                    layer.setCulling(false);
                    layer.setTransparency(0);
                    layer.addChild(all);
                    // Saved so the next slab's upper corners reuse this slab's lower corners.
                    previousY1 = y1;
                    previousY2 = y2;
                    previousY3 = y3;
                    previousY4 = y4;
                }
            }
            // The user object lets code holding the 3D object get back to this terrain.
            all.setUserObject(this);
            object3D.addObject3D(all);
        }
        else if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasneg.MODULE) {
            // For Tasneg the plan box is fitted around the pile points, each widened by half the
            // largest hole diameter among the Tasneg terrain's layers; no points give ±1,
            // otherwise 2 is added on each side.
            double xMin = 1.0E6;
            double xMax = -1.0E6;
            double yMin = 1.0E6;
            double yMax = -1.0E6;
            double maximumHoleDiameterAllLayers = 0.0;
            for (int i = 0; i < Tasneg.MODULE.getTerrain().getSoilLayerCount(); ++i) {
                if (Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter() > maximumHoleDiameterAllLayers) {
                    maximumHoleDiameterAllLayers = Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
            }
            for (final Point2D pilePos : Tasneg.MODULE.getPilesPoints()) {
                if (pilePos.getX() - maximumHoleDiameterAllLayers / 2.0 < xMin) {
                    xMin = pilePos.getX() - maximumHoleDiameterAllLayers / 2.0;
                }
                if (pilePos.getX() + maximumHoleDiameterAllLayers / 2.0 > xMax) {
                    xMax = pilePos.getX() + maximumHoleDiameterAllLayers / 2.0;
                }
                if (pilePos.getY() - maximumHoleDiameterAllLayers / 2.0 < yMin) {
                    yMin = pilePos.getY() - maximumHoleDiameterAllLayers / 2.0;
                }
                if (pilePos.getY() + maximumHoleDiameterAllLayers / 2.0 > yMax) {
                    yMax = pilePos.getY() + maximumHoleDiameterAllLayers / 2.0;
                }
            }
            if (xMin == 1.0E6 && xMax == -1.0E6 && yMin == 1.0E6 && yMax == -1.0E6) {
                xMin = -1.0;
                xMax = 1.0;
                yMin = -1.0;
                yMax = 1.0;
            }
            else {
                xMin -= 2.0;
                xMax += 2.0;
                yMin -= 2.0;
                yMax += 2.0;
            }
            final Object3D all = new Object3D(0);
            // Swaps the x and z ranges so the plan axes match the Groupie branch, whose mesh x
            // comes from plan Y.
            double swap = xMin;
            xMin = yMin;
            yMin = swap;
            swap = xMax;
            xMax = yMax;
            yMax = swap;
            // Flat boxes for this terrain's layers, from the previous cotation, the reference
            // level for the first, down to each layer's own, both relative to _coteRef.
            // getCotationAt is used, so with no stored cotations every boundary equals the
            // reference and each box has zero height.
            for (int i = 0; i < this.soilLayers.size(); ++i) {
                final double cotation = this.getCotationAt(i) - this._coteRef;
                double previousCotation = 0.0;
                if (i == 0) {
                    previousCotation = 0.0;
                }
                else {
                    previousCotation = this.getCotationAt(i - 1) - this._coteRef;
                }
                final Object3D layer = new Object3D(10);
                layer.addTriangle(new SimpleVector(xMin, -cotation, yMin), new SimpleVector(xMax, -cotation, yMin), new SimpleVector(xMin, -cotation, yMax));
                layer.addTriangle(new SimpleVector(xMax, -cotation, yMin), new SimpleVector(xMin, -cotation, yMax), new SimpleVector(xMax, -cotation, yMax));
                layer.addTriangle(new SimpleVector(xMin, -cotation, yMin), new SimpleVector(xMax, -cotation, yMin), new SimpleVector(xMax, -previousCotation, yMin));
                layer.addTriangle(new SimpleVector(xMin, -cotation, yMin), new SimpleVector(xMax, -previousCotation, yMin), new SimpleVector(xMin, -previousCotation, yMin));
                layer.addTriangle(new SimpleVector(xMax, -cotation, yMin), new SimpleVector(xMax, -cotation, yMax), new SimpleVector(xMax, -previousCotation, yMin));
                layer.addTriangle(new SimpleVector(xMax, -cotation, yMax), new SimpleVector(xMax, -previousCotation, yMin), new SimpleVector(xMax, -previousCotation, yMax));
                layer.addTriangle(new SimpleVector(xMin, -cotation, yMax), new SimpleVector(xMax, -cotation, yMax), new SimpleVector(xMin, -previousCotation, yMax));
                layer.addTriangle(new SimpleVector(xMax, -cotation, yMax), new SimpleVector(xMin, -previousCotation, yMax), new SimpleVector(xMax, -previousCotation, yMax));
                layer.addTriangle(new SimpleVector(xMin, -cotation, yMin), new SimpleVector(xMin, -cotation, yMax), new SimpleVector(xMin, -previousCotation, yMax));
                layer.addTriangle(new SimpleVector(xMin, -cotation, yMin), new SimpleVector(xMin, -previousCotation, yMax), new SimpleVector(xMin, -previousCotation, yMin));
                layer.setAdditionalColor(this.soilLayers.get(i).getColor());
                layer.setSpecularLighting(false);
                layer.setCulling(false);
                layer.setTransparency(0);
                layer.addChild(all);
            }
            all.setUserObject(this);
            object3D.addObject3D(all);
        }
    }

    /**
     * Colours in layer order, one per layer, read from the layers as they are at call time.
     */
    public Color[] getColors() {
        final Color[] tab = new Color[this.soilLayers.size()];
        for (int i = 0; i < this.soilLayers.size(); ++i) {
            tab[i] = this.soilLayers.get(i).getColor();
        }
        return tab;
    }

    /**
     * A cotation exactly on a boundary resolves to the layer above it; see the two-argument
     * overload.
     */
    public SoilLayer getSoilLayerAtCotation(final double cote) {
        return this.getSoilLayerAtCotation(cote, false);
    }

    /**
     * Returns null above the top or below the bottom boundary; otherwise the layer just above the
     * first boundary that the cotation reaches. With boundaries 10, 5, 3, 1: 5 gives layer 0, but
     * topOfHorizon makes the test strict and 5 then gives layer 1; 1 gives layer 2 by default and
     * null with topOfHorizon, since no boundary lies strictly below it.
     */
    public SoilLayer getSoilLayerAtCotation(final double cote, final boolean topOfHorizon) {
        final double[] cotes = this.getCotationList();
        if (cote > cotes[0] || cote < cotes[cotes.length - 1]) {
            return null;
        }
        for (int i = 1; i < cotes.length; ++i) {
            if ((!topOfHorizon && cote >= cotes[i]) || (topOfHorizon && cote > cotes[i])) {
                return this.soilLayers.get(i - 1);
            }
        }
        return null;
    }

    /**
     * Follows ArrayList.indexOf, so −1 when the layer is absent and the first equal match
     * otherwise.
     */
    public int getIndexOf(final SoilLayer sol) {
        return this.soilLayers.indexOf(sol);
    }

    @Override
    public String toString() {
        // Builds the hash code, '=', then each layer followed by '/', and drops the final
        // character. Layers A and B give e.g. 123=A/B; with no layers the '=' is dropped and only
        // the hash code remains.
        String string = "" + this.hashCode() + "=";
        for (int i = 0; i < this.soilLayers.size(); ++i) {
            string = string + this.soilLayers.get(i) + "/";
        }
        return string.substring(0, string.length() - 1);
    }

    @Override
    public LabelModel getLabelModelForShowList() {
        return new RentatixObjectLabelModelBridge();
    }

    @Override
    public Image getKeyPicture(final GraphicalRules graphicalRules) {
        // Draws one band per layer, 7.1 units tall from y = 1.5, filled 30 wide with a horizontal
        // gradient from x = 3 to 32 built from the same colour variants as the front view. The
        // black outlines come in a second pass so no fill covers them, and each is 50 wide, wider
        // than its fill.
        return new EasyKeyPicture(graphicalRules) {
            @Override
            protected void drawKeyPicture(final Graphics2D g2, final GraphicalRules graphicalRules) {
                for (int i = 0; i < Terrain.this.getSoilLayerCount(); ++i) {
                    final SoilLayer sol = Terrain.this.getSoilLayerAt(i);
                    final Color color1 = Tools.darkenOrLightenColor(sol.getColor(), 0.5f);
                    final Color color2 = Tools.darkenOrLightenColor(sol.getColor(), -0.5f);
                    g2.setPaint(new LinearGradientPaint(new Point2D.Double(3.0, 0.0), new Point2D.Double(32.0, 0.0), new float[] { 0.0f, 0.5f, 1.0f }, new Color[] { color1, sol.getColor(), color2 }));
                    g2.fill(new Rectangle2D.Double(3.0, 1.5 + i * 7.1, 30.0, 7.1));
                }
                g2.setColor(Color.BLACK);
                for (int i = 0; i < Terrain.this.getSoilLayerCount(); ++i) {
                    g2.draw(new Rectangle2D.Double(3.0, 1.5 + i * 7.1, 50.0, 7.1));
                }
            }
        };
    }

    /**
     * Starts from the element built by getXMLForm2, then adds the reference, additional-layer
     * fields, title and coefficients as attributes, and the cotations, layers, soil type and class
     * as children. Cotations and layers are written as separate runs in list order and
     * TerrainImporter pairs them again only by position, so the two lists need to be aligned when
     * saving.
     */
    public SmartElement getXMLForm(final String tag) {
        final SmartElement xmlForm = this.getXMLForm2(tag);
        xmlForm.setAttribute2("coteRef", this._coteRef);
        for (final double cote : this._cotes) {
            xmlForm.addContent2(new SmartElement("cote").setAttribute2("value", cote));
        }
        for (final SoilLayer sol : this.soilLayers) {
            xmlForm.addContent2(sol, "sol");
        }
        xmlForm.setAttribute2("additionalLayerEnabled", this.additionalLayerEnabled);
        xmlForm.setAttribute2("additionalLayerInitialCotation", this.additionalLayerInitialCotation);
        xmlForm.setAttribute2("additionalLayerFinalCotation", this.additionalLayerFinalCotation);
        xmlForm.setAttribute2("additionalLayerVolumicWeight", this.additionalLayerVolumicWeight);
        xmlForm.addContent2(this.soilType, "soilType");
        xmlForm.addContent2(this.soilClass, "soilClass");
        xmlForm.setAttribute2("title", this.title);
        xmlForm.setAttribute2("kx", this.kx);
        xmlForm.setAttribute2("ky", this.ky);
        xmlForm.setAttribute2("cx", this.cx);
        xmlForm.setAttribute2("cy", this.cy);
        return xmlForm;
    }

    /**
     * Rebuilds a terrain by assigning fields directly, bypassing the setters and so never calling
     * setAsModified. Missing attributes fall back to the constructor's defaults, and tiltable is
     * not restored.
     */
    public static class TerrainImporter implements XMLExportable2.XMLImporter2<Terrain>
    {
        @Override
        public Terrain readObjectFrom(final SmartElement element, final ReferencesPackager packager) throws ReferenceNotFoundException, Exception {
            final Terrain terrain = new Terrain();
            // Registered under the key terrain before any layer is read, so each SoilLayer reader
            // runs with the terrain already in the packager.
            packager.addReference("terrain", terrain);
            // Accepts either a coteRef child with a val attribute or the coteRef attribute that
            // getXMLForm writes; when both exist the child is used.
            if (element.childExists2("coteRef")) {
                terrain._coteRef = element.getChild2("coteRef").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val");
            }
            else {
                terrain._coteRef = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "coteRef");
            }
            for (final SmartElement coteElement : element.getChildren2("cote")) {
                terrain._cotes.add(coteElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "value"));
            }
            final SmartElement[] sols = element.getChildren2("sol");
            for (int indice = 0; indice < sols.length; ++indice) {
                // The current index is registered under soilLayerIndex just before each layer is
                // read, so a layer's reader can find its own position.
                packager.addReference("soilLayerIndex", new Integer(indice));
                terrain.soilLayers.add(XMLUtils.readObjectFrom(SoilLayer.class, sols[indice], packager));
            }
            // Optional valeur children set per-layer subdivision counts, inertia products and an
            // origin code, applied by position to at most as many layers as were read; extra
            // entries are ignored, and an unmatched origin code gets EXISTING_LAYER.
            if (element.childExists2("valeur")) {
                final SmartElement[] valeurs = element.getChildren2("valeur");
                for (int j = 0; j < valeurs.length && j < terrain.soilLayers.size(); ++j) {
                    terrain.soilLayers.get(j).setSubdivisionsCount((int)valeurs[j].getAttributeValue2(XMLExportablePrototype2.INTEGER, "nbSubdivisions"));
                    terrain.soilLayers.get(j).setInertiaProduct((double)valeurs[j].getAttributeValue2(XMLExportablePrototype2.DOUBLE, "produitInertie"));
                    terrain.soilLayers.get(j).setLayerOrigin((SoilLayer.LayerOrigin)Tools.findEnumValueWithCode(SoilLayer.LayerOrigin.class, (int)valeurs[j].getAttributeValue2(XMLExportablePrototype2.INTEGER, "ig"), SoilLayer.LayerOrigin.EXISTING_LAYER));
                }
            }
            // These defaults match the constructor's, so an element without these attributes
            // yields the same values as a new terrain.
            terrain.additionalLayerEnabled = element.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "additionalLayerEnabled", Boolean.valueOf(false));
            terrain.additionalLayerInitialCotation = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "additionalLayerInitialCotation", 0.0);
            terrain.additionalLayerFinalCotation = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "additionalLayerFinalCotation", 0.0);
            terrain.additionalLayerVolumicWeight = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "additionalLayerVolumicWeight", 0.0);
            terrain.soilType = XMLUtils.readObjectFrom(SoilType.class, element.getChild2("soilType"), packager, SoilType.ARGILES_LIMONS);
            terrain.soilClass = XMLUtils.readObjectFrom(SoilClass.class, element.getChild2("soilClass"), packager, SoilClass.ARGILES_LIMONS_MOUS);
            terrain.title = element.getAttributeValue2("title", "");
            terrain.kx = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "kx", 0.0);
            terrain.ky = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ky", 0.0);
            terrain.cx = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cx", 0.0);
            terrain.cy = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cy", 0.0);
            return terrain;
        }
    }

    /**
     * Each constant supplies its own 24-pixel icon, localized label and code. Codes do not follow
     * declaration order, since MARNES_MARNO_CALCAIRES is 4 and CRAIES is 3, so ordinal() and
     * getCode() differ and cannot stand in for each other.
     */
    public enum SoilType implements XMLExportable2<SoilType, SoilType.SoilTypeImporter>, CodeableEnum
    {
        ARGILES_LIMONS {
            @Override
            public ImageIcon getIcon() {
                return Images.ARGILES_LIMONS.getIcon(24);
            }

            @Override
            public String toString() {
                return Resource.getLabel("argiles_limons");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, 
        SABLES_GRAVES {
            @Override
            public ImageIcon getIcon() {
                return Images.SABLES_GRAVES.getIcon(24);
            }

            @Override
            public String toString() {
                return Resource.getLabel("sables_graves");
            }

            @Override
            public int getCode() {
                return 2;
            }
        }, 
        MARNES_MARNO_CALCAIRES {
            @Override
            public ImageIcon getIcon() {
                return Images.MARNO_CALCAIRES.getIcon(24);
            }

            @Override
            public String toString() {
                return Resource.getLabel("marnes_marno_calcaires");
            }

            @Override
            public int getCode() {
                return 4;
            }
        }, 
        CRAIES {
            @Override
            public ImageIcon getIcon() {
                return Images.CRAIES.getIcon(24);
            }

            @Override
            public String toString() {
                return Resource.getLabel("craies");
            }

            @Override
            public int getCode() {
                return 3;
            }
        }, 
        ROCHES {
            @Override
            public ImageIcon getIcon() {
                return Images.ROCHES.getIcon(24);
            }

            @Override
            public String toString() {
                return Resource.getLabel("roches");
            }

            @Override
            public int getCode() {
                return 5;
            }
        };
        
        public abstract ImageIcon getIcon();
        public abstract String toString();

        /**
         * Keeps, out of every SoilClass constant, those whose getSoilType returns this type, then
         * copies the untyped array into a SoilClass array. EnumSet.allOf iterates in declaration
         * order; ROCHES matches two classes, ROCHES_ALTEREES and ROCHES_FRAGMENTEES.
         */
        public SoilClass[] getSoilClasses() {
            final Object[] objects = Tools.arrayAmong(EnumSet.allOf(SoilClass.class), new Selector<SoilClass>() {
                @Override
                public boolean shouldSelect(final SoilClass t) {
                    return t.getSoilType() == SoilType.this;
                }
            });
            final SoilClass[] soilClasses = new SoilClass[objects.length];
            for (int i = 0; i < soilClasses.length; ++i) {
                soilClasses[i] = (SoilClass)objects[i];
            }
            return soilClasses;
        }

        /**
         * Persisted by constant name, not by code, so renaming a constant stops elements carrying
         * the old name from being read back.
         */
        public SmartElement getXMLForm(final String tag) {
            final SmartElement xmlForm = new SmartElement(tag);
            xmlForm.setAttribute2("value", this.name());
            return xmlForm;
        }

        public static class SoilTypeImporter implements XMLExportable2.XMLImporter2<SoilType>
        {
            @Override
            public SoilType readObjectFrom(final SmartElement element, final ReferencesPackager packager) throws ReferenceNotFoundException, Exception {
                // Enum.valueOf throws IllegalArgumentException for a name that matches no
                // constant.
                return SoilType.valueOf(element.getAttributeValue2("value"));
            }
        }
    }

    /**
     * Each constant names its parent SoilType. Codes restart at 1 within each type, so a code
     * identifies a class only together with its type: ARGILES_LIMONS_MOUS, SABLES_GRAVES_LACHES
     * and ROCHES_ALTEREES all return 1.
     */
    public enum SoilClass implements XMLExportable2<SoilClass, SoilClass.SoilClassImporter>, CodeableEnum
    {
        ARGILES_LIMONS_MOUS {
            @Override
            public SoilType getSoilType() {
                return SoilType.ARGILES_LIMONS;
            }

            @Override
            public String toString() {
                return Resource.getLabel("a_mous");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, 
        ARGILES_LIMONS_FERMES {
            @Override
            public SoilType getSoilType() {
                return SoilType.ARGILES_LIMONS;
            }

            @Override
            public String toString() {
                return Resource.getLabel("b_fermes");
            }

            @Override
            public int getCode() {
                return 2;
            }
        }, 
        ARGILES_LIMONS_DURS {
            @Override
            public SoilType getSoilType() {
                return SoilType.ARGILES_LIMONS;
            }

            @Override
            public String toString() {
                return Resource.getLabel("c_durs");
            }

            @Override
            public int getCode() {
                return 3;
            }
        }, 
        SABLES_GRAVES_LACHES {
            @Override
            public SoilType getSoilType() {
                return SoilType.SABLES_GRAVES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("a_laches");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, 
        SABLES_GRAVES_MOYENNEMENT_COMPACTS {
            @Override
            public SoilType getSoilType() {
                return SoilType.SABLES_GRAVES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("b_moyennement_compacts");
            }

            @Override
            public int getCode() {
                return 2;
            }
        }, 
        SABLES_GRAVES_COMPACTS {
            @Override
            public SoilType getSoilType() {
                return SoilType.SABLES_GRAVES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("c_compacts");
            }

            @Override
            public int getCode() {
                return 3;
            }
        }, 
        MARNES_MARNO_CALCAIRES_TENDRES {
            @Override
            public SoilType getSoilType() {
                return SoilType.MARNES_MARNO_CALCAIRES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("a_tendres");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, 
        MARNES_MARNO_CALCAIRES_COMPACTS {
            @Override
            public SoilType getSoilType() {
                return SoilType.MARNES_MARNO_CALCAIRES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("b_compacts");
            }

            @Override
            public int getCode() {
                return 2;
            }
        }, 
        CRAIES_MOLLES {
            @Override
            public SoilType getSoilType() {
                return SoilType.CRAIES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("a_molles");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, 
        CRAIES_ALTEREES {
            @Override
            public SoilType getSoilType() {
                return SoilType.CRAIES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("b_alterees");
            }

            @Override
            public int getCode() {
                return 2;
            }
        }, 
        CRAIES_COMPACTES {
            @Override
            public SoilType getSoilType() {
                return SoilType.CRAIES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("c_compactes");
            }

            @Override
            public int getCode() {
                return 3;
            }
        }, 
        ROCHES_ALTEREES {
            @Override
            public SoilType getSoilType() {
                return SoilType.ROCHES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("a_alterees");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, 
        ROCHES_FRAGMENTEES {
            @Override
            public SoilType getSoilType() {
                return SoilType.ROCHES;
            }

            @Override
            public String toString() {
                return Resource.getLabel("b_fragmentees");
            }

            @Override
            public int getCode() {
                return 2;
            }
        };
        
        public abstract SoilType getSoilType();
        public abstract String toString();
        
        /**
         * Stored by constant name like SoilType, so the integer codes play no part in the XML
         * form.
         */
        public SmartElement getXMLForm(final String tag) {
            final SmartElement xmlForm = new SmartElement(tag);
            xmlForm.setAttribute2("value", this.name());
            return xmlForm;
        }

        public static class SoilClassImporter implements XMLExportable2.XMLImporter2<SoilClass>
        {
            @Override
            public SoilClass readObjectFrom(final SmartElement element, final ReferencesPackager packager) throws ReferenceNotFoundException, Exception {
                // Enum.valueOf throws IllegalArgumentException for a name that matches no
                // constant.
                return SoilClass.valueOf(element.getAttributeValue2("value"));
            }
        }
    }
}
