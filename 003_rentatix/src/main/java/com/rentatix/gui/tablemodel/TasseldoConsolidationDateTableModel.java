/*
 * Edits the Tasseldo module's consolidation dates as a table with one row per date. Column 0 holds
 * a generated label t1, t2 and so on, column 1 holds the date itself, and from column 2 on there
 * is one consolidation percentage per soil layer. It is the transpose of the layer-per-row model
 * in the same package and reads and writes Tasseldo.MODULE directly on each call. A new row starts
 * as the NewRowProvider blank row passed to addRow, which appends a new ConsolidationDate and
 * copies the values in cell by cell. removeRow deletes a row, and the single sorter orders rows by
 * date.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

public class TasseldoConsolidationDateTableModel extends
        DirectTableModel implements
        DynamicDirectTableModel
{
    /**
     * These labels are resolved once, at class loading. TIP_DATE stays null, so the date column
     * has no tooltip.
     */
    private static final String DATE = Resource.getLabel("date_symbole");
    private static final String TIP_DATE = null;
    private static final String XU = Resource.getLabel("nom_date_symbole");
    private static final String TIP_XU = Resource.getLabel("tip_nom_date_symbole");

    public TasseldoConsolidationDateTableModel()
    {
        super(new NewRowProvider()
        {
            public Object[] getNewRow()
            {
                // A blank row needs one slot per column (label, date and each soil layer),
                // matching getColumnCount.
                Object[] newRow = new Object[2 + Tasseldo.MODULE.getTerrain().getSoilLayerCount()];
                newRow[0] = "";
                for (int i = 1; i < newRow.length; i++)
                {
                    // Every date and percentage starts at zero; the empty label in slot 0 is never
                    // stored, because setValueAt ignores column 0.
                    newRow[i] = 0d;
                }
                return newRow;
            }
        });
    }

    //
    // Implémentation des méthodes de DynamicDirectTableModel ==================
    //

    public NumberFormatter getFormatterFor(String columnName)
    {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    public String[] getTooltips()
    {
        String[] tooltips = new String[getColumnCount()];
        // Column 0 gets the date-name tip, column 1 gets TIP_DATE, and each layer column gets its
        // layer's name.
        tooltips[0] = TIP_XU;
        tooltips[1] = TIP_DATE;
        for (int i = 2; i < tooltips.length; i++)
        {
            tooltips[i] = Tasseldo.MODULE.getTerrain().getSoilLayerAt(i - 2).getName();
        }
        return tooltips;
    }

    //
    // Implémentation des méthodes de l'interface TableModel ===================
    //

    public int getRowCount()
    {
        return Tasseldo.MODULE.getConsolidationDatesCount();
    }

    public int getColumnCount()
    {
        return Tasseldo.MODULE.getTerrain().getSoilLayerCount() + 2;
    }

    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                return XU;
            }
            else
            {
                if (columnIndex == 1)
                {
                    return DATE;
                }
                else
                {
                    return Tasseldo.MODULE.getTerrain().getSoilLayerAt(columnIndex - 2).getName();
                }
            }
        }
        else
        {
            return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                return String.class;
            }
            else
            {
                return Double.class;
            }

        }
        else
        {
            return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            return (columnIndex > 0);
        }
        else
        {
            return false;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                // The label is derived from the row position, not stored, so labels renumber after
                // a sort or a removal: the row at index 2 always reads "t3".
                return "t" + (rowIndex + 1);
            }
            else
            {
                if (columnIndex == 1)
                {
                    return Tasseldo.MODULE.getConsolidationDate(rowIndex).getDate();
                }
                else
                {
                    return Tasseldo.MODULE.getConsolidationDate(rowIndex).getConsolidationPercentage(Tasseldo.MODULE.getTerrain().getSoilLayerAt(columnIndex - 2));
                }
            }
        }
        else
        {
            return null;
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Column 0 writes nothing because its label is derived. Column 1 stores the date, and
            // higher columns store the percentage of layer columnIndex - 2.
            if (columnIndex == 1)
            {
                Tasseldo.MODULE.getConsolidationDate(rowIndex).setDate((Double) aValue);
            }
            else
            {
                if (columnIndex > 1)
                {
                    Tasseldo.MODULE.getConsolidationDate(rowIndex).setConsolidationPercentage(Tasseldo.MODULE.getTerrain().getSoilLayerAt(columnIndex - 2),
                            (Double) aValue);
                }
            }
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    //
    // Implémentation des méthodes de DirectTableModel =========================
    //

    public Object[] addRow(Object[] values)
    {
        // An empty date is appended first so that getRowCount() - 1 addresses it in the loop.
        // values must hold at least getColumnCount() entries, and entries 1 onward must be Double.
        Tasseldo.MODULE.addConsolidationDate(Tasseldo.MODULE.new ConsolidationDate());
        for (int i = 0; i < getColumnCount(); i++)
        {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex))
        {
            // The row values are captured with getRow before the date leaves the module, because
            // afterwards rowIndex would address the next date or nothing.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] objects = getRow(rowIndex);
            Tasseldo.MODULE.removeConsolidationDate(Tasseldo.MODULE.getConsolidationDate(rowIndex));
            return objects;
        }
        else
        {
            return null;
        }
    }

    public String getStringForRow(int rowIndex)
    {
        // Starts at column 1, leaving out the generated label, then appends each layer's cell text
        // after a single space.
        String s = getStringForCell(rowIndex, 1);
        for (int i = 0; i < Tasseldo.MODULE.getTerrain().getSoilLayerCount(); i++)
        {
            s += " " + getStringForCell(rowIndex, i + 2);
        }
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters()
    {
        return new Sorter[] { new Sorter()
        {

            @Override
            public String getName()
            {
                return Resource.getLabel("trier_dates_croissantes");
            }

            @Override
            public int getColumnToSort()
            {
                // Sorts on the date column.
                return 1;
            }

            @Override
            public Comparator<Object> getComparator()
            {
                return new Comparator<Object>()
                {

                    @Override
                    public int compare(Object o1, Object o2)
                    {
                        // Both values are scaled by 100 and truncated to int before subtracting.
                        // So dates 1.234 and 1.239 both become 123 and compare as equal, while 1.5
                        // against 2.0 gives 150 - 200 = -50, which places 1.5 first.
                        return (int) ((Double) o1 * 100) - (int) ((Double) o2 * 100);
                    }
                };
            }
        } };

    };
}
