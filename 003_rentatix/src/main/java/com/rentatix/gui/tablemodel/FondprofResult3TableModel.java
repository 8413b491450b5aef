/*
 * Shows a depth-wise result table: each array in the list is one column and each array element one
 * row, so row r of column c is list.get(c)[r]. The first five columns are fixed (z, qs, qp, then
 * unweighted qs and qp), followed by one limit-load column per combination name. Headers and
 * tooltips are static, so rebuilding them in the constructor or setData changes the column names
 * for every instance of this model.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

public class FondprofResult3TableModel extends ReadOnlyDirectTableModel {
	/**
	 * Placeholders until the first constructor call rebuilds both arrays.
	 */
	private static String[] HEADERS = new String[] { "" };
	private static String[] TOOLTIPS = new String[] { "" };
	private ArrayList<double[]> _zQsQpQSQPQus;
	
	
	public FondprofResult3TableModel(ArrayList<double[]> zQsQpQSQPQus, String[] combinationsNames) {	
		refreshHeadersAndTooltips(combinationsNames);
		this._zQsQpQSQPQus = zQsQpQSQPQus;
	}
	
	private static void refreshHeadersAndTooltips(String[] combinationsNames) {
		// Example: three combination names give 8 headers, the last three being "Q-" followed by
		// each name in turn.
		HEADERS = new String[(5 + combinationsNames.length)];
		HEADERS[0] = Resource.getLabel("z_symbole");
		HEADERS[1] = Resource.getLabel("qs_symbole");
		HEADERS[2] = Resource.getLabel("qp_symbole_fondprof");
		HEADERS[3] = Resource.getLabel("qs_non_ponderee_symbole");
		HEADERS[4] = Resource.getLabel("qp_non_ponderee_symbole");
		
		for(int i = 0; i < combinationsNames.length; i++)
			HEADERS[5 + i] = "Q-" + combinationsNames[i];
		
		TOOLTIPS = new String[(5 + combinationsNames.length)];
		TOOLTIPS[0] = Resource.getLabel("tip_z_symbole");
		TOOLTIPS[1] = Resource.getLabel("tip_qs_symbole");
		TOOLTIPS[2] = Resource.getLabel("tip_qp_symbole");
		TOOLTIPS[3] = Resource.getLabel("tip_qs_non_ponderee_symbole");
		TOOLTIPS[4] = Resource.getLabel("tip_qp_non_ponderee_symbole");
		
		for(int i = 0; i < combinationsNames.length; i++)
			TOOLTIPS[5 + i] = Resource.getLabel("charge_limite_combi") + " \"" + combinationsNames[i] + "\" (kN)"; 
	}
	
	public void setData(ArrayList<double[]> zQsQpQSQPQus, String[] combinationsNames) {
		// Requires at least six arrays, a non-empty first array and at least one combination name;
		// otherwise both the data and the headers are left unchanged.
		if(zQsQpQSQPQus != null && zQsQpQSQPQus.size() > 5 && zQsQpQSQPQus.get(0).length > 0 && combinationsNames != null && combinationsNames.length > 0) {
			this._zQsQpQSQPQus = zQsQpQSQPQus;
			refreshHeadersAndTooltips(combinationsNames);
		}
	}
	
	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// Matched by label text: z gets three decimals, weighted qs and qp two, and all others,
		// the unweighted values and combination loads included, one.
		if (columnName.equals(Resource.getLabel("z_symbole")))
			return GUIFactory.DECIMAL_FORMATTER_000;
		else if (columnName.equals(Resource.getLabel("qs_symbole")))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(Resource.getLabel("qp_symbole_fondprof")))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else
			return GUIFactory.DECIMAL_FORMATTER_0;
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
		// The row count comes from the first array (the z column), so every other array must be at
		// least as long.
		return this._zQsQpQSQPQus.get(0).length;
	}

	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column index selects the list entry and the row index the element within it, the
		// reverse of a row-major layout.
		if(isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex))
			return Double.valueOf(this._zQsQpQSQPQus.get(columnIndex)[rowIndex]);
		else
			return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
	
	
}
