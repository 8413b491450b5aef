/*
 * Presents the soil layers of the shared Tasneg module's terrain as an editable table whose
 * columns depend on the module's current calculation model type: ten for the oedometrical model
 * and nine otherwise, with the first seven in common. The model holds no row data of its own; each
 * getter and setter reads MODULE.getTerrain() on every call. As a result, the row count, column
 * count, headers and tooltips change as soon as the module's layers or model type change. Edits go
 * through setValueAt, which writes to the layer or to the terrain's cotations and then fires a
 * change event, while addRow and removeRow add or remove a terrain layer.
 */
package com.rentatix.gui.tablemodel;

import static com.rentatix.metier.module.Tasneg.MODULE;

import com.rentatix.metier.module.Tasneg.CalculationModelType;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Classe représentant le tableau des terrains du module de calcul Tasneg.
 *
 */
public class TasnegSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /**
     * Positions 7 and 8 hold different quantities in the two header sets, and position 9 exists
     * only in OEDOMETRICAL_HEADERS; the column indices in getValueAt and setValueAt follow these
     * positions.
     */
    private static final String[] LINEAR_ELASTICAL_HEADERS = { Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"), Resource.getLabel("ktandelta_symbole"),
            Resource.getLabel("gamma_symbole"), Resource.getLabel("diametre_forage_symbole"),
            Resource.getLabel("module_sol_symbole"), Resource.getLabel("coeff_poisson_symbole") };

    private static final String[] OEDOMETRICAL_HEADERS = { Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"), Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"), Resource.getLabel("ktandelta_symbole"),
            Resource.getLabel("gamma_symbole"), Resource.getLabel("diametre_forage_symbole"),
            Resource.getLabel("coeff_compressibilite_recompression_symbole"),
            Resource.getLabel("coeff_surconsolidation_symbole"), Resource.getLabel("coeff_compressibilite_vierge_symbole") };

    private static final String[] LINEAR_ELASTICAL_TOOLTIPS = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_tasneg"), Resource.getLabel("tip_ktandelta_symbole"),
            Resource.getLabel("tip_poids_volumique_symbole"), Resource.getLabel("tip_diametre_forage_symbole"),
            Resource.getLabel("tip_module_sol_symbole_tasneg"), Resource.getLabel("tip_coeff_poisson_sol_symbole") };

    private static final String[] OEDOMETRICAL_TOOLTIPS = { Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"), Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_tasneg"), Resource.getLabel("tip_ktandelta_symbole"),
            Resource.getLabel("tip_poids_volumique_symbole"), Resource.getLabel("tip_diametre_forage_symbole"),
            Resource.getLabel("tip_coeff_compressibilite_recompression_symbole"),
            Resource.getLabel("tip_coeff_surconsolidation_symbole"), Resource.getLabel("tip_coeff_compressibilite_vierge_symbole") };
	
	/**
	 * Constructeur par défaut.
	 */
	public TasnegSoilTableModel() {
		// The default row is built when it is requested, so its length follows the model type at
		// that moment: ten entries for oedometrical, nine otherwise, matching getColumnCount. The
		// leading 0 stands in for the row number, which column 0 computes from the row index.
		super(new NewRowProvider() {			
			@Override
			public Object[] getNewRow() {
				if (MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
				return new Object[] {0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 
					0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
				} else {
					return new Object[] {0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 
							0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
				}
			}
		});
	}
	
	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// Names are compared with the localized header labels in order. The shared columns 3 to 6
		// are found through OEDOMETRICAL_HEADERS because both arrays use the same labels there.
		// The oedometrical checks run first, so a linear elastical label equal to one of them gets
		// that formatter, and an unknown name gives null.
		if (columnName.equals(OEDOMETRICAL_HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(OEDOMETRICAL_HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(OEDOMETRICAL_HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(OEDOMETRICAL_HEADERS[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(OEDOMETRICAL_HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(OEDOMETRICAL_HEADERS[8])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(OEDOMETRICAL_HEADERS[9])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}else if (columnName.equals(LINEAR_ELASTICAL_HEADERS[7])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(LINEAR_ELASTICAL_HEADERS[8])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} 
		return null;		
	}

    @Override
	public String[] getTooltips() {
		if (MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
            return OEDOMETRICAL_TOOLTIPS;
        } else {
            return LINEAR_ELASTICAL_TOOLTIPS;
        }
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowCount() {
		// Rows map one-to-one to the terrain's soil layers, in the terrain's order.
		return MODULE.getTerrain().getSoilLayerCount();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		if (MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
            return OEDOMETRICAL_HEADERS.length;
        } else {
            return LINEAR_ELASTICAL_HEADERS.length;
        }
    }
	
	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
                return OEDOMETRICAL_HEADERS[columnIndex];
            } else {
                return LINEAR_ELASTICAL_HEADERS[columnIndex];
            }
		} else {
			return null;
		}			
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// These types match the casts in setValueAt, so an editor must supply a String, a
			// Color or a Double for the respective columns, or the cast throws.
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
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// While the module is synchronized with the database, only the base cotation (column
			// 3) and the hole diameter (column 6) stay editable; otherwise everything except the
			// computed row number in column 0 can be edited.
			if (MODULE.isDatabaseSynchronized()) {
				if (columnIndex == 3 || columnIndex == 6) {
					return true;
				} else {
					return false;
				}
			} else {
				return columnIndex > 0;
			}
		} else {
			return false;
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// Row numbers are one-based, so row 0 shows 1.
				return rowIndex + 1;
			} else if (columnIndex == 1) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getName();
			} else if (columnIndex == 2) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getColor();
			} else if (columnIndex == 3) {
				// The base cotation is stored by the terrain per index rather than on the layer,
				// and setValueAt writes it back through setCotationAt.
				return MODULE.getTerrain().getCotationAt(rowIndex);
			} else if (columnIndex == 4) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getKTanDelta();
			} else if (columnIndex == 5) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
			} else if (columnIndex == 6) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter();
			} else if (columnIndex == 7 && MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getCompressibilityCoefficientInRecompression();
			} else if (columnIndex == 7 && MODULE.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
			} else if (columnIndex == 8 && MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getOverconsolidationCoefficient();
			} else if (columnIndex == 8 && MODULE.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
			} else if (columnIndex == 9) {
				return MODULE.getTerrain().getSoilLayerAt(rowIndex).getVirginCompressibilityCoefficient();
			}  else {
				return null;
			}
		} else {
			return null;
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Column 0 has no branch, so writing it changes nothing but still fires the change event.
		// A value of the wrong type for its column raises ClassCastException before any event is
		// fired.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 1) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setName(((String)aValue)); 
			} else if (columnIndex == 2) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setColor(((Color)aValue)); 
			} else if (columnIndex == 3) {
				MODULE.getTerrain().setCotationAt(rowIndex, ((Double)aValue)); 
			} else if (columnIndex == 4) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setKTanDelta(((Double)aValue)); 
			} else if (columnIndex == 5) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight(((Double)aValue)); 
			} else if (columnIndex == 6) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter(((Double)aValue)); 
			} else if (columnIndex == 7 && MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setCompressibilityCoefficientInRecompression(((Double)aValue));
			} else if (columnIndex == 7 && MODULE.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus(((Double)aValue));
			} else if (columnIndex == 8 && MODULE.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setOverconsolidationCoefficient(((Double)aValue)); 
			} else if (columnIndex == 8 && MODULE.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient(((Double)aValue)); 
			} else if (columnIndex == 9) {
				MODULE.getTerrain().getSoilLayerAt(rowIndex).setVirginCompressibilityCoefficient(((Double)aValue)); 
			}
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}

	/**
	 * Appends a layer one unit below the current lowest base cotation. With a reference cotation
	 * of 10.0 and no layers, the new base is 9.0; with a last base of 9.0, the next one is 8.0.
	 * The passed array is modified in place and returned, and its colour is replaced with a fresh
	 * random one.
	 */
	public Object[] addRow(Object[] values) {
		if (getRowCount() == 0) {
			values[3] = MODULE.getTerrain().getReferenceCotation() - 1.0;
		} else {
			values[3] = (Double)getValueAt(getRowCount() - 1, 3) - 1.0;
		}
		values[2] = Tools.getRandomizedColor();
		// The layer is added to the terrain first, so that getRowCount grows by one and
		// getRowCount() - 1 addresses it in the writes below.
		MODULE.getTerrain().addSoilLayerAtCotation((Double)values[3]);
		// Every column value, including the cotation just used, is written into the last row, so
		// values needs at least getColumnCount entries, as the NewRowProvider rows have.
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(values[i], getRowCount() - 1, i);
		}
		// The name from values is overwritten with the label followed by the new row count; the
		// third layer, for example, gets the label plus " 3".
		setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
		fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
		return values;
	}
	
	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The event is fired and the row values are read before the layer is removed, so the
			// returned array describes the removed layer; an invalid index changes nothing and
			// returns null.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			Object[] values = getRow(rowIndex);
			MODULE.getTerrain().removeSoilLayerAt(rowIndex);
			return values;
		} else {
			return null;
		}		
	}
	
    @Override
	public String getStringForRow(int rowIndex) {
		// Builds a one-line summary of the form name [top~base] followed by the values of columns
		// 4 onward. The top of a layer is the reference cotation for the first row and the
		// previous layer's base cotation otherwise.
		String s = MODULE.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
		double topCotation;
		if (rowIndex == 0) {
			topCotation = MODULE.getTerrain().getReferenceCotation();
		} else {
			topCotation = MODULE.getTerrain().getCotationAt(rowIndex - 1);
		}
		// Both cotations use the column 3 formatter; if formatting fails, the range becomes #~#
		// and the rest of the string is still built.
		try {
			NumberFormatter cotationFormatter = getFormatterFor(getColumnName(3));
			s += cotationFormatter.valueToString(topCotation) + "~" 
					+ cotationFormatter.valueToString(MODULE.getTerrain().getCotationAt(rowIndex));
		} catch (ParseException e) {
			s += "#~#";
		}
		s += "]";
		
		// The loop end follows getColumnCount, so oedometrical rows list one more value than
		// linear elastical rows.
		for (int i = 4; i < getColumnCount(); i++) {
			s += " " + getStringForCell(rowIndex, i);
		}
		return s;
	}
    
    @Override
    public Sorter[] getAvailableSorters() {
    	// A single sorter is offered, keyed on the base cotation column.
    	return new Sorter[] { new SoilSorter(3) };
    }

}
