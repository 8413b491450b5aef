/*
 * Edits the X refinement intervals in place, fetching the interval at each row index from the
 * module on every call. setValueAt keeps coordinate 1 strictly below coordinate 2 by shifting the
 * other end. addRow appends a new RefinementInterval and then fills it through setValueAt in
 * column order. removeRow captures the row before removing it by index. Each change ends with a
 * fireTableModelChanged call for the affected row.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.RefinementInterval;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Table model over the X refinement intervals of Tasplaq.MODULE. Column 0 is a row number, and
 * columns 1 to 3 are coordinate 1, coordinate 2 and ratio, read and written straight on the
 * module.
 */
public class TasplaqXRefinementIntervalTableModel extends DirectTableModel
{
    private static final String[] HEADERS = new String[]
            {
                    Resource.getLabel("numero_symbole"),
                    Resource.getLabel("coordonnee1_symbole"),
                    Resource.getLabel("coordonnee2_symbole"),
                    Resource.getLabel("ratio_symbole")
            };

    private static final String[] TOOLTIPS =
            {
                    Resource.getLabel("tip_groupe_symbole"),
                    Resource.getLabel("tip_coordonnee1_symbole"),
                    Resource.getLabel("tip_coordonnee2_symbole"),
                    Resource.getLabel("tip_ratio_symbole")
            };

    public TasplaqXRefinementIntervalTableModel()
    {
        // Row template: number 0, coordinate 1 at 0.0, coordinate 2 at 1.0, ratio 2.0; the
        // coordinates already satisfy the ordering rule of setValueAt.
        super(new Object[]{0, 0.0, 1.0, 2.0});
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        // Coordinates use DECIMAL_FORMATTER_00 and the ratio uses DECIMAL_FORMATTER_0; the
        // row-number column and any unknown name get null.
        if (columnName.equals(HEADERS[1]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3]))
        {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }

    @Override
    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount()
    {
        try
        {
            // A NullPointerException while counting is reported as an empty table.
            return Tasplaq.MODULE.getXRefinementIntervalCount();
        }
        catch (NullPointerException e)
        {
            return 0;
        }
    }

    @Override
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            return columnIndex > 0;
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                return rowIndex + 1;
            }
            if (columnIndex == 1)
            {
                // The cast to double makes each value box as a Double, matching the class that
                // getColumnClass gives for columns 1 to 3.
                return ((double) Tasplaq.MODULE.getXRefinementInterval(rowIndex).getCoordinate1());
            }
            if (columnIndex == 2)
            {
                return ((double) Tasplaq.MODULE.getXRefinementInterval(rowIndex).getCoordinate2());
            }
            if (columnIndex == 3)
            {
                return ((double) Tasplaq.MODULE.getXRefinementInterval(rowIndex).getRatio());
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // We don't allow a coordinate to be equal to the other or one to be less than the other ;
            // a difference of 1 will be added if this is tried
            if (columnIndex == 1)
            {
                // A value that is not a Double throws ClassCastException, and null throws
                // NullPointerException on unboxing. Example: with coordinate 2 at 1.0, setting
                // coordinate 1 to 4.0 moves coordinate 2 to 5.0.
                double d = (Double) aValue;
                Tasplaq.MODULE.getXRefinementInterval(rowIndex).setCoordinate1(d);
                if (Tasplaq.MODULE.getXRefinementInterval(rowIndex).getCoordinate2() <= d)
                {
                    Tasplaq.MODULE.getXRefinementInterval(rowIndex).setCoordinate2(d + 1);
                }
            }
            else if (columnIndex == 2)
            {
                // Example: with coordinate 1 at 3.0, setting coordinate 2 to 2.5 moves coordinate
                // 1 to 1.5.
                double d = (Double) aValue;
                Tasplaq.MODULE.getXRefinementInterval(rowIndex).setCoordinate2(d);
                if (Tasplaq.MODULE.getXRefinementInterval(rowIndex).getCoordinate1() >= d)
                {
                    Tasplaq.MODULE.getXRefinementInterval(rowIndex).setCoordinate1(d - 1);
                }
            }
            else if (columnIndex == 3)
            {
                Tasplaq.MODULE.getXRefinementInterval(rowIndex).setRatio((Double) aValue);
            }
            // Fired for any valid row and column, even column 0, where nothing is written.
            fireTableModelChanged(new int[]
                    {
                            rowIndex, rowIndex, columnIndex
                    });
        }
    }

    public Object[] addRow(Object[] values)
    {
        // The interval is appended, so getRowCount() - 1 addresses it in the loop below.
        Tasplaq.MODULE.addXRefinementInterval(new RefinementInterval());
        // Column 0 is skipped because the number is derived. Coordinate 1 is written before
        // coordinate 2, so coordinate 2 wins: values 5.0 and 2.0 first push coordinate 2 to 6.0,
        // then setting it to 2.0 pulls coordinate 1 down to 1.0.
        for (int i = 1; i < values.length; i++)
        {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex))
        {
            // The row is read before removal, since afterwards the same index holds the next
            // interval.
            Object[] objects = getRow(rowIndex);
            Tasplaq.MODULE.removeXRefinementInterval(rowIndex);
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            return objects;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex)
    {
        // Joins columns 1 to 3 with single spaces and leaves the row number out.
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters()
    {
        // An empty array offers no sorting, so rows stay in the module's order.
        return new Sorter[0];
    }
}
