/*
 * Shows one row per object, each with a key picture, a shortened name and a visibility check box,
 * under a bold three-column header. Rows are kept in the elements list, separately from the Swing
 * children. Callers add rows, then sortAndShowElements orders them with the module's comparator
 * and rebuilds the panel as the header followed by the rows. Ticking a box sets the object's
 * visibility and makes the graphical panel recompute its coordinate system and repaint.
 * updateShownRentatixObjects rebuilds the rows from a saved visibility map, and
 * getShownRentatixObjects reads them back as such a map.
 */
package com.rentatix.gui;

import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SynchronizedList;
import com.garralix.Tools;
import com.garralix.model.LabelModel;
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ShowList extends JPanel {

    /**
     * Panel that supplies the module, the comparator and the rules for drawing key pictures, and
     * that is recentred and repainted after each check box change.
     */
    private GraphicalPanel _panelARedessiner;

    /**
     * Row models, in display order once sorted; the panel's children are refreshed from this list
     * only by sortAndShowElements.
     */
    private final SynchronizedList<Element> elements;

    /**
     * No header is added here, so the panel stays empty until
     * removeAllRentatixObjectsFromInterface or sortAndShowElements is called.
     */
    public ShowList(GraphicalPanel graphicalPanel) {
        _panelARedessiner = graphicalPanel;
        elements = new SynchronizedList<>();
    }

    private void addHeader() {
        // Uses the same BorderLayout gaps and WEST/CENTER/EAST slots as each Element, so the
        // header labels sit over the picture, name and check box columns.
        JPanel jpTitre = new JPanel(new BorderLayout(1, 3));

        // colonne a gauche - symboles
        JLabel jlSymbole = new JLabel(Resource.getLabel("symboles"));
        jlSymbole.setFont(jlSymbole.getFont().deriveFont(Font.BOLD));
        jpTitre.add(jlSymbole, BorderLayout.WEST);

        // colonne du milieu - noms
        JLabel jlTitre = new JLabel(Resource.getLabel("noms"));
        jlTitre.setFont(jlTitre.getFont().deriveFont(Font.BOLD));
        jlTitre.setHorizontalAlignment(SwingConstants.CENTER);
        jpTitre.add(jlTitre, BorderLayout.CENTER);

        // colonne a droite - visible
        JLabel jlVisible = new JLabel(Resource.getLabel("visible") + " ");
        jlVisible.setFont(jlVisible.getFont().deriveFont(Font.BOLD));
        jpTitre.add(jlVisible, BorderLayout.EAST);

        add(jpTitre);
    }

    /**
     * Only records the row, which appears after the next sortAndShowElements; building the Element
     * also sets the object's visibility to active.
     */
    public void addRentatixObject(RentatixObject obj, boolean active) {
        elements.add(new Element(obj, active));
    }

    public void sortAndShowElements() {
        // If the module or its comparator is null, the NullPointerException is caught and the rows
        // are shown in insertion order.
        try {
            Collections.sort(elements, new ElementComparator(
                    _panelARedessiner.getModule().getRentatixObjectsLogicalComparator()));
        } catch (NullPointerException npe) {

        }

        // Clears the children and adds the header back first, so the header is grid row 0.
        removeAllRentatixObjectsFromInterface();
        for (Element element : elements) {
            add(element);
        }
        // One column, with one row per element plus the header; for example 4 elements give a 5 by
        // 1 grid.
        setLayout(new GridLayout(elements.size() + 1, 1));
    }

    /**
     * Drops only the row models; the Swing children stay until the next rebuild.
     */
    public void clearElementsFromList() {
        elements.clear();
    }

    public void removeAllRentatixObjectsFromInterface() {
        removeAll();
        // A one-row grid, sized for the header alone.
        setLayout(new GridLayout(1, 1));
        addHeader();
    }

    // Met à jour le rectangle d'affichage et provoque un repaint()
    private void warn() {
        _panelARedessiner.updateCoordinateSystemAndCenterCamera();
        _panelARedessiner.repaint();
    }

    /**
     * Keys are the objects and values are the current check box states; an object listed twice
     * keeps the state of its later row.
     */
    public HashMap<RentatixObject, Boolean> getShownRentatixObjects() {
        HashMap<RentatixObject, Boolean> shownRentatixObjects = new HashMap<>();

        for (Element element : elements) {
            shownRentatixObjects.put(element._obj, element.isCheckBoxChecked());
        }

        return shownRentatixObjects;
    }

    /*
     * Hypothèse : shownRentatixObjects.keySet() contient au maximum tous les éléments
     * de standardRentatixObjects Sinon, on ne sait pas forcément à quoi correspond un
     * RentatixObject parmi les clés de shownRentatixObjects Donc raisonnement au cas où
     * !!!
     */
    public void updateShownRentatixObjects(HashMap<RentatixObject, Boolean> shownRentatixObjects,
            RentatixObject[] standardRentatixObjects) {
        // Both the displayed rows and the row list are emptied first, so no old row survives the
        // rebuild.
        removeAllRentatixObjectsFromInterface();
        clearElementsFromList();

        // On a une carte lacunaire et éventuellement dépassée
        // On récupère les lignes valables, pas plus

        for (RentatixObject rentatixObject : shownRentatixObjects.keySet()) {
            // Keys not present in standardRentatixObjects are dropped, so stale entries never produce
            // a row.
            if (Tools.contains(standardRentatixObjects, rentatixObject)) {
                // The saved state wins, because the new Element sets the object's visibility to
                // the stored value.
                addRentatixObject(rentatixObject, shownRentatixObjects.get(rentatixObject).booleanValue());
            }
        }

        // Les lignes manquantes sont créées
        for (RentatixObject rentatixObject : standardRentatixObjects) {
            // Objects with no saved entry keep their current visibility, so a visible new object
            // gets a ticked box.
            if (!shownRentatixObjects.keySet().contains(rentatixObject)) {
                addRentatixObject(rentatixObject, rentatixObject.isVisible());
            }
        }

        // Sorting also puts the header and the rows back into the panel.
        sortAndShowElements();
    }

    /**
     * Redraws each row's picture and resyncs its box with the object's visibility; when a box
     * changes state, setSelected fires itemStateChanged, which calls warn().
     */
    public void updateKeyPictures() {
        for (Element element : elements) {
            element.updateKeyPicture();
            element._jchbMasque.setSelected(element._obj.isVisible());
        }
    }

    /**
     * One row of the list; it listens to its own check box, so a click is written straight through
     * to the object's visibility.
     */
    private class Element extends JPanel implements ItemListener {
        private final RentatixObject _obj;
        private final JCheckBox _jchbMasque;
        private final GUIFactory.PJLabel label;
        private final JLabel keyPicture;

        private Element(RentatixObject obj, boolean active) {
            super(new BorderLayout(1, 3));

            this._obj = obj;
            // Creating a row changes the object's visibility, not only the state of the check box.
            this._obj.setVisible(active);
            this._jchbMasque = GUIFactory.createCheckBox(null, null, active, null);
            this._jchbMasque.setToolTipText(Resource.getLabel("voir_masquer_objet") + " : " +
                    this._obj.getName());
            this._jchbMasque.setMargin(new Insets(-1, 5, -1, 5));
            this._jchbMasque.setHorizontalAlignment(SwingConstants.CENTER);
            this._jchbMasque.setPreferredSize(new Dimension(32, 28));
            // The box can be toggled only when the current module draws in two dimensions;
            // otherwise it just shows the state.
            this._jchbMasque
                    .setEnabled(MainFrame.getMainFrame().getCurrentModule().getGraphicsType() ==
                            GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS);

            // Long names are shortened to fit the fixed 120-pixel label, and the full name becomes
            // the tooltip only when shortening happens.
            TruncatingLabelModel truncatingLabelModel = new TruncatingLabelModel(obj.getLabelModelForShowList());
            label = new GUIFactory.PJLabel(truncatingLabelModel);
            label.setPreferredSize(new Dimension(120, 28));
            label.setMaximumSize(new Dimension(120, 28));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            if (truncatingLabelModel.willTruncate()) {
                label.setToolTipText(truncatingLabelModel.getOriginalText());
            }

            keyPicture = new JLabel((Icon) null);
            // Filled in at once, so the WEST column has its 32-pixel width from the start.
            updateKeyPicture();

            this.add(keyPicture, BorderLayout.WEST);
            this.add(label, BorderLayout.CENTER);
            this.add(this._jchbMasque, BorderLayout.EAST);

            // The listener is added after the initial selection is set, so building the row fires
            // no visibility change or repaint.
            this._jchbMasque.addItemListener(this);
        }

        private RentatixObject getRentatixObject() {
            return _obj;
        }

        private void updateKeyPicture() {
            // Asks the object for a 32 by 32 picture, using rules built with an identity
            // transform, two-dimensional graphics, the default local transform and 1.0, with the
            // remaining arguments null.
            Image kp = _obj.getKeyPicture(_panelARedessiner.constructGraphicalRules(
                    new AffineTransform(), GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS,
                    new Dimension(32, 32),
                    GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0, null, null,
                    null));
            if (kp != null) {
                keyPicture.setIcon(new ImageIcon(kp));
            } else {
                // With no picture, a blank 32 by 32 ARGB image keeps this column as wide as in
                // rows that have one; a new ARGB image starts fully transparent.
                BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = image.createGraphics();
                g2d.setBackground(new Color(0, 0, 0, 0));
                g2d.dispose();

                keyPicture.setIcon(new ImageIcon(image));
            }
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            JCheckBox jchb = (JCheckBox) e.getSource();
            // Runs on both ticking and unticking, so the object always matches the box before the
            // view is recentred and repainted.
            this._obj.setVisible(jchb.isSelected());
            warn();
        }

        private boolean isCheckBoxChecked() {
            return this._jchbMasque.isSelected();
        }

        @Override
        public String toString() {
            return _obj + "(" + _jchbMasque.isSelected() + ")";
        }
    }

    /**
     * Wraps a label model and shortens its text for display, while the full text stays available
     * through getOriginalText.
     */
    private static class TruncatingLabelModel extends ReadOnlyLabelModel {
        private final LabelModel labelModel;

        private TruncatingLabelModel(LabelModel labelModel) {
            this.labelModel = labelModel;
        }

        @Override
        public String getText() {
            String text = labelModel.getText();
            // Texts of up to 25 characters pass through unchanged. Longer ones become the first 15
            // characters, three dots and the last 2, which is 20 characters in all; a 30-character
            // name keeps characters 0 to 14 and 28 to 29.
            if (text.length() < 26) {
                return text;
            } else {
                return text.substring(0, 15) + "..." + text.substring(text.length() - 2);
            }
        }

        private String getOriginalText() {
            return labelModel.getText();
        }

        private boolean willTruncate() {
            // True exactly when getText shortened the text, that is for 26 characters or more.
            return !getText().equals(getOriginalText());
        }
    }

    /**
     * Orders rows by their objects, using the module's comparator.
     */
    private static class ElementComparator implements Comparator<Element> {
        private final Comparator<RentatixObject> rentatixObjectsComparator;

        private ElementComparator(Comparator<RentatixObject> rentatixObjectsComparator) {
            this.rentatixObjectsComparator = rentatixObjectsComparator;
        }

        @Override
        public int compare(Element o1, Element o2) {
            return rentatixObjectsComparator.compare(o1.getRentatixObject(), o2.getRentatixObject());
        }
    }
}
