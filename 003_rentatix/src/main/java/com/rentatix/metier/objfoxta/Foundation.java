/*
 * Models a foundation tied to a terrain: it holds its type, its dimensions and the cotation of its
 * base, draws itself as a cross-section, and writes and reads itself as XML. Each setter marks the
 * object as modified only when the value actually changes. paint reads the terrain's layer
 * cotations to size and place the shape. getXMLForm adds the foundation's own attributes to the
 * common element built by the base class. FoundationImporter rebuilds an instance from that
 * element, and FoundationType is stored by its constant name.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.garralix.CodeableEnum;
import com.garralix.DoublePolygon;
import com.garralix.Resource;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

/**
 * classe permettant de definir et de gerer une fondation
 */
public class Foundation extends RentatixObject implements XMLExportable2<Foundation, Foundation.FoundationImporter>
{
    // type de fondation (carree, rectangulaire, filante ou circulaire)
    private FoundationType foundationType;

    // longueur de la fondation (axe X)
    private double length;
    // largeur de la fondation (axe Y)
    private double width;

    // longueur dans le cas d'une fondation carree
    private double squareLength;

    // diametre dans le cas d'une fondation circulaire
    private double diameter;

    // cotation du bas de la fondation
    private double baseCotation;

    // reference sur le terrain
    private final Terrain terrain;

    /**
     * Resolved once when the class loads, so every foundation shares one label, taken in the
     * language that was active at that moment.
     */
    private static final String FOUNDATION = Resource.getLabel("fondation");

    /**
     * constructeur d'une fondation
     *
     * @param terrain le terrain auquel la fondation se raccroche
     */
    public Foundation(Terrain terrain)
    {
        // The display name comes from the shared "fondation" label, so every foundation carries
        // the same name; RentatixObject rejects a null name here with IllegalArgumentException.
        super(FOUNDATION);
        // Not checked for null here, but paint and the importer both dereference it.
        this.terrain = terrain;
        // The other dimensions and baseCotation start at 0.0.
        this.foundationType = FoundationType.RECTANGULAR;
    }

    public double getSquareLength()
    {
        return squareLength;
    }

    public void setSquareLength(double squareLength)
    {
        // Same pattern in every setter: the modified flag is raised only on a real change, and
        // re-setting an equal value leaves it alone. Because NaN != NaN, setting NaN counts as a
        // change every time.
        if (this.squareLength != squareLength)
        {
            setAsModified();
        }
        this.squareLength = squareLength;
    }

    public double getDiameter()
    {
        return diameter;
    }

    public void setDiameter(double diameter)
    {
        if (this.diameter != diameter)
        {
            setAsModified();
        }
        this.diameter = diameter;
    }

    public FoundationType getFoundationType()
    {
        return foundationType;
    }

    public void setFoundationType(FoundationType foundationType)
    {
        // Enum constants are singletons, so comparing references is enough here.
        if (this.foundationType != foundationType)
        {
            setAsModified();
        }
        this.foundationType = foundationType;
    }

    public double getLength()
    {
        return length;
    }

    public void setLength(double length)
    {
        if (this.length != length)
        {
            setAsModified();
        }
        this.length = length;
    }

    public double getWidth()
    {
        return width;
    }

    public void setWidth(double width)
    {
        if (this.width != width)
        {
            setAsModified();
        }
        this.width = width;
    }

    public double getBaseCotation()
    {
        return baseCotation;
    }

