/*
 * Read-only one-column table listing the load results of a GP01Decoder by their 1-based number.
 * The decoder is asked for the count on each call, and nothing is cached.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.GP01Decoder;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupiePlusLoadChoiceResultTableModel extends ReadOnlyDirectTableModel {

    private final GP01Decoder decoder;

    private static final String[] HEADERS =
            new String[]{
                    Resource.getLabel("cas_charge_choix")
            };

    private static final String[] TOOLTIPS =
            new String[]{
                    Resource.getLabel("tip_numero_cas_chargement_symbole")
            };

    public GroupiePlusLoadChoiceResultTableModel(GP01Decoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // The count is read live, so a decoder with no results gives an empty table.
        return decoder.getLoadResultCount();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return String.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Shown as a String, so row 0 reads "1"; no decoder data is read per cell.
                return "" + (rowIndex + 1);
            }
            return null;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Rows have no text form here, and this always returns the empty string.
        return "";
    }
}
