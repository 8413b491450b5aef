/*
 * Holds the piles as an ordered list with a selection index and paints them as one object.
 * Selection uses the same -1 convention as the load groups. The stored index is clamped to the
 * last pile when read. Painting first stores the selected pile in the graphical rules under
 * SELECTED_PILE, then paints every pile in list order.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.metier.SelectableContainer;
import com.garralix.Resource;
import com.garralix.model.LabelModel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;

public class PilesGroup extends RentatixObject implements SelectableContainer {

    private final ArrayList<Pile> piles;
    /**
     * -1 means no selection; any value can be set, and reads clamp it to the list size.
     */
    private int selected;

    @Override
    public int getSelectedIndex() {
	if (selected == -1 || piles.isEmpty()) {
	    return -1;
	}
	return Math.min(selected, piles.size() - 1);
    }

    @Override
    public void setSelectedIndex(int selected) {
	this.selected = selected;
    }

    private final static String PIEUX_GROUPE = Resource.getLabel("pieux");

    public PilesGroup() {
	super(PIEUX_GROUPE);
	piles = new ArrayList<>();
	selected = -1;
    }

    public PilesGroup(final ArrayList<Pile> piles) {
	super(PIEUX_GROUPE);
	// The caller's list is kept as the backing list; it is not copied.
	this.piles = piles;
	selected = -1;
    }

    /**
     * Ajout d'un pile à la fin de la collection.
     */
    public void addPile(final Pile pile) {
	piles.add(pile);
    }

    /**
     * Remove a pile from the collection and returns the deleted pile.
     */
    public Pile removePile(final int position) {
	// Throws the list's IndexOutOfBoundsException for a bad position, with no range check of its
	// own.
	return piles.remove(position);
    }

    public void removePiles() {
	piles.clear();
    }

    public Pile getPileAt(final int index) {
	return piles.get(index);
    }

    /**
     * Retourne l'indice du pieu en paramètre ou -1 s'il n'appartient pas au groupe.
     */
    public int getPileIndex(final Pile pieu) {
	return piles.indexOf(pieu);
    }

    public int getPilesCount() {
	return piles.size();
    }

    public Pile[] getPiles() {
	return piles.toArray(new Pile[piles.size()]);
    }

    @Override
    public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
	// An out-of-range selection still resolves to the last pile, so this get cannot fail while the
	// list is non-empty.
	int apexIndex = getSelectedIndex();
	if (apexIndex > -1) {
	    graphicalRules.put2(GraphicalRules.PileKey.SELECTED_PILE, piles.get(apexIndex));
	}
	// There is no visibility test here; each pile is painted and its own paint decides what is
	// drawn.
	for (Pile pieu : piles) {
	    pieu.paint(g2d, object3DContainer, graphicalRules);
	}
    }

    @Override
    public LabelModel getLabelModelForShowList() {
	return new RentatixObjectLabelModelBridge();
    }

    @Override
    public Image getKeyPicture(final GraphicalRules graphicalRules) {
	return null;
    }
}
