package com.garralix.model;

/**
 * Table model the user cannot change: no cell is editable, values are never set, rows can be
 * neither added nor removed (addRow echoes its input, removeRow returns null) and it offers no
 * sorter.
 */
public abstract class ReadOnlyDirectTableModel extends DirectTableModel {

    public ReadOnlyDirectTableModel() {

        // No default row; nothing is ever added.
        super((Object[]) null);
    }

    @Override
    public Object[] addRow(Object[] row) {

        // The row is handed back but not stored, so the row count never changes.
        return row;
    }

    @Override
    public Object[] removeRow(int rowIndex) {

        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {

        return false;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    @Override
    public Sorter[] getAvailableSorters() {

        // An empty array, never null, so callers can loop over it without a check.
        return new Sorter[0];
    }
}
