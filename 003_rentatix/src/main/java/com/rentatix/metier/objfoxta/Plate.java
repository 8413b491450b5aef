/*
 * Holds the editable data of a meshed plate and draws it. The data is a set of zone lists
 * (material zones, deactivated elements, distributed loads, nodal loads, detached nodes, plastic
 * nodes), two lists of lineic loads, a PlaqueMode, and producible sets that zone values point to
 * by serial. Each mutator that changes state calls the inherited setAsModified. paint asks
 * Tasplaq.MODULE for an automatic mesh and draws it from above, laid out by PlaqueMode; any other
 * view goes to a cut view. Both views hatch the mesh elements that no zone covers. getXMLForm and
 * PlateImporter write and read the same child tags.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.Constants;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.ProducibleSetsContainer;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.CodeableEnum;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Random;

/**
 * The zone getters hand out the live ArrayLists rather than copies, so a caller that edits them
 * directly skips setAsModified and the producible-set cleanup done by the remove methods.
 */
public class Plate extends RentatixObject implements XMLExportable2<Plate, Plate.PlateImporter>, ProducibleSetsContainer<ZoneValue> {

    /**
     * Base gray of the plate. The cut view brightens and darkens it for the two ends of its
     * gradient, and the key picture darkens it twice.
     */
    private static final Color COULEUR_PLAQUE = Color.GRAY.brighter();
    /**
     * Deactivated-element zones, written under the tag "elementsDesactives". In paint, a mesh
     * element whose center lies in one of these zones is not hatched.
     */
    private ArrayList<ZoneValue> _elementsDesactives;
    /**
     * Material zones, and the only list created at its declaration rather than in the constructor.
     * While this list is empty, paint hatches nothing. The cut view reads the "EpaisseurZone"
     * value of these zones to set the height of each node segment.
     */
    private ArrayList<ZoneValue> _caracsMeca = new ArrayList<ZoneValue>();
    /**
     * Distributed-load zones, written under the tag "chargementReparti" and scanned by
     * getProducibleEntitiesAssociatedWith.
     */
    private ArrayList<ZoneValue> _chargementReparti;
    /**
     * Nodal-load zones. This is the only list whose removal method also drops producible sets that
     * are no longer referenced.
     */
    private ArrayList<ZoneValue> _chargementNoeuds;
    /**
     * Set through setDecolPlastiManuel and stored as the XML attribute "decollementManuel".
     * PlateImporter reads it back directly, with no modified flag.
     */
    private boolean decollementManuel;
    /**
     * Detached-node zones, tag "noeudsDecolles". getProducibleEntitiesAssociatedWith does not scan
     * this list.
     */
    private ArrayList<ZoneValue> _noeudsDecolles;
    /**
     * Plastic-node zones, tag "noeudsPlastiques". getProducibleEntitiesAssociatedWith does not
     * scan this list either.
     */
    private ArrayList<ZoneValue> _noeudsPlastiques;
    /**
     * Horizontal lineic loads. The add methods reject null, and getXMLForm does not write this
     * list.
     */
    private ArrayList<ChargeLineique> _chargesLineiquesHorizontales;
    private ArrayList<ChargeLineique> _chargesLineiquesVerticales;
    /**
     * Still null after the four-argument constructor until setPlaqueMode or PlateImporter assigns
     * it. getOriginPoint and paint dereference it, so it must be set before either one runs.
     */
    private PlaqueMode plaqueMode;
    /**
     * Producible sets owned by the plate, matched to zone values through getProducibleSetSerial.
     * The field is final, so the list is emptied with clear() and never replaced.
     */
    private final SmartList<ProducibleSet> producibleSets;

    /**
     * Each constant fixes a symmetry string and a numeric code, and the predicates below group the
     * constants. The four TASPLAQ constants are the 3D modes; TASDISQ and TASPLAN are the 2D
     * modes. The mode is saved to XML by constant name.
     */
    public enum PlaqueMode implements XMLExportable2<PlaqueMode, PlaqueMode.PlaqueModeImporter>, CodeableEnum {

        /**
         * Code 0. This is the only constant for which needRotation and needYTranslation return
         * true, which matches paint translating and rotating the graphics only in this mode.
         */
        TASPLAQ_WITHOUT_SYMMETRY() {

            @Override
            public String getSymmetryString() {
                return Constants.SYMETRIE_AUCUNE;
            }

            @Override
            public int getCode() {
                return 0;
            }
        },
        /**
         * Code 1. hasSymmetry and hasAtLeastXSymmetry are true; in the top view the mesh is
         * mirrored by flipping the sign of y.
         */
        TASPLAQ_WITH_X_SYMMETRY() {

            @Override
            public String getSymmetryString() {
                return Constants.SYMETRIE_SELON_OX;
            }

            @Override
            public int getCode() {
                return 1;
            }
        },
        /**
         * Code 2. hasSymmetry and hasAtLeastYSymmetry are true; in the top view the mesh is
         * mirrored by flipping the sign of x.
         */
        TASPLAQ_WITH_Y_SYMMETRY() {

            @Override
            public String getSymmetryString() {
                return Constants.SYMETRIE_SELON_OY;
            }

            @Override
            public int getCode() {
                return 2;
            }
        },
        /**
         * Code 3. Both at-least predicates are true, and the top view draws the mesh in all four
         * sign quadrants.
         */
        TASPLAQ_WITH_BOTH_SYMMETRY() {

            @Override
            public String getSymmetryString() {
                return Constants.SYMETRIE_SELON_OX_ET_OY;
            }

            @Override
            public int getCode() {
                return 3;
            }
        },
        /**
         * There is no symmetry string, so toString falls back to the constant name. The code -1 is
         * shared with TASPLAN, which means getCode cannot tell the two apart.
         */
        TASDISQ() {

            @Override
            public String getSymmetryString() {
                return null;
            }

            @Override
            public int getCode() {
                return -1;
            }
        },
        /**
         * needXTranslation is true here, matching getOriginPoint and the drawing code, which shift
         * TASPLAN by the plate's X coordinate.
         */
        TASPLAN() {

            @Override
            public String getSymmetryString() {
                return null;
            }

            @Override
            public int getCode() {
                return -1;
            }
        };

        /**
         * Returns null for TASDISQ and TASPLAN, and toString relies on that null to choose between
         * the symmetry string and the enum name.
         */
        public abstract String getSymmetryString();

        @Override
        public String toString() {
            String string = getSymmetryString();
            if (string != null) {
                return string;
            } else {
                return super.toString();
            }
        }

        public boolean needRotation() {
            return this == TASPLAQ_WITHOUT_SYMMETRY;
        }

