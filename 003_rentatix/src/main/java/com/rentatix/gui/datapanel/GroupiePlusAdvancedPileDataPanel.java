/*
 * A Swing data panel for the piles of a Groupie module, shown as an editable table with a pile
 * count, help buttons and row-action buttons. Cell edits, added or deleted rows and the advanced
 * table editor all end in notifyGraphicalPanel, which reruns the completeness check, refreshes the
 * count label and redraws the main frame's graphics. Row selection in the table is forwarded to
 * the module's piles group. The family editor is built from the module's current families and is
 * rebuilt by updateDataPanel so that it lists families defined since construction.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupiePlusPileTableModel;
import com.rentatix.gui.wizard.ClipboardInputWizard;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.PilesGroup;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Data panel bound to the Groupie module; its graphical settings are fixed, with no view choice, a
 * global front view at real scale, and Terrain and PilesGroup shown by default.
 */
public class GroupiePlusAdvancedPileDataPanel extends DataPanel<Groupie, GroupiePlusAdvancedPileDataPanel> {

    private final JPanel mainPanel;

    private final JPanel tablePanel;
    private final DynamicXTable pileTable;
    private final JScrollPane pileScrollPane;
    /**
     * Shows the table's row count with a leading space; updateAffichage keeps it current.
     */
    private final JLabel pileCountLabel;
    private final ARMIEButtonsPanel actionButtonPanel;

