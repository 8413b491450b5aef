/*
 * Root of the models, giving each instance its own Swing EventListenerList for subclasses to fill.
 */
package com.garralix.model;

import javax.swing.event.EventListenerList;

public abstract class DirectModel {

    protected final EventListenerList eventListenerList;

    protected DirectModel() {

        this.eventListenerList = new EventListenerList();
    }

}
