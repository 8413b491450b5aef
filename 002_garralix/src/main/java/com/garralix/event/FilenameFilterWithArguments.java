/*
 * Base for filename filters that keep their constructor arguments for lookup by index through the
 * inherited getArgument methods.
 */
package com.garralix.event;

import java.io.FilenameFilter;

public abstract class FilenameFilterWithArguments extends InterfaceWithArgumentsImpl<FilenameFilterWithArguments> implements
        FilenameFilter {

    public FilenameFilterWithArguments(Object... arguments) {

        super(arguments);
    }
}