    public GroupiePlusAdvancedPileDataPanel() {
        super(Resource.getLabel("panel_data_pieux"),Groupie.MODULE);

        // FlowLayout sizes the nested table panel to its preferred size rather than stretching it
        // to the central area.
        mainPanel = new JPanel(new FlowLayout());
        addCentralPanel(mainPanel);

        final GroupiePlusPileTableModel gpp1tm = new GroupiePlusPileTableModel();

        pileTable = new DynamicXTable(gpp1tm);
        // The piles group is looked up on each call rather than captured here, so selection
        // follows whatever piles group the module holds at that moment.
        pileTable.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(pileTable) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return module.getPilesGroup();
            }
        });
        // Every model change, including a single cell edit, refreshes the completeness state, the
        // count and the drawing.
        pileTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        pileScrollPane = new JScrollPane(pileTable);
        pileScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Le renderer :
        pileTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
        pileTable.setDefaultRenderer(Pile.TypeLiaison.class, new RentatixRenderer(SwingConstants.CENTER));
        pileTable.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
        // Doubles get a renderer that is given the model, so number formatting can vary by column.
        pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpp1tm));
        pileTable.setDefaultRenderer(Groupie.Family.class, new FamilyTableCellRenderer());
        pileTable.setDefaultRenderer(Color.class, new ColorRenderer(true));

        // L'éditeur :
        pileTable.setDefaultEditor(Double.class, new SmartCellEditor());
        // Link type cells are edited with a combo box holding every TypeLiaison value.
        pileTable.setDefaultEditor(Pile.TypeLiaison.class, new GenericSmartCellEditor(new JComboBox(Pile.TypeLiaison.values())));
        // This editor only knows the families that exist now; updateDataPanel replaces it.
        pileTable.setDefaultEditor(Groupie.Family.class, new GenericSmartCellEditor(getFamilyEditor()));

        JPanel jpBoutons = new JPanel(new BorderLayout());
        final JLabel jlPieux = new JLabel(Resource.getLabel("nb_pieux"));

        pileCountLabel = new JLabel(" " + pileTable.getModel().getRowCount()); //$NON-NLS-1$
        // One row of three cells: help buttons, the count caption and the count value.
        JPanel jpStats = new JPanel(new GridLayout(1, 3));

        JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),"tip_btn_aide_groupie_1");
        helpButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),"titre_aide_groupie_1",false, Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage());
            }
        });
        JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),"tip_btn_aide_groupie_2");
        helpButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),"titre_aide_groupie_2",false, Images.AIDE_GROUPIE_2.getIcon(1.0f).getImage());
            }
        });

        JPanel tempPanel = new JPanel();
        tempPanel.add(helpButton1);
        tempPanel.add(helpButton2);

        jpStats.add(tempPanel);
        jpStats.add(jlPieux);
        jpStats.add(pileCountLabel);

        actionButtonPanel = new ARMIEButtonsPanel(0, false, true);
        actionButtonPanel.setTable(pileTable, Resource.getLabel("table_pieux"));
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The notify call refreshes the count label and graphics after the default row is
                // appended.
                pileTable.getDirectTableModel().addDefaultRow();
                notifyGraphicalPanel();
            }
        });
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow returns -1 when nothing is selected, so the delete is skipped,
                // but the display is still refreshed.
                if (pileTable.getSelectedRow() > -1) {
                    pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow());
                }
                notifyGraphicalPanel();
            }
        });
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the piles on the module itself rather than through the table; the
                // following notify rereads the row count from the model.
                module.removePiles();
                notifyGraphicalPanel();
            }
        });
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced editor on this table, with a clipboard wizard that can also
                // fill a family column.
                new AdvancedTableEditor(MainFrame.getMainFrame(),pileTable,GroupiePlusAdvancedPileDataPanel.this,new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                            @Override
                            public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                                return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<Groupie.Family>() {
                                    @Override
                                    public Class<Groupie.Family> getDestinationColumnClass() {
                                        return Groupie.Family.class;
                                    }

                                    @Override
                                    public Groupie.Family getValueForInputString(String inputString, int columnIndex) {
                                        // Numéro de famille saisi à partir de 1
                                        try {
                                            inputString = inputString.trim();
                                            // Parsing as a double and truncating accepts inputs
                                            // like "2" or "2.0", both giving 2; "2.7" also gives
                                            // 2.
                                            int index = (int)Double.parseDouble(inputString);
                                            // The typed family number starts at 1, so input 2
                                            // selects getFamily(1), the second family; any parse
                                            // or lookup exception yields null, meaning no family.
                                            return module.getFamily(index - 1);
                                        } catch (Exception e) {
                                            return null;
                                        }
                                    }
                                });
                            }
                        });
                // Runs once the editor's constructor has returned, so the count and drawing
                // reflect its changes.
                notifyGraphicalPanel();
            }
        });
        jpBoutons.add(jpStats, BorderLayout.WEST);
        jpBoutons.add(actionButtonPanel, BorderLayout.EAST);

        tablePanel = new JPanel(new BorderLayout());

        tablePanel.add(pileScrollPane, BorderLayout.CENTER);
        tablePanel.add(jpBoutons, BorderLayout.SOUTH);
        tablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_pieux")));

        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(tablePanel, BorderLayout.CENTER);

        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        mainPanel.add(jpGlobal);

    }

    @Override
    public void clearSelections() {
        pileTable.clearSelection();
    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        return GraphicalPanel.ViewChoiceType.NO_CHOICE;
    }

    @Override
    public GraphicalPanel.ViewType getDefaultViewType() {
        return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
    }

    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        // Fixed for every view type and filter: X increases, Y decreases downward, and the bounds
        // are all zero.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS, "X", "Y", new GraphicalBounds(0, 0, 0, 0));
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel() {
        // Rebuilding the family combo is what makes newly added or removed families appear in the
        // table editor; updateAffichage then refreshes the count.
        pileTable.setDefaultEditor(Groupie.Family.class, new GenericSmartCellEditor(getFamilyEditor()));
        updateAffichage();
    }

    /**
     * Refreshes the count label and relayouts the scroll pane and this panel after rows change.
     */
    private void updateAffichage() {
        pileCountLabel.setText(" " + pileTable.getModel().getRowCount());
        pileScrollPane.revalidate();
        this.validate();
        this.repaint();
    }

    @Override
    public boolean isCorrectlyFilled() {
        // An empty pile list never counts as filled.
        if (module.getPileCount() == 0) {
            return false;
        }
        // Every pile must have a family; for example with three piles where the second has none,
        // the loop returns false at i = 1.
        for (int i = 0; i < module.getPileCount(); i++) {
            if (module.getPile(i).getNewFamily() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_groupie_onglet_pieux_plus_avance");
    }

    @Override
    protected void notifyGraphicalPanel() {
        // The completeness check runs first, then the local display, then the main frame redraws
        // its graphics.
        checkIf0k();
        updateAffichage();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {
        return new GroupieGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // No extra classes are offered as optional in the view.
        return new Class[0];
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // The terrain and the piles group are drawn by default.
        return new Class[]{Terrain.class, PilesGroup.class};
    }

    private GUIFactory.PJComboBox<Groupie.Family> getFamilyEditor() {
        // Première entrée vide : aucune famille
        Groupie.Family[] families = new Groupie.Family[module.getFamilyCount() + 1];
        families[0] = null;
        for (int i = 0; i < module.getFamilyCount(); i++) {
            families[i + 1] = module.getFamily(i);
        }
        GUIFactory.PJComboBox<Groupie.Family> comboBox = GUIFactory.createComboBox(families);
        comboBox.setRenderer(new FamilyComboBoxRenderer());
        return comboBox;
    }

    /**
     * List renderer for the family combo; the super call keeps the normal selection colours before
     * the text is replaced, and null shows the "no family" label.
     */
    private class FamilyComboBoxRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if(value == null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >");
            }
            else {
                setText(value.toString());
            }
            return this;
        }
    }


    /**
     * Table counterpart of the combo renderer, so a pile without a family shows the same "no
     * family" text in its cell as in the editor list.
     */
    private class FamilyTableCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if(value == null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >");
            }
            else {
                setText(value.toString());
            }
            return this;
        }
    }
}
