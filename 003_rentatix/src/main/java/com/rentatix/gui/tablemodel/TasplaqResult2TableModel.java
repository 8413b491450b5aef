/*
 * Scans the FlecheValue list of a TasplaqSCIDecoder2 once, in the constructor, and keeps the
 * smallest and largest nonzero W and Ras as the one read-only row of this table. Each value comes
 * from a linear scan seeded with an int limit widened to double, skipping zeros. Only the Ras
 * extremes fall back to 0 when no nonzero value exists; the W extremes keep their seeds. The
 * fields are final, so new decoder output needs a new model.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.gui.wizard.TableExportWizard;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Marked with the export wizard's NotExportable annotation, and getStringForRow gives an empty
 * string.
 */
@TableExportWizard.NotExportable
public class TasplaqResult2TableModel extends ReadOnlyDirectTableModel {

    private final double wmaxPlus;
    private final double wmaxMoins;
    private final double rasmaxPlus;
    private final double rasmaxMoins;

    private static final String[] HEADERS = {
            Resource.getLabel("wmax_plus"),
            Resource.getLabel("wmax_moins"),
            Resource.getLabel("rasmax_plus"),
            Resource.getLabel("rasmax_moins")};

    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_wmax_plus"),
            Resource.getLabel("tip_wmax_moins"),
            Resource.getLabel("tip_rasmax_plus"),
            Resource.getLabel("tip_rasmax_moins")};

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    public TasplaqResult2TableModel(TasplaqSCIDecoder2 decoder) {

        // wmaxMoins takes the largest nonzero W: W of 0, -1.5 and 2 gives 2. With no nonzero W it
        // stays Integer.MIN_VALUE.
        double temp = Integer.MIN_VALUE;

        for (TasplaqSCIDecoder2.FlecheValue value : decoder.getFlecheValues()) {
            if (value.getW() != 0 && value.getW() > temp)
                temp = value.getW();
        }
        this.wmaxMoins = temp;


        // wmaxPlus takes the smallest nonzero W, -1.5 in the example, or Integer.MAX_VALUE if
        // none.
        temp = Integer.MAX_VALUE;

        for (TasplaqSCIDecoder2.FlecheValue value : decoder.getFlecheValues()) {
            if (value.getW() != 0 && value.getW() < temp)
                temp = value.getW();
        }
        this.wmaxPlus = temp;


        temp = Integer.MIN_VALUE;

        for (TasplaqSCIDecoder2.FlecheValue value : decoder.getFlecheValues()) {
            // Ras of 0, 4 and -7 gives rasmaxPlus 4 and rasmaxMoins -7.
            if (value.getRas() != 0 && value.getRas() > temp)
                temp = value.getRas();
        }
        // An untouched seed means no nonzero Ras, so rasmaxPlus becomes 0.
        if (temp == Integer.MIN_VALUE)
            this.rasmaxPlus = 0;
        else
            this.rasmaxPlus = temp;


        temp = Integer.MAX_VALUE;

        for (TasplaqSCIDecoder2.FlecheValue value : decoder.getFlecheValues()) {
            if (value.getRas() != 0 && value.getRas() < temp)
                temp = value.getRas();
        }
        // Likewise rasmaxMoins becomes 0 rather than Integer.MAX_VALUE.
        if (temp == Integer.MAX_VALUE)
            this.rasmaxMoins = 0;
        else
            this.rasmaxMoins = temp;

    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // W columns use the scientific formatter, and Ras columns the _0 decimal one.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else {
            return null;
        }
    }

    @Override
    public int getRowCount() {
        // Always one row.
        return 1;
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            return HEADERS[columnIndex];
        else
            return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            return Double.class;
        else
            return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Column order is wmaxPlus, wmaxMoins, rasmaxPlus, rasmaxMoins, matching HEADERS.
                return wmaxPlus;
            } else if (columnIndex == 1) {
                return wmaxMoins;
            } else if (columnIndex == 2) {
                return rasmaxPlus;
            } else if (columnIndex == 3) {
                return rasmaxMoins;
            } else
                return null;
        } else
            return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
