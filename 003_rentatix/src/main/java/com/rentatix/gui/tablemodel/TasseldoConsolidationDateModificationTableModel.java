/*
 * Presents the consolidation percentages of the Tasseldo module as a grid, with one row per soil
 * layer of the terrain and one column per consolidation date. A leading column holds the layer
 * name. Every read and write goes straight to Tasseldo.MODULE, so the row and column counts always
 * follow the module's current layers and dates. Date column headers come from a prebuilt array,
 * while the name column's header and all tooltips come from Resource labels.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasseldoConsolidationDateModificationTableModel extends
        PassiveDirectTableModel implements
        DynamicDirectTableModel
{

    /**
     * Headers are built once for indices 0 to 99. Index 0 is never read because column 0 uses its
     * own label, so column i shows t with subscript i for dates 1 to 99.
     */
    private final String[] columnNames = new String[100];

    public TasseldoConsolidationDateModificationTableModel()
    {
        super();
        for (int i = 0; i < columnNames.length; i++)
        {
            columnNames[i] = "<html>Xu (t<sub>" + i + "</sub>)</html>";
        }

    }

    //
    // Implémentation des méthodes de DynamicDirectTableModel ==================
    //

    public NumberFormatter getFormatterFor(String columnName)
    {
        // The same zero-decimal formatter is returned whatever name is passed, including the layer
        // name column.
        return GUIFactory.DECIMAL_FORMATTER_0;
    }

    public String[] getTooltips()
    {
        String[] tooltips = new String[getColumnCount()];
        tooltips[0] = Resource.getLabel("nom_couche");
        for (int i = 1; i < tooltips.length; i++)
        {
            // Column i gets the date tooltip label with "%i" paired with the text of i, so the
            // third date column passes "3".
            tooltips[i] = Resource.getLabel("tip_consolidation_date", new String[] { "%i", "" + i });
        }
        return tooltips;
    }

    //
    // Implémentation des méthodes de l'interface TableModel ===================
    //

    public int getRowCount()
    {
        return Tasseldo.MODULE.getTerrain().getSoilLayerCount();
    }

    public int getColumnCount()
    {
        // One column per consolidation date plus the layer name column; with 4 dates the table has
        // 5 columns.
        return Tasseldo.MODULE.getConsolidationDatesCount() + 1;
    }

    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                return Resource.getLabel("nom_couche");
            }
            else
            {
                try
                {
                    // Past index 99 this access throws ArrayIndexOutOfBoundsException, which is
                    // caught below as an IndexOutOfBoundsException, so any date beyond the 99th
                    // shows "#" as its header.
                    return columnNames[columnIndex];
                }
                catch (IndexOutOfBoundsException ibe)
                {
                    return "#";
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
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName();
            }
            else
            {
                // Column i maps to date i - 1, so column 1 reads the first date's percentage for
                // this row's layer.
                return Tasseldo.MODULE.getConsolidationDate(columnIndex - 1).getConsolidationPercentage(Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex));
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
            // An edit to column 0 stores nothing, but listeners are still notified. Values are
            // cast to Double, so any other type throws ClassCastException.
            if (columnIndex > 0)
            {
                Tasseldo.MODULE.getConsolidationDate(columnIndex - 1).setConsolidationPercentage(Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex),
                        (Double) aValue);
            }
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    //
    // Implémentation des méthodes de DirectTableModel =========================
    //

    public String getStringForRow(int rowIndex)
    {
        // Rows give no text for text-based row lookup.
        return "";
    }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters()
    {
        // An empty array, so no sorting is offered.
        return new DirectTableModel.Sorter[] {};
    }

}
