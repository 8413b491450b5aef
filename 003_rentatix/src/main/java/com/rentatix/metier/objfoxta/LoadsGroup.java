/*
 * Groups loads of one kind into an ordered list and also acts as a single drawable object with a
 * selection index. Adding and removing loads marks the group as modified. Visibility is read from
 * and written to every load. Coordinates and sizes are derived from the loads only when all of
 * them are ChargeHorizontale, and their setters always throw. Painting records the selected load
 * in the graphical rules, lets the subclass reorder a copy of the list, then paints each load in
 * that order.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.SelectableContainer;
import com.garralix.model.LabelModel;

import java.awt.Graphics2D;
import java.util.ArrayList;

public abstract class LoadsGroup<L extends Charge> extends RentatixObject implements SelectableContainer {

    /**
     * Keeps insertion order, which is the order loads are painted in unless arrangeListForPaint
     * reorders the copy used for painting.
     */
    protected final ArrayList<L> _charges;
    /**
     * Raw selection; -1 means none. It is not checked against the list size when set, only clamped
     * when read.
     */
    private int selected;

    public LoadsGroup(final String name) {
	this(name, null);
    }

    public LoadsGroup(final String name, final ArrayList<L> charges) {
	super(name);
	if (charges == null) {
	    _charges = new ArrayList<>();
	} else {
	    // The given list is stored itself, so later changes made through the group are visible to
	    // whoever holds that list.
	    _charges = charges;
	}
	selected = -1;
    }

    @Override
    public int getSelectedIndex() {
	// With loads present, a stored index beyond the end is clamped to the last load: selected 5
	// with 3 loads gives 2.
	if (selected == -1 || _charges.isEmpty()) {
	    return -1;
	}
	return Math.min(selected, _charges.size() - 1);
    }

    @Override
    public void setSelectedIndex(int selected) {
	this.selected = selected;
    }

    /**
     * Returns index of the specified load.
     */
    public int getIndexOf(final L load) {
	return _charges.indexOf(load);
    }

    public int size() {
	return _charges.size();
    }

    /**
     * Ajout d'une charge à la fin de l'ensemble.
     */
    public void addLoad(final L charge) {
	setAsModified();
	_charges.add(charge);
    }

    /**
     * Supprime une charge du groupe en retoure la charge supprimée.
     *
     * @return la charge supprimée.
     */
    public L removeLoad(final int index) {
	setAsModified();
	return _charges.remove(index);
    }

    public void removeLoad(final L charge) {
	setAsModified();
	_charges.remove(charge);
    }

    public void removeLoads() {
	setAsModified();
	_charges.clear();
    }

    public L getLoad(final int index) {
	// Out-of-range indices raise IllegalArgumentException rather than the list's own
	// IndexOutOfBoundsException, so index -1 or size() both throw here.
	if (index < 0 || index > _charges.size() - 1) {
	    throw new IllegalArgumentException("<ChargesGroupe> No such number of Charge : " + index);
	}
	return _charges.get(index);
    }

    public boolean contains(final L charge) {
	return _charges.contains(charge);
    }

    public boolean contains(final Object object) {
	try {
	    return contains((L) object);
	} catch (ClassCastException cce) {
	    return false;
	}
    }

    public int getLoadsCount() {
	return _charges.size();
    }

    public Charge[] getLoads() {
	return _charges.toArray(new Charge[_charges.size()]);
    }

    @Deprecated
    private boolean isGroupOfDistributed() {
	// An empty list passes this check and returns true.
	for (L charge : _charges) {
	    if (!(charge instanceof ChargeHorizontale)) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Problème : si le jeu des charges reunies comporte des charges verticales, il faudra récupérer le cas :
     * !_charges.isEmpty() && (_charges.get(0) instanceof ChargeVerticale)
     */
    @Override
    @Deprecated
    public PointXYZ getCoordinates() {
	// Mixed or non-horizontal groups get the default PointXYZ; an empty group passes the check and
	// gets (0, 0, 0).
	if (!isGroupOfDistributed()) {
	    return new PointXYZ();
	}
// Dans le cas où la condition est vraie, alors tous les composants de _charges sont du type ChargeHorizontale.


// Récupérer les coordonnées minimales des charges :
	double xMin = 0;
	double yMin = 0;
	double zMin = 0;
	// Each axis is minimised separately, so the result may match no single load: loads at (1, 5,
	// 0) and (3, 2, 0) give (1, 2, 0).
	if (!_charges.isEmpty()) {
	    xMin = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getX();
	    yMin = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getY();
	    zMin = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getZ();
	    for (int i = 1; i < _charges.size(); i++) {
		if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getX() < xMin) {
		    xMin = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getX();
		}
		if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getY() < yMin) {
		    yMin = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getY();
		}
		if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getZ() < zMin) {
		    zMin = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getZ();
		}
	    }
	}
	return new PointXYZ(xMin, yMin, zMin);
    }

    @Override
    public void setCoordinates(final PointXYZ coord) {
	throw new IllegalStateException("ChargesGroup's coordinates cannot be modified.");
    }

    @Override
    public void setCoordinates(final double x, final double y, final double z) {
	throw new IllegalStateException("ChargesGroup's coordinates cannot be modified.");
    }

    /**
     * L'attribut visible du groupe de charges est true SSI tous les attributs visible de charges sont à true.
     */
    @Override
    public boolean isVisible() {
	// An empty group counts as visible.
	boolean visible = true;
	for (L ch : _charges) {
	    visible = visible && ch.isVisible();
	}
	return visible;
    }

    @Override
    public void setVisible(final boolean visible) {
	for (L ch : _charges) {
	    ch.setVisible(visible);
	}
    }

    @Override
    @Deprecated
    public double getXLength() {
	if (!isGroupOfDistributed()) {
	    return 0.0;
	}
	if (_charges.isEmpty()) {
	    return 0.0;
	}

	// Spans from the smallest start x to the largest x plus _longueur: loads at x=1 with length 2
	// and at x=4 with length 1 give 5 - 1 = 4.
	double xMin = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getX();
	double xMax = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getX() + ((ChargeHorizontale) _charges.get(0))._longueur;
	for (int i = 1; i < _charges.size(); i++) {
	    if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getX() < xMin) {
		xMin = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getX();
	    }
	    if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getX() + ((ChargeHorizontale) _charges.get(i))._longueur > xMax) {
		xMax = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getX() + ((ChargeHorizontale) _charges.get(i))._longueur;
	    }
	}

	return xMax - xMin;
    }

    @Override
    public void setXLength(final double longueur) {
	throw new IllegalStateException("ChargesGroup's length cannot be modified.");
    }

    @Override
    @Deprecated
    public double getYWidth() {
	if (!isGroupOfDistributed()) {
	    return 0.0;
	}
	if (_charges.isEmpty()) {
	    return 0.0;
	}

	// Same extent rule on the y axis, using each load's _largeur: y=0 width 3 and y=2 width 2 give
	// 4 - 0 = 4.
	double yMin = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getY();
	double yMax = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getY() + ((ChargeHorizontale) _charges.get(0))._largeur;
	for (int i = 1; i < _charges.size(); i++) {
	    if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getY() < yMin) {
		yMin = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getY();
	    }
	    if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getY() + ((ChargeHorizontale) _charges.get(i))._largeur > yMax) {
		yMax = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getY() + ((ChargeHorizontale) _charges.get(i))._largeur;
	    }
	}

	return yMax - yMin;
    }

    @Override
    public void setYWidth(final double largeur) {
	throw new IllegalStateException("ChargesGroup's width cannot be modified.");
    }

    @Override
    @Deprecated
    public double getZHeight() {
	if (!isGroupOfDistributed()) {
	    return 0.0;
	}
	if (_charges.isEmpty()) {
	    return 0.0;
	}

	// Only the spread of the z coordinates is measured, with no thickness added, so loads all at
	// the same z give 0.
	double zMin = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getZ();
	double zMax = ((ChargeHorizontale) _charges.get(0)).getCoordinates().getZ();
	for (int i = 1; i < _charges.size(); i++) {
	    if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getZ() < zMin) {
		zMin = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getZ();
	    }
	    if (((ChargeHorizontale) _charges.get(i)).getCoordinates().getZ() > zMax) {
		zMax = ((ChargeHorizontale) _charges.get(i)).getCoordinates().getZ();
	    }
	}

	return zMax - zMin;
    }

    @Override
    public void setZHeight(final double hauteur) {
	throw new IllegalStateException("ChargesGroup's height cannot be modified.");
    }

    @Override
    public void setOrientation(final double orientation) {
	throw new IllegalStateException("ChargesGroup's orientation cannot be modified.");
    }

    @Override
    public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
	if (!_visible) {
	    return;
	}
	// Publishing the selected load before painting lets each load's paint see which one is
	// selected.
	int selectedIndex = getSelectedIndex();
	if (selectedIndex > -1) {
	    graphicalRules.put2(GraphicalRules.LoadKey.SELECTED_LOAD, _charges.get(selectedIndex));
	}
