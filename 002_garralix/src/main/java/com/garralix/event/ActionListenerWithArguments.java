/*
 * Base for action listeners that keep their constructor arguments for lookup by index through the
 * inherited getArgument methods.
 */
package com.garralix.event;

import java.awt.event.ActionListener;

public abstract class ActionListenerWithArguments extends InterfaceWithArgumentsImpl<ActionListenerWithArguments> implements
        ActionListener {

    public ActionListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
