/*
 * Shows the plate's deactivated zones from Tasplaq.MODULE as an editable table, reading and
 * writing each cell directly on the plate instead of keeping its own rows. The column layout is
 * worked out again on every call. It has three columns (number, min X, max X) when the plate mode
 * is not usable in 3D, five when it is, and six when hasGroup also finds a zone tied to a
 * producible set. Edits keep each minimum below its maximum by moving the opposite bound one unit
 * away. Each change is reported through fireTableModelChanged, and a group sorter is offered only
 * while groups exist.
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

/**
 * Modèle de tableau pour l'onglet des zones désactivées de Tasplaq.
 */
public class TasplaqDisablingTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {
	private static final String[] TASPLAQ_3D_HEADERS;
	private static final String[] TASPLAQ_3D_TOOLTIPS;
	private static final String[] TASPLAQ_3D_WITH_GROUP_HEADERS;
	private static final String[] TASPLAQ_3D_WITH_GROUP_TOOLTIPS;
	private static final String[] TASPLAQ_2D_HEADERS;
	private static final String[] TASPLAQ_2D_TOOLTIPS;

	static {
		// Labels are read once, when the class loads. The layouts share their leading columns, so
		// columns 0 to 2 mean the same thing in each layout, and columns 3 and 4 mean the same
		// thing in both 3D layouts.
		TASPLAQ_3D_HEADERS = new String[]{Resource.getLabel("zone_n_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"), Resource.getLabel("maxy_symbole")};
		TASPLAQ_3D_TOOLTIPS = new String[]{Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_miny_symbole_element"), Resource.getLabel("tip_maxy_symbole_element")};
		TASPLAQ_3D_WITH_GROUP_HEADERS = new String[]{Resource.getLabel("zone_n_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole"), Resource.getLabel("miny_symbole"), Resource.getLabel("maxy_symbole"), Resource.getLabel("groupe_symbole")};
		TASPLAQ_3D_WITH_GROUP_TOOLTIPS = new String[]{Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element"), Resource.getLabel("tip_miny_symbole_element"), Resource.getLabel("tip_maxy_symbole_element"), Resource.getLabel("tip_groupe_symbole")};
		TASPLAQ_2D_HEADERS = new String[]{Resource.getLabel("zone_n_symbole"), Resource.getLabel("minx_symbole"), Resource.getLabel("maxx_symbole")};
		TASPLAQ_2D_TOOLTIPS = new String[]{Resource.getLabel("tip_zone_symbole"), Resource.getLabel("tip_minx_symbole_element"), Resource.getLabel("tip_maxx_symbole_element")};
	}

	public TasplaqDisablingTableModel() {
		// The default row has as many values as the current layout has columns: zone number 1,
		// bounds 0 to 1 on each axis, and an empty group string.
		super(new DirectTableModel.NewRowProvider() {
			@Override
			public Object[] getNewRow() {
				if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
					if (hasGroup()) {
						return new Object[]{1, 0d, 1d, 0d, 1d, ""};
					}

					return new Object[]{1, 0d, 1d, 0d, 1d};
				}

				return new Object[]{1, 0d, 1d};
			}
		});
	}

	/**
	 * Retourne s'il y a des groupes pour les zones désactivées.
	 *
	 * @return S'il y a des groupes.
	 */
	private static boolean hasGroup() {
		// A plate mode usable in 2D reports no groups, even when its zones carry a producible-set
		// serial.
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
			return false;
		}
		// A serial of 0 means the zone belongs to no set, and the first non-zero serial ends the
		// scan. The scan runs again on every call, so its cost grows with the number of zones.
		for (int i = 0; i < Tasplaq.MODULE.getPlate().getNbZonesDesactivees(); i++) {
			if (Tasplaq.MODULE.getDisablingZone().getZone(i).getProducibleSetSerial() != 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	public NumberFormatter getFormatterFor(String columnName) {
		// The same formatter is returned whatever the column name, including for the number and
		// group columns.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips() {
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
			if (hasGroup()) {
				return TASPLAQ_3D_WITH_GROUP_TOOLTIPS;
			}

			return TASPLAQ_3D_TOOLTIPS;
		}

		return TASPLAQ_2D_TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// If any step of the chain is null, for example before a plate exists, the table shows
		// zero rows instead of throwing.
		try {
			return Tasplaq.MODULE.getPlate().getNbZonesDesactivees();
		} catch (NullPointerException ignored) {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
			if (hasGroup()) {
				return TASPLAQ_3D_WITH_GROUP_HEADERS.length;
			}

			return TASPLAQ_3D_HEADERS.length;
		}

		return TASPLAQ_2D_HEADERS.length;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		// An index outside the current column count gives null, not an exception.
		if (super.isValidColumnIndex(columnIndex)) {
			if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
				if (hasGroup()) {
					return TASPLAQ_3D_WITH_GROUP_HEADERS[columnIndex];
				}

				return TASPLAQ_3D_HEADERS[columnIndex];
			}

			return TASPLAQ_2D_HEADERS[columnIndex];
		}

		return null;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if (super.isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return Integer.class;
			}

			// When present, the group column is always the last one, so comparing against
			// getColumnCount() - 1 finds it. Without groups, every column after the first is
			// Double.
			if (TasplaqDisablingTableModel.hasGroup() && (columnIndex == (getColumnCount() - 1))) {
				return String.class;
			}

			return Double.class;
		}

		return null;
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		if (super.isValidRowIndex(rowIndex) && super.isValidColumnIndex(columnIndex)) {
			if (TasplaqDisablingTableModel.hasGroup()) {
				// The number column is never editable, and the group column, when present, is not
				// editable either.
				return (columnIndex > 0) && (columnIndex < (getColumnCount() - 1));
			}

			return columnIndex > 0;
		}

		return false;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (super.isValidRowIndex(rowIndex) && super.isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				// The number shown is the 1-based row index, not a stored value.
				return rowIndex + 1;
			}

			if (columnIndex == 1) {
				return Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMinX();
			}

			if (columnIndex == 2) {
				return Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMaxX();
			}

			if (columnIndex == 3) {
				return Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMinY();
			}

			if (columnIndex == 4) {
				return Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMaxY();
			}

			if (columnIndex == 5) {
				// The group is shown as the 1-based position of the matching set among the plate's
				// sets. For example, a serial matching the set at index 2 shows "3", and serial 0
				// shows "".
				final long serial = Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getProducibleSetSerial();
				if (serial != 0) {
					return "" + (Tasplaq.MODULE.getPlate().getIndexOfProducibleSet(Tasplaq.MODULE.getPlate().getProducibleSet(serial)) + 1);
				}

				return "";
			}
		}

