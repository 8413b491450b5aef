package com.garralix.xml2;

import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;

/**
 * Essential interface for all the classes that need to be xml stored and then
 * reloaded later on
 *
 *
 * @param <E> concrete implementation of this abstract interface
 * @param <I> importer for <code>E</code> class
 */
public interface XMLExportable2<E extends XMLExportable2<E, I>, I extends XMLExportable2.XMLImporter2<E>>
		extends XMLExportablePrototype2 {

	/**
	 * Contract for the importer named as the second type argument of XMLExportable2; XMLUtils
	 * creates it by reflection with newInstance, so it needs an accessible no-argument
	 * constructor.
	 */
	public interface XMLImporter2<E extends XMLExportable2> {

		/**
		 * Builds an E from the element, resolving cross-references through the handler.
		 */
		public E readObjectFrom(SmartElement element, ReferencesPackager handler)
				throws ReferenceNotFoundException, Exception;

	}
}
