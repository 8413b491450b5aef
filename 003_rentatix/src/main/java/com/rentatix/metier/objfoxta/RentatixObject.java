package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.metier.AbstractModifiable;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.model.LabelModel;
import com.garralix.model.ReadOnlyLabelModel;
import com.garralix.xml.SmartElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * cette classe represente les objets de base de Rentatix, i.e. les objets devant pouvoir etre modifies par l'utilisateur
 * (contrairment aux objets composites, comme les modules)
 */
public abstract class RentatixObject extends AbstractModifiable
{

    // nom de l'objet a selectionner
    //il ne doit pas pouvoir etre modifie
    protected final String _nom;

    //coordonnees de cet objet dans la canevas
    protected final PointXYZ _coord;

    //longueur selon l'axe des X
    protected double _longueur;

    //largeur selon l'axe des Y
    protected double _largeur;

    //hauteur selon l'axe des Z
    protected double _hauteur;

    //indique si l'objet est visible ou non
    protected boolean _visible;

    //rotation de l'objet selon l'axe des z
    protected double _orientation;

    /**
     * constructeur de l'objet
     *
     * @param nom nom de l'objet
     */
    protected RentatixObject(String nom)
    {
        // By default an object sits at the origin, with zero size and orientation, and is visible.
        this(nom, new PointXYZ(), 0.0, 0.0, 0.0, true);
    }

    /**
     * constructeur de l'objet
     *
     * @param nom         nom de l'objet
     * @param x           coordonnee selon l'axe des x
     * @param y           coordonnee selon l'axe des y
     * @param z           coordonnee selon l'axe des z
     * @param orientation rotation angulaire de l'objet dans le plan (vu de dessus) [en degres]
     */
    protected RentatixObject(String nom, double x, double y, double z, double orientation)
    {
        this(nom, new PointXYZ(x, y, z), orientation);
    }

    /**
     * constructeur de l'objet
     *
     * @param nom         nom de l'objet
     * @param coord       coordonnees de l'objet
     * @param orientation rotation angulaire de l'objet dans le plan (vu de dessus) [en degres]
     */
    protected RentatixObject(String nom, PointXYZ coord, double orientation)
    {
        this(nom, coord, 0.0, 0.0, orientation, true);
    }

    /**
     * constructeur de l'objet
     *
     * @param nom         nom de l'objet
     * @param coord       coordonnees de l'objet
     * @param longueur    longueur selon l'axe x
     * @param largeur     largeur selon l'axe y
     * @param orientation rotation angulaire de l'objet dans le plan (vu de dessus) [en degres]
     */
    protected RentatixObject(String nom, PointXYZ coord, double longueur, double largeur, double orientation, boolean visible)
    {
        // Null arguments are rejected, so _coord is never null after construction and the null
        // branch in getCoordinates can never be taken.
        if (nom == null || coord == null)
        {
            throw new IllegalArgumentException(Resource.getLabel("erreur_initialisation"));
        }

        _nom = nom;
        _coord = coord;
        _visible = visible;
        _longueur = longueur;
        _largeur = largeur;
        _orientation = orientation;
    }

    /**
     * retourne le nom de l'objet
     *
     * @return le nom de l'objet
     */
    public String getName()
    {
        return _nom;
    }

    /**
     * retourne l'orientation de cet objet
     *
     * @return l'orientation en degres
     */
    public double getOrientation()
    {
        return _orientation;
    }

    /**
     * retourne les coordonnees de l'objet
     *
     * @return le point de reference de l'objet
     */
    public PointXYZ getCoordinates()
    {
        // The returned point is the live field, so changing it in place moves the object without
        // calling setAsModified.
        if (_coord == null)
        {
            return new PointXYZ();
        }
        return _coord;
    }

    /**
     * permet de modifier les coordonnees de l'objet
     *
     * @param coord les nouvelles coordonnees de l'objet
     */
    public void setCoordinates(PointXYZ coord)
    {
        //dans le cas ou au moins une des nouvelles coordonnees est differente de l'ancienne,
        //un evenement sur l'objet est genere
        if (_coord.getX() != coord.getX() || _coord.getY() != coord.getY() || _coord.getZ() != coord.getZ())
        {

            setAsModified();

        }
        _coord.set(coord.getX(), coord.getY(), coord.getZ());
    }

