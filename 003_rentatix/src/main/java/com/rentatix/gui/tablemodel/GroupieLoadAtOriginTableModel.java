/*
 * Shows one row for each pile of the Groupie module, with six load values per pile. These values
 * are read and written directly through the pile's getters and setters. Column 0 is a derived
 * 1-based pile number, and columns 1 to 6 are Doubles. Unlike the soil model, the column layout is
 * fixed and does not depend on any mode. Each edit fires a change event for the cell it touched.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * A table model managing individual load for any pile.
 */
public class GroupieLoadAtOriginTableModel extends PassiveDirectTableModel
{
    // Constant fields.
    /**
     * The table headers for this module.
     */
    private static final String[] HEADERS = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("tx0_symbole"),
            Resource.getLabel("my0_symbole"),
            Resource.getLabel("ty0_symbole"),
            Resource.getLabel("mx0_symbole"),
            Resource.getLabel("tz0_symbole"),
            Resource.getLabel("mz0_symbole") };

    /**
     * The tooltips displayed when the mouse is hovering a column header.
     */
    private static final String[] TOOLTIPS = {
            Resource.getLabel("tip_numero_pieu"),
            Resource.getLabel("tip_tx0_symbole"),
            Resource.getLabel("tip_my0_symbole"),
            Resource.getLabel("tip_ty0_symbole"),
            Resource.getLabel("tip_mx0_symbole"),
            Resource.getLabel("tip_tz0_symbole"),
            Resource.getLabel("tip_mz0_symbole") };

    // Constructors.

    /**
     * Constructs a standard model.
     */
    public GroupieLoadAtOriginTableModel()
    {}

    // Getting methods.

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        // Formatters are matched by header text, and all six load columns share the same decimal
        // formatter.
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
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[4]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[5]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[6]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        // Column 0, the pile number, and any unknown name get no formatter.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount()
    {
        // Rows are counted live from the module, so the table always has one row per current pile.
        return Groupie.MODULE.getPileCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            return HEADERS[columnIndex];
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            // Column 0 is Integer and every load column is Double, which matches the casts in
            // setValueAt.
            if (columnIndex == 0)
            {
                return Integer.class;
            }
            return Double.class;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Every column except the derived pile number can be edited.
            return columnIndex > 0;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                // The number is computed rather than stored, so row 0 shows pile 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1)
            {
                return Groupie.MODULE.getPile(rowIndex).getTx0();
            }
            if (columnIndex == 2)
            {
                return Groupie.MODULE.getPile(rowIndex).getMy0();
            }
            if (columnIndex == 3)
            {
                return Groupie.MODULE.getPile(rowIndex).getTy0();
            }
            if (columnIndex == 4)
            {
                return Groupie.MODULE.getPile(rowIndex).getMx0();
            }
            if (columnIndex == 5)
            {
                return Groupie.MODULE.getPile(rowIndex).getTz0();
            }
            if (columnIndex == 6)
            {
                return Groupie.MODULE.getPile(rowIndex).getMz0();
            }
            // Reached for any index above 6.
            return null;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Values are cast to Double, so a value of another type throws ClassCastException.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 1)
            {
                Groupie.MODULE.getPile(rowIndex).setTx0((Double) aValue);
            }
            else if (columnIndex == 2)
            {
                Groupie.MODULE.getPile(rowIndex).setMy0((Double) aValue);
            }
            else if (columnIndex == 3)
            {
                Groupie.MODULE.getPile(rowIndex).setTy0((Double) aValue);
            }
            else if (columnIndex == 4)
            {
                Groupie.MODULE.getPile(rowIndex).setMx0((Double) aValue);
            }
            else if (columnIndex == 5)
            {
                Groupie.MODULE.getPile(rowIndex).setTz0((Double) aValue);
            }
            else if (columnIndex == 6)
            {
                Groupie.MODULE.getPile(rowIndex).setMz0((Double) aValue);
            }
            // This fires for any valid index, including column 0, where no pile value changed.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    // Utility methods.

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStringForRow(int rowIndex)
    {
        // The six load values are joined with single spaces, in column order, and the pile number
        // is left out.
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        s += " " + getStringForCell(rowIndex, 4);
        s += " " + getStringForCell(rowIndex, 5);
        s += " " + getStringForCell(rowIndex, 6);
        return s;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DirectTableModel.Sorter[] getAvailableSorters()
    {
        // No sorters are offered, so rows keep the module's pile order.
        return new DirectTableModel.Sorter[0];
    }
}
