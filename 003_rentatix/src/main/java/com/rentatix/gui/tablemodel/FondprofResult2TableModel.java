/*
 * Shows three scalar results as one read-only row with scientific formatting, reading column i
 * from element i of a single double array that is kept as given, not copied. setData replaces the
 * array only with one of the same non-zero length.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class FondprofResult2TableModel extends ReadOnlyDirectTableModel {
	/**
	 * Element i of the data array is shown under header i: p at index 0, then s, then teta.
	 */
	private static final String[] HEADERS = new String[] { Resource.getLabel("p_symbole"), Resource.getLabel("s_symbole"), Resource.getLabel("teta_symbole") };
	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_p_symbole"), Resource.getLabel("tip_s_symbole"), Resource.getLabel("tip_teta_symbole") };

	private double[] _sPTeta;

	public FondprofResult2TableModel(double[] sPTeta) {
		this._sPTeta = sPTeta;
	}

	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else {
			return null;
		}
	}

	public void setData(double[] sPTeta) {
		// A null, empty or differently sized array is ignored, keeping the old values.
		if (sPTeta != null && sPTeta.length != 0 && sPTeta.length == this._sPTeta.length)
			this._sPTeta = sPTeta;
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
		// With a single row, only the column index selects a value.
		if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex))
			return Double.valueOf(_sPTeta[columnIndex]);
		else
			return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
