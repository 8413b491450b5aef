/*
 * A Swing table model that shows one row per soil layer in the terrain of the current Piecoef
 * variant. The calculation type picks one of six column layouts, and that layout fixes how many
 * columns there are, their headers, their tooltips, which layer property each column index maps
 * to, and which cells can be edited. getColumnCount, getColumnName and getTooltips test the types
 * in the same order, so the three methods always agree. Edits are written straight into the
 * variant's terrain and, for the cotation column, into its load groups; each edit then fires a
 * change event.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.gui.tablemodel.AbstractVariantedTableModel.VariantProvider;
import com.rentatix.metier.module.Piecoef.PiecoefVariant;
import com.rentatix.metier.module.Piecoef.TypeCalcul;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel.NewRowProvider;
import com.garralix.model.DirectTableModel.Sorter;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * getVariant() is read again on every call and never cached, so when the variant or its
 * calculation type changes, the row count, the columns and the editability change with it.
 */
public abstract class AbstractPiecoefSoilTableModel extends AbstractVariantedTableModel<PiecoefVariant> {

    /**
     * Every layout except the error one begins with the same four label keys: number, name, colour
     * and base cotation. getColumnClass, isCellEditable and the cotation handling can therefore
     * address columns 0 to 3 by index alone.
     */
    private static final String[] HEADERS_ELASTIQUE = { Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("module_pressio_symbole"), Resource.getLabel("coeff_rheologique_menard_symbole"), Resource.getLabel("diametre_forage_symbole") };

