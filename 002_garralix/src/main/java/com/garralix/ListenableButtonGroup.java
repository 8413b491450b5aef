/*
 * A ButtonGroup that relays each ActionEvent from its buttons to listeners registered on the
 * group. Adding a button also registers the group as that button's listener, and removing it
 * unregisters the group. Forwarded events therefore come only from current members, and listeners
 * receive the button's own event object.
 */
package com.garralix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.event.EventListenerList;

public class ListenableButtonGroup extends ButtonGroup implements ActionListener
{
	private final EventListenerList eventListenerList = new EventListenerList();

	public ListenableButtonGroup (ActionListener ...actionListeners)
	{
		for (ActionListener actionListener : actionListeners)
			addActionListener(actionListener);
	}

	public void add (AbstractButton b)
	{
		super.add(b);
		b.addActionListener(this);
	}

	public void remove (AbstractButton b)
	{
		b.removeActionListener(this);
		super.remove(b);
	}

	public void actionPerformed (ActionEvent e)
	{
		fireActionPerformed(e);
	}

	private void fireActionPerformed (ActionEvent actionEvent)
	{
		// EventListenerList.getListeners returns a new array, so a listener added or removed
		// during dispatch does not change this loop.
		for (ActionListener actionListener : getActionListeners())
			actionListener.actionPerformed(actionEvent);
	}

	public void addActionListener (ActionListener actionListener)
	{
		eventListenerList.add(ActionListener.class, actionListener);
	}

	public void removeActionListener (ActionListener actionListener)
	{
		eventListenerList.remove(ActionListener.class, actionListener);
	}

	public ActionListener[] getActionListeners ()
	{
		return eventListenerList.getListeners(ActionListener.class);
	}

	public AbstractButton[] getButtons ()
	{
		// Copies the group's current buttons into an array so callers can traverse them apart from
		// the group's own collection.
		SmartList<AbstractButton> abstractButtons = new SmartList<AbstractButton>(Collections.list(getElements()));
		return abstractButtons.toArray(new AbstractButton[abstractButtons.size()]);
	}

	public void clear ()
	{
		// Loops over the array copy, so removing each button does not disturb the traversal.
		for (AbstractButton abstractButton : getButtons())
			remove(abstractButton);
	}
}
