package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer.BehaviorType;
import com.rentatix.metier.SoilLayer.LayerOrigin;
import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Base table model for the soil layers of a Taspie variant; the column set changes with the pile
 * type (isolated or meshed) and, for meshed piles, with shouldUseNewEngine().
 */
public abstract class AbstractTaspieSoilTableModel extends AbstractVariantedTableModel<Taspie.TaspieVariant> {
	/**
	 * Header, tooltip and column-class arrays are index-aligned; getFormatterFor, getColumnClass,
	 * getValueAt and setValueAt address columns by fixed index, so inserting or reordering an
	 * entry shifts every one of them.
	 */
	private static final String[] PIEU_ISOLE_HEADERS =
		new String[] {
			Resource.getLabel("numero_symbole"),
			Resource.getLabel("nom_symbole"),
			Resource.getLabel("couleur_symbole"),
			Resource.getLabel("cote_base_symbole"),
			Resource.getLabel("nb_subdivisions_symbole"),
	};

	private static final String[] PIEU_ISOLE_TOOLTIPS =
		new String[] {
			Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("tip_nom_symbole"),
			Resource.getLabel("tip_couleur_symbole"),
			Resource.getLabel("tip_cote_base_couche"),
			Resource.getLabel("tip_nb_subdivisions_symbole"),
	};

	private static final String[] PIEU_MAILLE_HEADERS =
		new String[] {
			Resource.getLabel("numero_symbole"),
			Resource.getLabel("nom_symbole"),
			Resource.getLabel("couleur_symbole"),
			Resource.getLabel("cote_base_symbole"),
			Resource.getLabel("nb_subdivisions_symbole"),
			Resource.getLabel("module_sol_symbole"),
			Resource.getLabel("poids_volumique_symbole"),
			Resource.getLabel("etat_couche_symbole"),
	};

	private static final String[] PIEU_MAILLE_TOOLTIPS =
		new String[] {
			Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("tip_nom_symbole"),
			Resource.getLabel("tip_couleur_symbole"),
			Resource.getLabel("tip_cote_base_couche"),
			Resource.getLabel("tip_nb_subdivisions_symbole"),
			Resource.getLabel("tip_module_sol_taspie_symbole"),
			Resource.getLabel("tip_poids_volumique_taspie_symbole"),
			Resource.getLabel("tip_etat_couche_symbole"),
	};

	/**
	 * In this layout column 5 is the behaviour type, which moves the Young modulus to 6 and the
	 * state to 11.
	 */
	private static final String[] PIEU_MAILLE_NEW_ENGINE_HEADERS =
		new String[] {
			Resource.getLabel("numero_symbole"),
			Resource.getLabel("nom_symbole"),
			Resource.getLabel("couleur_symbole"),
			Resource.getLabel("cote_base_symbole"),
			Resource.getLabel("nb_subdivisions_symbole"),
			Resource.getLabel("comportement2"),
			Resource.getLabel("module_sol_symbole"),
			Resource.getLabel("coeff_compressibilite_recompression_symbole"),
			Resource.getLabel("coeff_compressibilite_vierge_symbole"),
			Resource.getLabel("coeff_surconsolidation_symbole"),
			Resource.getLabel("poids_volumique_symbole"),
			Resource.getLabel("etat_couche_symbole"),
	};

	private static final String[] PIEU_MAILLE_NEW_ENGINE_TOOLTIPS =
		new String[] {
			Resource.getLabel("tip_numero_symbole"),
			Resource.getLabel("tip_nom_symbole"),
			Resource.getLabel("tip_couleur_symbole"),
			Resource.getLabel("tip_cote_base_couche"),
			Resource.getLabel("tip_nb_subdivisions_symbole"),
			Resource.getLabel("tip_comportement"),
			Resource.getLabel("tip_module_sol_taspie_symbole"),
			Resource.getLabel("tip_coeff_compressibilite_recompression_symbole"),
			Resource.getLabel("tip_coeff_compressibilite_vierge_symbole"),
			Resource.getLabel("tip_coeff_surconsolidation_symbole"),
			Resource.getLabel("tip_poids_volumique_taspie_symbole"),
			Resource.getLabel("tip_etat_couche_symbole"),
		};

