/*
 * Presents the distributed loads of the plate held by Tasplaq.MODULE as editable table rows, with
 * a column layout chosen by the plate mode: Tasplaq rows carry an x range, a y range, a load, a
 * stiffness and an optional group; Tasdisq rows carry an x range, a load and a stiffness; Tasplan
 * rows carry an x range, start and end loads and a stiffness. The class keeps no data of its own:
 * each call reads the shared module again, so the layout follows mode changes at once. Edits,
 * added rows and removed rows are written straight to the plate and then passed to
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

public class TasplaqDistributedLoadTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {

	/**
	 * Column headers for Tasplaq mode; labels are looked up once, when the class loads. Each
	 * tooltip array has the same length and order as its header array.
	 */
	private static final String[] TASPLAQ_HEADERS = new String[] {Resource.getLabel("charge_num_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"), Resource.getLabel("maxy_symbole"), Resource.getLabel("charge_symbole"), Resource.getLabel("raideur_symbole")};
	private static final String[] TASPLAQ_TOOLTIPS = new String[] {Resource.getLabel("tip_charge_symbole"), Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_miny_symbole_element"), Resource.getLabel("tip_maxy_symbole_element"), Resource.getLabel("tip_valeur_charge_repartie_symbole"), Resource.getLabel("tip_raideur_repartie_symbole")};
	/**
	 * Same as the Tasplaq layout, plus a group column at index 7, which is used only while
	 * hasGroup() is true.
	 */
	private static final String[] TASPLAQ_WITH_GROUP_HEADERS = new String[] {Resource.getLabel("charge_num_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"), Resource.getLabel("maxy_symbole"), Resource.getLabel("charge_symbole"), Resource.getLabel("raideur_symbole"), Resource.getLabel("groupe_symbole")};
	private static final String[] TASPLAQ_WITH_GROUP_TOOLTIPS = new String[] {Resource.getLabel("tip_charge_symbole"), Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_miny_symbole_element"), Resource.getLabel("tip_maxy_symbole_element"), Resource.getLabel("tip_valeur_charge_repartie_symbole"), Resource.getLabel("tip_raideur_repartie_symbole"), Resource.getLabel("tip_groupe_symbole")};
	
	private static final String[] TASDISQ_HEADERS = new String[] {Resource.getLabel("charge_num_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("charge_symbole"), Resource.getLabel("raideur_symbole")};
	private static final String[] TASDISQ_TOOLTIPS = new String[] {Resource.getLabel("tip_charge_symbole"), Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_valeur_charge_repartie_symbole"), Resource.getLabel("tip_raideur_repartie_symbole")};
	
	private static final String[] TASPLAN_HEADERS = new String[] {Resource.getLabel("charge_num_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("charge_debut_symbole"), Resource.getLabel("charge_fin_symbole"), Resource.getLabel("raideur_symbole")};
	private static final String[] TASPLAN_TOOLTIPS = new String[] {Resource.getLabel("tip_charge_symbole"), Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_valeur_charge_debut_symbole"), Resource.getLabel("tip_valeur_charge_fin_symbole"), Resource.getLabel("tip_raideur_repartie_symbole")};
	
	/**
	 * Decides whether the group column is shown. It is recomputed on every call, so the column
	 * appears as soon as any zone is given a non-zero producible set serial, and it disappears
	 * once none has one.
	 */
	private static boolean hasGroup() {
		// Plane grouping is not supported
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
			return false;
		}
		
		// The loop bound comes from the plate's load count, but the serials are read from the
		// distributed load zone, so both must hold the same number of entries.
		for (int i=0; i<Tasplaq.MODULE.getPlate().getNbChargesReparties(); i++) {
			if (Tasplaq.MODULE.getDistributedLoadZone().getZone(i).getProducibleSetSerial() != 0) {
				return true;
			}
		}
		return false;
	}

	public TasplaqDistributedLoadTableModel() {
		// Default rows must match the current column layout in length and order: 8 values with a
		// group, 7 without, 5 for Tasdisq and 6 otherwise. The leading 1 fills the number column,
		// and each range defaults to 0..1.
		super(new DirectTableModel.NewRowProvider() {
			@Override
			public Object[] getNewRow() {
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
					if (hasGroup()) {
						return new Object[] {1, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, ""};						
					} else {
						return new Object[] {1, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0};
					}
				} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
					return new Object[] {1, 0.0, 1.0, 0.0, 0.0};
				} else {
					return new Object[] {1, 0.0, 1.0, 0.0, 0.0, 0.0};
				}
			}
		});
	}


	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// Matching is done by header text, so the load and stiffness labels shared by every mode
		// are caught here whatever the mode. Only the stiffness column gets scientific notation.
		if (columnName.equals(TASPLAQ_HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(TASPLAQ_HEADERS[6])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		} else if (columnName.equals(TASPLAN_HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(TASPLAN_HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else {
			// Then the abscissa
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
	}

	@Override
	public String[] getTooltips() {
		// Modes are tested in this order, so a mode usable in several variants gets the Tasplaq
		// layout. The result is null when no mode matches.
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
			if (hasGroup()) {
				return TASPLAQ_WITH_GROUP_TOOLTIPS;
			} else {
				return TASPLAQ_TOOLTIPS;
			}
		} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
			return TASDISQ_TOOLTIPS;
		} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
			return TASPLAN_TOOLTIPS;
		}
		
		return null;
	}

	@Override
	public int getRowCount() {
		// If any link in the module, plate chain is null, the table is reported as empty instead
		// of failing.
		try {
			return Tasplaq.MODULE.getPlate().getNbChargesReparties();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
			if (hasGroup()) {
				return TASPLAQ_WITH_GROUP_HEADERS.length;
			} else {
				return TASPLAQ_HEADERS.length;
			}
		} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
			return TASDISQ_HEADERS.length;
		} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
			return TASPLAN_HEADERS.length;
		}
		
		// No matching mode gives a table with no columns.
		return 0;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
				if (hasGroup())
					return TASPLAQ_WITH_GROUP_HEADERS[columnIndex];
				else
					return TASPLAQ_HEADERS[columnIndex];
			} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
				return TASDISQ_HEADERS[columnIndex];
			} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
				return TASPLAN_HEADERS[columnIndex];
			}
		}
		
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// The last column is a String only when the group column exists. In every other case,
			// columns after the first hold Doubles.
			if (columnIndex == 0)
				return Integer.class;
			else if (hasGroup() && (columnIndex == getColumnCount()-1))
				return String.class;
			else
				return Double.class;
		}
		
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The number column is never editable. When groups are shown, the group column is also
			// excluded from cell editing.
			if (hasGroup()){
				return columnIndex > 0 && columnIndex < getColumnCount()-1;
			} else {
				return columnIndex > 0;
			}
		}
		
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The row number is derived, not stored: row index 0 shows as 1.
			if (columnIndex == 0)
				return rowIndex + 1;
			else if (columnIndex == 1)
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMinX();
			else if (columnIndex == 2)
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMaxX();
			else if (columnIndex == 3 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq())
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMinY();
			else if (columnIndex == 4 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq())
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMaxY();
			else if ((columnIndex == 5 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) ||
			         (columnIndex == 3 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()))
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).get("ChargeZone");
			else if (columnIndex == 3 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).get("ChargeDebutZone");
			else if (columnIndex == 4 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).get("ChargeFinZone");
			else if ((columnIndex == 6 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) ||
					 (columnIndex == 4 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) ||
					 (columnIndex == 5 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()))
				return Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).get("RaideurSurfaciqueZone");
			else if (columnIndex == 7) {
				// A serial is turned into the set's one-based position in the plate's list, as
				// text. For example, the set at index 2 shows as "3", and serial 0 shows as an
				// empty string.
				long serial = Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getProducibleSetSerial();
				if (serial != 0) {
					return (Tasplaq.MODULE.getPlate().getIndexOfProducibleSet(Tasplaq.MODULE.getPlate().getProducibleSet(serial))+1)+"";
				} else {
					return "";
				}
			}
		}
		
		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Each bound edit writes its setZone slot (0 minX, 1 maxX, 2 minY, 3 maxY) and then
			// keeps min below max by moving the other bound. For example, setting minX to 5 while
			// maxX is 3 makes maxX 6.
			if (columnIndex == 1) {
				double value = (Double)aValue;
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(0, value);
				if (value >= Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMaxX())
					Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(1, value + 1);
			} else if (columnIndex == 2) {
				double value = (Double)aValue;
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(1, value);
				if (value <= Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMinX())
					Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(0, value - 1);
			} else if (columnIndex == 3 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
				double value = (Double)aValue;
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(2, value);
				if (value >= Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMaxY())
					Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(3, value + 1);
			} else if (columnIndex == 4 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
				double value = (Double)aValue;
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(3, value);
				if (value <= Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).getMinY())
					Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setZone(2, value - 1);
			} else if ((columnIndex == 5 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) ||
					   (columnIndex == 3 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()))
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).set("ChargeZone", (Double)aValue);
			else if (columnIndex == 3 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).set("ChargeDebutZone", (Double)aValue);
			else if (columnIndex == 4 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan())
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).set("ChargeFinZone", (Double)aValue);
			else if ((columnIndex == 6 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) ||
					 (columnIndex == 4 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) ||
					 (columnIndex == 5 && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()))
				Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).set("RaideurSurfaciqueZone", (Double)aValue);
			else if (columnIndex == 7) {
				// An empty text clears the group. Otherwise the one-based text is turned into a
				// zero-based index, and a non-numeric text throws NumberFormatException from
				// parseInt.
				String s = (String)aValue;
				
				if (s.isEmpty()) {
					Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(0);
				} else {
					int index = Integer.parseInt(s)-1;
					ProducibleSet producibleSet = Tasplaq.MODULE.getPlate().getProducibleSet(index);
					if (producibleSet != null) {
						Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
					} else {
						// An index with no matching set is logged together with the set count, and
						// the row's group is cleared.
						Common.getLogger().warn("An invalid producible set index was used ("+index+"/"+Tasplaq.MODULE.getPlate().getProducibleSetsCount()+")");
						Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex).setProducibleSetSerial(0);
					}
				}
			}
			
			// Runs after the plate has been updated, passing the edited row twice and then the
			// edited column.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
		}
	}
	
	public Object[] addRow(Object[] values) {
		// The zone is laid out as minX, maxX, minY, maxY. values follows the same column order as
		// the NewRowProvider rows, and values[0], the row number, is ignored.
		double[] zone = new double[4];
		
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
			zone[0] = (Double)values[1];
			zone[1] = (Double)values[2];
			zone[2] = (Double)values[3];
			zone[3] = (Double)values[4];
			Tasplaq.MODULE.getPlate().addChargementReparti(zone, (Double)values[5], 0, 0, (Double)values[6]);
		} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
			zone[0] = (Double)values[1];
			zone[1] = (Double)values[2];
			// Tasdisq and Tasplan rows have no y columns, so their y range is fixed at 0..1.
			zone[2] = 0;
			zone[3] = 1;
			Tasplaq.MODULE.getPlate().addChargementReparti(zone, (Double)values[3], 0, 0, (Double)values[4]);
		} else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
			zone[0] = (Double)values[1];
			zone[1] = (Double)values[2];
			zone[2] = 0;
			zone[3] = 1;
			// In Tasplan, the uniform load argument is 0, and the start and end loads take the
			// third and fourth positions. The stiffness is always the last argument.
			Tasplaq.MODULE.getPlate().addChargementReparti(zone, 0, (Double)values[3], (Double)values[4], (Double)values[5]);
		}
		
		// Runs after the add, so getRowCount()-1 is the index of the new row. The new row carries
		// no group, even when values holds one.
		fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});

		return values;
	}

	@Override
	public Object[] removeRow(int rowIndex) {
		if (isValidRowIndex(rowIndex)) {
			// The notification and the getRow copy both happen while the row still exists on the
			// plate. The returned values therefore describe the row that was removed.
			fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
			
			Object[] values = getRow(rowIndex);
			
			Tasplaq.MODULE.getPlate().removeChargementReparti(rowIndex);
			
			return values;
		}
		
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		String s = getRowZonePrefix(rowIndex, Tasplaq.MODULE.getPlate().getChargementsRepartis(rowIndex));
		// The load is read from column 5 when the mode is usable in Tasplaq3D and from column 3
		// otherwise. The Tasplan end load (column 4) is added next, and the stiffness column comes
		// last (6, 4 or 5 by mode).
		s += " " + getStringForCell(rowIndex, Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 5 : 3);
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplan()) {
			s += " " + getStringForCell(rowIndex, 4);
		}
		s += " " + getStringForCell(rowIndex, (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq() ? 6 : (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq() ? 4 : 5)));
			
		return s;
	}

	@Override
	public DirectTableModel.Sorter[] getAvailableSorters() {
		// A sorter exists only while the group column is shown. Otherwise an empty array is
		// returned.
		if (hasGroup()) {
			return new DirectTableModel.Sorter[] {
					new DirectTableModel.Sorter() {
						@Override
						public String getName() {
							return Resource.getLabel("trier_groupes_croissants");
						}
						
						@Override
						public int getColumnToSort() {
							return 7;
						}
						
						@Override
						public Comparator<Object> getComparator() {
							return new Comparator<Object>() {
								@Override
								public int compare(Object arg0, Object arg1) {
									String s0 = (String)arg0;
									String s1 = (String)arg1;
									
									int index0, index1;
									
									// An empty group maps to -1, so rows with no group sort first.
									// For example, "" against "2" gives -1 - 1 = -2.
									if (s0.isEmpty()) {
										index0 = -1;
									} else {
										index0 = Integer.parseInt(s0)-1;
									}

									if (s1.isEmpty()) {
										index1 = -1;
									} else {
										index1 = Integer.parseInt(s1)-1;
									}
									
									return index0-index1;
								}
							};
						}
					}
				};
		} else {
			return new DirectTableModel.Sorter[0];
		}
	}
	
}
