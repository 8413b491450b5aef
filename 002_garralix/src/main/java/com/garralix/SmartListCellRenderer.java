/*
 * Wraps an existing list cell renderer. The wrapped renderer builds the component, which is cast
 * to JLabel and passed with the cell value to a subclass hook that adjusts it. That same label is
 * then returned.
 */
package com.garralix;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class SmartListCellRenderer<T> implements ListCellRenderer {

	private final ListCellRenderer originalCellRenderer;

	protected SmartListCellRenderer(ListCellRenderer originalCellRenderer) {
		this.originalCellRenderer = originalCellRenderer;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The wrapped renderer must return a JLabel, or this cast throws.
		JLabel label = (JLabel) originalCellRenderer.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		getListCellComponent(list, label, (T) value, index, isSelected, cellHasFocus);
		return label;
	}

	protected abstract void getListCellComponent(JList list, JLabel label, T value, int index, boolean isSelected,
			boolean cellHasFocus);
}
