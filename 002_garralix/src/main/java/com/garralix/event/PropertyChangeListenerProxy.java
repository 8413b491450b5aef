/*
 * Turns ChangeEvents into PropertyChangeEvents for a single property name. Registered as a change
 * listener, on each stateChanged it reads the current value from the proxyable, fires the old and
 * new values to its own property listeners, and then records the new value as current. The first
 * old value comes from the read in the constructor, and each later one comes from the previous
 * stateChanged call. Property listeners are kept in a private EventListenerList that is separate
 * from the proxyable's listeners.
 */
package com.garralix.event;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class PropertyChangeListenerProxy<V, P extends PropertyChangeListenerProxy.Proxyable<V>> implements ChangeListener {

    public interface Proxyable<V> {

        V getValueForProxy();
    }

    private final P proxyable;
    /**
     * The value seen at the last stateChanged call, or at construction, which is passed as the old
     * value in the next event.
     */
    private V currentProxyableObject;
    private final EventListenerList eventListenerList;
    private final String propertyName;

    public PropertyChangeListenerProxy(P proxyable, String propertyName) {

        this.proxyable = proxyable;
        this.currentProxyableObject = proxyable.getValueForProxy();
        this.eventListenerList = new EventListenerList();
        this.propertyName = propertyName;
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {

        eventListenerList.add(PropertyChangeListener.class, propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {

        eventListenerList.remove(PropertyChangeListener.class, propertyChangeListener);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {

        return eventListenerList.getListeners(PropertyChangeListener.class);
    }

    public void firePropertyChange(V oldValue, V newValue) {

        for (PropertyChangeListener propertyChangeListener : getPropertyChangeListeners()) {

            // The event source is the proxyable rather than this proxy, and a new event object is
            // built for each listener.
            propertyChangeListener.propertyChange(new PropertyChangeEvent(proxyable, this.propertyName, oldValue, newValue));
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {

        V newProxyableObject = proxyable.getValueForProxy();
        firePropertyChange(currentProxyableObject, newProxyableObject);
        // This is updated only after firing, so listeners receive the previous value as old;
        // events go out even when the old and new values are equal.
        currentProxyableObject = newProxyableObject;
    }
}
