package com.garralix.xml2;

import com.garralix.xml.SmartElement;

/**
 * Essential interface for all the classes that need to be xml stored and then
 * reloaded later on
 *
 *
 */
public interface XMLExportablePrototype2 {

	/**
	 * Class tokens meant for typed attribute reads such as getAttributeValue2(Double.class, "x").
	 */
	public static final Class<Double> DOUBLE = Double.class;
	public static final Class<Integer> INTEGER = Integer.class;
	public static final Class<Long> LONG = Long.class;
	public static final Class<String> STRING = String.class;
	public static final Class<Boolean> BOOLEAN = Boolean.class;

	/**
	 * Returns this object as an element named localName.
	 */
	public SmartElement getXMLForm(final String localName);

}
