/*
 * Swing file filter base that holds its constructor arguments for lookup by index. It extends
 * FileFilter, so it stores the arguments itself rather than inheriting that storage from
 * InterfaceWithArgumentsImpl.
 */
package com.garralix.event;

import javax.swing.filechooser.FileFilter;

public abstract class FileFilterWithArguments extends FileFilter implements InterfaceWithArguments<FileFilterWithArguments> {

    /**
     * The varargs array exactly as the constructor received it; an index outside it makes
     * getArgument throw ArrayIndexOutOfBoundsException.
     */
    protected final Object[] arguments;

    protected FileFilterWithArguments(Object... arguments) {

        this.arguments = arguments;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getArgument(int index) {

        return (T) arguments[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getArgument(Class<T> clazz, int index) {

        return (T) arguments[index];
    }
}
