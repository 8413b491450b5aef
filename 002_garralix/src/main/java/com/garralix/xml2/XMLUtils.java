package com.garralix.xml2;

import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Element;

/**
 * Static helpers for writing and reading geometry, colors, enums and exportables as SmartElement
 * trees.
 */
public final class XMLUtils {

  private XMLUtils() {
  }

  /**
   * Reads an object from an xml tree, falling back to a default object
   *
   *
   * @param <E> <code>E</code> type
   * @param <I> <code>I</code> type
   * @param exportableClass the class of the <code>E</code> class
   * @param smartElement the xml tree that is in the xml and must be reloaded
   * @param referencesPackager the class that handles the references creation,
   * if necessary
   * @param defaultObject the object to return if smartElement is null or no
   * object could be read
   * @return <code>E</code> or <code>defaultObject</code> if smartElement is
   * null or the read object is null
   * @throws ReferenceNotFoundException
   * @throws Exception
   */
  public static <E extends XMLExportable2<E, I>, I extends XMLExportable2.XMLImporter2<E>>
  E readObjectFrom(Class<E> exportableClass, SmartElement smartElement,
          ReferencesPackager referencesPackager, E defaultObject) throws ReferenceNotFoundException, Exception {

    if (smartElement == null) {
      return defaultObject;
    }
    E object = readObjectFrom(exportableClass, smartElement, referencesPackager);
    if (object == null) {
      return defaultObject;
    }
    return object;

  }

