/*
 * Holds a named integer with a unit, and writes it to and reads it from XML. getXMLForm and the
 * nested importer use the same "nom", "val" and "unite" attributes. The setters mark the object
 * modified only when the stored field actually changes, but every accepted call fires a
 * ChangeEvent to the listeners kept by Value. ZERO is a shared instance whose setValue logs an
 * error instead of storing.
 */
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

import javax.swing.event.ChangeEvent;

public class IntegerValue extends NumberValue<IntegerValue, Integer> implements XMLExportable2<IntegerValue, IntegerValue.IntegerValueImporter> {
    public static class IntegerValueImporter implements XMLExportable2.XMLImporter2<IntegerValue> {
        /**
         * Read method corresponding to the {@link IntegerValue#getXMLForm(String)}
         * instance method of that class.
         *
         * @param element element from which the reading will be done
         * @param referencesPackager the references package to update and use to resolve references
         * @return the read object
         * @throws ReferenceNotFoundException
         * @throws Exception
         */
        @Override
        public IntegerValue readObjectFrom(SmartElement element, ReferencesPackager referencesPackager)
                throws ReferenceNotFoundException, Exception {
            // If the unit fails the allowed-unit check, the constructor throws
            // IllegalArgumentException; nothing here catches it, so the read fails with that
            // exception.
            return new IntegerValue(element.getAttributeValue2("nom"), (Integer) element.getAttributeValue2(XMLExportablePrototype2.INTEGER, "val"), (String) element.getAttributeValue2("unite"));
        }
    }
    public static final String SEUIL_DECOLLEMENT = Resource.getLabel("seuil_decollement");
    /**
     * Shared constant with an empty name and unit "N/A"; its setValue logs an
     * IllegalStateException through the common logger against the main frame and leaves the value
     * at 0.
     */
    public static final IntegerValue ZERO = new IntegerValue("", 0, "N/A") {
        @Override
        public void setValue(int valeur) {
            Common.getLogger().error(new IllegalStateException("Nice try, but 0 is 0."), MainFrame.getMainFrame());
        }
    };
    public static final String NXPAS = "NxPas";
    public static final String NYMIN = "NyMin";
    public static final String NRPAS = "NrPas";
    public static final String NCHANGE = "NChange";
    private int _val;
    private String _unite;

    /**
     * The name goes to Value before the unit is checked; a refused unit throws
     * IllegalArgumentException whose message is the localized label followed by the unit.
     */
    public IntegerValue(String nom, int valeur, String unite) {
        super(nom);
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
        // Unlike the constructor, a refused unit is ignored silently: no exception, no change and
        // no event.
        if (!Constants.estUneUniteAutorisee(unite)) {
            return;
        }
        if (!_unite.equals(unite)) {
            setAsModified();
        }
        this._unite = unite;
        fireStateChanged(new ChangeEvent(this));
    }

    @Override
    public Integer getValue() {
        return _val;
    }

    /**
     * For example, setValue(5) on a value already holding 5 leaves the modified flag alone but
     * still notifies listeners.
     */
    public void setValue(int valeur) {
        if (this._val != valeur) {
            setAsModified();
        }
        this._val = valeur;
        fireStateChanged(new ChangeEvent(this));
    }

    @Override
    public String toString() {
        // The unit "N/A" is hidden but the space stays: 3 with "N/A" prints "3 ", and 3 with "m"
        // prints "3 m".
        return _val + " " + ((_unite.equals("N/A")) ? "" : _unite);
    }

    @Override
    public int compareTo(IntegerValue o) {
        // Different units are ordered by unit. Otherwise the order is descending, largest value
        // first.
        if (!o._unite.equals(_unite)) {
            return _unite.compareTo(o._unite);
        }
        else if (o._val < _val) {
            // Example: this holds 7 and o holds 3, so -1 puts this first.
            return -1;
        }
        else if (o._val > _val) {
            return 1;
        }
        else {
            return 0;
        }
    }

    public SmartElement getXMLForm(String elementName) {
        SmartElement element = getXMLForm2(elementName);
        element.setAttribute2("val", Integer.valueOf(_val));
        element.setAttribute2("unite", _unite);
        return element;
    }
}