		return null;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {

			if (columnIndex == 1) { // Abscisse min
				// setZone slots 0 to 3 hold min X, max X, min Y and max Y, in the same order as
				// the getters used in getValueAt.
				final double value = (Double) aValue;
				Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(0,
						value);
				// With a zone of 0 to 1, entering min X 4 gives 4 ≥ 1, so max X becomes 5 and the
				// zone stays non-empty.
				if (value >= Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMaxX()) { // On vérifie que xmin<xmax
					Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(1,
							value + 1.0);
				}
			} else if (columnIndex == 2) { // Abscisse max
				final double value = (Double) aValue;
				Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(1,
						value);
				// With min X 2, entering max X 0 gives 0 ≤ 2, so min X becomes -1.
				if (value <= Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMinX()) { // On vérifie que xmax>xmin
					Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(0,
							value - 1.0);
				}
			} else if (columnIndex == 3) { // Ordonnée min
				final double value = (Double) aValue;
				Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(2,
						value);
				// This is the Y counterpart of the min X rule: entering min Y 3 against max Y 1
				// sets max Y to 4.
				if (value >= Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMaxY()) { // On vérifie que ymin<ymax
					Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(3,
							value + 1.0);
				}
			} else if (columnIndex == 4) { // Ordonnée max
				final double value = (Double) aValue;
				Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(3,
						value);
				// Entering max Y -2 against min Y 0 sets min Y to -3.
				if (value <= Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).getMinY()) { // On vérifie que ymax>ymin
					Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setZone(2,
							value - 1.0);
				}
			} else if (columnIndex == 5) { // Groupe
				final String s = (String) aValue;
				if (s.isEmpty()) {
					Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(0L);
				} else {
					// A non-numeric string throws NumberFormatException, which is not caught here.
					final int index = Integer.parseInt(s) - 1; // -1 : l'utilisateur voit un indice humain (à partir de 1)
					final ProducibleSet producibleSet = Tasplaq.MODULE.getPlate().getProducibleSet(index);
					if (producibleSet != null) {
						Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(producibleSet.getSerial());
					} else {
						Common.getLogger().warn("An invalid producible set index was used (" + index + "/" + Tasplaq.MODULE.getPlate().getProducibleSetsCount() + ")");
						Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex).setProducibleSetSerial(0L);
					}
				}
			}

			// The descriptor names a single cell: the first row, last row and column of the
			// change.
			super.fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
	}// setValueAt

	/**
	 * values[0], the zone number, is skipped, and up to the next four values fill the bounds; any
	 * bound not supplied keeps its default. A 2D row {1, 0d, 1d} runs i = 0 and 1 and gives {0, 1,
	 * 0, 1}. In a six-value row the loop stops at four, so the group string is not stored.
	 */
	public Object[] addRow(final Object[] values) {
		final double[] zone = new double[]{0d, 1d, 0d, 1d};
		for (int i = 0; (i < zone.length) && (i < (values.length - 1)); i++) {
			zone[i] = (Double) values[i + 1];
		}

		Tasplaq.MODULE.getPlate().addZonesDesactivees(zone);
		// getRowCount now includes the new zone, so getRowCount() - 1 is its index.
		fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});

		return values;
	}

	@Override
	public Object[] removeRow(final int rowIndex) {
		if (super.isValidRowIndex(rowIndex)) {
			// The event is fired and the row is read before the zone is removed, so getRow still
			// sees the zone's values.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, -1, -1});
			final Object[] values = getRow(rowIndex);
			Tasplaq.MODULE.getPlate().removeZonesDesactivees(rowIndex);

			return values;
		}

		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// The row label comes from the shared zone-prefix helper applied to this row's zone.
		return getRowZonePrefix(rowIndex, Tasplaq.MODULE.getPlate().getZonesDesactivees(rowIndex));
	}

	@Override
	public DirectTableModel.Sorter[] getAvailableSorters() {
		if (hasGroup()) {
			return new DirectTableModel.Sorter[]{new DirectTableModel.Sorter() {
				@Override
				public String getName() {
					return Resource.getLabel("trier_groupes_croissants");
				}

				@Override
				public int getColumnToSort() {
					// Column 5 is the group column, which exists only while hasGroup is true, and
					// this sorter is built only in that case.
					return 5;
				}

				@Override
				public Comparator<Object> getComparator() {
					return new Comparator<Object>() {
						@Override
						public int compare(Object o1, Object o2) {
							int i1;
							int i2;

							final String s1 = (String) o1;
							final String s2 = (String) o2;

							// An empty group maps to -1, below group "1", which maps to 0. So "",
							// "2", "1" map to -1, 1, 0 and sort as "", "1", "2". The values are
							// small, so the subtraction cannot overflow.
							if (s1.isEmpty()) {
								i1 = -1;
							} else {
								i1 = Integer.parseInt(s1) - 1;
							}

							if (s2.isEmpty()) {
								i2 = -1;
							} else {
								i2 = Integer.parseInt(s2) - 1;
							}

							return i1 - i2;
						}
					};
				}
			}};
		} else {
			return new DirectTableModel.Sorter[0];
		}
	}
}
