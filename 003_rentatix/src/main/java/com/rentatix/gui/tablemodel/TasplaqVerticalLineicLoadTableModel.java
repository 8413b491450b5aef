/*
 * Presents the vertical lineic loads of Tasplaq.MODULE as six editable columns: a derived row
 * number, perpendicular begin and end, parallel position, load and stiffness. Reads and writes go
 * straight to the load at the given index, and this class keeps no copy. setValueAt keeps begin
 * below end. addRow appends a load along the Y axis and fills it through setValueAt, and removeRow
 * hands back the row's values as the load leaves the plate.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeLineique;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasplaqVerticalLineicLoadTableModel extends AbstractTasplaqTableModel
{
	/**
	 * getColumnName returns these labels by index, and getFormatterFor picks a formatter by
	 * comparing a name with entries 4 and 5.
	 */
	private static final String[] HEADERS =
		{
			Resource.getLabel("charge_num_symbole"),
			Resource.getLabel("y_debut_symbole"),
			Resource.getLabel("y_fin_symbole"),
			Resource.getLabel("x_2_symbole"),
			Resource.getLabel("charge_symbole"),
			Resource.getLabel("raideur_symbole"),
		};

	private static final String[] TOOLTIPS =
		{
			Resource.getLabel("tip_charge_symbole"),
			Resource.getLabel("tip_y_debut_symbole"),
			Resource.getLabel("tip_y_fin_symbole"),
			Resource.getLabel("tip_x_2_symbole"),
			Resource.getLabel("tip_valeur_charge_lineique_symbole"),
			Resource.getLabel("tip_raideur_lineique_symbole"),
		};

	public TasplaqVerticalLineicLoadTableModel()
	{
		// Row template handed to the superclass, one value per column; its end of 1.0 is above its
		// begin of 0.0, as setValueAt expects.
		super(
			new Object[]
			{
				Integer.valueOf(0), Double.valueOf(0.0), Double.valueOf(1.0),
				Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(0.0)
			}
		);
	}

	public NumberFormatter getFormatterFor(String columnName)
	{
		// Only the stiffness column gets scientific notation; the load and every other or unknown
		// name fall back to DECIMAL_FORMATTER_00.
		if(columnName.equals(HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else
			if(columnName.equals(HEADERS[5]))
				return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
			else
				return GUIFactory.DECIMAL_FORMATTER_00;
	}

	public String[] getTooltips()
	{
		return TOOLTIPS;
	}


	////////////////////////////////////////////////////////////////////////////
	// TableModel methods : implementation
	////////////////////////////////////////////////////////////////////////////
	public int getRowCount()
	{
		try
		{
			// Any NullPointerException while counting makes the table report zero rows instead of
			// failing.
			return Tasplaq.MODULE.getVerticalLineicLoadsCount();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}

	public int getColumnCount()
	{
		return HEADERS.length;
	}

	public String getColumnName(int columnIndex)
	{
		if(isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
		else
			return null;
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		if(isValidColumnIndex(columnIndex))
		{
			if(columnIndex == 0)
				return Integer.class;
			else
				return Double.class;
		}
		else
			return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			//The first column is not editable because it contains the number of the row
			//Other columns are editable
			return (columnIndex>0);
		else
			return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// The row number is computed, not stored, so row index 0 shows 1; the other columns
			// are fetched from the module on each call.
			if(columnIndex == 0)
				return rowIndex+1;
			else
				if(columnIndex == 1)
					return Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).getPerpendicularBeginPosition();
				else
					if(columnIndex == 2)
						return Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).getPerpendicularEndPosition();
					else
						if(columnIndex == 3)
							return Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).getParallelPosition();
						else
							if(columnIndex == 4)
								return Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).getLineicLoad();
							else
								if(columnIndex == 5)
									return Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).getLineicStiffness();
								else
									return null;
		}
		else
			return null;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			if(columnIndex == 1)
			{
				// aValue must be a Double, or the cast throws ClassCastException. Example: with
				// end 1.0, setting begin to 2.0 moves end to 3.0.
				double beginValue = ((Double)aValue).doubleValue(); 
				Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).setPerpendicularBeginPosition(beginValue);
				if(beginValue >= Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).getPerpendicularEndPosition())
					Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).setPerpendicularEndPosition(beginValue+1.0D);
			}
			else
				if(columnIndex == 2)
				{
					// Mirror rule: with begin 2.0, setting end to 1.5 moves begin to 0.5.
					double endValue = ((Double)aValue).doubleValue();
					Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).setPerpendicularEndPosition(endValue);
					if(endValue <= Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).getPerpendicularBeginPosition())
						Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).setPerpendicularBeginPosition(endValue-1.0D);
				}
				else
					if(columnIndex == 3)
						Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).setParallelPosition(((Double)aValue).doubleValue());
					else
						if(columnIndex == 4)
							Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).setLineicLoad(((Double)aValue).doubleValue());
						else
							if(columnIndex == 5)
								Tasplaq.MODULE.getVerticalLineicLoad(rowIndex).setLineicStiffness(((Double)aValue).doubleValue());
			// Fired for every valid cell, even column 0, where nothing is written.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}


	////////////////////////////////////////////////////////////////////////////
	// DirectTableModel methods : implementation
	////////////////////////////////////////////////////////////////////////////
	public Object[] addRow(Object[] values)
	{
		// The new load is appended, so getRowCount() - 1 addresses it, and values needs one entry
		// per column.
		Tasplaq.MODULE.getPlate().addVerticalLineicLoad(new ChargeLineique(ChargeLineique.Direction.ALONG_Y_AXIS));
		
		// Begin is written before end, so end wins: values with begin 5.0 and end 2.0 first push
		// end above 5.0, then setting end to 2.0 pulls begin down to 1.0.
		for(int i=0; i<getColumnCount(); i++)
			setValueAt(values[i], getRowCount()-1, i);
			
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});

		return values;
	}

	public DirectTableModel.Sorter[] getAvailableSorters()
	{
		return new DirectTableModel.Sorter[0];
	}

	public Object[] removeRow(int rowIndex)
	{
		if(isValidRowIndex(rowIndex))
		{
			// The event is fired first, the values are read while the load is still present, and
			// the load is then removed as the object found at that index.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			Object[] values = getRow(rowIndex);
			Tasplaq.MODULE.getPlate().removeVerticalLineicLoad(Tasplaq.MODULE.getVerticalLineicLoad(rowIndex));

			return values;
		}
		else
			return null;
	}

	public String getStringForRow(int rowIndex)
	{
		// Reads from getZonesVerticalLineicLoads rather than through the module accessor used
		// elsewhere, so both lists must stay in the same order.
		ChargeLineique chargeLineique = (ChargeLineique)Tasplaq.MODULE.getPlate().getZonesVerticalLineicLoads().get(rowIndex);
		
		String s = "";

		// Example: begin 1.0, end 3.5, x 2.0 gives "[x:2.0, y:1.0~3.5]" followed by the formatted
		// load and stiffness.
		s += "["+"x:"+chargeLineique.getParallelPosition()+", "+"y:"+chargeLineique.getPerpendicularBeginPosition()+"~"+chargeLineique.getPerpendicularEndPosition()+"]";
		
		// Load and stiffness come from getStringForCell, while the positions above are plain
		// double concatenation.
		s += " "+getStringForCell(rowIndex, 4);
		
		s += " "+getStringForCell(rowIndex, 5);

		return s;
	}
}
