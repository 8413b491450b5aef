/*
 * Base for mouse listeners that keep their constructor arguments for lookup by index through the
 * inherited getArgument methods.
 */
package com.garralix.event;

import java.awt.event.MouseListener;

public abstract class MouseListenerWithArguments extends InterfaceWithArgumentsImpl<MouseListenerWithArguments> implements
        MouseListener {

    public MouseListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
