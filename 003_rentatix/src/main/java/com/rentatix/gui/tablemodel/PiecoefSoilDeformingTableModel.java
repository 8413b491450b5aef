/*
 * Edits the list of (z, gz) points stored in the current Piecoef variant, one row per point, with
 * a derived soil-layer name in front. It holds no data itself: every call goes through
 * Piecoef.MODULE.getCurrentVariant(). Headers and tooltips switch to the yoz labels when the
 * calculation type is buckling (isFlambement), while values still come from getGz and setGz.
 * addRow and removeRow change the variant's point list and announce it through
 * fireTableModelChanged.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Piecoef;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

/**
 * Modèle de table des déformations du sol
 */
public class PiecoefSoilDeformingTableModel extends DirectTableModel implements DynamicDirectTableModel {

    private static final String[] HEADERS = {
        Resource.getLabel("couche"),
        Resource.getLabel("z_symbole"),
        Resource.getLabel("gz_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("couche"),
        Resource.getLabel("tip_z_symbole"),
        Resource.getLabel("tip_gz_symbole")
    };
    /**
     * Buckling layout: only the third label differs from HEADERS, so getFormatterFor finds z
     * through HEADERS[1] in both layouts.
     */
    private static final String[] HEADERS2 = {
        Resource.getLabel("couche"),
        Resource.getLabel("z_symbole"),
        Resource.getLabel("yoz_symbole")
    };
    private static final String[] TOOLTIPS2 = {
        Resource.getLabel("couche"),
        Resource.getLabel("tip_z_symbole"),
        Resource.getLabel("tip_yoz_symbole")
    };

    /**
     * Hands the base class a three-value row of no name, z 0 and gz 0, matching the column layout.
     */
    public PiecoefSoilDeformingTableModel() {
        super(new Object[] { null, 0d, 0d });
    }

    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if (columnName.equals(PiecoefSoilDeformingTableModel.HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(PiecoefSoilDeformingTableModel.HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        if (columnName.equals(PiecoefSoilDeformingTableModel.HEADERS2[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0000;
        }
        return null;
    }

    @Override
    public String[] getTooltips() {
        if (Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()) {
            return TOOLTIPS2;
        }
        return PiecoefSoilDeformingTableModel.TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        // Any NullPointerException raised while reaching the point count is turned into an empty
        // table instead of propagating.
        try {
            return Piecoef.MODULE.getCurrentVariant().getGzValuesCount();
        }
        catch (final NullPointerException e) {
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        if (Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()) {
            return HEADERS2.length;
        }
        return PiecoefSoilDeformingTableModel.HEADERS.length;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()) {
                return HEADERS2[columnIndex];
            }
            return PiecoefSoilDeformingTableModel.HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return String.class;
            }
            return Double.class;
        }
        return null;
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The layer name is derived from z, so only z and gz can be typed in.
            return columnIndex > 0;
        }
        return false;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The layer is looked up from the point's z, with the flag true for rows 0 and 1
                // and false after; a null layer shows as an empty string.
                final SoilLayer sol = Piecoef.MODULE.getCurrentVariant().getTerrain()
                        .getSoilLayerAtCotation(Piecoef.MODULE.getCurrentVariant().getGzValueAt(rowIndex).getZ(), rowIndex <= 1);
                if (sol == null) {
                    return "";
                }
                return sol.getName();
            }
            if (columnIndex == 1) {
                return Piecoef.MODULE.getCurrentVariant().getGzValueAt(rowIndex).getZ();
            }
            if (columnIndex == 2) {
                return Piecoef.MODULE.getCurrentVariant().getGzValueAt(rowIndex).getGz();
            }
            return null;
        }
        return null;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is not stored; an edit there writes nothing but still fires the change
            // event below.
            if (columnIndex == 1) {
                Piecoef.MODULE.getCurrentVariant().getGzValueAt(rowIndex).setZ((Double) aValue);
            }
            else if (columnIndex == 2) {
                Piecoef.MODULE.getCurrentVariant().getGzValueAt(rowIndex).setGz((Double) aValue);
            }
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    /**
     * Adds a blank point to the variant, then writes values into that new last row column by
     * column through setValueAt, so values needs at least getColumnCount() entries, three in
     * either layout, and its first entry is ignored. One event fires per column, then one for the
     * inserted row.
     */
    public Object[] addRow(final Object[] values) {
        Piecoef.MODULE.getCurrentVariant().addGzValue();
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], Piecoef.MODULE.getCurrentVariant().getGzValuesCount() - 1, i);
        }
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    @Override
    public Object[] removeRow(final int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // Listeners are told before removal, and getRow reads the row while rowIndex still
            // names it; after removeGzValueAt the same index would refer to the next point.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            final Object[] row = getRow(rowIndex);
            Piecoef.MODULE.getCurrentVariant().removeGzValueAt(rowIndex);
            return row;
        }
        return null;
    }

    @Override
    public String getStringForRow(final int rowIndex) {
        // Summary is the formatted z followed by the formatted third column; the layer name is
        // left out.
        String s = getStringForCell(rowIndex, 1);
        s += " " + getStringForCell(rowIndex, 2);
        return s;
    }

    /**
     * A single sorter on column 1 (z), labelled from the trier_z_decroissants resource.
     */
    @Override
    public Sorter[] getAvailableSorters() {
        return new Sorter[] { new Sorter() {

            @Override
            public String getName() {
                return Resource.getLabel("trier_z_decroissants");
            }

            @Override
            public int getColumnToSort() {
                return 1;
            }

            @Override
            public Comparator<Object> getComparator() {
                return new Comparator<Object>() {
                    // Each z is scaled by 1000 and truncated to int: o1 2.5 and o2 3.0 give 3000 -
                    // 2500 = 500, so 3.0 sorts first, while 1.2341 and 1.2349 both become 1234 and
                    // compare equal. The casts require Double cells.
                    @Override
                    public int compare(final Object o1, final Object o2) {
                        // Tri par z décroissant, comparé au millième
                        return ((int) ((Double) o2 * 1000)) - ((int) ((Double) o1 * 1000));
                    }

                };
            }
        }, };
    }
}
