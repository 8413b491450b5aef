/*
 * Edits the curve of relative displacement against lateral friction for one soil layer of the
 * current Taspie variant, chosen through setCurrentSoilIndex. Each row is one level of that curve,
 * preceded by a 1-based number column. Row count and adding rows depend on currentSoilIndex naming
 * an existing layer with a non-null curve; otherwise the table is empty and additions are ignored.
 * Changing the index sends no change notification of its own.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

public class TaspieMovementAndFrictionTableModel extends DirectTableModel {

    /**
     * Index of the soil layer whose curve is shown. It starts at 0 as an int field default, and -1
     * or any value at or beyond the layer count gives an empty table.
     */
    private int currentSoilIndex;


    private final static String[] HEADERS = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("dep_frot_symbole"),
            Resource.getLabel("frottement_qs")
    };

    private final static String[] TOOLTIPS = {
            null,
            Resource.getLabel("tip_dep_frot_symbole"),
            Resource.getLabel("tip_frottement_qs")
    };


    /**
     * Construire un objet {@code TaspieMovementAndFrictionTableModel}.
     */
    public TaspieMovementAndFrictionTableModel() {
        // Default row for the parent: an Integer for the number column and zero Doubles, which
        // matches getColumnClass.
        super(new Object[] {0, Double.valueOf(0.00d), Double.valueOf(0.00d)});
    }

    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if(columnName.equals(TaspieMovementAndFrictionTableModel.HEADERS[1])) {
            // Displacement is shown in scientific notation and friction in decimal; other headers
            // get no formatter.
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if(columnName.equals(TaspieMovementAndFrictionTableModel.HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    /**
     * Spécifier l'indice de la couche de sol courante.
     *
     * @param index L'indice de la couche de sol courante.
     */
    public void setCurrentSoilIndex(final int index) {
        // Only stores the index; no table change is fired here.
        this.currentSoilIndex = index;
    }

    @Override
    public String[] getTooltips() {
        return TaspieMovementAndFrictionTableModel.TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // There are zero rows unless the index lies in [0, layer count) and the layer has a curve.
        // With 3 layers and index 3, the short-circuit returns 0 without calling
        // getFrottementsDeplacementsAt.
        return this.currentSoilIndex > -1 && this.currentSoilIndex < Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerCount() && Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex) != null ?
                Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex).size() : 0;
    }

    @Override
    public int getColumnCount() {
        return TaspieMovementAndFrictionTableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if(this.isValidColumnIndex(columnIndex)) {
            return TaspieMovementAndFrictionTableModel.HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        if(this.isValidColumnIndex(columnIndex)) {
            if(columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if(this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            // The number column comes from the row index and is never editable.
            return columnIndex > 0;
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The displayed number is 1-based, so row 0 shows 1.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex).getDeplacementRelatifAt(rowIndex);
            } else if (columnIndex == 2) {
                return Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex).getFrottementLateralAt(rowIndex);
            }
        }
        return null;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                // The casts assume Double values, as getColumnClass announces for columns 1 and 2.
                Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex).setDeplacementRelatifAt(rowIndex, (Double) aValue);
            } else if (columnIndex == 2) {
                Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex).setFrottementLateralAt(rowIndex, (Double) aValue);
            }
            // The notification is sent for any valid cell, even column 0 where nothing was
            // written.
            this.fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(final Object[] row) {
        // An index out of the terrain's layer range, or a layer with no curve, refuses the add.
        if(this.currentSoilIndex > -1 && this.currentSoilIndex < Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerCount() && Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex) != null) {
            Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex).addNiveau(0.00d, 0.00d);
            // The level is appended, so getRowCount() - 1 addresses it, and column 0 writes
            // nothing.
            for(int i = 0; i < this.getColumnCount(); i++) {
                this.setValueAt(row[i], this.getRowCount() - 1, i);
            }
            this.fireTableModelChanged(new int[] {this.getRowCount() - 1, this.getRowCount() - 1, -1, 1});
        }
        // The given row is returned even when the add was refused.
        return row;
    }

    @Override
    public Object[] removeRow(final int indexRow) {
        if(this.currentSoilIndex > -1 && this.isValidRowIndex(indexRow)) {
            // The values are read with getRow before removeNiveauAt runs, since afterwards the
            // index would point at the next level or at none.
            this.fireTableModelChanged(new int[] {indexRow, indexRow, -1, -1});
            final Object[] values = getRow(indexRow);
            Taspie.MODULE.getCurrentVariant().getFrottementsDeplacementsAt(this.currentSoilIndex).removeNiveauAt(indexRow);
            return values;
        } else {
            return null;
        }
    }

    @Override
    public String getStringForRow(final int rowIndex) {
        // The number column is left out, so the text is displacement then friction, separated by a
        // space.
        String text = this.getStringForCell(rowIndex, 1);
        text += " " + this.getStringForCell(rowIndex, 2);
        return text;
    }

    @Override
    public Sorter[] getAvailableSorters() {
        // No sort options are offered.
        return new Sorter[0];
    }

}
