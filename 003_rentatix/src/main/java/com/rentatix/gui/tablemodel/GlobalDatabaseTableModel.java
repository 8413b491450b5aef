package com.rentatix.gui.tablemodel;

import com.rentatix.metier.GlobalDatabase;
import com.rentatix.metier.SoilLayer;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

/**
 * Table model over the soil layers of the GlobalDatabase. Its visible columns, and the reading and
 * writing of their values, are delegated to the columns filter.
 */
public class GlobalDatabaseTableModel extends AbstractDatabaseTableModel
{
    // ////////////////////////
    // Instance fields. //
    // ////////////////////////

    /**
     * Bridge exposing the soil layers of the {@link GlobalDatabase} as a soil layer container.<br>
     * Cotations are not used: they always read as <code>0</code> and cannot be set.
     */
    private final SoilLayerContainer terrainBridge = new SoilLayerContainer()
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public SoilLayer getSoilLayerAt(int index)
        {
            return GlobalDatabase.getSoilLayerAt(index);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public double getCotationAt(int index)
        {
            // Database layers carry no position, so every cotation reads as 0 and setCotationAt
            // ignores writes.
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setCotationAt(int index, double cotation)
        {
            // No action performed here...
        }
    };

    // ///////////////////////////
    // Constructors //
    // ///////////////////////////

    /**
     * Constructs a standard model.
     * @param columnsFilter A filter for the columns shown in this model.
     */
    public GlobalDatabaseTableModel(ColumnsFilter columnsFilter)
    {
        super(columnsFilter);
    }

    // ///////////////////////////
    // Getting methods //
    // ///////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount()
    {
        return GlobalDatabase.getSoilLayersCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // columnIndex indexes the filtered columns, not a fixed layout.
            return columnsFilter.getColumns()[columnIndex].getValue(terrainBridge, rowIndex);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            columnsFilter.getColumns()[columnIndex].setValue(terrainBridge, rowIndex, aValue);
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    // ///////////////////////////
    // Utility methods //
    // ///////////////////////////

    /**
     * Adds a new soil layer to the database.<br>
     * Note: only the soil name is set.
     */
    public Object[] addRow(Object[] values)
    {
        values[2] = Tools.getRandomizedColor();
        // The new layer is appended, so it becomes the last row, which the following lines name.
        GlobalDatabase.addSoilLayer(new SoilLayer());
        // Column 1 is assumed to be the name column in the filtered layout. The color chosen into
        // values is only returned, never applied to the layer.
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex))
        {
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            // Removes by layer object, looked up by row, after the row values have been captured.
            GlobalDatabase.removeSoilLayer(GlobalDatabase.getSoilLayerAt(rowIndex));
            return values;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStringForRow(int rowIndex)
    {
        String s = terrainBridge.getSoilLayerAt(rowIndex).getName() + " ";
        // Columns 0–2 are skipped; the name is already at the start of the string.
        for (int i = 3; i < getColumnCount(); i++)
        {
            s += " " + getStringForCell(rowIndex, i);
        }
        return s;
    }

    /**
     * This method returns an empty array.<br>
     * {@inheritDoc}
     */
    @Override
    public DirectTableModel.Sorter[] getAvailableSorters()
    {
        return new DirectTableModel.Sorter[0];
    }
}
