/*
 * Shows the consolidation dates of Tasseldo.MODULE in a single row laid out across columns: column
 * 0 holds a fixed label and column n holds date n - 1. The column count follows
 * getConsolidationDatesCount(), so adding or removing dates widens or narrows the table. Captions
 * for up to 99 dates are built once in the constructor.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasseldoConsolidationDateCreationTableModel extends PassiveDirectTableModel
        implements DynamicDirectTableModel
{
    /**
     * Precomputed HTML captions whose subscript equals the column index, so index 3 gets subscript
     * 3. Index 0 is built too, but getColumnName returns a blank for that column.
     */
    private final String[] columnNames = new String[100];

    public TasseldoConsolidationDateCreationTableModel()
    {
        for (int i = 0; i < columnNames.length; i++)
        {
            columnNames[i] = "<html>" + Resource.getLabel("date_t") + "<sub>" + i + "</sub></html>";
        }
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        // Every column, including the label column, gets the integer formatter.
        return GUIFactory.INTEGER_FORMATTER;
    }

    @Override
    public String[] getTooltips()
    {
        // Sized to the current column count. The label column has no tooltip, and column i's
        // tooltip carries subscript i, matching its caption.
        String[] tooltips = new String[getColumnCount()];
        tooltips[0] = null;
        for (int i = 1; i < tooltips.length; i++)
        {
            tooltips[i] = "<html>" + Resource.getLabel("tip_valeur_date") + "<sub>" + i + "</sub></html>";
        }
        return tooltips;
    }

    @Override
    public int getRowCount()
    {
        // Always one row; rowIndex only matters for the validity checks.
        return 1;
    }

    @Override
    public int getColumnCount()
    {
        return Tasseldo.MODULE.getConsolidationDatesCount() + 1;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                return " ";
            }

            try
            {
                // Columns past index 99 have no precomputed caption, so the array access throws
                // and the caption falls back to "#". Column 100, for example, shows #.
                return columnNames[columnIndex];
            }
            catch (IndexOutOfBoundsException e)
            {
                return "#";
            }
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
                return String.class;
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
                return Resource.getLabel("valeur_date");
            }
            // Column 1 maps to date 0, column 2 to date 1, and so on.
            return (Tasseldo.MODULE.getConsolidationDate(columnIndex - 1).getDate());
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex > 0)
            {
                // aValue must be a non-null Double. A write to column 0 stores nothing but still
                // fires the change event below.
                Tasseldo.MODULE.getConsolidationDate(columnIndex - 1).setDate((Double) aValue);
            }
            fireTableModelChanged(new int[]
                    {
                            rowIndex, rowIndex, columnIndex
                    });
        }
    }

    @Override
    public String getStringForRow(int rowIndex)
    {
        // This table offers neither a text form for its row nor any sorting.
        return "";
    }

    @Override
    public Sorter[] getAvailableSorters()
    {
        return new Sorter[0];
    }
}
