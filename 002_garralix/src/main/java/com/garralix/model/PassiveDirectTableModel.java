/*
 * Table model base with no default row; addRow returns its input and removeRow returns null, and
 * neither one changes the model.
 */
package com.garralix.model;

public abstract class PassiveDirectTableModel extends DirectTableModel {

    public PassiveDirectTableModel() {

        super((Object[]) null);
    }

    @Override
    public Object[] addRow(Object[] values) {

        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {

        return null;
    }
}