// Travaille sur une copie pour ne pas modifier l'ordre de _charges :
	ArrayList<L> copy = (ArrayList<L>) _charges.clone();
	if (selectedIndex > -1) {
	    // The selected load is taken before arrangeListForPaint reorders the copy, because its
	    // index is only valid in the original order.
	    L selectedLoad = copy.get(selectedIndex);
	    if (arrangeListForPaint(copy, graphicalRules)) {
		// Removing and re-adding puts it last, so it is drawn over the other loads.
		copy.remove(selectedLoad);
		copy.add(selectedLoad);
	    }
	} else {
	    arrangeListForPaint(copy, graphicalRules);
	}

	for (L charge : copy) {
	    charge.paint(g2d, object3DContainer, graphicalRules);
	}
    }

    /**
     * Orders the load list for painting. When it returns true, the selected
     * load is moved to the end of the list so that it is painted last.
     */
    protected abstract boolean arrangeListForPaint(ArrayList<L> loads, GraphicalRules graphicalRules);

    public double getMaximalAmplitudeToPaint() {
	// Starting from 0 and taking absolute values means an empty group returns 0 and amplitudes -5
	// and 3 give 5.
	double maximalAmplitude = 0.0;
	for (L charge : _charges) {
	    maximalAmplitude = Math.max(maximalAmplitude, Math.abs(charge.getAmplitudeToPaint()));
	}

	return maximalAmplitude;
    }

    @Override
    public LabelModel getLabelModelForShowList() {
	return new RentatixObjectLabelModelBridge();
    }
}
