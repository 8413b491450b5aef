/*
 * Gives empty bodies for both cell editor callbacks, so a subclass overrides only the event it
 * needs.
 */
package com.garralix.event;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public abstract class CellEditorAdapter implements CellEditorListener {

    @Override
    public void editingStopped(ChangeEvent e) {

    }

    @Override
    public void editingCanceled(ChangeEvent e) {

    }
}
