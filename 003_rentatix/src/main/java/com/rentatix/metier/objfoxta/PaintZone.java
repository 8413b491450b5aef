package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Resource;
import com.garralix.SmartList;
import com.garralix.model.LabelModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.util.ArrayList;

/**
 * Base for layers made of a list of zones, holding a selection index that is clamped when it is
 * read.
 */
public abstract class PaintZone extends RentatixObject implements SelectableContainer {

    protected static final int ALPHA_INTENSITY = 70;
    protected final ArrayList<ZoneValue> _zones;
    private int _selected;

    @Override
    public int getSelectedIndex() {
	if (_selected == -1 || _zones.isEmpty()) {
	    return -1;
	}
	// A stale index is clamped to the last zone rather than being reset.
	return Math.min(_selected, _zones.size() - 1);
    }

    @Override
    public void setSelectedIndex(int selected) {
	_selected = selected;
    }

    /**
     * @param nom
     * @param zones : n'est pas autorisé à être null (une liste vide est autorisée).
     */
    protected PaintZone(final String nom, final ArrayList<ZoneValue> zones) {
	super(nom);
	if (zones == null) {
	    throw new IllegalArgumentException(Resource.getLabel("arguments_foireux") + " !");
	}
	// The list is kept by reference, so the caller and this object share it.
	_zones = zones;
	_selected = -1;
    }

    public ZoneValue getZone(final int position) {
	return _zones.get(position);
    }

    public ZoneValue[] getZones() {
	return _zones.toArray(new ZoneValue[_zones.size()]);
    }

    public int size() {
	return _zones.size();
    }

    public boolean isEmpty() {
	return _zones.isEmpty();
    }

    @Override
    public LabelModel getLabelModelForShowList() {
	return new RentatixObjectLabelModelBridge();
    }

    /**
     * Passe un ensemble de 'ZoneValue' 'non-compilé' en un ensemble de 'ZoneValue' 'compilé'
     * où il n'y a plus d'intersection entre les zones : chaque zone ajoutée recouvre les précédentes.
     * Pour chaque zone de rawValueZones, appelée ici currentZoneValue :
     * on extrait l'indice de la première et de la dernière zone du tableau compilé entièrement comprises
     * entre l'abscisse minimale et maximale de currentZoneValue (firstIndex et lastIndex de la méthode) :
     * ces zones sont supprimées, et les zones voisines qui chevauchent sont raccourcies.
     */
    public static ZoneValue[] getCompiledZoneValuesFor2D(ZoneValue[] rawValueZones) {
	if (rawValueZones.length == 0) {
	    // No input gives a single default zone spanning x 0 to 1.
	    return new ZoneValue[]{new ZoneValue("", 0, 1, 0, 1)};
	}
	SmartList<ZoneValue> compiledZoneValues = new SmartList<>();
	compiledZoneValues.add(rawValueZones[0]);
	for (int i = 1; i < rawValueZones.length; i++) {
	    ZoneValue currentZoneValue = rawValueZones[i];
	    int j = compiledZoneValues.size() - 1;
// Recherche décroissante, depuis la fin du tableau compilé, de la première zone dont l'abscisse x mini est inférieure à celle de la zone courante :
	    while (j >= 0 && !(currentZoneValue.getMinX() > compiledZoneValues.get(j).getMinX())) {
		j--;
	    }
	    int firstIndex = j + 1;
// Recherche croissante, depuis le début du tableau compilé, de la première zone dont l'abscisse x maxi dépasse celle de la zone courante :
	    j = 0;
	    // Stops at the first zone ending strictly right of the current one; zones ending at the
	    // same x are counted as covered.
	    while (j < compiledZoneValues.size() && !(currentZoneValue.getMaxX() < compiledZoneValues.get(j).getMaxX())) {
		j++;
	    }
	    int lastIndex = j - 1;
// Si firstIndex <= lastIndex, les zones entre ces indices sont entièrement recouvertes par la zone courante et sont supprimées,
// en remontant de la dernière à la première pour ne pas décaler les indices restant à supprimer :
	    if (firstIndex <= lastIndex) {
		j = lastIndex;
		while (j >= firstIndex) {
		    compiledZoneValues.remove(j);
		    j--;
		}
		// After removal, lastIndex = firstIndex - 1, so the two neighbours sit at firstIndex - 1
		// and firstIndex.
		lastIndex -= lastIndex - firstIndex + 1;
	    }
	    boolean needShortenIndexingLeftZ = (firstIndex > 0 && compiledZoneValues.get(firstIndex - 1).getMaxX() > currentZoneValue.getMinX());
	    boolean needShortenIndexingRightZ = (lastIndex < compiledZoneValues.size() - 1 && compiledZoneValues.get(lastIndex + 1).getMinX() < currentZoneValue.getMaxX());

	    // Both neighbours being the same zone means the current zone lies strictly inside it; e.g.
	    // [0,10] with new [3,5] gives [0,3], [3,5], [5,10].
	    if (needShortenIndexingLeftZ && needShortenIndexingRightZ && firstIndex - 1 == lastIndex + 1) {
// cas particulier où la zone courante est incluse dans une seule zone compilée, qui est alors coupée en deux de part et d'autre :
		ZoneValue oldZoneValue = compiledZoneValues.get(firstIndex - 1);
		// Trimmed pieces are new objects that take their values from the old zone, so the raw
		// input zones are not changed.
		ZoneValue new1ZoneValue = new ZoneValue("", oldZoneValue.getMinX(), currentZoneValue.getMinX(), 0, 1);
		new1ZoneValue.copyValuesFrom(oldZoneValue);
		compiledZoneValues.set(firstIndex - 1, new1ZoneValue);
		compiledZoneValues.add(firstIndex, currentZoneValue);
		ZoneValue new2ZoneValue = new ZoneValue("", currentZoneValue.getMaxX(), oldZoneValue.getMaxX(), 0, 1);
		new2ZoneValue.copyValuesFrom(oldZoneValue);
		compiledZoneValues.add(firstIndex + 1, new2ZoneValue);
	    } else {
		if (needShortenIndexingLeftZ) {
		    ZoneValue oldZoneValue = compiledZoneValues.get(firstIndex - 1);
		    ZoneValue newZoneValue = new ZoneValue("", oldZoneValue.getMinX(), currentZoneValue.getMinX(), 0, 1);
		    newZoneValue.copyValuesFrom(oldZoneValue);
		    compiledZoneValues.set(firstIndex - 1, newZoneValue);
		}
// Si la zone suivante chevauche la zone courante, elle commence désormais à la fin de la zone courante :
		if (needShortenIndexingRightZ) {
		    ZoneValue oldZoneValue = compiledZoneValues.get(lastIndex + 1);
		    ZoneValue newZoneValue = new ZoneValue("", currentZoneValue.getMaxX(), oldZoneValue.getMaxX(), 0, 1);
		    newZoneValue.copyValuesFrom(oldZoneValue);
		    compiledZoneValues.set(lastIndex + 1, newZoneValue);
		}
		// Inserted after the left neighbour is trimmed, so the compiled list stays sorted by x.
		compiledZoneValues.add(firstIndex, currentZoneValue);
	    }
	}
	return compiledZoneValues.toArray(new ZoneValue[compiledZoneValues.size()]);
    }

