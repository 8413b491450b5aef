/*
 * Holds an ordered list of horizontal loads together with the producible sets those loads point to
 * by serial, where serial 0 means no set. Removing a load also drops its producible set once no
 * other load in the group carries the same serial, and removeLoads empties both lists. For
 * painting, it sorts a copy of the loads by depth for the active view when the active module is
 * Tasseldo, and builds a randomised legend picture. getXMLForm writes loads as "charge" children
 * and sets as "producibleSet" children; the importer reads the sets first to hand them to the
 * private constructor, then appends the loads.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.ProducibleSetsContainer;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ChargesHorizontalesGroupe extends LoadsGroup<ChargeHorizontale>
        implements ProducibleSetsContainer<ChargeHorizontale>,
        XMLExportable2<ChargesHorizontalesGroupe, ChargesHorizontalesGroupe.ChargesHorizontalesGroupeImporter> {


    /**
     * Sets referenced by loads through getProducibleSetSerial, kept in insertion order;
     * getProducibleSet(int) and getIndexOfProducibleSet expose that order.
     */
    private final ArrayList<ProducibleSet> producibleSets;

    public ChargesHorizontalesGroupe(final String nom) {
        super(nom);
        producibleSets = new ArrayList<ProducibleSet>();
    }

    /**
     * Used by the importer; the given list itself becomes the group's set list.
     */
    private ChargesHorizontalesGroupe(final String nom, final ArrayList<ProducibleSet> producibleSets) {
        super(nom);
        this.producibleSets = producibleSets;
    }

    /**
     * Inserts the load before the one currently at loadIndex.
     */
    public void addLoadAtIndex(final ChargeHorizontale load, final int loadIndex) {
        setAsModified();
        _charges.add(loadIndex, load);
    }

    @Override
    public ChargeHorizontale removeLoad(final int index) {
        setAsModified();

        // S'il n' y a plus de charge de ce type, on peut virer le producible set par la même
        // occasion.

        if (index >= 0 && index < _charges.size()) {
            // Serial 0 means the load has no producible set, so there is nothing to clean up.
            if (_charges.get(index).getProducibleSetSerial() != 0) {
                boolean anotherLoadWithSameProducibleSet = false;
                final long loadProducibleSetSerial = _charges.get(index).getProducibleSetSerial();
                // Searches every other position for the same serial, and removes the set only when
                // none is found. If no set has that serial, getProducibleSet returns null, and
                // removing null from the ArrayList changes nothing.
                for (int i = 0; i < _charges.size(); i++) {
                    if (i == index) // skip
                    {
                        continue;
                    }
                    if (_charges.get(i).getProducibleSetSerial() == loadProducibleSetSerial) {
                        anotherLoadWithSameProducibleSet = true;
                        break;
                    }
                }
                if (!anotherLoadWithSameProducibleSet) {
                    producibleSets.remove(getProducibleSet(loadProducibleSetSerial));
                }
            }
        }
        // The load is removed even when the range check above failed, so an out-of-range index
        // goes straight to the list's own remove.
        return _charges.remove(index);
    }

    @Override
    public void removeLoad(final ChargeHorizontale load) {
        setAsModified();

        // S'il n' y a plus de charge de ce type, on peut virer le producible set par la même
        // occasion.

        if (_charges.contains(load)) {
            if (load.getProducibleSetSerial() != 0) {
                boolean anotherLoadWithSameProducibleSet = false;
                final long loadProducibleSetSerial = load.getProducibleSetSerial();
                for (int i = 0; i < _charges.size(); i++) {
                    ChargeHorizontale other = _charges.get(i);
                    // The load is skipped by identity, so a second entry of the very same instance
                    // does not count as another user of the set; contains and remove go by the
                    // collection's equality check instead.
                    if (other == load) // skip
                    {
                        continue;
                    }
                    if (other.getProducibleSetSerial() == loadProducibleSetSerial) {
                        anotherLoadWithSameProducibleSet = true;
                        break;
                    }
                }
                if (!anotherLoadWithSameProducibleSet) {
                    producibleSets.remove(getProducibleSet(loadProducibleSetSerial));
                }
            }
        }


        // Removes a single matching entry.
        _charges.remove(load);
    }

    @Override
    public void removeLoads() {
        setAsModified();

        // Tout vire.
        producibleSets.clear();

        _charges.clear();
    }

    @Override
    protected boolean arrangeListForPaint(final ArrayList<ChargeHorizontale> loadsListCopy, final GraphicalRules graphicalRules) {
        // Reordering happens only under the Tasseldo module with a known view type; every other
        // case leaves the copy as it is. Every path returns true.
        if (!graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)) {
            return true;
        }
        if (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasseldo.MODULE) {
            return true;
        }
        if (!graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)) {
            return true;
        }
        if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
            // The top view orders by Z ascending and the X front view by X ascending. The
            // difference is scaled by 1000 and truncated to int, so values closer than 0.001
            // compare equal: 1.2345 against 1.2340 gives (int)0.5 = 0. Collections.sort is stable,
            // so such ties keep their list order.
            Collections.sort(loadsListCopy, new Comparator<ChargeHorizontale>() {
                @Override
                public int compare(final ChargeHorizontale o1, final ChargeHorizontale o2) {
                    return (int) (1000 * (o1.getCoordinates().getZ() - o2.getCoordinates().getZ()));
                }
            });
            return true;
        }
        if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
            Collections.sort(loadsListCopy, new Comparator<ChargeHorizontale>() {
                @Override
                public int compare(final ChargeHorizontale o1, final ChargeHorizontale o2) {
                    return (int) (1000 * (o1.getCoordinates().getX() - o2.getCoordinates().getX()));
                }
            });
            return true;
        }
        if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_Y_FRONT_VIEW) {
            Collections.sort(loadsListCopy, new Comparator<ChargeHorizontale>() {
                @Override
                public int compare(final ChargeHorizontale o1, final ChargeHorizontale o2) {
                    // The operands are swapped, which orders the Y front view by Y descending.
                    return (int) (1000 * (o2.getCoordinates().getY() - o1.getCoordinates().getY()));
                }
            });
            return true;
        }
        return true;
    }

    @Override
    public Image getKeyPicture(final GraphicalRules graphicalRules) {
        // A picture is produced when no active module is set or when it is Tasplaq; any other
        // active module gets null.
        if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)) {
            if (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) {
                return null; // Pas cense etre paintee
            }
        }

        return new RentatixObject.EasyKeyPicture(graphicalRules) {
            @Override
            protected void drawKeyPicture(final Graphics2D g2d, final GraphicalRules graphicalRules) {
                final Color outlineColor = Color.RED.darker();
                final Color fillColor = outlineColor.darker().darker();

                // Each drawing creates a new Random, so the picture's size changes from one draw
                // to the next.
                final Random random = new Random();
                if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    // Variation +/- independante en X et en Y
                    final double xFactor = 4 + (random.nextDouble() * 10);
                    final double yFactor = 4 + (random.nextDouble() * 10);

                    final Rectangle2D rect = new Rectangle2D.Double(
                            16 - xFactor, 16 - yFactor, 2 * xFactor, 2 * yFactor);
                    g2d.setColor(outlineColor);
                    g2d.fill(rect);
                    g2d.setColor(fillColor);
                    g2d.draw(rect);
                } else if (((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE,
                        GraphicalPanel.ViewType.GLOBAL_TOP_VIEW)).isFrontView()) {
                    // Variable seulement en Y
                    final double xFactor = -10 + (random.nextDouble() * 20);

                    // Points 0 to 6 trace the left arrow from its tail down to the head at (8,30),
                    // through both barbs and back up; 6 to 7 joins the tails across the top; 7 to
                    // 13 trace the right arrow at x=24, so the path is one unbroken line.
                    final Point2D[] points = new Point2D[14];
                    points[0] = new Point2D.Double(8, 11 + xFactor);
                    points[1] = new Point2D.Double(8, 30);
                    points[2] = new Point2D.Double(4, 26);
                    points[3] = new Point2D.Double(8, 30);
                    points[4] = new Point2D.Double(12, 26);
                    points[5] = new Point2D.Double(8, 30);
                    points[6] = new Point2D.Double(8, 11 + xFactor);
                    points[7] = new Point2D.Double(24, 11 + xFactor);
                    points[8] = new Point2D.Double(24, 30);
                    points[9] = new Point2D.Double(20, 26);
                    points[10] = new Point2D.Double(24, 30);
                    points[11] = new Point2D.Double(28, 26);
                    points[12] = new Point2D.Double(24, 30);
                    points[13] = new Point2D.Double(24, 11 + xFactor);

                    g2d.setColor(outlineColor);
                    // The path is drawn twice, thick in the lighter red and then thin in the
                    // darker red.
                    g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    for (int i = 1; i < points.length; i++) {
                        g2d.draw(new Line2D.Double(points[i - 1], points[i]));
                    }
                    g2d.setColor(fillColor);
                    g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    for (int i = 1; i < points.length; i++) {
                        g2d.draw(new Line2D.Double(points[i - 1], points[i]));
                    }

                    // Sol
                    g2d.setColor(outlineColor);
                    // A ground line sits just below both arrow heads.
                    g2d.draw(new Line2D.Double(6, 31, 26, 31));
                } else {
                    // Variation +/- independante en X et en Y
                    final double xFactor = 4 + (random.nextDouble() * 10);
                    // Views that are not front views get the same random rectangle as the 3D plate
                    // branch.
                    final double yFactor = 4 + (random.nextDouble() * 10);

                    final Rectangle2D rect = new Rectangle2D.Double(
                            16 - xFactor, 16 - yFactor, 2 * xFactor, 2 * yFactor);
                    g2d.setColor(outlineColor);
                    g2d.fill(rect);
                    g2d.setColor(fillColor);
                    g2d.draw(rect);
                }
            }
        };
    }


    @Override
    public ProducibleSet getProducibleSet(final long serial) {
        // Linear search by serial; returns null when no set has that serial.
        for (ProducibleSet pSet : producibleSets) {
            if (pSet.getSerial() == serial) {
                return pSet;
            }
        }
        return null;
    }

    @Override
    public ProducibleSet getProducibleSet(final int index) {
        // An out-of-range index gives null rather than an exception.
        if (index >= 0 && index < producibleSets.size()) {
            return producibleSets.get(index);
        }
        return null;
    }

    @Override
    public int getIndexOfProducibleSet(final ProducibleSet producibleSet) {
        // Returns -1 when the set is not in the group.
        return producibleSets.indexOf(producibleSet);
    }

    @Override
    public ChargeHorizontale[] getProducibleEntitiesAssociatedWith(final long producibleSetSerial) {
        // Returns an empty array when no load carries the serial; serial 0 gathers every load that
        // has no set.
        final ArrayList<ChargeHorizontale> associatedChargesHorizontales = new ArrayList<ChargeHorizontale>();
        for (ChargeHorizontale ch : _charges) {
            if (ch.getProducibleSetSerial() == producibleSetSerial) {
                associatedChargesHorizontales.add(ch);
            }
        }
        return associatedChargesHorizontales.toArray(
                new ChargeHorizontale[associatedChargesHorizontales.size()]);
    }

    @Override
    public int getProducibleSetsCount() {
        return producibleSets.size();
    }

    @Override
    public void addProducibleSet(final ProducibleSet producibleSet) {
        setAsModified();
        // The set is appended with no check for one already holding the same serial.
        producibleSets.add(producibleSet);
    }

    @Override
    public void removeProducibleSet(final ProducibleSet producibleSet) {
        setAsModified();
        // Loads that still carry this set's serial are left as they are.
        producibleSets.remove(producibleSet);
    }

    @Override
    public void replaceProducibleSetBy(final ProducibleSet oldProducibleSet, final ProducibleSet newProducibleSet) {
        setAsModified();
        // The new set takes the old one's position: [A,B,C] with B replaced by D gives [A,D,C]. If
        // the old set is absent, the new one is appended.
        final int oldProducibleSetIndex = producibleSets.indexOf(oldProducibleSet);
        producibleSets.remove(oldProducibleSet);
        if (oldProducibleSetIndex > -1) {
            producibleSets.add(oldProducibleSetIndex, newProducibleSet);
        } else {
            producibleSets.add(newProducibleSet);
        }
    }

    public SmartElement getXMLForm(String elementName) {
        SmartElement out = getXMLForm2(elementName);
        // Loads are written first as "charge" children and sets as "producibleSet" children; the
        // importer fetches each kind by name.
        for (ChargeHorizontale load : _charges) {
            out.addContent2(load, "charge");
        }
        for (ProducibleSet ps : producibleSets) {
            out.addContent2(ps, "producibleSet");
        }
        return out;
    }

    public static class ChargesHorizontalesGroupeImporter implements XMLExportable2.XMLImporter2<ChargesHorizontalesGroupe> {
        @Override
        public ChargesHorizontalesGroupe readObjectFrom(SmartElement element, ReferencesPackager referencesPackager)
                throws ReferenceNotFoundException, Exception {
            // Sets are read first because the private constructor needs the finished list.
            ArrayList<ProducibleSet> producibleSets = new ArrayList<>();
            for (SmartElement psElement : element.getChildren2("producibleSet")) {
                producibleSets.add(XMLUtils.readObjectFrom(ProducibleSet.class, psElement, referencesPackager));
            }
            ChargesHorizontalesGroupe out = new ChargesHorizontalesGroupe(element.getAttributeValue2("nom"), producibleSets);
            for (SmartElement chargeElement : element.getChildren2("charge")) {
                // Loads are appended straight to _charges instead of through addLoadAtIndex, so
                // reading makes no setAsModified call.
                out._charges.add(XMLUtils.readObjectFrom(ChargeHorizontale.class, chargeElement, referencesPackager));
            }
            return out;
        }
    }

}
