/*
 * Lists the point-by-point head constraints of the current Taspie variant. Each row holds a tip
 * displacement and a tip stress, preceded by a 1-based number column. Values are read from the
 * pair arrays returned by getContraintePpPAt and are written through
 * getNiveauPointParPointPointeAt at the same index. addRow appends a zero pair to the variant,
 * then writes the given values into the last row. removeRow captures a row's values before
 * deleting it from the variant.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

public class TaspieHeadConstraintTableModel extends DirectTableModel {

    private final static String[] HEADERS = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("yp_symbole"),
            Resource.getLabel("qp_symbole")
    };

    /**
     * The number column has no tooltip.
     */
    private final static String[] TOOLTIPS = {
            null,
            Resource.getLabel("tip_yp_symbole"),
            Resource.getLabel("tip_qp_symbole")
    };


    /**
     * Construire un objet {@code TaspieHeadConstraintTableModel}.
     */
    public TaspieHeadConstraintTableModel() {
        // Default row handed to the parent: an Integer for the number column and two zero Doubles,
        // which matches getColumnClass.
        super(new Object[] {0, Double.valueOf(0.00d), Double.valueOf(0.00d)});
    }

    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if(columnName.equals(TaspieHeadConstraintTableModel.HEADERS[1])) {
            // yp uses scientific notation and qp uses decimal; any other header, including the
            // number column, gets no formatter.
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if(columnName.equals(TaspieHeadConstraintTableModel.HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TaspieHeadConstraintTableModel.TOOLTIPS;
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
    public int getColumnCount() {
        return TaspieHeadConstraintTableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if(this.isValidColumnIndex(columnIndex)) {
            return TaspieHeadConstraintTableModel.HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public int getRowCount() {
        return Taspie.MODULE.getCurrentVariant().getNbContraintesPpP();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            // The number column is derived from the row index and cannot be edited.
            return columnIndex > 0;
        } else {
            return false;
        }
    }

    public Object[] addRow(final Object[] objects) {
        // The new pair is appended at the end, so getRowCount() - 1 is its index in the loop
        // below. For example, with 2 constraints already present, the new row is index 2.
        Taspie.MODULE.getCurrentVariant().addContraintePpP(0.00d, 0.00d);
        // Every value of the given row is written;
        // column 0 is ignored by setValueAt.
        for(int i = 0; i < this.getColumnCount(); i++) {
            this.setValueAt(objects[i], this.getRowCount() - 1, i);
        }
        // Sent once, after all cells of the new row are written.
        this.fireTableModelChanged(new int[] {this.getRowCount() - 1, this.getRowCount() - 1, -1, 1});
        return objects;
    }

    @Override
    public Object[] removeRow(final int indexRow) {
        if(this.isValidRowIndex(indexRow)) {
            // The change is announced and the values are read while the row still exists. getRow
            // must run before removeContraintePpPAt, or it would read the following row or an
            // invalid index.
            this.fireTableModelChanged(new int[] {indexRow, indexRow, -1, -1});
            final Object[] objects = this.getRow(indexRow);
            Taspie.MODULE.getCurrentVariant().removeContraintePpPAt(indexRow);
            return objects;
        } else {
            return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            // In the pair array, index 0 is the tip displacement shown in column 1 and index 1 is
            // the tip stress shown in column 2.
            final double[] objTemp = Taspie.MODULE.getCurrentVariant().getContraintePpPAt(rowIndex);
            if (columnIndex == 0) {
                // The displayed number is 1-based, so row 0 shows 1.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return objTemp[0];
            } else if (columnIndex == 2) {
                return objTemp[1];
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                // The casts assume Double values. A write to column 0 stores nothing but still
                // fires the notification below.
                Taspie.MODULE.getCurrentVariant().getNiveauPointParPointPointeAt(rowIndex).setDeplacementPointe((Double) aValue);
            } else if (columnIndex == 2) {
                Taspie.MODULE.getCurrentVariant().getNiveauPointParPointPointeAt(rowIndex).setContraintePointe((Double) aValue);
            }
            this.fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    @Override
    public String getStringForRow(final int rowIndex) {
        // The number column is left out, so the text is yp then qp, separated by a space.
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
