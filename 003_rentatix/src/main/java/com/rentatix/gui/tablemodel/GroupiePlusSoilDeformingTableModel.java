/*
 * Editable table model for the Groupie module's list of soil-deforming values, with one row per
 * SoilDeformingValue and four Double columns: cotation, Gx, Gy and Gz. Like the pile model, it
 * holds no rows itself, and every count, read and write goes through Groupie.MODULE. A row is
 * added by appending a fresh SoilDeformingValue and then filling it through setValueAt. Removal
 * notifies listeners and copies the row before the entry is dropped. A single sorter orders rows
 * by decreasing cotation.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

public class GroupiePlusSoilDeformingTableModel extends DirectTableModel {


    private static final String[] HEADERS = {
            Resource.getLabel("cote_gz_symbole"),
            Resource.getLabel("gx_symbole"),
            Resource.getLabel("gy_symbole"),
            Resource.getLabel("gz_2_symbole")
    };

    /**
     * Parallel to HEADERS: index i is the tooltip for column i.
     */
    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_cote_gz_symbole"),
            Resource.getLabel("tip_gx_symbole"),
            Resource.getLabel("tip_gy_symbole"),
            Resource.getLabel("tip_gz_2_symbole")
    };

    public GroupiePlusSoilDeformingTableModel() {
        // Default values for a new row, one zero per column, in column order.
        super(new Object[]{0d, 0d, 0d, 0d});
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // The cotation column uses two decimals and the three G columns use four, all matched on
        // header text.
        if (columnName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        if (columnName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        if (columnName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return Groupie.MODULE.getSoilDeformingValueCount();
    }

    @Override
    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return Double.class;
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Every valid cell is editable, including column 0, since the cotation is stored data
            // here and not a derived row number.
            return true;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Groupie.MODULE.getSoilDeformingValue(rowIndex).getCotation();
            }
            if (columnIndex == 1) {
                return Groupie.MODULE.getSoilDeformingValue(rowIndex).getGx();
            }
            if (columnIndex == 2) {
                return Groupie.MODULE.getSoilDeformingValue(rowIndex).getGy();
            }
            if (columnIndex == 3) {
                return Groupie.MODULE.getSoilDeformingValue(rowIndex).getGz();
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Each value is cast to Double, matching getColumnClass, and the edited row and column are
        // then reported to listeners.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                Groupie.MODULE.getSoilDeformingValue(rowIndex).setCotation((Double) aValue);
            } else if (columnIndex == 1) {
                Groupie.MODULE.getSoilDeformingValue(rowIndex).setGx((Double) aValue);
            } else if (columnIndex == 2) {
                Groupie.MODULE.getSoilDeformingValue(rowIndex).setGy((Double) aValue);
            } else if (columnIndex == 3) {
                Groupie.MODULE.getSoilDeformingValue(rowIndex).setGz((Double) aValue);
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(Object[] values) {
        // A blank value is appended first, so count - 1 is the new row. For example, with two
        // values the new one becomes row 2. values must hold four entries.
        Groupie.MODULE.addSoilDeformingValue(new Groupie.SoilDeformingValue());
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], Groupie.MODULE.getSoilDeformingValueCount() - 1, i);
        }
        // A column of -1 with a trailing 1 marks a whole-row insertion after the four per-cell
        // notices.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // Notifying and taking the row copy happen before removeSoilDeformingValue, while
            // rowIndex still points at the entry being removed. An invalid index returns null and
            // fires nothing.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] row = getRow(rowIndex);
            Groupie.MODULE.removeSoilDeformingValue(rowIndex);
            return row;
        }
        return null;
    }


    @Override
    public String getStringForRow(int rowIndex) {
        // Unlike the pile model, column 0 is included, so all four stored values are joined with
        // single spaces.
        String s = getStringForCell(rowIndex, 0);
        s += " " + getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters() {
        return new Sorter[]{
                new Sorter() {
                    @Override
                    public String getName() {
                        return Resource.getLabel("trier_z_decroissants");
                    }

                    @Override
                    public int getColumnToSort() {
                        // The sorter works on the cotation column.
                        return 0;
                    }

                    @Override
                    public Comparator<Object> getComparator() {
                        return new Comparator<Object>() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                // Scales each value to thousandths and truncates to int, with o2
                                // first so larger cotations sort earlier. For example, o1 = 2.5
                                // and o2 = 3.25 gives 3250 - 2500 = 750, which puts o2 first.
                                // Values that differ by less than 0.001 after truncation, such as
                                // 1.0004 and 1.0001 (both 1000), compare as equal.
                                return (int) ((Double) o2 * 1000) - (int) ((Double) o1 * 1000);
                            }
                        };
                    }
                }
        };
    }
}
