/*
 * Models a rectangle given by minX, maxX, minY and maxY, with a list of named DoubleValue entries
 * and a producible-set serial. The data constructors fill the list with fixed names and units for
 * material properties, surface loads or nodal efforts. get, set and copyValuesFrom then find
 * entries by a linear scan on the name, and the first match wins. getIntersection builds a new
 * zone from the overlap of two rectangles and takes the first zone's entries. getXMLForm writes
 * the bounds and serial as attributes and each entry as a "val" child, and the importer reads them
 * back in that form.
 */
package com.rentatix.metier.value;

import com.rentatix.metier.ProducibleEntity;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

public class ZoneValue extends Value<ZoneValue> implements XMLExportable2<ZoneValue, ZoneValue.ZoneValueImporter>, ProducibleEntity {

    public static class ZoneValueImporter implements XMLExportable2.XMLImporter2<ZoneValue> {
        /**
         * Read method corresponding to the {@link ZoneValue#getXMLForm(String)}
         * instance method of that class.
         *
         * @param element element from which the reading will be done
         * @param referencesPackager the references package to update and use to resolve references
         * @return the read object
         * @throws com.garralix.xml.ReferenceNotFoundException on not found reference
         * @throws Exception anything else
         */
        @Override
        public ZoneValue readObjectFrom(SmartElement element, ReferencesPackager referencesPackager)
                throws ReferenceNotFoundException, Exception {
            double minX = (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "minX");
            double maxX = (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "maxX");
            double minY = (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "minY");
            double maxY = (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "maxY");
            // The five-argument constructor starts with an empty list, so the entries come only
            // from the stored children, with their stored names and units, not from the presets.
            ZoneValue newZone = new ZoneValue((String) element.getAttributeValue2("nom"),
                    minX, maxX, minY, maxY);

            SmartElement[] children = element.getChildren2("val");
            for (SmartElement child : children) {
                // Children are appended directly, bypassing set, so duplicate names in the file
                // are kept and get later returns the first one.
                newZone.valuesList.add(XMLUtils.readObjectFrom(DoubleValue.class, child, referencesPackager));
            }
            // A missing serial defaults to 0; the field is assigned directly, so unlike
            // setProducibleSetSerial this does not mark the loaded zone modified.
            newZone._producibleSetSerial = (Long) element.getAttributeValue2(XMLExportablePrototype2.LONG, "producibleSetSerial", 0l);
            return newZone;
        }
    }
    private double _minX;
    private double _maxX;
    private double _minY;
    private double _maxY;
    /**
     * Final and created by every constructor; copyValuesFrom and getIntersection may put
     * DoubleValue objects here that another zone also holds.
     */
    private final ArrayList<DoubleValue> valuesList;
    private long _producibleSetSerial;

    public static final String MODULE_ZONE = "EZone";
    public static final String NU_ZONE = "NuZone";
    public static final String EPAISSEUR_ZONE = "EpaisseurZone";
    public static final String MASSE_VOL_ZONE = "MasseVolumiqueZone";

    public static final String CHARGE_ZONE = "ChargeZone";
    public static final String CHARGE_DEBUT_ZONE = "ChargeDebutZone";
    public static final String CHARGE_FIN_ZONE = "ChargeFinZone";
    public static final String RAIDEUR_SURF_ZONE = "RaideurSurfaciqueZone";

    public static final String EFFORT_NOEUD = "EffortNoeud";
    public static final String MX_NOEUD = "MxNoeud";
    public static final String MY_NOEUD = "MyNoeud";
    public static final String RAIDEUR_NOEUD = "RaideurNoeud";
    public static final String CX_NOEUD = "CxNoeud";
    public static final String CY_NOEUD = "CyNoeud";
    public static final String EFFORT_2D_NOEUD = "Effort2DNoeud";
    public static final String M_2D_NOEUD = "M2DNoeud";
    public static final String RAIDEUR_2D_NOEUD = "Raideur2DNoeud";
    public static final String C_2D_NOEUD = "C2DNoeud";
    public static final String ZONE_NOEUDS_DECOLLES = "ZoneNoeudsDecolles";
    public static final String ZONE_NOEUDS_PLASTIQUES = "ZoneNoeudsPlastique";

