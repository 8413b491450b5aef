/*
 * Scans the TassementReactionValue list of a TasplaqSCIDecoder2 once, in the constructor, and
 * keeps four extremes of its S and R fields, shown as the one read-only row of this table. Each
 * extreme is found by a linear scan seeded with an int limit widened to double. The R scans skip
 * zeros and report 0 when nothing nonzero is found. The fields are final, so new decoder output
 * needs a new model.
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
public class TasplaqResult1TableModel extends ReadOnlyDirectTableModel {

    private final double tassmaxPlus;
    private final double tassmaxMoins;
    private final double pmaxPlus;
    private final double pmaxMoins;

    private static final String[] HEADERS = {
            Resource.getLabel("tassmax_plus"),
            Resource.getLabel("tassmax_moins"),
            Resource.getLabel("pmax_plus"),
            Resource.getLabel("pmax_moins")};

    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_tassmax_plus"),
            Resource.getLabel("tip_tassmax_moins"),
            Resource.getLabel("tip_pmax_plus"),
            Resource.getLabel("tip_pmax_moins")};

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    public TasplaqResult1TableModel(TasplaqSCIDecoder2 decoder) {

        // tassmaxMoins takes the largest S; with no values at all it keeps Integer.MIN_VALUE.
        // Example: S of -0.02 and 0.01 gives 0.01 here.
        double temp = Integer.MIN_VALUE;

        for (TasplaqSCIDecoder2.TassementReactionValue value : decoder.getTassementReactionValues()) {
            if (value.getS() > temp)
                temp = value.getS();
        }
        this.tassmaxMoins = temp;

        // tassmaxPlus takes the smallest S, -0.02 in the same example, or Integer.MAX_VALUE for an
        // empty list.
        temp = Integer.MAX_VALUE;

        for (TasplaqSCIDecoder2.TassementReactionValue value : decoder.getTassementReactionValues()) {
            if (value.getS() < temp)
                temp = value.getS();
        }
        this.tassmaxPlus = temp;


        temp = Integer.MIN_VALUE;

        for (TasplaqSCIDecoder2.TassementReactionValue value : decoder.getTassementReactionValues()) {
            // Zero reactions are skipped; R of 0, -3 and 5 gives pmaxPlus 5.
            if (value.getR() != 0 && value.getR() > temp)
                temp = value.getR();
        }
        // A seed left untouched means no nonzero R, and the column then shows 0 instead of the
        // limit.
        if (temp == Integer.MIN_VALUE)
            temp = 0;
        this.pmaxPlus = temp;


        temp = Integer.MAX_VALUE;

        for (TasplaqSCIDecoder2.TassementReactionValue value : decoder.getTassementReactionValues()) {
            // The same example gives pmaxMoins -3; all-zero R also ends at 0.
            if (value.getR() != 0 && value.getR() < temp)
                temp = value.getR();
        }
        if (temp == Integer.MAX_VALUE)
            temp = 0;
        this.pmaxMoins = temp;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Columns 0 and 1 use the scientific formatter, and columns 2 and 3 the _0 decimal one.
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
        // Always one row, whatever the decoder held.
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
                return tassmaxPlus;
            } else if (columnIndex == 1) {
                return tassmaxMoins;
            } else if (columnIndex == 2) {
                return pmaxPlus;
            } else if (columnIndex == 3) {
                return pmaxMoins;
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
