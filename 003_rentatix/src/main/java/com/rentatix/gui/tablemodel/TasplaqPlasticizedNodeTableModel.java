/*
 * Shows the plate's plasticized-node zones as an editable table whose columns depend on the plate
 * mode. In 3D mode each row shows group, min x, max x, min y and max y; otherwise only group, min
 * x and max x. The mode is checked again on every call for column count, names, tooltips and
 * new-row defaults. Values live in the plate's zone objects, which the setters write through
 * setZone slots 0 to 3 in the order min x, max x, min y, max y. Each setter keeps each minimum
 * below its maximum.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import javax.swing.text.NumberFormatter;

public class TasplaqPlasticizedNodeTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel
{
	/**
	 * 3D column titles; indices 1 to 4 map to zone slots 0 to 3.
	 */
	private static final String[] HEADERS_3D =
	{
		Resource.getLabel("groupe_symbole"),
		Resource.getLabel("minx_symbole"),
		Resource.getLabel("maxx_symbole"),
		Resource.getLabel("miny_symbole"),
		Resource.getLabel("maxy_symbole"),
	};

	private static final String[] TOOLTIPS_3D =
	{
		Resource.getLabel("tip_groupe_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element"),
		Resource.getLabel("tip_miny_symbole_element"),
		Resource.getLabel("tip_maxy_symbole_element"),
	};

	/**
	 * 2D subset, the first three entries of the 3D layout.
	 */
	private static final String[] HEADERS_2D =
	{
		Resource.getLabel("groupe_symbole"),
		Resource.getLabel("minx_symbole"),
		Resource.getLabel("maxx_symbole"),
	};

	private static final String[] TOOLTIPS_2D =
	{
		Resource.getLabel("tip_groupe_symbole"),
		Resource.getLabel("tip_minx_symbole_element"),
		Resource.getLabel("tip_maxx_symbole_element"),
	};

	public TasplaqPlasticizedNodeTableModel()
	{
		super
		(
			new DirectTableModel.NewRowProvider()
			{
				public Object[] getNewRow()
				{
					// Default row for addRow, chosen from the current mode: group 1 and a 0.0 to
					// 1.0 range on each axis shown.
					if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
						return new Object[]
						{
							1, 0.0, 1.0, 0.0, 1.0
						};
					else
						return new Object[]
						{
							1, 0.0, 1.0
						};
				}
			}
		);
	}

	public NumberFormatter getFormatterFor(String columnName)
	{
		// The same two-decimal format for every column.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}


	////////////////////////////////////////////////////////////////////////////
	// DirectTableModel methods : implementation
	////////////////////////////////////////////////////////////////////////////
	public Object[] addRow(Object[] values)
	{
		// Zone slots are min x, max x, min y, max y, the same indices setValueAt passes to
		// setZone.
		double[] zone = new double[4];
		if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
		{
			zone[0] = ((Double)values[1]).doubleValue();
			zone[1] = ((Double)values[2]).doubleValue();
			zone[2] = ((Double)values[3]).doubleValue();
			zone[3] = ((Double)values[4]).doubleValue();
		}
		else
		{
			zone[0] = ((Double)values[1]).doubleValue();
			zone[1] = ((Double)values[2]).doubleValue();
			// In 2D mode y is not edited, so the stored zone always spans 0.0 to 1.0 in y.
			zone[2] = 0.0D;
			zone[3] = 1.0D;
		}
		Tasplaq.MODULE.getPlate().addNoeudPlastique(zone);
		// Sent after the plate holds the new zone, so getRowCount()-1 is the new row.
		fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, -1, 1});
		return values;
	}

	public String[] getTooltips()
	{
		if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
			return TOOLTIPS_3D;
		else
			return TOOLTIPS_2D;
	}

	public Object[] removeRow(int rowIndex)
	{
		if(isValidRowIndex(rowIndex))
		{
			// Notifies first, then copies the row, then removes by index, so the returned values
			// are those of the removed zone.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			Object[] values = getRow(rowIndex);
			Tasplaq.MODULE.getPlate().removeNoeudsPlastiques(rowIndex);
			return values;
		}
		else
			return null;
	}

	public DirectTableModel.Sorter[] getAvailableSorters()
	{
		return new DirectTableModel.Sorter[0];
	}


	////////////////////////////////////////////////////////////////////////////
	// TableModel methods : implementation
	////////////////////////////////////////////////////////////////////////////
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

	public int getColumnCount()
	{
		// Re-evaluated on every call, so switching the plate mode changes the table from five
		// columns to three.
		if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
			return HEADERS_3D.length;
		else
			return HEADERS_2D.length;
	}

	public String getColumnName(int columnIndex)
	{
		if(isValidColumnIndex(columnIndex))
			if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
				return HEADERS_3D[columnIndex];
			else
				return HEADERS_2D[columnIndex];
		else
			return null;
	}

	public int getRowCount()
	{
		try
		{
			// A NullPointerException while reading the count is reported as an empty table.
			return Tasplaq.MODULE.getPlate().getNbNoeudsPlastiques();
		}
		catch(NullPointerException e)
		{
			return 0;
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// Shows the one-based row position, not a value stored in the zone.
			if(columnIndex == 0)
				return rowIndex+1;
			else
				if(columnIndex == 1)
					return Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMinX();
				else
					if(columnIndex == 2)
						return Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMaxX();
					else
						if(columnIndex == 3)
							return Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMinY();
						else
							if(columnIndex == 4)
								return Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMaxY();
							else
								return null;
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

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
		{
			// Every editable column holds a Double, so the value is unboxed once before the column
			// is chosen.
			double value = ((Double)aValue).doubleValue();
			if(columnIndex == 1)
			{
				Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(0, value);
				// Keeps max x above min x: setting min x to 4.0 while max x is 3.0 moves max x to
				// 5.0.
				if(value >= Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMaxX())
				{
						Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(1, value+1.0D);
				}
			}
			else
				if(columnIndex == 2)
				{
					Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(1, value);
					// Setting max x to 2.0 while min x is 3.0 moves min x to 1.0.
					if(value <= Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMinX())
						Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(0, value-1.0D);
				}
				else
					if(columnIndex == 3)
					{
						Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(2, value);
						// The y range follows the same rule through slots 2 and 3.
						if(value >= Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMaxY())
							Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(3, value+1.0D);
					}
					else
						if(columnIndex == 4)
						{
							Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(3, value);
							if(value <= Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).getMinY())
								Tasplaq.MODULE.getPlate().getNoeudsPlastiques(rowIndex).setZone(2, value-1.0D);
						}
			// One notification per edit, sent after any bound adjustment.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}

	public String getStringForRow(int rowIndex)
	{
		// Reads the zone through the plate's zone list and lets the superclass helper build the
		// row text.
		return getRowZonePrefix(rowIndex, (ZoneValue)Tasplaq.MODULE.getPlate().getZonesNoeudsPlastifies().get(rowIndex));
	}
}