    public ZoneValue(String nom, double minX, double maxX, double minY, double maxY) {
        super(nom);
        this._minX = minX;
        this._maxX = maxX;
        this._minY = minY;
        this._maxY = maxY;
        valuesList = new ArrayList<DoubleValue>();
    }

    public ZoneValue(String nom, double minX, double maxX, double minY, double maxY,
            double E, double nu, double epaisseur, double masseVolumique) {

        this(nom, minX, maxX, minY, maxY);
        // Each preset unit must pass the DoubleValue unit check, or this constructor throws
        // IllegalArgumentException.
        valuesList.add(new DoubleValue(MODULE_ZONE, E, "kPa"));
        valuesList.add(new DoubleValue(NU_ZONE, nu, "N/A"));
        valuesList.add(new DoubleValue(EPAISSEUR_ZONE, epaisseur, "m"));
        valuesList.add(new DoubleValue(MASSE_VOL_ZONE, masseVolumique, "<HTML>kN/m<SUP>3</SUP></HTML>"));
    }

    /**
     * This has the same count and types of parameters as the material constructor; only the
     * position of the String name, here after the bounds, decides which overload runs.
     */
    public ZoneValue(double minX, double maxX, double minY, double maxY, String nom, double load, double loadX, double loadY, double stiffness) {
        this(nom, minX, maxX, minY, maxY);
        // loadX and loadY are stored under the CHARGE_DEBUT_ZONE and CHARGE_FIN_ZONE names, all in
        // kPa.
        valuesList.add(new DoubleValue(CHARGE_ZONE, load, "kPa"));
        valuesList.add(new DoubleValue(CHARGE_DEBUT_ZONE, loadX, "kPa"));
        valuesList.add(new DoubleValue(CHARGE_FIN_ZONE, loadY, "kPa"));
        valuesList.add(new DoubleValue(RAIDEUR_SURF_ZONE, stiffness, "kPa/m"));
    }

    public ZoneValue(String nom, double minX, double maxX, double minY, double maxY, double effort, double Mx, double My, double raideur, double Cx, double Cy, double effort2D, double M2D, double raideur2D, double C2D) {
        this(nom, minX, maxX, minY, maxY);
        valuesList.add(new DoubleValue(EFFORT_NOEUD, effort, "kN"));
        valuesList.add(new DoubleValue(MX_NOEUD, Mx, "kN.m"));
        valuesList.add(new DoubleValue(MY_NOEUD, My, "kN.m"));
        valuesList.add(new DoubleValue(RAIDEUR_NOEUD, raideur, "kN/m"));
        valuesList.add(new DoubleValue(CX_NOEUD, Cx, "kN.m/rad"));
        valuesList.add(new DoubleValue(CY_NOEUD, Cy, "kN.m/rad"));
        valuesList.add(new DoubleValue(EFFORT_2D_NOEUD, effort2D, "kN"));
        valuesList.add(new DoubleValue(M_2D_NOEUD, M2D, "kN.m"));
        valuesList.add(new DoubleValue(RAIDEUR_2D_NOEUD, raideur2D, "kN/m"));
        valuesList.add(new DoubleValue(C_2D_NOEUD, C2D, "kN.m/rad"));
    }

    public double getMinX() {
        return _minX;
    }

    public double getMaxX() {
        return _maxX;
    }

    public double getMinY() {
        return _minY;
    }

    public double getMaxY() {
        return _maxY;
    }

    /**
     * The bounds as mesh indexes, in the setZone edge order: minX, maxX, minY, maxY.
     */
    public int[] getZone() {
        // The casts truncate toward zero: a minX of 2.9 gives 2, and -0.5 gives 0.
        return new int[]{(int) _minX, (int) _maxX, (int) _minY, (int) _maxY};
    }

