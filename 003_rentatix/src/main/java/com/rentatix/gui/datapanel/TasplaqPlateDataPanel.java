/*
 * Shows and edits the table of mechanical characteristic zones of the module's plate, and tells
 * the graphical panel how to frame and orient the plate drawing. The constructor builds a
 * DynamicXTable over a TasplaqPlateTableModel. Every model change and every handled action ends in
 * notifyGraphicalPanel, which refreshes the modify-wizard button, runs checkIf0k and redraws the
 * main frame. actionPerformed handles the add, delete, modify and delete-all buttons, the
 * composite-section assistant and the two plate wizards. Zones made by a wizard carry the serial
 * of a ProducibleSet, so they can be deleted or regenerated as one group. getCoordinateSystemInfo
 * computes view bounds separately for 3D plates, front views and 2D top views.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqPlateTableModel;
import com.rentatix.gui.wizard.CompositeSectionWizard;
import com.rentatix.gui.wizard.TasplaqPlateWizard;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.ChargesLineiquesGroupe;
import com.rentatix.metier.objfoxta.ConcentratedLoadZone;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.DisablingZone;
import com.rentatix.metier.objfoxta.DistributedLoadZone;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PaintZone;
import com.rentatix.metier.objfoxta.PlasticizedNodeZone;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.PlateZone;
import com.rentatix.metier.objfoxta.UnstuckNodeZone;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//
// TasplaqPlateDataPanel
//
public class TasplaqPlateDataPanel
        extends AbstractTasplaqDataPanel<TasplaqPlateDataPanel>
        implements ActionListener {
    //
    // Attributs
    //
    private final DynamicXTable _table;
    /**
     * Add, delete, modify and delete-all buttons bound to the table; actionPerformed tells them
     * apart by comparing the event source with each button field.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;
    /**
     * Opens a CompositeSectionWizard; createNewRowFromAssistant and modifyRowFromAssistant take
     * such a wizard as their first argument.
     */
    private final JButton jbAssistantCalcul;
    /**
     * Opens a TasplaqPlateWizard that appends a new group of zones; it is enabled only while the
     * plate mode is usable in Tasplaq 3D.
     */
    private final JButton wizardButton;
    /**
     * Reopens the wizard for the group of the selected row; it is enabled only when that row has a
     * non-zero producible-set serial.
     */
    private final JButton wizardButton2;
    /**
     * Static, so one value is shared by every instance: the data bank of the last accepted wizard,
     * used to prefill the next new-plate wizard. Each constructor call resets it to null.
     */
    private static WizardDataBank wizardDataBank = null;

    //
    // Constructeur
    //
    public TasplaqPlateDataPanel() {
        // The module field used throughout comes from the superclass, set up by this call with the
        // Tasplaq module key.
        super(Resource.getLabel("panel_data_caracs_plaque"), Tasplaq.MODULE);
        wizardDataBank = null;
        TasplaqPlateTableModel tptm = new TasplaqPlateTableModel();
        _table = new DynamicXTable(tptm);
        // Commun aux 3 types de plaques (Tasplaq, Tasdisq, TasPlan)
        _table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_table) {
            // Table row selection is mirrored onto the plate zone container, which is fetched from
            // the module each time this method is called.
            public SelectableContainer getSelectableContainer() {
                return module.getPlateZone();
            }
        });
        // Same enabling rule as notifyGraphicalPanel: the modify button is on only for a selected
        // row that came from a wizard (serial not 0). Any exception while reading the row, for
        // example an index past the plate's zones, turns it off.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    wizardButton2.setEnabled(_table.getSelectedRow() > -1 && module.getPlate()
                            .getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0);
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }
            }
        });
        // Edits made through the model, including add, remove and setValueAt calls from this
        // class, trigger a redraw and a button-state refresh.
        _table.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        JScrollPane jsp = new JScrollPane(_table);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Integer and Double cells share the SmartCellEditor; the Double renderer is given the
        // table model so its formatting can depend on the column.
        _table.setDefaultEditor(Integer.class, new SmartCellEditor());
        _table.setDefaultEditor(Double.class, new SmartCellEditor());
        _table.setDefaultRenderer(String.class, new RentatixRenderer(0));
        _table.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tptm));
        // Tableau des caractéristiques mécaniques
        JPanel jpTable = new JPanel(new BorderLayout());
        jpTable.add(jsp, BorderLayout.CENTER);
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("caracteristiques_mecaniques_plaque")));
        // Panel du milieu
        JPanel jpMilieu = new JPanel();
        // Boutons
        JPanel jpAssistantSectionMixte = new JPanel(new GridLayout(1, 1));
        // Composite-section assistant button, 30x30 with its icon scaled to a quarter of its size.
        jbAssistantCalcul = GUIFactory.createButton(null, Images.ASSISTANT_SECTION_MIXTE.getIcon(0.25f),
                "tip_btn_assistant_calcul_section_mixte", GUIConstants.DIM_30_30);
        jbAssistantCalcul.addActionListener(this);
        jpAssistantSectionMixte.add(jbAssistantCalcul);
        jpAssistantSectionMixte.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jpMilieu.add(jpAssistantSectionMixte);
        JPanel jpBoutons = new JPanel(new BorderLayout());
        JPanel jpWest = new JPanel();
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_PLAQUES.getIcon(0.25f), "tip_assistant_plaques",
                GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        // The state at construction reflects the plate mode at that moment; updateDataPanel
        // re-evaluates it later.
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_PLAQUES_MODIFIER.getIcon(0.25f),
                "tip_assistant_plaques_modifier", GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // Starts disabled because no row is selected yet.
        wizardButton2.setEnabled(false);
        JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wizardButtonPanel.add(wizardButton);
        wizardButtonPanel.add(wizardButton2);
        jpWest.add(wizardButtonPanel);
        // The button panel is attached to the table, and its buttons report to this class through
        // setActionListener below.
        pnlAjoutSupp = new ARMIEButtonsPanel(0);
        pnlAjoutSupp.setTable(_table, Resource.getLabel("table_caracs_meca"));
        jpBoutons.add(jpWest, BorderLayout.WEST);
        jpBoutons.add(jpMilieu, BorderLayout.CENTER);
        jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
        pnlAjoutSupp.setActionListener(this);
        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(jpTable, BorderLayout.CENTER);
        jpIntermediaire.add(jpBoutons, BorderLayout.SOUTH);
        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        // Everything sits in one BorderLayout panel handed to the superclass as the central
        // content.
        addCentralPanel(jpGlobal);
    }

    @Override
    public void clearSelections() {
        // Only the table selection is cleared; the selection listener then disables the
        // modify-wizard button because the selected row becomes -1.
        _table.clearSelection();
    }

    //
    // GraphicalDataPanel
    //
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        // The checks run in order, so a mode usable in Tasdisq gets the Tasdisq choice even if it
        // is also usable in Tasplan. All remaining modes get global or local top view only.
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
        }
        if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
        }
        return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW;
    }

    public GraphicalPanel.ViewType getDefaultViewType() {
        // Tasplaq 2D opens on the front view; every other mode opens on the top view.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
            return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
        }
        return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
    }

    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        // Front views are always requested at real scale; the vertical compression is carried
        // separately by the divisor passed in the front-view CoordinateSystemInfo.
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Three cases: any mode usable in Tasplaq 3D, then a front view of a non-3D plate, then a top
     * view of a non-3D plate. Each case starts from plate or mesh extents and widens the bounds
     * with every load kind the filter selects.
     */
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType,
                                                                         Selector<RentatixObject> rentatixObjectFilter) {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            double plaqueAngle;
            PointXYZ plaqueOrigin;
            // Récupérations des dimensions de la plaque automatiques à partir du maillage
            Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();
            if (module.getPlate().getPlaqueMode().hasSymmetry()) {
                plaqueAngle = 0.0;
                if (!rentatixObjectFilter.shouldSelect(module.getPlate())) {
                    // Cas où les objets dessinés ne contiennent pas de plaques.
                    plaqueOrigin = new PointXYZ(0, 0, 0);
                    double plaqueLongueur = automaticMesh.getTotalXLength();
                    double plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 13.33;
                    } // valeurs typiques
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 6.67;
                    }
                } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                    // Cas de la plaque à symétrie selon le plan XOZ
                    plaqueOrigin = new PointXYZ(0, -automaticMesh.getTotalYLength(), 0);
                    double plaqueLongueur = automaticMesh.getTotalXLength();
                    double plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 13.33;
                    } // valeurs typiques
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 13.33;
                        plaqueOrigin = new PointXYZ(0, -6.67, 0);
                    }
                } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                    // Cas de la plaque à symétrie selon le plan YOZ
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0, 0);
                    double plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                    double plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 26.67;
                        plaqueOrigin = new PointXYZ(-13.33, 0, 0);
                    } // valeurs typiques
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 6.67;
                    }
                } else {
                    // Cas de la plaque à symétrie bilatérale XOZ+YOZ
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh
                            .getTotalYLength(), 0);
                    double plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                    double plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                    if (plaqueLongueur == 0 || plaqueLargeur == 0) {
                        plaqueOrigin = new PointXYZ(-13.33, -6.67, 0);
                    }
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 26.67;
                    }
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 13.33;
                    }
                }
            } else {
                // En l'absence de symétrie, la plaque est orientée et repérée
                // par ses coordonnées
                plaqueAngle = module.getPlate().getOrientation() * Math.PI / 180;
                plaqueOrigin = module.getPlate().getCoordinates();
                double plaqueLongueur = automaticMesh.getTotalXLength();
                double plaqueLargeur = automaticMesh.getTotalYLength();
                if (plaqueLongueur == 0) {
                    plaqueLongueur = 13.33;
                } // valeurs typiques
                if (plaqueLargeur == 0) {
                    plaqueLargeur = 6.67;
                }
            }
            // The starting bounds are the bounding box of the plate's corner polygon.
            GraphicalBounds globalBounds = new GraphicalBounds(new DoublePolygon(module.getPlate().getCorners())
                    .getBounds2D());
            // * On prend en compte les charges extérieures
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());
                    // Symmetric modes also add mirrored copies. X symmetry negates y, Y symmetry
                    // negates x, and both symmetries add the point reflection as well. For
                    // example, a corner (2, 3) with both symmetries adds (2, -3), (-2, 3) and (-2,
                    // -3).
                    if (module.getPlate().getPlaqueMode().hasAtLeastXSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{new Point2D.Double(corners[0].getX
                                (), -corners[0].getY()), new Point2D.Double(corners[1].getX(), -corners[1].getY()),
                                new Point2D.Double(corners[2].getX(), -corners[2].getY()), new Point2D.Double(corners[
                                3].getX(), -corners[3].getY())}).getBounds2D());
                    }
                    if (module.getPlate().getPlaqueMode().hasAtLeastYSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{new Point2D.Double(-corners[0].getX(),
                                corners[0].getY()), new Point2D.Double(-corners[1].getX(), corners[1].getY()), new Point2D.Double
                                (-corners[2].getX(), corners[2].getY()), new Point2D.Double(-corners[3].getX(), corners[3].getY())
                        }).getBounds2D());
                    }
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{new Point2D.Double(-corners[0].getX(), -corners[
                                0].getY()), new Point2D.Double(-corners[1].getX(), -corners[1].getY()), new Point2D.Double(-corners[
                                2].getX(), -corners[2].getY()), new Point2D.Double(-corners[3].getX(), -corners[3].getY())})
                                .getBounds2D());
                    }
                }
            }
            // Note : on n'inclut pas les ChargesLineiques et SupportNoeuds
            if (viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry()) {
                // Passage des limites dans le repère local de la plaque
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin
                        .getY());
                // concatenate applies the rotation first, about the plate origin by minus its
                // angle, then the translation. With origin (10, 0) and angle 90°, the point (10,
                // 5) rotates to (15, 0) and then moves to (5, 0), so the plate's own axis lies
                // along X.
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueAngle, plaqueOrigin.getX(),
                        plaqueOrigin.getY()));
                // The rotated rectangle is boxed again, so the local bounds enclose the rotated
                // global box rather than matching it.
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }
            // 3D views use plan axes X and Y, both increasing, with no scale divisor.
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType
                    .HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
        } else if (viewType.isFrontView()) {
            // Front view of a non-3D plate, with X horizontal and Z vertical. Vertical values are
            // divided by diviseurEchelle so that thin plates stay visible next to their length.
            double plaqueLongueur;
            double diviseurEchelle;
            GraphicalBounds globalBounds;
            // Récupérations des dimensions de la plaque automatiques à partir du maillage
            Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) module.generateAutomaticMesh();
            plaqueLongueur = automaticMesh.getTotalXLength();
            // An empty mesh gives length 0; a fixed fallback length is used so the bounds and the
            // divisor below stay finite.
            if (plaqueLongueur == 0) {
                plaqueLongueur = 13.33;
            }
            // maxHeight becomes the largest EpaisseurZone among the compiled 2D zone values, each
            // read with 1.0 as the second argument of get.
            double maxHeight = 0;
            for (ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(module.getPlate().getZonesMateriau()
                    .toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()]))) {
                // Il faut trouver la plus grosse épaisseur de zone
                if (valeurZone.get("EpaisseurZone", 1.0) > maxHeight) {
                    maxHeight = valeurZone.get("EpaisseurZone", 1.0);
                }
            }
            // With no zones or only zero thickness, the height 1 avoids dividing by zero in
            // diviseurEchelle and in the vertical bounds.
            if (maxHeight == 0) {
                maxHeight = 1;
            }
            // The divisor makes the thickest zone span one tenth of the plate length once scaled.
            // Length 20 and thickness 0.5 give 0.25, and 0.5 / 0.25 = 2 = 20 / 10.
            diviseurEchelle = 10.0 * maxHeight / plaqueLongueur;
            // Tasdisq plates start at X 0, while others (Tasplan) start at the plate's X
            // coordinate. Vertically, both run from the terrain reference level to that level plus
            // maxHeight, divided by the scale divisor.
            if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                globalBounds = new GraphicalBounds(0, plaqueLongueur, module.getTerrain().getReferenceCotation() /
                        diviseurEchelle, (module.getTerrain().getReferenceCotation() + maxHeight) / diviseurEchelle);
            } else // TASPLAN
            {
                globalBounds = new GraphicalBounds(module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates()
                        .getX() + plaqueLongueur, module.getTerrain().getReferenceCotation() / diviseurEchelle, (module.getTerrain
                        ().getReferenceCotation() + maxHeight) / diviseurEchelle);
            }
            // * On prend en compte les charges extérieures
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), chargeHorizontale
                            .getCoordinates().getZ() / diviseurEchelle, chargeHorizontale.getCoordinates().getZ() /
                            diviseurEchelle + 3.33));
                }
            }
            // * On prend en compte les charges ponctuelles
            if (rentatixObjectFilter.shouldSelect(module.getConcentratedLoadZone())) {
                for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = module.getPlate().getChargesNoeuds(i);
                    try {
                        globalBounds.setAsUnionWith(new GraphicalBounds(chargePonctuelle.getMinX() + (module.getPlate()
                                .getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate()
                                        .getCoordinates().getX() : 0), module.getPlate().getCoordinates().getZ() / diviseurEchelle -
                                3.33 * plaqueLongueur / 5, (module.getPlate().getCoordinates().getZ() + maxHeight) / diviseurEchelle
                                + 3.33 * plaqueLongueur / 5));
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
            // * On prend en compte les charges réparties
            if (rentatixObjectFilter.shouldSelect(module.getDistributedLoadZone())) {
                for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = module.getPlate().getChargementsRepartis(i);
                    try {
                        globalBounds.setAsUnionWith(new GraphicalBounds(chargeRepartie.getMinX() + (module.getPlate
                                ().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                chargeRepartie.getMaxX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module
                                        .getPlate().getCoordinates().getX() : 0), module.getPlate().getCoordinates().getZ() /
                                diviseurEchelle - 3.33 * plaqueLongueur / 5, (module.getPlate().getCoordinates().getZ
                                () + maxHeight) / diviseurEchelle + 3.33 * plaqueLongueur / 5));
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
            // The front view passes diviseurEchelle along with X/Z axis labels, unlike the other
            // two cases.
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType
                    .HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", globalBounds,
                    diviseurEchelle);
        } else {
            // Top view of a non-3D plate.
            Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) module.generateAutomaticMesh();
            Plate plaque = module.getPlate();
            // Récupérations de la longueur de la plaque à partir du maillage
            double plaqueLongueur;
            plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0) {
                plaqueLongueur = 13.33;
            }
            GraphicalBounds globalBounds;
            // Tasdisq bounds are a square centred on 0, from -L to L on both axes. Other modes run
            // from the plate's X to X + L horizontally and over a fixed -13.33 to 20 band
            // vertically.
            if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                globalBounds = new GraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
            } else {
                globalBounds = new GraphicalBounds(plaque.getCoordinates().getX(), plaque.getCoordinates().getX() +
                        plaqueLongueur, -13.33, 20);
            }
            // * On prend en compte les charges extérieures
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    // For Tasdisq each load widens the centred square to ±(x + length) on both
                    // axes; otherwise it only widens X over the same fixed vertical band.
                    if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                        globalBounds.setAsUnionWith(new GraphicalBounds(-chargeHorizontale.getCoordinates().getX() -
                                chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() +
                                chargeHorizontale.getXLength(), -chargeHorizontale.getCoordinates().getX() -
                                chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() +
                                chargeHorizontale.getXLength()));
                    } else {
                        globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(),
                                chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                -13.33, 20));
                    }
                }
            }
            // The local top view only shifts X by the plate's X coordinate; there is no rotation
            // here.
            if (viewType.isLocal()) {
                // Passage des limites dans le repère local de la plaque
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0);
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType
                    .HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
        }
    }

    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType
                                                                                             viewType) {
        // Only TASPLAQ without symmetry uses the plate's orientation and X/Y position. Tasplan
        // uses a pure X shift, matching the local bounds above, and every other mode gets the
        // default specification.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                // L'origine de la plaque passe par les données de la plaque
                return new GraphicalPanel.LocalTransformSpecification(module.getPlate().getOrientation(), module.getPlate
                        ().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
            } else {
                return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return new GraphicalPanel.LocalTransformSpecification(0,
                    module.getPlate().getCoordinates().getX(), 0);
        }
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Called by the table model listener and at the end of actionPerformed. It recomputes the
     * modify-wizard state with the same try/catch rule as the selection listener, then runs
     * checkIf0k and redraws the main frame.
     */
    protected void notifyGraphicalPanel() {
        try {
            wizardButton2.setEnabled(_table.getSelectedRow() > -1 && module.getPlate().getCaracsMeca(_table
                    .getSelectedRow()).getProducibleSetSerial() != 0);
        } catch (Exception ex) {
            wizardButton2.setEnabled(false);
        }
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Re-evaluates both wizard buttons from the current plate mode. The && chain stops before
     * getCaracsMeca unless the mode is 3D and a row is selected.
     */
    public void updateDataPanel() {
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        wizardButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && _table
                .getSelectedRow() > -1 && module.getPlate().getCaracsMeca(_table.getSelectedRow())
                .getProducibleSetSerial() != 0);
    }

    //
    // OK if :
    // - nb caracs meca > 0
    // - coordonnees x >=0, et y >=0 (hors TASPLAQ 2D)
    // - young >0
    // - poisson >=0 et <0.5
    // - epaisseur >0
    //
    public boolean isCorrectlyFilled() {
        // At least one material zone is required; the first failing check in any zone returns
        // false.
        if (module.getPlate().getNbZonesMateriau() <= 0) {
            return false;
        }
        // In 2D mode each zone needs thickness > 0, Young's modulus > 0, Poisson's ratio in [0,
        // 0.5) and min X ≥ 0. For example, Nu 0.49 passes and 0.5 fails. The other modes also
        // require min Y ≥ 0.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
            for (int i = 0; i < module.getPlate().getNbZonesMateriau(); i++) {
                if (module.getPlate().getCaracsMeca(i).get("EpaisseurZone") <= 0) {
                    return false;
                }
                if (module.getPlate().getCaracsMeca(i).get("EZone") <= 0) {
                    return false;
                }
                if (module.getPlate().getCaracsMeca(i).get("NuZone") < 0 || module.getPlate().getCaracsMeca(i).get("NuZone")
                        >= 0.5) {
                    return false;
                }
                if (module.getPlate().getCaracsMeca(i).getMinX() < 0) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < module.getPlate().getNbZonesMateriau(); i++) {
                if (module.getPlate().getCaracsMeca(i).get("EpaisseurZone") <= 0) {
                    return false;
                }
                if (module.getPlate().getCaracsMeca(i).get("EZone") <= 0) {
                    return false;
                }
                if (module.getPlate().getCaracsMeca(i).get("NuZone") < 0 || module.getPlate().getCaracsMeca(i).get("NuZone")
                        >= 0.5) {
                    return false;
                }
                if (module.getPlate().getCaracsMeca(i).getMinX() < 0) {
                    return false;
                }
                if (module.getPlate().getCaracsMeca(i).getMinY() < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Label key of the tooltip that lists what this tab still needs.
     */
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_plaque");
    }

    //
    // ActionEvent
    //
    public void actionPerformed(final ActionEvent evt) {
        // Sources are compared by identity. The table-button chain and the wizard chain are
        // separate if statements, but the sources are distinct buttons, so at most one branch
        // runs. Every path then reaches the refresh at the end, except the early return for a
        // stale wizard selection.
        Object source = evt.getSource();
        if (source == pnlAjoutSupp.addButton) {
            _table.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSupp.deleteButton) {
            if (_table.getSelectedRow() > -1) {
                int res;
                String[] options = {Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_le_selectionne"),
                        Resource.getLabel("menu_annuler")};
                // A wizard-made row asks whether to delete the whole group (0), this row only (1)
                // or cancel (2); a plain row goes straight to single removal. Cancel, or closing
                // the dialog (which returns -1), removes nothing.
                if (module.getPlate().getCaracsMeca(_table.getSelectedRow()).getProducibleSetSerial() != 0) {
                    res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(), Resource.getLabel
                            ("suppression_question"), Resource.getLabel("suppression"), JOptionPane
                            .YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                } else {
                    res = 1;
                }
                if (res == 1) {
                    _table.getDirectTableModel().removeRow(_table.getSelectedRow());
                } else if (res == 0) {
                    long serialToKill = module.getPlate().getCaracsMeca(_table.getSelectedRow())
                            .getProducibleSetSerial();
                    // Walking from the last index down keeps the indices still to be visited valid
                    // while rows are removed.
                    for (int i = module.getPlate().getNbZonesMateriau() - 1; i >= 0; i--) {
                        if (module.getPlate().getCaracsMeca(i).getProducibleSetSerial() == serialToKill) {
                            module.getPlate().removeCaracsMeca(i);
                        }
                    }
                }
            }
        } else if (source == pnlAjoutSupp.modifyButton) {
            // The advanced table editor is given the table and this panel.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
        } else if (source == pnlAjoutSupp.deleteAllButton) {
            _table.getDirectTableModel().removeAllRows();
        } else if (source == jbAssistantCalcul) {
            // The assistant receives the current row count.
            new CompositeSectionWizard(this, _table.getRowCount());
        }
        if (source == wizardButton) {
            // The new-plate wizard is prefilled from the last accepted data bank; if that bank is
            // rejected as invalid, the wizard opens without it.
            TasplaqPlateWizard wizard = new TasplaqPlateWizard();
            if (wizardDataBank != null) {
                try {
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (WizardDataBank.InvalidDataBankException e) {
                }
            }
            wizard.setVisible(true);
            TasplaqPlateWizard.WizardResult wizardResult = wizard.getWizardResult();
            // Unless the result is DO_NOTHING, the bank is kept for next time and wrapped in a new
            // ProducibleSet. Its serial is stamped on each produced zone before the zone is
            // appended, which is what later group deletion and regeneration match on.
            if (wizardResult.getPlatesImportType() != TasplaqPlateWizard.WizardResult.PlatesImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet producibleSet = new ProducibleSet(wizardDataBank);
                module.getPlate().addProducibleSet(producibleSet);
                ZoneValue[] plates = wizardResult.getPlates();
                for (int i = 0; i < plates.length; i++) {
                    plates[i].setProducibleSetSerial(producibleSet.getSerial());
                    module.getPlate().addCaracsMeca(plates[i]);
                }
            }
        } else if (source == wizardButton2) {
            // A selection that no longer points to a wizard-made zone disables the button and
            // returns before any layout refresh.
            int selectedRow = _table.getSelectedRow();
            if (selectedRow < 0 || selectedRow >= module.getPlate().getNbZonesMateriau() || module
                    .getPlate().getCaracsMeca(selectedRow).getProducibleSetSerial() == 0) {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }
            ProducibleSet oldProducibleSet = module.getPlate().getProducibleSet(module.getPlate().getCaracsMeca
                    (selectedRow).getProducibleSetSerial());
            TasplaqPlateWizard.WizardResult wizardResult;
            // The wizard is reopened at the group's index and restored from the group's own bank.
            // If the bank is invalid, a fresh wizard for the same index is opened instead.
            try {
                int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqPlateWizard wizard = new TasplaqPlateWizard(producibleSetIndex);
                wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            } catch (WizardDataBank.InvalidDataBankException e) {
                int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqPlateWizard wizard = new TasplaqPlateWizard(producibleSetIndex);
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            }
            // All zones with the old serial are collected, their serial is cleared, and they are
            // removed from the last index down. The set is then replaced, and the new zones are
            // inserted from the first old index. Old rows 2, 3 and 5 are removed in the order 5,
            // 3, 2, and three new plates land at 2, 3 and 4.
            if (wizardResult.getPlatesImportType() != TasplaqPlateWizard.WizardResult.PlatesImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet newProducibleSet = new ProducibleSet(wizardDataBank);
                int firstIndexOfProduciblePlate = -1;
                ArrayList<Integer> indicesList = new ArrayList<>();
                for (int i = 0; i < module.getPlate().getNbZonesMateriau(); i++) {
                    ZoneValue zoneValue = module.getPlate().getCaracsMeca(i);
                    if (zoneValue.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                        if (firstIndexOfProduciblePlate == -1) {
                            firstIndexOfProduciblePlate = i;
                        }
                        zoneValue.setProducibleSetSerial(0);
                        indicesList.add(new Integer(i));
                    }
                }
                for (int i = indicesList.size() - 1; i >= 0; i--) {
                    module.getPlate().removeCaracsMeca(indicesList.get(i).intValue());
                }
                module.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
                ZoneValue[] plates = wizardResult.getPlates();
                for (int i = 0; i < plates.length; i++) {
                    plates[i].setProducibleSetSerial(newProducibleSet.getSerial());
                    module.getPlate().addCaracsMecaAtIndex(plates[i], firstIndexOfProduciblePlate++);
                }
            }
        }
        // The table's parent is the scroll pane's viewport and its parent the scroll pane, which
        // is revalidated so row-count changes resize the scroll area.
        JScrollPane jsp = (JScrollPane) (_table.getParent().getParent());
        jsp.revalidate();
        notifyGraphicalPanel();
        repaint();
    }

    //
    // La nouvelle ligne est ajoutée en fin de tableau
    //
    public int createNewRowFromAssistant(final CompositeSectionWizard ref,
                                         final double young,
                                         final double poisson,
                                         final double hauteur) {
        // Appends a default row and writes the values into that last row. In 3D mode Young,
        // Poisson and height go to columns 5, 6 and 7; otherwise to 3, 4 and 5. The new row count,
        // which is the new row's index plus one, is returned.
        _table.getDirectTableModel().addDefaultRow();
        int lig = _table.getRowCount() - 1;
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            _table.getDirectTableModel().setValueAt(young, lig, 5);
            _table.getDirectTableModel().setValueAt(poisson, lig, 6);
            _table.getDirectTableModel().setValueAt(hauteur, lig, 7);
        } else {
            _table.getDirectTableModel().setValueAt(young, lig, 3);
            _table.getDirectTableModel().setValueAt(poisson, lig, 4);
            _table.getDirectTableModel().setValueAt(hauteur, lig, 5);
        }
        return _table.getRowCount();
    }

    public void modifyRowFromAssistant(final CompositeSectionWizard ref,
                                       final int indexLigne,
                                       final double young,
                                       final double poisson,
                                       final double hauteur) {
        // Uses the same column layout as createNewRowFromAssistant, but on an existing row.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            _table.getDirectTableModel().setValueAt(young, indexLigne, 5);
            _table.getDirectTableModel().setValueAt(poisson, indexLigne, 6);
            _table.getDirectTableModel().setValueAt(hauteur, indexLigne, 7);
        } else {
            _table.getDirectTableModel().setValueAt(young, indexLigne, 3);
            _table.getDirectTableModel().setValueAt(poisson, indexLigne, 4);
            _table.getDirectTableModel().setValueAt(hauteur, indexLigne, 5);
        }
    }

    //
    // Impression
    //
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot() {
        // Printing is delegated to a print shot built around this panel.
        return new TasplaqGraphicsPrintShot(this);
    }

    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // The plate, the load zones and groups, and the disabling, unstuck-node and
        // plasticized-node zones can be shown in the graphical view.
        return new Class[]{Plate.class,
                ConcentratedLoadZone.class,
                ChargesHorizontalesGroupe.class,
                DisablingZone.class,
                DistributedLoadZone.class,
                ChargesLineiquesGroupe.class,
                UnstuckNodeZone.class,
                PlasticizedNodeZone.class};
    }

    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Only plate zones are shown by default.
        return new Class[]{PlateZone.class};
    }
}
