/*
 * Builds the data panel where the loads of the Fondsup module are entered: a table of load cases,
 * a row-editing button bar, a help button, and radio buttons that switch the module between polar
 * input (Q with an angle delta) and cartesian input (Qv, Qh). Every edit path ends in
 * notifyGraphicalPanel, which re-runs the fill check and redraws the graphics: table model
 * changes, adding or deleting rows, the advanced editor and the radio switch. Labels, titles and
 * the last column's width depend on whether the module's regulatory framework is EC7, and
 * updateDataPanel re-reads that framework and the polar flag. isCorrectlyFilled validates every
 * load against the foundation's geometry, and getCoordinateSystemInfo sizes the front view from
 * the terrain cotations.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.FondsupGraphicsPrintShot;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.tablemodel.FondsupLoadTableModel;
import com.rentatix.gui.wizard.ClipboardInputWizard;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.Foundation;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.ListenableButtonGroup;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Panel bound to the Fondsup module; the inherited module field is the object every listener below
 * reads and writes.
 */
public class FondsupLoadDataPanel extends DataPanel<Fondsup, FondsupLoadDataPanel> {

    private final JButton helpButton;
    private final DynamicXTable table;
    private final ARMIEButtonsPanel ardsPanel;
    private final JRadioButton polarRadioButton;
    private final JRadioButton cartesianRadioButton;
    private final JPanel mainPanel;

