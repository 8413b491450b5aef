/*
 * Models a foundation pile attached to a Terrain and lets it be edited, drawn and saved. The pile
 * holds shape flags, a tilt in degrees, angles, loads, displacements, stiffness values and two
 * family links, and most setters call setAsModified only when the value really changes. paint
 * either draws a 2D side view, as one column or as one segment per soil layer, or builds a jPCT
 * Object3D mesh, and reads sizes from whichever module is active (Fondprof, Taspie, Piecoef or
 * Groupie). getXMLForm writes the fields under fixed attribute names, and PileImporter reads the
 * same names back with defaults, resolving the terrain and the Groupie families through the
 * ReferencesPackager. The nested TypeLiaison enum is saved by constant name.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import com.rentatix.metier.Family;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.Tiltable;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.value.DoubleValue;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.garralix.CodeableEnum;
import com.garralix.DoublePolygon;
import com.garralix.Resource;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Random;

public class Pile extends RentatixObject implements Cloneable, Tiltable, XMLExportable2<Pile, Pile.PileImporter> {
	/**
	 * Localized label passed to the base constructor as the object's name.
	 */
	private final static String PIEU = Resource.getLabel("pieu");
	/**
	 * Default family; hasFamily treats both this value and null as "no family", and getXMLForm
	 * then omits the "famille" attribute.
	 */
	private Family _famille = Family.SANS_FAMILLE;
    private boolean _isCirculaire = true;
    private boolean _isMicropieu = false;
    private boolean _isRefoulant = false;
    private boolean _isEnCompression = false;
    private boolean _isSubdivise = true;
    /**
     * Tilt in degrees; the 2D drawings convert it to radians and divide lengths by its cosine.
     */
    private DoubleValue _inclinaison;
    private Terrain _terrain;
    private double alpha;
    private double beta;
    private TypeLiaison typeLiaison;
    /**
     * Saved under the attribute names "mu", "ro1" to "ro6", "gamma" and "diametrePieu"; diameter
     * also sets the 3D mesh width outside the Groupie advanced mode.
     */
    private double mu, rho1, rho2, rho3, rho4, rho5, rho6, gamma, diameter;
    private double Tx0, My0, Ty0, Mx0, Tz0, Mz0;
    /**
     * Saved as "dX", "dwY", "dY", "dwX", "dZ" and "dwZ" respectively.
     */
    private double deltaX, omegaY, deltaY, omegaX, deltaZ, omegaZ;
    /**
     * Created once per pile, with the pile as owner, and never replaced, so callers may keep the
     * returned reference.
     */
    private final Subdivisions subdivisions;
    /**
     * Head load in kPa; the private constructor leaves it null and PileImporter always assigns it.
     */
    private DoubleValue headLoad;
    private Fondprof.EC7PileClass pileClass;
    private Fondprof.EC7PileCategory pileCategory;
    private double eix;
    private double eiy;
    private double es;
    private double kx;
    private double ky;
    private double cx;
    private double cy;
    /**
     * Groupie family used by paint3D in plus advanced mode; saved as its index in the Groupie
     * family list and restored from that index.
     */
    private Groupie.Family newFamily;
    /**
     * Base grey; the 2D views use its brighter and darker tints at the two ends of a horizontal
     * gradient.
     */
    private static final Color COULEUR = new Color(180, 180, 180);
    /**
     * Number of segments around the 3D cross-section; each segment adds four triangles, so the
     * mesh holds 40.
     */
    public final static int VERTICES_COUNT = 10;

    /**
     * Public constructor: the pile starts in compression, untilted, built-in (PIEU_ENCASTRE), with
     * gamma 1.0 and a zero head load.
     */
    public Pile(Terrain terrain) {
        super(PIEU);
        _isEnCompression = true;
        _inclinaison = new DoubleValue("Inclinaison", 0.0, "\u00b0");
        _terrain = terrain;
        typeLiaison = TypeLiaison.PIEU_ENCASTRE;
        subdivisions = new Subdivisions(this);
        headLoad = new DoubleValue("ChargeEnTete", 0.0, "kPa");
        gamma = 1.0;
        pileClass = null;
        pileCategory = null;
        eix = 0.0;
        eiy = 0.0;
        es = 0.0;
        kx = 0.0;
        ky = 0.0;
        cx = 0.0;
        cy = 0.0;
        newFamily = null;
    }

    /**
     * Used only by PileImporter, which then overwrites almost every field from XML; headLoad stays
     * null until the importer sets it.
     */
    private Pile(Terrain terrain, PointXYZ coordinates) {
        super(PIEU, coordinates, 0);
        _isEnCompression = true;
        _inclinaison = new DoubleValue("Inclinaison", 0.0, "\u00b0");
        _terrain = terrain;
        typeLiaison = TypeLiaison.PIEU_ENCASTRE;
        subdivisions = new Subdivisions(this);
        headLoad = null;
        gamma = 1.0;
        pileClass = null;
        pileCategory = null;
        eix = 0.0;
        eiy = 0.0;
        es = 0.0;
        kx = 0.0;
        ky = 0.0;
        cx = 0.0;
        cy = 0.0;
        newFamily = null;
    }

    /**
     * Length is the base class Z height, so setLength and getLength share that value.
     */
    public double getLength() {
        return getZHeight();
    }

    public void setLength(double length) {
        setZHeight(length);
    }

    @Override
    public double getTilt() {
        return _inclinaison.getValue();
    }

    @Override
    public Point2D getTiltPoint() {
        // x = 130 is the horizontal axis of the 2D views, and the factor 15 is the same pixel
        // scale ("fact") the paint methods use.
        return new Point2D.Double(130, -_terrain.getReferenceCotation() * 15);
    }

    @Override
    public double getReferenceCotation() {
        return _terrain.getReferenceCotation();
    }

    /**
     * Returns an empty string only when the family reference is null; the "no family" constant
     * still returns its own name.
     */
    public String getFamilyName() {
        if (_famille != null) {
            return _famille.name();
        }
        return "";
    }

    public Family getFamily() {
        return _famille;
    }

    public boolean hasFamily() {
        return _famille != null && _famille != Family.SANS_FAMILLE;
    }

    /**
     * A null argument is ignored; addPieu runs on each call, even when the family is unchanged.
     */
    public void setFamily(Family famille) {
        if (famille == null) {
            return;
        }
        if (_famille != famille) {
            setAsModified();
        }
        _famille = famille;
        _famille.addPieu(this);
    }

    public void setFamily(String nomFamille) {
        // The name is resolved through Family.isFamilleAccessible; when that gives null, the pile
        // keeps its current family and is not marked modified.
        Family famille = Family.isFamilleAccessible(nomFamille);
        if (famille != null) {
            if (_famille != famille) {
                setAsModified();
            }
            _famille = famille;
            famille.addPieu(this);
        }
    }

    /**
     * Chooses between the two 2D drawing modes in paint; it is not written by getXMLForm, so an
     * imported pile keeps the default true.
     */
    boolean isSubdivided() {
        return _isSubdivise;
    }

    public void setSubdivided(boolean subdivise) {
        _isSubdivise = subdivise;
    }

    public boolean isCircular() {
        return _isCirculaire;
    }

    public void setCircular(boolean isCirculaire) {
        if (_isCirculaire != isCirculaire) {
            setAsModified();
        }
        _isCirculaire = isCirculaire;
    }

    public boolean isMicropieu() {
        return _isMicropieu;
    }

    public void setMicropieu(boolean isMicropieu) {
        if (_isMicropieu != isMicropieu) {
            setAsModified();
        }
        _isMicropieu = isMicropieu;
    }

    public boolean isRefoulant() {
        return _isRefoulant;
    }

    public void setRefoulant(boolean refoulant) {
        if (_isRefoulant != refoulant) {
            setAsModified();
        }
        _isRefoulant = refoulant;
    }

    public boolean isEnCompression() {
        return _isEnCompression;
    }

    /**
     * Unlike most setters, the assignment sits inside the change test; the result is the same.
     */
    public void setEnCompression(boolean enCompression) {
        if (_isEnCompression != enCompression) {
            setAsModified();
            _isEnCompression = enCompression;
        }
    }

    /**
     * Package-private: replaces the terrain whose cotation list and soil layers drive the 2D
     * drawing and the tilt point.
     */
    void setTerrain(Terrain terrain) {
        if (terrain != _terrain) {
            setAsModified();
            _terrain = terrain;
        }
    }

    Terrain getTerrain() {
        return _terrain;
    }

    public double getInclinaison() {
        return _inclinaison.getValue();
    }

    /**
     * Delegates to the DoubleValue and does not call setAsModified itself.
     */
    public void setInclinaison(double inclinaison) {
        _inclinaison.setValue(inclinaison);
    }

    /**
     * alpha is read in degrees by paint3D: the tangent of alpha sets how far the pile foot is
     * offset sideways from its head.
     */
    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        if (this.alpha != alpha) {
            setAsModified();
        }
        this.alpha = alpha;
    }

    /**
     * beta is the direction of that sideways offset in degrees, also used only through paint3D's
     * trigonometry here.
     */
    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        if (this.beta != beta) {
            setAsModified();
        }
        this.beta = beta;
    }

    public TypeLiaison getTypeLiaison() {
        return typeLiaison;
    }

    public void setTypeLiaison(TypeLiaison typeLiaison) {
        if (this.typeLiaison != typeLiaison) {
            setAsModified();
        }
        this.typeLiaison = typeLiaison;
    }

    public double getGamma() {
        return gamma;
    }

    public void setGamma(double gamma) {
        if (this.gamma != gamma) {
            setAsModified();
        }
        this.gamma = gamma;
    }

    public double getMu() {
        return mu;
    }

    public void setMu(double mu) {
        if (this.mu != mu) {
            setAsModified();
        }
        this.mu = mu;
    }

    public double getRho1() {
        return rho1;
    }

    public void setRho1(double ro1) {
        if (rho1 != ro1) {
            setAsModified();
        }
        rho1 = ro1;
    }

    public double getRho2() {
        return rho2;
    }

    public void setRho2(double ro2) {
        if (rho2 != ro2) {
            setAsModified();
        }
        rho2 = ro2;
    }

    public double getRho3() {
        return rho3;
    }

    public void setRho3(double ro3) {
        if (rho3 != ro3) {
            setAsModified();
        }
        rho3 = ro3;
    }

    public double getRho4() {
        return rho4;
    }

    public void setRho4(double ro4) {
        if (rho4 != ro4) {
            setAsModified();
        }
        rho4 = ro4;
    }

    public double getRho5() {
        return rho5;
    }

    public void setRho5(double ro5) {
        if (rho5 != ro5) {
            setAsModified();
        }
        rho5 = ro5;
    }

    public double getRho6() {
        return rho6;
    }

    public void setRho6(double ro6) {
        if (rho6 != ro6) {
            setAsModified();
        }
        rho6 = ro6;
    }

    public double getDiameter() {
        return diameter;
    }

    public void setDiameter(double diametrePieu) {
        if (diameter != diametrePieu) {
            setAsModified();
        }
        diameter = diametrePieu;
    }

    public double getMx0() {
        return Mx0;
    }

    public void setMx0(double Mx0) {
        if (this.Mx0 != Mx0) {
            setAsModified();
        }
        this.Mx0 = Mx0;
    }

    public double getMy0() {
        return My0;
    }

    public void setMy0(double My0) {
        if (this.My0 != My0) {
            setAsModified();
        }
        this.My0 = My0;
    }

    public double getMz0() {
        return Mz0;
    }

    public void setMz0(double Mz0) {
        if (this.Mz0 != Mz0) {
            setAsModified();
        }
        this.Mz0 = Mz0;
    }

    public double getTx0() {
        return Tx0;
    }

    public void setTx0(double Tx0) {
        if (this.Tx0 != Tx0) {
            setAsModified();
        }
        this.Tx0 = Tx0;
    }

    public double getTy0() {
        return Ty0;
    }

    public void setTy0(double Ty0) {
        if (this.Ty0 != Ty0) {
            setAsModified();
        }
        this.Ty0 = Ty0;
    }

    public double getTz0() {
        return Tz0;
    }

    public void setTz0(double Tz0) {
        if (this.Tz0 != Tz0) {
            setAsModified();
        }
        this.Tz0 = Tz0;
    }

    public double getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(double dX) {
        if (deltaX != dX) {
            setAsModified();
        }
        deltaX = dX;
    }

    public double getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(double dY) {
        if (deltaY != dY) {
            setAsModified();
        }
        deltaY = dY;
    }

    public double getDeltaZ() {
        return deltaZ;
    }

    public void setDeltaZ(double dZ) {
        if (deltaZ != dZ) {
            setAsModified();
        }
        deltaZ = dZ;
    }

    public double getOmegaX() {
        return omegaX;
    }

    public void setOmegaX(double dwX) {
        if (omegaX != dwX) {
            setAsModified();
        }
        omegaX = dwX;
    }

    public double getOmegaY() {
        return omegaY;
    }

    public void setOmegaY(double dwY) {
        if (omegaY != dwY) {
            setAsModified();
        }
        omegaY = dwY;
    }

    public double getOmegaZ() {
        return omegaZ;
    }

    public void setOmegaZ(double dwZ) {
        if (omegaZ != dwZ) {
            setAsModified();
        }
        omegaZ = dwZ;
    }

    public Subdivisions getSubdivisions() {
        return subdivisions;
    }

    /**
     * Reads the kPa value from the DoubleValue, which either constructor path followed by import
     * assigns.
     */
    public double getHeadLoad() {
        return headLoad.getValue();
    }

    public void setHeadLoad(double chargeEnTete) {
        headLoad.setValue(chargeEnTete);
    }

    public Fondprof.EC7PileClass getPileClass() {
        return pileClass;
    }

    public void setPileClass(Fondprof.EC7PileClass pileClass) {
        if (pileClass != this.pileClass) {
            setAsModified();
        }
        this.pileClass = pileClass;
    }

    public Fondprof.EC7PileCategory getPileCategory() {
        return pileCategory;
    }

    public void setPileCategory(Fondprof.EC7PileCategory pileCategory) {
        if (pileCategory != this.pileCategory) {
            setAsModified();
        }
        this.pileCategory = pileCategory;
    }

    public double getEix() {
        return eix;
    }

    public void setEix(double eix) {
        if (this.eix != eix) {
            setAsModified();
        }
        this.eix = eix;
    }

    public double getEiy() {
        return eiy;
    }

    public void setEiy(double eiy) {
        if (this.eiy != eiy) {
            setAsModified();
        }
        this.eiy = eiy;
    }

    public double getEs() {
        return es;
    }

    public void setEs(double es) {
        if (this.es != es) {
            setAsModified();
        }
        this.es = es;
    }

    public double getKx() {
        return kx;
    }

    public void setKx(double kx) {
        if (this.kx != kx) {
            setAsModified();
        }
        this.kx = kx;
    }

    public double getKy() {
        return ky;
    }

    public void setKy(double ky) {
        if (this.ky != ky) {
            setAsModified();
        }
        this.ky = ky;
    }

    public double getCx() {
        return cx;
    }

    public void setCx(double cx) {
        if (this.cx != cx) {
            setAsModified();
        }
        this.cx = cx;
    }

    public double getCy() {
        return cy;
    }

    public void setCy(double cy) {
        if (this.cy != cy) {
            setAsModified();
        }
        this.cy = cy;
    }

    public Groupie.Family getNewFamily() {
        return newFamily;
    }

    public void setNewFamily(Groupie.Family newFamily) {
        if (this.newFamily != newFamily) {
            setAsModified();
        }
        this.newFamily = newFamily;
    }

    /**
     * Draws nothing when hidden; in 2D mode it also needs at least one soil layer, because both 2D
     * methods index the terrain's cotation list.
     */
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        if (isVisible() && ((_terrain.getSoilLayerCount() != 0) || graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) != GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS)) {
            if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
                if (_isSubdivise) {
                    paintWithSubdivisions(g2d, graphicalRules);
                } else {
                    paintWithoutSubdivisions(g2d, graphicalRules);
                }
            } else {
                paint3D(object3DContainer, graphicalRules);
            }
        }
    }

    /**
     * Méthode de dessin du pieu dans l'onglet géométrique, sans les subdivisions.
     *
     * @param g2d           la zone graphique associée à un Graphics2D.
     * @param graphicalRules les règles graphiques à appliquer.
     */
    private void paintWithoutSubdivisions(Graphics2D g2d, GraphicalRules graphicalRules) {
        // At ±90° the cosine is close to zero and the length division below would give a huge
        // polygon, so the column is not drawn at all.
        if ((_inclinaison.getValue() == -90) || (_inclinaison.getValue() == 90)) {
            return;
        }
        // The first cotation is the pile head and the last is the foot; y is negated because
        // screen y grows downward, and 15 is pixels per unit.
        double[] listeCotes = _terrain.getCotationList();
        double fact = 15.0;
        Color couleur1 = COULEUR.brighter();
        Color couleur2 = COULEUR.darker();
        g2d.setStroke(new AdaptiveStroke(2, graphicalRules));

        double ymin = listeCotes[0];
        double ymax = listeCotes[listeCotes.length - 1];
        // In Fondprof, with the DEFINED_LENGTH criterion, the foot is the head minus the imposed
        // length; for example a head at 0 and an imposed length of 10 gives ymax = -10.
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Fondprof.MODULE && Fondprof.MODULE.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LENGTH) {
            ymax = ymin - Fondprof.MODULE.getCurrentVariant().getLongueurImposee();
        }
        // The default half-width is 1.33 × 15 = 19.95 px; Fondprof uses the variant's diameter, or
        // for a non-circular pile the diameter of a circle with the same perimeter (perimeter 2
        // gives a radius of 0.318 × 15 ≈ 4.8 px).
        double radius = 1.33 * fact;
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Fondprof.MODULE) {
            if (Fondprof.MODULE.getCurrentVariant().getPile().isCircular()) {
                radius = Fondprof.MODULE.getCurrentVariant().getPileDiameter() / 2 * fact;
            } else {
                radius = (Fondprof.MODULE.getCurrentVariant().getPilePerimeter() / Math.PI) / 2 * fact;
            }
        }
        DoublePolygon doublePolygon = new DoublePolygon();
        // Trace: cotations [0, -5, -12] at 0° give a rectangle from y = 0 to y = 180; at 30° the
        // length becomes 180 / cos 30° ≈ 207.8 before rotation.
        doublePolygon.addPoint(130.0 - radius, -ymin * fact);
        doublePolygon.addPoint(130.0 + radius, -ymin * fact);
        doublePolygon.addPoint(130.0 + radius, -(ymax - ymin) * fact / Math.cos(_inclinaison.getValue() / 180 * Math.PI) - ymin * fact);
        doublePolygon.addPoint(130.0 - radius, -(ymax - ymin) * fact / Math.cos(_inclinaison.getValue() / 180 * Math.PI) - ymin * fact);

        // Rotating about the head centre makes the pile pivot at its top; the matching rotate
        // below reverses it so later drawing on g2d is not tilted.
        g2d.rotate(-_inclinaison.getValue() / 180 * Math.PI, 130.0, -ymin * fact);
        g2d.setPaint(Color.BLACK);
        g2d.draw(doublePolygon);
        // The gradient runs from the left edge to the axis and does not cycle, so the right half
        // is filled with the darker tint.
        g2d.setPaint(new GradientPaint(130.0F - (float) radius, (float) (-ymin * fact), couleur1, 130.0F, (float) (-ymin * fact), couleur2));
        g2d.fill(doublePolygon);
        g2d.rotate(_inclinaison.getValue() / 180 * Math.PI, 130.0, -ymin * fact);
    }

    /**
     * Méthode de dessin du pieu dans l'onglet géométrique, avec les subdivisions.
     *
     * @param g2d           la zone graphique associée à un Graphics2D.
     * @param graphicalRules les règles graphiques à appliquer.
     */
    private void paintWithSubdivisions(Graphics2D g2d, GraphicalRules graphicalRules) {
        double[] listeCotes = _terrain.getCotationList();
        double fact = 15.0;
        Color couleur1 = COULEUR.brighter();
        Color couleur2 = COULEUR.darker();
        g2d.setStroke(new AdaptiveStroke(2, graphicalRules));
        // One rectangle per interval between consecutive cotations, so n cotations give n - 1
        // segments.
        for (int i = 0; i < listeCotes.length - 1; i++) {
            // Half-width per layer: Taspie uses the layer's pile diameter or its
            // perimeter-equivalent diameter; Piecoef uses the layer's hole diameter. Only one of
            // these module tests can match at a time.
            double radius = 1.33 * fact;
            if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE) {
                if (Taspie.MODULE.getCurrentVariant().getPile().isCircular()) {
                    radius = getTerrain().getSoilLayerAt(i).getPileDiameter() / 2 * fact;
                } else {
                    radius = (getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI) / 2 * fact;
                }
            }
            if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Piecoef.MODULE) {
                radius = _terrain.getSoilLayerAt(i).getHoleDiameter() / 2 * fact;
            }
            double inclinaison = _inclinaison.getValue() / 180 * Math.PI;
            // In Taspie, piles not of the isolated type are drawn vertical whatever their stored
            // tilt.
            if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE && !Taspie.MODULE.getCurrentVariant().isTypePieuIsole()) {
                inclinaison = 0;
            }
            // This tests the stored tilt, not the local one, so at ±90° nothing more is drawn even
            // when Taspie forces the pile vertical; returning here leaves the loop.
            if ((_inclinaison.getValue() == -90) || (_inclinaison.getValue() == 90)) {
                return;
            }
            // Every segment rotates about the same point (the head at the first cotation), so the
            // tilted segments line up into one continuous column.
            g2d.rotate(-inclinaison, 130.0, -listeCotes[0] * fact);
            DoublePolygon p = new DoublePolygon();
            // Segment ends are measured from the head along the tilted axis; for cotations [2, -3]
            // at 0° the segment spans y = -30 to y = 45.
            p.addPoint(130.0 - radius, -(listeCotes[i] - listeCotes[0]) * fact / Math.cos(inclinaison) - listeCotes[0] * fact);
            p.addPoint(130.0 + radius, -(listeCotes[i] - listeCotes[0]) * fact / Math.cos(inclinaison) - listeCotes[0] * fact);
            p.addPoint(130.0 + radius, -(listeCotes[i + 1] - listeCotes[0]) * fact / Math.cos(inclinaison) - listeCotes[0] * fact);
            p.addPoint(130.0 - radius, -(listeCotes[i + 1] - listeCotes[0]) * fact / Math.cos(inclinaison) - listeCotes[0] * fact);
            g2d.setPaint(Color.BLACK);
            g2d.draw(p);
            g2d.setPaint(new GradientPaint(130.0F - (float) radius, -(float) (listeCotes[i] * fact), couleur1, 130.0F, -(float) (listeCotes[i] * fact), couleur2));
            g2d.fill(p);
            // Reverses this segment's rotation before the next one, so rotations do not add up
            // across layers.
            g2d.rotate(inclinaison, 130.0, -listeCotes[0] * fact);
        }
    }

    /**
     * Builds a pile mesh and adds it to the container; when there is no container it returns
     * before any mesh is built.
     */
    private void paint3D(Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        if (object3DContainer == null) {
            return;
        }
        // The pile is highlighted only when it is the rules' selected pile and the NO_SELECTION
        // flag, false by default, is not set.
        boolean selected = graphicalRules.isKeyPresent(GraphicalRules.PileKey.SELECTED_PILE) && graphicalRules.get2(GraphicalRules.PileKey.SELECTED_PILE) == this && !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false);
        Object3D pile = new Object3D(VERTICES_COUNT * 4);
        double localAlpha;
        double localBeta;
        double localDiameter;
        double localZ1;
        double localZ2;
        // Picks the head elevation Z1, foot elevation Z2, angles and diameter: Groupie plus
        // advanced mode reads them from newFamily, or uses a vertical 20-unit placeholder when
        // there is none; plus mode reads the pile's own values; otherwise the head sits at 0 and
        // the axis length is 20.
        if (Groupie.MODULE.isPlusMode()) {
            if (Groupie.MODULE.isAdvancedMode()) {
                if (newFamily != null) {
                    localAlpha = newFamily.getAlpha();
                    localBeta = newFamily.getBeta();
                    localDiameter = 0.5;
                    // Elevations are made relative to the Groupie terrain's reference cotation;
                    // the foot is the family terrain's bottom cotation.
                    localZ1 = newFamily.getZp() - Groupie.MODULE.getTerrain().getReferenceCotation();
                    localZ2 = newFamily.getTerrain().getBottomCotation() - Groupie.MODULE.getTerrain().getReferenceCotation();
                } else {
                    localAlpha = 0;
                    localBeta = 0;
                    localDiameter = 0.5;
                    localZ1 = 0;
                    localZ2 = -20;
                }
            } else {
                localAlpha = alpha;
                localBeta = beta;
                localDiameter = diameter;
                localZ1 = _coord.getZ() - Groupie.MODULE.getTerrain().getReferenceCotation();
                // The foot is lowered by the vertical part of the length: with a length of 10,
                // alpha 30° and the head at the reference, Z2 = -8.66.
                localZ2 = -_hauteur * Math.cos(localAlpha * Math.PI / 180) + _coord.getZ() - Groupie.MODULE.getTerrain().getReferenceCotation();
            }
        } else {
            localAlpha = alpha;
            localBeta = beta;
            localDiameter = diameter;
            localZ1 = 0;
            localZ2 = -20 * Math.cos(localAlpha * Math.PI / 180);
        }
        //Les tangentes sont entièrement calculées en mètres à partir de ces valeurs de Z.
        double projectedLength = localZ1 - localZ2;
        // The sideways offset of the foot is the vertical extent times tan(alpha); in the example
        // above, 8.66 × tan 30° = 5.0, which equals 10 × sin 30°.
        double alphaDistance = projectedLength * Math.tan(localAlpha * Math.PI / 180);
        // These reduce to sin(beta) × d and cos(beta) × d, so beta 0° puts the whole offset on the
        // third vector component and beta 90° puts it on the first.
        double betaXCoord = -Math.cos(localBeta * Math.PI / 180 + Math.PI / 2) * alphaDistance;
        double betaYCoord = Math.sin(localBeta * Math.PI / 180 + Math.PI / 2) * alphaDistance;

        localZ1 -= 0.03;//Décalage négatif pour éviter les problèmes de superposition à l'affichage 3D.
        for (int i = 0; i < VERTICES_COUNT; i++) {
            // The step is π / 5 (integer division of 10 by 2), so 10 segments close the circle;
            // the 0.01 rad shift turns every vertex by the same amount.
            double angle1 = i * Math.PI / (VERTICES_COUNT / 2) + 0.01;
            double angle2 = (i + 1) * Math.PI / (VERTICES_COUNT / 2) + 0.01;
            double point1cos = Math.cos(angle1) * localDiameter / 2;
            double point1sin = Math.sin(angle1) * localDiameter / 2;
            double point2cos = Math.cos(angle2) * localDiameter / 2;
            double point2sin = Math.sin(angle2) * localDiameter / 2;
            //Coordonnées des points de texture :
            float x1 = (float) i / (VERTICES_COUNT * 2);
            // Texture u runs from i/20 to (i+1)/20, so the whole circumference covers u from 0 to
            // 0.5.
            float x2 = (float) (i + 1) / (VERTICES_COUNT * 2);
            // XP takes the Y coordinate and YP the X coordinate; XP offsets the first vector
            // component and YP the third, while the second holds -Z because jPCT's y axis points
            // downward.
            double YP = getCoordinates().getX();
            double XP = getCoordinates().getY();
            /*Triangles d'un bout à l'autre du pieu*/
            pile.addTriangle(new SimpleVector(point1cos + XP, -localZ1, point1sin + YP),
                    x1, 0,
                    new SimpleVector(point1cos + betaXCoord + XP, -localZ2, point1sin + betaYCoord + YP),
                    x1, 1,
                    new SimpleVector(point2cos + betaXCoord + XP, -localZ2, point2sin + betaYCoord + YP),
                    x2, 1);
            // The two triangles above form one side face between the head ring and the foot ring,
            // which is shifted by the beta offsets.
            pile.addTriangle(new SimpleVector(point1cos + XP, -localZ1, point1sin + YP),
                    x1, 0,
                    new SimpleVector(point2cos + betaXCoord + XP, -localZ2, point2sin + betaYCoord + YP),
                    x2, 1,
                    new SimpleVector(point2cos + XP, -localZ1, point2sin + YP),
                    x2, 0);
            /*Disques des extrémités du pieu*/
            pile.addTriangle(new SimpleVector(point1cos + XP, -localZ1, point1sin + YP), .5f + (float) Math.cos(angle1) / 2, .5f + (float) Math.sin(angle1) / 2,
                    new SimpleVector(point2cos + XP, -localZ1, point2sin + YP), .5f + (float) Math.cos(angle2) / 2, .5f + (float) Math.sin(angle2) / 2,
                    new SimpleVector(XP, -localZ1, YP), .5f, .5f);
            // Fan triangles close the head and foot disks about the axis; their texture
            // coordinates map the circle onto a unit square centred at (0.5, 0.5).
            pile.addTriangle(new SimpleVector(point1cos + betaXCoord + XP, -localZ2, point1sin + betaYCoord + YP), .5f + (float) Math.cos(angle1) / 2, .5f + (float) Math.sin(angle1) / 2,
                    new SimpleVector(point2cos + betaXCoord + XP, -localZ2, point2sin + betaYCoord + YP), .5f + (float) Math.cos(angle2) / 2, .5f + (float) Math.sin(angle2) / 2,
                    new SimpleVector(betaXCoord + XP, -localZ2, betaYCoord + YP), .5f, .5f);
        }

        // Outside the Groupie module the border colour stays black.
        Color color = Color.BLACK;
        if (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) instanceof Groupie) {
            //Border color for selection in GroupPlus in advanced mode or group mode
            if (Groupie.MODULE.isPlusMode() && Groupie.MODULE.isAdvancedMode()) {
                //The selected pile must only be displayed in the currently displayed Family data panel
                if (graphicalRules.isKeyPresent(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) && graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL) instanceof GroupiePlusAdvancedFamilyDataPanel) {
                    GroupiePlusAdvancedFamilyDataPanel groupiePlusAdvancedFamilyDataPanel = (GroupiePlusAdvancedFamilyDataPanel) graphicalRules.get2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL);
                    // When a family data panel is shown, piles of other families are hidden and
                    // the matching ones take their family colour.
                    if (newFamily != groupiePlusAdvancedFamilyDataPanel.getFamily()) {
                        pile.setVisibility(false);
                    } else {
                        color = Groupie.MODULE.getFamilyColor(newFamily);
                    }
                } else {
                    color = Groupie.MODULE.getFamilyColor(newFamily);
                }
            }
            // Red selection overrides the family colour but does not undo the hiding above.
            if (Groupie.MODULE.isPlusMode() && selected) {
                color = Color.RED;
            }
        }
        pile.setAdditionalColor(color);
        pile.setSpecularLighting(false);
        // Culling is turned off so the faces show from both sides whatever the triangle winding;
        // the user object lets code holding the Object3D get back to this pile.
        pile.setCulling(false);
        pile.setUserObject(this);
        object3DContainer.addObject3D(pile);
    }

    /**
     * Retourne le label pour l'affichage dans une liste. Redéfinie pour afficher l'index du pieu quand il est groupé.
     *
     * @return l'index et le nom du pieu.
     */
    @Override
    public LabelModel getLabelModelForShowList() {
        return new LabelModel() {
            public void setText(String text) {
                //Pas utile : le texte est toujours calculé à partir de l'index + 1.
            }

            @Override
            public String getText() {
                // A negative index means the pile is not in the Groupie list and only its name is
                // shown; otherwise the 1-based index is appended, so index 0 gives "name 1".
                int index = Groupie.MODULE.getPileIndex(Pile.this);
                if (index < 0) {
                    return Pile.this.getName();
                } else {
                    return Pile.this.getName() + " " + (index + 1);
                }
            }
        };
    }

    /**
     * Retourne le texte d'affichage du pieu, en indiquant son index s'il est groupé.
     *
     * @return l'index et le nom du pieu.
     */
    @Override
    public String toString() {
        // Grouped piles reuse the list label text with their index; other piles fall back to the
        // base toString.
        if (Groupie.MODULE.getPileIndex(this) > -1) {
            return getLabelModelForShowList().getText();
        } else {
            return super.toString();
        }
    }

    /**
     * Retourne l'image associée au pieu avec les règles stipulées.
     *
     * @param graphicalRules les règles graphiques.
     * @return l'image du pieu.
     */
    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        return new EasyKeyPicture(graphicalRules) {
            @Override
            protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
                // A new Random on each call gives each picture a half-length between 6 and 14 and
                // a rotation about (16, 16) between -1/3 and 1/3 rad.
                Random random = new Random();
                double halfLength = random.nextDouble() * 8 + 6;
                g2d.transform(AffineTransform.getRotateInstance((random.nextDouble() * 2 - 1) / 3, 16, 16));
                GradientPaint gradientPaint = new GradientPaint(new Point2D.Double(14, 0), COULEUR.brighter(), new Point2D.Double(16, 0), COULEUR.darker());
                g2d.setPaint(gradientPaint);
                // Drawing order matters: the bottom ellipse, then the body rectangle and its two
                // side edges, and last the top ellipse filled with the flat grey, so the top cap
                // covers the body.
                Ellipse2D ellipse = new Ellipse2D.Double(14, 15 + halfLength, 4, 2);
                g2d.fill(ellipse);
                g2d.setColor(Color.BLACK);
                g2d.draw(ellipse);
                g2d.setPaint(gradientPaint);
                g2d.fill(new Rectangle2D.Double(14, 16 - halfLength, 4, 2 * halfLength));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Line2D.Double(14, 16 - halfLength, 14, 16 + halfLength));
                g2d.draw(new Line2D.Double(18, 16 - halfLength, 18, 16 + halfLength));
                g2d.setColor(COULEUR);
                ellipse = new Ellipse2D.Double(14, 15 - halfLength, 4, 2);
                g2d.fill(ellipse);
                g2d.setColor(Color.BLACK);
                g2d.draw(ellipse);
            }
        };
    }

    /**
     * Starts from the base element, then adds the pile fields; famille, chargeEnTete, pileClass
     * and pileCategory are written only when present, matching the defaults the importer applies
     * when they are missing.
     */
    public SmartElement getXMLForm(String name) {
        SmartElement smartElement = getXMLForm2(name);
        if (hasFamily()) {
            smartElement.setAttribute2("famille", _famille.name());
        }
        smartElement.addContent2(_inclinaison, "inclinaison");
        smartElement.setAttribute2("isCirculaire", _isCirculaire);
        smartElement.setAttribute2("isRefoulant", _isRefoulant);
        if (headLoad != null) {
            smartElement.addContent2(headLoad, "chargeEnTete");
        }
        smartElement.setAttribute2("alpha", alpha);
        smartElement.setAttribute2("beta", beta);
        smartElement.addContent2(typeLiaison.getXMLForm("typeLiaison"));
        smartElement.setAttribute2("mu", mu);
        smartElement.setAttribute2("ro1", rho1);
        smartElement.setAttribute2("ro2", rho2);
        smartElement.setAttribute2("ro3", rho3);
        smartElement.setAttribute2("ro4", rho4);
        smartElement.setAttribute2("ro5", rho5);
        smartElement.setAttribute2("ro6", rho6);
        smartElement.setAttribute2("gamma", gamma);
        smartElement.setAttribute2("diametrePieu", diameter);
        smartElement.setAttribute2("Tx0", Tx0);
        smartElement.setAttribute2("My0", My0);
        smartElement.setAttribute2("Ty0", Ty0);
        smartElement.setAttribute2("Mx0", Mx0);
        smartElement.setAttribute2("Tz0", Tz0);
        smartElement.setAttribute2("Mz0", Mz0);
        smartElement.setAttribute2("dX", deltaX);
        smartElement.setAttribute2("dwY", omegaY);
        smartElement.setAttribute2("dY", deltaY);
        smartElement.setAttribute2("dwX", omegaX);
        smartElement.setAttribute2("dZ", deltaZ);
        smartElement.setAttribute2("dwZ", omegaZ);

        smartElement.setAttribute2("isEnCompression", _isEnCompression);
        smartElement.setAttribute2("isMicropieu", _isMicropieu);
        if (pileClass != null) {
            smartElement.setAttribute2("pileClass", pileClass);
        }
        if (pileCategory != null) {
            smartElement.setAttribute2("pileCategory", pileCategory);
        }
        smartElement.setAttribute2("eix", eix);
        smartElement.setAttribute2("eiy", eiy);
        smartElement.setAttribute2("es", es);
        smartElement.setAttribute2("kx", kx);
        smartElement.setAttribute2("ky", ky);
        smartElement.setAttribute2("cx", cx);
        smartElement.setAttribute2("cy", cy);
        // The family is saved as an index into the Groupie family list, not as an object, and
        // PileImporter resolves it through the "families" reference.
        smartElement.setAttribute2("newFamily", Groupie.MODULE.getFamilyIndex(newFamily));

        return smartElement;
    }

    public static class PileImporter implements XMLExportable2.XMLImporter2<Pile> {
        @Override
        public Pile readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
            // The "terrain" reference must already be registered in the packager; the coordinates
            // come from the "coord" child element.
            Pile pieu = new Pile((Terrain) referencesPackager.getReference("terrain", Terrain.class), (PointXYZ) XMLUtils.readObjectFrom(PointXYZ.class, smartElement.getChild2("coord"), referencesPackager));
            // Registered under "pieu" so elements read after this one can look the pile up.
            referencesPackager.addReference("pieu", pieu);
            String famille = smartElement.getAttributeValue2("famille");
            // The family is restored only from a one-character name; anything else, or a missing
            // attribute, gives the "no family" constant. The fields are set directly, so
            // setAsModified is never called during import.
            if ((famille != null) && (famille.length() == 1)) {
                pieu._famille = Family.getFamilleAndEnsureIntegrity(famille);
                pieu._famille.addPieu(pieu);
            } else {
                pieu._famille = Family.SANS_FAMILLE;
            }
            pieu._hauteur = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "hauteur", 0.0);
            pieu._inclinaison = (DoubleValue) XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("inclinaison"), referencesPackager);
            pieu._isCirculaire = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isCirculaire");
            pieu._isRefoulant = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isRefoulant", false);

            // A missing chargeEnTete child yields a 0 kPa head load, so headLoad is non-null after
            // import.
            pieu.headLoad = (DoubleValue) XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("chargeEnTete"), referencesPackager, new DoubleValue("ChargeEnTete", 0.0, "kPa"));
            // XP and YP override the coordinates read from "coord" only when present and non-zero,
            // so a value of 0 keeps the coordinate from "coord".
            if (smartElement.attributeExists2("XP") && ((Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "XP") != 0.0)) {
                pieu.getCoordinates().setX((Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "XP"));
            }
            if (smartElement.attributeExists2("YP") && ((Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "YP") != 0.0)) {
                pieu.getCoordinates().setY((Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "YP"));
            }
            // Each numeric default below matches the public constructor's starting value: gamma
            // 1.0, isEnCompression true, TypeLiaison PIEU_ENCASTRE, and 0 for the rest.
            pieu.alpha = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "alpha", 0.0);
            pieu.beta = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "beta", 0.0);
            pieu.typeLiaison = (TypeLiaison) XMLUtils.readObjectFrom(TypeLiaison.class, smartElement.getChild2("typeLiaison"), referencesPackager, TypeLiaison.PIEU_ENCASTRE);
            pieu.mu = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "mu", 0.0);
            pieu.rho1 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ro1", 0.0);
            pieu.rho2 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ro2", 0.0);
            pieu.rho3 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ro3", 0.0);
            pieu.rho4 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ro4", 0.0);
            pieu.rho5 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ro5", 0.0);
            pieu.rho6 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ro6", 0.0);
            pieu.gamma = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "gamma", 1.0);
            pieu.diameter = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "diametrePieu", 0.0);
            pieu.Tx0 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Tx0", 0.0);
            pieu.My0 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "My0", 0.0);
            pieu.Ty0 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Ty0", 0.0);
            pieu.Mx0 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Mx0", 0.0);
            pieu.Tz0 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Tz0", 0.0);
            pieu.Mz0 = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Mz0", 0.0);
            pieu.deltaX = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dX", 0.0);
            pieu.omegaY = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dwY", 0.0);
            pieu.deltaY = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dY", 0.0);
            pieu.omegaX = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dwX", 0.0);
            pieu.deltaZ = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dZ", 0.0);
            pieu.omegaZ = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dwZ", 0.0);
            pieu._isEnCompression = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isEnCompression", true);
            pieu._isMicropieu = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isMicropieu", false);
            pieu.pileClass = (Fondprof.EC7PileClass) smartElement.getAttributeValue2(Fondprof.EC7PileClass.class, "pileClass", null);
            pieu.pileCategory = (Fondprof.EC7PileCategory) smartElement.getAttributeValue2(Fondprof.EC7PileCategory.class, "pileCategory", null);
            pieu.eix = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "eix", 0.0);
            pieu.eiy = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "eiy", 0.0);
            pieu.es = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "es", 0.0);
            pieu.kx = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "kx", 0.0);
            pieu.ky = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ky", 0.0);
            pieu.cx = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cx", 0.0);
            pieu.cy = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cy", 0.0);
            // -1 means no family. An index beyond the list is retried one lower, so with three
            // families index 3 gives families.get(2); when both lookups fail, or the "families"
            // reference is missing, newFamily stays null.
            int newFamilyIndex = (Integer) smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "newFamily", -1);
            if ((newFamilyIndex > -1)) {
                try {
                    ArrayList<Groupie.Family> families = (ArrayList<Groupie.Family>) referencesPackager.getReference("families");
                    try {
                        pieu.newFamily = families.get(newFamilyIndex);
                    } catch (IndexOutOfBoundsException e) {
                        try {//Nouvel essai avec l'index précédent
                            pieu.newFamily = families.get(newFamilyIndex - 1);
                        } catch (IndexOutOfBoundsException e2) {
                        }
                    }
                } catch (ReferenceNotFoundException e) {
                }
            }
            return pieu;
        }

    }

    /**
     * Link types with localized display labels and integer codes 0 and 1; they are saved by
     * constant name, so renaming a constant stops older files from loading it.
     */
    public enum TypeLiaison implements XMLExportable2<TypeLiaison, TypeLiaison.TypeLiaisonImporter>, CodeableEnum {
        PIEU_ENCASTRE {
            @Override
            public String toString() {
                return Resource.getLabel("pieu_encastre");
            }

            @Override
            public int getCode() {
                return 0;
            }
        },
        PIEU_ARTICULE {

            @Override
            public String toString() {
                return Resource.getLabel("pieu_articule");
            }

            @Override
            public int getCode() {
                return 1;
            }
        };

        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            smartElement.setAttribute2("value", this.name());
            return smartElement;
        }

        public static class TypeLiaisonImporter implements XMLExportable2.XMLImporter2<TypeLiaison> {

            @Override
            public TypeLiaison readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                // valueOf throws on an unknown or missing name, and the exception passes up
                // through readObjectFrom.
                return TypeLiaison.valueOf(smartElement.getAttributeValue2("value"));
            }

        }
    }
}
