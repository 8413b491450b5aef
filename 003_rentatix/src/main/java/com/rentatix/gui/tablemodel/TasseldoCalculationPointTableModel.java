/*
 * Edits the calculation points of Tasseldo.MODULE as a table of row number, x, y and z. A fifth
 * group column appears only while at least one point belongs to a producible set. hasGroup rescans
 * every point on each call, and the column count, names, tooltips, classes, editability and
 * sorters all consult it, so assigning or clearing a group changes the layout. Outside
 * NO_MEAN_PLANE_CALCULATION every row displays the first point's z, and only row 0's z is
 * editable. All reads and writes go directly to the module.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

public class TasseldoCalculationPointTableModel extends DirectTableModel implements DynamicDirectTableModel
{
    /**
     * Captions without the group column. HEADERS_WITH_GROUP repeats these four in the same order,
     * so getFormatterFor can match against this array in either layout.
     */
    private static final String[] HEADERS =
            {
                    Resource.getLabel("numero_symbole"),
                    Resource.getLabel("xp_point_symbole"),
                    Resource.getLabel("yp_point_symbole"),
                    Resource.getLabel("zp_point_symbole")
            };

    private static final String[] TOOLTIPS =
            {
                    Resource.getLabel("tip_numero_point_calcul_symbole"),
                    Resource.getLabel("tip_xp_point_symbole"),
                    Resource.getLabel("tip_yp_point_symbole"),
                    Resource.getLabel("tip_zp_point_symbole")
            };

    private static final String[] HEADERS_WITH_GROUP =
            {
                    Resource.getLabel("numero_symbole"),
                    Resource.getLabel("xp_point_symbole"),
                    Resource.getLabel("yp_point_symbole"),
                    Resource.getLabel("zp_point_symbole"),
                    Resource.getLabel("groupe_symbole")
            };

    private static final String[] TOOLTIPS_WITH_GROUP =
            {
                    Resource.getLabel("tip_numero_point_calcul_symbole"),
                    Resource.getLabel("tip_xp_point_symbole"),
                    Resource.getLabel("tip_yp_point_symbole"),
                    Resource.getLabel("tip_zp_point_symbole"),
                    Resource.getLabel("tip_groupe_symbole")
            };

    public TasseldoCalculationPointTableModel()
    {
        // Five sample values that match the column classes when the group column is present: an
        // Integer number, three Doubles and an empty group string.
        super(new Object[]{0, 0.0, 0.0, 0.0, ""});
    }

    /**
     * Returns true as soon as any point has a non-zero producible-set serial; zero means the point
     * is in no group. Nothing is cached: the scan is linear in the number of points and runs on
     * every call.
     */
    private static boolean hasGroup()
    {
        for (int i = 0; i < Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount(); i++)
        {
            if (Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(i).getProducibleSetSerial() != 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        // x, y and z share one formatter; the number and group columns get null.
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
        return null;
    }

    @Override
    public String[] getTooltips()
    {
        // Tooltips follow the same four- or five-column layout as the headers.
        if (hasGroup())
        {
            return TOOLTIPS_WITH_GROUP;
        }
        return TOOLTIPS;
    }

    @Override
    public int getRowCount()
    {
        return Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount();
    }

    @Override
    public int getColumnCount()
    {
        if (hasGroup())
        {
            return HEADERS_WITH_GROUP.length;
        }
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (hasGroup())
            {
                return HEADERS_WITH_GROUP[columnIndex];
            }
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            // With a group present, the last column (index 4) holds the group label as a String.
            // Every other column except the number is a Double.
            if (columnIndex == 0)
            {
                return Integer.class;
            }
            else if (hasGroup() && columnIndex == getColumnCount() - 1)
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
            // In NO_MEAN_PLANE_CALCULATION mode x, y and z are editable on every row. In any other
            // mode z is editable only on row 0, because getValueAt shows point 0's z on all rows;
            // row 2, for example, allows only columns 1 and 2. The number column and the group
            // column are never editable here.
            if (Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION)
            {
                if (hasGroup())
                {
                    return columnIndex > 0 && columnIndex < getColumnCount() - 1;
                }
                return columnIndex > 0;
            }
            else
            {
                if (hasGroup())
                {
                    return columnIndex > 0 && (columnIndex < 3 || rowIndex == 0) && columnIndex < getColumnCount() - 1;
                }
                return columnIndex > 0 && (columnIndex < 3 || rowIndex == 0);
            }
        }
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Rows are numbered from 1.
            if (columnIndex == 0)
            {
                return rowIndex + 1;
            }
            if (columnIndex == 1)
            { // x
                return ((double) Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).getX());
            }
            if (columnIndex == 2)
            { // y
                return ((double) Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).getY());
            }
            if (columnIndex == 3)
            { // z
                // Outside this mode every row reports the first point's z, so the column shows one
                // shared value.
                if (Tasseldo.MODULE.getCalculationOutputType() ==
                        Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION)
                {
                    return ((double) Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).getZ());
                }
                return ((double) Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(0).getZ());
            }
            if (columnIndex == 4)
            { // group
                // The stored serial is turned into the set's position and shown 1-based: a point
                // in the set at index 2 shows "3", and serial 0 shows an empty string.
                long serial = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).
                        getProducibleSetSerial();
                if (serial != 0)
                {
                    int index = Tasseldo.MODULE.getCalculationPoints().getIndexOfProducibleSet(
                            Tasseldo.MODULE.getCalculationPoints().getProducibleSet(serial));
                    return "" + (index + 1);
                }
                return "";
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
                // For columns 1 to 3, aValue must be a non-null Double: another type throws
                // ClassCastException and null fails when unboxed.
                Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).setX((Double) aValue);
            }
            else if (columnIndex == 2)
            {
                Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).setY((Double) aValue);
            }
            else if (columnIndex == 3)
            {
                Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).setZ((Double) aValue);
            }
            else if (columnIndex == 4)
            {
                // The group arrives as the 1-based text that getValueAt produces; empty text
                // clears the group by storing serial 0.
                String s = (String) aValue;
                if (s.isEmpty())
                {
                    Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).setProducibleSetSerial(0);
                }
                else
                {
                    // "3" becomes index 2, which is passed to getProducibleSet. Text that is not
                    // an integer makes Integer.parseInt throw NumberFormatException.
                    int index = Integer.parseInt(s) - 1;
                    ProducibleSet producibleSet = Tasseldo.MODULE.getCalculationPoints().getProducibleSet(index);
                    if (producibleSet != null)
                    {
                        Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).
                                setProducibleSetSerial(producibleSet.getSerial());
                    }
                    else
                    {
                        // An index with no matching set is logged together with the set count, and
                        // the point is left ungrouped.
                        Common.getLogger().warn("An invalid producible set index was used (" +
                                index + "/" + Tasseldo.MODULE.getCalculationPoints().getProducibleSetsCount() + ")");
                        Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).setProducibleSetSerial(0);
                    }
                }
            }
            // Fired for every valid cell, including column 0 where nothing is written.
            fireTableModelChanged(new int[]
                    {
                            rowIndex, rowIndex, columnIndex
                    });
        }
    }

    /**
     * Appends a new CalculationPoint and writes values[i] into each column of the new row,
     * including column 0 where setValueAt stores nothing. The loop bound calls getColumnCount, and
     * so hasGroup, on every pass. values therefore needs a fifth entry whenever any point has a
     * group.
     */
    public Object[] addRow(Object[] values)
    {
        Tasseldo.MODULE.getCalculationPoints().addCalculationPoint(new CalculationPoint());
        for (int i = 0; i < getColumnCount(); i++)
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
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
            // getRow reads the cells before removeCalculationPoint deletes the point, so the
            // returned array holds the removed row's values.
            Object[] objects = getRow(rowIndex);
            Tasseldo.MODULE.getCalculationPoints().removeCalculationPoint(rowIndex);
            return objects;
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex)
    {
        // Joins x, y and z with spaces. When the serial is non-zero it then appends the groupe_n
        // label and the 1-based group number in parentheses.
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        s += " " + getStringForCell(rowIndex, 3);
        long serial = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(rowIndex).getProducibleSetSerial();
        if (serial != 0)
        {
            int index = Tasseldo.MODULE.getCalculationPoints().getIndexOfProducibleSet(
                    Tasseldo.MODULE.getCalculationPoints().getProducibleSet(serial));
            s += " (" + Resource.getLabel("groupe_n") + (index + 1) + ")";
        }
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters()
    {
        // Sorts on z by scaling each value by 1000 and truncating it to int before subtracting, so
        // values that differ only past the third decimal compare equal. For example, 1.2341 and
        // 1.2349 both become 1234 and give 0, while 2.5 against 1.0 gives 2500 - 1000 = 1500.
        Sorter sorter1 = new Sorter()
        {
            @Override
            public String getName()
            {
                return Resource.getLabel("trier_points_calcul_z_croissantes");
            }

            @Override
            public int getColumnToSort()
            {
                return 3;
            }

            @Override
            public Comparator<Object> getComparator()
            {
                return new Comparator<Object>()
                {
                    @Override
                    public int compare(Object o1, Object o2)
                    {
                        return ((int) ((double) (Double) o1 * 1000) - (int) ((double) (Double) o2 * 1000));
                    }
                };
            }
        };

        // The group sorter works on column 4, so it is offered only while that column exists.
        if (hasGroup())
        {
            return new Sorter[]
                    {
                            sorter1,
                            new Sorter()
                            {
                                @Override
                                public String getName()
                                {
                                    return Resource.getLabel("trier_groupes_croissants2");
                                }

                                @Override
                                public int getColumnToSort()
                                {
                                    return 4;
                                }

                                @Override
                                public Comparator<Object> getComparator()
                                {
                                    return new Comparator<Object>()
                                    {
                                        @Override
                                        public int compare(Object o1, Object o2)
                                        {
                                            // Labels are turned back into 0-based indices, with
                                            // empty text mapped to -1, so ungrouped points sort
                                            // before group 1. For example, "" against "1" gives -1
                                            // - 0 = -1.
                                            String s1 = (String) o1;
                                            String s2 = (String) o2;
                                            int i1, i2;
                                            if (s1.isEmpty())
                                            {
                                                i1 = -1;
                                            }
                                            else
                                            {
                                                i1 = Integer.parseInt(s1) - 1;
                                            }
                                            if (s2.isEmpty())
                                            {
                                                i2 = -1;
                                            }
                                            else
                                            {
                                                i2 = Integer.parseInt(s2) - 1;
                                            }
                                            return (i1 - i2);
                                        }
                                    };
                                }
                            }
                    };
        }

        // Without groups only the z sorter is available.
        return new Sorter[]
                {
                        sorter1
                };
    }
}
