/*
 * Presents the plate's material zones as an editable table, one row per zone, reading and writing
 * straight through Tasplaq.MODULE.getPlate() rather than holding rows of its own. The column
 * layout is recomputed on every call from the plate mode and from hasGroup(). In 3D mode it shows
 * the zone number, the X and Y bounds, the modulus, the Poisson ratio and the thickness, plus a
 * read-only group column when some zone has a producible set. Any other mode drops the Y bounds.
 * getValueAt, setValueAt, addRow and getStringForRow all index cells by these layouts, so columns
 * 3 to 5 mean different fields in each mode, and edits and row changes are reported through
 * fireTableModelChanged.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.util.Comparator;

import javax.swing.text.NumberFormatter;

public class TasplaqPlateTableModel
		extends
		AbstractTasplaqTableModel
		implements DynamicDirectTableModel
{
	/**
	 * Header and tooltip arrays are parallel: entry i of each describes column i of the matching
	 * layout, and the group variants add a ninth entry for column 8. getFormatterFor matches
	 * column names against TASPLAQ_3D_HEADERS, which works in every layout because the shared
	 * columns use the same labels.
	 */
	private static final String[] TASPLAQ_3D_HEADERS ={ Resource.getLabel("zone_n_symbole"),
		                                                Resource.getLabel("minx_symbole"),
		                                                Resource.getLabel("maxx_symbole"),
		                                                Resource.getLabel("miny_symbole"),
		                                                Resource.getLabel("maxy_symbole"),
		                                                Resource.getLabel("module_plaque_symbole"),
		                                                Resource.getLabel("coeff_poisson_symbole"),
		                                                Resource.getLabel("epaisseur_symbole") },
	 	                                             TASPLAQ_3D_TOOLTIPS ={ Resource.getLabel("tip_zone_symbole"),
		                                                                    Resource.getLabel("tip_minx_symbole_element"),
		                                                                    Resource.getLabel("tip_maxx_symbole_element"),
		                                                                    Resource.getLabel("tip_miny_symbole_element"),
		                                                                    Resource.getLabel("tip_maxy_symbole_element"),
		                                                                    Resource.getLabel("tip_module_plaque_symbole"),
		                                                                    Resource.getLabel("tip_coeff_poisson_symbole"),
		                                                                    Resource.getLabel("tip_epaisseur_symbole") },

	 	                                             TASPLAQ_3D_WITH_GROUP_HEADERS ={ Resource.getLabel("zone_n_symbole"),
		                                                                             Resource.getLabel("minx_symbole"),
		                                                                             Resource.getLabel("maxx_symbole"),
		                                                                             Resource.getLabel("miny_symbole"),
		                                                                             Resource.getLabel("maxy_symbole"),
		                                                                             Resource.getLabel("module_plaque_symbole"),
		                                                                             Resource.getLabel("coeff_poisson_symbole"),
		                                                                              Resource.getLabel("epaisseur_symbole"),
		                                                                              Resource.getLabel("groupe_symbole") },
	 	 	                                             TASPLAQ_3D_WITH_GROUP_TOOLTIPS ={ Resource.getLabel("tip_zone_symbole"),
		                                                                                 Resource.getLabel("tip_minx_symbole_element"),
		                                                                                 Resource.getLabel("tip_maxx_symbole_element"),
		                                                                                 Resource.getLabel("tip_miny_symbole_element"),
		                                                                                 Resource.getLabel("tip_maxy_symbole_element"),
		                                                                                 Resource.getLabel("tip_module_plaque_symbole"),
		                                                                                 Resource.getLabel("tip_coeff_poisson_symbole"),
		                                                                                 Resource.getLabel("tip_epaisseur_symbole"),
		                                                                                 Resource.getLabel("tip_groupe_symbole") };

	/**
	 * 2D layout: the Y bounds are absent, so modulus, Poisson ratio and thickness move to columns
	 * 3, 4 and 5.
	 */
	private static final String[] TASPLAQ_2D_HEADERS ={ Resource.getLabel("zone_n_symbole"),
		                                                Resource.getLabel("minx_symbole"),
		                                                Resource.getLabel("maxx_symbole"),
		                                                Resource.getLabel("module_plaque_symbole"),
		                                                Resource.getLabel("coeff_poisson_symbole"),
		                                                Resource.getLabel("epaisseur_symbole") },

	                                             TASPLAQ_2D_TOOLTIPS ={ Resource.getLabel("tip_zone_symbole"),
		                                                                                 Resource.getLabel("tip_minx_symbole_element"),
		                                                                                 Resource.getLabel("tip_maxx_symbole_element"),
		                                                                                 Resource.getLabel("tip_module_plaque_symbole"),
		                                                                                 Resource.getLabel("tip_coeff_poisson_symbole"),
		                                                                                 Resource.getLabel("tip_epaisseur_symbole") };

	public TasplaqPlateTableModel()
		{
		// Supplies the default row for a new zone, shaped like the current layout so addRow can
		// read it by index. It holds zone number 1, X from 0 to 1, Y from 0 to 1 in 3D, zero
		// material values, and an empty group when the group column is shown.
		super(new DirectTableModel.NewRowProvider(){
			@Override
			public Object[] getNewRow()
				{

				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
					{
					if (TasplaqPlateTableModel.hasGroup())
						{
						return new Object[] { 1, 0. /* MinX */, 1. /* MaxX */, 0. /* MinY */, 1. /* MaxY */,
												0.				/* ModuleE */, 0.					/* PoissonNu */,
												0.				/* Thickness */, "" };
						}
					else
						return new Object[] { 1,
				 								0. /* MinX */, 1. /* MaxX */, 0. /* MinY */, 1. /* MaxY */,
												0.				/* ModuleE */, 0.					/* PoissonNu */,
												0.				/* Thickness */};
					}
				else
					return new Object[] { 1,
								 			0. /* MinX */, 1. /* MaxX */, 0.				/* ModuleE */,
											0.				/* PoissonNu */, 0.				/* Thickness */};
				}
			});
		}
	
	/**
	 * Decides whether the group column exists. It is never shown for a mode usable in 2D;
	 * otherwise it appears as soon as one zone carries a nonzero producible set serial, so the
	 * column count can change whenever serials change.
	 */
	private static boolean hasGroup()
		{
		if(Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq2D())
			return false;
		
		for (int i = 0; i < Tasplaq.MODULE.getPlate().getNbZonesMateriau(); i++)
			{
			if (Tasplaq.MODULE.getPlateZone().getZone(i).getProducibleSetSerial() != 0) //at least one defined
				return true;
			}
		return false;
		}
	@Override
	public NumberFormatter getFormatterFor(String columnName)
		{
		// Matched by header text, not index, so the modulus column gets the scientific format
		// whether it sits at column 5 (3D) or column 3 (2D). Every other column, including Poisson
		// ratio and thickness, gets the two-decimal format.
		if (columnName.equals(TASPLAQ_3D_HEADERS[5]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if (columnName.equals(TASPLAQ_3D_HEADERS[6]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (columnName.equals(TASPLAQ_3D_HEADERS[7]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

	@Override public String[] getTooltips()
		{
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
			{
			if (hasGroup())
				return TASPLAQ_3D_WITH_GROUP_TOOLTIPS;
			else
				return TASPLAQ_3D_TOOLTIPS;
			}
		else
			return TASPLAQ_2D_TOOLTIPS;

		}

	@Override public int getRowCount()
		{
		try
			{
			// A null anywhere along the Tasplaq.MODULE.getPlate() chain yields an empty table
			// instead of an exception.
			return Tasplaq.MODULE.getPlate().getNbZonesMateriau();
			}
		catch (NullPointerException ex)
			{
			return 0;
			}
		}

	@Override public int getColumnCount()
		{
		// Gives 9, 8 or 6 columns; this must agree with getColumnName and getTooltips, which
		// branch the same way.
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
			{
			if (hasGroup())
				return TASPLAQ_3D_WITH_GROUP_HEADERS.length;
			 else 
				 return TASPLAQ_3D_HEADERS.length;
			}
		else
			return TASPLAQ_2D_HEADERS.length;
		}

	@Override public String getColumnName(int columnIndex)
		{
		if (isValidColumnIndex(columnIndex))
			{
			if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
				{
				if (hasGroup())
					return TASPLAQ_3D_WITH_GROUP_HEADERS[columnIndex];
				else
					return TASPLAQ_3D_HEADERS[columnIndex];
				}
			else
				return TASPLAQ_2D_HEADERS[columnIndex];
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
			else if (hasGroup() && columnIndex == getColumnCount()-1)
				return String.class;
			else
				return Double.class;
			}
		return null;
		}

	@Override public boolean isCellEditable(int rowIndex, int columnIndex)
		{
		// Column 0 is a derived row number and the group column is display-only, so only the
		// numeric zone fields accept edits.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			{
			if (hasGroup())
				return columnIndex > 0 && columnIndex < getColumnCount()-1;
			else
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
				// The zone number is not stored: it is the row position plus one, so rows renumber
				// after a removal.
				return rowIndex + 1;
				}
			else
				if (columnIndex == 1)
				{
				return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMinX();
				}
			else
				if (columnIndex == 2)
				{
				return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMaxX();
				}
			else
				if (columnIndex == 3)
				{
				// From here the meaning depends on the mode. In 2D, columns 3, 4 and 5 hold
				// modulus, Poisson ratio and thickness; in 3D they hold MinY, MaxY and modulus.
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
					return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMinY();
				else
					return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).get("EZone");
				}
			else
				if (columnIndex == 4)
				{
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
					return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMaxY();
				else
					return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).get("NuZone");
				}
			else
				if (columnIndex == 5)
				{
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
					return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).get("EZone");
				else
					return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).get("EpaisseurZone");
				}
			else
				if (columnIndex == 6)
				{
				return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).get("NuZone");
				}
			else
				if (columnIndex == 7)
				{
				return Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).get("EpaisseurZone");
					}
			else
				if (columnIndex == 8)
				{
				// Shows the group as the one-based position of the zone's producible set in the
				// plate's list, so a serial whose set sits at index 2 displays "3". Serial 0 means
				// no group and displays an empty string.
				long serial = Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getProducibleSetSerial();
				if (serial != 0)
					return "" + (Tasplaq.MODULE.getPlate().getIndexOfProducibleSet(Tasplaq.MODULE.getPlate().getProducibleSet(serial)) + 1);
				else
					 return "";
			}
				return null;
			}
		else
			return null;
		}

	@Override public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			{
			if (columnIndex == 1)
				{
				// The value must be a Double; any other type fails the cast.
				double value = (Double) aValue;
				Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(0, value);
				// Keeps MinX below MaxX by pushing MaxX one unit past the new minimum: with MaxX
				// 1, entering MinX 3 stores MaxX 4.
				if (value >= Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMaxX())
					{
					Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(1, value +1);
					}
				}
			else
					if (columnIndex == 2)
				{
				double value = (Double) aValue;
				Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(1, value);
				// Mirror rule for the maximum: entering MaxX 0 while MinX is 0 drops MinX to -1.
				if (value <= Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMinX())
					{
					Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(0, value -1);
					}
				}
			else if (columnIndex == 3)
				{
				double value = (Double) aValue;
				// In 3D, column 3 is MinY with the same ordering rule as MinX; in 2D it is the
				// modulus.
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
					{
					Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(2, value);
					if (value >= Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMaxY())
						{
						Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(3, value + 1);
						}
					}
				else
					Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).set("EZone", value);
				}
			else
					if (columnIndex == 4)
					{
				double value = (Double) aValue;
					// In 3D, column 4 is MaxY, pulling MinY down to the value minus 1 when needed;
					// in 2D it is the Poisson ratio.
					if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
						{
						Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(3, value);
						if (value <= Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).getMinY())
							{
							Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setZone(2, value - 1);
							}
						}
					else
						 Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).set("NuZone", value);
					}
			else
						if (columnIndex == 5)
				{
				double value = (Double) aValue;
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
					Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).set("EZone", value);
				else
					Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).set("EpaisseurZone", value);
				}
			else
							if (columnIndex == 6)
				{
				Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).set("NuZone", (Double) aValue);
				}
			else
							if (columnIndex == 7)
				{
				Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).set("EpaisseurZone", (Double) aValue);
				}
			else
								if (columnIndex == 8)
								{
				// The group text is one-based. Empty text clears the serial to 0, "2" looks up the
				// set at index 1, and an index with no set logs a warning and also clears the
				// serial. Text that is not an integer makes parseInt throw.
				String s = (String) aValue;
					if (s.isEmpty())
						Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(0);
					else
						{
						int index = Integer.parseInt(s)-1;
							ProducibleSet producibleSet = Tasplaq.MODULE.getPlate().getProducibleSet(index);
							if (producibleSet != null)
								Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex)
										.setProducibleSetSerial(producibleSet.getSerial());
							else
								{
								Common
										.getLogger().warn("An invalid producible set index was used ("+index+"/"+Tasplaq.MODULE.getPlate().getProducibleSetsCount()+")");
								Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(0);
							}
						}
					}
			
			// Reports the single edited cell; this runs even when no branch matched the column.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
			}
		}

	public Object[] addRow(Object[] values)
		{
		// Reads the values by the layout NewRowProvider produced: in 3D, indices 1 to 4 are the X
		// and Y bounds and 5 to 7 the material values.
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D())
			{
			 // The initial contents are overwritten by the loop; only the array's length of four
			 // matters.
			 double zone[] = new double[] { 0., 1., 0., 1. };
			 for (int i = 0; i < zone.length; i++)
				 zone[i] = (Double) values[i + 1];
			 // values[8], when present, is not read here.
			 Tasplaq.MODULE.getPlate().addCaracsMeca(zone, (Double) values[5], (Double) values[6], (Double) values[7], 0);
			}
		
		else
			{
			// In 2D the Y range is fixed at 0 to 1 and the material values sit at indices 3 to 5.
			double zone[] = new double[] { (Double) values[1], (Double) values[2], 0., 1.};
			Tasplaq.MODULE.getPlate().addCaracsMeca(zone, (Double) values[3], (Double) values[4], (Double) values[5], 0);

			}

		// Sent after the zone is added, so getRowCount()-1 is the new row's index.
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return values;
		}

	@Override
	public Object[] removeRow(int rowIndex)
		{
		if (isValidRowIndex(rowIndex))
			{
			// The change is announced and the row captured with getRow while the zone still
			// exists. Removing first would shift the next zone into this index.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
			Object[] values = getRow(rowIndex);
			Tasplaq.MODULE.getPlate().removeCaracsMeca(rowIndex);
			return values;
			}
		else
			return null;
		}

	@Override
	public String getStringForRow(int rowIndex)
		{
		// Builds a text form from the inherited zone prefix followed by modulus, Poisson ratio and
		// thickness, picking their columns by mode (5, 6, 7 in 3D; 3, 4, 5 in 2D).
		String s = getRowZonePrefix(rowIndex, Tasplaq.MODULE.getPlate().getCaracsMeca(rowIndex));

		s += " "+ getStringForCell(rowIndex, 
				Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 5 : 3);
		s += " "+ getStringForCell(rowIndex, 
				Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 6 : 4);
		s += " "+ getStringForCell(rowIndex, 
				Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 7 : 5);
		return s;
		}

	@Override
	public Sorter[] getAvailableSorters()
		{
		// Sorting by group is offered only while the group column exists.
		if (hasGroup())
			{
			return new Sorter[] { new Sorter()
				{
				@Override
				public String getName()
					{
					return Resource.getLabel("trier_groupes_croissants");
					}

				@Override
				public int getColumnToSort()
					{
					return 8;
					}

				@Override
				public Comparator<Object> getComparator()
					{
					return new Comparator<Object>()
						{
						@Override
						public int compare(Object o1, Object o2)
							{
							String s1 = (String) o1;
							String s2 = (String) o2;
							
							int i1, i2;
							
							// Empty text, meaning no group, maps to -1 and numbers map to their
							// value minus one, so ungrouped zones sort first: "" against "2" gives
							// -1 - 1 = -2.
							if (s1.isEmpty())
								i1 = -1;
							else
								i1 = Integer.parseInt(s1)-1;

							if (s2.isEmpty())
								i2 = -1;
							else
								i2 = Integer.parseInt(s2)-1;
							
							return i1 - i2;
							}
						};
					}
				}
				};
			}
		else
			return new Sorter[0];
		}
	}
