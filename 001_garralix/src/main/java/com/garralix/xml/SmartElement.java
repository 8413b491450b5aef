/*
 * Extends the JDOM Element so callers work with typed attribute values and SmartElement results
 * instead of raw strings and untyped lists. The plain JDOM accessors are overridden only to mark
 * them deprecated. The variants ending in 2 call them and then cast or convert the result. Numbers
 * and booleans are written as text and parsed back by the typed getters, with Boolean written as 1
 * or 0.
 */
package com.garralix.xml;

import com.garralix.Common;
import com.garralix.SmartList;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportablePrototype2;

import java.lang.reflect.Method;
import java.util.List;

import org.jdom.Content;
import org.jdom.Element;

//Element with easier access using generics
public final class SmartElement extends Element {

    public SmartElement(String name) {
        super(name);
    }

    /**
     * Each attribute is routed to the setter for its subclass. An EnumAttribute already holds the
     * constant's name as a String, so it goes through the String setter.
     */
    public SmartElement(String name, SmartElement.Attribute<?>... attributes) {
        super(name);
        for (SmartElement.Attribute<?> attribute : attributes) {
            if (attribute instanceof SmartElement.DoubleAttribute)
                setAttribute2(attribute.getName(), (Double)attribute.getValue());
            else if (attribute instanceof SmartElement.IntegerAttribute)
                setAttribute2(attribute.getName(), (Integer)attribute.getValue());
            else if (attribute instanceof SmartElement.LongAttribute)
                setAttribute2(attribute.getName(), (Long)attribute.getValue());
            else if (attribute instanceof SmartElement.StringAttribute)
                setAttribute2(attribute.getName(), (String)attribute.getValue());
            else if (attribute instanceof SmartElement.BooleanAttribute)
                setAttribute2(attribute.getName(), (Boolean)attribute.getValue());
            else if (attribute instanceof SmartElement.EnumAttribute)
                setAttribute2(attribute.getName(), (String)attribute.getValue());
        }
    }


    /**
     * Deprecated to steer callers to getAttributeValue2; it returns null for a missing attribute.
     */
    @Override
    @Deprecated
    public String getAttributeValue(String aname) {
        return super.getAttributeValue(aname);
    }