    /**
     * permet de modifier les coordonnees de l'objet
     *
     * @param x coordonnee selon l'axe des X
     * @param y coordonnee selon l'axe des Y
     * @param z coordonnee selon l'axe des Z
     */
    public void setCoordinates(double x, double y, double z)
    {
        //dans le cas ou au moins une des nouvelles coordonnees est differente de l'ancienne,
        //un evenement sur l'objet est genere
        if (_coord.getX() != x || _coord.getY() != y || _coord.getZ() != z)
        {

            setAsModified();

        }
        _coord.set(x, y, z);
    }

    /**
     * indique si l'objet est visible
     *
     * @return true si l'objet est marque 'visible', false sinon
     */
    public boolean isVisible()
    {
        return _visible;
    }

    /**
     * permet de definir l'objet comme 'visible' ou 'invisible'
     *
     * @param visible boolean indiquant si l'objet doit etre visible ou non
     */
    public void setVisible(boolean visible)
    {
        // Unlike the other setters, this one never calls setAsModified.
        _visible = visible;
    }

    /**
     * retourne la longueur selon l'axe des x
     *
     * @return la longueur en x
     */
    public double getXLength()
    {
        return _longueur;
    }

    /**
     * permet de definir la longueur en x
     *
     * @param longueur la nouvelle longueur en x
     */
    public void setXLength(double longueur)
    {

        //si la nouvelle longueur est differente de l'ancienne
        if (_longueur != longueur)
        {

            //un evenement sur l'objet est genere
            setAsModified();
        }
        _longueur = longueur;
    }

    public double getYWidth()
    {
        return _largeur;
    }

    /**
     * permet de definir la largeur de l'objet
     *
     * @param largeur la nouvelle largeur de l'objet
     */
    public void setYWidth(double largeur)
    {

        //si la nouvelle largeur est differente de l'ancienne
        if (_largeur != largeur)
        {

            //un evenement sur l'objet est genere
            setAsModified();

        }
        _largeur = largeur;
    }

    /**
     * retourne la hauteur de l'objet
     *
     * @return la hauteur de l'objet
     */
    public double getZHeight()
    {
        return _hauteur;
    }

    /**
     * permet de definir la hauteur de l'objet
     *
     * @param hauteur la nouvelle hauteur de l'objet
     */
    public void setZHeight(double hauteur)
    {

        //si la nouvelle hauteur est differente de l'ancienne
        if (_hauteur != hauteur)
        {

            //un evenement sur l'objet est genere
            setAsModified();

        }
        _hauteur = hauteur;
    }

    /**
     * permet de definir l'orientation de l'objet
     *
     * @param orientation la nouvelle orientation de l'objet (en degres)
     */
    public void setOrientation(double orientation)
    {

        //si la nouvelle rotation est differente de l'ancienne
        if (_orientation != orientation)
        {

            //un evenement sur l'objet est genere
            setAsModified();

        }
        _orientation = orientation;
    }

