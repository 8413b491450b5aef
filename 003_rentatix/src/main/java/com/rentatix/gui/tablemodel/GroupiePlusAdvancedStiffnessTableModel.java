/*
 * Shows stiffness values for a family's terrain with one extra leading row. Row 0 holds the
 * terrain's own values at the reference cotation, and row k holds those of soil layer k - 1 at its
 * base cotation. The row count is derived live from the terrain's layer count, so adding or
 * removing a layer through the soil model on the same family changes this table too. The cotation
 * column is shown but never written. The other four columns are read from and written to the
 * terrain or a layer, and each write fires a change event.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

public class GroupiePlusAdvancedStiffnessTableModel extends PassiveDirectTableModel {

    /**
     * Source of every row; no other state is stored.
     */
    private final Groupie.Family family;

    /**
     * Column order here fixes the indices used below, and getFormatterFor matches on this text.
     */
    private static final String[] HEADERS =
            new String[]{
                    Resource.getLabel("cote_symbole"),
                    Resource.getLabel("kx_symbole"),
                    Resource.getLabel("ky_symbole"),
                    Resource.getLabel("cx_symbole"),
                    Resource.getLabel("cy_symbole")
            };

    private static final String[] TOOLTIPS =
            new String[]{
                    Resource.getLabel("tip_cote_symbole"),
                    Resource.getLabel("tip_kx_symbole2"),
                    Resource.getLabel("tip_ky_symbole2"),
                    Resource.getLabel("tip_cx_symbole2"),
                    Resource.getLabel("tip_cy_symbole2")
            };

    public GroupiePlusAdvancedStiffnessTableModel(Groupie.Family family) {
        // Unlike the soil model, this constructor passes no default row to the superclass.
        this.family = family;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // The cotation column gets the decimal formatter and the other four get the scientific
        // one; an unknown name gives null.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // The + 1 is the terrain row, so two layers give three rows.
        return family.getTerrain().getSoilLayerCount() + 1;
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
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 stays read-only; cotations are set through the base column of
            // GroupiePlusAdvancedSoilTableModel.
            return columnIndex > 0;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Row 0 reads the reference cotation from this family's terrain.
                if (rowIndex == 0) {
                    return family.getTerrain().getReferenceCotation();
                }
                // Row k shows the base cotation of layer k - 1, so with two layers row 2 shows
                // layer 1's base.
                return family.getTerrain().getCotationAt(rowIndex - 1);
            }
            if (columnIndex == 1) {
                if (rowIndex == 0) {
                    return family.getTerrain().getKx();
                }
                return family.getTerrain().getSoilLayerAt(rowIndex - 1).getKx();
            }
            if (columnIndex == 2) {
                if (rowIndex == 0) {
                    return family.getTerrain().getKy();
                }
                return family.getTerrain().getSoilLayerAt(rowIndex - 1).getKy();
            }
            if (columnIndex == 3) {
                if (rowIndex == 0) {
                    return family.getTerrain().getCx();
                }
                return family.getTerrain().getSoilLayerAt(rowIndex - 1).getCx();
            }
            if (columnIndex == 4) {
                if (rowIndex == 0) {
                    return family.getTerrain().getCy();
                }
                return family.getTerrain().getSoilLayerAt(rowIndex - 1).getCy();
            }
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Each column branches the same way: row 0 writes to the terrain and any other row
            // writes to layer rowIndex - 1. Column 0 has no branch, but the event still fires.
            if (columnIndex == 1) {
                if (rowIndex == 0) {
                    family.getTerrain().setKx((Double) aValue);
                } else {
                    family.getTerrain().getSoilLayerAt(rowIndex - 1).setKx((Double) aValue);
                }
            } else if (columnIndex == 2) {
                if (rowIndex == 0) {
                    family.getTerrain().setKy((Double) aValue);
                } else {
                    family.getTerrain().getSoilLayerAt(rowIndex - 1).setKy((Double) aValue);
                }
            } else if (columnIndex == 3) {
                if (rowIndex == 0) {
                    family.getTerrain().setCx((Double) aValue);
                } else {
                    family.getTerrain().getSoilLayerAt(rowIndex - 1).setCx((Double) aValue);
                }
            } else if (columnIndex == 4) {
                if (rowIndex == 0) {
                    family.getTerrain().setCy((Double) aValue);
                } else {
                    family.getTerrain().getSoilLayerAt(rowIndex - 1).setCy((Double) aValue);
                }
            }
            // Reports the edited cell as {row, row, column}.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Joins every cell, the cotation included, with single spaces and no leading space.
        String s = "";
        for (int i = 0; i < getColumnCount(); i++) {
            s += (i > 0 ? " " : "") + getStringForCell(rowIndex, i);
        }
        return s;
    }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // No sorting is offered, so row 0 stays the terrain row.
        return new DirectTableModel.Sorter[0];
    }
}
