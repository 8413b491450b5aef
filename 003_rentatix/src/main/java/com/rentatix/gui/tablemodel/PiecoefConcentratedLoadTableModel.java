/*
 * Presents the concentrated loads of the current Piecoef variant as an editable table. Each cell
 * is read and written directly on the load objects reached through
 * Piecoef.MODULE.getCurrentVariant(), so the model holds no rows of its own. Every call checks the
 * calculation type again through isFlambement(). A buckling or erroneous type gives four columns:
 * number, base elevation and the two return stiffnesses. Any other type gives six, with lateral
 * force and bending moment at columns 2 and 3. Columns 2 and 3 therefore map to different load
 * fields, and every accessor branches on the flag the same way.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Piecoef;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Tableau de charges ponctuelles dans le module "Piecoef"
 */
public class PiecoefConcentratedLoadTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel
{
    /**
     * Six-column layout, used when the calculation type is neither buckling nor erroneous.
     * getFormatterFor matches column names against this array only.
     */
    private static final String[] HEADERS_NON_FLAMBEMENT = new String[]{Resource.getLabel("numero_symbole"),
            Resource.getLabel("cote_base_charge_symbole"),
            Resource.getLabel("effort_lateral_ponctuel_symbole"),
            Resource.getLabel("moment_flechissant_ponctuel_symbole"),
            Resource.getLabel("raideur_rappel_ponctuelle_symbole"),
            Resource.getLabel("raideur_rappel_ponctuelle_rotation_symbole")};
    private static final String[] TOOLTIPS_NON_FLAMBEMENT = new String[]{Resource.getLabel("tip_numero_charge_symbole"),
            Resource.getLabel("tip_cote_base_charge_symbole"),
            Resource.getLabel("tip_effort_lateral_ponctuel_symbole"),
            Resource.getLabel("tip_moment_flechissant_ponctuel_symbole"),
            Resource.getLabel("tip_raideur_rappel_ponctuelle_symbole"),
            Resource.getLabel("tip_raideur_rappel_ponctuelle_rotation_symbole")};
    /**
     * Four-column layout for buckling or erroneous types. Its two stiffness entries use the same
     * label keys as entries 4 and 5 of the six-column array.
     */
    private static final String[] HEADERS_FLAMBEMENT = new String[]{Resource.getLabel("numero_symbole"),
            Resource.getLabel("cote_base_charge_symbole"),
            Resource.getLabel("raideur_rappel_ponctuelle_symbole"),
            Resource.getLabel("raideur_rappel_ponctuelle_rotation_symbole")};
    private static final String[] TOOLTIPS_FLAMBEMENT = new String[]{Resource.getLabel("tip_numero_charge_symbole"),
            Resource.getLabel("tip_cote_base_charge_symbole"),
            Resource.getLabel("tip_raideur_rappel_ponctuelle_symbole"),
            Resource.getLabel("tip_raideur_rappel_ponctuelle_rotation_symbole")};

