/*
 * Base for caret listeners that keep their constructor arguments for lookup by index through the
 * inherited getArgument methods.
 */
package com.garralix.event;

import javax.swing.event.CaretListener;

public abstract class CaretListenerWithArguments extends InterfaceWithArgumentsImpl<CaretListenerWithArguments> implements
        CaretListener {

    public CaretListenerWithArguments(Object... arguments) {

        super(arguments);
    }
}
