/*
 * Base for named values whose getValue returns a boxed Number subtype.
 */
package com.rentatix.metier.value;

public abstract class NumberValue<V extends NumberValue<V, N>, N extends Number> extends Value<V> {
    public NumberValue(String nom) {
        super(nom);
    }

    public abstract N getValue();
}
