/*
 * Edits one additional-constraint value for each soil layer of the Tasneg module's terrain. It
 * reads and writes through Tasneg.MODULE on every call and keeps no copy of its own. The row count
 * follows the terrain's soil layer count. Column 0 is a 1-based layer number, column 1 is the
 * elevation at that row and column 2 is the layer's editable constraint.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasneg;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasnegAdditionalConstraintTableModel extends PassiveDirectTableModel {

    private static final String[] HEADERS = {
            Resource.getLabel("couche_tasneg"), Resource.getLabel("cote_symbole"), Resource.getLabel("ds_symbole")};
    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_z_symbole_tasneg"), Resource.getLabel("tip_ds_symbole")};

    /**
     * Both numeric columns use DECIMAL_FORMATTER_00; the layer number column, or any other name,
     * gets null.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }


    public String[] getTooltips() {
        return TOOLTIPS;
    }


    public int getRowCount() {
        return Tasneg.MODULE.getTerrain().getSoilLayerCount();
    }


    public int getColumnCount() {
        return HEADERS.length;
    }


    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else
            return null;
    }


    /**
     * The layer number column is reported as Integer to match the rowIndex + 1 that getValueAt
     * returns for it.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            if (columnIndex == 0)
                return Integer.class;
            else
                return Double.class;
        else
            return null;
    }


    /**
     * With three columns, only column 2, the additional constraint, is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            return columnIndex > 1;
        else
            return false;
    }


    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
                return rowIndex + 1;
            else if (columnIndex == 1)
                return Tasneg.MODULE.getTerrain().getCotationAt(rowIndex);
            else if (columnIndex == 2)
                return Tasneg.MODULE.getTerrain().getSoilLayerAt(rowIndex).getAdditionalConstraint();

            else
                return null;
        } else
            return null;
    }

    /**
     * Writes only column 2, and the value must be a Double because it is cast directly; a change
     * event for the cell is still fired for any valid column.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)){
            if(columnIndex == 2)
                Tasneg.MODULE.getTerrain().getSoilLayerAt(rowIndex).setAdditionalConstraint((Double) aValue);
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }

    }


    /**
     * Joins the text of the elevation cell and the constraint cell with a single space and leaves
     * out the layer number.
     */
    public String getStringForRow(int rowIndex) {
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        return s;
    }

    /**
     * Returns an empty array, so the table offers no sorting.
     */
    public DirectTableModel.Sorter[] getAvailableSorters() {
        return new DirectTableModel.Sorter[0];
    }
}
