/*
 * Shows ten scalar results as one read-only row of ten columns, each formatted in scientific
 * notation. All values live in a single double array whose element i fills column i, so the array
 * order must match HEADERS and TOOLTIPS. The array is stored as given, not copied, and setData
 * swaps in a new one only when it passes its checks.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class FondprofResult1TableModel extends ReadOnlyDirectTableModel {
	/**
	 * The result array follows this order, ige at index 0 through im at index 9.
	 */
	private static final String[] HEADERS = new String[] { Resource.getLabel("ige_symbole"), Resource.getLabel("nga_symbole"), Resource.getLabel("nc_symbole"), Resource.getLabel("ic_symbole"), Resource.getLabel("npas_symbole"),
			Resource.getLabel("pas_symbole"), Resource.getLabel("qopt_symbole"), Resource.getLabel("lopt_symbole"), Resource.getLabel("zopt_symbole"), Resource.getLabel("im_symbole") };
	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_ige_symbole"), Resource.getLabel("tip_nga_symbole"), Resource.getLabel("tip_nc_symbole"), Resource.getLabel("tip_ic_symbole"),
			Resource.getLabel("tip_npas_symbole"), Resource.getLabel("tip_pas_symbole"), Resource.getLabel("tip_qopt_symbole"), Resource.getLabel("tip_lopt_symbole"), Resource.getLabel("tip_zopt_symbole"),
			Resource.getLabel("tip_im_symbole") };

	/**
	 * Expected to hold one value per header; the name spells out the element order.
	 */
	private double[] _igeNgaNcIcNpasPasQoptLoptZoptIm;

	public FondprofResult1TableModel(double[] igeNgaNcIcNpasPasQoptLoptZoptIm) {
		this._igeNgaNcIcNpasPasQoptLoptZoptIm = igeNgaNcIcNpasPasQoptLoptZoptIm;
	}

	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// Each of the ten headers maps to the same scientific formatter; any other name, such as
		// one from another table, gets null.
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[8])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[9])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else {
			return null;
		}
	}

	public void setData(double[] igeNgaNcIcNpasPasQoptLoptZoptIm) {
		// The new array is taken only when it is non-null, non-empty and the same length as the
		// current one; anything else is ignored without error, leaving the previous values in
		// place.
		if (igeNgaNcIcNpasPasQoptLoptZoptIm != null && igeNgaNcIcNpasPasQoptLoptZoptIm.length != 0 && igeNgaNcIcNpasPasQoptLoptZoptIm.length == this._igeNgaNcIcNpasPasQoptLoptZoptIm.length)
			this._igeNgaNcIcNpasPasQoptLoptZoptIm = igeNgaNcIcNpasPasQoptLoptZoptIm;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Double.class;
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return HEADERS[columnIndex];
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column index picks the array element directly; the row index is only checked, since
		// there is a single row.
		if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex))
			return Double.valueOf(_igeNgaNcIcNpasPasQoptLoptZoptIm[columnIndex]);
		else
			return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
