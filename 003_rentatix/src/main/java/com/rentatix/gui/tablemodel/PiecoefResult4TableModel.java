/*
 * Shows a buckling deformed shape held in a Result2D as a read-only, two-column table of Doubles,
 * one row per entry of the result. The model keeps only the reference passed to the constructor
 * and reads from it on every call instead of copying values.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.result.Result2D;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class PiecoefResult4TableModel extends ReadOnlyDirectTableModel {

    private static final String[] HEADERS = {
        Resource.getLabel("x_symbole"),
        Resource.getLabel("deformee_flambement_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_x_symbole"),
        Resource.getLabel("tip_deformee_flambement_symbole")
    };

    private final Result2D _chargeCritiqueFlambement;

    public PiecoefResult4TableModel(final Result2D chargeCritiqueFlambement) {
        _chargeCritiqueFlambement = chargeCritiqueFlambement;
    }

    /**
     * x gets two decimals and the deformation gets scientific notation; any other label returns
     * null.
     */
    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if (columnName.equals(PiecoefResult4TableModel.HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefResult4TableModel.HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return PiecoefResult4TableModel.TOOLTIPS;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return Double.class;
    }

    @Override
    public int getColumnCount() {
        return PiecoefResult4TableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        // No range check: an index outside 0..1 throws ArrayIndexOutOfBoundsException.
        return PiecoefResult4TableModel.HEADERS[columnIndex];
    }

    @Override
    public int getRowCount() {
        return _chargeCritiqueFlambement.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
            // Column 0 (x) reads component 1 of the row and column 1 (deformation) reads component
            // 0, so display order is the reverse of storage order.
            if (columnIndex == 0) {
                return _chargeCritiqueFlambement.get(rowIndex, 1);
            }
            if (columnIndex == 1) {
                return _chargeCritiqueFlambement.get(rowIndex, 0);
            }
        }
        return null;
    }

    /**
     * Empty string, so these rows have no text summary.
     */
    @Override
    public String getStringForRow(final int rowIndex) {
        return "";
    }
}
