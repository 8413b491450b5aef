/*
 * Presents the head loads of the current Piecoef variant as a growable table of number, T and M.
 * It reads and writes the variant's head load list and adds or removes entries on it. Unlike the
 * two other Piecoef load tables, it extends DirectTableModel directly and implements addRow and
 * removeRow, which change the variant's list and fire change events for the affected row.
 * getAvailableSorters offers ascending and descending orders on T and on M.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Piecoef;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

public class PiecoefHeadLoadTableModel extends DirectTableModel
{
    private static final String[] HEADERS = new String[]{Resource.getLabel("numero_chargement_tete"),
            Resource.getLabel("t_symbole"),
            Resource.getLabel("m_symbole")};
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("tip_numero_chargement_tete"),
            Resource.getLabel("tip_t_symbole"),
            Resource.getLabel("tip_m_symbole")};

    public PiecoefHeadLoadTableModel()
    {
        // Passes one value per column: null for the number column and zero for T and M.
        super(new Object[]{null, 0d, 0d});
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        if (columnName.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00; // T
        if (columnName.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_00; // M
        return null;
    }

    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    public int getRowCount()
    {
        // If any step of the count lookup throws NullPointerException, the table reports zero rows
        // instead of propagating it.
        try
        {
            return Piecoef.MODULE.getCurrentVariant().getHeadLoadsCount();
        }
        catch (NullPointerException ignored) { return 0; }
    }

    public int getColumnCount()
    {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
            return HEADERS[columnIndex];
        else
            return null;
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
                return Integer.class;
            else
                return Double.class;
        }
        else
            return null;
    }

    /**
     * The number column is read-only; T and M are editable on every row.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            return columnIndex > 0;
        else
            return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
                return Integer.valueOf(rowIndex + 1);
            else if (columnIndex == 1)
                return Piecoef.MODULE.getCurrentVariant().getHeadLoadAt(rowIndex).getT();
            else if (columnIndex == 2)
                return Piecoef.MODULE.getCurrentVariant().getHeadLoadAt(rowIndex).getM();
            else
                return null;
        }
        else
            return null;
    }

    /**
     * Column 0 is ignored. T and M values are cast to Double, so any other type throws
     * ClassCastException.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 1)
                Piecoef.MODULE.getCurrentVariant().getHeadLoadAt(rowIndex).setT((Double) aValue);
            else if (columnIndex == 2)
                Piecoef.MODULE.getCurrentVariant().getHeadLoadAt(rowIndex).setM((Double) aValue);

            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Appends a head load to the variant, then fills it through setValueAt for each column at the
     * new last index. values must hold at least getColumnCount() entries, and setValueAt ignores
     * values[0]. Each setValueAt call fires its own event before the final event for the added
     * row. The same array is returned.
     */
    public Object[] addRow(Object[] values)
    {
        Piecoef.MODULE.getCurrentVariant().addHeadLoad();
        for (int i = 0; i < getColumnCount(); i++)
            setValueAt(values[i], Piecoef.MODULE.getCurrentVariant().getHeadLoadsCount() - 1, i);
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return values;
    }

    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex))
        {
            // The event fires and getRow reads the values before removeHeadLoadAt runs, so both
            // still see the load at rowIndex.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            Object[] row = getRow(rowIndex);
            Piecoef.MODULE.getCurrentVariant().removeHeadLoadAt(rowIndex);
            return row;
        }
        else return null;
    }

    /**
     * Text form is T and M separated by a space, without the row number.
     */
    public String getStringForRow(int rowIndex)
    {
        String s = getStringForCell(rowIndex, 1);
        s = s + " " + getStringForCell(rowIndex, 2);
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters()
    {
        Sorter increasingT = new Sorter()
        {
            @Override
            public String getName()
            {
                return Resource.getLabel("trier_t_croissants");
            }

            @Override
            public int getColumnToSort()
            {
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
                        // Scales both values by 1000 and truncates to int before subtracting, so
                        // values less than 0.001 apart can compare equal. For example, 1.2345 and
                        // 1.2349 both give 1234 and return 0, while 1.5 and 1.2 give 1500 - 1200 =
                        // 300, a positive result.
                        return (int) ((double) (Double) o1 * 1000) - (int) ((double) (Double) o2 * 1000);
                    }
                };
            }
        };
        Sorter increasingM = new Sorter()
        {
            @Override
            public String getName()
            {
                return Resource.getLabel("trier_m_croissants");
            }

            @Override
            public int getColumnToSort()
            {
                return 2;
            }

            @Override
            public Comparator<Object> getComparator()
            {
                return new Comparator<Object>()
                {
                    @Override
                    public int compare(Object o1, Object o2)
                    {
                        // Same scaled comparison as the T sorter, applied to the M column.
                        return (int) ((double) (Double) o1 * 1000) - (int) ((double) (Double) o2 * 1000);
                    }
                };
            }
        };
        // Each ascending sorter is paired with a ReversedSorter built on it, which only overrides
        // the name with the descending label. The resulting order is T ascending, T descending, M
        // ascending, M descending.
        return new Sorter[]{increasingT, new ReversedSorter(increasingT)
        {
            @Override
            public String getName()
            {
                return Resource.getLabel("trier_t_decroissants");
            }
        }, increasingM, new ReversedSorter(increasingM)
        {
            @Override
            public String getName()
            {
                return Resource.getLabel("trier_m_decroissants");
            }
        }
        };
    }
}
