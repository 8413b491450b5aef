/*
 * Presents the terrain's soil layers as an editable table whose columns depend on the plate mode:
 * eight when the mode is usable in Tasplaq, six when usable in Tasdisq, and seven otherwise. The
 * model stores no rows of its own. Every read and write goes straight to the terrain and plate
 * reached through Tasplaq.MODULE, so the row count always follows the terrain's layer count. The
 * new-row template, headers, tooltips and column count all test the mode in the same order, so
 * their lengths agree. Adding a row creates a layer below the current lowest base and then fills
 * it cell by cell through setValueAt.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.Plate;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Model de la table des couches de terrain dans le plan Tasplaq.
 */
public class TasplaqSoilTableModel
        extends AbstractTasplaqTableModel implements DynamicDirectTableModel {

    /** Intitulés de colonnes pour une table 3D Tasplaq*/
    private static final String[] HEADERS_3D_TASPLAQ = new String[] {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("module_sol_symbole"),
            Resource.getLabel("coeff_poisson_symbole"),
            Resource.getLabel("pente_x_symbole"),
            Resource.getLabel("pente_y_symbole")
    };

    /** Intitulés de colonnes pour une table 3D Tasplaq (info-bulle)*/
    private static final String[] TOOLTIPS_3D_TASPLAQ = new String[] {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_couche"),
            Resource.getLabel("tip_module_sol_symbole"),
            Resource.getLabel("tip_coeff_poisson_sol_symbole"),
            Resource.getLabel("tip_pente_x_symbole"),
            Resource.getLabel("tip_pente_y_symbole")
    };

    /** Intitulés de colonnes pour une table 2D Tasdisq*/
    private static final String[] HEADERS_2D_TASDISQ = new String[] {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("module_sol_symbole"),
            Resource.getLabel("coeff_poisson_symbole"),
    };

    /** Intitulés de colonnes pour une table 2D Tasdisq (info-bulle)*/
    private static final String[] TOOLTIPS_2D_TASDISQ = new String[] {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_couche"),
            Resource.getLabel("tip_module_sol_symbole"),
            Resource.getLabel("tip_coeff_poisson_sol_symbole")
    };

    /** Intitulés de colonnes pour une table 2D Tasplan pente en x*/
    private static final String[] HEADERS_2D_TASPLAN = new String[] {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("module_sol_symbole"),
            Resource.getLabel("coeff_poisson_symbole"),
            Resource.getLabel("pente_x_symbole")
    };

    /** Intitulés de colonnes pour une table 2D Tasplan pente en x (info-bulle)*/
    private static final String[] TOOLTIPS_2D_TASPLAN = new String[] {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_couche"),
            Resource.getLabel("tip_module_sol_symbole"),
            Resource.getLabel("tip_coeff_poisson_sol_symbole"),
            Resource.getLabel("tip_pente_x_symbole")
    };

    /** Constructeur du model avec le nouveau provider */
    public TasplaqSoilTableModel() {
        // The provider supplies the template row handed to addRow. Its length must equal
        // getColumnCount for the current mode, because addRow writes indexes 0 to
        // getColumnCount()-1 from it. addRow overwrites the elevation and colour in it.
        super(new DirectTableModel.NewRowProvider() {
            public Object[] getNewRow() {
                if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
                    // Tasplaq layout: number, name, colour, base elevation, modulus, Poisson
                    // coefficient, x slope and y slope, giving 8 values.
                    return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0d, 0d, 0d, 0d, 0d};
                }
                else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                    // Tasdisq layout stops after the Poisson coefficient, giving 6 values.
                    return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0d, 0d, 0d};
                }
                else {
                    // Remaining layout keeps the x slope only, giving 7 values, matching
                    // HEADERS_2D_TASPLAN.
                    return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0d, 0d, 0d, 0d};
                }
            }
        });
    }

    /** Fournit le formatter idoine pour l'intitulé de colonne spécifié. */
    public NumberFormatter getFormatterFor(String header) {
        // Matching is done on header text against the 3D array only. The 2D arrays reuse the same
        // labels at indexes 0 to 6, so a column gets the same formatter in every mode. Elevation
        // and Poisson use two decimals, the modulus uses scientific notation, and the slopes use
        // three decimals. Number, name and colour headers, and any unknown text, get null.
        if      (header.equals(HEADERS_3D_TASPLAQ[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        else if (header.equals(HEADERS_3D_TASPLAQ[4]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;

        else if (header.equals(HEADERS_3D_TASPLAQ[5]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        else if (header.equals(HEADERS_3D_TASPLAQ[6]))
            return GUIFactory.DECIMAL_FORMATTER_000;

        else if (header.equals(HEADERS_3D_TASPLAQ[7]))
            return GUIFactory.DECIMAL_FORMATTER_000;

        else
            return null;
    }

    /** @inheritDoc */
    public String[] getTooltips() {
        // A mode that is usable in both Tasplaq and Tasdisq gets the Tasplaq tooltips, because
        // that test comes first, as it does in getColumnCount.
        if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq())
            return TOOLTIPS_3D_TASPLAQ;

        else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq())
            return TOOLTIPS_2D_TASDISQ;

        else
            return TOOLTIPS_2D_TASPLAN;
    }

    /** @inheritDoc */
    public int getRowCount() {
        // Row i is terrain layer i, in the terrain's own order.
        return Tasplaq.MODULE.getTerrain().getSoilLayerCount();
    }

    /** @inheritDoc */
    public int getColumnCount() {
        if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq())
            return HEADERS_3D_TASPLAQ.length;

        else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq())
            return HEADERS_2D_TASDISQ.length;

        else
            return HEADERS_2D_TASPLAN.length;
    }

    /** @inheritDoc */
    public String getColumnName(int columnIndex) {
        // The mode picks which header array is indexed. An index that fails isValidColumnIndex
        // returns null instead of reaching an array.
        if (isValidColumnIndex(columnIndex)) {
            if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq())
                return HEADERS_3D_TASPLAQ[columnIndex];

            else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq())
                return HEADERS_2D_TASDISQ[columnIndex];

            else
                return HEADERS_2D_TASPLAN[columnIndex];
        }
        else {
            return null;
        }
    }

    /** @inheritDoc */
    public Class<?> getColumnClass(int columnIndex) {
        // Column types are fixed by index whatever the mode. Every index from 3 upward is Double,
        // which matches the 0d values in the new-row templates and the (Double) casts in
        // setValueAt.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0)
                return Integer.class;

            else if (columnIndex == 1)
                return String.class;

            else if (columnIndex == 2)
                return Color.class;

            else
                return Double.class;
        }
        else {
            return null;
        }
    }

    /** @inheritDoc */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean result = isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex);
        if (result) {
            // Si le model est synchronisé avec la base de donnée,
            // seule la colonne 3 est modifiable...
            if (Tasplaq.MODULE.isDatabaseSynchronized() ) {
                // With database synchronization active, the base elevation is the only editable
                // column, whatever the plate mode.
                if (columnIndex == 3)
                    return true;
                else
                    return false;
            }
            else {
                // Column 0 is never editable because getValueAt derives it. In Tasplan mode every
                // other column is editable, including the x slope at 6. In the other modes, the
                // slopes at 6 and 7 are editable only under TASPLAQ_WITHOUT_SYMMETRY; other
                // symmetric modes show them as 0.
                if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
                    result = columnIndex > 0;
                else if (columnIndex == 6 || columnIndex == 7)
                    result = Tasplaq.MODULE.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY;
                else
                    result = columnIndex > 0;
            }
        }
        // False for any invalid row or column index.
        return result;
    }

    /** @inheritDoc */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is rowIndex+1, so numbering closes up after a removal; row 0 shows 1.
            // Column 3 reads the terrain's elevation list rather than the layer object. Slopes
            // read 0d wherever they are not editable.
            if      (columnIndex == 0)
                return  rowIndex + 1;

            else if (columnIndex == 1)
                return Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName();

            else if (columnIndex == 2)
                return Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).getColor();

            else if (columnIndex == 3)
                return Tasplaq.MODULE.getTerrain().getCotationAt(rowIndex);

            else if (columnIndex == 4)
                return Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();

            else if (columnIndex == 5)
                return Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();

            else if (columnIndex == 6)
                return (Tasplaq.MODULE.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY ||
                        Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
                        ? Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).getXSlope()
                        : 0d;

            else if (columnIndex == 7)
                return (Tasplaq.MODULE.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY)
                        ? Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).getYSlope()
                        : 0d;

            else
                return null;
        }
        else {
            return null;
        }
    }

    /** @inheritDoc */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Column 0 has no branch, so a write to it changes nothing. Values must match
        // getColumnClass, or the casts throw. Slope writes outside the modes that read them back
        // are dropped silently.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1)
                Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);

            else if (columnIndex == 2)
                Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);

            else if (columnIndex == 3)
                Tasplaq.MODULE.getTerrain().setCotationAt(rowIndex, (Double) aValue);

            else if (columnIndex == 4)
                Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double) aValue);

            else if (columnIndex == 5)
                Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double) aValue);

            else if (columnIndex == 6 && (Tasplaq.MODULE.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY ||
                    Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()))
                Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).setXSlope((Double) aValue);

            else if (columnIndex == 7 && (Tasplaq.MODULE.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY))
                Tasplaq.MODULE.getTerrain().getSoilLayerAt(rowIndex).setYSlope((Double) aValue);

            // Fired for every valid index, including column 0 and dropped slope writes.
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }                                                                         

    /** @inheritDoc */
    public Object[] addRow(Object[] dataRow) {

        // Ajoute la couche de terrain au modèle...
        if (this.getRowCount() == 0) {
            // The first layer gets its base one unit below the reference elevation; a reference of
            // 0 gives -1. The template's elevation is ignored.
            dataRow[3] = Tasplaq.MODULE.getTerrain().getReferenceCotation()-1d;
        }
        else {
            // Later layers go one unit below the last base; a last base of -3.5 gives -4.5.
            dataRow[3] = (Double) getValueAt(this.getRowCount()-1, 3)-1d;
        }

        // On place aléatoirement la couleur...
        dataRow[2] = Tools.getRandomizedColor();

        // On appelle le model pour accomplir notre ajout...
        Tasplaq.MODULE.getTerrain().addSoilLayerAtCotation((Double) dataRow[3]);

        // Et on remplit le tableau d'informations...
        for (int i = 0; i < getColumnCount(); i++) {
            // Writes each template value into the last row, the new layer's index. Each call fires
            // its own change event. Column 3 rewrites the elevation just used to create the layer.
            setValueAt(dataRow[i], this.getRowCount()-1, i);
        }

        // On crée un nom par défaut...
        setValueAt(Resource.getLabel("couche")+" "+ getRowCount(), getRowCount()-1, 1);

        // On notifie la nouvelle donne...
        fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});

        // The returned array carries the computed elevation and colour, but still the template's
        // name, not the numbered name stored on the layer.
        return dataRow;
    }

    /** @inheritDoc */
    public Object[] removeRow(int rowIndex) {

        // The removal is announced before getRow snapshots the values and the terrain drops the
        // layer. An invalid index returns null and changes nothing.
        if (isValidRowIndex(rowIndex)) {
            // On notifie...
            fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});

            // On récupère la couche...
            Object[] dataRow = getRow(rowIndex);

            // Puis on la supprime...
            Tasplaq.MODULE.getTerrain().removeSoilLayerAt(rowIndex);

            return dataRow;
        }
        else {
            return null;
        }
    }

    /** @inheritDoc */
    public String getStringForRow (int row) {
        // Builds "name [top~base] modulus poisson", then the slopes the mode shows.
        String value = Tasplaq.MODULE.getTerrain().getSoilLayerAt(row).getName() + " [";
        // The layer's top is the reference elevation for row 0, otherwise the base of the row
        // above. With a reference of 0 and bases -1 and -2.5, row 1 spans -1 to -2.5.
        double min = (row == 0)
                ? Tasplaq.MODULE.getTerrain().getReferenceCotation()
                : Tasplaq.MODULE.getTerrain().getCotationAt(row-1);

        try {
            // Column 3's header maps to the two-decimal formatter in getFormatterFor.
            NumberFormatter formatter = getFormatterFor(this.getColumnName(3));
            value += formatter.valueToString(min)+"~"+formatter.valueToString(Tasplaq.MODULE.getTerrain().getCotationAt(row));
        }
        catch (ParseException pe) {
            // If formatting fails, both bounds are replaced by # placeholders and the rest of the
            // line is still built.
            value += "#~#";
        }
        value += "] " + getStringForCell(row, 4);
        value += " " + getStringForCell(row, 5);
        // The x slope is added in Tasplaq or Tasplan modes, and the y slope only in Tasplaq,
        // matching the column layouts.
        if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq() ||
                Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
            value += " " + getStringForCell(row, 6);
        if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq())
            value += " " + getStringForCell(row, 7);

        return value;
    }

    /** @inheritDoc */
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // Return a sorter on cotation...
        return new DirectTableModel.Sorter[]{
                new SoilSorter(3)
        };
    }
}