    /**
     * Each tooltip array matches its header array entry for entry, with the same length and order,
     * because getTooltips and getColumnName are chosen by the same type tests.
     */
    private static final String[] TOOLTIPS_ELASTIQUE = { Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_module_pressio_symbole"), Resource.getLabel("tip_coeff_rheologique_menard_symbole"), Resource.getLabel("tip_diametre_forage_symbole") };

    /**
     * The elastic layout plus two pressure columns at indices 7 and 8, which setValueAt keeps
     * ordered with respect to each other.
     */
    private static final String[] HEADERS_ELASTOPLASTIQUE = { Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("module_pressio_symbole"), Resource.getLabel("coeff_rheologique_menard_symbole"), Resource.getLabel("diametre_forage_symbole"), Resource.getLabel("pression_fluage_symbole"), Resource.getLabel("pression_limite_symbole") };

    private static final String[] TOOLTIPS_ELASTOPLASTIQUE = { Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_module_pressio_symbole"), Resource.getLabel("tip_coeff_rheologique_menard_symbole"), Resource.getLabel("tip_diametre_forage_symbole"), Resource.getLabel("tip_pression_fluage_symbole"), Resource.getLabel("tip_pression_limite_symbole") };

    /**
     * For two-level manual input, column 4 holds the stiffness, column 5 the maximum pressure and
     * column 6 the drilling diameter.
     */
    private static final String[] HEADERS_2_PALIERS = { Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("raideur_sol_symbole"), Resource.getLabel("pression_maximale_symbole"), Resource.getLabel("diametre_forage_symbole") };

    private static final String[] TOOLTIPS_2_PALIERS = { Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_raideur_sol_symbole"), Resource.getLabel("tip_pression_maximale_symbole"), Resource.getLabel("tip_diametre_forage_symbole") };

    /**
     * For three-level manual input, the diameter moves to index 8, after two stiffness and
     * pressure pairs.
     */
    private static final String[] HEADERS_3_PALIERS = { Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("raideur_sol_1_symbole"), Resource.getLabel("pression_1_symbole"), Resource.getLabel("raideur_sol_2_symbole"), Resource.getLabel("pression_2_symbole"), Resource.getLabel("diametre_forage_symbole") };

    private static final String[] TOOLTIPS_3_PALIERS = { Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_raideur_sol_1_symbole"), Resource.getLabel("tip_pression_1_symbole"), Resource.getLabel("tip_raideur_sol_2_symbole"), Resource.getLabel("tip_pression_2_symbole"), Resource.getLabel("tip_diametre_forage_symbole") };

    /**
     * The buckling layout with manual input has only six columns, so the diameter sits at index 5.
     */
    private static final String[] HEADERS_FLAMBEMENT_1_PALIER = { Resource.getLabel("numero_symbole"), Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"), Resource.getLabel("cote_base_symbole"), Resource.getLabel("raideur_sol_symbole"), Resource.getLabel("diametre_forage_symbole") };

    private static final String[] TOOLTIPS_FLAMBEMENT_1_PALIER = { Resource.getLabel("tip_numero_symbole"), Resource.getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole_modifiable"), Resource.getLabel("tip_cote_base_symbole"), Resource.getLabel("tip_raideur_sol_symbole"), Resource.getLabel("tip_diametre_forage_symbole") };

    /**
     * The fallback for any calculation type not matched above; it shows only the layer number.
     */
    private static final String[] HEADERS_ERRONE = { Resource.getLabel("numero_symbole") };

    private static final String[] TOOLTIPS_ERRONE = { Resource.getLabel("tip_numero_symbole") };

    protected AbstractPiecoefSoilTableModel(final NewRowProvider newRowProvider, final VariantProvider<PiecoefVariant> variantProvider) {
        super(newRowProvider, variantProvider);
    }

    /**
     * The column is found by its resolved header text, not by its index. When two layouts share a
     * label key, the first branch that matches serves both. For example, the cotation and diameter
     * labels always match the elastic entries, and the buckling stiffness matches
     * HEADERS_2_PALIERS[4]. Number, name and colour fall through to null.
     */
    @Override
    public NumberFormatter getFormatterFor(final String columnName) {
        if (columnName.equals(HEADERS_ELASTIQUE[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_ELASTIQUE[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS_ELASTIQUE[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_ELASTIQUE[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_ELASTOPLASTIQUE[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_ELASTOPLASTIQUE[8])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_2_PALIERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS_2_PALIERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_3_PALIERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS_3_PALIERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_3_PALIERS[6])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS_3_PALIERS[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else {
            return null;
        }
    }

    @Override
    public String[] getTooltips() {
        // The elastic lateral-load types and elastic buckling share one layout, and this test runs
        // first, so a type that also passes a later test still gets the elastic layout.
        if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
            return TOOLTIPS_ELASTIQUE;
        } else if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
            return TOOLTIPS_ELASTOPLASTIQUE;
        } else if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
            return TOOLTIPS_2_PALIERS;
        } else if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
            return TOOLTIPS_3_PALIERS;
        } else if (getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
            return TOOLTIPS_FLAMBEMENT_1_PALIER;
        } else {
            return TOOLTIPS_ERRONE;
        }
    }

    @Override
    public int getRowCount() {
        // One row per soil layer. An empty terrain gives zero rows.
        return getVariant().getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount() {
        if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
            return HEADERS_ELASTIQUE.length;
        } else if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
            return HEADERS_ELASTOPLASTIQUE.length;
        } else if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
            return HEADERS_2_PALIERS.length;
        } else if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
            return HEADERS_3_PALIERS.length;
        } else if (getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
            return HEADERS_FLAMBEMENT_1_PALIER.length;
        } else {
            return HEADERS_ERRONE.length;
        }
    }

    @Override
    public String getColumnName(final int columnIndex) {
        // An out-of-range index returns null here instead of throwing, and so does the same check
        // in getColumnClass and getValueAt.
        if (isValidColumnIndex(columnIndex)) {
            if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                return HEADERS_ELASTIQUE[columnIndex];
            } else if (getVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                return HEADERS_ELASTOPLASTIQUE[columnIndex];
            } else if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
                return HEADERS_2_PALIERS[columnIndex];
            } else if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                return HEADERS_3_PALIERS[columnIndex];
            } else if (getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                return HEADERS_FLAMBEMENT_1_PALIER[columnIndex];
            } else {
                return HEADERS_ERRONE[columnIndex];
            }
        } else {
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // The type is fixed by index across all layouts: the number is an Integer, the name a
            // String, the colour a Color, and every column from index 3 on is a Double.
            if (columnIndex == 0) {
                return Integer.class;
            } else if (columnIndex == 1) {
                return String.class;
            } else if (columnIndex == 2) {
                return Color.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // For a variant synchronized with the database, only the cotation (column 3) and the
            // drilling diameter can be edited. The diameter's index depends on the layout: 5 for
            // buckling, 8 for three levels, and 6 for the remaining layouts.
            if (getVariant().isDatabaseSynchronized()) {
                if (getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                    if (columnIndex == 3 || columnIndex == 5) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    if (columnIndex == 3 || columnIndex == 8) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (columnIndex == 3 || columnIndex == 6) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                // For a variant that is not synchronized, every column except the generated row
                // number can be edited.
                return columnIndex > 0;
            }
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The row number is not stored anywhere. It is the index counted from one, so row
                // index 2 shows 3.
                return Integer.valueOf(rowIndex + 1);
            } else if (columnIndex == 1) {
                return getVariant().getTerrain().getSoilLayerAt(rowIndex).getName();
            } else if (columnIndex == 2) {
                return getVariant().getTerrain().getSoilLayerAt(rowIndex).getColor();
            } else if (columnIndex == 3) {
                // The cotation of row i is the bottom elevation of layer i. getStringForRow treats
                // the previous row's cotation, or the reference cotation for row 0, as the layer's
                // top.
                return Double.valueOf(getVariant().getTerrain().getCotationAt(rowIndex));
            } else if (columnIndex == 4) {
                // The manual-input types show a reaction coefficient in column 4. The
                // pressuremeter types show the oedometrical modulus there, under the pressuremeter
                // modulus header.
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS || getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS || getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getReactionCoefficient());
                } else {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getOedometricalModulus());
                }
            } else if (columnIndex == 5) {
                // Column 5 maps to three different properties: the plastification pressure for two
                // or three levels, the hole diameter for buckling, and the rheological coefficient
                // for the pressuremeter layouts.
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS || getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getPlastificationPressure());
                } else if (getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter());
                } else {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getRheologicalCoefficient());
                }
            } else if (columnIndex == 6) {
                // Only the three-level layout puts a second stiffness at index 6. Every other
                // layout that reaches this index shows the diameter.
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getReactionCoefficient2());
                } else {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter());
                }
            } else if (columnIndex == 7) {
                // Index 7 exists only in the three-level and elastoplastic layouts, so the else
                // branch here serves the elastoplastic creep pressure.
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getPlastificationPressure2());
                } else {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getCreepPressure());
                }
            } else if (columnIndex == 8) {
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter());
                } else {
                    return Double.valueOf(getVariant().getTerrain().getSoilLayerAt(rowIndex).getLimitPressure());
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        // The value must have the column's class: a String for column 1, a Color for column 2 and
        // a Double from column 3 on. Anything else fails the cast. Column 0 matches no branch, so
        // writing to it changes nothing but still fires the event.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
            } else if (columnIndex == 2) {
                getVariant().getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
            } else if (columnIndex == 3) {
                // A layer's bottom cotation is also used by the loads. The same value becomes the
                // base of point load rowIndex + 1, the end Z2 of distributed load rowIndex and the
                // start Z1 of distributed load rowIndex + 1. For example, setting row 0 to -3.0
                // updates cotation 0, point load 1, distributed load 0 and distributed load 1.
                getVariant().getTerrain().setCotationAt(rowIndex, ((Double) aValue).doubleValue());
                getVariant().getChargesPonctuellesGroupe().getLoad(rowIndex + 1).setCoteBase((Double) aValue);
                getVariant().getChargesRepartiesGroupe().getLoad(rowIndex).setZ2((Double) aValue);
                // If updating the following distributed load throws an IllegalArgumentException,
                // the exception is swallowed. The cotation and the other load updates stay in
                // place, and the change event below still fires.
                try {
                    getVariant().getChargesRepartiesGroupe().getLoad(rowIndex + 1).setZ1((Double) aValue);
                } catch (IllegalArgumentException ex) {
                }
            } else if (columnIndex == 4) {
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS || getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS || getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setReactionCoefficient(((Double) aValue).doubleValue());
                } else {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setOedometricalModulus(((Double) aValue).doubleValue());
                }
            } else if (columnIndex == 5) {
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS || getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setPlastificationPressure(((Double) aValue).doubleValue());
                } else if (getVariant().getTypeCalcul() == TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter(((Double) aValue).doubleValue());
                } else {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setRheologicalCoefficient(((Double) aValue).doubleValue());
                }
            } else if (columnIndex == 6) {
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setReactionCoefficient2(((Double) aValue).doubleValue());
                } else {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter(((Double) aValue).doubleValue());
                }
            } else if (columnIndex == 7) {
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setPlastificationPressure2(((Double) aValue).doubleValue());
                } else {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setCreepPressure(((Double) aValue).doubleValue());
                    // This keeps the creep pressure no higher than the limit pressure. If the
                    // limit is 1.2 and the creep pressure is set to 1.5, the limit is raised to
                    // 1.5 as well.
                    if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getCreepPressure() > getVariant().getTerrain().getSoilLayerAt(rowIndex).getLimitPressure()) {
                        getVariant().getTerrain().getSoilLayerAt(rowIndex).setLimitPressure(((Double) aValue).doubleValue());
                    }
                }
            } else if (columnIndex == 8) {
                if (getVariant().getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter(((Double) aValue).doubleValue());
                } else {
                    getVariant().getTerrain().getSoilLayerAt(rowIndex).setLimitPressure(((Double) aValue).doubleValue());
                    // The mirror rule for the limit column. If the creep pressure is 1.0 and the
                    // limit is set to 0.8, the creep pressure drops to 0.8.
                    if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getLimitPressure() < getVariant().getTerrain().getSoilLayerAt(rowIndex).getCreepPressure()) {
                        getVariant().getTerrain().getSoilLayerAt(rowIndex).setCreepPressure(((Double) aValue).doubleValue());
                    }
                }
            }
            // The event is fired for every valid cell, including cells whose write matched no
            // branch.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    /**
     * The caller's array is modified and returned. It needs at least four entries, and at least
     * getColumnCount() entries, because index 3 is always written and the loop reads one entry per
     * column. Whatever the caller put at indices 2 and 3 is overwritten.
     */
    public Object[] addRow(final Object[] values) {
        if (getRowCount() == 0) {
            // A new layer ends one unit below the current bottom. With a reference cotation of 0
            // and no layers, the first layer gets -1. With layer bottoms of -1 and -4, the next
            // layer gets -5.
            values[3] = Double.valueOf(getVariant().getTerrain().getReferenceCotation() - 1);
        } else {
            values[3] = Double.valueOf(getVariant().getTerrain().getCotationAt(getRowCount() - 1) - 1);
        }
        values[2] = Tools.getRandomizedColor();
        // From here on, getRowCount() - 1 is used as the new row. This relies on addCote having
        // added a layer to the terrain, because the row count is read from the terrain.
        getVariant().addCote(((Double) values[3]).doubleValue());
        // Each column goes through setValueAt, so the cotation also reaches the load groups and
        // the pressure ordering rules apply, just as for an edit made by the user.
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(values[i], getRowCount() - 1, i);
        }
        // The name from values[1] is replaced by the "couche" label and the new row count, so a
        // third layer gets that label followed by " 3".
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    @Override
    public Object[] removeRow(final int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // Listeners are notified while the row still exists, and the row's values are read
            // before removeSol removes the layer.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            Object[] values = getRow(rowIndex);
            getVariant().removeSol(rowIndex);
            return values;
        } else {
            return null;
        }
    }

    @Override
    public String getStringForRow(final int rowIndex) {
        // Builds a text of the form "name [top~bottom]" followed by the text of every cell from
        // column 4 on. The top is the reference cotation for row 0 and the previous row's cotation
        // for any other row.
        String s = getVariant().getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double topCotation;
        if (rowIndex == 0) {
            topCotation = getVariant().getTerrain().getReferenceCotation();
        } else {
            topCotation = getVariant().getTerrain().getCotationAt(rowIndex - 1);
        }
        try {
            NumberFormatter cotationFormatter;
            // The error layout has only one column, so it has no column 3 header to look up. In
            // every other layout, the column 3 label resolves to the decimal formatter in
            // getFormatterFor.
            if (getColumnCount() < 4) {
                // pas de colonne de cote : formateur décimal par défaut
                cotationFormatter = GUIFactory.DECIMAL_FORMATTER_00;
            } else {
                cotationFormatter = getFormatterFor(getColumnName(3));
            }
            s += cotationFormatter.valueToString(Double.valueOf(topCotation)) + "~" + cotationFormatter.valueToString(Double.valueOf(getVariant().getTerrain().getCotationAt(rowIndex)));
        } catch (final ParseException ex) {
            // If either cotation cannot be formatted, the text shows "#~#" in place of the
            // elevation range, and the rest of the string is still built.
            s += "#~#";
        }
        s += "]";
        for (int i = 4; i < getColumnCount(); i++) {
            s += " " + getStringForCell(rowIndex, i);
        }
        return s;
    }

    @Override
    public Sorter[] getAvailableSorters() {
        // One sorter is offered, built on column index 3, the cotation column.
        return new Sorter[] { new SoilSorter(3) };
    }
}
