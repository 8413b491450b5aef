/*
 * Abstract Swing TableModel base on top of DirectModel: subclasses supply the data, row insertion
 * and removal, formatters, tooltips and sorters. This class builds generic row operations from
 * getValueAt and setValueAt, and keeps table listeners in the inherited eventListenerList. It
 * fires VerboseTableModelEvent instances to those listeners. While events are neutralized, only
 * listeners whose class carries NotNeutralizable are notified. Default rows come from a
 * NewRowProvider.
 */
package com.garralix.model;

import com.garralix.Tools;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.NumberFormatter;

public abstract class DirectTableModel extends DirectModel implements TableModel
{
	protected final NewRowProvider newRowProvider;
	/**
	 * When true, fireTableModelChanged skips every listener whose class lacks NotNeutralizable.
	 */
	private boolean eventNeutralized;

	public DirectTableModel(Object[] newRow)
	{
		super();
		// This provider hands the same array to every addDefaultRow call.
		newRowProvider = new DefaultNewRowProvider(newRow);
		eventNeutralized = false;
	}
	public DirectTableModel(NewRowProvider newRowProvider)
	{
		super();
		this.newRowProvider = newRowProvider;
		eventNeutralized = false;
	}
	public boolean isEventNeutralized()
	{
		return eventNeutralized;
	}
	public void setEventNeutralized(boolean eventNeutralized)
	{
		this.eventNeutralized = eventNeutralized;
	}
	public boolean isValidRowIndex(int rowIndex)
	{
		return rowIndex >= 0 && rowIndex < getRowCount();
	}
	public boolean isValidColumnIndex(int columnIndex)
	{
		return columnIndex >= 0 && columnIndex < getColumnCount();
	}
	public String getPrettyColumnName(int columnIndex)
	{
		return Tools.convertToPretty(getColumnName(columnIndex));
	}
	@Override
	public void addTableModelListener(TableModelListener l)
	{
		eventListenerList.add(TableModelListener.class, l);
	}
	@Override
	public void removeTableModelListener(TableModelListener l)
	{
		eventListenerList.remove(TableModelListener.class, l);
	}
	public abstract Object[] addRow(Object[] newRow);
	public abstract Object[] removeRow(int index);
	/**
	 * Repeatedly removes the first row; it ends only if each removeRow(0) lowers getRowCount.
	 */
	public void removeAllRows()
	{
		while (getRowCount() > 0)
		{
			removeRow(0);
		}
	}
	/**
	 * Builds the row column by column through getValueAt; returns null for an out-of-range index.
	 */
	public Object[] getRow(int index)
	{
		if (isValidRowIndex(index))
		{
			Object[] row = new Object[getColumnCount()];
			for (int i = 0; i < row.length; i++)
			{
				row[i] = getValueAt(index, i);
			}
			return row;
		}
		return null;
	}
	public Object[] getFirstRow()
	{
		if (getRowCount() > 0)
		{
			return getRow(0);
		}
		return null;
	}
	public Object[] getLastRow()
	{
		if (getRowCount() > 0)
		{
			return getRow(getRowCount() - 1);
		}
		return null;
	}
	/**
	 * Out-of-range indices are ignored; newRow needs at least getColumnCount entries, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setRow(int rowIndex, Object[] newRow)
	{
		if (isValidRowIndex(rowIndex))
		{
			for (int i = 0; i < getColumnCount(); i++)
			{
				setValueAt(newRow[i], rowIndex, i);
			}
		}
	}
	public abstract String[] getTooltips();
	public Object[] addDefaultRow()
	{
		return addRow(newRowProvider.getNewRow());
	}
	/**
	 * The argument count picks the TableModelEvent constructor: none means the whole table
	 * changed, one a single row, two a row range, three adds a column and four adds the type. For
	 * example, (2, 5) reports rows 2 to 5 as updated. More than four arguments fires nothing.
	 */
	protected void fireTableModelChanged(int... arguments)
	{
		TableModelEvent event = null;
		if (arguments.length == 0)
		{
			event = new VerboseTableModelEvent(this);
		}
		else if (arguments.length == 1)
		{
			event = new VerboseTableModelEvent(this, arguments[0]);
		}
		else if (arguments.length == 2)
		{
			event = new VerboseTableModelEvent(this, arguments[0], arguments[1]);
		}
		else if (arguments.length == 3)
		{
			event = new VerboseTableModelEvent(this, arguments[0], arguments[1], arguments[2]);
		}
		else if (arguments.length == 4)
		{
			event = new VerboseTableModelEvent(this, arguments[0], arguments[1], arguments[2], arguments[3]);
		}
		if (event != null)
		{
			TableModelListener[] e = getTableModelListeners();
			for (TableModelListener t : e)
			{
				// Neutralization filters by the listener's class, so annotating that class exempts
				// its instances.
				if (!eventNeutralized || t.getClass().isAnnotationPresent(NotNeutralizable.class))
				{
					t.tableChanged(event);
				}
			}
		}
	}
	public TableModelListener[] getTableModelListeners()
	{
		return eventListenerList.getListeners(TableModelListener.class);
	}
	public abstract NumberFormatter getFormatterFor(String columnName);
	public abstract String getStringForRow(int rowIndex);
	public String getPrettyStringForRow(int rowIndex)
	{
		return Tools.convertToPretty("<html>" + getStringForRow(rowIndex) + "</html>");
	}
	/**
	 * Produces "name=value", with a surrounding <html>…</html> removed case-insensitively, so
	 * "<html>Speed</html>" with 3.5 gives "Speed=3.5".
	 */
	protected String getStringForCell(int rowIndex, int columnIndex)
	{
		String columnName = getColumnName(columnIndex), reducedColumnName = columnName;
		if (reducedColumnName.toLowerCase().startsWith("<html>"))
		{
			// 6 is the length of "<html>", and 7 below is the length of "</html>".
			reducedColumnName = reducedColumnName.substring(6);
			if (reducedColumnName.toLowerCase().endsWith("</html>"))
			{
				reducedColumnName = reducedColumnName.substring(0, reducedColumnName.length() - 7);
			}
		}
		Object cell = getValueAt(rowIndex, columnIndex);
		if (cell instanceof Double)
		{
			try
			{
				// The formatter is looked up by the unstripped column name; a formatting failure
				// yields "name=#".
				return reducedColumnName + "=" + getFormatterFor(columnName).valueToString(cell);
			}
			catch (ParseException e)
			{
				return reducedColumnName + "=#";
			}
		}
		return reducedColumnName + "=" + String.valueOf(cell);
	}
	public abstract Sorter<?>[] getAvailableSorters();
	