    public static class Hatching implements java.awt.Paint {

	/**
	 * Shared by every Hatching and rebuilt whenever a new instance is made for a different size,
	 * so instances of different sizes overwrite each other's pattern.
	 */
	private static BufferedImage baseImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	private static final double _RACINE_DE_DEUX = Math.pow(2, 0.5);
	private static final double _DEUX_SUR_RACINE_DE_DEUX = 2.0 / _RACINE_DE_DEUX;

	public Hatching(final Dimension componentDimensions) {
	    if (baseImage.getWidth() != componentDimensions.width || baseImage.getHeight() != componentDimensions.height) {
		updateBaseImage(componentDimensions);
	    }
	}

	private synchronized static void updateBaseImage(final Dimension componentDimensions) {
	    // Clamped to at least 1 pixel because BufferedImage rejects zero sizes.
	    BufferedImage tempImage = new BufferedImage(Math.max(componentDimensions.width, 1), Math.max(componentDimensions.height, 1), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g2d = tempImage.createGraphics();
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    g2d.setColor(GraphicalPanel.BACKGROUND_COLOR);
	    g2d.fillRect(0, 0, componentDimensions.width, componentDimensions.height);
	    g2d.setColor(Color.DARK_GRAY);
	    // Enough diagonals to cover the square's diagonal at a 10-pixel spacing; e.g. 100 pixels
	    // gives 15 lines.
	    int countLines = (int) ((Math.max(componentDimensions.width, componentDimensions.height) * _RACINE_DE_DEUX) / 10.0) + 1;
	    for (int i = 0; i < countLines; i++) {
		double iCoord = i * 10.0 * _DEUX_SUR_RACINE_DE_DEUX;
		g2d.draw(new Line2D.Double(iCoord, 0, 0, iCoord));
	    }
	    g2d.dispose();
	    // Swapped in only once complete, so readers never see a half-drawn image.
	    baseImage = tempImage;
	}

	@Override
	public java.awt.PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
	    return new HatchingContext();
	}

	private class HatchingContext implements java.awt.PaintContext {

	    @Override
	    public void dispose() {
	    }

	    @Override
	    public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	    }

	    @Override
	    public Raster getRaster(int x, int y, int w, int h) {
		try {
		    // Falls back to the top-left tile when the requested area goes past the image, and
		    // then to an empty raster.
		    return baseImage.getSubimage(x, y, w, h).getRaster();
		} catch (RasterFormatException rfe) {
		    try {
			return baseImage.getSubimage(0, 0, w, h).getRaster();
		    } catch (RasterFormatException rfe2) {
			return Raster.createWritableRaster(baseImage.getSampleModel(), new Point());
		    }
		}

	    }
	}

	@Override
	public int getTransparency() {
	    return OPAQUE;
	}
    }
}
