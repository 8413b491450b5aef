/*
 * Displays a list of seven-value Double rows, given whole through setValues, as a read-only table
 * whose columns are labelled by seven resource keys. Column i of each row array is shown under
 * header i, and the table has zero rows until a list is set.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

public class TasplaqDishomogenizedDataTableModel extends ReadOnlyDirectTableModel {
	private static final String[] HEADERS = {Resource.getLabel("symbole_abscisse"),
			Resource.getLabel("symbole_ordonnee"),
			Resource.getLabel("moment_x_symbole"),
			Resource.getLabel("moment_y_symbole"),
			Resource.getLabel("effort_x"),
			Resource.getLabel("effort_y"),
			Resource.getLabel("h_beton")};

	private static final String[] TOOLTIPS = {Resource.getLabel("tip_abscisses"),
			Resource.getLabel("tip_ordonnees"),
			Resource.getLabel("tip_moment_x_deshomo_symbole"),
			Resource.getLabel("tip_moment_y_deshomo_symbole"),
			Resource.getLabel("tip_effort_x"),
			Resource.getLabel("tip_effort_y"),
			Resource.getLabel("tip_h_beton")};
	/**
	 * Each array is expected to hold at least seven values in header order; the field stays null
	 * until setValues is called.
	 */
	private ArrayList<Double[]> _xyMxMyExEyHb = null;

	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// The formatter is chosen by matching the column's displayed name against headers 2 to 5,
		// which get DECIMAL_FORMATTER_0; every other column gets DECIMAL_FORMATTER_00.
		if (columnName.equals(HEADERS[2]) || columnName.equals(HEADERS[3]) || columnName.equals(HEADERS[4]) || columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}

		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return Double.class;
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		// The index is not checked, so an index outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException.
		return HEADERS[columnIndex];
	}

	@Override
	public int getRowCount() {
		if (_xyMxMyExEyHb == null) {
			return 0;
		}

		return _xyMxMyExEyHb.size();
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (super.isValidColumnIndex(columnIndex) && super.isValidRowIndex(rowIndex)) {
			if (_xyMxMyExEyHb == null) {
				return null;
			}

			return _xyMxMyExEyHb.get(rowIndex)[columnIndex];
		}

		return null;
	}

	public void setValues(final ArrayList<Double[]> values) {
		// The caller's list is stored by reference, so later changes to it show up in the table.
		// No change event is fired here.
		_xyMxMyExEyHb = values;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// Every row gets an empty label.
		return "";
	}
}
