/*
 * Presents the module's refinement points as a three-column editable table (row number, X, Y),
 * reading and writing through Tasplaq.MODULE on each call rather than keeping rows. addRow creates
 * an empty point and fills it through setValueAt, so both paths share the same cell mapping. Edits
 * and row changes are reported through fireTableModelChanged, and no sorting is offered.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.RefinementPoint;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasplaqRefinementPointTableModel
		extends
		DirectTableModel
	{
	private static final String[] HEADERS ={ Resource.getLabel("numero_symbole"),
		                                                Resource.getLabel("coordonnee_x_symbole"),
		                                                Resource.getLabel("coordonnee_y_symbole") },

	 	                                             TOOLTIPS ={ Resource.getLabel("tip_groupe_symbole"),
		                                                                                 Resource.getLabel("tip_coordonnee_x_symbole"),
		                                                                                 Resource.getLabel("tip_coordonnee_y_symbole")};

	public TasplaqRefinementPointTableModel()
		{
		// Default new row: number 0 and both coordinates 0. addRow ignores the number, since
		// column 0 is always the row position plus one.
		super(new Object[] {0, 0., 0.});
		}
	
	@Override
	public NumberFormatter getFormatterFor(String columnName)
		{
		// Only the coordinate columns get the two-decimal format; the number column gets null.
		if (columnName.equals(HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else
			return null;
		}

	@Override public String[] getTooltips()
		{
		return TOOLTIPS;

		}

	@Override public int getRowCount()
		{
		try
			{
			// A null along the Tasplaq.MODULE chain yields an empty table instead of an exception.
			return Tasplaq.MODULE.getRefinementPointCount();
			}
		catch (NullPointerException ex)
			{
			return 0;
			}
		}

	@Override public int getColumnCount()
		{
		return HEADERS.length;
		}

	@Override public String getColumnName(int columnIndex)
		{
		if (isValidColumnIndex(columnIndex))
			{
			return HEADERS[columnIndex];
			}
		else
			return null;
		}

	@Override public Class<?> getColumnClass(int columnIndex)
		{

		if (isValidColumnIndex(columnIndex))
			{
			if (columnIndex == 0)
				return Integer.class;
			else
				return Double.class;
			}
		return null;
		}

	@Override public boolean isCellEditable(int rowIndex, int columnIndex)
		{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			{
			return columnIndex > 0;
			}
		return false;
		}

	@Override public Object getValueAt(int rowIndex, int columnIndex)
		{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			{
			if (columnIndex == 0)
				{
				return rowIndex + 1;
				}
			else
				if (columnIndex == 1)
				{
				return Tasplaq.MODULE.getRefinementPoint(rowIndex).getX();
				}
			else
				if (columnIndex == 2)
				{
				return Tasplaq.MODULE.getRefinementPoint(rowIndex).getY();
				}
			else
				return null;
			}
		else
			return null;
		}

	@Override public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			{
			// Values must be Doubles. Column 0 stores nothing but still reaches the change event
			// below.
			if (columnIndex == 1)
				{
				Tasplaq.MODULE.getRefinementPoint(rowIndex).setX((Double) aValue);
				}
			else
					if (columnIndex == 2)
				{
				Tasplaq.MODULE.getRefinementPoint(rowIndex).setY((Double) aValue);
				}
			
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
			}
		}

	public Object[] addRow(Object[] values)
		{
			 // The point is added first so getRowCount()-1 addresses it; each setValueAt then
			 // fires its own cell event before the row event below.
			 Tasplaq.MODULE.addRefinementPoint(new RefinementPoint());
			 for (int i = 1; i < values.length; i++)
				 setValueAt(values[i], getRowCount()-1, i);

		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return values;
		}

	@Override
	public Object[] removeRow(int rowIndex)
		{
		if (isValidRowIndex(rowIndex))
			{
			// The row is captured before removal, because afterwards this index holds the next
			// point or is out of range.
			Object[] values = getRow(rowIndex);
			Tasplaq.MODULE.removeRefinementPoint(rowIndex);
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
			return values;
			}
		else
			return null;
		}

	@Override
	public String getStringForRow(int rowIndex)
		{
		// The text form is just X and Y separated by a space; the row number is left out.
		String s = getStringForCell(rowIndex, 1);
		s += " "+ getStringForCell(rowIndex, 2);
		return s;
		}

	@Override
	public Sorter[] getAvailableSorters()
		{
		return new Sorter[0];
		
		}
	}
