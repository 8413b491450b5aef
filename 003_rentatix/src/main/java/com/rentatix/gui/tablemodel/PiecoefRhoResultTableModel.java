/*
 * Shows five scalar results, the three rho values, t0 and m0, as a single read-only row of
 * Doubles. The values are fixed by the constructor and no method changes them; getValueAt ignores
 * the row index and picks a value by column alone. Headers, tooltips and formatters are parallel
 * arrays or tests indexed by the same column order.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Modèle de table des résultats du piecoef
 */
public class PiecoefRhoResultTableModel extends ReadOnlyDirectTableModel {

    private static final String[] HEADERS = {
        Resource.getLabel("ro1_symbole"),
        Resource.getLabel("ro2_symbole"),
        Resource.getLabel("ro3_symbole"),
        Resource.getLabel("t0_symbole"),
        Resource.getLabel("m0_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_ro1_piecoef_symbole"),
        Resource.getLabel("tip_ro2_piecoef_symbole"),
        Resource.getLabel("tip_ro3_piecoef_symbole"),
        Resource.getLabel("tip_t0_piecoef_symbole"),
        Resource.getLabel("tip_m0_piecoef_symbole")
    };

    /**
     * Final copies of the constructor arguments, one per column in header order.
     */
    private final double rho1;
    private final double rho2;
    private final double rho3;
    private final double t0;
    private final double m0;

    public PiecoefRhoResultTableModel(final double rho1, final double rho2, final double rho3, final double t0, final double m0) {
        this.rho1 = rho1;
        this.rho2 = rho2;
        this.rho3 = rho3;
        this.t0 = t0;
        this.m0 = m0;
    }

    /**
     * The three rho columns use four-digit scientific notation and t0 and m0 use two decimals;
     * labels not in HEADERS give null.
     */
    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if (columnName.equals(PiecoefRhoResultTableModel.HEADERS[0])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
        }
        if (columnName.equals(PiecoefRhoResultTableModel.HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
        }
        if (columnName.equals(PiecoefRhoResultTableModel.HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
        }
        if (columnName.equals(PiecoefRhoResultTableModel.HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefRhoResultTableModel.HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return PiecoefRhoResultTableModel.TOOLTIPS;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return Double.class;
    }

    @Override
    public int getColumnCount() {
        return PiecoefRhoResultTableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        // No range check: an index outside 0..4 throws ArrayIndexOutOfBoundsException.
        return PiecoefRhoResultTableModel.HEADERS[columnIndex];
    }

    /**
     * Always exactly one row, whatever values were passed.
     */
    @Override
    public int getRowCount() {
        return 1;
    }

    /**
     * Any row index returns the same values because the row is never read; columns beyond 4 return
     * null.
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (columnIndex == 0) {
            return rho1;
        }
        if (columnIndex == 1) {
            return rho2;
        }
        if (columnIndex == 2) {
            return rho3;
        }
        if (columnIndex == 3) {
            return t0;
        }
        if (columnIndex == 4) {
            return m0;
        }
        return null;
    }

    /**
     * No text summary for the single row.
     */
    @Override
    public String getStringForRow(final int rowIndex) {
        return "";
    }
}
