/*
 * Gives each named value a fixed name, its own listener list and the start of its XML element.
 * Subclasses change their state and then call fireStateChanged, which hands the same ChangeEvent
 * to every ChangeListener registered on this instance. getXMLForm2 creates the element and sets
 * only the "nom" attribute, which subclasses extend.
 */
package com.rentatix.metier.value;

import com.rentatix.metier.AbstractModifiable;
import com.garralix.xml.SmartElement;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class Value<V extends Value<V>> extends AbstractModifiable implements Comparable<V> {

    private final String _nom;
    private final EventListenerList eventListenerList;

    public Value(String nom) {
        this._nom = nom;
        eventListenerList = new EventListenerList();
    }

    public String getName() {
        return _nom;
    }
    
    public abstract String getStringForm();
    
    /**
     * Subclasses add their own attributes to this element, and their importers read "nom" back.
     */
    protected SmartElement getXMLForm2(String elementName) {
        SmartElement element = new SmartElement(elementName);
        element.setAttribute2("nom", _nom);
        return element;
    }

    public void addChangeListener(ChangeListener listener) {
        eventListenerList.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        eventListenerList.remove(ChangeListener.class, listener);
    }

    public ChangeListener[] getChangeListeners() {
        return eventListenerList.getListeners(ChangeListener.class);
    }

    public void fireStateChanged(ChangeEvent changeEvent) {
        for (ChangeListener listener : getChangeListeners()) {
            listener.stateChanged(changeEvent);
        }
    }
}
