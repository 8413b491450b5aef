/*
 * Stores named wizard values of four kinds (string, double, integer, boolean) in two maps keyed by
 * name, one for the value and one for its kind. It converts them to and from an XML tree of "data"
 * children carrying name, value and type attributes. Typed getters check that a name exists and
 * has the requested kind before casting. The same XML form is used to move the values through the
 * system clipboard: copyToClipboard prints it as text, and restoreFromClipboard parses it back,
 * clears both maps and refills them through restoreInto, which the importer also uses to fill a
 * new instance.
 */
package com.rentatix.metier;

import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class WizardDataBank implements XMLExportable2<WizardDataBank, WizardDataBank.WizardDataBankImporter> {

    public static class InvalidDataBankException extends java.lang.Exception {
        public InvalidDataBankException() {
            super();
        }

        public InvalidDataBankException(String message) {
            super(message);
        }
    }

    /**
     * Both maps are written together by each addValue, so they share the same keys. A later
     * addValue with the same name replaces both value and kind: addValue("n", 3) then
     * addValue("n", "x") makes getIntegerValue("n") throw IllegalStateException.
     */
    private final HashMap<String, Object> dataBank = new HashMap<>();
    private final HashMap<String, DataType> dataTypes = new HashMap<>();

    public WizardDataBank() {
    }

    /**
     * Passing true fills the new bank from the clipboard, so a clipboard that cannot be read or
     * parsed makes the constructor throw IOException.
     */
    public WizardDataBank(boolean restoreFromClipboard) throws IOException {
        if (restoreFromClipboard) {
            restoreFromClipboard();
        }
    }

    public static class WizardDataBankImporter implements XMLImporter2<WizardDataBank> {

        public WizardDataBankImporter() {
        }

        /**
         * The bank is new and empty, so unlike restoreFromClipboard nothing needs clearing before
         * restoreInto fills it.
         */
        public WizardDataBank readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
            WizardDataBank wizardDataBank = new WizardDataBank();
            restoreInto(wizardDataBank, smartElement);
            return wizardDataBank;
        }
    }

    private static enum DataType {

        STRING_TYPE,
        DOUBLE_TYPE,
        INTEGER_TYPE,
        BOOLEAN_TYPE
    }

    public void addValue(String name, String value) {
        dataBank.put(name, value);
        dataTypes.put(name, DataType.STRING_TYPE);
    }

    public void addValue(String name, double value) {
        dataBank.put(name, value);
        dataTypes.put(name, DataType.DOUBLE_TYPE);
    }

    public void addValue(String name, int value) {
        dataBank.put(name, value);
        dataTypes.put(name, DataType.INTEGER_TYPE);
    }

    public void addValue(String name, boolean value) {
        dataBank.put(name, value);
        dataTypes.put(name, DataType.BOOLEAN_TYPE);
    }

    /**
     * A missing name gives ReferenceNotFoundException, and a name stored under another kind gives
     * IllegalStateException, so the cast below cannot fail. A name restored with an unknown type
     * has a null kind, so every getter rejects it this way.
     */
    public String getStringValue(String name) throws ReferenceNotFoundException, IllegalStateException {
        if (!dataBank.containsKey(name)) {
            throw new ReferenceNotFoundException("", name, STRING);
        }

        if (dataTypes.get(name) != DataType.STRING_TYPE) {
            throw new IllegalStateException(name + " is not a string");
        }

        return (String) dataBank.get(name);
    }

    public double getDoubleValue(String name) throws ReferenceNotFoundException, IllegalStateException {
        if (!dataBank.containsKey(name)) {
            throw new ReferenceNotFoundException("", name, DOUBLE);
        }

        if (dataTypes.get(name) != DataType.DOUBLE_TYPE) {
            throw new IllegalStateException(name + " is not a double");
        }

        return ((Double) dataBank.get(name)).doubleValue();
    }

    public int getIntegerValue(String name) throws ReferenceNotFoundException, IllegalStateException {
        if (!dataBank.containsKey(name)) {
            throw new ReferenceNotFoundException("", name, INTEGER);
        }

        if (dataTypes.get(name) != DataType.INTEGER_TYPE) {
            throw new IllegalStateException(name + " is not an integer");
        }

        return ((Integer) dataBank.get(name)).intValue();
    }

    public boolean getBooleanValue(String name) throws ReferenceNotFoundException, IllegalStateException {
        if (!dataBank.containsKey(name)) {
            throw new ReferenceNotFoundException("", name, BOOLEAN);
        }

        if (dataTypes.get(name) != DataType.BOOLEAN_TYPE) {
            throw new IllegalStateException(name + " is not a boolean");
        }

        return ((Boolean) dataBank.get(name)).booleanValue();
    }

    public void copyToClipboard() {
        // The root element is named "wizardDataBank" and printed with four-space indentation; the
        // text area only serves to reach the system clipboard through select-all and copy.
        JTextArea textArea = new JTextArea((new XMLOutputter(Format.getPrettyFormat().setIndent("    "))).outputString(new Document(getXMLForm("wizardDataBank"))));
        textArea.selectAll();
        textArea.copy();
    }

    public void restoreFromClipboard() throws IOException {
        try {
            JTextArea textArea = new JTextArea();
            // Pasting into an empty text area pulls in the clipboard text; any failure from here
            // on, in parsing or conversion, is rethrown as IOException.
            textArea.paste();

            SAXBuilder backToJdom = new SAXBuilder();
            Document document = backToJdom.build(new StringReader(textArea.getText()));

            SmartElement smartElement = XMLUtils.convertXMLTree(document.getRootElement());
            // Both maps are cleared only after the text has parsed as XML, so clipboard text that
            // is not XML leaves the current values in place.
            dataBank.clear();
            dataTypes.clear();

            restoreInto(this, smartElement);
        } catch (Exception e) {
            throw new IOException("Could not import from clipboard !", e);
        }
    }

    public SmartElement getXMLForm(String name) {
        SmartElement smartElement = new SmartElement(name);
        SmartElement dataWrappedElement;

        // HashMap iteration order decides the order of the "data" elements, so it is not fixed.
        // Values go through String.valueOf, so 2.5 becomes "2.5", booleans become "true" or
        // "false", and the type attribute is the enum constant name, such as "DOUBLE_TYPE".
        for (Map.Entry<String, Object> entry : dataBank.entrySet()) {
            dataWrappedElement = new SmartElement("data");
            dataWrappedElement.setAttribute2("name", entry.getKey());
            dataWrappedElement.setAttribute2("value", String.valueOf(entry.getValue()));
            dataWrappedElement.setAttribute2("type", String.valueOf(dataTypes.get(entry.getKey())));

            smartElement.addContent2(dataWrappedElement);
        }

        return smartElement;
    }

    private static void restoreInto(WizardDataBank wizardDataBank, SmartElement smartElement) {
        Object value;
        DataType dataType;

        // The maps are not cleared here, so names missing from the XML keep their old values. If a
        // name appears twice, the later element wins.
        for (SmartElement wrapper : smartElement.getChildren2("data")) {
            if (wrapper.getAttributeValue2("type").equals(DataType.STRING_TYPE.name())) {
                value = wrapper.getAttributeValue2("value");
                dataType = DataType.STRING_TYPE;
            } else if (wrapper.getAttributeValue2("type").equals(DataType.DOUBLE_TYPE.name())) {
                try {
                    // An unparsable double does not stop the restore; "abc" is stored as NaN with
                    // the double kind.
                    value = new Double(wrapper.getAttributeValue2("value"));
                } catch (NumberFormatException nfe) {
                    value = Double.NaN;
                }
                dataType = DataType.DOUBLE_TYPE;
            } else if (wrapper.getAttributeValue2("type").equals(DataType.INTEGER_TYPE.name())) {
                try {
                    value = new Integer(wrapper.getAttributeValue2("value"));
                } catch (NumberFormatException nfe) {
                    // An unparsable integer is stored as Integer.MIN_VALUE; for example "12.5"
                    // fails Integer parsing and gets this value.
                    value = Integer.MIN_VALUE;
                }
                dataType = DataType.INTEGER_TYPE;
            } else if (wrapper.getAttributeValue2("type").equals(DataType.BOOLEAN_TYPE.name())) {
                // getXMLForm writes booleans as "true"/"false"
                value = "1".equals(wrapper.getAttributeValue2("value"))
                        || "true".equals(wrapper.getAttributeValue2("value"))
                        ? new Boolean(true)
                        : new Boolean(false);
                // Only the exact strings "1" and "true" give true, so "TRUE" or "yes" restore as
                // false.
                dataType = DataType.BOOLEAN_TYPE;
            } else {
                // An unrecognised type still records the name, with a null value and a null kind.
                value = null;
                dataType = null;
            }

            wizardDataBank.dataBank.put(wrapper.getAttributeValue2("name"), value);
            wizardDataBank.dataTypes.put(wrapper.getAttributeValue2("name"), dataType);
        }
    }
}
