/*
 * Presents the distributed loads of the current Piecoef variant as a five-column table: number,
 * top and base elevations, and top and base loads. Cells are read and written directly on the load
 * objects of the variant's distributed load group. Only the two load columns can be edited; the
 * elevations are read-only. getStringForRow takes its elevation range from the variant's terrain,
 * not from the load's own elevation fields.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Piecoef;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Tableau de chargements répartis dans le module "Piecoef"
 */
public class PiecoefDistributedLoadTableModel extends PassiveDirectTableModel
{
    private static final String[] HEADERS = new String[]{Resource.getLabel("numero_symbole"),
            Resource.getLabel("cote_toit_symbole"),
            Resource.getLabel("cote_base_symbole_2"),
            Resource.getLabel("charge_toit_symbole"),
            Resource.getLabel("charge_base_symbole")};
    private static final String[] TOOLTIPS = new String[]{Resource.getLabel("tip_numero_charge_symbole"),
            Resource.getLabel("tip_cote_toit_symbole"),
            Resource.getLabel("tip_cote_base_symbole_2"),
            Resource.getLabel("tip_charge_toit_symbole"),
            Resource.getLabel("tip_charge_base_symbole")};

    /**
     * All four value columns, elevations and loads, use the two-decimal formatter. The number
     * column and unknown names get null.
     */
    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        if (columnName.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00; // Cote toit
        if (columnName.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_00; // Cote base
        if (columnName.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_00; // Charge toit
        if (columnName.equals(HEADERS[4]))
            return GUIFactory.DECIMAL_FORMATTER_00; // Charge base
        return null;
    }

    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    public int getRowCount()
    {
        return Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getLoadsCount();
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
     * Only columns 3 and 4, the top and base loads, are editable; the number and both elevations
     * are read-only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
            return columnIndex >= 3;
        else
            return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Rows are shown numbered from 1.
            if (columnIndex == 0)
                return Integer.valueOf(rowIndex + 1);
            else if (columnIndex == 1)
                return Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex).getZ1();
            else if (columnIndex == 2)
                return Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex).getZ2();
            else if (columnIndex == 3)
                return Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex).getCharge1();
            else if (columnIndex == 4)
                return Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex).getCharge2();
            else
                return null;
        }
        else
            return null;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Writes only to the two load columns and casts the value to Double. Any other column
            // is ignored but still fires the change event below.
            if (columnIndex == 3)
                Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex).setCharge1((Double) aValue);
            else if (columnIndex == 4)
                Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex).setCharge2((Double) aValue);

            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Text form of a row: the elevation range in brackets, followed by the two loads. The top of
     * row 0 is the terrain reference elevation, and the top of any later row is the terrain
     * elevation at the previous index. The bottom is the elevation at the row's own index, so row
     * 2 runs from getCotationAt(1) to getCotationAt(2). A ParseException from the formatter
     * appends "#~#".
     */
    public String getStringForRow(int rowIndex)
    {
        String s = "[";
        double topCotation;
        if (rowIndex == 0) topCotation = Piecoef.MODULE.getCurrentVariant().getTerrain().getReferenceCotation();
        else topCotation = Piecoef.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex - 1);
        try
        {
            // Both ends of the range use column 1's two-decimal formatter.
            NumberFormatter cotationFormatter = getFormatterFor(getColumnName(1));
            s += cotationFormatter.valueToString(topCotation);
            s += "~";
            s += cotationFormatter.valueToString(Piecoef.MODULE.getCurrentVariant().getTerrain().getCotationAt(rowIndex));
        }
        catch (ParseException ignored) { s = s + "#~#"; }

        s = s + "] " + getStringForCell(rowIndex, 3);
        s += " " + getStringForCell(rowIndex, 4);
        return s;
    }

    /**
     * No sort options are offered for distributed loads.
     */
    public DirectTableModel.Sorter[] getAvailableSorters()
    {
        return new DirectTableModel.Sorter[0];
    }
}