	public static interface NewRowProvider
	{
		public Object[] getNewRow();
	}
	public static interface Sorter<T>
	{
		public String getName();
		public int getColumnToSort();
		public Comparator<T> getComparator();
	}
	/**
	 * Delegates the column to the wrapped sorter and reverses its comparator; getName is left to
	 * subclasses.
	 */
	public static abstract class ReversedSorter<T> implements Sorter<T>
	{
		private final Sorter<T> sorter;
		
		public ReversedSorter(Sorter<T> sorter)
		{
			this.sorter = sorter;
		}
		public int getColumnToSort()
		{
			return sorter.getColumnToSort();
		}
		public Comparator<T> getComparator()
		{
			return Collections.reverseOrder(sorter.getComparator());
		}
	}
	@Inherited
	@Documented
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface NotNeutralizable
	{
	}
	/**
	 * TableModelEvent whose toString names the type and range and, for inserts, updates and
	 * deletes, appends the model's values at firstRow.
	 */
	private static class VerboseTableModelEvent extends TableModelEvent
	{
		public VerboseTableModelEvent(TableModel source)
		{
			super(source);
		}
		public VerboseTableModelEvent(TableModel source, int row)
		{
			super(source, row);
		}
		public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow)
		{
			super(source, firstRow, lastRow);
		}
		public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow, int column)
		{
			super(source, firstRow, lastRow, column);
		}
		public VerboseTableModelEvent(TableModel source, int firstRow, int lastRow, int column, int type)
		{
			super(source, firstRow, lastRow, column, type);
		}
		@Override
		public String toString()
		{
			String s = "TableModelEvent source=" + source.getClass().getSimpleName() + " type=";
			if (type == INSERT)
			{
				s += "insert";
			}
			else if (type == UPDATE)
			{
				s += "update";
			}
			else if (type == DELETE)
			{
				s += "delete";
			}
			else
			{
				s += "unknown";
			}
			s += " firstRow=" + firstRow + " lastRow=" + lastRow + " column=" + column;
			// Values are read when toString runs, not when the event fired; any exception while
			// reading leaves out the values part.
			try
			{
				TableModel model = (TableModel) source;
				String s2 = "";
				if (type == INSERT)
				{
					s2 += " newLine={";
					for (int i = 0; i < model.getColumnCount(); i++)
					{
						s2 += String.valueOf(model.getValueAt(firstRow, i));
						if (i < model.getColumnCount() - 1) s2 += ",";
					}
					s2 += "}";
				}
				else if (type == UPDATE)
				{
					s2 += " value=" + String.valueOf(model.getValueAt(firstRow, column));
				}
				else if (type == DELETE)
				{
					s2 += " oldLine={";
					for (int i = 0; i < model.getColumnCount(); i++)
					{
						s2 += String.valueOf(model.getValueAt(firstRow, i));
						if (i < model.getColumnCount() - 1) s2 += ",";
					}
					s2 += "}";
				}
				s += s2;
			}
			catch (Exception e)
			{
			}
			return s;
		}
	}
	/**
	 * Its constructor is private, so instances are created only inside DirectTableModel.
	 */
	public static class DefaultNewRowProvider implements NewRowProvider
	{
		private final Object[] newRow;
		
		private DefaultNewRowProvider(Object[] newRow)
		{
			this.newRow = newRow;
		}
		@Override
		public Object[] getNewRow()
		{
			return newRow;
		}
	}
}
