/*
 * Keeps a table's column set in step with a model whose columns can change. Before each paint it
 * compares the column model with the table model and rebuilds the columns when they differ. Each
 * rebuild notifies registered ColumnsUpdateListener objects with an event stamped with its
 * creation time.
 */
package com.garralix;

import com.garralix.model.DynamicDirectTableModel;

import java.awt.Graphics;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.event.EventListenerList;

public class DynamicXTable extends XTable {
	private final EventListenerList eventListenerList = new EventListenerList();

	public DynamicXTable(DynamicDirectTableModel directTableModel) {
		super(directTableModel);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A column count mismatch always forces a rebuild; with equal counts, the header of each
		// column is checked.
		if (getModel().getColumnCount() == getColumnModel().getColumnCount()) {
			for (int i=0 ; i<getModel().getColumnCount() ; i++) {
				// Headers are compared with !=, that is by reference, so a header with the same
				// text held in a different String object also triggers a rebuild.
				if (getColumnModel().getColumn(i).getHeaderValue() != getModel().getColumnName(i)) {
					synchronized(this) {
						updateColumns();
						// One rebuild covers every column, so the scan stops at the first
						// mismatch.
						break;
					}
				}
			}
		} else {
			synchronized(this) {
				updateColumns();
			}
		}
		// Painting happens after any rebuild so it draws the updated columns.
		super.paintComponent(g);
	}

	private void updateColumns() {
		createDefaultColumnsFromModel();
		fireColumnsUpdated(new ColumnsUpdateEvent(this));
	}

	public void addColumnsUpdateListener(ColumnsUpdateListener columnsUpdateListener) {
		eventListenerList.add(ColumnsUpdateListener.class, columnsUpdateListener);
	}

	public void removeColumnsUpdateListener(ColumnsUpdateListener columnsUpdateListener) {
		eventListenerList.remove(ColumnsUpdateListener.class, columnsUpdateListener);
	}

	public ColumnsUpdateListener[] getColumnsUpdateListeners() {
		// getListeners builds an array of the requested listener type, so this cast holds.
		return (ColumnsUpdateListener[])eventListenerList.getListeners(ColumnsUpdateListener.class);
	}

	protected void fireColumnsUpdated(ColumnsUpdateEvent columnsUpdateEvent) {
		for (ColumnsUpdateListener listener : getColumnsUpdateListeners()) {
			listener.columnsUpdated(columnsUpdateEvent);
		}
	}

	// **********************************************************************
	// Related classes and interfaces
	// **********************************************************************
	public interface ColumnsUpdateListener extends EventListener {
		public void columnsUpdated(ColumnsUpdateEvent event);
	}

	public static class ColumnsUpdateEvent extends EventObject {
		private final long when;

		public ColumnsUpdateEvent(DynamicXTable source) {
			super(source);
			// Milliseconds since the epoch, taken when the event is built.
			when = System.currentTimeMillis();
		}

		public long getWhen() {
			return when;
		}

		public DynamicXTable getSource2() {
			return (DynamicXTable)source;
		}
	}
}
