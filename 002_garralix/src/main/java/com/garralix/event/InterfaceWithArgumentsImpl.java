/*
 * Shared base that stores the varargs given at construction and returns them by index through an
 * unchecked generic cast.
 */
package com.garralix.event;

/**
 * Abstract class for those implementations of interfaces that receive constructor arguments.
 */
public abstract class InterfaceWithArgumentsImpl<I extends InterfaceWithArgumentsImpl<I>> implements InterfaceWithArguments<I> {

    protected Object[] arguments;

    public InterfaceWithArgumentsImpl(Object... arguments) {

        this.arguments = arguments;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getArgument(int index) {

        // An out-of-range index throws ArrayIndexOutOfBoundsException, and a wrong T fails only
        // where the caller uses the returned value.
        return (T) arguments[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getArgument(Class<T> clazz, int index) {

        return (T) arguments[index];
    }
}