    /**
     * Finds the formatter by header text, not by index. The four-column stiffness headers share
     * their labels with entries 4 and 5 above, so they still get the scientific formatter. The
     * number column and any unknown name get null.
     */
    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        if (columnName.equals(HEADERS_NON_FLAMBEMENT[1]))
            return GUIFactory.DECIMAL_FORMATTER_00; // Cote symbole conc.
        if (columnName.equals(HEADERS_NON_FLAMBEMENT[2]))
            return GUIFactory.DECIMAL_FORMATTER_00; // T symbole
        if (columnName.equals(HEADERS_NON_FLAMBEMENT[3]))
            return GUIFactory.DECIMAL_FORMATTER_00; // M symbol
        if (columnName.equals(HEADERS_NON_FLAMBEMENT[4]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Rt symbole
        if (columnName.equals(HEADERS_NON_FLAMBEMENT[5]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00; // Rr symbole
        return null;
    }

    /**
     * True for buckling and also for an erroneous calculation type, so an erroneous variant is
     * shown with the four-column layout.
     */
    private boolean isFlambement()
    {
        return Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement() ||
                Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isErroneous();
    }

    public String[] getTooltips()
    {
        if (!isFlambement()) return TOOLTIPS_NON_FLAMBEMENT;
        else return TOOLTIPS_FLAMBEMENT;
    }

    /**
     * One row per load in the variant's concentrated load group. The count is read again on each
     * call.
     */
    public int getRowCount()
    {
        return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoadsCount();
    }

    public int getColumnCount()
    {
        if (!isFlambement()) return HEADERS_NON_FLAMBEMENT.length;
        else return HEADERS_FLAMBEMENT.length;
    }

    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (!isFlambement()) return HEADERS_NON_FLAMBEMENT[columnIndex];
            else return HEADERS_FLAMBEMENT[columnIndex];
        }
        else return null;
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
        else return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Number and base elevation are never editable. In the six-column layout, row 0's force
        // cell (column 2) is locked when translation is forced or there are multiple head loads.
        // Row 0's moment cell (column 3) is locked when rotation is forced or there are multiple
        // head loads. For example, with only rotation forced, row 0 column 2 stays editable and
        // column 3 does not. In the four-column layout, both stiffness columns are editable on
        // every row.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (!isFlambement())
            {
                return columnIndex >= 2 && !(rowIndex == 0 && ((columnIndex == 2 && (Piecoef.MODULE.getCurrentVariant().isTranslationForced() || Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads())) || (columnIndex == 3 && (Piecoef.MODULE.getCurrentVariant().isRotationForced() || Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads()))));
            }
            else return columnIndex >= 2;
        }
        else
            return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Rows are numbered from 0 here, so the first load, whose force and moment can be
            // locked, shows as 0.
            if (columnIndex == 0)
                return Integer.valueOf(rowIndex);
            else if (columnIndex == 1)
                return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).getCoteBase();
            else if (columnIndex == 2)
            {
                if (!isFlambement())
                {
                    // Matches the lock in isCellEditable. When row 0's force is locked, the table
                    // shows 0 rather than the stored value, and the moment branch below does the
                    // same.
                    if ((!Piecoef.MODULE.getCurrentVariant().isTranslationForced() && !Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads()) || rowIndex != 0)
                        return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).getEffortLateralPonctuel();
                    else
                        return 0d;
                }
                else
                    return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleTranslation();
            }
            else if (columnIndex == 3)
            {
                if (!isFlambement())
                {
                    if ((!Piecoef.MODULE.getCurrentVariant().isRotationForced() && !Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads()) || rowIndex != 0)
                        return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).getMomentFlechissantPonctuel();
                    else
                        return 0d;
                }
                else
                    return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleRotation();
            }
            else if (columnIndex == 4)
                return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleTranslation();
            else if (columnIndex == 5)
                return Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleRotation();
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
            // Only the value columns are written; a value for column 0 or 1 is ignored, though the
            // change event below still fires. The value must be a Double, otherwise the cast
            // throws ClassCastException.
            if (columnIndex == 2)
            {
                if (!isFlambement())
                    Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).setEffortLateralPonctuel((Double) aValue);
                else
                    Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleTranslation((Double) aValue);
            }
            else if (columnIndex == 3)
            {
                if (!isFlambement())
                    Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).setMomentFlechissantPonctuel((Double) aValue);
                else
                    Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleRotation((Double) aValue);
            }
            else if (columnIndex == 4)
                Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleTranslation((Double) aValue);
            else if (columnIndex == 5)
                Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleRotation((Double) aValue);

            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Builds a space-separated text form of the row, without the row number. The six-column layout
     * gives columns 1 to 5: base elevation, force, moment and the two stiffnesses. The four-column
     * layout gives columns 1, 2 and 3. The ternaries pick column 2 or 4, then 3 or 5, so the
     * stiffnesses come from wherever the current layout puts them.
     */
    public String getStringForRow(int rowIndex)
    {
        String s = getStringForCell(rowIndex, 1);
        if (!isFlambement())
        {
            s += " " + getStringForCell(rowIndex, 2);
            s += " " + getStringForCell(rowIndex, 3);
        }
        s += " " + getStringForCell(rowIndex, isFlambement() ? 2 : 4);
        s += " " + getStringForCell(rowIndex, isFlambement() ? 3 : 5);
        return s;
    }

    /**
     * No sort options are offered, so rows stay in load group order.
     */
    public DirectTableModel.Sorter[] getAvailableSorters()
    {
        return new DirectTableModel.Sorter[0];
    }
}