    /**
     * Converts the raw text to the requested type. A missing attribute gives 0, false, null for an
     * exportable enum, or an empty String otherwise. Text that is not a number makes the Double,
     * Long and Integer constructors throw NumberFormatException. For Boolean, only 1 or true in
     * any letter case count as true, so "yes" gives false.
     */
    public <T> T getAttributeValue2(Class<T> clazz, String aname) {
        String att = getAttributeValue(aname);
        // For enums, only the interfaces declared directly on the enum class are checked, and they
        // are compared by fully qualified name.
        if (clazz.equals(Double.class))
            if (att == null)
                return (T) new Double(0);              //This version returns default value (0)
            else
                return (T) new Double(att);
        else if (clazz.equals(Long.class))
            if (att == null)
                return (T)new Long(0);
            else
                return (T)new Long(att);
        else if (clazz.equals(Integer.class))
            if (att == null)
                return (T)new Integer(0);
            else
                return (T)new Integer(att);
        else if (clazz.equals(Boolean.class))
            if (att == null)
                return (T)new Boolean(false);
            else
                return (T)new Boolean(att.equals("1") || att.toLowerCase().equals("true"));
        else if (clazz.isEnum()) {
            //Is enum - check if it is also xml exportable enum
            for (Class iface: clazz.getInterfaces())    //check all the interfaces if any of them is XMLEnumExportable
                if (iface.getName().equals(XMLEnumExportable.class.getName())) {
                    //The class is enum, we will need to call the static method "valueOf" with String parameter which will return corrent enum value
                    if (att == null)
                        return null;        //if attribute missing, return null
                    else {
                        //The attribute contains some value, let's call the static method valueOf in order to get instance of that enum which that value will represent
                        try {
                            // valueOf is looked up by reflection because T is known only at run
                            // time. A name that matches no constant makes invoke throw, and that
                            // case returns null here.
                            Method valueOfMethod = clazz.getMethod("valueOf", String.class);
                            return (T)valueOfMethod.invoke(null, att);
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }
            //The class is not xml exportable enum
        }

        //Fallback to string
        if (att == null)
            return (T)"";
        else
            return (T)att;
    }

    /**
     * Performs the same conversions as the two-argument form. Every missing-attribute case returns
     * defaultValue instead, and so does an enum name that valueOf rejects.
     */
    public <T> T getAttributeValue2(Class<T> clazz, String aname, T defaultValue) {
        String att = getAttributeValue(aname);
        if (clazz.equals(Double.class))
            if (att == null)
                return defaultValue;
            else
                return (T) new Double(att);
        else if (clazz.equals(Long.class))
            if (att == null)
                return defaultValue;
            else
                return (T)new Long(att);
        else if (clazz.equals(Integer.class))
            if (att == null)
                return defaultValue;
            else
                return (T)new Integer(att);
        else if (clazz.equals(Boolean.class))
            if (att == null)
                return defaultValue;
            else
                return (T)new Boolean(att.equals("1") || att.toLowerCase().equals("true"));
        else if (clazz.isEnum()) {
            //Is enum - check if it is also xml exportable enum
            for (Class iface: clazz.getInterfaces())    //check all the interfaces if any of them is XMLEnumExportable
                if (iface.getName().equals(XMLEnumExportable.class.getName())) {
                    //The class is enum, we will need to call the static method "valueOf" with String parameter which will return corrent enum value
                    if (att == null)
                        return defaultValue;        //if attribute missing, return the default value
                    else {
                        //The attribute contains some value, let's call the static method valueOf in order to get instance of that enum which that value will represent
                        try {
                            Method valueOfMethod = clazz.getMethod("valueOf", String.class);
                            return (T)valueOfMethod.invoke(null, att);
                        } catch (Exception e) {
                            return defaultValue;
                        }
                    }
                }
            //The class is not xml exportable enum
        }

        //Fallback
        if (att == null)
            return defaultValue;
        else
            return (T)att;
    }

    /**
     * Shorthand for the String case, where a missing attribute gives an empty String.
     */
    public String getAttributeValue2(String aname) {
        return getAttributeValue2(String.class, aname);
    }

    public String getAttributeValue2(String aname, String defaultValue) {
        return getAttributeValue2(String.class, aname, defaultValue);
    }

    /**
     * If the text equals one of constantsToFit, the array's own String object is returned, so a
     * later == test against that constant holds. Otherwise the text comes back unchanged. For
     * example, "on" with the constants {"on","off"} returns the array element.
     */
    public String getAttributeValue2(String aname, String[] constantsToFit) {
        String att = getAttributeValue2(String.class, aname);
        for (String s: constantsToFit) {
            if (s.equals(att))
                return s;
        }
        return att;
    }

    /**
     * The same matching is applied after a missing attribute has been replaced by defaultValue, so
     * defaultValue itself can also be swapped for an equal constant.
     */
    public String getAttributeValue2(String aname, String defaultValue, String[] constantsToFit) {
        String att = getAttributeValue2(String.class, aname, defaultValue);
        for (String s: constantsToFit) {
            if (s.equals(att))
                return s;
        }
        return att;
    }

    @Override
    @Deprecated
    public Element setAttribute(String aname, String value) {
        return super.setAttribute(aname, value);
    }

    /**
     * JDOM's setAttribute returns the element itself, so the cast holds and calls can be chained.
     */
    public SmartElement setAttribute2(String aname, String value) {
        return (SmartElement)setAttribute(aname, value);
    }

    /**
     * Numbers are written through string concatenation, so 2.5 is stored as "2.5" and read back
     * with the Double constructor.
     */
    public SmartElement setAttribute2(String aname, Double value) {
        return setAttribute2(aname, ""+value);
    }

    public SmartElement setAttribute2(String aname, Long value) {
        return setAttribute2(aname, ""+value);
    }

    public SmartElement setAttribute2(String aname, Integer value) {
        return setAttribute2(aname, ""+value);
    }

    /**
     * Stored as 1 or 0, which the Boolean getter reads back as true and false.
     */
    public SmartElement setAttribute2(String aname, Boolean value) {
        return setAttribute2(aname, value?"1":"0");
    }

    /**
     * Stores the constant's name, which the getter turns back into a constant with valueOf. A null
     * value is only logged as a warning, so the attribute stays absent or keeps its previous
     * value.
     */
    public <E extends Enum<E> & XMLEnumExportable<E>> SmartElement setAttribute2(String aname, E value) {
        if (value != null)
            return setAttribute2(aname, value.name());
        else {
            Common.getLogger().warn("Attribute \""+aname+"\" won't be stored in element \""+getName()+"\" with null value");
            return this;
        }

    }



    @Override
    @Deprecated
    public Element addContent(Content child) {
        return super.addContent(child);
    }

    /**
     * The cast relies on JDOM's addContent returning this element, so the result is the parent,
     * not the child that was added.
     */
    public SmartElement addContent2(SmartElement smartElement) {
        return (SmartElement)addContent(smartElement);
    }

    /**
     * Builds the child with getXMLForm under xmlName and attaches it, returning this element.
     */
    public SmartElement addContent2(XMLExportablePrototype2 exportable, String xmlName) {
        return addContent2(exportable.getXMLForm(xmlName));
    }

    @Override
    @Deprecated
    public Element addContent(String str) {
        return super.addContent(str);
    }

    public SmartElement addContent2(String str) {
        return (SmartElement)addContent(str);
    }


    @Override
    @Deprecated
    public Element getChild(String cname) {
        return super.getChild(cname);
    }

    /**
     * JDOM returns the first child with this name, or null if there is none; the cast needs that
     * child to be a SmartElement.
     */
    public SmartElement getChild2(String cname) {
        return (SmartElement)getChild(cname);
    }

    @Override
    @Deprecated
    public List getChildren() { //Return all the children
        return super.getChildren();
    }

    /**
     * Copies the child list into an array, so every child must be a SmartElement for the copy to
     * succeed.
     */
    public SmartElement[] getChildren2() {
        List<SmartElement> l = getChildren();
        return l.toArray(new SmartElement[l.size()]);
    }

    @Override
    @Deprecated
    public List getChildren(String cname) { //Returns all the children with specified name
        return super.getChildren(cname);
    }

    public SmartElement[] getChildren2(String cname) { //Returns all the children with specified name
        List<SmartElement> l = getChildren(cname);
        return l.toArray(new SmartElement[l.size()]);
    }

    /**
     * Filters all children by name prefix and returns the matches as an array.
     */
    public SmartElement[] getChildren2StartingWith(String cnamePrefix) {
        List<SmartElement> l = getChildren();
        SmartList<SmartElement> smartList = new SmartList<>();
        for (SmartElement sm: l) {
            if (sm.getName().startsWith(cnamePrefix))
                smartList.add(sm);
        }
        return smartList.toArray(new SmartElement[smartList.size()]);
    }

    /**
     * True for any attribute that is present, even one with an empty value, since only a null
     * lookup counts as missing.
     */
    public boolean attributeExists2(String aname) {
        return getAttributeValue(aname) != null;
    }

    public boolean childExists2(String cname) {
        return getChild2(cname) != null;
    }

    @Override
    @Deprecated
    public List getAttributes() {
        return super.getAttributes();
    }

    /**
     * Returns JDOM's own attribute type, which differs from the nested Attribute class declared
     * below.
     */
    public org.jdom.Attribute[] getAttributes2() {
        List<org.jdom.Attribute> l = getAttributes();
        return l.toArray(new org.jdom.Attribute[l.size()]);
    }







    //===============Attribute class
    public static abstract class Attribute<T> {
        private final String name;
        private final T value;

        /**
         * The private constructor means only the subclasses nested here can exist, and these are
         * exactly the types the SmartElement constructor dispatches on.
         */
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

    /**
     * Primitive arguments are boxed on construction, so getValue never returns null for the
     * numeric and boolean kinds.
     */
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
     * Keeps the constant's name rather than the constant itself, which is why the SmartElement
     * constructor passes it as a String.
     */
    public static class EnumAttribute extends Attribute<String> {
        public <E extends Enum<E> & XMLEnumExportable<E>> EnumAttribute(String name, E value) {
            super(name, value.name());
        }
    }


}
