/*
 * Base for property change listeners that keep their constructor arguments for lookup by index
 * through the inherited getArgument methods.
 */
package com.garralix.event;

import java.beans.PropertyChangeListener;

public abstract class PropertyChangeListenerWithArguments extends InterfaceWithArgumentsImpl<PropertyChangeListenerWithArguments>
    implements PropertyChangeListener {

    public PropertyChangeListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
