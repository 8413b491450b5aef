package com.rentatix.metier.value;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.Constants;
import com.garralix.Common;
import com.garralix.Resource;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;

import java.text.DecimalFormat;

import javax.swing.event.ChangeEvent;

/**
 * A named double with a unit that must pass Constants.estUneUniteAutorisee. Setters notify change
 * listeners and mark the object modified only when the stored field actually differs.
 */
public class DoubleValue extends NumberValue<DoubleValue, Double> implements XMLExportable2<DoubleValue, DoubleValue.DoubleValueImporter> {
    public static class DoubleValueImporter implements XMLExportable2.XMLImporter2<DoubleValue> {
        /**
         * Read method corresponding to the {@link DoubleValue#getXMLForm(String)}
         * instance method of that class.
         *
         * @param element element from which the reading will be done
         * @param referencesPackager the references package to update and use to resolve references
         * @return the read object
         * @throws ReferenceNotFoundException
         * @throws Exception
         */
        @Override
        public DoubleValue readObjectFrom(SmartElement element, ReferencesPackager referencesPackager)
                throws ReferenceNotFoundException, Exception {

            try {
                // Any failure while reading, such as a missing attribute or a bad cast, is caught
                // below.
                return new DoubleValue(element.getAttributeValue2("nom"), (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"), (String) element.getAttributeValue2("unite"));
            }
            catch (Exception e) {
                // Fallback result: an unnamed 0.0 with an empty unit. The unit check in the
                // constructor refuses the empty unit, so the read still fails.
                return new DoubleValue("", 0.0d, "");
            }
        }
    }

    public static final String SEUIL_DECOLLEMENT = Resource.getLabel("seuil_decollement");
    /**
     * Shared constant whose setValue(double) only logs an error instead of storing. setUnit is not
     * overridden, so the unit of this shared instance can still change.
     */
    public static final DoubleValue ZERO = new DoubleValue("", 0d, "N/A") {
        @Override
        public void setValue(double valeur) {
            Common.getLogger().error(new IllegalStateException("Nice try, but 0 is 0."), MainFrame.getMainFrame());
        }
    };

    public static final String DIAMETRE = "Diametre";
    public static final String PERIMETRE = "Perimetre";
    public static final String SURFACE = "Surface";
    public static final String MODULE = "Module";
    public static final String INCLINAISON = "Inclinaison";
    public static final String CONTRAINTE_INI = "ContrainteIni";
    public static final String ORIENTATION = "Orientation";

    public static final String YPMIN = "YpMin";
    public static final String YPMAX = "YpMax";
    public static final String XMIN = "Xmin";
    public static final String XMAX = "Xmax";
    public static final String EQPIEU = "EqPieu";
    public static final String COEFYMIN = "CoefYMin";
    public static final String COEFR = "CoefR";
    public static final String CHARGE_EN_TETE = "ChargeEnTete";

    private double _val;
    private String _unite;

    public DoubleValue(String nom, double valeur, String unite) {
        super(nom);
        // Unknown units are rejected here with an exception, while setUnit silently ignores them.
        if (!Constants.estUneUniteAutorisee(unite)) {
            throw new IllegalArgumentException(Resource.getLabel("unite_non_autorisee") + " : " + unite);
        }
        this._val = valeur;
        this._unite = unite;
    }

    @Override
    public String getStringForm() {
        return "" + _val;
    }

    public String getUnit() {
        return _unite;
    }

    public void setUnit(String unite) {
        if (!Constants.estUneUniteAutorisee(unite)) {
            // A unit that is not allowed is ignored without any notification.
            return;
        }
        // The listeners are notified on every call, even when the unit is unchanged. Only the
        // modified flag depends on a real change.
        if (!_unite.equals(unite)) {
            setAsModified();
        }
        this._unite = unite;
        fireStateChanged(new ChangeEvent(this));
    }

    @Override
    public Double getValue() {
        return _val;
    }

    public void setValue(double valeur) {
        // Compares with !=, so storing NaN over NaN still marks the value modified, because NaN !=
        // NaN.
        if (this._val != valeur) {
            setAsModified();
        }
        this._val = valeur;
        fireStateChanged(new ChangeEvent(this));
    }

    /**
     * Do NOT call this on a {@link DoubleValue} object which the user can see !!!
     * It would create a bug if the user was to pickup the value he just converted.
     */
    public DoubleValue toKpa() {
        // Converts in place and returns this, not a copy. Example: 2.5 MPa becomes 2500 kPa. No
        // listener is notified and the value is not marked modified.
        if ("kPa".equals(_unite)) {
            return this;
        }
        else if ("MPa".equals(_unite)) {
            _unite = "kPa";
            _val *= 1000;
            return this;
        }
        else {
            // Only kPa and MPa can be converted. Any other unit throws and leaves the object
            // unchanged.
            throw new IllegalStateException(_unite + " " + Resource.getLabel("ne_peuvent_etre_convertis_en") + " " + "kPa");
        }
    }

    /**
     * Do NOT call this on a {@link DoubleValue} object which the user can see !!!
     * It would create a bug if the user was to pickup the value he just converted.
     */
    public DoubleValue toMpa() {
        if ("MPa".equals(_unite)) {
            return this;
        }
        else if ("kPa".equals(_unite)) {
            _unite = "MPa";
            // Example: 2500 kPa becomes 2.5 MPa. The change is in place and silent, as in toKpa.
            _val /= 1000;
            return this;
        }
        else {
            throw new IllegalStateException(_unite + " " + Resource.getLabel("ne_peuvent_etre_convertis_en") + " " + "MPa");
        }
    }

    @Override
    public String toString() {
        // The "N/A" unit prints as nothing, but the separating space is kept, so 0.5 prints as
        // "0.5 ".
        return format() + " " + ((_unite.equals("N/A")) ? "" : _unite);
    }

    /**
     * Pretty printing :<br>
     * The format will by default show up to 3 digits after decimal point (so 0.00<b>1</b>).<br>
     * If the value is over this precision, switch to science notation.
     * The threshold is (somewhat) arbitrary : 0.0001
     */
    private String format() {
        // Positive values below 1e-4 use scientific notation, for example 0.00005 prints as
        // 5.0E-5. Zero falls through to the last branch and prints "0.0".
        if (_val < 0.0001 && _val > 0) {
            return new DecimalFormat("0.0E0").format(_val);
        }
        else if (_val > -0.0001 && _val < 0) {
            // Same rule for small negatives. The pattern carries its own minus sign.
            return new DecimalFormat("-0.0E0").format(_val);
        }
        else {
            // Keeps at least one and at most three decimals, for example 1.23456 prints as 1.235
            // and 2 prints as 2.0.
            return new DecimalFormat("0.0##").format(_val);
        }
    }

    @Override
    public int compareTo(DoubleValue o) {
        // Values with different units are ordered by unit, whatever the numbers are.
        if (!o._unite.equals(_unite)) {
            return _unite.compareTo(o._unite);
        }
        else if (o._val < _val) {
            // The order is reversed: a larger this gives a negative result, so sorting puts the
            // largest value first.
            return -1;
        }
        else if (o._val > _val) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * The attributes "val" and "unite" are the ones read back by DoubleValueImporter.
     */
    public SmartElement getXMLForm(String elementName) {
        SmartElement element = getXMLForm2(elementName);
        element.setAttribute2("val", Double.valueOf(_val));
        element.setAttribute2("unite", _unite);
        return element;
    }
}
