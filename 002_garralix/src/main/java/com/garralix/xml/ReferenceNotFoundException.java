package com.garralix.xml;

/**
 * Thrown when a named reference is not held, or not held under the expected class.
 */
public class ReferenceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Class<?> clazz;

	/**
	 * The message is the text; name and clazz are kept apart so handlers can read them without
	 * parsing it.
	 */
	public ReferenceNotFoundException(String message, String name, Class<?> clazz) {
		super(message);
		this.name = name;
		this.clazz = clazz;
	}

	/**
	 * The name that was looked up.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The class the reference was expected to have.
	 */
	public Class<?> getClazz() {
		return clazz;
	}
}
