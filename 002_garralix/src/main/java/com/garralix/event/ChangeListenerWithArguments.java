/*
 * Base for change listeners that keep their constructor arguments for lookup by index through the
 * inherited getArgument methods.
 */
package com.garralix.event;

import javax.swing.event.ChangeListener;

public abstract class ChangeListenerWithArguments extends InterfaceWithArgumentsImpl<ChangeListenerWithArguments> implements
        ChangeListener {

    public ChangeListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
