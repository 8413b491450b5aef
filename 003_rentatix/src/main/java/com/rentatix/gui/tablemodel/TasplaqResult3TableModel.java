/*
 * Scans the MomentValue list of a TasplaqSCIDecoder2 once, in the constructor, and keeps the
 * largest and smallest nonzero Mx and My, shown as the one read-only row of this table. Each value
 * comes from a linear scan seeded with an int limit widened to double and skipping zeros. No scan
 * has a fallback, so with no nonzero entries the seed itself is stored. The fields are final, so
 * new decoder output needs a new model.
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
public class TasplaqResult3TableModel extends ReadOnlyDirectTableModel {

    private final double mxmaxPlus;
    private final double mxmaxMoins;
    private final double mymaxPlus;
    private final double mymaxMoins;

    private static final String[] HEADERS = {
            Resource.getLabel("mxmax_plus"),
            Resource.getLabel("mxmax_moins"),
            Resource.getLabel("mymax_plus"),
            Resource.getLabel("mymax_moins")};

    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_mxmax_plus"),
            Resource.getLabel("tip_mxmax_moins"),
            Resource.getLabel("tip_mymax_plus"),
            Resource.getLabel("tip_mymax_moins")};

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public TasplaqResult3TableModel(TasplaqSCIDecoder2 decoder) {

        // mxmaxPlus takes the largest nonzero Mx: Mx of 0, -8 and 3 gives 3, or Integer.MIN_VALUE
        // when every Mx is zero.
        double temp = Integer.MIN_VALUE;

        for (TasplaqSCIDecoder2.MomentValue value : decoder.getMomentValues()) {
            if (value.getMx() != 0 && value.getMx() > temp)
                temp = value.getMx();
        }
        this.mxmaxPlus = temp;


        // mxmaxMoins takes the smallest nonzero Mx, -8 in the example, or Integer.MAX_VALUE when
        // there is none.
        temp = Integer.MAX_VALUE;

        for (TasplaqSCIDecoder2.MomentValue value : decoder.getMomentValues()) {
            if (value.getMx() != 0 && value.getMx() < temp)
                temp = value.getMx();
        }
        this.mxmaxMoins = temp;


        // The My pair repeats the same two scans on getMy().
        temp = Integer.MIN_VALUE;

        for (TasplaqSCIDecoder2.MomentValue value : decoder.getMomentValues()) {
            if (value.getMy() != 0 && value.getMy() > temp)
                temp = value.getMy();
        }
        this.mymaxPlus = temp;


        temp = Integer.MAX_VALUE;

        for (TasplaqSCIDecoder2.MomentValue value : decoder.getMomentValues()) {
            if (value.getMy() != 0 && value.getMy() < temp)
                temp = value.getMy();
        }
        this.mymaxMoins = temp;

    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // All four columns use the _0 decimal formatter.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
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
        // Every valid column is a Double, since all four extremes are stored as double.
        if (isValidColumnIndex(columnIndex))
            return Double.class;
        else
            return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Column order is mxmaxPlus, mxmaxMoins, mymaxPlus, mymaxMoins, matching HEADERS.
                return mxmaxPlus;
            } else if (columnIndex == 1) {
                return mxmaxMoins;
            } else if (columnIndex == 2) {
                return mymaxPlus;
            } else if (columnIndex == 3) {
                return mymaxMoins;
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
