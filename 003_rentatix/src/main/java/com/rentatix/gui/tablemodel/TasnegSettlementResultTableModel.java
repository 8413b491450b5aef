/*
 * Turns the settlement results read by an E02Decoder into a read-only three-column table: depth,
 * settlement without inclusions, and settlement with inclusions. The constructor copies the values
 * once into two parallel point lists, so the table does not follow later changes to the decoder.
 * getValueAt then reads the x (z) and y (t) values from those lists by row index.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.E02Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

/**
 * Classe représentant les résultats de tassement totaux.
 *
 */
public class TasnegSettlementResultTableModel extends ReadOnlyDirectTableModel {

    /**
     * Parallel lists indexed by row: entry i of each list comes from settlement i of type 1 and of
     * type 2, stored as (z, t).
     */
    private final ArrayList<Point2D> pointsWithoutInclusions = new ArrayList<>();
    private final ArrayList<Point2D> pointsWithInclusions = new ArrayList<>();
	
	private static final String[] HEADERS = { Resource.getLabel("cote_tasneg_tassement"), 
		Resource.getLabel("sans_tass_tasneg_tassement"), Resource.getLabel("avec_tass_tasneg_tassement") };
	
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_cote_tasneg_tassement"), 
		Resource.getLabel("tip_sans_tass_tasneg_tassement"), Resource.getLabel("tip_avec_tass_tasneg_tassement") };
	
	/**
	 * Constructeur.
	 */
	public TasnegSettlementResultTableModel(E02Decoder decoder) {
		// The type 1 count bounds both lists, so the decoder must hold at least as many type 2
		// settlements; each index reads both types.
		for (int i = 0; i < decoder.getType1SettlementsCount(); i++) {
			E02Decoder.SettlementResult settlement = decoder.getType1Settlement(i);
			pointsWithoutInclusions.add(new Point2D.Double(settlement.getZ(), settlement.getT()));
			settlement = decoder.getType2Settlement(i);
			pointsWithInclusions.add(new Point2D.Double(settlement.getZ(), settlement.getT()));
		}
	}
	
	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// Matching uses the localized header text, not an index, so the argument must be a name as
		// returned by getColumnName; any other name yields null.
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
		}
		return null;		
	}

    @Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowCount() {
		// Both lists are filled in the same loop and have the same length, so either one gives the
		// row count.
		return pointsWithoutInclusions.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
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
			return Double.class;
		} else {
			return null;
		}			
	}
				
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return pointsWithoutInclusions.get(rowIndex).getX();
			} else if (columnIndex == 1) {
				return pointsWithoutInclusions.get(rowIndex).getY();
			} else if (columnIndex == 2) {
				// The depth column shows only the z of the type 1 point; the type 2 point
				// contributes only its t.
				return pointsWithInclusions.get(rowIndex).getY();
			} else {
				return null;
			}
		} else {
			return null;
		}		
	}

    @Override
	public String getStringForRow(int rowIndex) {
		// Every row gives an empty string.
		return "";
	}
}
