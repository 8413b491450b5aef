/*
 * Extends a JDOM Element so attributes are written and read as typed values stored as strings, and
 * children come back as SmartElement. Each inherited raw-typed method is overridden only to
 * deprecate it and delegate, and the matching ...2 method calls it and casts the result. Those
 * casts require that every child added is itself a SmartElement. Booleans are stored as "1" or
 * "0". The Attribute holders let a list of typed attributes be given to the constructor.
 */
package com.garralix.xml;

import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportablePrototype2;

import java.util.List;

import org.jdom.Content;
import org.jdom.Element;

public final class SmartElement extends org.jdom.Element {
	public SmartElement(String name) {
		super(name);
	}

	/**
	 * Each holder is routed by its class to the matching setAttribute2 overload. EnumAttribute
	 * already holds the constant's name, so it goes through the String overload, and a null entry
	 * is skipped.
	 */
	public SmartElement(String name, Attribute<?>... attributes) {
		super(name);
		for (Attribute<?> attribute : attributes) {
			if (attribute instanceof DoubleAttribute)
				this.setAttribute2(attribute.getName(), (Double) attribute.getValue());
			else if (attribute instanceof IntegerAttribute)
				this.setAttribute2(attribute.getName(), (Integer) attribute.getValue());
			else if (attribute instanceof LongAttribute)
				this.setAttribute2(attribute.getName(), (Long) attribute.getValue());
			else if (attribute instanceof StringAttribute)
				this.setAttribute2(attribute.getName(), (String) attribute.getValue());
			else if (attribute instanceof BooleanAttribute)
				this.setAttribute2(attribute.getName(), (Boolean) attribute.getValue());
			else if (attribute instanceof EnumAttribute)
				this.setAttribute2(attribute.getName(), (String) attribute.getValue());
			/*
			 * If none then just don't set any
			 */
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public String getAttributeValue(String name) {
		return super.getAttributeValue(name);
	}

	@SuppressWarnings("unchecked")
	public <T> T getAttributeValue2(Class<T> castClass, String name) {
		// A missing attribute gives zero for the numeric types, false for Boolean, null for an
		// enum and "" otherwise. A value that is not a number makes the wrapper constructor throw
		// NumberFormatException, for example "1.5" read as Integer.
		String stringAttribute = super.getAttributeValue(name);
		if (castClass.equals(Double.class)) {
			if (stringAttribute == null)
				return (T) new Double(0.0);
			else
				return (T) new Double(stringAttribute);
		} else if (castClass.equals(Long.class)) {
			if (stringAttribute == null)
				return (T) new Long(0L);
			else
				return (T) new Long(stringAttribute);
		} else if (castClass.equals(Integer.class)) {
			if (stringAttribute == null)
				return (T) new Integer(0);
			else
				return (T) new Integer(stringAttribute);
		} else if (castClass.equals(Boolean.class)) {
			if (stringAttribute == null)
				return (T) new Boolean(false);
			else
				return (T) new Boolean(stringAttribute.equals("1")
						|| stringAttribute.toLowerCase().equals("true"));
		} else if (castClass.isEnum()) {
			// getInterfaces lists only the interfaces the enum declares directly. An enum that
			// does not declare XMLEnumExportable falls through to the String branch below.
			for (Class<?> fooInterface : castClass.getInterfaces()) {
				if (fooInterface.getName().equals(
						XMLEnumExportable.class.getName())) {
					if (stringAttribute == null)
						return null;
					else
						try {
							// valueOf is found by reflection and called as a static method. An
							// unknown constant name makes it throw, and that is returned as null.
							return (T) castClass.getMethod("valueOf",
									String.class).invoke(null,
									(String) stringAttribute);
						} catch (Exception e) {
							return null;
						}
				}
			}
		}

		// Last choice, String type
		if (stringAttribute == null)
			return (T) "";
		else
			return (T) stringAttribute;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAttributeValue2(Class<T> castClass, String name, T defaultIfNotDefined) {
		// Converts the same way as the two-argument form, but the caller's default replaces the
		// fallback for a missing attribute and for an enum name that valueOf rejects. Malformed
		// numbers still throw.
		String stringAttribute = super.getAttributeValue(name);
		if (castClass.equals(Double.class)) {
			if (stringAttribute == null)
				return defaultIfNotDefined;
			else
				return (T) new Double(stringAttribute);
		} else if (castClass.equals(Long.class)) {
			if (stringAttribute == null)
				return defaultIfNotDefined;
			else
				return (T) new Long(stringAttribute);
		} else if (castClass.equals(Integer.class)) {
			if (stringAttribute == null)
				return defaultIfNotDefined;
			else
				return (T) new Integer(stringAttribute);
		} else if (castClass.equals(Boolean.class)) {
			if (stringAttribute == null)
				return defaultIfNotDefined;
			else
				return (T) new Boolean(stringAttribute.equals("1")
						|| stringAttribute.toLowerCase().equals("true"));
		} else if (castClass.isEnum()) {
			for (Class<?> fooInterface : castClass.getInterfaces()) {
				if (fooInterface.getName().equals(
						XMLEnumExportable.class.getName())) {
					if (stringAttribute == null)
						return defaultIfNotDefined;
					else
						try {
							return (T) castClass.getMethod("valueOf",
									String.class).invoke(null,
									(String) stringAttribute);
						} catch (Exception e) {
							return defaultIfNotDefined;
						}
				}
			}
		}

		// Last choice, String type
		if (stringAttribute == null)
			return defaultIfNotDefined;
		else
			return (T) stringAttribute;
	}

	public String getAttributeValue2(String name) {
		return this.getAttributeValue2(String.class, name);
	}

	public String getAttributeValue2(String name, String defaultIfNotDefined) {
		return this.getAttributeValue2(String.class, name, defaultIfNotDefined);
	}

	/**
	 * When the value equals an entry of constantsToFit, that array entry itself is returned, so
	 * callers can compare it with ==. For example, with {"a","b"} and attribute "b" the array's
	 * own "b" comes back. Otherwise the value read, or "" if missing, is returned.
	 */
	public String getAttributeValue2(String name, String[] constantsToFit) {
		String stringAttribute = this.getAttributeValue2(String.class, name);
		for (String constant : constantsToFit)
			if (constant.equals(stringAttribute))
				return constant;
		return stringAttribute;
	}

	public String getAttributeValue2(String name, String defaultIfNotDefined,
			String[] constantsToFit) {
		// When the attribute is missing and the default is null, no constant equals it and null is
		// returned.
		String stringAttribute = this.getAttributeValue2(String.class, name,
				defaultIfNotDefined);
		for (String constant : constantsToFit)
			if (constant.equals(stringAttribute))
				return constant;
		return stringAttribute;
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public org.jdom.Element setAttribute(String name, String value) {
		return super.setAttribute(name, value);
	}

	public SmartElement setAttribute2(String name, String value) {
		// JDOM's setAttribute returns this same element, so the cast holds.
		return (SmartElement) this.setAttribute(name, value);
	}

	public SmartElement setAttribute2(String name, Double value) {
		// The value is written through Double.toString, for example 2.5 becomes "2.5" and 1e10
		// becomes "1.0E10", and new Double parses both back.
		return this.setAttribute2(name, "" + value);
	}

	public SmartElement setAttribute2(String name, Long value) {
		return this.setAttribute2(name, "" + value);
	}

	public SmartElement setAttribute2(String name, Integer value) {
		return this.setAttribute2(name, "" + value);
	}

	public SmartElement setAttribute2(String name, Boolean value) {
		// getAttributeValue2 reads "1" back as true and "0" back as false.
		return this.setAttribute2(name, value ? "1" : "0");
	}

	public <E extends Enum<E> & XMLEnumExportable<E>> SmartElement setAttribute2(
			String name, E value) {
		// The constant's name() is stored, and on reading it is handed to valueOf.
		return this.setAttribute2(name, value.name());
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public Element addContent(Content child) {
		return super.addContent(child);
	}

	public SmartElement addContent2(SmartElement smartElement) {
		// The cast to Content selects the deprecated addContent(Content) override. JDOM returns
		// this same element, so the cast to SmartElement holds.
		return (SmartElement) this.addContent((Content) smartElement);
	}

	public SmartElement addContent2(XMLExportablePrototype2 exportable,
			String name) {
		// The exportable builds its own SmartElement under the given name, and that element is
		// added as a child.
		return this.addContent2(exportable.getXMLForm(name));
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public Element addContent(String str) {
		return super.addContent(str);
	}

	public SmartElement addContent2(String str) {
		return (SmartElement) this.addContent(str);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public Element getChild(String name) {
		return super.getChild(name);
	}

	public SmartElement getChild2(String name) {
		// Returns null when no child has that name.
		return (SmartElement) this.getChild(name);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Deprecated
	public List getChildren() {
		return super.getChildren();
	}

	public SmartElement[] getChildren2() {
		// The raw list is taken as List<SmartElement> unchecked. toArray into a SmartElement[]
		// throws ArrayStoreException if any child is a plain Element.
		List<SmartElement> children = this.getChildren();
		return children.toArray(new SmartElement[children.size()]);
	}

	@Override
	@Deprecated
	public List getChildren(String name) {
		return super.getChildren(name);
	}

	public SmartElement[] getChildren2(String name) {
		List<SmartElement> children = this.getChildren(name);
		return children.toArray(new SmartElement[children.size()]);
	}

	public boolean attributeExists2(String key) {
		// Uses the raw getter rather than getAttributeValue2, which turns a missing attribute into
		// "". This way an attribute present with an empty value still counts as existing.
		return this.getAttributeValue(key) != null;
	}

	public boolean childExists2(String key) {
		// getChild2 gives null only when no child has this name.
		return this.getChild2(key) != null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	@Deprecated
	public List getAttributes() {
		return super.getAttributes();
	}

	public org.jdom.Attribute[] getAttributes2() {
		List<org.jdom.Attribute> attributes = this.getAttributes();
		return attributes.toArray(new org.jdom.Attribute[attributes.size()]);
	}

	/**
	 * The private constructor lets only classes nested in SmartElement extend this, so the
	 * constructor's instanceof chain covers every kind defined here.
	 */
	public static abstract class Attribute<T> {
		private final String name;
		private final T value;

		private Attribute(String name, T value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public T getValue() {
			return value;
		}
	}

	public static class DoubleAttribute extends Attribute<Double> {
		public DoubleAttribute(String name, double value) {
			super(name, new Double(value));
		}
	}

	public static class IntegerAttribute extends Attribute<Integer> {
		public IntegerAttribute(String name, int value) {
			super(name, new Integer(value));
		}
	}

	public static class LongAttribute extends Attribute<Long> {
		public LongAttribute(String name, long value) {
			super(name, new Long(value));
		}
	}

	public static class StringAttribute extends Attribute<String> {
		public StringAttribute(String name, String value) {
			super(name, value);
		}
	}

	public static class BooleanAttribute extends Attribute<Boolean> {
		public BooleanAttribute(String name, boolean value) {
			super(name, new Boolean(value));
		}
	}

	/**
	 * Stores the name of the enumeration constant as the attribute value.
	 */
	public static class EnumAttribute extends Attribute<String> {
		public <E extends Enum<E> & XMLEnumExportable<E>> EnumAttribute(
				String name, E value) {
			// Only the constant's name is kept, so the holder stays an Attribute<String>.
			super(name, value.name());
		}
	}
}