        /**
         * TASPLAN also needs an X shift, because its origin carries the plate X while TASDISQ pins
         * X to 0 (see getOriginPoint).
         */
        public boolean needXTranslation() {
            return this == TASPLAQ_WITHOUT_SYMMETRY || this == TASPLAN;
        }

        public boolean needYTranslation() {
            return this == TASPLAQ_WITHOUT_SYMMETRY;
        }

        /**
         * Covers exactly the four TASPLAQ constants. hasSymmetry is the same set without
         * TASPLAQ_WITHOUT_SYMMETRY.
         */
        public boolean isUsableInTasplaq() {
            return this == TASPLAQ_WITHOUT_SYMMETRY ||
                    this == TASPLAQ_WITH_X_SYMMETRY ||
                    this == TASPLAQ_WITH_Y_SYMMETRY ||
                    this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        public boolean hasSymmetry() {
            return this == TASPLAQ_WITH_X_SYMMETRY ||
                    this == TASPLAQ_WITH_Y_SYMMETRY ||
                    this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        public boolean hasAtLeastXSymmetry() {
            return this == TASPLAQ_WITH_X_SYMMETRY ||
                    this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        public boolean hasAtLeastYSymmetry() {
            return this == TASPLAQ_WITH_Y_SYMMETRY ||
                    this == TASPLAQ_WITH_BOTH_SYMMETRY;
        }

        public boolean isUsableInTasdisq() {
            return this == TASDISQ;
        }

        public boolean isUsableInTasplan() {
            return this == TASPLAN;
        }

        /**
         * With isUsableInTasplaq2D below, these split the six constants into four 3D and two 2D,
         * so every constant belongs to exactly one of the two groups.
         */
        public boolean isUsableInTasplaq3D() {
            return isUsableInTasplaq();
        }

        public boolean isUsableInTasplaq2D() {
            return isUsableInTasdisq() || isUsableInTasplan();
        }

        /**
         * Runs all constants through the selector with Tools.applyFilter, then casts the result
         * back to EnumSet. That cast holds only if applyFilter returns the EnumSet type it was
         * given.
         */
        public static PlaqueMode[] getPlaqueModes(Selector<PlaqueMode> plaqueModeSelector) {
            EnumSet<PlaqueMode> plaqueModes =
                    (EnumSet<PlaqueMode>) Tools.applyFilter(EnumSet.allOf(PlaqueMode.class), plaqueModeSelector);
            return plaqueModes.toArray(new PlaqueMode[plaqueModes.size()]);
        }

        /**
         * Writes only name() in the attribute "value". PlaqueModeImporter reads it back with
         * valueOf, which throws IllegalArgumentException for an unknown name, so renaming a
         * constant makes previously saved names unreadable.
         */
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        /**
         * Rebuilds a mode from the "value" attribute written by getXMLForm. It needs no references
         * from the packager.
         */
        public static class PlaqueModeImporter implements XMLImporter2<PlaqueMode> {

            @Override
            public PlaqueMode readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                return PlaqueMode.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }

    /**
     * Creates every list except _caracsMeca, which is set at its declaration, and an empty
     * producible-set list. plaqueMode is left null. The display label is two resource labels
     * joined by "/".
     */
    public Plate(double x, double y, double z, double orientation) {
        super(Resource.getLabel("maillage") + "/" + Resource.getLabel("plaque"), x, y, z, orientation);
        _elementsDesactives = new ArrayList<ZoneValue>();
        _chargementReparti = new ArrayList<ZoneValue>();
        _chargementNoeuds = new ArrayList<ZoneValue>();
        _noeudsDecolles = new ArrayList<ZoneValue>();
        _noeudsPlastiques = new ArrayList<ZoneValue>();
        _chargesLineiquesHorizontales = new ArrayList<ChargeLineique>();
        _chargesLineiquesVerticales = new ArrayList<ChargeLineique>();
        producibleSets = new SmartList<ProducibleSet>();
    }

    /**
     * Delegates with all coordinates and the orientation at 0, and is the only constructor that
     * gives plaqueMode a default.
     */
    public Plate() {
        this(0, 0, 0, 0);
        plaqueMode = PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY;
    }

    /**
     * Returns an array copy of the material-zone list, so replacing elements in the array does not
     * change the plate's list.
     */
    public ZoneValue[] getRawZoneValues() {
        return _caracsMeca.toArray(new ZoneValue[_caracsMeca.size()]);
    }

    public ZoneValue[] getZoneValues() {
        return getRawZoneValues();
    }

    /**
     * Returns the 2D origin from the inherited coordinates. For example, with (3, 4, 5): TASDISQ
     * gives (0, 5), TASPLAN gives (3, 5), and every TASPLAQ mode gives (0, 0).
     */
    public Point2D getOriginPoint() {
        if (plaqueMode.isUsableInTasdisq()) {
            return new Point2D.Double(0, getCoordinates().getZ());
        } else if (plaqueMode.isUsableInTasplan()) {
            return new Point2D.Double(getCoordinates().getX(), getCoordinates().getZ());
        } else {
            return new Point2D.Double();
        }
    }

    /**
     * Compares each axis to the inherited _coord and marks the plate modified only when at least
     * one axis differs, then assigns in every case. Setting (1, 2, 3) on a plate already at (1, 2,
     * 3) leaves the flag untouched.
     */
    @Override
    public void setCoordinates(double x, double y, double z) {
        if (_coord.getX() != x ||
                _coord.getY() != y ||
                _coord.getZ() != z) {
            setAsModified();
        }
        _coord.set(x, y, z);
    }

    /**
     * Marks the plate modified only when the value changes. paint converts this value with PI/180,
     * so it is read as degrees.
     */
    @Override
    public void setOrientation(double orientation) {
        if (_orientation != orientation) {
            setAsModified();
        }
        _orientation = orientation;
    }

    public ArrayList<ZoneValue> getZonesDesactivees() {
        return _elementsDesactives;
    }

    public ZoneValue getZonesDesactivees(int index) {
        return _elementsDesactives.get(index);
    }

    public ArrayList<ZoneValue> getZonesMateriau() {
        return _caracsMeca;
    }

    /**
     * setAsModified runs before the removal, so an index out of range throws
     * IndexOutOfBoundsException with the plate already marked.
     */
    public ZoneValue removeCaracsMeca(int index) {
        setAsModified();
        return _caracsMeca.remove(index);
    }

    public ZoneValue getCaracsMeca(int index) {
        return _caracsMeca.get(index);
    }

    /**
     * Appends without any null or duplicate check.
     */
    public void addZonesDesactivees(ZoneValue zoneValue) {
        _elementsDesactives.add(zoneValue);
        setAsModified();
    }

    /**
     * ArrayList.add with an index accepts 0 to size inclusive and throws otherwise. The throw
     * happens before setAsModified, so a failed call leaves the flag unchanged.
     */
    public void addZonesDesactiveesAtIndex(ZoneValue zoneValue, int index) {
        _elementsDesactives.add(index, zoneValue);
        setAsModified();
    }

    /**
     * The array must have exactly four entries, otherwise an IllegalArgumentException carrying the
     * resource label is thrown. The four numbers go to ZoneValue in order, with the name
     * "ZoneDesactivee".
     */
    public void addZonesDesactivees(double zone[]) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            setAsModified();
            ZoneValue newVal = new ZoneValue("ZoneDesactivee", zone[0], zone[1], zone[2], zone[3]);
            boolean ok = true;
            if (ok) {
                _elementsDesactives.add(newVal);
            }
        }
    }

    public ZoneValue removeZonesDesactivees(int index) {
        setAsModified();
        return _elementsDesactives.remove(index);
    }

    /**
     * The null guard makes the count 0 rather than throwing if the list is absent.
     */
    public int getNbZonesDesactivees() {
        if (_elementsDesactives != null) {
            return _elementsDesactives.size();
        } else {
            return 0;
        }
    }

    public void addCaracsMeca(ZoneValue zoneValue) {
        _caracsMeca.add(zoneValue);
        setAsModified();
    }

    public void addCaracsMecaAtIndex(ZoneValue zoneValue, int index) {
        _caracsMeca.add(index, zoneValue);
        setAsModified();
    }

    /**
     * Uses the same four-entry check as addZonesDesactivees. The ZoneValue is named
     * "ZoneMateriau", and E, nu, epaisseur and masseVol follow the four zone numbers in that
     * order.
     */
    public void addCaracsMeca(double zone[], double E, double nu, double epaisseur, double masseVol) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            setAsModified();
            ZoneValue newVal = new ZoneValue("ZoneMateriau", zone[0], zone[1], zone[2], zone[3],
                    E, nu, epaisseur, masseVol);
            boolean ok = true;
            if (ok) {
                _caracsMeca.add(newVal);
            }
        }
    }

