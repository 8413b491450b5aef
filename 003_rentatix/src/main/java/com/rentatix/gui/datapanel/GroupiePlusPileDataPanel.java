/*
 * Builds the pile-definition tab of a pile group module: an editable pile table with row actions
 * and a pile counter, above a point-stiffness table that is visible only while the module's
 * point-stiffness flag is set. Table edits, button actions and the checkbox all end in
 * notifyGraphicalPanel, which runs checkIf0k, re-syncs the panel from the module through
 * updateDataPanel and then asks the main frame to redraw. The inherited module field is the shared
 * state read by listeners, validation and the family editor; the constructor reads it right after
 * the super call. isCorrectlyFilled checks each pile's geometry against the terrain, and its
 * mechanical and stiffness values against their allowed ranges.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupiePlusPileTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusStiffnessTableModel;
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
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

public class GroupiePlusPileDataPanel extends DataPanel<Groupie, GroupiePlusPileDataPanel> {
    // Panneau principal.
    private final JPanel mainPanel = new JPanel(new FlowLayout());
    
    // Composants du panneau.
    private final JPanel pileTablePanel;
    /**
     * Dynamic table whose direct model supplies the addDefaultRow and removeRow calls used by the
     * pile action buttons.
     */
    private final DynamicXTable pileTable;
    private final JScrollPane pileScrollPane;
    private final JLabel pileCountLabel;
    private final ARMIEButtonsPanel pileActionButtonPanel;
    /**
     * Plain table: only the modify-table action is wired for it, so its rows cannot be added or
     * removed from this panel.
     */
    private final XTable stiffnessTable;
    private final ARMIEButtonsPanel stiffnessActionButtonPanel;
    private final JPanel stiffnessTablePanel;
    private final JScrollPane stiffnessScrollPane;
    /**
     * Mirrors module.isPointStiffnessDefined() and drives the visibility of the stiffness table,
     * its scroll pane and its button panel.
     */
    private final JCheckBox pointStiffnessDefinedCheckBox;
    
    /**
     * Constructeur.
     */
    public GroupiePlusPileDataPanel() {
        super(Resource.getLabel("panel_data_pieux"), Groupie.MODULE);
        addCentralPanel(mainPanel);
        
        GroupiePlusPileTableModel gpp1tm;
        JPanel jpIntermediaire, jpGlobal;
        JPanel jpBoutons;
        JLabel jlPieux;
        JPanel jpStats;
        
        gpp1tm = new GroupiePlusPileTableModel();
        pileTable = new DynamicXTable(gpp1tm);
        // Bridges table selection to the pile group's selectable container; module is read on each
        // call, so the bridge follows whatever group the module holds at that moment.
        pileTable.getSelectionModel().addListSelectionListener(
            new XTable.SelectableListenerBridge(pileTable) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return module.getPilesGroup();
            }
        });
        // Any change to the pile model goes through notifyGraphicalPanel, which also refreshes the
        // pile count label through updateDataPanel.
        pileTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        pileScrollPane = new JScrollPane(pileTable);
        pileScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        pileTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        pileTable.setDefaultRenderer(String.class, new RentatixRenderer(2));
        // Double cells are formatted by a renderer built from the table model itself, so
        // formatting can differ per column.
        pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gpp1tm));
        pileTable.setDefaultRenderer(Groupie.Family.class, new FamilyTableCellRenderer());
        pileTable.setDefaultEditor(Double.class, new SmartCellEditor());
        // Link type cells are edited with a combo box that lists every Pile.TypeLiaison value.
        pileTable.setDefaultEditor(Pile.TypeLiaison.class,
            new GenericSmartCellEditor(new JComboBox(Pile.TypeLiaison.values())));
        // The family combo box is built from the module's current family list; updateDataPanel
        // rebuilds it so the choices track added or removed families.
        pileTable.setDefaultEditor(Groupie.Family.class, new GenericSmartCellEditor(getFamilyEditor()));
        
        jpBoutons=new JPanel(new BorderLayout());
        jlPieux=new JLabel(Resource.getLabel("nb_pieux"));
        // Initial count only; updateAffichage rewrites it after every data change.
        pileCountLabel = new JLabel(" "+pileTable.getModel().getRowCount());
        // One row of three cells: the two help buttons, the count caption and the count value.
        jpStats=new JPanel(new GridLayout(1,3));
        JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
            "tip_btn_aide_groupie_1");
        helpButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1",
                    false, Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage());
            }
        });
        JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
            "tip_btn_aide_groupie_2");
        helpButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_2",
                    false, Images.AIDE_GROUPIE_2.getIcon(1.0f).getImage());
            }
        });
        JPanel tempPanel = new JPanel();
        tempPanel.add(helpButton1);
        tempPanel.add(helpButton2);
        jpStats.add(tempPanel);
        jpStats.add(jlPieux);
        jpStats.add(pileCountLabel);
        
        pileActionButtonPanel = new ARMIEButtonsPanel(0, false, true);
        pileActionButtonPanel.setTable(pileTable, Resource.getLabel("table_pieux"));
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Appends a default pile through the model, then refreshes the panel and the
                // drawing.
                pileTable.getDirectTableModel().addDefaultRow();
                notifyGraphicalPanel();
            }
        });
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow() is -1 when nothing is selected, so the delete is skipped; the
                // refresh still runs either way.
                if (pileTable.getSelectedRow() > -1) {
                    pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow());
                }
                notifyGraphicalPanel();
            }
        });
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the piles on the module directly rather than through the table model, so
                // the explicit notify is what brings the table, count and drawing back in step.
                module.removePiles();
                notifyGraphicalPanel();
            }
        });
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced editor with a clipboard wizard that adds a conversion for the
                // link type column, since pasted text cannot be mapped to the enum otherwise.
                new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable, GroupiePlusPileDataPanel.this,
                    new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                    @Override
                    public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                        return new ClipboardInputWizard(advancedTableEditor,
                            new ClipboardInputWizard.AdditionalColumn<Pile.TypeLiaison>() {
                            @Override
                            public Class<Pile.TypeLiaison> getDestinationColumnClass() {
                                return Pile.TypeLiaison.class;
                            }

                            @Override
                            public Pile.TypeLiaison getValueForInputString(String inputString, int columnIndex) {
                                // Input is trimmed first: " 1.0 " becomes "1.0" and maps to
                                // PIEU_ARTICULE, "0" or "0.0" map to PIEU_ENCASTRE, and any other
                                // text, such as "2" or "0.00", yields null.
                                inputString = inputString.trim();
                                if (inputString.equals("0") || inputString.equals("0.0")) {
                                    return Pile.TypeLiaison.PIEU_ENCASTRE;
                                } else if (inputString.equals("1") || inputString.equals("1.0")) {
                                    return Pile.TypeLiaison.PIEU_ARTICULE;
                                }
                                return null;
                            }
                        });
                    }
                });
                // Runs once the editor constructor has returned, so the panel and drawing reflect
                // what the editor has applied by then.
                notifyGraphicalPanel();
            }
        });
        jpBoutons.add(jpStats,BorderLayout.WEST);
        jpBoutons.add(pileActionButtonPanel,BorderLayout.EAST);
        
        pileTablePanel = new JPanel(new BorderLayout());
        pileTablePanel.add(pileScrollPane, BorderLayout.CENTER);
        pileTablePanel.add(jpBoutons, BorderLayout.SOUTH);
        pileTablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_pieux")));
        
        GroupiePlusStiffnessTableModel model = new GroupiePlusStiffnessTableModel();
        stiffnessTable = new XTable(model);
        stiffnessTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        // The stiffness table, its scroll pane and its buttons start hidden or shown according to
        // the module flag; the checkbox listener and updateDataPanel keep the three in step
        // afterwards.
        stiffnessTable.setVisible(module.isPointStiffnessDefined());
        stiffnessScrollPane = new JScrollPane(stiffnessTable);
        stiffnessScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        stiffnessScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        stiffnessScrollPane.setVisible(module.isPointStiffnessDefined());
        stiffnessTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        stiffnessTable.setDefaultRenderer(String.class, new RentatixRenderer(2));
        stiffnessTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        stiffnessTable.setDefaultEditor(Double.class, new SmartCellEditor());
        
        jpBoutons = new JPanel(new BorderLayout());
        // Only the modify-table action gets a listener on this panel.
        stiffnessActionButtonPanel = new ARMIEButtonsPanel(
            0, false, true, false, false);
        stiffnessActionButtonPanel.setTable(stiffnessTable, Resource.getLabel("table_raideurs"));
        stiffnessActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), stiffnessTable, GroupiePlusPileDataPanel.this);
            }
        });
        stiffnessActionButtonPanel.setVisible(module.isPointStiffnessDefined());
        jpBoutons.add(stiffnessActionButtonPanel, BorderLayout.EAST);
        
        stiffnessTablePanel = new JPanel(new BorderLayout());
        // When the flag is set the panel is pinned to 2000x200; otherwise a null preferred size
        // lets the layout size it from its contents, which are then mostly hidden. updateDataPanel
        // repeats the same choice.
        stiffnessTablePanel.setMaximumSize(new Dimension(2000,200));
        if (module.isPointStiffnessDefined()) {
            stiffnessTablePanel.setPreferredSize(new Dimension(2000,200));
        } else {
            stiffnessTablePanel.setPreferredSize(null);
        }
        stiffnessTablePanel.add(stiffnessScrollPane, BorderLayout.CENTER);
        stiffnessTablePanel.add(jpBoutons, BorderLayout.SOUTH);
        stiffnessTablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("raideurs_pointe")));
        
        pointStiffnessDefinedCheckBox = new JCheckBox();
        pointStiffnessDefinedCheckBox.setSelected(module.isPointStiffnessDefined());
        pointStiffnessDefinedCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is written to the module first and then read back, so the visible state
                // always follows the module rather than the checkbox.
                module.setPointStiffnessDefined(pointStiffnessDefinedCheckBox.isSelected());
                stiffnessTable.setVisible(module.isPointStiffnessDefined());
                stiffnessScrollPane.setVisible(module.isPointStiffnessDefined());
                stiffnessActionButtonPanel.setVisible(module.isPointStiffnessDefined());
                // Relayout is needed because hiding or showing the table changes this panel's
                // size; the notify that follows also resets the preferred size through
                // updateDataPanel.
                revalidate();
                notifyGraphicalPanel();
            }
        });
        // Label and checkbox sit at the top of the stiffness panel, so they stay visible even when
        // the table below is hidden.
        JPanel pointStiffnessDefinedPanel = new JPanel(new GridLayout(1, 2));
        pointStiffnessDefinedPanel.add(new JLabel(Resource.getLabel("raideurs_specifiques_pointe_pieux")));
        pointStiffnessDefinedPanel.add(pointStiffnessDefinedCheckBox);
        stiffnessTablePanel.add(pointStiffnessDefinedPanel,BorderLayout.NORTH);
        
        // The pile panel takes the centre and the stiffness panel the bottom.
        jpIntermediaire=new JPanel(new BorderLayout());
        jpIntermediaire.add(pileTablePanel,BorderLayout.CENTER);
        jpIntermediaire.add(stiffnessTablePanel,BorderLayout.SOUTH);
        
        jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire,BorderLayout.CENTER);
        
        // mainPanel uses a FlowLayout, so jpGlobal is shown at its preferred size rather than
        // stretched.
        mainPanel.add(jpGlobal);
    }
    
    @Override
    public void clearSelections() {
        // Only the pile table's selection is cleared; the stiffness table has no selection bridge
        // here.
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
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType,
            Selector<RentatixObject> rentatixObjectFilter) {
        // The same coordinate system info is returned whatever view type and filter are passed in.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
            CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
            CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS,
            "X", "Y", new GraphicalBounds(0, 0, 0, 0));
    }
    
    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }
    
    @Override
    public void updateDataPanel(){
        // Rebuilt on each update so the family choices match the module's current families.
        pileTable.setDefaultEditor(Groupie.Family.class, new GenericSmartCellEditor(getFamilyEditor()));
        if (module.isPointStiffnessDefined()) {
            stiffnessTablePanel.setPreferredSize(new Dimension(2000,200));
        } else {
            stiffnessTablePanel.setPreferredSize(null);
        }
        pointStiffnessDefinedCheckBox.setSelected(module.isPointStiffnessDefined());
        stiffnessTable.setVisible(module.isPointStiffnessDefined());
        stiffnessScrollPane.setVisible(module.isPointStiffnessDefined());
        stiffnessActionButtonPanel.setVisible(module.isPointStiffnessDefined());
        // Ends with the display refresh, so the pile count and scroll panes reflect the data just
        // synced.
        updateAffichage();
    }
    
        
    /**
     * Méthode permettant d'actualiser l'affichage (nombre de pieux, tables)
     * après une modification dans les données.
     */
    private void updateAffichage() {
        // The count comes from the table model's row count, not from the module.
        pileCountLabel.setText(" "+pileTable.getModel().getRowCount());
        pileScrollPane.revalidate();
        stiffnessScrollPane.revalidate();
        revalidate();
        repaint();
    }
    
    @Override
    public boolean isCorrectlyFilled() {
        // Returns false at the first pile that breaks a rule and true when all pass, including
        // when there are no piles.
        for (int i = 0; i < module.getPileCount(); i++) {
            Pile pile = module.getPile(i);
            // The pile head may not be higher than the terrain reference level.
            if (pile.getCoordinates().getZ() > module.getTerrain().getReferenceCotation())
                return false;
            if (pile.getLength() <= 0)
                return false;
            // Tip level is head Z minus length times cos(alpha), with alpha in degrees: Z=0, L=10,
            // alpha=60 gives 0 - 10*0.5 = -5, which fails if the bottom level is -4. The check is
            // skipped when the terrain is empty.
            if ((pile.getCoordinates().getZ() - (pile.getLength() * Math.cos(pile.getAlpha()*Math.PI/180))) < module.getTerrain().getBottomCotation() &&
                !module.getTerrain().isEmpty())
                return false;
            // Diameter must be strictly positive, while the stiffness and unit weight values below
            // only need to be non-negative, so zero is accepted for them.
            if (pile.getDiameter() <= 0)
                return false;
            if (pile.getEix() < 0)
                return false;
            if (pile.getEiy() < 0)
                return false;
            if (pile.getEs() < 0)
                return false;
            if (pile.getGamma() < 0)
                return false;
            // Point stiffness values are only checked when the module flag is set; otherwise their
            // values are ignored.
            if (module.isPointStiffnessDefined()) {
                if (pile.getKx() < 0)
                    return false;
                if (pile.getKy() < 0)
                    return false;
                if (pile.getCx() < 0)
                    return false;
                if (pile.getCy() < 0)
                    return false;
            }
        }
        return true;
    }
    
    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_groupie_onglet_pieux_plus");
    }
    
    @Override
    protected void notifyGraphicalPanel() {
        // checkIf0k runs before the panel is re-synced and before the main frame redraws the
        // graphics.
        checkIf0k();
        updateDataPanel();
        MainFrame.getMainFrame().updateGraphics();
    }
    
    @Override
    public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {
        return new GroupieGraphicsPrintShot(this);
    }
    
    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // No classes are offered as optional layers.
        return new Class[0];
    }
    
    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Terrain and the pile group are drawn by default.
        return new Class[] {Terrain.class, PilesGroup.class};
    }
    
    private GUIFactory.PJComboBox<Groupie.Family> getFamilyEditor() {
        // One extra slot holds a leading null for the "no family" choice, so families shift up by
        // one: with two families the array is [null, f0, f1].
        Groupie.Family families[] = new Groupie.Family[module.getFamilyCount() + 1];
        families[0] = null;
        for (int i=0; i<module.getFamilyCount(); i++) {
            families[i+1] = module.getFamily(i);
        }
        GUIFactory.PJComboBox<Groupie.Family> comboBox = GUIFactory.createComboBox(families);
        comboBox.setRenderer(new FamilyComboBoxRenderer());
        return comboBox;
    }
    
    /**
     * Shows null as the localized "no family" text in brackets and any other family by its
     * toString(), for the combo box list.
     */
    private class FamilyComboBoxRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
            // The super call applies selection colours and font before the text is replaced.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                setText("< "+Resource.getLabel("pas_de_famille")+" ! >");
            } else {
                setText(value.toString());
            }
            return this;
        }
    }
    
    /**
     * Table version of the same rendering, so a pile without a family shows the same "no family"
     * text as the editor's list.
     */
    private class FamilyTableCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            // The super call sets selection and focus styling; the text set afterwards replaces
            // the default value text.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value == null) {
                setText("< "+Resource.getLabel("pas_de_famille")+" ! >");
            } else {
                setText(value.toString());
            }
            return this;
        }
    }
}