	protected AbstractTaspieSoilTableModel(NewRowProvider newRowProvider, VariantProvider<Taspie.TaspieVariant> variantProvider) {
		super(newRowProvider, variantProvider);
	}

	/**
	 * @return un proxy formatter en fonction de l'entête de colonne a formater
	 */
	public NumberFormatter getFormatterFor(String columnName) {
		if (getVariant().isTypePieuIsole()) {
			// Formatters are matched by header label, not index, so two columns sharing a label
			// would get the same formatter.
			if (columnName.equals(PIEU_ISOLE_HEADERS[3])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
		} else {
			if (getVariant().shouldUseNewEngine()) {
				if (columnName.equals(PIEU_MAILLE_NEW_ENGINE_HEADERS[3])) {
					return GUIFactory.DECIMAL_FORMATTER_00;
				} else if (columnName.equals(PIEU_MAILLE_NEW_ENGINE_HEADERS[6])) {
					return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
				} else if (columnName.equals(PIEU_MAILLE_NEW_ENGINE_HEADERS[7])) {
					return GUIFactory.DECIMAL_FORMATTER_000;
				} else if (columnName.equals(PIEU_MAILLE_NEW_ENGINE_HEADERS[8])) {
					return GUIFactory.DECIMAL_FORMATTER_000;
				} else if (columnName.equals(PIEU_MAILLE_NEW_ENGINE_HEADERS[9])) {
					return GUIFactory.DECIMAL_FORMATTER_00;
				} else if (columnName.equals(PIEU_MAILLE_NEW_ENGINE_HEADERS[10])) {
					return GUIFactory.DECIMAL_FORMATTER_00;
				}
			} else {
				if (columnName.equals(PIEU_MAILLE_HEADERS[3])) {
					return GUIFactory.DECIMAL_FORMATTER_00;
				} else if (columnName.equals(PIEU_MAILLE_HEADERS[5])) {
					return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
				} else if (columnName.equals(PIEU_MAILLE_HEADERS[6])) {
					return GUIFactory.DECIMAL_FORMATTER_00;
				}
			}
		}
		// aucun proxy spécifique
		return null;
	}

	/**
	 * @return les descriptions associées aux colonnes
	 */
	public String[] getTooltips() {
		if (getVariant().isTypePieuIsole()) {
			return PIEU_ISOLE_TOOLTIPS;
		} else {
			if (getVariant().shouldUseNewEngine()) {
				return PIEU_MAILLE_NEW_ENGINE_TOOLTIPS;
			} else {
				return PIEU_MAILLE_TOOLTIPS;
			}
		}
	}

	// ************************************************************************************************************
	// Implementation AbstractTableModel
	// ************************************************************************************************************

	/**
	 * @return le nombres de couches
	 */
	public int getRowCount() {
		// Rows map one-to-one to the terrain's soil layers; row i shows layer i.
		return getVariant().getTerrain().getSoilLayerCount();
	}

	/**
	 * @return le nombre de colonnes variable selon le type de pieu et le module de calcul
	 */
	public int getColumnCount() {
		if (getVariant().isTypePieuIsole()) {
			return PIEU_ISOLE_HEADERS.length;
		} else {
			if (getVariant().shouldUseNewEngine()) {
				return PIEU_MAILLE_NEW_ENGINE_HEADERS.length;
			} else {
				return PIEU_MAILLE_HEADERS.length;
			}
		}
	}

	/**
	 * @return le nom de la colonne varie selon le type de pieu et le module de calcul
	 */
	public String getColumnName(int columnIndex) {
		// Returns null, not an exception, for an out-of-range index.
		if (isValidColumnIndex(columnIndex)) {
			if (getVariant().isTypePieuIsole()) {
				return PIEU_ISOLE_HEADERS[columnIndex];
			} else {
				if (getVariant().shouldUseNewEngine()) {
					return PIEU_MAILLE_NEW_ENGINE_HEADERS[columnIndex];
				} else {
					return PIEU_MAILLE_HEADERS[columnIndex];
				}
			}
		}
		// index de colonne invalide
		return null;
	}

	/**
	 * @return la classe des données de la colonne selon le module de calcul
	 */
	public Class<?> getColumnClass(int columnIndex) {
		// Columns 0 to 4 have the same type in every layout; only 5 and above depend on the
		// engine.
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return Integer.class;
			} else if (columnIndex == 4) {
				return Integer.class;
			} else if (columnIndex == 1) {
				return String.class;
			} else if (columnIndex == 2) {
				return Color.class;
			} else {
				if (columnIndex == 3) {
					return Double.class;
				} else {
					if (getVariant().shouldUseNewEngine()) {
						if (columnIndex == 5) {
							return BehaviorType.class;
						} else if (columnIndex == 11) {
							return LayerOrigin.class;
						} else {
							return Double.class;
						}
					} else {
						if (columnIndex == 7) {
							return LayerOrigin.class;
						} else {
							return Double.class;
						}
					}
				}
			}
		}
		// index de colonne invalide
		return null;
	}

	/**
	 * @return true si la cellule désignée est éditable suivant le module de calcul
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// For a database-synchronized variant only the base cotation and subdivision count
			// stay editable.
			if (getVariant().isDatabaseSynchronized()) {
				return (columnIndex == 3 || columnIndex == 4);
			} else if (getVariant().shouldUseNewEngine()) {
				// With the new engine, elastic layers edit the Young modulus (6) but not the
				// coefficients 7 to 9; non-elastic layers do the reverse. Column 0, the row
				// number, is never editable.
				if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return (columnIndex > 0) && (columnIndex != 7) && (columnIndex != 8) && (columnIndex != 9);
				} else {
					return (columnIndex > 0) && (columnIndex != 6);
				}
			} else {
				return (columnIndex > 0);
			}
		}
		// cellule invalide
		return false;
	}

	/**
	 * @return l'objet situé a la position indiqué réponds à la convention suivante :<br><ul>
	 * <li><b>---------------------</b></li>
	 * <li><b>colonne 0</b> numéro de la couche</li>
	 * <li><b>colonne 1</b> nom de la couche</li>
	 * <li><b>colonne 2</b> couleur de référence de la couche</li>
	 * <li><b>colonne 3</b> cotation de base de la couche</li>
	 * <li><b>colonne 4</b> les subdivisions de la couche</li>
	 * <li><b>*************</b></li>
	 * <li><b>colonne 5</b> le module de Young du sol d'accueil sous pointe</li>
	 * <li><b>colonne 6</b> le poids volumique déjaugé du sol d'accueil</li>
	 * <li><b>colonne 7</b> l'état de la couche</li>
	 * <li><b>*************</b></li>
	 * <li><b>colonne 5</b> le type de comportement</li>
	 * <li><b>colonne 6</b> le module de Young du sol d'accueil sous pointe si le sol est ELASTIQUE</li>
	 * <li><b>colonne 7</b> le coefficient de compressibilité en recompression si le sol n'est pas ELASTIQUE</li>
	 * <li><b>colonne 8</b> le coefficient de compressibilité vierge si le sol n'est pas ELASTIQUE</li>
	 * <li><b>colonne 9</b> le coefficient de surconsolidation si le sol n'est pas ELASTIQUE</li>
	 * <li><b>colonne 10</b> le poids volumique déjaugé du sol d'accueil</li>
	 * <li><b>colonne 11</b> l'état de la couche</li>
	 * </ul>
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// Layer numbers are 1-based: row 0 shows 1.
				return rowIndex + 1;
			} else if (columnIndex == 1) {
				return getVariant().getTerrain().getSoilLayerAt(rowIndex).getName();
			} else if (columnIndex == 2) {
				return getVariant().getTerrain().getSoilLayerAt(rowIndex).getColor();
			} else if (columnIndex == 3) {
				// The base cotation is read from the terrain by index, not from the layer.
				return getVariant().getTerrain().getCotationAt(rowIndex);
			} else if (columnIndex == 4) {
				return getVariant().getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
			} else if (columnIndex == 5) {
				if (getVariant().shouldUseNewEngine()) {
					return getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType();
				} else {
					return getVariant().getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
				}
			} else if (columnIndex == 6) {
				if (getVariant().shouldUseNewEngine()) {
					if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
						return getVariant().getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
					} else {
						// Fields that do not apply to the layer's behaviour display 0.0 instead of
						// the stored value, which is left untouched.
						return 0.0;
					}
				} else {
					return getVariant().getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
				}
			} else if (columnIndex == 7) {
				if (getVariant().shouldUseNewEngine()) {
					if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
						return 0.0;
					} else {
						return getVariant().getTerrain().getSoilLayerAt(rowIndex).getCompressibilityCoefficientInRecompression();
					}
				} else {
					return getVariant().getTerrain().getSoilLayerAt(rowIndex).getLayerOrigin();
				}
			} else if (columnIndex == 8) {
				// Columns 8 to 11 exist only in the new-engine layout, so no engine test is made
				// here.
				if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return 0.0;
				} else {
					return getVariant().getTerrain().getSoilLayerAt(rowIndex).getVirginCompressibilityCoefficient();
				}
			} else if (columnIndex == 9) {
				if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
					return 0.0;
				} else {
					return getVariant().getTerrain().getSoilLayerAt(rowIndex).getOverconsolidationCoefficient();
				}
			} else if (columnIndex == 10) {
				return getVariant().getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
			} else if (columnIndex == 11) {
				return getVariant().getTerrain().getSoilLayerAt(rowIndex).getLayerOrigin();
			}
		}
		// valeur invalide
		return null;
	}

	/**
	 * affecte la valeur a la position et le message suivant prototype :<br><ul>
	 * <li><b>setValueAt(String, rowIndex, 1)</b>       // changement de nom de la couche</li>
	 * <li><b>setValueAt(Color, rowIndex, 2)</b>        // changement de la couleur de réference de la couche</li>
	 * <li><b>setValueAt(Double, rowIndex, 3)</b>       // changement de la cotation de base de la couche</li>
	 * <li><b>setValueAt(Integer, rowIndex, 4)</b>      // changement de subdivisions de la couche</li>
	 * <li><b>setValueAt(Double, rowIndex, 5)</b>       // changement du module de Young du sol d'accueil sous pointe</li>
	 * <li><b>setValueAt(Double, rowIndex, 6)</b>       // changement du poids volumique déjaugé du sol d'accueil</li>
	 * <li><b>setValueAt(LayerOrigin, rowIndex, 7)</b>  // changement de l'etat de la couche</li>
	 * </ul><br>
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Column 0 is ignored; aValue is cast to the column's type and a mismatched object throws
		// ClassCastException.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 1) {
				getVariant().getTerrain().getSoilLayerAt(rowIndex).setName((String) aValue);
			} else if (columnIndex == 2) {
				getVariant().getTerrain().getSoilLayerAt(rowIndex).setColor((Color) aValue);
			} else if (columnIndex == 3) {
				getVariant().getTerrain().setCotationAt(rowIndex, (Double) aValue);
			} else if (columnIndex == 4) {
				getVariant().getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer) aValue);
			} else if (columnIndex == 5) {
				if (getVariant().shouldUseNewEngine()) {
					getVariant().getTerrain().getSoilLayerAt(rowIndex).setBehaviorType((BehaviorType) aValue);
				} else {
					getVariant().getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double) aValue);
				}
			} else if (columnIndex == 6) {
				if (getVariant().shouldUseNewEngine()) {
					// Writes to a field that does not apply to the behaviour are dropped silently,
					// though the change event still fires.
					if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() == BehaviorType.ELASTICAL) {
						getVariant().getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double) aValue);
					}
				} else {
					getVariant().getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double) aValue);
				}
			} else if (columnIndex == 7) {
				if (getVariant().shouldUseNewEngine()) {
					if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL) {
						getVariant().getTerrain().getSoilLayerAt(rowIndex).setCompressibilityCoefficientInRecompression((Double) aValue);
					}
				} else {
					getVariant().getTerrain().getSoilLayerAt(rowIndex).setLayerOrigin((LayerOrigin) aValue);
				}
			} else if (columnIndex == 8) {
				if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL) {
					getVariant().getTerrain().getSoilLayerAt(rowIndex).setVirginCompressibilityCoefficient((Double) aValue);
				}
			} else if (columnIndex == 9) {
				if (getVariant().getTerrain().getSoilLayerAt(rowIndex).getBehaviorType() != BehaviorType.ELASTICAL) {
					getVariant().getTerrain().getSoilLayerAt(rowIndex).setOverconsolidationCoefficient((Double) aValue);
				}
			} else if (columnIndex == 10) {
				getVariant().getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double) aValue);
			} else if (columnIndex == 11) {
				getVariant().getTerrain().getSoilLayerAt(rowIndex).setLayerOrigin((LayerOrigin) aValue);
			}
			// notification du changement
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	// ************************************************************************************************************
	// Implementation DirectTableModel
	// ************************************************************************************************************

	public Object[] addRow(Object[] defaultLine) {
		// The new layer's base is 1 below the previous layer's base, or 1 below the reference
		// cotation for the first layer; e.g. a reference of 10.0 gives 9.0, then 8.0.
		if (getRowCount() == 0) {
			defaultLine[3] = getVariant().getTerrain().getReferenceCotation() - 1;
		} else {
			defaultLine[3] = (Double) getValueAt(getRowCount() - 1, 3) - 1;
		}
		defaultLine[2] = Tools.getRandomizedColor();
		// The layer must exist before the setValueAt loop, which writes into the last row; addCote
		// is expected to add that row.
		getVariant().addCote((Double) defaultLine[3]);
		// Setting the behaviour type (column 5) before columns 6 to 9 decides which of those
		// values are kept for the new layer.
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(defaultLine[i], getRowCount() - 1, i);
		}
		// The default name overwrites whatever name defaultLine carried, e.g. "<couche label> 3"
		// for the third layer.
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		return defaultLine;
	}

	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The removal event is fired before the row is read and deleted.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			Object[] defaultLine = getRow(rowIndex);
			getVariant().removeSol(rowIndex);
			return defaultLine;
		}
		return null;
	}

	public String getStringForRow(int rowIndex) {
		// Builds "name [top~base] subdivisions other-columns"; the top is the previous layer's
		// base, or the reference cotation for row 0.
		String chaine = getVariant().getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double reference;
		if (rowIndex == 0) {
			reference = getVariant().getTerrain().getReferenceCotation();
		} else {
			reference = getVariant().getTerrain().getCotationAt(rowIndex-1);
		}
		try {
			// Relies on getFormatterFor returning a non-null formatter for column 3, which holds
			// in every layout.
			NumberFormatter cotationFormatter = getFormatterFor(getColumnName(3));
			chaine += cotationFormatter.valueToString(reference) + "~" + cotationFormatter.valueToString(getValueAt(rowIndex, 3));
		} catch (ParseException e) {
			// A formatting failure prints "#~#" instead of the two cotations.
			chaine += "#~#";
		}
		chaine += "] " + getStringForCell(rowIndex, 4);
		for (int i = 5; i < getColumnCount(); i++) {
			chaine += " " + getStringForCell(rowIndex, i);
		}
		return chaine;
	}

	public Sorter[] getAvailableSorters() {
		// Rows are sorted on column 3, the base cotation.
		return new Sorter[] {new SoilSorter(3)};
	}

}