  /**
   * This method is a convenience method that finds the importer class
   * listed in the generic type associated with the <code>E</code> class and
   * uses it to import an object This kind of importers are done through a
   * nested class, so the <code>I</code> type doesn't really matter, because
   * it can only be present as a declared inner class of <code>E</code>
   *
   * @param <E> <code>E</code> type
   * @param <I> <code>I</code> type, which is an inner class of
   * <code>E</code>
   * @param exportableClass the class of the <code>E</code> class
   * @param smartElement the xml tree that is in the xml and must be reloaded
   * @param referencesPackager the class that handles the references creation,
   * if necessary
   * @return an object E reloaded from xml
   * @throws ReferenceNotFoundException if any problem occurs during the
   * process that involves referencing
   * @throws Exception if any generic exception occurs
   */
  @SuppressWarnings("unchecked")
  public static <E extends XMLExportable2<E, I>, I extends XMLExportable2.XMLImporter2<E>>
  E readObjectFrom(Class<E> exportableClass, SmartElement smartElement, ReferencesPackager referencesPackager)
          throws ReferenceNotFoundException, Exception {
    // If XMLExportable2 is listed more than once, the last match wins.
    ParameterizedType theOne = null;
    // Only interfaces declared directly on exportableClass are checked, so a class that inherits
    // XMLExportable2 from a superclass ends in the IllegalStateException below.
    for (Type type : exportableClass.getGenericInterfaces()) {
      if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType().equals(XMLExportable2.class)) {
        theOne = (ParameterizedType) type;
      }
    }
    if (theOne == null) {
      throw new IllegalStateException("Unable to find the associated XMLImporter class");
    }
    Class<I> iClass = (Class<I>) theOne.getActualTypeArguments()[1];
    // A fresh importer on every call, so importers cannot keep state between reads.
    I i = iClass.newInstance();
    return i.readObjectFrom(smartElement, referencesPackager);
  }

  /**
   * Returns null when name matches no constant, when name is null, or when the reflective values()
   * call fails, since every exception is swallowed.
   */
  public static <E extends Enum<E> & XMLEnumExportable<E>>
  E readEnumFrom(Class<E> exportableEnumClass, String name) {
    try {
      // values() is static, so invoke takes a null target.
      E[] thoseKeys = (E[]) exportableEnumClass.getMethod("values").invoke(null);
      for (E e : thoseKeys) {
        // Matching is on the exact, case-sensitive constant name.
        if (e.name().equals(name)) {
          return e;
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Writes only x and y, so readPointFrom always returns a Point2D.Double whatever subclass was
   * written.
   */
  public static SmartElement getXMLForm(Point2D point, String localName) {
    if (point == null) {
      throw new IllegalArgumentException("Point must be not null");
    }
    SmartElement result = new SmartElement(localName);
    result.setAttribute2("x", point.getX());
    result.setAttribute2("y", point.getY());
    return result;
  }

  public static Point2D readPointFrom(SmartElement smartElement) {
    if (smartElement == null) {
      throw new IllegalArgumentException("Smart element must be not null");
    }
    // Both coordinates must be present; a partial point is rejected, not defaulted.
    if (smartElement.attributeExists2("x") && smartElement.attributeExists2("y")) {
      return new Point2D.Double(smartElement.getAttributeValue2(Double.class, "x"), smartElement.getAttributeValue2(Double.class, "y"));
    } else {
      throw new IllegalArgumentException("The specified smart element does not contain any point information");
    }
  }

  /**
   * Only the bounding box is stored, so an Ellipse2D written here reads back as a
   * Rectangle2D.Double.
   */
  public static SmartElement getXMLForm(RectangularShape shape, String localName) {
    if (shape == null) {
      throw new IllegalArgumentException("Rectangular shape must be not null");
    }
    SmartElement result = new SmartElement(localName);
    result.setAttribute2("x", shape.getX());
    result.setAttribute2("y", shape.getY());
    result.setAttribute2("width", shape.getWidth());
    result.setAttribute2("height", shape.getHeight());
    return result;
  }

  public static RectangularShape readRectangularShapeFrom(SmartElement smartElement) {
    if (smartElement == null) {
      throw new IllegalArgumentException("Smart element must be not null");
    }
    if (smartElement.attributeExists2("x") && smartElement.attributeExists2("y")
            && smartElement.attributeExists2("width") && smartElement.attributeExists2("height")) {
      return new Rectangle2D.Double(smartElement.getAttributeValue2(Double.class, "x"), smartElement.getAttributeValue2(Double.class, "y"),
              smartElement.getAttributeValue2(Double.class, "width"), smartElement.getAttributeValue2(Double.class, "height"));
    } else {
      throw new IllegalArgumentException("The specified smart element does not contain any rectangular shape information");
    }
  }

  /**
   * Components range from 0 to 255; alpha is kept so translucent colors survive the round trip.
   */
  public static SmartElement getXMLForm(Color color, String localName) {
    if (color == null) {
      throw new IllegalArgumentException("Color must be not null");
    }
    SmartElement result = new SmartElement(localName);
    result.setAttribute2("r", color.getRed());
    result.setAttribute2("g", color.getGreen());
    result.setAttribute2("b", color.getBlue());
    result.setAttribute2("a", color.getAlpha());
    return result;
  }

  public static Color readColorFrom(SmartElement smartElement) {
    if (smartElement == null) {
      throw new IllegalArgumentException("Smart element must be not null");
    }
    if (smartElement.attributeExists2("r") && smartElement.attributeExists2("g")
            && smartElement.attributeExists2("b") && smartElement.attributeExists2("a")) {
      // Stored values outside 0 to 255 make the Color constructor throw IllegalArgumentException.
      return new Color(smartElement.getAttributeValue2(Integer.class, "r"), smartElement.getAttributeValue2(Integer.class, "g"),
              smartElement.getAttributeValue2(Integer.class, "b"), smartElement.getAttributeValue2(Integer.class, "a"));
    } else {
      throw new IllegalArgumentException("The specified smart element does not contain any color information");
    }
  }

  /**
   * Moves, rather than copies, the whole subtree into SmartElements: oldParent is left with no
   * attributes or content afterwards.
   */
  @SuppressWarnings("unchecked")
  public static SmartElement convertXMLTree(Element oldParent) {
    SmartElement newParent = new SmartElement(oldParent.getName());

    Attribute attribute;
    // Iterating over a toArray snapshot, because detach removes each item from the live list being
    // walked.
    for (Object obj : oldParent.getAttributes().toArray()) {
      attribute = (Attribute) obj;
      // A JDOM attribute can have only one parent, so it must be detached before being attached to
      // the new element.
      attribute.detach();
      newParent.setAttribute(attribute);
    }

    Content content;
    for (Object obj : oldParent.getContent().toArray()) {
      if (obj instanceof Element) {
        // Child elements are converted recursively so the whole tree becomes SmartElements; text,
        // comments and other content are moved as they are, in their original order.
        newParent.addContent2(convertXMLTree((Element) ((Element) obj).detach()));
      } else {
        content = (Content) obj;
        content.detach();
        newParent.addContent(content);
      }
    }

    return newParent;

  }
}
