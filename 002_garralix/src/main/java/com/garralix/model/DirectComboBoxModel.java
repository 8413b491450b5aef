/*
 * Combo box model base that stores list data listeners in the inherited list; element access,
 * selection and event firing are left to subclasses.
 */
package com.garralix.model;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public abstract class DirectComboBoxModel extends DirectModel implements ComboBoxModel {

    @Override
    public void addListDataListener(ListDataListener listener) {

        eventListenerList.add(ListDataListener.class, listener);
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {

        eventListenerList.remove(ListDataListener.class, listener);
    }
}
