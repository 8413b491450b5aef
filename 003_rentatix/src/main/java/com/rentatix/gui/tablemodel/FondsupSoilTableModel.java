/*
 * Shows the soil layers of the Fondsup module's terrain as table rows, reading and writing
 * straight into that terrain with no copy of its own. The column layout depends on two module
 * settings, checked in the same order everywhere. Outside EC7 there are 6 columns. EC7 in
 * pressiometric mode has 7 columns, and EC7 in penetrometric mode has 5. Column 3 holds the base
 * cotation, which is stored on the terrain by row index. The other data columns are stored on each
 * SoilLayer. Each write through setValueAt fires a change event for the cell it touched.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondsup;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Implements DynamicDirectTableModel because the column count, names and tooltips change whenever
 * the module's framework or mode changes.
 */
public class FondsupSoilTableModel extends DirectTableModel implements DynamicDirectTableModel
{
    // The column headers used outside the EC7 framework.
    private static final String[] HEADERS = { Resource.getLabel("numero_symbole"), Resource
            .getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"), Resource
            .getLabel("cote_base_symbole"), Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("module_pressio_fondsup_symbole") };

    // The column tool tips used outside the EC7 framework.
    private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_symbole"), Resource
            .getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole_modifiable"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_module_pressio_fondsup_symbole") };

    // The column headers in EC7 pressiometric mode.
    private static final String[] HEADERS_EC7 = { Resource.getLabel("numero_symbole"), Resource
            .getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("module_pressio_fondsup_symbole"),
            Resource.getLabel("coeff_rheologique_menard_symbole") };

    // The column tool tips in EC7 pressiometric mode.
    private static final String[] TOOLTIPS_EC7 = { Resource.getLabel("tip_numero_symbole"), Resource
            .getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole_modifiable"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_module_pressio_fondsup_symbole"),
            Resource.getLabel("tip_coeff_rheologique_menard_symbole") };

    // The column headers in EC7 penetrometric mode.
    private static final String[] HEADERS_EC7_PENETRO = { Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("resistance_pointe_penetro") };

    // The column tool tips in EC7 penetrometric mode.
    private static final String[] TOOLTIPS_EC7_PENETRO = {
            Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole_modifiable"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_resistance_pointe_penetro") };

    // ///////////////////////////
    // //Constructors //
    // ///////////////////////////

    /**
     * Constructs a standard model.
     */
    public FondsupSoilTableModel()
    {
        // The prototype row holds seven values, one for each column of the widest layout (EC7
        // pressiometric), and their types follow getColumnClass: Integer, String, Color, then
        // Doubles.
        super(new Object[] { Integer.valueOf(0), "", Color.black, Double.valueOf(0), Double.valueOf(0), Double.valueOf(0), Double.valueOf(0) });
    }

    // ///////////////////////////
    // //Getting methods //
    // ///////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        // Formatters are matched by header text rather than index, so a single check covers every
        // layout that shares a label; for example, HEADERS[3] is the same label as column 3 in
        // both EC7 arrays.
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
        if (columnName.equals(HEADERS_EC7[6]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS_EC7_PENETRO[4]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        // The number, name and colour columns, and any unknown name, have no formatter.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getTooltips()
    {
        // Framework is tested before mode, so outside EC7 the pressiometric flag has no effect on
        // the tooltips.
        if (Fondsup.MODULE.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7)
        {
            return TOOLTIPS;
        }
        if (Fondsup.MODULE.isPressiometricalMode())
        {
            return TOOLTIPS_EC7;
        }
        return TOOLTIPS_EC7_PENETRO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount()
    {
        // Rows are counted live from the terrain, so adding or removing a layer there changes the
        // count at once.
        return Fondsup.MODULE.getTerrain().getSoilLayerCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
        // For example, EC7 with the pressiometric flag off gives 5 columns, so indices 5 and 6 do
        // not exist in that layout.
        if (Fondsup.MODULE.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7)
        {
            return HEADERS.length;
        }
        if (Fondsup.MODULE.isPressiometricalMode())
        {
            return HEADERS_EC7.length;
        }
        return HEADERS_EC7_PENETRO.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(int columnIndex)
    {
        // The three header arrays have different lengths, so the index is validated before any of
        // them is read.
        if (isValidColumnIndex(columnIndex))
        {
            if (Fondsup.MODULE.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7)
            {
                return HEADERS[columnIndex];
            }
            if (Fondsup.MODULE.isPressiometricalMode())
            {
                return HEADERS_EC7[columnIndex];
            }
            return HEADERS_EC7_PENETRO[columnIndex];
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
            // Column types depend only on the index and never on the mode: 0 is Integer, 1 is
            // String, 2 is Color, and everything from 3 upward is Double.
            if (columnIndex == 0)
            {
                return Integer.class;
            }
            if (columnIndex == 1)
            {
                return String.class;
            }
            if (columnIndex == 2)
            {
                return Color.class;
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
            // When the module is synchronized with the database, only the base cotation (column 3)
            // can be edited.
            if (Fondsup.MODULE.isDatabaseSynchronized())
            {
                if (columnIndex == 3)
                {
                    return true;
                }
                return false;
            }
            // Otherwise every column is editable except column 0, because the row number is
            // derived and not stored.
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
                // The number is 1-based and computed from the index, so row 0 shows 1.
                return rowIndex + 1;
            }
            if (columnIndex == 1)
            {
                return Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName();
            }
            if (columnIndex == 2)
            {
                return Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex).getColor();
            }
            if (columnIndex == 3)
            {
                // The cotation comes from the terrain, not from the layer object.
                return Fondsup.MODULE.getTerrain().getCotationAt(rowIndex);
            }
            if (columnIndex == 4)
            {
                // Column 4 holds two different properties: limit pressure in pressiometric mode
                // and point resistance otherwise. setValueAt makes the same choice, so reads and
                // writes stay paired.
                if (Fondsup.MODULE.isPressiometricalMode())
                {
                    return Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex).getLimitPressure();
                }
                return Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex)
                        .getPenetrometricalPointResistance();
            }
            if (columnIndex == 5)
            {
                return Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus();
            }
            if (columnIndex == 6)
            {
                return Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex)
                        .getRheologicalCoefficient();
            }
            // Should never happen...
            return null;
        }
        return null;
    }

    // ///////////////////////////
    // //Setting methods //
    // ///////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Values are cast to the column's class, so a value of the wrong type throws
        // ClassCastException. Column 0 writes nothing, but any valid index still fires the cell
        // event below.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 1)
            {
                Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
            }
            else if (columnIndex == 2)
            {
                Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
            }
            else if (columnIndex == 3)
            {
                // The cotation is written to the terrain by row index, which matches the way
                // getValueAt reads it.
                Fondsup.MODULE.getTerrain().setCotationAt(rowIndex, (Double) aValue);
            }
            else if (columnIndex == 4)
            {
                // This must follow the same mode test as getValueAt, or an edit would land in a
                // property the cell does not show.
                if (Fondsup.MODULE.isPressiometricalMode())
                {
                    Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex)
                            .setLimitPressure((Double) aValue);
                }
                else
                {
                    Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex)
                            .setPenetrometricalPointResistance((Double) aValue);
                }
            }
            else if (columnIndex == 5)
            {
                Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex)
                        .setOedometricalModulus((Double) aValue);
            }
            else if (columnIndex == 6)
            {
                Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex)
                        .setRheologicalCoefficient((Double) aValue);
            }
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    // ///////////////////////////
    // Utility methods //
    // ///////////////////////////

    /**
     * Adds a soil layer one unit below the lowest one and names it after its row number.
     */
    public Object[] addRow(Object[] values)
    {
        // The new layer sits one unit below the current lowest cotation. With a reference cotation
        // of 10.0, the first layer goes at 9.0 and the next at 8.0. The caller's array is changed
        // in place and returned, so it needs at least getColumnCount() entries.
        if (getRowCount() == 0)
        {
            values[3] = Fondsup.MODULE.getTerrain().getReferenceCotation() - 1.0;
        }
        else
        {
            values[3] = Fondsup.MODULE.getTerrain().getCotationAt(getRowCount() - 1) - 1.0;
        }
        // The caller's colour is always replaced with a random one.
        values[2] = Tools.getRandomizedColor();
        // The layer must exist before the loop, because the loop writes into the last row,
        // getRowCount() - 1.
        Fondsup.MODULE.getTerrain().addSoilLayerAtCotation((Double) values[3]);
        // Only the columns of the current layout are copied, and each copy fires its own cell
        // event. Column 3 is written a second time with the same cotation.
        for (int i = 0; i < getColumnCount(); i++)
        {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // This replaces any name passed in values[1]; for example, the third layer is named with
        // the "couche" label followed by 3.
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
            // getRow runs before removeSoilLayerAt, so the returned values describe the layer
            // being deleted. An invalid index returns null and changes nothing.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            Fondsup.MODULE.getTerrain().removeSoilLayerAt(rowIndex);
            return values;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("boxing")
    @Override
    public String getStringForRow(int rowIndex)
    {
        // The result has the form "name [top~base] values". The top is the reference cotation for
        // row 0 and the previous row's cotation otherwise. For example, with a reference of 0 and
        // cotations -2 and -5, row 1 spans -2 down to -5.
        String s = Fondsup.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double topCotation;
        if (rowIndex == 0)
        {
            topCotation = Fondsup.MODULE.getTerrain().getReferenceCotation();
        }
        else
        {
            topCotation = Fondsup.MODULE.getTerrain().getCotationAt(rowIndex - 1);
        }
        try
        {
            // Column 3 exists in every layout (at least 5 columns), so this lookup always finds
            // the decimal formatter. If formatting fails, the range becomes "#~#".
            NumberFormatter cotationFormatter = getFormatterFor(getColumnName(3));
            s += cotationFormatter.valueToString(topCotation) + "~"
                    + cotationFormatter.valueToString(Fondsup.MODULE.getTerrain().getCotationAt(rowIndex));
        }
        catch (ParseException e)
        {
            s += "#~#";
        }
        // Column 4 is always listed. Column 5 is added only in pressiometric mode, and column 6
        // only in EC7 pressiometric mode, the one layout that has that column.
        s += "] " + getStringForCell(rowIndex, 4);
        if (Fondsup.MODULE.isPressiometricalMode())
        {
            s += " " + getStringForCell(rowIndex, 5);
            if (Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7)
            {
                s += " " + getStringForCell(rowIndex, 6);
            }
        }
        return s;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Sorter[] getAvailableSorters()
    {
        // A single sorter is offered, built on column 3, the base cotation.
        return new Sorter[] { new SoilSorter(3) };
    }
}
