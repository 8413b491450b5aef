/*
 * Spinner model base that keeps change listeners in the inherited list; the current, next and
 * previous values and event firing are left to subclasses.
 */
package com.garralix.model;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeListener;

public abstract class DirectSpinnerModel extends DirectModel implements SpinnerModel {

    @Override
    public void addChangeListener(ChangeListener listener) {

        eventListenerList.add(ChangeListener.class, listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {

        eventListenerList.remove(ChangeListener.class, listener);
    }
}
