package com.garralix.xml2;

/**
 * If an enum implements this interface instead of XMLExportable2, it can be
 * read back by its constant name
 *
 *
 * @param <E> the enum type itself
 */
public interface XMLEnumExportable<E extends Enum<E> & XMLEnumExportable<E>> {
}
