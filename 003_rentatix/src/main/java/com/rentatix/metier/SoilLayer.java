/*
 * Holds the parameters of one soil layer (moduli, pressures, bearing factors, compressibility
 * coefficients, pile data, orientation angles, interaction laws and stiffnesses) as a mutable
 * object, and saves and reloads it as XML. Each setter compares the new value with the stored one
 * and calls setAsModified only when they differ, so the inherited modified state records real
 * edits. getXMLForm writes the fields to a SmartElement, and the nested SoilLayerImporter rebuilds
 * a layer from such an element, falling back to defaults for most attributes a file lacks. Laws
 * are saved as indices and resolved on reading through a "laws" reference in the
 * ReferencesPackager, so both sides must use the same law order. The three nested enums give each
 * choice a fixed code and a display label.
 */
package com.rentatix.metier;

import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Groupie;
import com.garralix.CodeableEnum;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Cette classe représente une couche de sol.
 */
public class SoilLayer extends AbstractModifiable implements XMLExportable2<SoilLayer, SoilLayer.SoilLayerImporter> {
    /**
     * Shared instance built once by the no-argument constructor, so its colour is random and
     * picked when the class loads; it is mutable through the setters, and any change made through
     * this constant is seen by every holder of it.
     */
    public static final SoilLayer DEFAUT = new SoilLayer();

    private String _nom;
    private double _moduleYoung;
    private double _coeffPoisson;
    private double _moduleOedo;
    private double _coeffRheo;
    private double _pressionLim;
    private double _poidsVol;
    private double _frottementLat;
    private Color _couleur;
    private double _raideur;
    private double _raideur2;
    /**
     * Diameter of the hole, exposed through getHoleDiameter/setHoleDiameter and saved under the
     * attribute "diametreForage".
     */
    private double diametreForage;
    /**
     * Exposed as the plastification pressure through get/setPlastificationPressure; the second one
     * below uses the same pattern with the suffix 2.
     */
    private double pressionMaximale;
    private double pressionMaximale2;
    private double pressionFluage;
    /**
     * Pressiometric bearing coefficient, saved under "facteurPortance"; it is the only value among
     * the constructor's ten that the importer defaults to 0 when absent.
     */
    private double _facteurPortance;
    private double _rhoP;
    private double _rhoS;
    private double _qc;
    private double _facteurPortancePenetro;
    private double compressibilityCoefficientInRecompression; // Cc dans la norme
    private double overconsolidationCoefficient;              // Cr dans la norme
    private double virginCompressibilityCoefficient;          // CPi dans la norme
    private BehaviorType behaviorType;
    private double kTanDelta;
    private LayerOrigin layerOrigin;
    /**
     * Starts at 10 in both constructors, and the importer uses 10 when the attribute is missing;
     * setters accept any int without a range check.
     */
    private int subdivisionsCount;
    private double inertiaProduct;           // produit EI
    private double shearStiffness;           // rigidité ES
    private double additionalConstraint;     // contrainte supplémentaire C

    /**
     * Null means no type is chosen; getXMLForm then omits the attribute and the importer reads
     * null back, so null survives a save and load.
     */
    private Fondprof.EC7PressiometricalSoilType pressiometricalSoilType;
    private Fondprof.EC7PenetrometricalSoilType penetrometricalSoilType;
    private double minimalBearingCoefficient;     // facteur de portance minimal
    private double maximalBearingCoefficient;
    private double pileModule;
    private double pileDiameter;
    private double pilePerimeter;
    private double pileSection;
    private SoilType soilType;
    private double qp;
    
    /**
     * All four start at 0 and are saved and read as plain doubles, defaulting to 0.0 on import.
     */
    private double angx, angy, azimuth, dip;
    /**
     * Null by default; saved as the index returned by Groupie.MODULE.getLawIndex and, on reading,
     * looked up in the "laws" reference, where a missing or out-of-range index gives null.
     */
    private Groupie.Law lateralLaw, frictionLaw, pointLaw, lateralXLaw, lateralYLaw;
    /**
     * These stiffness values all start at 0 and are saved under their own field names, defaulting
     * to 0.0 when read from a file that lacks them.
     */
    private double eix, eiy, es, kx, ky, cx, cy;
    private double xSlope, ySlope;
    

