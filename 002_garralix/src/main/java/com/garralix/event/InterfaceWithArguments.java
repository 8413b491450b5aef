package com.garralix.event;

/**
 * Interface for those implementations of interfaces that receive constructor arguments.
 */
public interface InterfaceWithArguments<I extends InterfaceWithArguments<I>> {

    /**
     * Gets a constructor argument of this object as an object of {@code T}.
     */
    <T> T getArgument(int index);

    /**
     * Gets a constructor argument of this object as an object of {@code T}.
     */
    <T> T getArgument(Class<T> clazz, int index);
}
