/*
 * Presents the refinement surfaces held by Tasplaq.MODULE as an editable table, reading and
 * writing straight through to the module rather than keeping rows of its own. Each row shows a
 * derived sequence number followed by x1, x2, y1, y2 and a ratio. Edits go through setValueAt,
 * which keeps each lower coordinate strictly below its upper one and then fires a change event.
 * addRow appends a fresh RefinementSurface and replays the supplied values through setValueAt, and
 * removeRow snapshots a row before deleting it from the module. Column positions are fixed by
 * HEADERS, and getValueAt, setValueAt and getFormatterFor all index by that same order.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.RefinementSurface;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasplaqRefinementSurfaceTableModel extends DirectTableModel {

    /**
     * Column titles in display order; getFormatterFor matches names against these, so each
     * position must match the column index used by getValueAt and setValueAt.
     */
    private static final String[] HEADERS = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("coordonnee_x1_symbole"),
            Resource.getLabel("coordonnee_x2_symbole"),
            Resource.getLabel("coordonnee_y1_symbole"),
            Resource.getLabel("coordonnee_y2_symbole"),
            Resource.getLabel("ratio_symbole")};


    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_groupe_symbole"),
            Resource.getLabel("tip_coordonnee_x1_symbole"),
            Resource.getLabel("tip_coordonnee_x2_symbole"),
            Resource.getLabel("tip_coordonnee_y1_symbole"),
            Resource.getLabel("tip_coordonnee_y2_symbole"),
            Resource.getLabel("tip_ratio_symbole")};

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public TasplaqRefinementSurfaceTableModel() {
        // Passes the superclass a row in column order: number 0, x from 0 to 1, y from 0 to 1,
        // ratio 2.
        super(new Object[]{0, 0d, 1d, 0d, 1d, 2d});
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Coordinates use the _00 decimal formatter and the ratio the _0 one; the number column
        // and unknown names get null.
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else {
            return null;
        }
    }

    @Override
    public int getRowCount() {
        // A NullPointerException while reading the module's count yields an empty table.
        try {
            return Tasplaq.MODULE.getRefinementSurfaceCount();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            return HEADERS[columnIndex];
        else
            return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;

            } else {
                return Double.class;
            }
        } else {
            return null;
        }

    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Of the valid columns, only the derived number column is read-only.
            return (columnIndex > 0);
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            if (columnIndex == 0) {
                // Shows the 1-based position, so rows renumber after a removal; row index 2 shows
                // 3.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return Tasplaq.MODULE.getRefinementSurface(rowIndex).getX1();
            } else if (columnIndex == 2) {
                return Tasplaq.MODULE.getRefinementSurface(rowIndex).getX2();
            } else if (columnIndex == 3) {
                return Tasplaq.MODULE.getRefinementSurface(rowIndex).getY1();
            } else if (columnIndex == 4) {
                return Tasplaq.MODULE.getRefinementSurface(rowIndex).getY2();
            } else if (columnIndex == 5) {
                return Tasplaq.MODULE.getRefinementSurface(rowIndex).getRatio();
            } else {
                return null;
            }
        else
            return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {

            // keep each lower bound strictly below its upper bound
            if (columnIndex == 1) {
                // Assumes the editor supplies a Double. Example: x2 is 3 and x1 is set to 5; since
                // 3 <= 5, x2 becomes 6.
                double x = (Double) aValue;
                Tasplaq.MODULE.getRefinementSurface(rowIndex).setX1(x);
                if (Tasplaq.MODULE.getRefinementSurface(rowIndex).getX2() <= x)
                    Tasplaq.MODULE.getRefinementSurface(rowIndex).setX2(x + 1);
            } else if (columnIndex == 2) {
                double x = (Double) aValue;
                Tasplaq.MODULE.getRefinementSurface(rowIndex).setX2(x);
                // Equality also breaks the order: with x1 at 4, setting x2 to 4 moves x1 to 3.
                if (Tasplaq.MODULE.getRefinementSurface(rowIndex).getX1() >= x)
                    Tasplaq.MODULE.getRefinementSurface(rowIndex).setX1(x - 1);
            } else if (columnIndex == 3) {
                double y = (Double) aValue;
                Tasplaq.MODULE.getRefinementSurface(rowIndex).setY1(y);
                if (Tasplaq.MODULE.getRefinementSurface(rowIndex).getY2() <= y)
                    Tasplaq.MODULE.getRefinementSurface(rowIndex).setY2(y + 1);
            } else if (columnIndex == 4) {
                double y = (Double) aValue;
                Tasplaq.MODULE.getRefinementSurface(rowIndex).setY2(y);
                if (Tasplaq.MODULE.getRefinementSurface(rowIndex).getY1() >= y)
                    Tasplaq.MODULE.getRefinementSurface(rowIndex).setY1(y - 1);
            } else if (columnIndex == 5) {
                Tasplaq.MODULE.getRefinementSurface(rowIndex).setRatio((Double) aValue);
            }

            // Column 0 changes nothing but still fires the event.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(Object[] row) {
        Tasplaq.MODULE.addRefinementSurface(new RefinementSurface());

        // Index 0 is skipped because the number is derived. Values apply left to right, so a later
        // bound can move an earlier one: x1 5 then x2 3 ends with x1 2 and x2 3. Entries past
        // column 5 fail the column check in setValueAt and are ignored.
        for (int i = 1; i < row.length; i++) {
            setValueAt(row[i], getRowCount() - 1, i);
        }

        // One more event covers the whole new row after the per-cell ones, and the caller's array
        // is returned as is.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return row;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // Read first, since after removal this index names the next surface or none.
            Object[] objects = getRow(rowIndex);
            Tasplaq.MODULE.removeRefinementSurface(rowIndex);
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            return objects;
        } else
            return null;
    }

    @Override
    public Sorter[] getAvailableSorters() {
        // No sort options are offered.
        return new Sorter[0];
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Columns 1 to 5 joined by single spaces, without the row number.
        String result = getStringForCell(rowIndex, 1);
        result += " " + getStringForCell(rowIndex, 2);
        result += " " + getStringForCell(rowIndex, 3);
        result += " " + getStringForCell(rowIndex, 4);
        result += " " + getStringForCell(rowIndex, 5);
        return result;
    }
}