    /**
     * Delegates to the ten-argument constructor with the localized label "couche", a random colour
     * and all ten numbers at 0; fields not passed there keep Java's zero default or the value set
     * in that constructor's body.
     */
    public SoilLayer() {
        this(Resource.getLabel("couche"), Tools.getRandomizedColor(), 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Same as the no-argument constructor but with the given name, which is stored as is, even
     * when null or blank, because setName is bypassed.
     */
    public SoilLayer(String nom) {
        this(nom, Tools.getRandomizedColor(), 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     *
     * @param nom est le nom de la couche.
     * @param coul est sa couleur.
     */
    private SoilLayer(String nom, Color coul) {
        // Sets the same non-numeric defaults as the public ten-argument constructor; the moduli,
        // pressures and friction keep Java's zero default.
        _nom = nom;
        _couleur = coul;
        _facteurPortance = 0;
        layerOrigin = LayerOrigin.EXISTING_LAYER;
        subdivisionsCount = 10;
        pressiometricalSoilType = null;
        penetrometricalSoilType = null;
        soilType = SoilType.FINE_SOIL;
        qp = 0;
        
        angx = 0;
        angy = 0;
        azimuth = 0;
        dip = 0;
        lateralLaw = null;
        frictionLaw = null;
        pointLaw = null;
        lateralXLaw = null;
        lateralYLaw = null;
        eix = 0;
        eiy = 0;
        es = 0;
        kx = 0;
        ky = 0;
        cx = 0;
        cy = 0;
        xSlope = 0;
        ySlope = 0;
            

        behaviorType = BehaviorType.ELASTICAL;
    }

    /**
     * Parameters come in this order (name, colour, Young, Poisson, oedometric, rheological, limit
     * pressure, volumic weight, friction, bearing factor), which SoilLayerImporter follows; fields
     * are assigned directly, so building a layer never calls setAsModified.
     */
    public SoilLayer(String nom, Color coul, double moduleYoung, double coeffPoisson,
            double moduleOedo, double coeffRheo, double pressionLim, double poidsVol, double frottementLat,
            double facteurPortance) {
        _nom = nom;
        _moduleYoung = moduleYoung;
        _coeffPoisson = coeffPoisson;
        _moduleOedo = moduleOedo;
        _coeffRheo = coeffRheo;
        _pressionLim = pressionLim;
        _poidsVol = poidsVol;
        _frottementLat = frottementLat;
        _facteurPortance = facteurPortance;
        _couleur = coul;
        // These defaults (existing layer, 10 subdivisions, fine soil, no EC7 types) are the same
        // values the importer falls back on when an attribute is missing.
        layerOrigin = LayerOrigin.EXISTING_LAYER;
        subdivisionsCount = 10;
        pressiometricalSoilType = null;
        penetrometricalSoilType = null;
        soilType = SoilType.FINE_SOIL;
        qp = 0;
        
        angx = 0;
        angy = 0;
        azimuth = 0;
        dip = 0;
        lateralLaw = null;
        frictionLaw = null;
        pointLaw = null;
        lateralXLaw = null;
        lateralYLaw = null;
        eix = 0;
        eiy = 0;
        es = 0;
        kx = 0;
        ky = 0;
        cx = 0;
        cy = 0;
        xSlope = 0;
        ySlope = 0;
        
        // ELASTICAL is the default behaviour, also used by the importer when "behaviorType" is
        // absent.
        behaviorType = BehaviorType.ELASTICAL;
    }

    public String getName() {
        return _nom;
    }

    /**
     * Modifie le nom de la couche. Un nom <tt>null</tt> ou vide est ignoré.
     * @param nom est le nouveau nom.
     */
    public void setName(String nom) {
        // A blank name such as "   " is rejected because trim() leaves it empty, while a name with
        // surrounding spaces like " A " passes and is stored untrimmed.
        if (nom == null || nom.trim().isEmpty()) {
            return;
        }

        // The null check lets a layer built with a null name accept its first real name without a
        // NullPointerException, and that first name always counts as a modification.
        if (_nom == null || !_nom.equals(nom)) {
            setAsModified();
        }
        _nom = nom;
    }

    public double getYoungModulus() {
        return _moduleYoung;
    }

    /**
     * Modifie le module de Young du sol.
     * @param moduleYoung est le nouveau module de Young du sol.
     */
    public void setYoungModulus(double moduleYoung) {
        // The primitive != used by all double setters treats NaN as differing from itself, so
        // setting NaN twice marks the layer modified both times, while 0.0 and -0.0 compare equal,
        // so switching between them stores the new value without marking anything.
        if (_moduleYoung != moduleYoung) {
            setAsModified();
        }
        _moduleYoung = moduleYoung;
    }

    public double getPoissonCoefficient() {
        return _coeffPoisson;
    }

    /**
     * Modifie le coefficient de Poisson du sol.
     * @param coeffPoisson.
     */
    public void setPoissonCoefficient(double coeffPoisson) {
        if (_coeffPoisson != coeffPoisson) {
            setAsModified();
        }
        _coeffPoisson = coeffPoisson;
    }

    public double getOedometricalModulus() {
        return _moduleOedo;
    }

    /**
     * Modifie le module oedométrique du sol.
     * @param moduleOedo.
     */
    public void setOedometricalModulus(double moduleOedo) {
        if (_moduleOedo != moduleOedo) {
            setAsModified();
        }
        _moduleOedo = moduleOedo;
    }

    public double getRheologicalCoefficient() {
        return _coeffRheo;
    }

    /**
     * Modifie le coefficient rhéologique du sol.
     * @param coeffRheo.
     */
    public void setRheologicalCoefficient(double coeffRheo) {
        if (_coeffRheo != coeffRheo) {
            setAsModified();
        }
        _coeffRheo = coeffRheo;
    }

    public double getLimitPressure() {
        return _pressionLim;
    }

    /**
     * Modifie la pression limite du sol.
     * @param pressionLim est la nouvelle pression limite du sol.
     */
    public void setLimitPressure(double pressionLim) {
        if (_pressionLim != pressionLim) {
            setAsModified();
        }
        _pressionLim = pressionLim;
    }

    public double getVolumicWeight() {
        return _poidsVol;
    }

    /**
     * Modifie le poids volumique du sol.
     * @param poidsVol est le nouveau poids volumique du sol.
     */
    public void setVolumicWeight(double poidsVol) {
        if (_poidsVol != poidsVol) {
            setAsModified();
        }
        _poidsVol = poidsVol;
    }

    public double getLateralFriction() {
        return _frottementLat;
    }

    /**
     * Modifie le frottement latéral du sol.
     * @param frottementLat est le nouveau frottement latéral du sol.
     */
    public void setLateralFriction(double frottementLat) {
        if (_frottementLat != frottementLat) {
            setAsModified();
        }
        _frottementLat = frottementLat;
    }

    public Color getColor() {
        return _couleur;
    }

    /**
     * Modifie la couleur de la couche.
     * @param coul est la nouvelle couleur.
     */
    public void setColor(Color coul) {
        // A null stored colour always counts as a change; a null argument against a non-null
        // colour also does, since equals(null) returns false. getXMLForm reads the red, green and
        // blue components, so the colour must be non-null when the layer is saved.
        if (_couleur == null || !_couleur.equals(coul)) {
            setAsModified();
        }
        _couleur = coul;
    }

    public double getReactionCoefficient() {
        return _raideur;
    }

    /**
     * The parameter has the same name as the field, hence the this qualifier on both the
     * comparison and the assignment.
     */
    public void setReactionCoefficient(double _raideur) {
        if (this._raideur != _raideur) {
            setAsModified();
        }
        this._raideur = _raideur;
    }

    public double getReactionCoefficient2() {
        return _raideur2;
    }

    public void setReactionCoefficient2(double _raideur2) {
        if (this._raideur2 != _raideur2) {
            setAsModified();
        }
        this._raideur2 = _raideur2;
    }

    public double getHoleDiameter() {
        return diametreForage;
    }

    public void setHoleDiameter(double diametreForage) {
        if (this.diametreForage != diametreForage) {
            setAsModified();
        }
        this.diametreForage = diametreForage;
    }

    public double getPlastificationPressure() {
        return pressionMaximale;
    }

    public void setPlastificationPressure(double pressionMaximale) {
        if (this.pressionMaximale != pressionMaximale) {
            setAsModified();
        }
        this.pressionMaximale = pressionMaximale;
    }

    public double getPlastificationPressure2() {
        return pressionMaximale2;
    }

    public void setPlastificationPressure2(double pressionMaximale2) {
        if (this.pressionMaximale2 != pressionMaximale2) {
            setAsModified();
        }
        this.pressionMaximale2 = pressionMaximale2;
    }

    public double getCreepPressure() {
        return pressionFluage;
    }

    public void setCreepPressure(double pressionFluage) {
        if (this.pressionFluage != pressionFluage) {
            setAsModified();
        }
        this.pressionFluage = pressionFluage;
    }

    /**
     * The getter and setter names say bearing coefficient, but the value lives in _facteurPortance
     * and is saved as "facteurPortance".
     */
    public double getPressiometricalBearingCoefficient() {
        return _facteurPortance;
    }

    /**
     * Modifie le facteur de portance de la couche de sol.
     * @param portance est le nouveau facteur de portance.
     */
    public void setPressiometricalBearingCoefficient(double portance) {
        if (_facteurPortance != portance) {
            setAsModified();
        }
        _facteurPortance = portance;
    }

    public double getRhoP() {
        return _rhoP;
    }

    public void setRhoP(double rhoP) {
        if (_rhoP != rhoP) {
            setAsModified();
        }
        this._rhoP = rhoP;
    }

    public double getRhoS() {
        return _rhoS;
    }

    public void setRhoS(double rhoS) {
        if (_rhoS != rhoS) {
            setAsModified();
        }
        this._rhoS = rhoS;
    }
    
    public double getPenetrometricalPointResistance() {
        return _qc;
    }

    public void setPenetrometricalPointResistance(double qc) {
        if (_qc != qc) {
            setAsModified();
        }
        this._qc = qc;
    }

    public double getPenetrometricalBearingCoefficient() {
        return _facteurPortancePenetro;
    }

    /**
     * Modifie le facteur de portance de la couche de sol pour le calcul à l'essai pénétrometrique.
     * @param facteurPortancePenetro est le nouveau facteur de portance.
     */
    public void setPenetrometricalBearingCoefficient(double facteurPortancePenetro) {
        if (_facteurPortancePenetro != facteurPortancePenetro) {
            setAsModified();
        }
        this._facteurPortancePenetro = facteurPortancePenetro;
    }
    
    /**
     * @return the compressibilityCoefficientInRecompression
     */
    public double getCompressibilityCoefficientInRecompression() {
        return compressibilityCoefficientInRecompression;
    }

    /**
     * @param compressibilityCoefficientInRecompression the compressibilityCoefficientInRecompression to set
     */
    public void setCompressibilityCoefficientInRecompression(double compressibilityCoefficientInRecompression) {
        if (this.compressibilityCoefficientInRecompression != compressibilityCoefficientInRecompression) {
            setAsModified();
        }
        this.compressibilityCoefficientInRecompression = compressibilityCoefficientInRecompression;
    }

    /**
     * @return the overconsolidationCoefficient
     */
    public double getOverconsolidationCoefficient() {
        return overconsolidationCoefficient;
    }

    /**
     * @param overconsolidationCoefficient the overconsolidationCoefficient to set
     */
    public void setOverconsolidationCoefficient(double overconsolidationCoefficient) {
        if (this.overconsolidationCoefficient != overconsolidationCoefficient) {
            setAsModified();
        }
        this.overconsolidationCoefficient = overconsolidationCoefficient;
    }

    /**
     * @return the virginCompressibilityCoefficient
     */
    public double getVirginCompressibilityCoefficient() {
        return virginCompressibilityCoefficient;
    }

    /**
     * @param virginCompressibilityCoefficient the virginCompressibilityCoefficient to set
     */
    public void setVirginCompressibilityCoefficient(double virginCompressibilityCoefficient) {
        if (this.virginCompressibilityCoefficient != virginCompressibilityCoefficient) {
            setAsModified();
        }
        this.virginCompressibilityCoefficient = virginCompressibilityCoefficient;
    }

    public BehaviorType getBehaviorType() {
        return behaviorType;
    }

    /**
     * Enum constants are compared by identity, which is exact for enums; null is accepted and
     * counts as a change from any set constant.
     */
    public void setBehaviorType(BehaviorType behaviorType) {
        if (this.behaviorType != behaviorType) {
            setAsModified();
        }
        this.behaviorType = behaviorType;
    }

    public double getKTanDelta() {
        return kTanDelta;
    }

    public void setKTanDelta(double kTanDelta) {
        if (this.kTanDelta != kTanDelta) {
            setAsModified();
        }
        this.kTanDelta = kTanDelta;
    }

    public int getSubdivisionsCount() {
        return subdivisionsCount;
    }

    /**
     * No check on the count: zero or negative values are stored and saved as given.
     */
    public void setSubdivisionsCount(int subdivisionsCount) {
        if (this.subdivisionsCount != subdivisionsCount) {
            setAsModified();
        }
        this.subdivisionsCount = subdivisionsCount;
    }

    public LayerOrigin getLayerOrigin() {
        return layerOrigin;
    }

    public void setLayerOrigin(LayerOrigin layerOrigin) {
        if (this.layerOrigin != layerOrigin) {
            setAsModified();
        }
        this.layerOrigin = layerOrigin;
    }

    
    public double getInertiaProduct() {
        return inertiaProduct;
    }

    public void setInertiaProduct(double inertiaProduct) {
        if (this.inertiaProduct != inertiaProduct) {
            setAsModified();
        }
        this.inertiaProduct = inertiaProduct;
    }

    public double getShearStiffness() {
        return shearStiffness;
    }

    public void setShearStiffness(double shearStiffness) {
        if (this.shearStiffness != shearStiffness) {
            setAsModified();
        }
        this.shearStiffness = shearStiffness;
    }

    public double getAdditionalConstraint() {
        return additionalConstraint;
    }

    public void setAdditionalConstraint(double additionalConstraint) {
        if (this.additionalConstraint != additionalConstraint) {
            setAsModified();
        }
        this.additionalConstraint = additionalConstraint;
    }

    public Fondprof.EC7PressiometricalSoilType getPressiometricalSoilType() {
        return pressiometricalSoilType;
    }

    /**
     * Null clears the type and is a change when a type was set; getXMLForm then leaves out the
     * attribute.
     */
    public void setPressiometricalSoilType(Fondprof.EC7PressiometricalSoilType pressiometricalSoilType) {
        if (pressiometricalSoilType != this.pressiometricalSoilType) {
            setAsModified();
        }
        this.pressiometricalSoilType = pressiometricalSoilType;
    }

    public Fondprof.EC7PenetrometricalSoilType getPenetrometricalSoilType() {
        return penetrometricalSoilType;
    }

    public void setPenetrometricalSoilType(Fondprof.EC7PenetrometricalSoilType penetrometricalSoilType) {
        if (penetrometricalSoilType != this.penetrometricalSoilType) {
            setAsModified();
        }
        this.penetrometricalSoilType = penetrometricalSoilType;
    }

    public double getMinimalBearingCoefficient() {
        return minimalBearingCoefficient;
    }

    public void setMinimalBearingCoefficient(double minimalBearingCoefficient) {
        if (minimalBearingCoefficient != this.minimalBearingCoefficient) {
            setAsModified();
        }
        this.minimalBearingCoefficient = minimalBearingCoefficient;
    }

    public double getMaximalBearingCoefficient() {
        return maximalBearingCoefficient;
    }

    public void setMaximalBearingCoefficient(double maximalBearingCoefficient) {
        if (maximalBearingCoefficient != this.maximalBearingCoefficient) {
            setAsModified();
        }
        this.maximalBearingCoefficient = maximalBearingCoefficient;
    }

    public double getPileModule() {
        return pileModule;
    }

    public void setPileModule(double pileModule) {
        if (pileModule != this.pileModule) {
            setAsModified();
        }
        this.pileModule = pileModule;
    }

    public double getPileDiameter() {
        return pileDiameter;
    }

    public void setPileDiameter(double pileDiameter) {
        if (pileDiameter != this.pileDiameter) {
            setAsModified();
        }
        this.pileDiameter = pileDiameter;
    }

    public double getPilePerimeter() {
        return pilePerimeter;
    }

    public void setPilePerimeter(double pilePerimeter) {
        if (pilePerimeter != this.pilePerimeter) {
            setAsModified();
        }
        this.pilePerimeter = pilePerimeter;
    }

    public double getPileSection() {
        return pileSection;
    }

    public void setPileSection(double pileSection) {
        if (pileSection != this.pileSection) {
            setAsModified();
        }
        this.pileSection = pileSection;
    }
    
    public SoilType getSoilType() {
        return soilType;
    }

    public void setSoilType(SoilType soilType) {
        if (soilType != this.soilType) {
            setAsModified();
        }
        this.soilType = soilType;
    }

    public double getQp() {
        return qp;
    }

    public void setQp(double qp) {
        if (qp != this.qp) {
            setAsModified();
        }
        this.qp = qp;
    }
    
    public double getAngx() {
        return angx;
    }

    public void setAngx(double angx) {
        if (angx != this.angx) {
            setAsModified();
        }
        this.angx = angx;
    }

    public double getAngy() {
        return angy;
    }

    public void setAngy(double angy) {
        if (angy != this.angy) {
            setAsModified();
        }
        this.angy = angy;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        if (azimuth != this.azimuth) {
            setAsModified();
        }
        this.azimuth = azimuth;
    }

    public double getDip() {
        return dip;
    }

    public void setDip(double dip) {
        if (dip != this.dip) {
            setAsModified();
        }
        this.dip = dip;
    }

    public Groupie.Law getLateralLaw() {
        return lateralLaw;
    }

    /**
     * Laws are compared by reference, so passing a different Law object with the same content
     * still marks the layer modified.
     */
    public void setLateralLaw(Groupie.Law lateralLaw) {
        if (lateralLaw != this.lateralLaw) {
            setAsModified();
        }
        this.lateralLaw = lateralLaw;
    }

    public Groupie.Law getFrictionLaw() {
        return frictionLaw;
    }

    public void setFrictionLaw(Groupie.Law frictionLaw) {
        if (frictionLaw != this.frictionLaw) {
            setAsModified();
        }
        this.frictionLaw = frictionLaw;
    }

    public Groupie.Law getPointLaw() {
        return pointLaw;
    }

    public void setPointLaw(Groupie.Law pointLaw) {
        if (pointLaw != this.pointLaw) {
            setAsModified();
        }
        this.pointLaw = pointLaw;
    }

    public Groupie.Law getLateralXLaw() {
        return lateralXLaw;
    }

    public void setLateralXLaw(Groupie.Law lateralXLaw) {
        if (lateralXLaw != this.lateralXLaw) {
            setAsModified();
        }
        this.lateralXLaw = lateralXLaw;
    }

    public Groupie.Law getLateralYLaw() {
        return lateralYLaw;
    }

    public void setLateralYLaw(Groupie.Law lateralYLaw) {
        if (lateralYLaw != this.lateralYLaw) {
            setAsModified();
        }
        this.lateralYLaw = lateralYLaw;
    }

    public double getEix() {
        return eix;
    }

    public void setEix(double eix) {
        if (eix != this.eix) {
            setAsModified();
        }
        this.eix = eix;
    }

    public double getEiy() {
        return eiy;
    }

    public void setEiy(double eiy) {
        if (eiy != this.eiy) {
            setAsModified();
        }
        this.eiy = eiy;
    }

    public double getEs() {
        return es;
    }

    public void setEs(double es) {
        if (es != this.es) {
            setAsModified();
        }
        this.es = es;
    }

    public double getKx() {
        return kx;
    }

    public void setKx(double kx) {
        if (kx != this.kx) {
            setAsModified();
        }
        this.kx = kx;
    }

    public double getKy() {
        return ky;
    }

    public void setKy(double ky) {
        if (ky != this.ky) {
            setAsModified();
        }
        this.ky = ky;
    }

    public double getCx() {
        return cx;
    }

    public void setCx(double cx) {
        if (cx != this.cx) {
            setAsModified();
        }
        this.cx = cx;
    }

    public double getCy() {
        return cy;
    }

    public void setCy(double cy) {
        if (cy != this.cy) {
            setAsModified();
        }
        this.cy = cy;
    }

    public double getXSlope() {
        return xSlope;
    }

    public void setXSlope(double xSlope) {
        if (xSlope != this.xSlope) {
            setAsModified();
        }
        this.xSlope = xSlope;
    }

    public double getYSlope() {
        return ySlope;
    }

    public void setYSlope(double ySlope) {
        if (ySlope != this.ySlope) {
            setAsModified();
        }
        this.ySlope = ySlope;
    }

    /**
     * Lists and combo boxes that call toString show the layer name; the result is null when the
     * layer was built with a null name.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Defers entirely to the superclass, so two layers with identical field values are not made
     * equal by anything in this class.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Writes every field under a fixed attribute name that SoilLayerImporter reads back; the names
     * mix French field names and English ones, and renaming either side breaks loading of saved
     * files.
     */
    public SmartElement getXMLForm(String name) {
        SmartElement el = new SmartElement(name);
        el.setAttribute2("coeffPoisson", _coeffPoisson);
        el.setAttribute2("coeffRheo", _coeffRheo);
        // The colour goes into a child element with integer red, green and blue attributes; the
        // alpha component is not saved, so a translucent colour comes back opaque.
        el.addContent2(new SmartElement("couleur").setAttribute2("red", _couleur.getRed()).setAttribute2("green", _couleur.getGreen()).setAttribute2("blue", _couleur.getBlue()));
        el.setAttribute2("frottementLat", _frottementLat);
        el.setAttribute2("moduleOedo", _moduleOedo);
        el.setAttribute2("moduleYoung", _moduleYoung);
        el.setAttribute2("nom", _nom);
        el.setAttribute2("poidsVol", _poidsVol);
        el.setAttribute2("pressionLim", _pressionLim);
        el.setAttribute2("raideur", _raideur);
        el.setAttribute2("raideur2", _raideur2);
        el.setAttribute2("diametreForage", diametreForage);
        el.setAttribute2("pressionFluage", pressionFluage);
        el.setAttribute2("pressionMaximale", pressionMaximale);
        el.setAttribute2("pressionMaximale2", pressionMaximale2);
        el.setAttribute2("facteurPortance", _facteurPortance);
        el.setAttribute2("rhoP", _rhoP);
        el.setAttribute2("rhoS", _rhoS);
        el.setAttribute2("qc", _qc);
        el.setAttribute2("facteurPortancePenetro", _facteurPortancePenetro);
        el.setAttribute2("compressibilityCoefficientInRecompression", compressibilityCoefficientInRecompression);
        el.setAttribute2("overconsolidationCoefficient", overconsolidationCoefficient);
        el.setAttribute2("virginCompressibilityCoefficient", virginCompressibilityCoefficient);
        // Enums are passed as objects and left to setAttribute2; the importer reads them back with
        // the enum class as the expected type.
        el.setAttribute2("behaviorType", behaviorType);
        el.setAttribute2("kTanDelta", kTanDelta);
        // The origin is written as a child element named "layerOrigin" instead of an attribute;
        // the importer reads it from that child with XMLUtils.
        el.addContent2(layerOrigin, "layerOrigin");
        el.setAttribute2("subdivisionsCount", subdivisionsCount);
        el.setAttribute2("inertiaProduct", inertiaProduct);
        el.setAttribute2("shearStiffness", shearStiffness);
        el.setAttribute2("additionalConstraint", additionalConstraint);
        // Leaving out a null type makes the importer's null default apply, so an unset type stays
        // unset after reloading.
        if (pressiometricalSoilType != null) {
            el.setAttribute2("pressiometricalSoilType", pressiometricalSoilType);
        }
        if (penetrometricalSoilType != null) {
            el.setAttribute2("penetrometricalSoilType", penetrometricalSoilType);
        }
        el.setAttribute2("minimalBearingCoefficient", minimalBearingCoefficient);
        el.setAttribute2("maximalBearingCoefficient", maximalBearingCoefficient);
        el.setAttribute2("pileModule", pileModule);
        el.setAttribute2("pileDiameter", pileDiameter);
        el.setAttribute2("pilePerimeter", pilePerimeter);
        el.setAttribute2("pileSection", pileSection);
        el.setAttribute2("soilType", soilType);
        el.setAttribute2("qp", qp);
        
        el.setAttribute2("angx", angx);
        el.setAttribute2("angy", angy);
        el.setAttribute2("azimuth", azimuth);
        el.setAttribute2("dip", dip);
        // Each law is reduced to its index; on reading, getLaw maps the index back through the
        // "laws" reference, so a law is restored only if that list has the same order as the one
        // used here.
        el.setAttribute2("lateralLaw", Groupie.MODULE.getLawIndex(lateralLaw));
        el.setAttribute2("frictionLaw", Groupie.MODULE.getLawIndex(frictionLaw));
        el.setAttribute2("pointLaw", Groupie.MODULE.getLawIndex(pointLaw));
        el.setAttribute2("lateralXLaw", Groupie.MODULE.getLawIndex(lateralXLaw));
        el.setAttribute2("lateralYLaw", Groupie.MODULE.getLawIndex(lateralYLaw));
        el.setAttribute2("eix", eix);
        el.setAttribute2("eiy", eiy);
        el.setAttribute2("es", es);
        el.setAttribute2("kx", kx);
        el.setAttribute2("ky", ky);
        el.setAttribute2("cx", cx);
        el.setAttribute2("cy", cy);
        el.setAttribute2("xSlope", xSlope);
        el.setAttribute2("ySlope", ySlope);
        
        return el;
    }

    /**
     * Rebuilds a layer from an element written by getXMLForm; fields the constructor does not take
     * are assigned directly, so loading calls no setter and never triggers setAsModified.
     */
    public static class SoilLayerImporter implements XMLExportable2.XMLImporter2<SoilLayer> {

        /**
         * The "couleur" child, the name and eight of the ten constructor values are read with no
         * fallback, "facteurPortance" defaults to 0, and most later attributes have a default so
         * files lacking them still load.
         */
        public SoilLayer readObjectFrom(SmartElement el, ReferencesPackager root) throws ReferenceNotFoundException, Exception {
            // The colour child is required here: its red, green and blue integers are read without
            // defaults and passed straight to the Color constructor.
            SmartElement couleur = el.getChild2("couleur");
            SoilLayer sol = new SoilLayer((String) el.getAttributeValue2("nom"),
                    new Color(((Integer) couleur.getAttributeValue2(XMLExportablePrototype2.INTEGER, "red")).intValue(), ((Integer) couleur.getAttributeValue2(XMLExportablePrototype2.INTEGER, "green")).intValue(), ((Integer) couleur.getAttributeValue2(XMLExportablePrototype2.INTEGER, "blue")).intValue()),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "moduleYoung")).doubleValue(),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "coeffPoisson")).doubleValue(),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "moduleOedo")).doubleValue(),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "coeffRheo")).doubleValue(),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pressionLim")).doubleValue(),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "poidsVol")).doubleValue(),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "frottementLat")).doubleValue(),
                    ((Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "facteurPortance", new Double(0))).doubleValue());
            // These six values are read with no fallback value, unlike the ones from rhoP onward,
            // which default to 0.0 when a file lacks them.
            sol._raideur = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "raideur");
            sol._raideur2 = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "raideur2");
            sol.diametreForage = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "diametreForage");
            sol.pressionFluage = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pressionFluage");
            sol.pressionMaximale = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pressionMaximale");
            sol.pressionMaximale2 = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pressionMaximale2");
            sol._rhoP = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "rhoP", 0.0);
            sol._rhoS = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "rhoS", 0.0);
            sol._qc = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qc", 0.0);
            sol._facteurPortancePenetro = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "facteurPortancePenetro", 0.0);
            sol.compressibilityCoefficientInRecompression = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "compressibilityCoefficientInRecompression", 0.0);
            sol.overconsolidationCoefficient = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "overconsolidationCoefficient", 0.0);
            sol.virginCompressibilityCoefficient = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "virginCompressibilityCoefficient", 0.0);
            // Defaults to ELASTICAL, the same value the constructors use.
            sol.behaviorType = (BehaviorType) el.getAttributeValue2(BehaviorType.class, "behaviorType", BehaviorType.ELASTICAL);
            sol.kTanDelta = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "kTanDelta", 0.0);
            // Read from the "layerOrigin" child through XMLUtils, with EXISTING_LAYER as the
            // fallback, which matches the constructors' default.
            sol.layerOrigin = XMLUtils.readObjectFrom(LayerOrigin.class, el.getChild2("layerOrigin"), root, LayerOrigin.EXISTING_LAYER);
            // Defaults to 10, the same value the constructors set.
            sol.subdivisionsCount = (Integer) el.getAttributeValue2(XMLExportablePrototype2.INTEGER, "subdivisionsCount", 10);
            sol.inertiaProduct = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "inertiaProduct", 0.0);
            sol.shearStiffness = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "shearStiffness", 0.0);
            sol.additionalConstraint = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "additionalConstraint", 0.0);
            // Null as the fallback matches getXMLForm, which omits these attributes when the type
            // is null.
            sol.pressiometricalSoilType = (Fondprof.EC7PressiometricalSoilType) el.getAttributeValue2(Fondprof.EC7PressiometricalSoilType.class, "pressiometricalSoilType", null);
            sol.penetrometricalSoilType = (Fondprof.EC7PenetrometricalSoilType) el.getAttributeValue2(Fondprof.EC7PenetrometricalSoilType.class, "penetrometricalSoilType", null);
            sol.minimalBearingCoefficient = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "minimalBearingCoefficient", 0.0);
            sol.maximalBearingCoefficient = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "maximalBearingCoefficient", 0.0);
            // The presence of "pileModule" decides where pile data comes from: when present, all
            // four pile attributes are read from this element with no fallback.
            if (el.attributeExists2("pileModule")) {
                sol.pileModule = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pileModule");
                sol.pileDiameter = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pileDiameter");
                sol.pilePerimeter = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pilePerimeter");
                sol.pileSection = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pileSection");
            }
            else { // Anciens fichiers : les données du pieu sont lues dans les définitions de pieu de l'élément parent
                try {
                    // For files without the pile attributes, the pile data is taken from the
                    // "definitionPieu" children of the "pieu" element under this element's
                    // grandparent, one definition per layer.
                    SmartElement fasciones[] = ((SmartElement)((SmartElement)el.getParentElement().getParentElement()).getChild2("pieu")).getChildren2("definitionPieu");
                    // The caller must put an Integer "soilLayerIndex" into root before reading
                    // each layer; with index 2, the four values come from the "val" attributes of
                    // the third definitionPieu's "module", "diametre", "perimetre" and "section"
                    // children.
                    int soilLayerIndex = (Integer) root.getReference("soilLayerIndex");
                    // The four assignments run in order inside one try, so if "section" is
                    // missing, module, diameter and perimeter keep the values already read and the
                    // section stays 0; if the structure or the reference is missing, all four stay
                    // 0.
                    sol.pileModule = (Double) fasciones[soilLayerIndex].getChild2("module").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val");
                    sol.pileDiameter = (Double) fasciones[soilLayerIndex].getChild2("diametre").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val");
                    sol.pilePerimeter = (Double) fasciones[soilLayerIndex].getChild2("perimetre").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val");
                    sol.pileSection = (Double) fasciones[soilLayerIndex].getChild2("section").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val");
                } catch (Exception ex) {
                }
            }
            // Defaults to FINE_SOIL, the same value the constructors use.
            sol.soilType = (SoilType) el.getAttributeValue2(SoilType.class, "soilType", SoilType.FINE_SOIL);
            sol.qp = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qp", 0.0);
            
            sol.angx = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "angx", 0.0);
            sol.angy = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "angy", 0.0);
            sol.azimuth = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "azimuth", 0.0);
            sol.dip = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dip", 0.0);
            // The fallback -1 makes getLaw call get(-1), which throws IndexOutOfBoundsException
            // and yields null, so a missing law attribute leaves the law unset.
            sol.lateralLaw = getLaw(root, (Integer) el.getAttributeValue2(XMLExportablePrototype2.INTEGER, "lateralLaw", -1));
            sol.frictionLaw = getLaw(root, (Integer) el.getAttributeValue2(XMLExportablePrototype2.INTEGER, "frictionLaw", -1));
            sol.pointLaw = getLaw(root, (Integer) el.getAttributeValue2(XMLExportablePrototype2.INTEGER, "pointLaw", -1));
            sol.lateralXLaw = getLaw(root, (Integer) el.getAttributeValue2(XMLExportablePrototype2.INTEGER, "lateralXLaw", -1));
            sol.lateralYLaw = getLaw(root, (Integer) el.getAttributeValue2(XMLExportablePrototype2.INTEGER, "lateralYLaw", -1));
            sol.eix = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "eix", 0.0);
            sol.eiy = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "eiy", 0.0);
            sol.es = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "es", 0.0);
            sol.kx = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "kx", 0.0);
            sol.ky = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ky", 0.0);
            sol.cx = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cx", 0.0);
            sol.cy = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cy", 0.0);
            sol.xSlope = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "xSlope", 0.0);
            sol.ySlope = (Double) el.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ySlope", 0.0);
            return sol;
        }

        /**
         * Looks the index up in the list stored under "laws" in root; an index outside 0..size-1
         * or a missing "laws" reference gives null instead of an exception, so one bad law does
         * not stop the layer from loading.
         */
        private static Groupie.Law getLaw(ReferencesPackager root, int index) {
            try {                    
                return ((ArrayList<Groupie.Law>)root.getReference("laws")).get(index);
            } catch (IndexOutOfBoundsException ex){
                return null;
            } catch (ReferenceNotFoundException ex) {
                return null;
            }                
        }
    }

    /**
     * Behaviour model of the layer; each constant has a fixed code (0 for ELASTICAL, 1 for
     * OEDOMETRICAL) that does not depend on declaration order, and a label taken from Resource.
     */
    public static enum BehaviorType implements XMLEnumExportable<BehaviorType>, CodeableEnum {

        /**
         * Default behaviour: the constructors and the importer both fall back to this constant.
         */
        ELASTICAL {
            @Override
            public String toString() {
                return Resource.getLabel("elastique");
            }

            public int getCode() {
                return 0;
            }
        },
        /**
         * Its code is 1; its label is looked up through Resource under "oedometrique" each time
         * toString is called.
         */
        OEDOMETRICAL {
            @Override
            public String toString() {
                return Resource.getLabel("oedometrique");
            }

            public int getCode() {
                return 1;
            }
        };
    }

    /**
     * Unlike the other two enums, this one implements XMLExportable2 and writes itself as a child
     * element holding the constant name, read back by LayerOriginImporter.
     */
    public enum LayerOrigin implements XMLExportable2<LayerOrigin, LayerOrigin.LayerOriginImporter>, CodeableEnum {

        /**
         * The default origin, with code 0; both constructors and the importer fall back to it.
         */
        EXISTING_LAYER {
            @Override
            public int getCode() {
                return 0;
            }

            @Override
            public String toString() {
                // The display label comes from Constants, while saved files hold the constant name
                // instead, so changing the label does not affect loading.
                return Constants.COUCHE_EXISTANTE;
            }
        },
        BROUGHT_LAYER {
            @Override
            public int getCode() {
                return 1;
            }

            @Override
            public String toString() {
                return Constants.COUCHE_APPORTEE;
            }
        };

        /**
         * Redeclaring toString as abstract forces every constant to supply its own display label.
         */
        @Override
        public abstract String toString();

        /**
         * Saves name() rather than toString(), so the stored value is the Java constant name, such
         * as "BROUGHT_LAYER", and renaming a constant would stop older files from loading.
         */
        public SmartElement getXMLForm(String name) {
            SmartElement el = new SmartElement(name);
            el.setAttribute2("value", name());
            return el;
        }

        public static class LayerOriginImporter implements XMLImporter2<LayerOrigin> {

            /**
             * valueOf throws IllegalArgumentException when the "value" attribute matches no
             * constant name, so an unknown origin stops the read instead of defaulting.
             */
            public LayerOrigin readObjectFrom(SmartElement el, ReferencesPackager root) throws ReferenceNotFoundException, Exception {
                return LayerOrigin.valueOf((String) el.getAttributeValue2("value"));
            }
        }
    }

    /**
     * Soil category of the layer, with a fixed code per constant (0 for FINE_SOIL, 1 for
     * GRANULAR_SOIL) and a label from Constants; FINE_SOIL is the default used by the constructors
     * and the importer.
     */
    public static enum SoilType implements XMLEnumExportable<SoilType>, CodeableEnum {

        FINE_SOIL {

            public String toString() {
                return Constants.SOL_FIN;
            }

            @Override
            public int getCode() {
                return 0;
            }
        },
        /**
         * Its code is 1 and its label is Constants.SOL_GRANULAIRE; it is set only through
         * setSoilType or when a file names it.
         */
        GRANULAR_SOIL {

            public String toString() {
                return Constants.SOL_GRANULAIRE;
            }

            @Override
            public int getCode() {
                return 1;
            }
        };
    }
}
