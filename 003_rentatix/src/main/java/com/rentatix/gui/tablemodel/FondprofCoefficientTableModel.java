package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.PassiveDirectTableModel;

import javax.swing.text.NumberFormatter;

/**
 * Modèle de données des coefficients de frottement et de pointe pour chaque combinaison du jeu de coefficients courant
 */
public class FondprofCoefficientTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {
	/**
	 * Row 0 holds skin friction coefficients, row 1 tip coefficients; column 0 holds these labels
	 * and columns 1..n one combination each.
	 */
	private static final String FROTTEMENT_QS = Resource.getLabel("coefficient_frottement_qs");
	private static final String POINTE_QP = Resource.getLabel("coefficient_pointe_qp");

	/**
	 * Sized 6 only until refresh() runs in the constructor; afterwards sized to combinations + 1.
	 */
	private String[] HEADERS = new String[6];
	private String[] TOOLTIPS = new String[6];
	
	public FondprofCoefficientTableModel() {
		// Writes to column 0 change no data and only fire change events.
		setValueAt(FROTTEMENT_QS, 0, 0);
		setValueAt(POINTE_QP, 1, 0);
		refresh();
	}

	/**
	 * @return un proxy formatter en fonction de l'entête de colonne a formater
	 */
	public NumberFormatter getFormatterFor(String columnName) {
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/**
	 *  actualise le tableau en fonction du nombre de combinaisons du jeu de coeff courant
	 */
	public synchronized void refresh() {
		// One extra column holds the row labels; e.g. 3 combinations give 4 columns, with
		// combination i in column i+1.
		int nbCombi = Fondprof.MODULE.getCurrentVariant().getCoefficientSet().getCombinationsCount() + 1;
		HEADERS = new String[nbCombi];
		TOOLTIPS = new String[nbCombi];
		// Index 0 of HEADERS and TOOLTIPS stays null, so the label column has no header or
		// tooltip.
		for (int i = 0; i < nbCombi-1; i++) {
			HEADERS[i + 1] = Fondprof.MODULE.getCurrentVariant().getCoefficientSet().getNom(i);
			TOOLTIPS[i + 1] = Fondprof.MODULE.getCurrentVariant().getCoefficientSet().getNom(i);
		}
	}

	/**
	 * @return les phrases d'aide associées à chaque colonne.
	 */
	public String[] getTooltips() {
		return TOOLTIPS;
	}


	// ************************************************************************************************************
	// Implementation AbstractTableModel
	// ************************************************************************************************************

	public int getRowCount() {
		// Always two rows: friction and tip.
		return 2;
	}

	/**
	 * @return le nombre de combinaisons indiquées par le jeu de coeff courant, plus la colonne des intitulés
	 */
	public int getColumnCount() {
		// nombre de combinaisons + colonne des intitulés
		return Fondprof.MODULE.getCurrentVariant().getCoefficientSet().getCombinationsCount() + 1;
	}

	/**
	 * @return le nom de la combinaison associée à la colonne
	 */
	public String getColumnName(int columnIndex) {
		// If the combination count changed without refresh(), HEADERS may be shorter than the
		// column count; the resulting exception yields an empty name.
		try {
			if (isValidColumnIndex(columnIndex)) {
				return HEADERS[columnIndex];
			}
		} catch (Exception e) {
			return "";
		}
		// index de colonne invalide
		return null;
	}

	/**
	 * renomme une colonne
	 * @param colNumber le numéro de la colonne
	 * @param newName le nouveau nom
	 */
	public void setColumnName(int colNumber, String newName) {
		// Column 0 is never editable, so it cannot be renamed; colNumber maps to combination
		// colNumber - 1.
		if (isCellEditable(1, colNumber)) {
			Fondprof.MODULE.getCurrentVariant().getCoefficientSet().setNom(colNumber - 1, newName);
			// Headers are cached and must be rebuilt after a rename.
			refresh();
		}
	}

	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return String.class;
			} else {
				return Double.class;
			}
		}
		// index de colonne invalide
		return null;
	}

	/**
	 * @return l'objet situé a la position indiqué répond à la convention suivante :<br><ul>
	 * <li><b>---------------------</b></li>
	 * <li><b>colonne 0</b> intitulés des lignes</li>
	 * <li><b>ligne 0, colonne 1..n</b> coefficients de frottement</li>
	 * <li><b>ligne 1, colonne 1..n</b> coefficients de pointe</li>
	 * </ul>
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex > 0) {
				if (rowIndex == 0) {
					return Fondprof.MODULE.getCurrentVariant().getCoefficientSet().getFrottement(columnIndex-1);
				} else {
					return Fondprof.MODULE.getCurrentVariant().getCoefficientSet().getPointe(columnIndex-1);
				}
			} else {
				if (rowIndex == 0) {
					return FROTTEMENT_QS;
				} else {
					return POINTE_QP;
				}
			}
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Row index is not checked; editability depends only on the column and whether the
		// coefficient set is editable.
		return (columnIndex > 0) && Fondprof.MODULE.getCurrentVariant().getCoefficientSet().isEditable();
	}

	/**
	 * affecte la valeur a la position et le message suivant prototype :<br><ul>
	 * <li><b>setValueAt(Double, 0, columnIndex)</b>    // changement du coefficient de frottement de la combinaison</li>
	 * <li><b>setValueAt(Double, 1, columnIndex)</b>    // changement du coefficient de pointe de la combinaison</li>
	 * </ul><br>
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column-0 labels cannot be changed through this method, but the change event is still
			// fired.
			if (columnIndex > 0) {
				if (rowIndex == 0) {
					Fondprof.MODULE.getCurrentVariant().getCoefficientSet().setFrottement(columnIndex - 1, (Double) aValue);
				} else if (rowIndex == 1) {
					Fondprof.MODULE.getCurrentVariant().getCoefficientSet().setPointe(columnIndex - 1, (Double) aValue);
				}
			}
			// notification du changement
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	/**
	 * @return la chaine vide
	 */
	public String getStringForRow(int rowIndex) {
		return "";
	}

	// ************************************************************************************************************
	// Implementation DirectTableModel
	// ************************************************************************************************************

	/**
	 * @return un tableau vide
	 */
	public Sorter[] getAvailableSorters() {
		return new Sorter[] {};
	}
}
