/*
 * Exposes a Polygon's points as an editable two-column table of X and Y, reading and writing the
 * polygon directly rather than keeping its own rows. Row count and cell values come from the
 * polygon on each call. Edits go through the point setters followed by
 * polygon.updateCoordonnees(). addRow and removeRow add or remove points and notify listeners
 * through fireTableModelChanged.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.objfoxta.Polygon;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.text.NumberFormatter;

public class PolygonTableModel extends DirectTableModel {

    private final Polygon polygon;
    private static final String[] HEADERS = {Resource.getLabel("x_polygone"), Resource.getLabel("y_polygone")};
    private static final String[] TOOLTIPS = {Resource.getLabel("tip_x_polygone"), Resource.getLabel("tip_y_polygone")};

    public PolygonTableModel(Polygon polygon) {
        // Template for a blank row: X and Y both 0.0.
        super(new Object[]{0.D, 0.D});
        this.polygon = polygon;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // An empty array, so this table offers no sort.
        return new DirectTableModel.Sorter[]{};
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return polygon.getPointsCount();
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
        // Every in-range cell is editable.
        return isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return polygon.getPoint(rowIndex).getX();
            } else if (columnIndex == 1) {
                return polygon.getPoint(rowIndex).getY();
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The value is cast to Double, so any other type throws ClassCastException;
                // updateCoordonnees runs after each single-coordinate change.
                polygon.getPoint(rowIndex).setX((Double) aValue);
                polygon.updateCoordonnees();
            } else if (columnIndex == 1) {
                polygon.getPoint(rowIndex).setY((Double) aValue);
                polygon.updateCoordonnees();
            }
            // The event array is {firstRow, lastRow, column}, marking the one cell that changed.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(Object[] values) {
        polygon.addPoint(new PointXYZ());
        for (int i = 0; i < getColumnCount(); i++) {
            // Writes through setValueAt, so each value gets the same cast and updateCoordonnees
            // call. values must hold at least two entries, and each cell fires its own change
            // event before the insert event below.
            setValueAt(values[i], getRowCount() - 1, i);
        }
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The deletion is announced first. The row is then captured with getRow while the
            // point still exists, and only after that is the point removed and the captured values
            // returned.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE});
            Object[] values = getRow(rowIndex);
            polygon.removePoint(rowIndex);
            return values;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
