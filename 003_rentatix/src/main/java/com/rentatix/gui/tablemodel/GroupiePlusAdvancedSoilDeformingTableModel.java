/*
 * Edits the soil deforming values of one Groupie.Family given at construction, one row per value:
 * its cotation followed by Gx, Gy and Gz. All four columns are Double and all are editable. The
 * data lives in that family rather than in Groupie.MODULE, and the row count is the family's value
 * count. A row is appended by adding a fresh SoilDeformingValue and filling it. Removal reads the
 * row's values first. One sorter orders rows on the cotation column.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.text.NumberFormatter;

public class GroupiePlusAdvancedSoilDeformingTableModel extends DirectTableModel {
	
	/**
	 * The only data source, and every read and write goes to this family's list by row index.
	 */
	private final Groupie.Family family;
	
	public GroupiePlusAdvancedSoilDeformingTableModel(Groupie.Family family) {
		// Four zero defaults, one per Double column.
		super(new Object[]{0.0, 0.0, 0.0, 0.0});
		this.family = family;
	}
	
	private static final String[] HEADERS = {
		Resource.getLabel("cote_gz_symbole"),
		Resource.getLabel("gx_symbole"),
		Resource.getLabel("gy_symbole"),
		Resource.getLabel("gz_2_symbole")
	};
	
	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_cote_gz_symbole"),
		Resource.getLabel("tip_gx_symbole"),
		Resource.getLabel("tip_gy_symbole"),
		Resource.getLabel("tip_gz_2_symbole")
	};
	
	public NumberFormatter getFormatterFor(String columnName) {
		// The cotation shows two decimals and the three G columns show four. An unknown name gives
		// null, and a null name throws.
		if (columnName.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_0000;
		else if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_0000;
		else if (columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_0000;
		
		return null;
	}
	
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	public int getRowCount() {
		return family.getSoilDeformingValueCount();
	}
	
	public int getColumnCount() {
		return HEADERS.length;
	}
	
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
		else
			return null;
	}
	
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return Double.class;
		else
			return null;
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every valid cell is editable, since no column is derived from position.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			return true;
		else
			return false;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return family.getSoilDeformingValue(rowIndex).getCotation();
			else if (columnIndex == 1)
				return family.getSoilDeformingValue(rowIndex).getGx();
			else if (columnIndex == 2)
				return family.getSoilDeformingValue(rowIndex).getGy();
			else if (columnIndex == 3)
				return family.getSoilDeformingValue(rowIndex).getGz();
		}
		
		return null;
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Each branch casts to Double, so a value of another type throws ClassCastException.
			if (columnIndex == 0)
				family.getSoilDeformingValue(rowIndex).setCotation((Double)aValue);
			else if (columnIndex == 1)
				family.getSoilDeformingValue(rowIndex).setGx((Double)aValue);
			else if (columnIndex == 2)
				family.getSoilDeformingValue(rowIndex).setGy((Double)aValue);
			else if (columnIndex == 3)
				family.getSoilDeformingValue(rowIndex).setGz((Double)aValue);
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}
	
	public Object[] addRow(Object[] values) {
		// Appending first makes family.getSoilDeformingValueCount()-1 the new value's index.
		// values needs at least four entries, and each write fires its own cell update before the
		// INSERT.
		family.addSoilDeformingValue(new Groupie.SoilDeformingValue());
		for (int i = 0; i < getColumnCount(); i++)
			setValueAt(values[i], family.getSoilDeformingValueCount()-1, i);
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, TableModelEvent.INSERT});
		return values;
	}
	
	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, TableModelEvent.DELETE});
			// Taken before removal, so the returned row is the one removed.
			Object[] row = getRow(rowIndex);
			family.removeSoilDeformingValue(rowIndex);
			return row;
		}
		else
			return null;
	}
	
	public String getStringForRow(int rowIndex) {
		String s;
		s = getStringForCell(rowIndex, 0);
		s += " " + getStringForCell(rowIndex, 1);
		s += " " + getStringForCell(rowIndex, 2);
		s += " " + getStringForCell(rowIndex, 3);
		return s;
	}
	
	public DirectTableModel.Sorter[] getAvailableSorters() {
		return new DirectTableModel.Sorter[]{
			new DirectTableModel.Sorter() {
				public String getName() {
					return Resource.getLabel("trier_z_decroissants");
				}
				public int getColumnToSort() {
					// Sorts on column 0, the cotation.
					return 0;
				}
				public Comparator<Object> getComparator() {
					return new Comparator<Object>() {
						// decreasing order, compared to the thousandth
						public int compare(Object o1, Object o2) {
							// Both values are scaled by 1000 and truncated before subtracting. For
							// o1 = 1.5 and o2 = 2.0 the result is 2000 - 1500 = 500, so 1.5 sorts
							// after 2.0. 12.3456 and 12.3451 both become 12345 and compare equal.
							return (int)((Double)o2*1000) - (int)((Double)o1*1000);
						}
					};
				}
			}
		};
	}
	
}
