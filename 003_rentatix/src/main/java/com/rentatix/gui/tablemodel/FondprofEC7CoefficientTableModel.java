/*
 * Presents, read-only, the EC7 weighting coefficients of the current pile as two rows (skin
 * friction qs, then tip qp) against four EC7 combinations, with a label column first. Nothing is
 * cached: every getValueAt call reads Fondprof.MODULE's current variant and its pile afresh, so
 * the table shows whichever variant is current when it is painted.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class FondprofEC7CoefficientTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {
	
	private static final String FROTTEMENT_QS = Resource.getLabel("coefficient_frottement_qs");
	private static final String POINTE_QP = Resource.getLabel("coefficient_pointe_qp");

	/**
	 * Column 0 holds the row labels, so its header is empty; columns 1 to 4 carry one combination
	 * each.
	 */
	private static final String[] HEADERS = new String[] { "", Fondprof.EC7Combination.ELS_QP.toString(), Fondprof.EC7Combination.ELS_CARAC.toString(), Fondprof.EC7Combination.ELU_FOND.toString(), Fondprof.EC7Combination.ELU_ACC.toString()};
	private static final String[] TOOLTIPS = new String[] { "", Resource.getLabel("tip_ec7_els_qp"), Resource.getLabel("tip_ec7_els_carac"), Resource.getLabel("tip_ec7_elu_fond"), Resource.getLabel("tip_ec7_elu_acc") };
	
	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// Every column, the label column included, gets the same three-decimal formatter.
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return 2;
	}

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

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return String.class;
			else
				return Double.class;
		} else {
			return null;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex > 0) {
				// Column c uses the combination at position c-1 of EC7Combination.values(), e.g.
				// column 1 uses values()[0], so the coefficient shown follows the enum's
				// declaration order.
				Fondprof.EC7Combination combination = Fondprof.EC7Combination.values()[columnIndex - 1];

				Pile pile = Fondprof.MODULE.getCurrentVariant().getPile();

				// Without a pile category there is no coefficient to look up, so -1.0 is returned
				// for every numeric cell instead of dereferencing null.
				if( pile.getPileCategory() == null ){
					return Double.valueOf(-1);
				}
				
				// Both rows pass the same four inputs (compression flag, pressio, anchor in chalk,
				// combination); only the quantity queried differs, qs for row 0 and qp for row 1.
				if (rowIndex == 0) {	
					return Double.valueOf(pile.getPileCategory().getPonderationOnQs(
						pile.isEnCompression(),
						Fondprof.MODULE.getCurrentVariant().isPressio(),
						Fondprof.MODULE.getCurrentVariant().isAnchorInChalk(),						
						combination));
				} else {
					return Double.valueOf(pile.getPileCategory().getPonderationOnQp(
						pile.isEnCompression(),
						Fondprof.MODULE.getCurrentVariant().isPressio(),
						Fondprof.MODULE.getCurrentVariant().isAnchorInChalk(),
						combination));
				}
			} else {
				if (rowIndex == 0) {
					return FROTTEMENT_QS;
				} else {
					return POINTE_QP;
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