    public int getNbZonesMateriau() {
        if (_caracsMeca != null) {
            return _caracsMeca.size();
        } else {
            return 0;
        }
    }

    /**
     * Marks the plate modified only when there was something to clear, so clearing an empty list
     * keeps the flag as it was.
     */
    public void videChargementReparti() {
        if (!_chargementReparti.isEmpty()) {
            setAsModified();
        }
        _chargementReparti.clear();
    }

    public void addChargementReparti(ZoneValue zoneValue) {
        _chargementReparti.add(zoneValue);
        setAsModified();
    }

    public void addChargementRepartiAtIndex(ZoneValue zoneValue, int index) {
        _chargementReparti.add(index, zoneValue);
        setAsModified();
    }

    /**
     * Uses a different ZoneValue overload from the other array adders: the four zone numbers come
     * first and the name "ZoneChargesReparties" after them, followed by the four load values.
     */
    public void addChargementReparti(double zone[], double charge, double charge1, double charge2, double raideur) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            setAsModified();
            ZoneValue newVal = new ZoneValue(zone[0], zone[1], zone[2], zone[3], "ZoneChargesReparties",
                    charge, charge1, charge2, raideur);
            boolean ok = true;
            if (ok) {
                _chargementReparti.add(newVal);
            }
        }
    }

    public ZoneValue removeChargementReparti(int index) {
        setAsModified();
        return _chargementReparti.remove(index);
    }

    public int getNbChargesReparties() {
        if (_chargementReparti != null) {
            return _chargementReparti.size();
        } else {
            return 0;
        }
    }

    public ZoneValue getChargementsRepartis(int index) {
        return _chargementReparti.get(index);
    }

    public ArrayList<ZoneValue> getZonesChargementsRepartis() {
        return this._chargementReparti;
    }

    /**
     * Also empties every producible set. The modified flag depends only on whether nodal loads
     * were present, so with no nodal loads the sets are cleared without setting the flag.
     */
    public void videChargesAuxNoeuds() {
        if (!_chargementNoeuds.isEmpty()) {
            setAsModified();
        }
        _chargementNoeuds.clear();
        producibleSets.clear();
    }

    public void addChargeAuxNoeuds(ZoneValue zoneValue) {
        _chargementNoeuds.add(zoneValue);
        setAsModified();
    }

    public void addChargeAuxNoeudsAtIndex(ZoneValue zoneValue, int index) {
        _chargementNoeuds.add(index, zoneValue);
        setAsModified();
    }

    /**
     * Uses the same four-entry check. The ZoneValue is named "ZoneChargesAuxNoeuds", and the ten
     * load values are appended after the zone numbers in parameter order.
     */
    public void addChargeAuxNoeuds(double zone[], double effort, double Mx, double My, double raideur, double Cx, double Cy, double effort2D, double M2D, double raideur2D, double C2D) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            setAsModified();
            ZoneValue newVal = new ZoneValue("ZoneChargesAuxNoeuds", zone[0], zone[1], zone[2], zone[3],
                    effort, Mx, My, raideur, Cx, Cy, effort2D, M2D, raideur2D, C2D);
            boolean ok = true;
            if (ok) {
                _chargementNoeuds.add(newVal);
            }
        }
    }

    /**
     * Before removing, drops the producible set whose serial the removed load carries, but only if
     * the serial is nonzero and no other nodal load uses it. Example: with serials [7, 7, 0],
     * removing index 0 keeps set 7 because index 1 still uses it; removing the remaining 7 later
     * drops the set. An out-of-range index skips the cleanup and lets ArrayList.remove throw.
     */
    public ZoneValue removeChargeAuxNoeuds(int index) {
        setAsModified(); // Modifie l'objet
        if (index >= 0 && index < _chargementNoeuds.size()) {  // Si l'index est correct
            // A serial of 0 skips the scan, so loads carrying it never cause a producible set to
            // be removed. Only nodal loads are checked for another user.
            if (_chargementNoeuds.get(index).getProducibleSetSerial() != 0) {
                boolean anotherLoad = false;
                long serial = _chargementNoeuds.get(index).getProducibleSetSerial();
                for (int i = 0; i < _chargementNoeuds.size(); i++) {
                    if (i != index) {
                        if (_chargementNoeuds.get(i).getProducibleSetSerial() == serial) {
                            anotherLoad = true;
                            break;
                        }
                    }
                }
                if (!anotherLoad) {
                    producibleSets.remove(getProducibleSet(serial));
                }
            }
        }
        return _chargementNoeuds.remove(index);
    }

    public int getNbChargesNoeuds() {
        if (_chargementNoeuds != null) {
            return _chargementNoeuds.size();
        } else {
            return 0;
        }
    }

    /**
     * Linear search that returns the first set with a matching serial, or null when none matches.
     */
    @Override
    public ProducibleSet getProducibleSet(long serial) {
        for (ProducibleSet producibleSet : producibleSets) {
            if (producibleSet.getSerial() == serial) {
                return producibleSet;
            }
        }
        return null;
    }

    /**
     * Returns null for an out-of-range index instead of throwing, unlike the zone getters, which
     * delegate to ArrayList.get.
     */
    @Override
    public ProducibleSet getProducibleSet(int index) {
        if (index >= 0 && index < producibleSets.size()) {
            return producibleSets.get(index);
        } else {
            return null;
        }
    }

    /**
     * indexOf uses equals and returns -1 when the set is absent.
     */
    @Override
    public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
        return producibleSets.indexOf(producibleSet);
    }

    /**
     * Gathers the zone values carrying the serial, in this order: nodal loads, material zones,
     * deactivated elements, distributed loads. Detached nodes, plastic nodes and lineic loads are
     * not scanned.
     */
    @Override
    public ZoneValue[] getProducibleEntitiesAssociatedWith(long producibleSetSerial) {
        SmartList<ZoneValue> associatedZoneValues = new SmartList<ZoneValue>();
        for (ZoneValue zoneValue : _chargementNoeuds) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : _caracsMeca) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : _elementsDesactives) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        for (ZoneValue zoneValue : _chargementReparti) {
            if (zoneValue.getProducibleSetSerial() == producibleSetSerial) {
                associatedZoneValues.add(zoneValue);
            }
        }
        return associatedZoneValues.toArray(new ZoneValue[associatedZoneValues.size()]);
    }

    @Override
    public int getProducibleSetsCount() {
        return producibleSets.size();
    }

    /**
     * Appends without checking whether a set with the same serial is already present.
     */
    @Override
    public void addProducibleSet(ProducibleSet producibleSet) {
        setAsModified();
        producibleSets.add(producibleSet);
    }

    /**
     * Marks the plate modified even when the set is not in the list and nothing is removed.
     */
    @Override
    public void removeProducibleSet(ProducibleSet producibleSet) {
        setAsModified();
        producibleSets.remove(producibleSet);
    }

    /**
     * Keeps the old position. Replacing B in [A, B, C] by D gives [A, D, C]. If the old set is
     * absent, index is -1 and the new set is appended instead.
     */
    @Override
    public void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet) {
        setAsModified();
        int index = producibleSets.indexOf(oldProducibleSet);
        producibleSets.remove(oldProducibleSet);
        if (index > -1) {
            producibleSets.add(index, newProducibleSet);
        } else {
            producibleSets.add(newProducibleSet);
        }
    }

    public boolean isDecollementPlastificationManuel() {
        return decollementManuel;
    }

    /**
     * Marks the plate modified only when the value actually flips.
     */
    public void setDecolPlastiManuel(boolean selected) {
        if (decollementManuel != selected) {
            setAsModified();
        }
        this.decollementManuel = selected;
    }

    public ZoneValue getChargesNoeuds(int index) {
        return _chargementNoeuds.get(index);
    }

    public ArrayList<ZoneValue> getZonesChargementsNoeuds() {
        return this._chargementNoeuds;
    }

    public void addNoeudDecolle(ZoneValue zoneValue) {
        _noeudsDecolles.add(zoneValue);
        setAsModified();
    }

    /**
     * Unlike the other array adders, this appends before calling setAsModified. Both steps run
     * only after the four-entry check passes.
     */
    public void addNoeudDecolle(double zone[]) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            _noeudsDecolles.add(new ZoneValue("ZoneNoeudsDecolles", zone[0], zone[1], zone[2], zone[3]));
            setAsModified();
        }
    }

    public int getNbNoeudsDecolles() {
        if (_noeudsDecolles != null) {
            return _noeudsDecolles.size();
        } else {
            return 0;
        }
    }

    public ZoneValue getNoeudsDecolles(int index) {
        return _noeudsDecolles.get(index);
    }

    public ArrayList<ZoneValue> getZonesNoeudsDecolles() {
        return this._noeudsDecolles;
    }

    public void removeNoeudsDecolles(int index) {
        setAsModified();
        _noeudsDecolles.remove(index);
    }

    public void addNoeudPlastique(ZoneValue zoneValue) {
        _noeudsPlastiques.add(zoneValue);
        setAsModified();
    }

    /**
     * Follows the same rules as addNoeudDecolle, with the ZoneValue name "ZoneNoeudsPlastique".
     */
    public void addNoeudPlastique(double zone[]) {
        if (zone.length != 4) {
            throw new IllegalArgumentException(Resource.getLabel("nb_colonnes_tableau") + " : 4");
        } else {
            _noeudsPlastiques.add(new ZoneValue("ZoneNoeudsPlastique", zone[0], zone[1], zone[2], zone[3]));
            setAsModified();
        }
    }

    public int getNbNoeudsPlastiques() {
        if (_noeudsPlastiques != null) {
            return _noeudsPlastiques.size();
        } else {
            return 0;
        }
    }

    public ZoneValue getNoeudsPlastiques(int index) {
        return _noeudsPlastiques.get(index);
    }

    public ArrayList<ZoneValue> getZonesNoeudsPlastifies() {
        return this._noeudsPlastiques;
    }

    public void removeNoeudsPlastiques(int index) {
        setAsModified();
        _noeudsPlastiques.remove(index);
    }

    /**
     * A null load throws IllegalArgumentException with the resource label, and nothing is added or
     * marked.
     */
    public void addHorizontalLineicLoad(ChargeLineique charge) {
        if (charge == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        } else {
            _chargesLineiquesHorizontales.add(charge);
            setAsModified();
        }
    }

    public void addVerticalLineicLoad(ChargeLineique charge) {
        if (charge == null) {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        } else {
            _chargesLineiquesVerticales.add(charge);
            setAsModified();
        }
    }

    /**
     * The by-index form returns the removed load. The by-object overloads below remove the first
     * element that is equal and mark the plate modified even if none matched.
     */
    public ChargeLineique removeHorizontalLineicLoad(int index) {
        setAsModified();
        return _chargesLineiquesHorizontales.remove(index);
    }

    public ChargeLineique removeVerticalLineicLoad(int index) {
        setAsModified();
        return _chargesLineiquesVerticales.remove(index);
    }

    public void removeHorizontalLineicLoad(ChargeLineique chargeLineique) {
        setAsModified();
        _chargesLineiquesHorizontales.remove(chargeLineique);
    }

    public void removeVerticalLineicLoad(ChargeLineique chargeLineique) {
        setAsModified();
        _chargesLineiquesVerticales.remove(chargeLineique);
    }

    public ArrayList<ChargeLineique> getZonesHorizontalLineicLoads() {
        return _chargesLineiquesHorizontales;
    }

    public ArrayList<ChargeLineique> getZonesVerticalLineicLoads() {
        return _chargesLineiquesVerticales;
    }

    public PlaqueMode getPlaqueMode() {
        return this.plaqueMode;
    }

    /**
     * Marks the plate modified only when the new mode differs by identity. null is accepted as a
     * value.
     */
    public void setPlaqueMode(PlaqueMode plaqueMode) {
        if (this.plaqueMode != plaqueMode) {
            setAsModified();
        }
        this.plaqueMode = plaqueMode;
    }

    /**
     * Draws only with two-dimensional graphics. Top views draw the mesh of Tasplaq.MODULE for the
     * current mode; every other view goes to paintCuttedView. Each branch generates the mesh again
     * on every call.
     */
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {

        // A hidden plate returns before touching the graphics state.
        if (!isVisible()) {
            return;
        }

        // Any graphics type other than TWO_DIMENSIONAL_GRAPHICS falls through, and the method
        // draws nothing.
        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) { // Représentation 2D du maillage
            if ((((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView())) {
                g2d.setStroke(new AdaptiveStroke(graphicalRules));
                // Scale from mesh units to drawing units. A node at x = 2 is drawn at 30.
                double fact = 15;
                // Tasplaq
                if (this.plaqueMode == PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
                    // The mesh is cast to Automatic3DMesh for all four TASPLAQ modes. The 2D modes
                    // below cast to Automatic2DMesh instead.
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    // The hatching paint is sized to the panel dimensions stored in the rules, or
                    // to the screen size when that key is absent.
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    // An element is hatched when its center lies in no deactivated zone and no
                    // material zone. Deactivated zones are checked first, and the material loop is
                    // skipped once a match is found.
                    for (int i = 0; i < automaticMesh.getXElementCount(); i++) { // Traitement des hachures
                        for (int j = 0; j < automaticMesh.getYElementCount(); j++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(i, j);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            // Requiring at least one material zone keeps a plate with no material
                            // zones from being hatched entirely. With one material zone covering a
                            // center, that element stays unhatched.
                            if (!usedElement && !getZonesMateriau().isEmpty()) {
                                double minX = automaticMesh.getNodeX(i);
                                double maxX = automaticMesh.getNodeX(i + 1);
                                double minY = automaticMesh.getNodeY(j);
                                double maxY = automaticMesh.getNodeY(j + 1);
                                // The y axis is negated because Java2D y grows downward, so the
                                // top-left corner sits at -maxY. An element from (1, 0) to (2, 3)
                                // becomes the rectangle (15, -45, 15, 45).
                                g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact, (maxX - minX) * fact, (maxY - minY) * fact));
                            }
                        }
                    }
                    // In this mode the grid is drawn in four sign quadrants. The three mirrored
                    // copies are light gray, and the (x, -y) copy, which is the quadrant the
                    // hatching fills, is drawn last in darker gray.
                    double[] x = automaticMesh.getX(); // Maillage
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.LIGHT_GRAY);
                    for (int i = 0; i < x.length; i++) {
                        // Quadrant (-x, -y): both coordinates negated.
                        g2d.draw(new Line2D.Double(-x[i] * fact, -y[0] * fact, -x[i] * fact, -y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(-x[0] * fact, -y[i] * fact, -x[x.length - 1] * fact, -y[i] * fact)); // Segments horizontaux
                    }
                    // Quadrant (x, y): the y sign flipped relative to the hatched copy.
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, y[0] * fact, x[i] * fact, y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, y[i] * fact, x[x.length - 1] * fact, y[i] * fact)); // Segments horizontaux
                    }
                    // Quadrant (-x, y): the x sign flipped relative to the (x, y) copy.
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(-x[i] * fact, y[0] * fact, -x[i] * fact, y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(-x[0] * fact, y[i] * fact, -x[x.length - 1] * fact, y[i] * fact)); // Segments horizontaux
                    }
                    // The main copy in darker gray, with y negated like the hatching, so it lines
                    // up with the filled elements.
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact)); // Segments horizontaux
                    }
                } else if (this.plaqueMode == PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                    // Same hatching as the mode above. The grid is drawn twice: the (x, y) copy in
                    // light gray and the (x, -y) main copy in gray.
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    for (int i = 0; i < automaticMesh.getXElementCount(); i++) { // Traitement des hachures
                        for (int j = 0; j < automaticMesh.getYElementCount(); j++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(i, j);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            if (!usedElement && !getZonesMateriau().isEmpty()) {
                                double minX = automaticMesh.getNodeX(i);
                                double maxX = automaticMesh.getNodeX(i + 1);
                                double minY = automaticMesh.getNodeY(j);
                                double maxY = automaticMesh.getNodeY(j + 1);
                                g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact, (maxX - minX) * fact, (maxY - minY) * fact));
                            }
                        }
                    }
                    double[] x = automaticMesh.getX(); // Maillage
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.LIGHT_GRAY);
                    // The mirrored copy keeps the mesh y sign, which places it opposite the main
                    // copy across the horizontal axis.
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, y[0] * fact, x[i] * fact, y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, y[i] * fact, x[x.length - 1] * fact, y[i] * fact)); // Segments horizontaux
                    }
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact)); // Segments horizontaux
                    }
                } else if (this.plaqueMode == PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                    // Same hatching again. Here the light-gray copy negates both coordinates, and
                    // the gray main copy is the usual (x, -y).
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    for (int i = 0; i < automaticMesh.getXElementCount(); i++) { // Traitement des hachures
                        for (int j = 0; j < automaticMesh.getYElementCount(); j++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(i, j);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            if (!usedElement && !getZonesMateriau().isEmpty()) {
                                double minX = automaticMesh.getNodeX(i);
                                double maxX = automaticMesh.getNodeX(i + 1);
                                double minY = automaticMesh.getNodeY(j);
                                double maxY = automaticMesh.getNodeY(j + 1);
                                g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact, (maxX - minX) * fact, (maxY - minY) * fact));
                            }
                        }
                    }
                    double[] x = automaticMesh.getX(); // Coordonnées des noeuds
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.LIGHT_GRAY);
                    for (int i = 0; i < x.length; i++) { // Segments verticaux dessinés
                        g2d.draw(new Line2D.Double(-x[i] * fact, -y[0] * fact, -x[i] * fact, -y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) { // Segments horizontaux dessinés
                        g2d.draw(new Line2D.Double(-x[0] * fact, -y[i] * fact, -x[x.length - 1] * fact, -y[i] * fact)); // Segments horizontaux
                    }
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) {
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) {
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact)); // Segments horizontaux
                    }
                } else if (this.plaqueMode == PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                    // Only this mode moves the drawing to the plate position: the plate at (2, 1)
                    // shifts the origin by (30, -15), with y negated as for the mesh.
                    g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
                    if (_orientation != 0) {
                        // The angle is negated for the flipped y axis and turned into radians. An
                        // orientation of 90 rotates by -PI/2.
                        g2d.rotate(-_orientation * Math.PI / 180);
                    }
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    for (int i = 0; i < automaticMesh.getXElementCount(); i++) { // Traitement des hachures
                        for (int j = 0; j < automaticMesh.getYElementCount(); j++) {
                            Point2D centerPoint = automaticMesh.getElementCenter(i, j);
                            boolean usedElement = false;
                            for (ZoneValue zoneValue : getZonesDesactivees()) {
                                if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                    usedElement = true;
                                    break;
                                }
                            }
                            if (!usedElement) {
                                for (ZoneValue zoneValue : getZonesMateriau()) {
                                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                                        usedElement = true;
                                        break;
                                    }
                                }
                            }
                            if (!usedElement && !getZonesMateriau().isEmpty()) {
                                double minX = automaticMesh.getNodeX(i);
                                double maxX = automaticMesh.getNodeX(i + 1);
                                double minY = automaticMesh.getNodeY(j);
                                double maxY = automaticMesh.getNodeY(j + 1);
                                g2d.fill(new Rectangle2D.Double(minX * fact, -maxY * fact, (maxX - minX) * fact, (maxY - minY) * fact));
                            }
                        }
                    }
                    double[] x = automaticMesh.getX(); // Coordonnées des noeuds
                    double[] y = automaticMesh.getY();
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) { // Segments verticaux dessinés
                        g2d.draw(new Line2D.Double(x[i] * fact, -y[0] * fact, x[i] * fact, -y[y.length - 1] * fact)); // Segments verticaux
                    }
                    for (int i = 0; i < y.length; i++) { // Segments horizontaux dessinés
                        g2d.draw(new Line2D.Double(x[0] * fact, -y[i] * fact, x[x.length - 1] * fact, -y[i] * fact)); // Segments horizontaux
                    }
                    // The rotation and translation are undone in reverse order so that later
                    // drawing on the same Graphics2D gets the original transform. Skipping either
                    // step would shift everything painted after the plate.
                    if (_orientation != 0) {
                        g2d.rotate(_orientation * Math.PI / 180);
                    }
                    g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
                }
                // Tasdisq
                else if (this.plaqueMode == PlaqueMode.TASDISQ) {
                    // The 2D mesh has one row of elements along x, so centers are tested as
                    // (centerX, 0) and the zones are matched on x only.
                    Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    for (int i = 0; i < automaticMesh.getXElementCount(); i++) { // Traitement des hachures
                        double centerX = automaticMesh.getElementCenterX(i);
                        boolean usedElement = false;
                        for (ZoneValue zoneValue : getZonesDesactivees()) {
                            if (zoneValue.contains(centerX, 0)) {
                                usedElement = true;
                                break;
                            }
                        }
                        if (!usedElement) {
                            for (ZoneValue zoneValue : getZonesMateriau()) {
                                if (zoneValue.contains(centerX, 0)) {
                                    usedElement = true;
                                    break;
                                }
                            }
                        }
                        if (!usedElement && !getZonesMateriau().isEmpty()) {
                            double minX = automaticMesh.getNodeX(i);
                            double maxX = automaticMesh.getNodeX(i + 1);
                            // Each hatched element is drawn as a ring around the origin. With minX
                            // = 1 and maxX = 2, the circle of radius 30 minus the circle of radius
                            // 15 leaves a ring 15 wide.
                            Area area = new Area(new Ellipse2D.Double(-fact * maxX, -fact * maxX, maxX * fact * 2, maxX * fact * 2));
                            area.subtract(new Area(new Ellipse2D.Double(-fact * minX, -fact * minX, minX * fact * 2, minX * fact * 2)));
                            g2d.fill(area);
                        }
                    }
                    double[] x = automaticMesh.getX(); // Coordonnées des noeuds
                    g2d.setColor(Color.GRAY);
                    for (int i = 0; i < x.length; i++) { // Cercles des noeuds
                        // One circle per node, with radius x[i] * 15, centered on the origin.
                        g2d.draw(new Ellipse2D.Double(-fact * x[i], -fact * x[i], 2 * x[i] * fact, 2 * x[i] * fact));
                    }
                } // Tasplan
                else if (this.plaqueMode == PlaqueMode.TASPLAN) {
                    // The elements are shifted by the plate X, in line with needXTranslation.
                    // Hatching fills a fixed band from -300 to 200 in drawing units, whatever the
                    // plate Z.
                    Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
                    Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
                    g2d.setPaint(hatching);
                    for (int i = 0; i < automaticMesh.getXElementCount(); i++) { // Traitement des hachures
                        double centerX = automaticMesh.getElementCenterX(i);
                        boolean usedElement = false;
                        for (ZoneValue zoneValue : getZonesDesactivees()) {
                            if (zoneValue.contains(centerX, 0)) {
                                usedElement = true;
                                break;
                            }
                        }
                        if (!usedElement) {
                            for (ZoneValue zoneValue : getZonesMateriau()) {
                                if (zoneValue.contains(centerX, 0)) {
                                    usedElement = true;
                                    break;
                                }
                            }
                        }
                        if (!usedElement && !getZonesMateriau().isEmpty()) {
                            double minX = automaticMesh.getNodeX(i);
                            double maxX = automaticMesh.getNodeX(i + 1);
                            g2d.fill(new Rectangle2D.Double((_coord.getX() + minX) * fact, -300, (maxX - minX) * fact, 500));
                        }
                    }
                    double[] x = automaticMesh.getX();
                    for (int i = 0; i < x.length; i++) {
                        // The color is reset at the start of every pass because the two
                        // GradientPaint calls below replace the paint, and the next solid segment
                        // would otherwise be drawn with a gradient.
                        g2d.setColor(Color.GRAY);
                        // Solid part of each node line, from -200.01 to 100.01 in drawing units.
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, -200.01, (_coord.getX() + x[i]) * fact, 100.01)); // Petit ajustement
                        // Prolongement supérieur en dégradé
                        g2d.setPaint(new GradientPaint(0, -200, Color.GRAY, 0, -300, GraphicalPanel.BACKGROUND_COLOR));
                        // Upper extension from -200 to -300, fading from gray to the panel
                        // background. The next segment mirrors it below, from 100 to 200.
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, -200, (_coord.getX() + x[i]) * fact, -300));
                        // Prolongement inférieur en dégradé
                        g2d.setPaint(new GradientPaint(0, 100, Color.GRAY, 0, 200, GraphicalPanel.BACKGROUND_COLOR));
                        g2d.draw(new Line2D.Double((_coord.getX() + x[i]) * fact, 100, (_coord.getX() + x[i]) * fact, 200));
                    }
                }
            } else { // Vue autre que de dessus
                // Mode de coupe
                paintCuttedView(g2d, graphicalRules);
            }
        }
    }

    // Méthode de dessin en mode coupe de la plaque
    private void paintCuttedView(Graphics2D g2d, GraphicalRules graphicalRules) {
        // En mode Tasdisq à l'échelle réelle, la symétrie est activée
        if (graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) == GraphicalPanel.FrontViewingType.REAL_SCALE &&
                plaqueMode == PlaqueMode.TASDISQ) {
            // Switches symmetry on in the shared rules for TASDISQ at real scale. This runs before
            // the visibility check below, so it also happens when the plate is hidden.
            graphicalRules.put2(GraphicalRules.BooleanKey.SYMMETRY, true);
        }
        if (!isVisible()) {
            return;
        }
        // At arbitrary scale the plate is a fixed bar 150 wide and 15 high, placed only by its Z.
        // The mesh is not consulted.
        if (graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) == GraphicalPanel.FrontViewingType.ARBITRARY_SCALE) {
            // With z = 0 the bar is (55, -15, 150, 15). Each unit of Z raises it by 15.
            Rectangle2D rectangle2D = new Rectangle2D.Double(55, -(_coord.getZ() * 15) - 15, 150, 15);
            g2d.setStroke(new AdaptiveStroke(2f, graphicalRules));
            g2d.setPaint(Color.BLACK);
            g2d.draw(rectangle2D);
            // The gradient runs from the brighter color at the left end (x = 55) to the darker
            // color at the right end (x = 205).
            g2d.setPaint(new GradientPaint(55, -(float) _coord.getZ() * 15f - 15f, COULEUR_PLAQUE.brighter(), 205, -(float) _coord.getZ() * 15f, COULEUR_PLAQUE.darker()));
            g2d.fill(rectangle2D);
        } else if (graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) == GraphicalPanel.FrontViewingType.REAL_SCALE) {
            // Every vertical coordinate below is divided by this ratio, which defaults to 1.0 when
            // the key is absent.
            double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1.0);
            g2d.setStroke(new AdaptiveStroke(graphicalRules));
            double fact = 15;
            Tasplaq.Automatic2DMesh automaticMesh;
            try {
                automaticMesh = (Tasplaq.Automatic2DMesh) Tasplaq.MODULE.generateAutomaticMesh();
            } catch (ClassCastException exception) {
                // If the module's mesh is not an Automatic2DMesh, as in the TASPLAQ modes, nothing
                // is drawn at real scale.
                return;
            }
            Paint hatching = new PaintZone.Hatching((Dimension) graphicalRules.get2(GraphicalRules.DimensionKey.PANEL_DESSIN_DIMENSIONS, Toolkit.getDefaultToolkit().getScreenSize()));
            g2d.setPaint(hatching);
            for (int i = 0; i < automaticMesh.getXElementCount(); i++) { // Traitement des hachures
                double centerX = automaticMesh.getElementCenterX(i);
                boolean usedElement = false;
                for (ZoneValue zoneValue : getZonesDesactivees()) {
                    if (zoneValue.contains(centerX, 0)) {
                        usedElement = true;
                        break;
                    }
                }
                if (!usedElement) {
                    for (ZoneValue zoneValue : getZonesMateriau()) {
                        if (zoneValue.contains(centerX, 0)) {
                            usedElement = true;
                            break;
                        }
                    }
                }
                if (!usedElement && !getZonesMateriau().isEmpty()) {
                    double minX = automaticMesh.getNodeX(i);
                    double maxX = automaticMesh.getNodeX(i + 1);
                    // TASDISQ draws from x = 0, while the other modes add the plate X, matching
                    // getOriginPoint. The band sits one unit above -Z.
                    if (plaqueMode.isUsableInTasdisq()) {
                        // With z = 2 and ratio 1, the band starts at y = 15 * (-2 - 1) = -45 and
                        // is 15 high.
                        g2d.fill(new Rectangle2D.Double(minX * fact, (fact * (-_coord.getZ() - 1)) / xyRatio, (maxX - minX) * fact, fact / xyRatio));
                    } else {
                        g2d.fill(new Rectangle2D.Double((minX + _coord.getX()) * fact, (fact * (-_coord.getZ() - 1)) / xyRatio, (maxX - minX) * fact, fact / xyRatio));
                    }
                }
            }
            double[] x = automaticMesh.getX();
            // Node heights come from the zones that PaintZone compiles from an array copy of the
            // material zones, not from the raw list.
            ZoneValue[] compiledZoneValues = PaintZone.getCompiledZoneValuesFor2D(_caracsMeca.toArray(new ZoneValue[_caracsMeca.size()]));
            g2d.setColor(Color.GRAY);
            for (int i = 0; i < x.length; i++) {
                double currentX = x[i];
                // Takes the largest "EpaisseurZone" value among the compiled zones that contain
                // the node, with 1.0 used when a zone has no such value. Zones with 0.5 and 0.8
                // give 0.8.
                double maximalHeight = 0;
                for (ZoneValue zoneValue : compiledZoneValues) {
                    if (zoneValue.contains(currentX, 0)) {
                        if (zoneValue.get("EpaisseurZone", 1.0) > maximalHeight) {
                            maximalHeight = zoneValue.get("EpaisseurZone", 1.0);
                        }
                    }
                }
                // A node inside no zone, or inside zones with no positive thickness, still gets a
                // segment one unit high.
                if (maximalHeight == 0) {
                    maximalHeight = 1;
                }
                // Segment vertical à la hauteur de l'épaisseur maximale au noeud
                Point2D basePoint;
                Point2D heightPoint;
                if (plaqueMode.isUsableInTasdisq()) {
                    // With z = 2, a height of 0.8, x = 3 and ratio 1, the segment runs from (45,
                    // -30) to (45, -42).
                    basePoint = new Point2D.Double(fact * currentX, (-fact * _coord.getZ()) / xyRatio);
                    heightPoint = new Point2D.Double(fact * currentX, (fact * (-_coord.getZ() - maximalHeight)) / xyRatio);
                } else {
                    basePoint = new Point2D.Double(fact * (currentX + _coord.getX()), (-fact * _coord.getZ()) / xyRatio);
                    heightPoint = new Point2D.Double(fact * (currentX + _coord.getX()), (fact * (-_coord.getZ() - maximalHeight)) / xyRatio);
                }
                g2d.draw(new Line2D.Double(basePoint, heightPoint));
            }
        }
    }

    @Override
    public LabelModel getLabelModelForShowList() {
        // A new bridge is created on every call.
        return new RentatixObjectLabelModelBridge();
    }

    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        // Returns null only when an active module is set and it is not Tasplaq.MODULE. With no
        // module key, the picture is still built.
        if (!graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) ||
                graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
            EasyKeyPicture keyPicture = new EasyKeyPicture(graphicalRules) {

                @Override
                protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
                    // A new Random on every draw, so the key picture differs from one draw to the
                    // next.
                    Random random = new Random();
                    // The half-sizes fall in [4, 14), and the rectangle is centered on (16, 16).
                    // With xr = 6 it spans x from 10 to 22.
                    double xr = 1 + 3 + random.nextDouble() * 10d;
                    double yr = 1 + 3 + random.nextDouble() * 10d;
                    Rectangle2D rectangle = new Rectangle2D.Double(16 - xr, 16 - yr, 2 * xr, 2 * yr);
                    g2d.setColor(Plate.COULEUR_PLAQUE.darker().darker());
                    g2d.draw(rectangle);
                    // Offsets the two crossing lines by a value in [-2.5, 2.5) from the center,
                    // one vertical and one horizontal.
                    double r = 5 * random.nextDouble() - 5 / 2d;
                    g2d.draw(new Line2D.Double(16 + r, 16 - yr, 16 + r, 16 + yr));
                    r = 5 * random.nextDouble() - 5 / 2d;
                    g2d.draw(new Line2D.Double(16 - xr, 16 + r, 16 + xr, 16 + r));
                }
            };
            return keyPicture;
        } else {
            return null;
        }
    }

    /**
     * Starts from the element built by getXMLForm2, then adds each zone list under its own tag in
     * a fixed order, then the flag, the mode and the producible sets. PlateImporter reads back by
     * the same tag names.
     */
    public SmartElement getXMLForm(String name) {
        SmartElement smartElement = getXMLForm2(name);
        for (ZoneValue valeurZone : _caracsMeca) {
            smartElement.addContent2(valeurZone, "caracsMeca");
        }
        for (ZoneValue valeurZone : _chargementNoeuds) {
            smartElement.addContent2(valeurZone, "chargementNoeuds");
        }
        for (ZoneValue valeurZone : _chargementReparti) {
            smartElement.addContent2(valeurZone, "chargementReparti");
        }
        for (ZoneValue valeurZone : _elementsDesactives) {
            smartElement.addContent2(valeurZone, "elementsDesactives");
        }
        for (ZoneValue valeurZone : _noeudsDecolles) {
            smartElement.addContent2(valeurZone, "noeudsDecolles");
        }
        for (ZoneValue valeurZone : _noeudsPlastiques) {
            smartElement.addContent2(valeurZone, "noeudsPlastiques");
        }
        smartElement.setAttribute2("decollementManuel", this.decollementManuel);
        // Written through PlaqueMode.getXMLForm, which stores only the constant name.
        smartElement.addContent2(this.plaqueMode, "plaqueMode");
        for (ProducibleSet producibleSet : producibleSets) {
            smartElement.addContent2(producibleSet, "producibleSet");
        }
        return smartElement;
    }

    public static class PlateImporter implements XMLImporter2<Plate> {

        /**
         * Adds straight to the fields, so none of the setters run and the plate is not marked
         * modified while it loads.
         */
        @Override
        public Plate readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
            // The coordinates come from the "coord" child written by getXMLForm2. Lineic loads are
            // not in the plate's element: Tasplaq writes them in its own groups and adds them back
            // to the plate when it reads them.
            PointXYZ pointXYZ = XMLUtils.readObjectFrom(PointXYZ.class, smartElement.getChild2("coord"), referencesPackager);
            Plate plaque;
            // Accepts orientation either as a child element with a "val" attribute or as an
            // "orientation" attribute on the plate element itself.
            if (smartElement.childExists2("orientation")) {
                plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(), (Double) smartElement.getChild2("orientation").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"));
            } else {
                plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(), (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "orientation"));
            }
            for (SmartElement caracsMecaElement : smartElement.getChildren2("caracsMeca")) {
                // The same tag names as getXMLForm. Each list is read in document order, so the
                // order of zones within a list is kept.
                plaque._caracsMeca.add(XMLUtils.readObjectFrom(ZoneValue.class, caracsMecaElement, referencesPackager));
            }
            for (SmartElement chargementNoeudsElement : smartElement.getChildren2("chargementNoeuds")) {
                plaque._chargementNoeuds.add(XMLUtils.readObjectFrom(ZoneValue.class, chargementNoeudsElement, referencesPackager));
            }
            for (SmartElement chargementRepartiElement : smartElement.getChildren2("chargementReparti")) {
                plaque._chargementReparti.add(XMLUtils.readObjectFrom(ZoneValue.class, chargementRepartiElement, referencesPackager));
            }
            for (SmartElement elementsDesactivesElement : smartElement.getChildren2("elementsDesactives")) {
                plaque._elementsDesactives.add(XMLUtils.readObjectFrom(ZoneValue.class, elementsDesactivesElement, referencesPackager));
            }
            // The plate is registered in the packager under "meshable" at this point, after the
            // first four zone lists have been read and before the node lists and producible sets.
            referencesPackager.addReference("meshable", plaque);
            for (SmartElement noeudsDecollesElement : smartElement.getChildren2("noeudsDecolles")) {
                plaque._noeudsDecolles.add(XMLUtils.readObjectFrom(ZoneValue.class, noeudsDecollesElement, referencesPackager));
            }
            for (SmartElement noeudsPlastiquesElement : smartElement.getChildren2("noeudsPlastiques")) {
                plaque._noeudsPlastiques.add(XMLUtils.readObjectFrom(ZoneValue.class, noeudsPlastiquesElement, referencesPackager));
            }
            plaque.decollementManuel = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "decollementManuel");
            // Passes TASPLAQ_WITHOUT_SYMMETRY as the default value, the same mode the no-argument
            // constructor uses.
            plaque.plaqueMode = XMLUtils.readObjectFrom(PlaqueMode.class, smartElement.getChild2("plaqueMode"), referencesPackager, PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY);
            for (SmartElement producibleSetElement : smartElement.getChildren2("producibleSet")) {
                // Producible sets are added in document order, so a list index stays the same
                // after a save and load.
                plaque.producibleSets.add(XMLUtils.readObjectFrom(ProducibleSet.class, producibleSetElement, referencesPackager));
            }
            return plaque;
        }
    }
}