    public FondsupLoadDataPanel() {
        // Super arguments are evaluated before the instance exists, so the title key is chosen
        // from the static Fondsup.MODULE, the same module passed to the parent.
        super(Resource.getLabel(Fondsup.MODULE.getRegulatoryFramework() !=
                Fondsup.RegulatoryFramework.EC7 ? "panel_data_chargements_fondsup" :
                        "panel_data_chargements_fondsup_ec7"), Fondsup.MODULE);
        FondsupLoadTableModel fltm = new FondsupLoadTableModel();
        // Any change in the table model, including cell edits, re-checks the panel and refreshes
        // the drawing.
        fltm.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        table = new DynamicXTable(fltm);
        JScrollPane jsp = new JScrollPane(table);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        table.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));
        // Doubles are formatted per column by a renderer that is given the model, and are edited
        // with SmartCellEditor; integers are centred.
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fltm));
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        // The array is one longer than the enum so that index 0 can hold null. With n constants,
        // the combo box lists n+1 entries, and the first one lets the user leave the combination
        // unset.
        Fondsup.Combination[] combinations = new Fondsup.Combination[Fondsup.Combination.values().length + 1];
        combinations[0] = null;
        for (int i = 0; i < Fondsup.Combination.values().length; i++)
            combinations[i + 1] = Fondsup.Combination.values()[i];
        final GUIFactory.PJComboBox<Fondsup.Combination> box = GUIFactory.createComboBox(combinations);
        // Without this renderer the null entry would show as an empty line; it is shown with the
        // "please choose" label instead.
        box.setRenderer(new CombinationListCellRenderer());
        table.setDefaultEditor(Fondsup.Combination.class, new DefaultCellEditor(box));
        table.setDefaultRenderer(Fondsup.Combination.class, new CombinationTableCellRenderer());
        // Sets the table tooltip while the mouse moves over the last column, which holds the
        // combination. When the module is database-synchronized it returns early and leaves the
        // current tooltip in place.
        table.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                if (module.isDatabaseSynchronized())
                    return;
                int rowIndex = table.rowAtPoint(e.getPoint());
                int colIndex = table.columnAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, which clears the tooltip. The view row
                // index is passed straight to getChargement, so this relies on table rows being in
                // the module's load order.
                if (colIndex == table.getColumnCount() - 1 && rowIndex > -1) {
                    Fondsup.Combination combination = module.getChargement(rowIndex).getCombination();
                    if (combination == null)
                        table.setToolTipText(Resource.getLabel("veuillez_choisir"));
                    else
                        table.setToolTipText(combination.toString());
                } else
                    table.setToolTipText(null);
            }
        });
        // Under EC7 the last column is widened to 130 pixels, presumably so that the longer
        // combination labels fit.
        if (module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7) {
            table.getColumnModel().getColumn(table.getColumnCount() - 1).setMinWidth(130);
            table.getColumnModel().getColumn(table.getColumnCount() - 1).setPreferredWidth(130);
        }
        // The same width is reapplied each time DynamicXTable reports a column update, so the
        // setting still holds after the columns change.
        table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                if (module.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7)
                    return;
                table.getColumnModel().getColumn(table.getColumnCount() - 1).setMinWidth(130);
                table.getColumnModel().getColumn(table.getColumnCount() - 1).setPreferredWidth(130);
            }
        });
        // The maximum height of 30 keeps the page-axis BoxLayout from stretching the button bar
        // vertically.
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.setPreferredSize(new Dimension(400, 30));
        buttonsPanel.setMaximumSize(new Dimension(1000, 30));
        ardsPanel = new ARMIEButtonsPanel(0, false, true);
        ardsPanel.setTable(table, Resource.getLabel("table_chargements"));
        buttonsPanel.add(ardsPanel, BorderLayout.EAST);
        // Each button acts directly on the model returned by getDirectTableModel, then repaints
        // and notifies, so the fill check and the graphics stay in step with the rows.
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                table.getDirectTableModel().addDefaultRow();
                FondsupLoadDataPanel.this.repaint();
                notifyGraphicalPanel();
            }
        });
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Does nothing when no row is selected. getSelectedRow gives only the first
                // selected row, so a multi-row selection loses a single row.
                if (table.getSelectedRow() != -1) {
                    table.getDirectTableModel().removeRow(table.getSelectedRow());
                    FondsupLoadDataPanel.this.repaint();
                    notifyGraphicalPanel();
                }
            }
        });
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced table editor. Its clipboard wizard gets one extra column
                // type, which turns pasted text into a Combination.
                new AdvancedTableEditor(MainFrame.getMainFrame(), table, FondsupLoadDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                    public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                        return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<Fondsup.Combination>() {
                            public Class<Fondsup.Combination> getDestinationColumnClass() {
                                return Fondsup.Combination.class;
                            }
                            public Fondsup.Combination getValueForInputString(String inputString, int columnIndex) {
                                // The text is trimmed and then matched exactly. "1" or "1.0" gives
                                // ELS_QUASI_PERMANENTES, and so on up to "5" or "5.0", which gives
                                // ELU_SISMIQUES. Anything else, such as "01", "2.5" or a name,
                                // gives null, which then shows as "please choose".
                                inputString = inputString.trim();
                                if (inputString.equals("1") || inputString.equals("1.0"))
                                    return Fondsup.Combination.ELS_QUASI_PERMANENTES;
                                else if (inputString.equals("2") || inputString.equals("2.0"))
                                    return Fondsup.Combination.ELS_CARACTERISTIQUES;
                                else if (inputString.equals("3") || inputString.equals("3.0"))
                                    return Fondsup.Combination.ELU_FONDAMENTALES;
                                else if (inputString.equals("4") || inputString.equals("4.0"))
                                    return Fondsup.Combination.ELU_ACCIDENTELLES;
                                else if (inputString.equals("5") || inputString.equals("5.0"))
                                    return Fondsup.Combination.ELU_SISMIQUES;
                                else
                                    return null;
                            }
                        });
                    }
                });
                FondsupLoadDataPanel.this.repaint();
                notifyGraphicalPanel();
            }
        });
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                table.getDirectTableModel().removeAllRows();
                FondsupLoadDataPanel.this.repaint();
                notifyGraphicalPanel();
            }
        });
        // The help icon is scaled to 0.4. Clicking it opens an image dialog showing the load help
        // picture at full scale.
        helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "tip_btn_aide_chargements");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_chargements_fondsup", false, Images.AIDE_CHARGES_FONDSUP.getIcon(1.0f).getImage());
            }
        });
        buttonsPanel.add(helpButton, BorderLayout.WEST);
        JPanel radiosPanel = new JPanel();
        polarRadioButton = new JRadioButton(Resource.getLabel(module.getRegulatoryFramework() !=
                Fondsup.RegulatoryFramework.EC7 ? "q_delta" : "q_delta_ec7"));
        cartesianRadioButton = new JRadioButton(Resource.getLabel(module.getRegulatoryFramework() !=
                Fondsup.RegulatoryFramework.EC7 ? "qv_qh" : "qv_qh_ec7"));
        // The two radio buttons are exclusive, and their first state is taken from the module's
        // polar flag.
        ListenableButtonGroup buttonGroup = new ListenableButtonGroup();
        buttonGroup.add(polarRadioButton);
        buttonGroup.add(cartesianRadioButton);
        polarRadioButton.setSelected(module.isLoadSystemPolar());
        cartesianRadioButton.setSelected(!module.isLoadSystemPolar());
        buttonGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the polar button's state is written back; the cartesian one is implied.
                // revalidate recomputes the layout after the switch.
                module.setLoadSystemPolar(polarRadioButton.isSelected());
                FondsupLoadDataPanel.this.revalidate();
                notifyGraphicalPanel();
            }
        });
        radiosPanel.add(polarRadioButton);
        radiosPanel.add(cartesianRadioButton);
        // BoxLayout needs its target container when it is built, so the panel is created first
        // with no layout and the layout is set afterwards.
        mainPanel = new JPanel(null);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(radiosPanel);
        mainPanel.add(jsp);
        mainPanel.add(buttonsPanel);
        mainPanel.add(Box.createVerticalBox());
        mainPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel(
                module.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7 ?
                        "cas_charge_fondsup_impression" : "cas_charge_fondsup_impression_ec7")));
        add(mainPanel);
    }

    /**
     * The panel keeps no selection of its own, so there is nothing to clear.
     */
    public void clearSelections() {}

    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        return GraphicalPanel.ViewChoiceType.NO_CHOICE;
    }

    public GraphicalPanel.ViewType getDefaultViewType() {
        return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
    }

    /**
     * Builds a vertical X/Z coordinate system for the front view. Its bounds are derived from the
     * terrain cotations and the foundation base.
     */
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType,
                                                                         Selector<RentatixObject> rentatixObjectFilter) {
        double scale;
        // scale is the height from the cotation of the last soil layer up to the final cotation of
        // the additional layer, or 0 when there are no soil layers.
        if (module.getTerrain().getSoilLayerCount() == 0)
            scale = 0;
        else
            scale = module.getTerrain().getAdditionalLayerFinalCotation() -
                    module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1);
        // The foundation is drawn one third of scale high. For example, a final cotation of 10 and
        // a last-layer cotation of 4 give scale = 6 and foundationHeight = 2.
        double foundationHeight = 5 * scale / 15;
        // The top bound is the highest of the initial cotation, the final cotation and the
        // foundation base plus its drawn height. With a base of 9 and the example above, that top
        // is 11.
        double maximumCotation = Tools.max(module.getTerrain().getAdditionalLayerInitialCotation(),
                module.getTerrain().getAdditionalLayerFinalCotation(), module.getFoundation().getBaseCotation()
                + foundationHeight);
        // For a non-empty terrain this is the same difference as scale. For an empty one it is the
        // initial cotation minus the reference cotation.
        double rightOffset = !module.getTerrain().isEmpty() ?
                module.getTerrain().getAdditionalLayerFinalCotation() -
                module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1) :
                module.getTerrain().getAdditionalLayerInitialCotation() -
                        module.getTerrain().getReferenceCotation();
        // The bounds are built from 2 and 27 plus rightOffset, then from the last-layer cotation
        // (or the initial cotation when the terrain is empty) up to maximumCotation.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL,
                CoordinateSystem.HorizontalCoordinateSystemType.N_A,
                CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z",
                new GraphicalBounds(2, 12 + 15 + rightOffset, !module.getTerrain().isEmpty() ?
                        module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1) :
                        module.getTerrain().getAdditionalLayerInitialCotation(), maximumCotation));
    }

    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(
            GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Resynchronizes the panel with the module after it changes elsewhere: the radio state, and
     * every framework-dependent text such as the title, the border and the radio labels.
     */
    public void updateDataPanel() {
        polarRadioButton.setSelected(module.isLoadSystemPolar());
        cartesianRadioButton.setSelected(!module.isLoadSystemPolar());
        setTitle(Resource.getLabel(Fondsup.MODULE.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7 ?
                "panel_data_chargements_fondsup" : "panel_data_chargements_fondsup_ec7"));
        mainPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel(
                module.getRegulatoryFramework() != Fondsup.RegulatoryFramework.EC7 ?
                        "cas_charge_fondsup_impression" : "cas_charge_fondsup_impression_ec7")));
        polarRadioButton.setText(Resource.getLabel(module.getRegulatoryFramework() !=
                Fondsup.RegulatoryFramework.EC7 ? "q_delta" : "q_delta_ec7"));
        cartesianRadioButton.setText(Resource.getLabel(module.getRegulatoryFramework() !=
                Fondsup.RegulatoryFramework.EC7 ? "qv_qh" : "qv_qh_ec7"));
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * A load set is valid only if it is non-empty and every load passes several checks. Under EC7
     * each load needs a combination. Each load must have at least one non-zero component. Each
     * moment's eccentricity must be strictly below half the matching foundation dimension.
     */
    public boolean isCorrectlyFilled() {
        if (module.getNbChargements() == 0)
            return false;
        for (int i = 0; i < module.getNbChargements(); i++) {
            Fondsup.Load load = module.getChargement(i);
            if (module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7 &&
                    load.getCombination() == null)
                return false;
            // The zero check counts Ml only for foundation types whose canHaveMl is true;
            // otherwise Ml is ignored.
            if (module.isLoadSystemPolar()) {
                if (module.getFoundation().getFoundationType().canHaveMl()) {
                    if (load.getQ() == 0 && load.getMb() == 0 && load.getMl() == 0)
                        return false;
                } else {
                    if (load.getQ() == 0 && load.getMb() == 0)
                        return false;
                }
                // delta is in degrees and is converted to radians. For example, Q = 100 with delta
                // = 60 gives Qv = 50.
                double Qv = load.getQ() * Math.cos(load.getDelta() / 180 * Math.PI);
                // The eccentricity is |Mb / Qv| against half the width, and |Ml / Qv| against half
                // the length. For example, a width of 2 with Mb = 30 and Qv = 20 gives 1.5 >= 1,
                // so the load fails. When Qv is 0, a non-zero moment gives an infinite ratio and
                // fails, while a zero moment gives NaN, which fails no comparison.
                if (module.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) {
                    if (Math.abs(load.getMb() / Qv) >= module.getFoundation().getWidth() / 2)
                        return false;
                    if (Math.abs(load.getMl() / Qv) >= module.getFoundation().getLength() / 2)
                        return false;
                } else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE) {
                    if (Math.abs(load.getMb() / Qv) >= module.getFoundation().getSquareLength() / 2)
                        return false;
                    if (Math.abs(load.getMl() / Qv) >= module.getFoundation().getSquareLength() / 2)
                        return false;
                } else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
                    if (Math.abs(load.getMb() / Qv) >= module.getFoundation().getWidth() / 2)
                        return false;
                } else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR) {
                    if (Math.abs(load.getMb() / Qv) >= module.getFoundation().getDiameter() / 2)
                        return false;
                }
            } else {
                // The cartesian branch repeats the same checks, but uses the entered Qv directly
                // instead of deriving it from Q and delta.
                if (module.getFoundation().getFoundationType().canHaveMl()) {
                    if (load.getQv() == 0 && load.getQh() == 0 && load.getMb() == 0 && load.getMl() == 0)
                        return false;
                } else {
                    if (load.getQv() == 0 && load.getQh() == 0 && load.getMb() == 0)
                        return false;
                }
                if (module.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) {
                    if (Math.abs(load.getMb() / load.getQv()) >= module.getFoundation().getWidth() / 2)
                        return false;
                    if (Math.abs(load.getMl() / load.getQv()) >= module.getFoundation().getLength() / 2)
                        return false;
                } else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE) {
                    if (Math.abs(load.getMb() / load.getQv()) >= module.getFoundation().getSquareLength() / 2)
                        return false;
                    if (Math.abs(load.getMl() / load.getQv()) >= module.getFoundation().getSquareLength() / 2)
                        return false;
                } else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
                    if (Math.abs(load.getMb() / load.getQv()) >= module.getFoundation().getWidth() / 2)
                        return false;
                } else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR) {
                    if (Math.abs(load.getMb() / load.getQv()) >= module.getFoundation().getDiameter() / 2)
                        return false;
                }
            }
        }
        return true;
    }

    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_fondsup_onglet_chargement");
    }

    /**
     * Re-runs the inherited checkIf0k before asking the main frame to redraw, so the graphics and
     * the panel's state are refreshed together.
     */
    protected void notifyGraphicalPanel() {
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    public GraphicsPrintShot<Fondsup> getGraphicsPrintShot() {
        return new FondsupGraphicsPrintShot(this);
    }

    /**
     * No extra object classes are offered as optional; terrain and foundation are the ones drawn
     * by default.
     */
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        return new Class[0];
    }

    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[] { Terrain.class, Foundation.class };
    }

    /**
     * In table cells, a null combination is shown with the "please choose" label, and the tooltip
     * repeats the cell text.
     */
    private static class CombinationTableCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                               boolean hasFocus, int row, int column) {
            JLabel label = (JLabel)(super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column));
            if (value == null) {
                label.setText(Resource.getLabel("veuillez_choisir"));
                label.setToolTipText(Resource.getLabel("veuillez_choisir"));
            } else
                label.setToolTipText(value.toString());
            return label;
        }
    }

    /**
     * Does the same for the combo box list, so the null entry at index 0 can be read and selected.
     */
    private static class CombinationListCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            JLabel label = (JLabel)(super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus));
            if (value == null) {
                label.setText(Resource.getLabel("veuillez_choisir"));
                label.setToolTipText(Resource.getLabel("veuillez_choisir"));
            } else
                label.setToolTipText(value.toString());
            return label;
        }
    }
}
