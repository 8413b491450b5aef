/*
 * Contract for a container whose single selection is read and set by index.
 */
package com.rentatix.metier;

public interface SelectableContainer
{
	
	int getSelectedIndex();
	
	void setSelectedIndex(int index);

}
