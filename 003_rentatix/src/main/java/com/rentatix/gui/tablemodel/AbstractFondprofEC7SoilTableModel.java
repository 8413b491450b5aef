/*
 * Presents the soil layers of the current variant's terrain as editable Swing table rows, with
 * number, name, colour, EC7 soil class, base cotation and the pressiometric or penetrometric
 * measurements of each layer. The column layout depends on two things: whether the variant is
 * pressiometric (8 columns) or penetrometric (9 columns), and the databaseCorrected flag, which
 * exchanges the positions of the soil class and cotation columns. Every read and write goes
 * through getVariant().getTerrain(). Each cell edit fires a change event. addRow derives defaults
 * from the last layer, creates the layer at its cotation, and then pushes every value through
 * setValueAt.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Table model parametrised on Fondprof.FondprofVariant. The variant is obtained through the
 * VariantProvider, so every method reflects whichever variant is current when it is called.
 */
@SuppressWarnings({"serial", "MagicNumber", "CatchMayIgnoreException", "OverlyComplexMethod"})
public class AbstractFondprofEC7SoilTableModel extends AbstractVariantedTableModel<Fondprof.FondprofVariant> {

    // =================================================================================================================
    // CONSTANTS
    
    private static final String[] HEADERS_PRESSIO = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof")
    };
    
    // Tooltips paired index for index with HEADERS_PRESSIO, so a tooltip always describes the
    // header at the same position.
    private static final String[] TOOLTIPS_PRESSIO = {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof")
    };
    
    // The penetrometric layout has nine entries. The extra last column holds the maximal
    // coefficient, and column 7 becomes the minimal one.
    private static final String[] HEADERS_PENETRO = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof")
    };
    
    private static final String[] TOOLTIPS_PENETRO = {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof")
    };

    // Same labels as HEADERS_PRESSIO with entries 3 and 4 exchanged, used when databaseCorrected
    // is true.
    private static final String[] HEADERS_PRESSIO_2 = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("pression_limite_nette_symbole"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kpmax_ec7_fondprof")
    };

    // Tooltip counterpart of HEADERS_PRESSIO_2, with entries 3 and 4 exchanged to match.
    private static final String[] TOOLTIPS_PRESSIO_2 = {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_pression_limite_nette_symbole"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kpmax_ec7_fondprof")
    };

    // Penetrometric headers with the cotation column moved to index 3 and the soil class to index
    // 4.
    private static final String[] HEADERS_PENETRO_2 = {
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("classe_sol_ec7_fondprof"),
            Resource.getLabel("resistance_pointe_penetro"),
            Resource.getLabel("frottement_lateral_unitaire_symbole"),
            Resource.getLabel("kcmin_ec7_fondprof"),
            Resource.getLabel("kcmax_ec7_fondprof")
    };

    // Tooltip counterpart of HEADERS_PENETRO_2, kept in the same order.
    private static final String[] TOOLTIPS_PENETRO_2 = {
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_symbole"),
            Resource.getLabel("tip_classe_sol_ec7_fondprof"),
            Resource.getLabel("tip_resistance_pointe_penetro"),
            Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
            Resource.getLabel("tip_kcmin_ec7_fondprof"),
            Resource.getLabel("tip_kcmax_ec7_fondprof")
    };


    // =================================================================================================================
    // SPECIFICS
    
    // When true, the soil class and base cotation columns (3 and 4) are swapped
    protected final boolean databaseCorrected;
    

    // =================================================================================================================
    // CONSTRUCTION
    
    protected AbstractFondprofEC7SoilTableModel(
            NewRowProvider newRowProvider,
            VariantProvider<Fondprof.FondprofVariant> variantProvider
    ) {
        // Defaults to the layout where column 3 is the soil class and column 4 the base cotation.
        this(newRowProvider, variantProvider, false);
    }
    
    
    
    // The flag is fixed at construction, so the column layout of an instance never changes. Only
    // the variant type can alter the column count.
    protected AbstractFondprofEC7SoilTableModel(
            NewRowProvider newRowProvider,
            VariantProvider<Fondprof.FondprofVariant> variantProvider, 
            boolean databaseCorrected
    ) {
        super(newRowProvider, variantProvider);
        this.databaseCorrected = databaseCorrected;
    }
    
    
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Returns the same shared formatter whatever column name is passed. getStringForRow relies
        // on this to format cotations.
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    @Override
    public String[] getTooltips() {
        // Tooltip selection mirrors getColumnName, so the tooltip at each index matches the header
        // at that index.
        if (!databaseCorrected) {
            return getVariant().isPressio() ? TOOLTIPS_PRESSIO : TOOLTIPS_PENETRO;
        } else {
            return getVariant().isPressio() ? TOOLTIPS_PRESSIO_2 : TOOLTIPS_PENETRO_2;
        }
    }

    // =================================================================================================================
    // ABSTRACT MODEL INTERFACE
    
    @Override
    public int getRowCount() {
        // One row per soil layer of the current terrain. An empty terrain gives zero rows.
        return getVariant().getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount() {
        // Gives 8 columns for a pressiometric variant and 9 for a penetrometric one, in either
        // layout.
        if (!databaseCorrected) {
            return getVariant().isPressio() ? HEADERS_PRESSIO.length : HEADERS_PENETRO.length;
        } else {
            return getVariant().isPressio() ? HEADERS_PRESSIO_2.length : HEADERS_PENETRO_2.length;
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Out-of-range indexes give null instead of throwing.
        if (isValidColumnIndex(columnIndex)) {
            if (!databaseCorrected) {
                return getVariant().isPressio() ? HEADERS_PRESSIO[columnIndex] : HEADERS_PENETRO[columnIndex];
            } else {
                return getVariant().isPressio() ? HEADERS_PRESSIO_2[columnIndex] : HEADERS_PENETRO_2[columnIndex];
            }
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Column classes drive the editors and renderers. The soil class column returns the
            // pressiometric or penetrometric enum type depending on the variant, and every
            // measurement column is Double.
            if (columnIndex == 0) return Integer.class;
            else if (columnIndex == 1) return String.class;
            else if (columnIndex == 2) return Color.class;
            else if (columnIndex == 3) {
                if (!databaseCorrected) {
                    if (getVariant().isPressio()) return Fondprof.EC7PressiometricalSoilType.class;
                    else return Fondprof.EC7PenetrometricalSoilType.class;
                } else {
                    return Double.class;
                }
            } else if (columnIndex == 4) {
                if (!databaseCorrected) {
                    return Double.class;
                } else {
                    if (getVariant().isPressio()) return Fondprof.EC7PressiometricalSoilType.class;
                    else return Fondprof.EC7PenetrometricalSoilType.class;
                }
            } else return Double.class;
        } else return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // A database-synchronised variant allows editing of the cotation column only (4 in the
            // default layout, 3 in the corrected one). Otherwise every column except the row
            // number can be edited.
            if (getVariant().isDatabaseSynchronized()) {
                if (!databaseCorrected) return columnIndex == 4;
                else return columnIndex == 3;
            } else {
                return columnIndex > 0;
            }
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            final boolean pressiometrical = getVariant().isPressio();
            final Terrain terrain = getVariant().getTerrain();

            // Row numbers are shown 1-based: row 0 displays 1.
            if (columnIndex == 0) return rowIndex + 1;
            else if (columnIndex == 1) return terrain.getSoilLayerAt(rowIndex).getName();
            else if (columnIndex == 2) return terrain.getSoilLayerAt(rowIndex).getColor();
            else if (columnIndex == 3) {
                if (!databaseCorrected) {
                    if (pressiometrical) return terrain.getSoilLayerAt(rowIndex).getPressiometricalSoilType();
                    else return terrain.getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
                } else {
                    return terrain.getCotationAt(rowIndex);
                }
            } else if (columnIndex == 4) {
                if (!databaseCorrected) {
                    return terrain.getCotationAt(rowIndex);
                } else {
                    if (pressiometrical) return terrain.getSoilLayerAt(rowIndex).getPressiometricalSoilType();
                    else return terrain.getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
                }
            } else if (columnIndex == 5) {
                // Column 5 holds the limit pressure for pressiometric variants and the point
                // resistance for penetrometric ones.
                return pressiometrical ?
                        terrain.getSoilLayerAt(rowIndex).getLimitPressure() :
                        terrain.getSoilLayerAt(rowIndex).getPenetrometricalPointResistance();
            } else if (columnIndex == 6) {
                return terrain.getSoilLayerAt(rowIndex).getLateralFriction();
            } else if (columnIndex == 7) {
                // Column 7 holds the pressiometric bearing coefficient or the minimal bearing
                // coefficient. Column 8 exists only in the penetrometric header arrays.
                return pressiometrical ?
                        terrain.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient() :
                        terrain.getSoilLayerAt(rowIndex).getMinimalBearingCoefficient();
            } else if (columnIndex == 8) {
                return terrain.getSoilLayerAt(rowIndex).getMaximalBearingCoefficient();
            } else return null;
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            final boolean pressiometrical = getVariant().isPressio();

            // Column 0 has no branch, so writes to it change nothing, but the change event below
            // is still fired.
            if (columnIndex == 1) getVariant().getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
            else if (columnIndex == 2) getVariant().getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
            else if (columnIndex == 3) {
                if (!databaseCorrected) {
                    if (pressiometrical) getVariant().getTerrain().getSoilLayerAt(rowIndex).setPressiometricalSoilType(
                            (Fondprof.EC7PressiometricalSoilType) aValue);
                    else getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalSoilType(
                            (Fondprof.EC7PenetrometricalSoilType) aValue);
                } else {
                    getVariant().getTerrain().setCotationAt(rowIndex, (Double) aValue);
                }
            } else if (columnIndex == 4) {
                if (!databaseCorrected) {
                    getVariant().getTerrain().setCotationAt(rowIndex, (Double) aValue);
                } else {
                    if (pressiometrical) getVariant().getTerrain().getSoilLayerAt(rowIndex).setPressiometricalSoilType(
                            (Fondprof.EC7PressiometricalSoilType) aValue);
                    else getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalSoilType(
                            (Fondprof.EC7PenetrometricalSoilType) aValue);
                }
            } else if (columnIndex == 5) {
                if (pressiometrical) getVariant().getTerrain().getSoilLayerAt(rowIndex).setLimitPressure(
                        (Double) aValue);
                else getVariant().getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance(
                        (Double) aValue);
            } else if (columnIndex == 6) {
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setLateralFriction((Double) aValue);
            } else if (columnIndex == 7) {
                // Negative coefficients are clamped to zero: entering -0.5 stores 0.
                double val = (Double) aValue;
                if (val < 0) val = 0;
                if (pressiometrical) getVariant().getTerrain().getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient(val);
                else getVariant().getTerrain().getSoilLayerAt(rowIndex).setMinimalBearingCoefficient(val);
            } else if (columnIndex == 8) {
                // Same clamping as column 7, applied to the maximal coefficient.
                double val = (Double) aValue;
                if (val < 0) val = 0;
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setMaximalBearingCoefficient(val);
            }
            
            // The event array carries the first row, last row and column of the edited cell.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    public Object[] addRow(Object[] values) {
        // Default name is the "couche" label followed by the new row number: with 2 existing
        // layers the suffix is 3.
        values[1] = Resource.getLabel("couche") + " " + (getRowCount() + 1);
        values[2] = Tools.getRandomizedColor();
        // On an empty terrain the first base is set one unit below the reference cotation
        // (reference 0 gives -1), and the soil class defaults to ARGILE_LIMONS. The flag picks
        // which array slot receives each value.
        if (getVariant().getTerrain().isEmpty()) {
            values[databaseCorrected ? 3 : 4] = getVariant().getTerrain().getReferenceCotation() - 1;
            if (getVariant().isPressio())
                values[databaseCorrected ? 4 : 3] = Fondprof.EC7PressiometricalSoilType.ARGILE_LIMONS;
            else values[databaseCorrected ? 4 : 3] = Fondprof.EC7PenetrometricalSoilType.ARGILE_LIMONS;
        } else {
            // Otherwise the new base is one unit below the last layer's base (last at -4.5 gives
            // -5.5), and the last layer's soil class is copied.
            values[databaseCorrected ? 3 : 4] = getVariant().getTerrain().getCotationAt(
                    getVariant().getTerrain().getSoilLayerCount() - 1) - 1;
            if (getVariant().isPressio())
                values[databaseCorrected ? 4 : 3] =
                        getVariant().getTerrain().getSoilLayerAt(
                                getVariant().getTerrain().getSoilLayerCount() - 1
                        ).getPressiometricalSoilType();
            else
                values[databaseCorrected ? 4 : 3] =
                        getVariant().getTerrain().getSoilLayerAt(
                                getVariant().getTerrain().getSoilLayerCount() - 1
                        ).getPenetrometricalSoilType();
        }
        // The layer is created at the chosen cotation before any cell is set. The loop below then
        // writes into the last row index.
        getVariant().getTerrain().addSoilLayerAtCotation((Double) values[databaseCorrected ? 3 : 4]);
        // Every column, including the row number and the cotation, goes through setValueAt, and
        // each write fires its own cell event. Values must hold at least getColumnCount entries.
        for (int i = 0; i < getColumnCount(); i++) setValueAt(values[i], getRowCount() - 1, i);
        
        // After the per-cell events, one event covering the whole new row is fired. removeRow
        // sends the same shape with -1 as its last element.
        fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
        
        return values;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The event is fired and the row values are captured before the layer is removed, so
            // the returned array describes the removed layer.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            Object[] values = getRow(rowIndex);
            getVariant().getTerrain().removeSoilLayerAt(rowIndex);
            return values;
        } else {
            return null;
        }
    }

    @Override
    public String getStringForRow(int rowIndex) {
        // Builds a summary such as "Name (class) [top~base] c5 c6 c7", with c8 added for
        // penetrometric variants. When the soil class is null the parenthesised part is left out.
        String s = getVariant().getTerrain().getSoilLayerAt(rowIndex).getName();

        if (getVariant().isPressio()) {
            if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType() != null)
                s += " (" + getVariant().getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType().toString() + ") [";
            else
                s += " [";
        } else {
            if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType() != null)
                s += " (" + getVariant().getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType().toString() + ") [";
            else
                s += " [";
        }
        
        double topCotation;
        // The first layer's top is the terrain reference cotation, and each later top is the
        // previous layer's base. With reference 0 and bases -2 and -5, row 1 reads -2~-5.
        if (rowIndex == 0) topCotation = getVariant().getTerrain().getReferenceCotation();
        else topCotation = getVariant().getTerrain().getCotationAt(rowIndex - 1);
        
        try {
            // The formatter is looked up by the name of whichever column holds the cotation under
            // the current flag.
            NumberFormatter cotationFormatter =
                    getFormatterFor(getColumnName(databaseCorrected ? 3 : 4));
            s += (cotationFormatter.valueToString(topCotation) + "~" +
                    cotationFormatter.valueToString(getVariant().getTerrain().getCotationAt(rowIndex)));
        } catch (ParseException e) {
            // If formatting fails, the whole range is replaced by "#~#" and the rest of the
            // summary still follows.
            s += "#~#";
        }
        
        s += "] ";
        s += getStringForCell(rowIndex, 5);
        s += " ";
        s += getStringForCell(rowIndex, 6);
        s += " ";
        s += getStringForCell(rowIndex, 7);
        // Column 8 is only appended for penetrometric variants, matching their extra column.
        if (!getVariant().isPressio()) {
            s += " ";
            s += getStringForCell(rowIndex, 8);
        }
        
        return s;
    }

    @Override
    public DirectTableModel.Sorter[] getAvailableSorters() {
        // The only sorter offered orders rows by the cotation column, at index 3 or 4 depending on
        // the flag.
        return new DirectTableModel.Sorter[] {new SoilSorter(databaseCorrected ? 3 : 4)};
    }

}
