/*
 * Builds the Swing panel where the Tasplaq module's distributed-load zones are edited in a table,
 * and gives the graphical panel its view choices and the world bounds to draw. Table edits, the
 * add/delete buttons and the two wizard buttons all change the plate's list of distributed loads.
 * notifyGraphicalPanel then refreshes the modify-wizard button, runs the fill check and redraws
 * the main frame. Loads produced by a wizard carry a non-zero producible-set serial that links
 * them to a ProducibleSet stored on the plate, so a whole group can be deleted or regenerated
 * together. The last accepted wizard data bank is kept in a static field, so the next wizard opens
 * with those inputs.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel.FrontViewingType;
import com.rentatix.gui.GraphicalPanel.LocalTransformSpecification;
import com.rentatix.gui.GraphicalPanel.ViewChoiceType;
import com.rentatix.gui.GraphicalPanel.ViewType;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqDistributedLoadTableModel;
import com.rentatix.gui.wizard.TasplaqDistributedLoadWizard;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasplaq.Automatic2DMesh;
import com.rentatix.metier.module.Tasplaq.Automatic3DMesh;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.ChargesLineiquesGroupe;
import com.rentatix.metier.objfoxta.ConcentratedLoadZone;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemInfo;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.HorizontalCoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.VerticalCoordinateSystemType;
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
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The panel is its own ActionListener, so actionPerformed tells the table buttons and both wizard
 * buttons apart by the event source.
 */
public class TasplaqDistributedLoadDataPanel extends AbstractTasplaqDataPanel<TasplaqDistributedLoadDataPanel> implements ActionListener {
    private final DynamicXTable _tableRepartis;
    private final ARMIEButtonsPanel pnlAjoutSuppRepartis;
    /**
     * wizardButton creates a new group of loads through the wizard. wizardButton2 reopens the
     * wizard for the group of the selected row and is enabled only while that row carries a
     * non-zero producible-set serial.
     */
    private final JButton wizardButton, wizardButton2;
    /**
     * Static, so every instance of this panel shares it. It holds the data bank of the last
     * accepted wizard run and is reset to null each time a panel is constructed.
     */
    private static WizardDataBank wizardDataBank;

