/*
 * Edits the soil settlements imposed on the current Taspie variant. Rows exist only while imposed
 * settlement is active for the variant, and the count is then read from the variant on each call.
 * Column 0 is the zero-based row number, column 1 the cotation at the top of that row, and column
 * 2 the settlement value, the only editable column, which is stored back into the variant.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Implémentation du tableau des tassements imposés par le sol
 *
 */
public class TaspieSettlementTableModel extends PassiveDirectTableModel {
    private static final String[] HEADERS = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("cote_symbole"),
            Resource.getLabel("deplacement_symbole")
    };
    /**
     * The row-number column has a null tooltip.
     */
    private static final String[] TOOLTIPS = {
            null,
            Resource.getLabel("tip_cote"),
            Resource.getLabel("tip_deplacement_symbole")
    };

    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00; // Cotes
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Tassements
        } else {
            return null; // Aucun formateur applicable
        }
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // When imposed settlement is inactive the table reports no rows, even if settlement values
        // are stored.
        if (Taspie.MODULE.getCurrentVariant().isTassementImposeActive()) {
            return Taspie.MODULE.getCurrentVariant().getTassementsImposesCount();
        } else {
            return 0;
        }
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null; // hors limites
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class; // Nombre entier
            } else {
                return Double.class; // Double obligatoire
            }
        } else {
            return null; // hors limite
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Only the settlement column is editable; the number and cotation columns are derived.
            return (columnIndex == 2);
        } else {
            return false; // hors limites
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The row index itself is shown, so the first row reads 0.
            if (columnIndex == 0) return rowIndex;
            else if (columnIndex == 1) {
                // Row 0 shows the terrain reference cotation, and row n shows the base of layer
                // n-1, which is the top of layer n. So rows are offset by one from the layer bases
                // used in the pile table.
                if (rowIndex == 0) return Taspie.MODULE.getCurrentVariant().getTerrain().getReferenceCotation();
                else return Taspie.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex-1);
            } else if (columnIndex == 2) {
                return Taspie.MODULE.getCurrentVariant().getTassementImposeAt(rowIndex);
            }
        }
        return null; // Hors limites
    }

    /**
     * The value must be a Double, since it is cast without a check. The change event is fired even
     * when the column is not the settlement column.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 2) {
                Taspie.MODULE.getCurrentVariant().setTassementImposeAt(rowIndex, (Double) aValue);
            }
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
        // Sinon hors limites
    }

    /**
     * Summarises a row as its formatted cotation followed by its formatted settlement, separated
     * by a space.
     */
    public String getStringForRow(int rowIndex) {
        String s = getStringForCell(rowIndex, 1);
        s += " "+getStringForCell(rowIndex, 2);
        return s;
    }

    /**
     * No sorting is offered, so rows keep their order from the reference cotation downwards.
     */
    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }
}
