/*
 * Presents the loads held by Tasseldo.MODULE as an editable Swing table, reading and writing each
 * load directly rather than keeping rows of its own. Row i is load i; the columns are a row
 * number, three coordinates, two extents, an orientation, a charge, and a group column that exists
 * only while at least one load has a nonzero producible-set serial. Because hasGroup is evaluated
 * again on every call, the column count, headers, tooltips, editability and sorters can change as
 * groups are assigned or cleared. Edits, additions and removals are reported through
 * fireTableModelChanged with an int array naming the affected rows and column.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

public class TasseldoLoadTableModel
	extends DirectTableModel
	implements DynamicDirectTableModel
{
	/**
	 * Eight-column layout used when no load belongs to a group; each tooltip sits at the same
	 * index as its header.
	 */
	private static final String[] HEADERS = new String[] {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x0_charge_symbole"),
		Resource.getLabel("y0_charge_symbole"),
		Resource.getLabel("z0_charge_symbole"),
		Resource.getLabel("lx_charge_symbole"),
		Resource.getLabel("ly_charge_symbole"),
		Resource.getLabel("theta_charge_symbole"),
		Resource.getLabel("q_charge_symbole")
	};
	private static final String[] TOOLTIPS = new String[] {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x0_charge_symbole"),
		Resource.getLabel("tip_y0_charge_symbole"),
		Resource.getLabel("tip_z0_charge_symbole"),
		Resource.getLabel("tip_lx_charge_symbole"),
		Resource.getLabel("tip_ly_charge_symbole"),
		Resource.getLabel("tip_theta_charge_symbole"),
		Resource.getLabel("tip_q_charge_symbole")
	};

	/**
	 * Nine-column layout whose extra index 8 is the group column that getValueAt and setValueAt
	 * handle as column 8.
	 */
	private static final String[] HEADERS_WITH_GROUP = new String[] {
		Resource.getLabel("charge_num_symbole"),
		Resource.getLabel("x0_charge_symbole"),
		Resource.getLabel("y0_charge_symbole"),
		Resource.getLabel("z0_charge_symbole"),
		Resource.getLabel("lx_charge_symbole"),
		Resource.getLabel("ly_charge_symbole"),
		Resource.getLabel("theta_charge_symbole"),
		Resource.getLabel("q_charge_symbole"),
		Resource.getLabel("groupe_symbole")
	};
	private static final String[] TOOLTIPS_WITH_GROUP = new String[] {
		Resource.getLabel("tip_charge_symbole"),
		Resource.getLabel("tip_x0_charge_symbole"),
		Resource.getLabel("tip_y0_charge_symbole"),
		Resource.getLabel("tip_z0_charge_symbole"),
		Resource.getLabel("tip_lx_charge_symbole"),
		Resource.getLabel("tip_ly_charge_symbole"),
		Resource.getLabel("tip_theta_charge_symbole"),
		Resource.getLabel("tip_q_charge_symbole"),
		Resource.getLabel("tip_groupe_symbole")
	};


	/**
	 * The prototype row follows the nine-column layout: an Integer for the row number, seven
	 * Doubles and an empty String for the group.
	 */
	public TasseldoLoadTableModel()
	{
		super(new Object[] {
			Integer.valueOf(0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			Double.valueOf(0.0),
			""
		});
	}


	/**
	 * A serial of 0L means the load has no group; the scan stops at the first grouped load and
	 * returns false for an empty load list.
	 */
	private static boolean hasGroup()
	{
		for ( int i = 0; i < Tasseldo.MODULE.getLoadsGroup().getLoadsCount(); i++ ) {
			if ( Tasseldo.MODULE.getLoad(i).getProducibleSetSerial() != 0L )
				return true;
		}

		return false;
	}


	/**
	 * Only the seven numeric columns get the two-decimal formatter, matched by header text; the
	 * row number and group columns get null. HEADERS_WITH_GROUP starts with the same eight labels,
	 * so matching against HEADERS covers both layouts.
	 */
	public NumberFormatter getFormatterFor(String columnName)
	{
		if ( columnName.equals(HEADERS[1]) )
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if ( columnName.equals(HEADERS[2]) )
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if ( columnName.equals(HEADERS[3]) )
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if ( columnName.equals(HEADERS[4]) )
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if ( columnName.equals(HEADERS[5]) )
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if ( columnName.equals(HEADERS[6]) )
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if ( columnName.equals(HEADERS[7]) )
			return GUIFactory.DECIMAL_FORMATTER_00;
		else
			return null;
	}


	public String[] getTooltips()
	{
		if ( hasGroup() )
			return TasseldoLoadTableModel.TOOLTIPS_WITH_GROUP;
		else
			return TasseldoLoadTableModel.TOOLTIPS;
	}


	public int getRowCount()
	{
		return Tasseldo.MODULE.getLoadsGroup().getLoadsCount();
	}


	public int getColumnCount()
	{
		if ( hasGroup() )
			return HEADERS_WITH_GROUP.length;
		else
			return HEADERS.length;
	}


	public String getColumnName(int columnIndex)
	{
		if ( this.isValidColumnIndex(columnIndex) )
			if ( hasGroup() )
				return HEADERS_WITH_GROUP[columnIndex];
			else
				return HEADERS[columnIndex];
		else
			return null;
	}


	/**
	 * With groups shown the count is 9, so column 8 is String; without groups, columns 1 to 7 are
	 * all Double.
	 */
	public Class<?> getColumnClass(int columnIndex)
	{
		if ( this.isValidColumnIndex(columnIndex) )
			if ( columnIndex == 0 )
				return Integer.class;
			else if ( hasGroup() && columnIndex == getColumnCount()-1 )
				return String.class;
			else
				return Double.class;
		else
			return null;
	}


	/**
	 * The row number is never editable, and with groups shown the last column (8) is not editable
	 * either.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if ( this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex) )
			if ( hasGroup() )
				return columnIndex > 0 && columnIndex < getColumnCount()-1;
			else
				return columnIndex > 0;
		else
			return false;
	}


	/**
	 * Column 0 is computed as a 1-based row number and is not stored on the load.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if ( this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex) )
			if ( columnIndex == 0 )
				return rowIndex + 1;
			else if ( columnIndex == 1 )
				return Tasseldo.MODULE.getLoad(rowIndex).getCoordinates().getX();
			else if ( columnIndex == 2 )
				return Tasseldo.MODULE.getLoad(rowIndex).getCoordinates().getY();
			else if ( columnIndex == 3 )
				return Tasseldo.MODULE.getLoad(rowIndex).getCoordinates().getZ();
			else if ( columnIndex == 4 )
				return Tasseldo.MODULE.getLoad(rowIndex).getXLength();
			else if ( columnIndex == 5 )
				return Tasseldo.MODULE.getLoad(rowIndex).getYWidth();
			else if ( columnIndex == 6 )
				return Tasseldo.MODULE.getLoad(rowIndex).getOrientation();
			else if ( columnIndex == 7 )
				return Tasseldo.MODULE.getLoad(rowIndex).getCharge();
			else if ( columnIndex == 8 ) {
				// The stored serial is turned into the 1-based position of its producible set, so
				// the set at index 2 shows as "3".
				long serial = Tasseldo.MODULE.getLoad(rowIndex).getProducibleSetSerial();
				if ( serial != 0L )
					return "" + ( Tasseldo.MODULE.getLoadsGroup().getIndexOfProducibleSet(Tasseldo.MODULE.getLoadsGroup().getProducibleSet(serial))+1 );
				else
					return "";
			}
			else
				return null;
		else
			return null;
	}


	/**
	 * Columns 1 to 7 cast the value to Double, so callers must pass Double there; column 0 changes
	 * nothing but still fires an event.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if ( this.isValidRowIndex(rowIndex) && this.isValidColumnIndex(columnIndex) ) {
			if ( columnIndex == 1 )
				Tasseldo.MODULE.getLoad(rowIndex).getCoordinates().setX(((Double)aValue).doubleValue());
			else if ( columnIndex == 2 )
				Tasseldo.MODULE.getLoad(rowIndex).getCoordinates().setY(((Double)aValue).doubleValue());
			else if ( columnIndex == 3 )
				Tasseldo.MODULE.getLoad(rowIndex).getCoordinates().setZ(((Double)aValue).doubleValue());
			else if ( columnIndex == 4 )
				Tasseldo.MODULE.getLoad(rowIndex).setXLength(((Double)aValue).doubleValue());
			else if ( columnIndex == 5 )
				Tasseldo.MODULE.getLoad(rowIndex).setYWidth(((Double)aValue).doubleValue());
			else if ( columnIndex == 6 )
				Tasseldo.MODULE.getLoad(rowIndex).setOrientation(((Double)aValue).doubleValue());
			else if ( columnIndex == 7 )
				Tasseldo.MODULE.getLoad(rowIndex).setCharge(((Double)aValue).doubleValue());
			else if ( columnIndex == 8 ) {
				String s = (String) aValue;

				// An empty string removes the load from any group.
				if ( s.isEmpty() ) {
					Tasseldo.MODULE.getLoad(rowIndex).setProducibleSetSerial(0L);
				}
				else {
					// The text is 1-based, so "3" looks up the producible set at index 2. Text
					// that is not an integer makes parseInt throw NumberFormatException.
					int index = Integer.parseInt(s)-1;
					ProducibleSet producibleSet = Tasseldo.MODULE.getLoadsGroup().getProducibleSet(index);

					// An index with no producible set is logged with the set count and the group
					// is cleared instead of kept.
					if ( producibleSet != null ) {
						Tasseldo.MODULE.getLoad(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
					}
					else {
						Common.getLogger().warn("An invalid producible set index was used (" + index + "/" + Tasseldo.MODULE.getLoadsGroup().getProducibleSetsCount() + ")");
						Tasseldo.MODULE.getLoad(rowIndex).setProducibleSetSerial(0L);
					}
				}
			}

			// The event array holds the first row, the last row and the edited column.
			this.fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}


	/**
	 * Appends a blank load, then fills it through setValueAt at the new last index, so values
	 * needs at least getColumnCount() entries, including the group string when groups are shown.
	 */
	public Object[] addRow(Object[] values)
	{
		Tasseldo.MODULE.addLoad(new ChargeHorizontale("", new PointXYZ(), 0, 0, 0, 0, true));

		for ( int i = 0; i < this.getColumnCount(); i++ )
			this.setValueAt(values[i], this.getRowCount() - 1, i);

		// Column -1 with a fourth element of 1 marks a whole-row insertion; removeRow sends -1 in
		// that place.
		this.fireTableModelChanged(new int[] { this.getRowCount() - 1, this.getRowCount() - 1, -1, 1 });
		return values;
	}


	public Object[] removeRow(int rowIndex)
	{
		if ( this.isValidRowIndex(rowIndex) ) {
			// The event is fired before the row is read and removed. getRow runs before
			// removeLoad, which moves every later load down one index.
			this.fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
			Object[] objects = this.getRow(rowIndex);
			Tasseldo.MODULE.removeLoad(rowIndex);
			return objects;
		}
		else
			return null;
	}


	/**
	 * Joins the formatted columns 1 to 7 with spaces, leaving out the row number, then appends the
	 * group label and its 1-based number when the load is grouped.
	 */
	public String getStringForRow(int rowIndex)
	{
		String s;

		s = this.getStringForCell(rowIndex, 1);
		s += " " + this.getStringForCell(rowIndex, 2);
		s += " " + this.getStringForCell(rowIndex, 3);
		s += " " + this.getStringForCell(rowIndex, 4);
		s += " " + this.getStringForCell(rowIndex, 5);
		s += " " + this.getStringForCell(rowIndex, 6);
		s += " " + this.getStringForCell(rowIndex, 7);

		long serial = Tasseldo.MODULE.getLoad(rowIndex).getProducibleSetSerial();
		if ( serial != 0L )
			s += " (" + Resource.getLabel("groupe_n") + ( Tasseldo.MODULE.getLoadsGroup().getIndexOfProducibleSet(Tasseldo.MODULE.getLoadsGroup().getProducibleSet(serial))+1 ) + ")";

		return s;
	}


	/**
	 * A group sorter on column 8 is offered only while groups exist; otherwise the array is empty.
	 */
	public DirectTableModel.Sorter[] getAvailableSorters()
	{
		if ( hasGroup() )
			return new DirectTableModel.Sorter[] {
				new DirectTableModel.Sorter() {
					public String getName()
					{
						return Resource.getLabel("trier_groupes_croissants");
					}

					public int getColumnToSort()
					{
						return 8;
					}

					public Comparator<Object> getComparator()
					{
						return new Comparator<Object>() {
							public int compare(Object o1, Object o2)
							{
								String s1 = (String) o1;
								String s2 = (String) o2;

								int i1, i2;

								// An empty cell maps to -1, so ungrouped rows sort before group 1,
								// which maps to 0.
								if ( s1.isEmpty() )
									i1 = -1;
								else
									i1 = Integer.parseInt(s1)-1;

								if ( s2.isEmpty() )
									i2 = -1;
								else
									i2 = Integer.parseInt(s2)-1;

								// For "" and "2" this gives -1 - 1 = -2, a negative result that
								// puts the ungrouped row first.
								return (int) ( i1 - i2 );
							}
						};
					}
				}
			};
		else
			return new DirectTableModel.Sorter[] {};
	}

}