    public void addValue(DoubleValue valeur) {
        valuesList.add(valeur);
    }

    /**
     * Edges 0 to 3 are minX, maxX, minY and maxY, and the old bound is returned, so setZone(2,
     * 5.0) with minY at 1.0 returns 1.0. Any other edge number returns NaN after setAsModified has
     * already run, and fires no event.
     */
    public double setZone(int noBord, double val) {
        setAsModified();
        double oldVal = Double.NaN;
        if (noBord == 0) {
            oldVal = _minX;
            _minX = val;
        }
        else if (noBord == 1) {
            oldVal = _maxX;
            _maxX = val;
        }
        else if (noBord == 2) {
            oldVal = _minY;
            _minY = val;
        }
        else if (noBord == 3) {
            oldVal = _maxY;
            _maxY = val;
        }
        else {
            return Double.NaN;
        }
        fireStateChanged(new ChangeEvent(this));
        return oldVal;
    }

    /**
     * Stores the four bounds as given and notifies listeners once for all of them.
     */
    public void setZone(double minX, double maxX, double minY, double maxY) {
        setAsModified();
        _minX = minX;
        _maxX = maxX;
        _minY = minY;
        _maxY = maxY;
        fireStateChanged(new ChangeEvent(this));
    }

    /**
     * Only the bounds are copied; the other zone's entries and serial are left as they were here.
     */
    public void setZone(ZoneValue valeurZone) {
        setAsModified();
        _minX = valeurZone._minX;
        _maxX = valeurZone._maxX;
        _minY = valeurZone._minY;
        _maxY = valeurZone._maxY;
        fireStateChanged(new ChangeEvent(this));
    }

    /**
     * Returns the first entry with that name, unboxed. A missing name gives 0.0, which a caller
     * cannot tell apart from a stored zero, so the two-argument form takes an explicit default.
     */
    public double get(String nom) {
        for (int i = 0; i < valuesList.size(); i++) {
            if (valuesList.get(i).getName().equals(nom)) {
                return valuesList.get(i).getValue();
            }
        }
        return 0.d;
    }

    public double get(String nom, double defaultValue) {
        for (int i = 0; i < valuesList.size(); i++) {
            if (valuesList.get(i).getName().equals(nom)) {
                return valuesList.get(i).getValue();
            }
        }
        return defaultValue;
    }

    /**
     * An existing entry is changed through DoubleValue.setValue, which marks that entry modified
     * and notifies its listeners, not this zone's. A new name is added with unit "?", so if that
     * unit fails the DoubleValue check the call throws IllegalArgumentException.
     */
    public void set(String nom, double val) {
        DoubleValue foundValeurDouble = null;
        for (DoubleValue valeurDouble : valuesList) {
            if (valeurDouble.getName().equals(nom)) {
                foundValeurDouble = valeurDouble;
                break;
            }
        }
        if (foundValeurDouble != null) {
            foundValeurDouble.setValue(val);
        }
        else {
            valuesList.add(new DoubleValue(nom, val, "?"));
        }
    }

    /**
     * Copies the values of anotherValeurZone into this ValeurZone: values with
     * the same name are updated, missing ones are added.
     *
     * @param anotherValeurZone the other valeurZone
     */
    public void copyValuesFrom(ZoneValue anotherValeurZone) {
        // Each of the other zone's entries is matched by name against this list; a match keeps its
        // own unit and takes only the number through setValue. Unmatched entries are added as the
        // same objects, so later changes to them show in both zones.
        for (DoubleValue valeurDouble : anotherValeurZone.valuesList) {
            // first we search if the other valeurZone object's ValeurDouble
            // is present in this object's valeurList
            DoubleValue foundValeurDouble = null;
            for (DoubleValue valeurDouble1 : valuesList) {
                if (valeurDouble1.getName().equals(valeurDouble.getName())) {
                    foundValeurDouble = valeurDouble1;
                    break;
                }
            }
            // if the object was found, we update its value, else we add it.
            if (foundValeurDouble != null) {
                foundValeurDouble.setValue(valeurDouble.getValue());
            }
            else {
                valuesList.add(valeurDouble);
            }
        }
    }