    /**
     * retourne les quatre coins de l'objet en fonction de ses proprietes (position, dimension, rotation)
     *
     * @return un tableau de points 2D (Java) [premier element: sommet inferieur gauche; puis on tourne dans
     *         le sens antihoraire]
     */
    public Point2D[] getCorners()
    {
        // In the Tasplaq module, the dimensions come from the total size of the automatic mesh
        // rather than from _longueur and _largeur. For a Plate whose mode has symmetry, the origin
        // is also pinned at (0, 0).
        if (MainFrame.getMainFrame().getCurrentModule() == Tasplaq.MODULE)
        {

            Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
            double longueur = automaticMesh.getTotalXLength();
            double largeur = automaticMesh.getTotalYLength();
            // Orientation is stored in degrees and converted here to radians for the trigonometric
            // functions.
            double orientation = _orientation * Math.PI / 180.0;
            double hypotenuse;
            double diagonalAngle;
            hypotenuse = Math.hypot(longueur, largeur);
            // atan(largeur / longueur) is the angle of the diagonal. When longueur is 0, the
            // division gives +/-infinity or NaN (NaN for 0/0), and the third corner becomes NaN
            // for 0/0.
            diagonalAngle = Math.atan(largeur / longueur);
            double x;
            if (Tasplaq.MODULE.getPlate().getPlaqueMode().hasSymmetry() && this instanceof Plate)
            {
                x = 0.0;
            } else
            {
                x = _coord.getX();
            }
            double y;
            if (Tasplaq.MODULE.getPlate().getPlaqueMode().hasSymmetry() && this instanceof Plate)
            {
                y = 0.0;
            } else
            {
                y = _coord.getY();
            }

            // The corners run counterclockwise from the reference point: the origin, the end of
            // the length edge, the opposite corner at the diagonal angle, then the end of the
            // width edge rotated 90 degrees. Example: with length 4, width 3 and 0 degrees, they
            // are (0,0), (4,0), (4,3), (0,3).
            return new Point2D[]{new Point2D.Double(x, y),
                    new Point2D.Double(x + longueur * Math.cos(orientation), y + longueur * Math.sin(orientation)),
                    new Point2D.Double(x + hypotenuse * Math.cos(orientation + diagonalAngle), y + hypotenuse * Math.sin(orientation + diagonalAngle)),
                    new Point2D.Double(x - largeur * Math.sin(orientation), y + largeur * Math.cos(orientation))
            };

        } else
        {
            double longueur = _longueur;
            double largeur = _largeur;
            double orientation = _orientation * Math.PI / 180.0;
            double hypotenuse = Math.hypot(longueur, largeur);
            double diagonalAngle = Math.atan(largeur / longueur);

            return new Point2D[]{
                    new Point2D.Double(_coord.getX(), _coord.getY()),
                    new Point2D.Double(_coord.getX() + longueur * Math.cos(orientation), _coord.getY() + longueur * Math.sin(orientation)),
                    new Point2D.Double(_coord.getX() + hypotenuse * Math.cos(orientation + diagonalAngle), _coord.getY() + hypotenuse * Math.sin(orientation + diagonalAngle)),
                    new Point2D.Double(_coord.getX() - largeur * Math.sin(orientation), _coord.getY() + largeur * Math.cos(orientation))
            };

        }
    }

    /**
     * verifie si l'objet contient le point en parametre, i.e. si les coordonnees du point en
     * parametres sont comprises dans les limites de l'objet
     *
     * @param x la coordonnee selon l'axe des x du point a tester
     * @param y la coordonnee selon l'axe des y du point a tester
     * @return true si l'objet contient le point, false sinon
     */
    public boolean contains(double x, double y)
    {
        //verification sur les coordonnees selon l'axe des x
        //verification sur les coordonnees selon l'axe des y
        //resultat booleen

        return (x >= _coord.getX() && x <= _coord.getX() + _longueur) &&
                (y >= _coord.getY() && y <= _coord.getY() + _largeur);
    }

    public abstract void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules);

    public abstract LabelModel getLabelModelForShowList();

    public abstract Image getKeyPicture(GraphicalRules graphicalRules);

    /**
     * Subclasses call this first and then add their own attributes to the same element.
     */
    protected SmartElement getXMLForm2(String name)
    {
        SmartElement smartElement = new SmartElement(name);
        smartElement.addContent2(_coord, "coord");
        smartElement.setAttribute2("hauteur", _hauteur);
        smartElement.setAttribute2("largeur", _largeur);
        smartElement.setAttribute2("longueur", _longueur);
        smartElement.setAttribute2("nom", _nom);
        smartElement.setAttribute2("orientation", _orientation);
        smartElement.setAttribute2("visible", _visible);
        return smartElement;
    }

    /**
     * An inner, non-static class, so every label is tied to the object that created it and follows
     * its name.
     */
    public class RentatixObjectLabelModelBridge extends ReadOnlyLabelModel
    {
        public String getText()
        {
            return RentatixObject.this.getName();
        }
    }

    protected static abstract class EasyKeyPicture extends BufferedImage
    {
        protected EasyKeyPicture(GraphicalRules graphicalRules)
        {
            // The icon is a 32x32 ARGB image; because it is transparent, the key picture shows
            // through wherever nothing is drawn.
            super(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setBackground(new Color(0, 0, 0, 0));
            // drawKeyPicture is called from the superclass constructor, so subclass fields are not
            // yet initialised while it runs.
            drawKeyPicture(g2d, graphicalRules);
            g2d.dispose();
        }

        protected abstract void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules);
    }
}