    public void setBaseCotation(double baseCotation)
    {
        if (this.baseCotation != baseCotation)
        {
            setAsModified();
        }
        this.baseCotation = baseCotation;
    }

    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules)
    {
        // cas ou la fondation n'est pas marquee comme 'visible'
        if (!isVisible())
        {
            return;
        }

        // position de la fondation
        double fact = 15.0;
        double scale;
        // With no soil layers the scale is 0, which also avoids calling getCotationAt(-1).
        if (terrain.getSoilLayerCount() == 0)
        {
            scale = 0.0;
        } else
        {
            // The scale is the height between the top of the additional layer and the cotation of
            // the last soil layer.
            scale = terrain.getAdditionalLayerFinalCotation() - terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
        }
        // Example with a difference of 3.0: center = 130 + 3 * 15 / 2 = 152.5, then scale becomes
        // 3 / 7.5 = 0.4.
        double center = 130.0 + scale * fact / 2.0;
        // From here on, scale sizes the shape, while center stays based on the unreduced
        // difference.
        scale = scale / 7.5;

        // definition du polygone representant la fondation
        DoublePolygon doublePolygon = new DoublePolygon();
        double height = 50.0;
        // Traces an inverted T whose base sits at y = -baseCotation * 15, so a higher cotation is
        // drawn higher on screen. The column has half-width 10*scale and rises 50*scale; the
        // footing has half-width 30*scale and is 20*scale thick. With scale 0.4 that gives a
        // column 8 wide, a footing 24 wide and 8 thick, and a total height of 20. With scale 0
        // every point collapses onto (130, -baseCotation*15). The type, length, width and diameter
        // play no part in the drawing.
        doublePolygon.addPoint(new Point2D.Double(center - (10.0 * scale), (-baseCotation * fact) - (height * scale)));
        doublePolygon.addPoint(new Point2D.Double(center + (10.0 * scale), (-baseCotation * fact) - (height * scale)));
        doublePolygon.addPoint(new Point2D.Double(center + (10.0 * scale), (-baseCotation * fact) - ((height / 2.5) * scale)));
        doublePolygon.addPoint(new Point2D.Double(center + (30.0 * scale), (-baseCotation * fact) - ((height / 2.5) * scale)));
        doublePolygon.addPoint(new Point2D.Double(center + (30.0 * scale), (-baseCotation * fact)));
        doublePolygon.addPoint(new Point2D.Double(center - (30.0 * scale), (-baseCotation * fact)));
        doublePolygon.addPoint(new Point2D.Double(center - (30.0 * scale), (-baseCotation * fact) - ((height / 2.5) * scale)));
        doublePolygon.addPoint(new Point2D.Double(center - (10.0 * scale), (-baseCotation * fact) - ((height / 2.5) * scale)));

        // The outline is drawn after the fill so that it stays on top.
        g2d.setPaint(Color.GRAY);
        g2d.fill(doublePolygon);
        g2d.setStroke(new AdaptiveStroke(2.0f, graphicalRules));
        g2d.setPaint(Color.DARK_GRAY);
        g2d.draw(doublePolygon);
    }

    public LabelModel getLabelModelForShowList()
    {
        return new RentatixObjectLabelModelBridge();
    }

    public Image getKeyPicture(GraphicalRules graphicalRules)
    {
        // Foundations have no key picture; callers receive null.
        return null;
    }

    public SmartElement getXMLForm(String name)
    {
        // The base element already carries the coordinates, sizes, name, orientation and
        // visibility; the foundation's fields are added after them, with the type as a child
        // element.
        SmartElement smartElement = getXMLForm2(name);
        smartElement.addContent2(foundationType, "foundationType");
        smartElement.setAttribute2("diameter", diameter);
        smartElement.setAttribute2("length", length);
        smartElement.setAttribute2("width", width);
        smartElement.setAttribute2("squareLength", squareLength);
        smartElement.setAttribute2("baseCotation", baseCotation);
        return smartElement;
    }

    public static class FoundationImporter implements XMLImporter2<Foundation>
    {
        /**
         * Needs a Terrain registered under the name "terrain" in the packager. Fields are assigned
         * directly rather than through the setters, so loading raises no modification flag.
         */
        public Foundation readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
        {
            // lecture des proprietes
            Foundation foundation = new Foundation((Terrain) referencesPackager.getReference("terrain", Terrain.class));

            foundation.foundationType = (FoundationType) XMLUtils.readObjectFrom(FoundationType.class, smartElement.getChild2("foundationType"), referencesPackager);
            foundation.diameter = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "diameter");
            foundation.length = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "length");
            foundation.width = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "width");
            foundation.squareLength = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "squareLength");

            // baseCotation is optional. When it is absent, the base takes the terrain's current
            // reference cotation, and the terrain's reference is then moved to the top of the
            // additional layer.
            if (smartElement.attributeExists2("baseCotation"))
            {
                foundation.baseCotation = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "baseCotation");
            } else
            {
                foundation.baseCotation = foundation.terrain.getReferenceCotation();
                // This must run after the read above; the other order would copy the new value
                // into baseCotation instead of the old one.
                foundation.terrain.setReferenceCotation(foundation.terrain.getAdditionalLayerFinalCotation());
            }

            return foundation;
        }
    }

    /**
     * getCode gives each constant a fixed number (RECTANGULAR 0, SQUARE 1, FLAKED 2, CIRCULAR 3),
     * and toString gives its localized label.
     */
    public static enum FoundationType implements XMLExportable2<FoundationType, FoundationType.FoundationTypeImporter>, CodeableEnum
    {
        RECTANGULAR
        {
            public int getCode()
            {
                return 0;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("fondation_rectangulaire");
            }
        },
        SQUARE
        {
            public int getCode()
            {
                return 1;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("fondation_carree");
            }
        },
        FLAKED
        {
            public int getCode()
            {
                return 2;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("fondation_filante");
            }
        },
        CIRCULAR
        {
            public int getCode()
            {
                return 3;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("fondation_circulaire");
            }
        };

        /**
         * Declaring it abstract forces every constant to supply its own label.
         */
        @Override
        public abstract String toString();

        /**
         * Only RECTANGULAR and SQUARE return true.
         */
        public boolean canHaveMl()
        {
            return this == RECTANGULAR || this == SQUARE;
        }

        public SmartElement getXMLForm(String name)
        {
            SmartElement smartElement = new SmartElement(name);
            // Stores name(), not the code or the label, so saved files do not depend on the
            // display language. Renaming a constant would stop older files from reading back.
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        public static class FoundationTypeImporter implements XMLImporter2<FoundationType>
        {
            public FoundationType readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
            {
                // valueOf throws IllegalArgumentException when the stored name matches no
                // constant.
                return FoundationType.valueOf(smartElement.<String>getAttributeValue2("value"));
            }
        }
    }
}
