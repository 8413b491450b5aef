package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.RefinementCoordinate;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Table model over the X refinement coordinates of Tasplaq.MODULE. Column 0 is a row number and
 * column 1 the coordinate, read and written straight on the module.
 */
public class TasplaqXRefinementCoordinateTableModel extends DirectTableModel
{
    /**
     * getFormatterFor matches the coordinate column by this label text.
     */
    private static final String[] HEADERS = new String[]
            {
                    Resource.getLabel("numero_symbole"),
                    Resource.getLabel("coordonnee_x_symbole")
            };

    /**
     * One tooltip per column, in header order.
     */
    private static final String[] TOOLTIPS =
            {
                    Resource.getLabel("tip_groupe_symbole"),
                    Resource.getLabel("tip_coordonnee_x_symbole")
            };

    public TasplaqXRefinementCoordinateTableModel()
    {
        // A new row gets number 0 and coordinate 0.0.
        super(new Object[]{0, 0.0});
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        // Only the coordinate column gets a formatter. The row number column and unknown names
        // give null.
        if (columnName.equals(HEADERS[1]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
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
            // A NullPointerException from the module is reported as an empty table.
            return Tasplaq.MODULE.getXRefinementCoordinateCount();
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
            // The row number is derived from the position, so only the coordinate can be edited.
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
                // Row numbers are 1-based for display: row index 0 shows as 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1)
            {
                return Tasplaq.MODULE.getXRefinementCoordinate(rowIndex).getCoordinate();
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 1)
            {
                // aValue must be a Double. null or any other type throws before the change event
                // fires.
                Tasplaq.MODULE.getXRefinementCoordinate(rowIndex).setCoordinate((Double) aValue);
            }
            // Fired for every valid column, including column 0, whose value is ignored.
            fireTableModelChanged(new int[]
                    {
                            rowIndex, rowIndex, columnIndex
                    });
        }
    }

    public Object[] addRow(Object[] values)
    {
        // The new coordinate is appended, so getRowCount() - 1 in the loop addresses it. Entries
        // of values beyond the column count fail isValidColumnIndex and are ignored.
        Tasplaq.MODULE.addXRefinementCoordinate(new RefinementCoordinate());
        // Column 0 is the derived row number and is not stored.
        for (int i = 1; i < values.length; i++)
        {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // This event has the same shape as removal, but with 1 in the fourth slot instead of -1.
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex))
        {
            // The row is captured before removal, because afterwards the index points to the next
            // coordinate.
            Object[] objects = getRow(rowIndex);
            Tasplaq.MODULE.removeXRefinementCoordinate(rowIndex);
            // Listeners are notified only after the coordinate is gone from the module.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            return objects;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex)
    {
        // The row number is left out, so the text holds only the coordinate.
        return getStringForCell(rowIndex, 1);
    }

    @Override
    public Sorter[] getAvailableSorters()
    {
        // The array is empty, so this table offers no sorting and rows stay in module order.
        return new Sorter[0];
    }
}