    @Override
    public String getStringForm() {
        // Example: bounds 0, 1, 0, 2 and one entry holding 3.5 give "0.0\t1.0\t0.0\t2.0\t3.5\n".
        String aff = "" + _minX + "\t" + _maxX + "\t" + _minY + "\t" + _maxY;
        if (valuesList != null) {
            for (int i = 0; i < valuesList.size(); i++) {
                aff += "\t" + (valuesList.get(i).getStringForm());
            }
        }
        aff += "\n";
        return aff;
    }

    public boolean contains(double x, double y) {
        // Edges are inclusive: with minX 0 and maxX 1, x = 1 is inside.
        return (_minX <= x && _maxX >= x && _minY <= y && _maxY >= y);
    }

    @Override
    public int compareTo(ZoneValue o) {
        // Returns 0 when all four bounds are equal and 1 otherwise, never a negative number, so it
        // tells equal from unequal without giving an order; entries and name are not compared.
        if (o._minX == _minX && o._maxX == _maxX && o._minY == _minY && o._maxY == _maxY) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public String toString() {
        // Example: name "Z" with bounds 0, 1, 0, 2 prints "Z[0.0;1.0;0.0;2.0]".
        return getName() + "[" + _minX + ";" + _maxX + ";" + _minY + ";" + _maxY + "]";
    }

    public static ZoneValue getIntersection(ZoneValue vz1, ZoneValue vz2) {
        // The overlap must be strict on both axes: the X ranges [0;1] and [1;2] only touch, so
        // null is returned.
        if (vz1.getMaxX() <= vz2.getMinX()) {
            return null;
        }
        if (vz2.getMaxX() <= vz1.getMinX()) {
            return null;
        }
        if (vz1.getMaxY() <= vz2.getMinY()) {
            return null;
        }
        if (vz2.getMaxY() <= vz1.getMinY()) {
            return null;
        }
        // The overlap takes the larger minimum and the smaller maximum on each axis: the X ranges
        // [0;4] and [2;6] give [2;4].
        ZoneValue valeurZone = new ZoneValue("",
                Math.max(vz1.getMinX(), vz2.getMinX()),
                Math.min(vz1.getMaxX(), vz2.getMaxX()),
                Math.max(vz1.getMinY(), vz2.getMinY()),
                Math.min(vz1.getMaxY(), vz2.getMaxY())
        );
        // Only vz1's entries are taken, added as the same objects; vz2's values are ignored and
        // the result's serial stays 0.
        valeurZone.copyValuesFrom(vz1);
        return valeurZone;
    }

    @Override
    public long getProducibleSetSerial() {
        return _producibleSetSerial;
    }

    @Override
    public void setProducibleSetSerial(long serial) {
        // Marks the zone modified but fires no ChangeEvent, unlike the bound setters.
        setAsModified();
        this._producibleSetSerial = serial;
    }

    public SmartElement getXMLForm(String elementName) {
        SmartElement element = getXMLForm2(elementName);
        element.setAttribute2("minX", Double.valueOf(_minX));
        element.setAttribute2("maxX", Double.valueOf(_maxX));
        element.setAttribute2("minY", Double.valueOf(_minY));
        element.setAttribute2("maxY", Double.valueOf(_maxY));
        if (valuesList != null) {
            for (DoubleValue valeurDouble : valuesList) {
                // Each entry becomes a child named "val", the name the importer passes to
                // getChildren2.
                element.addContent2(valeurDouble, "val");
            }
        }
        // Read back with a default of 0 when the attribute is absent.
        element.setAttribute2("producibleSetSerial", Long.valueOf(_producibleSetSerial));
        return element;
    }
}