    public TasplaqDistributedLoadDataPanel() {
        super(Resource.getLabel("panel_data_chargements"), Tasplaq.MODULE);
        // Because of this reset, the first create-wizard run after a panel is built opens without
        // restoring earlier inputs.
        wizardDataBank = null;

        // ===================================== Chargements repartis =========================================
        TasplaqDistributedLoadTableModel tdltm = new TasplaqDistributedLoadTableModel();
        _tableRepartis = new DynamicXTable(tdltm);
        // Bridges row selection in the table to the selectable container returned below, which is
        // the module's distributed-load zone.
        _tableRepartis.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableRepartis) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return module.getDistributedLoadZone();
            }
        });
        // Re-evaluates the modify-wizard button on every selection change. Any exception while
        // reading the row, for example a selected index past the end of the plate's load list,
        // leaves the button disabled.
        _tableRepartis.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                try {
                    wizardButton2.setEnabled(_tableRepartis.getSelectedRow() > -1
                            && (module.getPlate()
                            .getChargementsRepartis(_tableRepartis.getSelectedRow())
                            .getProducibleSetSerial() != 0));
                } catch (final Exception ex) {
                    wizardButton2.setEnabled(false);
                }
            }

        });

        // Every table-model event triggers the refresh and redraw in notifyGraphicalPanel.
        _tableRepartis.getDirectTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });

        final JScrollPane jspRepartis = new JScrollPane(_tableRepartis);
        jspRepartis.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jspRepartis.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // String, Double and Integer columns all use the same editor type. Double values use a
        // renderer built on the table model, and the other types are drawn centred.
        _tableRepartis.setDefaultEditor(String.class, new SmartCellEditor());
        _tableRepartis.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableRepartis.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableRepartis.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.CENTER));
        _tableRepartis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tdltm));
        _tableRepartis.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));

        final JPanel jpTableRepartis = new JPanel(new BorderLayout());
        jpTableRepartis.add(jspRepartis, BorderLayout.CENTER);
        jpTableRepartis.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("chargements_repartis")));

        final JPanel jpBoutonsRepartis = new JPanel(new BorderLayout());

        JPanel jpWest = new JPanel();
        // The icon is scaled to a quarter of its size inside a 30 by 30 button.
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_REPARTIES.getIcon(0.25f), "tip_assistant_charges_reparties", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        // The create wizard is available only in Tasplaq 3D mode. updateDataPanel applies the same
        // check again later.
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());

        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_REPARTIES_MODIFIER.getIcon(0.25f),
                "tip_assistant_charges_reparties_modifier",
                GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // Starts disabled because no row is selected yet.
        wizardButton2.setEnabled(false);

        JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wizardButtonPanel.add(wizardButton);
        wizardButtonPanel.add(wizardButton2);
        jpWest.add(wizardButtonPanel);

        // Holds the add, delete, modify and delete-all buttons. Their clicks reach actionPerformed
        // through the listener set a few lines below.
        pnlAjoutSuppRepartis = new ARMIEButtonsPanel(0);
        pnlAjoutSuppRepartis.setTable(_tableRepartis, Resource.getLabel("table_chargements_repartis"));

        jpBoutonsRepartis.add(jpWest, BorderLayout.WEST);
        jpBoutonsRepartis.add(pnlAjoutSuppRepartis, BorderLayout.EAST);

        pnlAjoutSuppRepartis.setActionListener(this);

        final JPanel jpRepartis = new JPanel(new BorderLayout());
        jpRepartis.add(jpTableRepartis, BorderLayout.CENTER);
        jpRepartis.add(jpBoutonsRepartis, BorderLayout.SOUTH);

        JPanel jpGlobal = new JPanel(new GridLayout(2, 1));
        jpGlobal.add(jpRepartis);

        addCentralPanel(jpGlobal);
    }

    /**
     * The distributed-load table is the only selection this panel clears.
     */
    @Override
    public void clearSelections() {
        _tableRepartis.clearSelection();
    }

    @Override
    public ViewChoiceType getViewChoiceType() {
        // Mode capabilities are tested in order, Tasdisq before Tasplan, so a mode usable in both
        // gets the Tasdisq choice. Any other mode is limited to top views.
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
        } else {
            return ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW;
        }
    }

    @Override
    public boolean isCorrectlyFilled() {
        // The tab is rejected if any distributed load has a negative minimum X, or has no load
        // value and no surface stiffness. An empty load list passes in every mode. Tasdisq is
        // tested first, then Tasplan, then all remaining modes.
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                if (module.getPlate().getChargementsRepartis(i).getMinX() < 0) {
                    return false;
                }
                double kz = module.getPlate().getChargementsRepartis(i).get("RaideurSurfaciqueZone");
                double charge = module.getPlate().getChargementsRepartis(i).get("ChargeZone");
                if ((charge == 0) && (kz == 0)) {
                    return false;
                }
            }
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            // Tasplan loads have a start and an end value, so a row fails only if both are zero
            // along with RaideurSurfaciqueZone. For example, start 0, end 0, stiffness 0 fails,
            // while start 5 with the rest at 0 passes.
            for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                if (module.getPlate().getChargementsRepartis(i).getMinX() < 0) {
                    return false;
                }
                double kz = module.getPlate().getChargementsRepartis(i).get("RaideurSurfaciqueZone");
                double chargeDeb = module.getPlate().getChargementsRepartis(i).get("ChargeDebutZone");
                double chargeFin = module.getPlate().getChargementsRepartis(i).get("ChargeFinZone");
                if ((chargeDeb == 0) && (chargeFin == 0) && (kz == 0)) {
                    return false;
                }
            }
        } else {
            // Remaining modes also reject a negative minimum Y, then apply the same
            // load-or-stiffness test as Tasdisq.
            for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                if (module.getPlate().getChargementsRepartis(i).getMinX() < 0) {
                    return false;
                }
                if (module.getPlate().getChargementsRepartis(i).getMinY() < 0) {
                    return false;
                }
                double charge = module.getPlate().getChargementsRepartis(i).get("ChargeZone");
                double kz = module.getPlate().getChargementsRepartis(i).get("RaideurSurfaciqueZone");
                if ((charge == 0) && (kz == 0)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_charges_rep");
    }

    @Override
    public ViewType getDefaultViewType() {
        // Tasplaq 2D opens in the global front view, and every other mode opens in the global top
        // view.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
            return ViewType.GLOBAL_FRONT_VIEW;
        } else {
            return ViewType.GLOBAL_TOP_VIEW;
        }
    }

    @Override
    public FrontViewingType getFrontViewingType() {
        return FrontViewingType.REAL_SCALE;
    }

    /**
     * Computes the world rectangle the graphical panel must show. Tasplaq 3D gets a plate
     * rectangle, mirrored when symmetric and widened by external loads. Other modes get an X-Z
     * section scaled by xyRatio in front view, and a plan strip otherwise. The 3D branch is chosen
     * by mode alone, whatever viewType is. Objects add to the bounds only when the filter selects
     * them.
     */
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        // ==================================== APERCU 3D =====================================
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            // The cast relies on generateAutomaticMesh returning a 3D mesh in 3D mode. The mesh's
            // total X and Y lengths give the plate size.
            final Automatic3DMesh automaticMesh = (Automatic3DMesh) module.generateAutomaticMesh();
            double plaqueLongueur;
            double plaqueLargeur;
            double plaqueAngle;
            PointXYZ plaqueOrigin;
            // With symmetry the plate is drawn unrotated. The branches below widen it across the
            // symmetry axes so the mirrored part is included.
            if (module.getPlate().getPlaqueMode().hasSymmetry()) {
                plaqueAngle = 0;
                // When the filter does not select the plate, only the meshed extent from the
                // origin is bounded, without mirroring.
                if (!rentatixObjectFilter.shouldSelect(module.getPlate())) {
                    plaqueOrigin = new PointXYZ(0, 0, 0);
                    plaqueLongueur = automaticMesh.getTotalXLength();
                    plaqueLargeur = automaticMesh.getTotalYLength();
                    // An empty mesh gives zero lengths, so fixed fallback sizes keep the box from
                    // collapsing.
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 13.33;// TODO : remplacer le
                        // "magic number"
                    }
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 6.67;// TODO : remplacer le
                        // "magic number"
                    }
                } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                    // X symmetry extends across the X axis: the origin drops by the Y length and
                    // the width doubles. For example, a Y length of 4 gives origin (0, -4) and
                    // width 8.
                    plaqueOrigin = new PointXYZ(0, -automaticMesh.getTotalYLength(), 0);
                    plaqueLongueur = automaticMesh.getTotalXLength();
                    plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 13.33;// TODO : remplacer le
                        // "magic number"
                    }
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 13.33;// TODO : remplacer le
                        // "magic number"
                        plaqueOrigin = new PointXYZ(0, -6.67, 0);
                    }
                } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                    // Y symmetry extends across the Y axis: an X length of 10 gives origin (-10,
                    // 0) and length 20. The zero-length fallback sets the origin to minus half the
                    // fallback length.
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0, 0);
                    plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                    plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 26.67;// TODO : remplacer le
                        // "magic number"
                        plaqueOrigin = new PointXYZ(-13.33, 0, 0);
                    }
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 6.67;// TODO : remplacer le
                        // "magic number"
                    }
                } else {
                    // Both symmetries double both sides around the origin. If either length is
                    // zero, the origin is replaced by a fixed fallback as a whole, before each
                    // zero size gets its own fallback.
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0);
                    plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                    plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                    if ((plaqueLongueur == 0) || (plaqueLargeur == 0)) {
                        plaqueOrigin = new PointXYZ(-13.33, -6.67, 0);
                    }
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 26.67;// TODO : remplacer le
                        // "magic number"
                    }
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 13.33;// TODO : remplacer le
                        // "magic number"
                    }
                }
            } else {
                // Without symmetry the plate sits at its own coordinates, rotated by its
                // orientation converted from degrees to radians. For example, 90 degrees gives
                // PI/2.
                plaqueAngle = (module.getPlate().getOrientation() * Math.PI) / 180.0;
                plaqueOrigin = module.getPlate().getCoordinates();
                plaqueLongueur = automaticMesh.getTotalXLength();
                plaqueLargeur = automaticMesh.getTotalYLength();
                if (plaqueLongueur == 0) {
                    plaqueLongueur = 13.33;// TODO : remplacer le
                    // "magic number"
                }
                if (plaqueLargeur == 0) {
                    plaqueLargeur = 6.67;// TODO : remplacer le "magic number"
                }
            }

            // Rotates the plate rectangle about its origin and keeps the axis-aligned box around
            // the result. For example, a 10 by 5 plate at (0,0) rotated 90 degrees gives x from -5
            // to 0 and y from 0 to 10.
            GraphicalBounds globalBounds = new GraphicalBounds(AffineTransform.getRotateInstance(plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()).createTransformedShape(new Rectangle2D.Double(plaqueOrigin.getX(), plaqueOrigin.getY(), plaqueLongueur, plaqueLargeur)).getBounds2D());
            // Each external load's corners are added, plus their mirror images for each symmetry
            // present. The code reads corner indices 0 to 3, so every load needs at least four
            // corners.
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());
                    if (module.getPlate().getPlaqueMode().hasAtLeastXSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] {
                                        new Point2D.Double(corners[0].getX(), -corners[0].getY()), new Point2D.Double(corners[1].getX(), -corners[1].getY()),
                                        new Point2D.Double(corners[2].getX(), -corners[2].getY()), new Point2D.Double(corners[3].getX(), -corners[3].getY())
                                }).getBounds2D()
                        );
                    }
                    if (module.getPlate().getPlaqueMode().hasAtLeastYSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] {
                                        new Point2D.Double(-corners[0].getX(), corners[0].getY()), new Point2D.Double(-corners[1].getX(), corners[1].getY()),
                                        new Point2D.Double(-corners[2].getX(), corners[2].getY()), new Point2D.Double(-corners[3].getX(), corners[3].getY())
                                }).getBounds2D()
                        );
                    }
                    // Both symmetries also need the image mirrored through the origin, with X and
                    // Y both negated.
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] {
                                        new Point2D.Double(-corners[0].getX(), -corners[0].getY()), new Point2D.Double(-corners[1].getX(), -corners[1].getY()),
                                        new Point2D.Double(-corners[2].getX(), -corners[2].getY()), new Point2D.Double(-corners[3].getX(), -corners[3].getY())
                                }).getBounds2D()
                        );
                    }
                }
            }

            // Local views of an unsymmetric plate express the box in plate axes. By concatenation
            // order, the rotation about the origin by minus the orientation applies first, then
            // the translation moves the origin to (0,0). The rotated box is boxed again.
            if (viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry()) {
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin.getY());
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()));
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }

            // The vertical axis is labelled Y, and no scale ratio is passed here.
            return new CoordinateSystemInfo(CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    HorizontalCoordinateSystemType.INCREASING_AXIS, VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y", globalBounds);

            // ==================================== APERCU 2D =====================================
        } else if (viewType.isFrontView()) {
            // Front view: X runs along the plate and the vertical axis shows Z divided by xyRatio.
            // The cast relies on non-3D modes producing a 2D mesh.
            final Automatic2DMesh automaticMesh = (Automatic2DMesh) module.generateAutomaticMesh();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0) {
                plaqueLongueur = 13.33;// TODO : remplacer le "magic number"
            }

            // Repérage de l'épaisseur maxi :
            double maxHeight = 0;

            // maxHeight becomes the largest EpaisseurZone among the compiled 2D material zones. It
            // stays 0 when there are none, and the fallback below turns that into 1.
            for (ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(module.getPlate().getZonesMateriau().toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()]))) {
                if (valeurZone.get("EpaisseurZone", 1) > maxHeight) {
                    maxHeight = valeurZone.get("EpaisseurZone", 1);
                }
            }
            if (maxHeight == 0) {
                maxHeight = 1;
            }

            // Le rapport d'échelle résultant :
            double xyRatio = 10 * maxHeight / plaqueLongueur;

            // Vertical values are divided by xyRatio = 10 * maxHeight / plaqueLongueur, so the
            // section height is drawn as one tenth of the plate length. For example, thickness 0.5
            // and length 10 give ratio 0.5, and the thickness then spans 1.0.
            GraphicalBounds globalBounds;
            // Tasdisq sections start at X 0, while other modes start at the plate's X coordinate.
            // Vertically both run from the terrain reference level to that level plus maxHeight,
            // divided by xyRatio.
            if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                globalBounds = new GraphicalBounds(0, plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            } else {
                globalBounds = new GraphicalBounds(module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getX() + plaqueLongueur,
                        module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            }

            // Charges horizontales externes
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    // Each external load covers its X extent and, vertically, its scaled Z plus a
                    // fixed height added after scaling.
                    globalBounds.setAsUnionWith(new GraphicalBounds(
                            chargeHorizontale.getCoordinates().getX(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                            chargeHorizontale.getCoordinates().getZ() / xyRatio,
                            (chargeHorizontale.getCoordinates().getZ() / xyRatio) + 3.33
                    ));
                }
            }

            // Charges ponctuelles
            if (rentatixObjectFilter.shouldSelect(module.getConcentratedLoadZone())) {
                // Each point load adds a zero-width column at its X, shifted by the plate X when
                // the mode needs translation. The column extends 3.33 * plaqueLongueur / 5 above
                // and below the scaled plate; length 10 gives a margin of 6.66. A load whose
                // reading throws IndexOutOfBoundsException is left out.
                for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = module.getPlate().getChargesNoeuds(i);
                    try {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                        chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        (module.getPlate().getCoordinates().getZ() / xyRatio) - ((3.33 * plaqueLongueur) / 5.0),
                                        ((module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio) + ((3.33 * plaqueLongueur) / 5.0)
                                )
                        );
                    } catch (IndexOutOfBoundsException aioobe) {/* ignorée */}
                }
            }

            // Charges réparties
            if (rentatixObjectFilter.shouldSelect(module.getDistributedLoadZone())) {
                // Distributed loads use the same margins but span their MinX to MaxX.
                for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = module.getPlate().getChargementsRepartis(i);
                    try {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                        chargeRepartie.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        chargeRepartie.getMaxX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        (module.getPlate().getCoordinates().getZ() / xyRatio) - ((3.33 * plaqueLongueur) / 5.0),
                                        ((module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio) + ((3.33 * plaqueLongueur) / 5.0)
                                )
                        );
                    } catch (IndexOutOfBoundsException aioobe) {/* ignorée */}
                }
            }

            // Unlike the other branches, passes xyRatio and labels the vertical axis Z.
            return new CoordinateSystemInfo(CoordinateSystemType.HORIZONTAL_AND_VERTICAL, HorizontalCoordinateSystemType.INCREASING_AXIS, VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", globalBounds, xyRatio);

            // ==================================== APERCU 2D (PLAN) =====================================
        } else {
            // Plan view, reached in non-3D modes when the view is not a front view.
            final Automatic2DMesh automaticMesh = (Automatic2DMesh) module.generateAutomaticMesh();
            Plate plaque = module.getPlate();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0) {
                plaqueLongueur = 13.33;// TODO : remplacer le "magic number"
            }

            GraphicalBounds globalBounds;

            // Tasdisq gets a square centred on the origin with half-side equal to the plate
            // length, so length 10 gives -10 to 10 on both axes. Other modes take the plate's X
            // span over a fixed vertical range.
            if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                globalBounds = new GraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
            } else {
                globalBounds = new GraphicalBounds(
                        plaque.getCoordinates().getX(), plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20.0
                );
            }

            // Charges horizontales externes
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    // In Tasdisq each external load widens the square symmetrically to its far X
                    // end on both axes. For example, X 12 with length 3 gives -15 to 15.
                    if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                        -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                        -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()
                                )
                        );
                    } else {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                        chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                        -13.33, 20.0
                                )
                        );
                    }
                }
            }

            // Local plan views only shift X by minus the plate X so the plate starts at 0; no
            // rotation is applied.
            if (viewType.isLocal()) {
                globalBounds = new GraphicalBounds(
                        AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(globalBounds).getBounds2D()
                );
            }

            return new CoordinateSystemInfo(CoordinateSystemType.HORIZONTAL_AND_VERTICAL, HorizontalCoordinateSystemType.INCREASING_AXIS, VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
        }
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        // Tasplaq modes are checked first. Only the unsymmetric one returns the plate orientation
        // and X,Y position. Symmetric Tasplaq modes, Tasdisq and any unmatched mode keep the
        // default. Tasplan shifts by the plate X alone with no rotation.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new LocalTransformSpecification(module.getPlate().getOrientation(), module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
            } else {
                return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION; // aucune
            // modification
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return new LocalTransformSpecification(0, module.getPlate().getCoordinates().getX(), 0);
        }
        // On laisse tout dans son état.
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Resyncs both wizard buttons with the plate. The bound checks on the selected row are
     * evaluated before the row is read, so a stale selection disables the modify button instead of
     * throwing.
     */
    @Override
    public void updateDataPanel() {
        // The modify button also requires 3D mode here, and the selected row must still be
        // within the plate's load list.
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D()); // Maj
        // de
        // l'activation
        // de
        // l'assistant
        wizardButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D()
                        && _tableRepartis.getSelectedRow() > -1
                        && _tableRepartis.getSelectedRow() < module.getPlate().getNbChargesReparties()
                        && (module.getPlate()
                                .getChargementsRepartis(_tableRepartis.getSelectedRow())
                                .getProducibleSetSerial() != 0)
        );
    }

    /**
     * Enables the modify button without the 3D-mode test used in updateDataPanel, and falls back
     * to disabled when the selected row cannot be read. It then runs checkIf0k and redraws the
     * main frame's graphics.
     */
    @Override
    protected void notifyGraphicalPanel() {
        try {
            wizardButton2.setEnabled(_tableRepartis.getSelectedRow() > -1
                            && (module.getPlate()
                            .getChargementsRepartis(_tableRepartis.getSelectedRow())
                            .getProducibleSetSerial() != 0)
            );
        } catch (Exception ex) {
            wizardButton2.setEnabled(false);
        }
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Handles the four table buttons first, then the two wizard buttons. Every path except the
     * rejected modify-wizard case ends with the revalidate, refresh and repaint at the bottom.
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        final Object source = evt.getSource();
        if (source == pnlAjoutSuppRepartis.addButton) {
            _tableRepartis.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSuppRepartis.deleteButton) {
            // Nothing is deleted without a selected row.
            if (_tableRepartis.getSelectedRow() > -1) {
                String[] options = {
                        Resource.getLabel("tout_le_groupe"),
                        Resource.getLabel("juste_le_selectionne"),
                        Resource.getLabel("menu_annuler")
                };
                int res;
                // Only rows from a wizard group (non-zero serial) ask whether to delete the whole
                // group. A plain row is deleted as if "just the selected one" were chosen. The
                // answer is the option index: 0 whole group, 1 just the row, 2 cancel, and closing
                // the dialog gives -1. Cancel and close both leave everything unchanged.
                if (module.getPlate()
                        .getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0) {
                    res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(),
                            Resource.getLabel("suppression_question"),
                            Resource.getLabel("suppression"),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null, options, options[0]
                    );
                } else {
                    res = 1;
                }
                if (res == 1) { // juste la sélectionnée
                    _tableRepartis.getDirectTableModel().removeRow(_tableRepartis.getSelectedRow());
                } else if (res == 0) { // tout le groupe
                    // Removes from the plate every row with the same serial, walking from the last
                    // index down so a removal never shifts a row still to be checked. For example,
                    // group rows 1, 3 and 4 are removed as 4, then 3, then 1.
                    long serialToKill = module.getPlate()
                            .getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial();
                    for (int i = module.getPlate().getNbChargesReparties() - 1; i >= 0; i--) {
                        if (module.getPlate().getChargementsRepartis(i).getProducibleSetSerial() == serialToKill) {
                            module.getPlate().removeChargementReparti(i);
                        }
                    }
                }
            }
        } else if (source == pnlAjoutSuppRepartis.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableRepartis, this);
        } else if (source == pnlAjoutSuppRepartis.deleteAllButton) {
            _tableRepartis.getDirectTableModel().removeAllRows();
        }

        // Create wizard: prefilled from the last accepted data bank when there is one. An invalid
        // bank is ignored and the wizard opens without it.
        if (source == wizardButton) {
            TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard();
            if (wizardDataBank != null) {
                try {
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (WizardDataBank.InvalidDataBankException ex) {
                    /* ignorée */
                }
            }
            wizard.setVisible(true);
            final TasplaqDistributedLoadWizard.WizardResult wizardResult = wizard.getWizardResult();

            // Any result other than DO_NOTHING stores its data bank for the next run and registers
            // a new ProducibleSet on the plate. Each produced load is tagged with that set's
            // serial before being appended, which is what later lets the group be edited or
            // deleted together.
            if (wizardResult.getDistributedLoadsImportType() != TasplaqDistributedLoadWizard.WizardResult.DistributedLoadsImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                final ProducibleSet producibleSet = new ProducibleSet(wizardDataBank);
                module.getPlate().addProducibleSet(producibleSet);
                final ZoneValue[] distributedLoads = wizardResult.getDistributedLoads();
                for (int i = 0; i < distributedLoads.length; i++) {
                    distributedLoads[i].setProducibleSetSerial(producibleSet.getSerial());
                    module.getPlate().addChargementReparti(distributedLoads[i]);
                }
            }
        } else if (source == wizardButton2) {
            // The row is checked against the plate again because the load list may have changed
            // since the button was enabled.
            int selectedRow = _tableRepartis.getSelectedRow();
            if (selectedRow >= 0 && selectedRow < module.getPlate().getNbChargesReparties() && module.getPlate()
                    .getChargementsRepartis(selectedRow).getProducibleSetSerial() != 0) {
                // Looks up the group's ProducibleSet by the row's serial and opens the wizard with
                // that set's index, restoring the set's data bank. If that bank is invalid, a
                // wizard for the same index opens without restoring.
                final ProducibleSet oldProducibleSet = module.getPlate().getProducibleSet(
                        module.getPlate().getChargementsRepartis(selectedRow).getProducibleSetSerial()
                );
                TasplaqDistributedLoadWizard.WizardResult wizardResult;
                try {
                    final int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                    final TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard(producibleSetIndex);
                    wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
                    wizard.setVisible(true);
                    wizardResult = wizard.getWizardResult();
                } catch (WizardDataBank.InvalidDataBankException ex) {
                    final int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                    final TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard(producibleSetIndex);
                    wizard.setVisible(true);
                    wizardResult = wizard.getWizardResult();
                }
                // Replaces the old group in place. One forward pass records the first member
                // index, clears each member's serial and collects the indices. Members are then
                // removed from last to first, the set is swapped on the plate, and the new loads
                // are inserted from that first index on. For example, a group at rows 2, 3 and 5
                // replaced by three loads ends at rows 2, 3 and 4.
                if (wizardResult.getDistributedLoadsImportType() != TasplaqDistributedLoadWizard.WizardResult.DistributedLoadsImportType.DO_NOTHING) {
                    wizardDataBank = wizardResult.getDataBank();
                    final ProducibleSet newProducibleSet = new ProducibleSet(wizardDataBank);
                    ZoneValue zoneValue;
                    // Réutiliser l'index en cas de déplacement du groupe.
                    int firstIndexOfProduciblePlate = -1;
                    ArrayList<Integer> indicesList = new ArrayList<>();
                    for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                        zoneValue = module.getPlate().getChargementsRepartis(i);
                        if (zoneValue.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                            if (firstIndexOfProduciblePlate == -1) {
                                firstIndexOfProduciblePlate = i;
                            }
                            zoneValue.setProducibleSetSerial(0);
                            indicesList.add(new Integer(i));
                        }
                    }
                    for (int i = indicesList.size() - 1; i >= 0; i--) {
                        // De droite à gauche pour pas décaler
                        module.getPlate().removeChargementReparti(indicesList.get(i));
                    }
                    module.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
                    final ZoneValue[] distributedLoads = wizardResult.getDistributedLoads();
                    for (int i = 0; i < distributedLoads.length; i++) {
                        distributedLoads[i].setProducibleSetSerial(newProducibleSet.getSerial());
                        module.getPlate().addChargementRepartiAtIndex(distributedLoads[i], firstIndexOfProduciblePlate++);
                    }
                }
            } else {
                // When the selection no longer points at a wizard row, the button is disabled and
                // the method returns early, skipping the refresh below.
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }
        }
        // The table's parent is the viewport, and the viewport's parent is the scroll pane built
        // in the constructor. Revalidating it lets the scroll area follow changes in row count.
        final JScrollPane jsp = (JScrollPane) _tableRepartis.getParent().getParent();
        jsp.revalidate();
        notifyGraphicalPanel();
        repaint();
    }

    @Override
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot() {
        // Print shots of this panel are built from the panel itself.
        return new TasplaqGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // Classes that can be shown in this tab. Plate, concentrated loads, the load groups and
        // the node zones appear here but not in the default-shown list below.
        return new Class[] {
                Plate.class,
                ConcentratedLoadZone.class,
                ChargesHorizontalesGroupe.class,
                ChargesLineiquesGroupe.class,
                UnstuckNodeZone.class,
                PlasticizedNodeZone.class
        };
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Only disabling zones, plate zones and distributed-load zones are in the default-shown
        // list.
        return new Class[] {
                DisablingZone.class,
                PlateZone.class,
                DistributedLoadZone.class
        };

    }

}
