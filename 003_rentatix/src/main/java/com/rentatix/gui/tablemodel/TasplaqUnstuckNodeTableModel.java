/*
 * Shows the plate's unstuck-node zones as table rows: a row number, then the zone's x bounds, plus
 * its y bounds when the mode is usable in Tasplaq 3D. The zones live on the plate reached through
 * Tasplaq.MODULE, and the model only maps row and column indexes onto them. Column count, headers,
 * tooltips and the new-row template all switch on isUsableInTasplaq3D, giving 5 or 3 columns.
 * Editing one bound through setValueAt pushes the opposite bound one unit away when needed, so
 * each minimum stays below its maximum.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Model de la table des zones des noeuds décollés dans le plan Tasplaq.
 */
public class TasplaqUnstuckNodeTableModel
    extends AbstractTasplaqTableModel implements DynamicDirectTableModel {

    /** Intitulés de colonnes pour une table 3D Tasplaq*/
    private static final String[] HEADERS_3D = new String[] {
            Resource.getLabel("groupe_symbole"),
            Resource.getLabel("minx_symbole"),
            Resource.getLabel("maxx_symbole"),
            Resource.getLabel("miny_symbole"),
            Resource.getLabel("maxy_symbole")
    };

    /** Intitulés de colonnes pour une table 3D Tasplaq (info-bulle)*/
    private static final String[] TOOLTIPS_3D = new String[] {
            Resource.getLabel("tip_groupe_symbole"),
            Resource.getLabel("tip_minx_symbole_element"),
            Resource.getLabel("tip_maxx_symbole_element"),
            Resource.getLabel("tip_miny_symbole_element"),
            Resource.getLabel("tip_maxy_symbole_element")
    };

    /** Intitulés de colonnes pour une table 2D Tasplaq*/
    private static final String[] HEADERS_2D = new String[] {
            Resource.getLabel("groupe_symbole"),
            Resource.getLabel("minx_symbole"),
            Resource.getLabel("maxx_symbole")
    };

    /** Intitulés de colonnes pour une table 2D Tasplaq (info-bulle)*/
    private static final String[] TOOLTIPS_2D = new String[] {
            Resource.getLabel("tip_groupe_symbole"),
            Resource.getLabel("tip_minx_symbole_element"),
            Resource.getLabel("tip_maxx_symbole_element")
    };

    /** Constructeur du model... */
    public TasplaqUnstuckNodeTableModel() {
        super (new DirectTableModel.NewRowProvider() {
            public Object[] getNewRow() {
                // The default zone is [0,1] in x and, in 3D, [0,1] in y. The leading 1 is unused
                // because getValueAt derives column 0.
                if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
                    return new Object[] {1, 0d, 1d, 0d, 1d};
                else
                    return new Object[] {1, 0d, 1d};
            }
        });
    }

    /** Fournit le formatter idoine pour l'intitulé de colonne spécifié. */
    public NumberFormatter getFormatterFor(String columnName) {
        // The same two-decimal formatter serves every column, whatever header text is passed.
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    /** @inheritDoc */    
    public Object[] addRow(Object[] dataRow) {

        // Ajoute la zone de noeuds décollés...
        double[] pavementCoordinates = new double[4];

        // Coordinates are packed as minX, maxX, minY, maxY, the same order as the setZone indexes
        // 0 to 3 used in setValueAt.
        if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            pavementCoordinates[0] = (Double) dataRow[1];
            pavementCoordinates[1] = (Double) dataRow[2];
            pavementCoordinates[2] = (Double) dataRow[3];
            pavementCoordinates[3] = (Double) dataRow[4];
        }
        else {
            pavementCoordinates[0] = (Double) dataRow[1];
            pavementCoordinates[1] = (Double) dataRow[2];
            // In 2D the y bounds are fixed to 0 and 1, the same as the 3D default.
            pavementCoordinates[2] = 0d;
            pavementCoordinates[3] = +1d;
        }

        // Values go straight to the plate without passing through setValueAt, so no bound
        // correction applies here. A row whose minimum is not below its maximum is stored as
        // given.
        Tasplaq.MODULE.getPlate().addNoeudDecolle(pavementCoordinates);

        // On notifie la nouvelle donne...
        fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});

        // The input array is returned unchanged.
        return dataRow;
    }

    /** @inheritDoc */
    public String[] getTooltips() {
        // Tooltips follow the same 3D test as the headers, so the two arrays always have equal
        // length.
        if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
            return TOOLTIPS_3D;
        else
            return TOOLTIPS_2D;
    }

    /** @inheritDoc */
    public Object[] removeRow(int rowIndex) {

        // The removal is announced before the zone is read and dropped. An invalid index returns
        // null and changes nothing.
        if (isValidRowIndex(rowIndex)) {
            // On notifie...
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});

            // On récupère la zone...
            Object[] dataRow = getRow(rowIndex);

            // Puis on la supprime...
            Tasplaq.MODULE.getPlate().removeNoeudsDecolles(rowIndex);

            return dataRow;
        }
        else {
            return null;
        }
    }

    /** @inheritDoc */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Only the row number is an Integer; all bounds are Double.
            if (columnIndex == 0)
                return Integer.class;

            else
                return Double.class;
        }
        else
            return null;
    }

    /** @inheritDoc */
    public int getColumnCount() {
        if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
            return HEADERS_3D.length;
        else
            return HEADERS_2D.length;
    }

    /** @inheritDoc */
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
                return HEADERS_3D[columnIndex];
            else
                return HEADERS_2D[columnIndex];
        }
        else {
            return null;
        }
    }

    /** @inheritDoc */
    public int getRowCount() {
        try {
            // Returning 0 keeps the table empty, so every row-index check fails and nothing
            // reaches the missing plate.
            return Tasplaq.MODULE.getPlate().getNbNoeudsDecolles();
        }
        catch (NullPointerException npe) {
            // Si on passe ici, c'est que la plaque n'est pas définie.
            return 0;
        }
    }

    /** @inheritDoc */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 shows rowIndex+1, not a value stored on the zone.
            if      (columnIndex == 0) return rowIndex+1;
            else if (columnIndex == 1) return Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMinX();
            else if (columnIndex == 2) return Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMaxX();
            else if (columnIndex == 3) return Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMinY();
            else if (columnIndex == 4) return Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMaxY();
            else                       return null;
        }
        else {
            return null;
        }
    }

    /** @inheritDoc */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Unlike the soil table, this check ignores database synchronization; every bound is
        // editable and the row number never is.
        return (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            ? (columnIndex > 0)
            : false;
    }

    /** @inheritDoc */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The unboxing cast requires a non-null Double; anything else throws before the zone
            // is touched.
            double doubleValue = (Double) value;

            if (columnIndex == 1) {
                Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(0, doubleValue);
                // An equal value also triggers the push. With maxX at 3, setting minX to 3 or to 5
                // moves maxX to 4 or 6.
                if (doubleValue >= Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMaxX()) {
                    Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(1, doubleValue+1d);
                }
            }
            else if (columnIndex == 2) {
                Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(1, doubleValue);
                // With minX at 4, setting maxX to 2 moves minX to 1.
                if (doubleValue <= Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMinX()) {
                    Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(0, doubleValue-1d);
                }
            }
            else if (columnIndex == 3) {
                Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(2, doubleValue);
                // The y bounds follow the same rule as x. With maxY at 1, setting minY to 2 moves
                // maxY to 3.
                if (doubleValue >= Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMaxY()) {
                    Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(3, doubleValue+1d);
                }
            }
            else if (columnIndex == 4) {
                Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(3, doubleValue);
                // With minY at 0, setting maxY to -1 moves minY to -2.
                if (doubleValue <= Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).getMinY()) {
                    Tasplaq.MODULE.getPlate().getNoeudsDecolles(rowIndex).setZone(2, doubleValue-1d);
                }
            }

            // Fired for any valid index, including column 0, where nothing was written.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /** @inheritDoc */
    public String getStringForRow (int row) {
        // Reads the zone from the plate's zone list rather than through getNoeudsDecolles, and
        // leaves the text layout to the inherited getRowZonePrefix.
        ZoneValue zone = (ZoneValue) Tasplaq.MODULE.getPlate().getZonesNoeudsDecolles().get(row);
        return getRowZonePrefix(row, zone);
    }

    /** @inheritDoc */
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // Return no sorter available...
        return new DirectTableModel.Sorter[] { };
    }
}
