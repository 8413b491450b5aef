/*
 * Edits the soil layers of a Groupie module in a table, plus a list of named reaction laws used
 * when layers are mobilized point by point. Every widget writes straight into the shared module,
 * then calls notifyGraphicalPanel, which runs the inherited check, refreshes the layout and
 * redraws the main frame's graphics. setGoodEditors rebuilds the combo-box cell editors of the law
 * columns from the module's current laws, so it must run after any law is added, edited, cloned or
 * removed. LawEditor is a dialog that creates or edits a law from direct values or from
 * pressiometric parameters. isCorrectlyFilled decides whether the tab's data are complete for the
 * selected mobilization type.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.ARMIEButtonsPanel.ARMIEButton;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.AdvancedTableEditor.ClipboardInputWizardGenerator;
import com.rentatix.gui.datapanel.DynamicXTable.ColumnsUpdateEvent;
import com.rentatix.gui.datapanel.DynamicXTable.ColumnsUpdateListener;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupiePlusSoilTableModel;
import com.rentatix.gui.wizard.ClipboardInputWizard;
import com.rentatix.gui.wizard.ClipboardInputWizard.AdditionalColumn;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Groupie.Law;
import com.rentatix.metier.module.Groupie.LawType;
import com.rentatix.metier.module.Groupie.ManualLaw;
import com.rentatix.metier.module.Groupie.MobilizationType;
import com.rentatix.metier.module.Groupie.PressiometricalLaw;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PilesGroup;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GUIFactory.PJSpinner;
import com.garralix.GraphicalBounds;
import com.garralix.ListenableButtonGroup;
import com.garralix.LoggedDialog;
import com.garralix.PanelImage;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.event.ItemListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Data panel bound to the Groupie module through the inherited module field; the constructor
 * already reads that field, so the superclass must have set it before any widget here is built.
 */
public class GroupiePlusSoilDataPanel extends DataPanel<Groupie, GroupiePlusSoilDataPanel> {

    private final JPanel mainPanel;
    /**
     * Soil layer table; its columns 6, 7 and 8 hold the lateral, friction and point laws, and
     * column 11 holds the soil type, as the editors installed in setGoodEditors and the
     * editingStopped override assume.
     */
    private final DynamicXTable soilTable;
    private final ARMIEButtonsPanel actionButtonPanel;
    private final JPanel tablePanel;
    private final JScrollPane soilScrollPane;
    /**
     * Help buttons for the lateral, friction and point pressiometric curves; they are visible only
     * in PRESSIOMETRICAL mode, and every place that changes the mode toggles all three together.
     */
    private final JButton helpButton1, helpButton2, helpButton3;
    private final JRadioButton pressiometricalRadioButton, manualRadioButton;
    private final PJComboBox<Groupie.StressType> stressTypeComboBox;
    private final JPanel stressTypePanel;
    private final PJSpinner referenceCotationSpinner;
    /**
     * Border panel around the law list and its buttons; the mode listener and updateDataPanel show
     * it only in POINT_BY_POINT mode.
     */
    private final JPanel lawPanel;
    /**
     * Raw JList whose model is replaced, not updated, after every law change, because LawListModel
     * never fires list events.
     */
    private final JList lawList;
    private final JScrollPane lawScrollPane;
    private final JButton lawEditButton, lawDuplicateButton, lawDeleteButton;
    /**
     * Marker law compared by identity, never by value. It is the last entry of every law combo
     * box, and choosing it opens the law creation dialog instead of storing it in a layer. The
     * renderers show it as a "create law" entry.
     */
    private static final Groupie.Law SPECIAL_CREATE_LAW;

    static {
        // Built once for the class, so every instance of the panel and every combo box compares
        // against the same object.
        SPECIAL_CREATE_LAW = new ManualLaw();
    }

    public GroupiePlusSoilDataPanel() {
        super(Resource.getLabel("panel_data_couches_fondsup"), Groupie.MODULE);

        mainPanel = new JPanel(new FlowLayout());
        addCentralPanel(mainPanel);

        // The same model instance backs the table and the Double column renderer, so both read one
        // column layout.
        GroupiePlusSoilTableModel model = new GroupiePlusSoilTableModel();
        // The anonymous subclass intercepts the end of each cell edit so that the marker law can
        // be turned into a newly created law before anything is written to the layer.
        soilTable = new DynamicXTable(model) {
            @Override
            public void editingStopped(ChangeEvent e) {
                // getCellEditor can be null when no cell is being edited; in that case the edit
                // end is ignored.
                TableCellEditor editor = getCellEditor();
                if (editor != null) {
                    Object value = editor.getCellEditorValue();
                    //special law is selected
                    if (value == SPECIAL_CREATE_LAW) {
                        // The edited column picks the type of the law to create: 6 gives lateral,
                        // 7 friction, 8 point, and any other column falls back to lateral.
                        LawType lawType;
                        if (editingColumn == 6)
                            lawType = LawType.LATERAL_LAW;
                        else if (editingColumn == 7)
                            lawType = LawType.FRICTION_LAW;
                        else if (editingColumn == 8)
                            lawType = LawType.POINT_LAW;
                        else
                            lawType = LawType.LATERAL_LAW;
                        // The dialog is built with no law and the column's type preset on both
                        // tabs. getCreatedLaw is read as soon as the constructor, which calls
                        // setVisible(true), returns; it stays null on cancel or close.
                        Groupie.Law createdLaw = new LawEditor(null, lawType).getCreatedLaw();
                        if (createdLaw != null) {
                            // The user can change the law type inside the dialog. Only a law whose
                            // type matches the column goes into the cell; otherwise the cell is
                            // cleared and a message is shown.
                            if (createdLaw.getLawType() == lawType) {
                                setValueAt(createdLaw, editingRow, editingColumn);
                            } else {
                                JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("mauvais_type_loi_cree"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
                                setValueAt(null, editingRow, editingColumn);
                            }
                            // The editor is removed before setGoodEditors replaces the column
                            // editors. The new law is added to the module in both branches, so a
                            // law of the wrong type still appears in the law list.
                            removeEditor();
                            module.addLaw(createdLaw);
                            setGoodEditors();
                            // Swapping in a fresh model keeps the selected index where possible,
                            // which is the only way the list learns about the new law.
                            smartlySetModel(lawList, new LawListModel(module));
                            lawList.revalidate();
                            lawScrollPane.revalidate();
                            notifyGraphicalPanel();
                            GroupiePlusSoilDataPanel.this.repaint();
                        } else
                            removeEditor();
                    } else {
                        // Any ordinary value, including null from the "choose a law" entry, is
                        // written as is.
                        setValueAt(value, editingRow, editingColumn);
                        removeEditor();
                    }
                }
            }
        };
        // The marker is registered with the table as a value it must treat as disabled, so it is
        // never kept as cell content.
        soilTable.addDisabledValue(SPECIAL_CREATE_LAW);
        // Any model change, such as a cell edit or a row added or removed, re-runs the check and
        // redraws.
        soilTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        // When the table reports that its columns were updated, the editors are installed again,
        // because setGoodEditors attaches them to column objects looked up by index.
        soilTable.addColumnsUpdateListener(new ColumnsUpdateListener() {
            @Override
            public void columnsUpdated(ColumnsUpdateEvent columnsUpdateEvent) {
                setGoodEditors();
            }
        });

        soilScrollPane = new JScrollPane(soilTable);
        soilScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        soilScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Renderers are picked by column class; law cells use LawTableCellRenderer, which shows
        // placeholder text for null and for the marker law.
        soilTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
        soilTable.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
        soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
        soilTable.setDefaultRenderer(Groupie.Law.class, new LawTableCellRenderer());

        // Law and soil type columns get no class default here; setGoodEditors gives them
        // per-column combo-box editors instead.
        soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
        soilTable.setDefaultEditor(Color.class, new ColorEditor());
        soilTable.setDefaultEditor(String.class, new SmartCellEditor());
        // This first install uses the mobilization type the module has at construction: law
        // editors in POINT_BY_POINT, the soil type editor otherwise.
        setGoodEditors();

        JPanel jpBoutons = new JPanel(new BorderLayout());
        actionButtonPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);
        actionButtonPanel.setTable(soilTable, Resource.getLabel("table_sols"));
        actionButtonPanel.addActionListener(ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The table model decides the default content of a new layer; the notification
                // then updates the check and the drawing.
                soilTable.getDirectTableModel().addDefaultRow();
                notifyGraphicalPanel();
            }
        });
        // With no row selected, getSelectedRow returns -1 and nothing is removed, but the panel is
        // still notified.
        actionButtonPanel.addActionListener(ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //DEL ROW
                if (soilTable.getSelectedRow() > -1)
                    soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
                notifyGraphicalPanel();
            }
        });
        actionButtonPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                soilTable.getDirectTableModel().removeAllRows();
                notifyGraphicalPanel();
            }
        });
        // Opens the advanced editor on the soil table. Its clipboard wizard gets two converters
        // for the columns that don't hold plain numbers: soil type and law.
        actionButtonPanel.addActionListener(ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, GroupiePlusSoilDataPanel.this, new ClipboardInputWizardGenerator() {
                    @Override
                    public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                        // Pasted soil type text is trimmed and mapped: "0" or "0.0" gives
                        // FINE_SOIL, "1" or "1.0" gives GRANULAR_SOIL, and any other text gives
                        // null. For example " 1.0 " becomes GRANULAR_SOIL.
                        return new ClipboardInputWizard(advancedTableEditor, new AdditionalColumn<SoilLayer.SoilType>() {
                            @Override
                            public Class<SoilLayer.SoilType> getDestinationColumnClass() {
                                return SoilLayer.SoilType.class;
                            }

                            @Override
                            public SoilLayer.SoilType getValueForInputString(String inputString, int columnIndex) {
                                inputString = inputString.trim();
                                if (inputString.equals("0") || inputString.equals("0.0"))
                                    return SoilLayer.SoilType.FINE_SOIL;
                                else if (inputString.equals("1") || inputString.equals("1.0"))
                                    return SoilLayer.SoilType.GRANULAR_SOIL;
                                else
                                    return null;
                            }
                        }, new AdditionalColumn<Groupie.Law>() {
                            @Override
                            public Class<Groupie.Law> getDestinationColumnClass() {
                                return Groupie.Law.class;
                            }

                            // Pasted law text is a 1-based position among the module's
                            // non-advanced laws of the column's type, counted in module.getLaws()
                            // order, not in the sorted order the law list shows.
                            @Override
                            public Groupie.Law getValueForInputString(String inputString, int columnIndex) {
                                try {
                                    inputString = inputString.trim();
                                    // The text is parsed as a double and truncated, so "2.7"
                                    // selects the second law. A parse failure is caught below and
                                    // gives null.
                                    int index = (int) Double.parseDouble(inputString);
                                    // 0 means "no law". A negative number never matches a count,
                                    // so it also ends in null.
                                    if (index == 0)
                                        return null;
                                    LawType lawType;
                                    // Columns 6, 7 and 8 map to lateral, friction and point, the
                                    // same mapping editingStopped uses; pasting into any other
                                    // column gives null.
                                    if (columnIndex == 6)
                                        lawType = LawType.LATERAL_LAW;
                                    else if (columnIndex == 7)
                                        lawType = LawType.FRICTION_LAW;
                                    else if (columnIndex == 8)
                                        lawType = LawType.POINT_LAW;
                                    else
                                        return null;
                                    // Example: module laws [lateral A, friction B, point C,
                                    // friction D] with "2" pasted in column 7 counts B as 1 and D
                                    // as 2, and returns D. With "3" the loop ends and null is
                                    // returned.
                                    int count = 0;
                                    for (Groupie.Law law : module.getLaws())
                                        if (!law.isAdvancedModeLaw() && law.getLawType() == lawType) {
                                            count++;
                                            if (count == index)
                                                return law;
                                        }
                                    return null;
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                        });
                    }
                });
                // Runs once the AdvancedTableEditor constructor has returned, so the drawing
                // reflects whatever that editor left in the table.
                notifyGraphicalPanel();
            }
        });
        jpBoutons.add(actionButtonPanel, BorderLayout.EAST);
        JPanel helpPanel = new JPanel();
        // The first help button shows the layer dip image and stays visible in both modes; the
        // three after it depend on the mode.
        JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_pendage");
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.PENDAGE_DES_COUCHES.getIcon(1.0f).getImage());
            }
        });
        helpPanel.add(helpButton);
        helpPanel.add(Box.createHorizontalStrut(10));
        helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_loi_laterale");
        helpButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.MS_PRESSIO_LATER.getIcon(1.0f).getImage());
            }
        });
        // Initial visibility copies the module's mode at construction; the radio group listener
        // and updateDataPanel keep it in step later.
        helpButton1.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpPanel.add(helpButton1);
        helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_loi_frottement");
        helpButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.MS_PRESSIO_FROTT.getIcon(1.0f).getImage());
            }
        });
        helpButton2.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpPanel.add(helpButton2);
        helpButton3 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_loi_pointe");
        helpButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.MS_PRESSIO_POINTE.getIcon(1.0f).getImage());
            }
        });
        helpButton3.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpPanel.add(helpButton3);
        jpBoutons.add(helpPanel, BorderLayout.WEST);
        //Construction de tablePanel
        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(soilScrollPane, BorderLayout.CENTER);
        tablePanel.add(jpBoutons, BorderLayout.SOUTH);
        tablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_sol")));
        JPanel inputPanel, panel;
        JLabel label;
        // The panel is created without a layout because a BoxLayout needs its target panel as a
        // constructor argument.
        inputPanel = new JPanel(null);
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.PAGE_AXIS));
        tablePanel.add(inputPanel, BorderLayout.NORTH);
        // Exactly one of the two radio buttons starts selected, provided the module's mode is one
        // of the two values tested here.
        pressiometricalRadioButton = new JRadioButton(Resource.getLabel("a_partir_donnees_pressiometriques"));
        pressiometricalRadioButton.setSelected(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        pressiometricalRadioButton.setMinimumSize(new Dimension(370, 20));
        pressiometricalRadioButton.setPreferredSize(new Dimension(370, 20));
        manualRadioButton = new JRadioButton(Resource.getLabel("saisie_manuelle"));
        manualRadioButton.setSelected(module.getMobilizationType() == MobilizationType.POINT_BY_POINT);
        manualRadioButton.setMinimumSize(new Dimension(370, 20));
        manualRadioButton.setPreferredSize(new Dimension(370, 20));
        JPanel radioButtonPanel = new JPanel(new GridLayout(2, 1));
        radioButtonPanel.add(pressiometricalRadioButton);
        radioButtonPanel.add(manualRadioButton);
        // The group listener is the only place that writes the mobilization type from the radio
        // buttons. It then shows or hides the mode-dependent parts and revalidates their parents
        // so the layout closes or opens the gaps.
        ListenableButtonGroup buttonGroup = new ListenableButtonGroup(new ActionListener[]{new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The manual button is not read; anything other than the pressiometric button
                // being selected means POINT_BY_POINT.
                module.setMobilizationType(pressiometricalRadioButton.isSelected() ? MobilizationType.PRESSIOMETRICAL : MobilizationType.POINT_BY_POINT);
                helpButton1.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                helpButton2.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                helpButton3.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                ((JPanel) helpButton3.getParent()).revalidate();
                // Repaints the table so its cells are drawn again under the new mode.
                soilTable.repaint();
                // The stress type row belongs only to pressiometric mode and the law panel only to
                // point-by-point mode, so exactly one of them is visible after a switch.
                stressTypePanel.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
                lawPanel.setVisible(module.getMobilizationType() == MobilizationType.POINT_BY_POINT);
                ((JPanel) lawPanel.getParent()).revalidate();
                revalidate();
                notifyGraphicalPanel();
            }
        }});
        buttonGroup.add(pressiometricalRadioButton);
        buttonGroup.add(manualRadioButton);
        label = new JLabel(Resource.getLabel("type_courbe_reaction"));
        panel = new JPanel();
        panel.add(label);
        panel.add(radioButtonPanel);
        inputPanel.add(panel);
        // Combo box over the StressType enum, preset from the module before its listener is
        // attached, so building it writes nothing back.
        stressTypeComboBox = GUIFactory.createComboBox(Groupie.StressType.class);
        stressTypeComboBox.setMinimumSize(new Dimension(370, 20));
        stressTypeComboBox.setPreferredSize(new Dimension(370, 20));
        stressTypeComboBox.setSelectedItem2(module.getStressType());
        stressTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Each selection change writes the stress type into the module and refreshes the
                // drawing.
                module.setStressType(stressTypeComboBox.getSelectedItem2());
                revalidate();
                notifyGraphicalPanel();
            }
        });
        label = new JLabel(Resource.getLabel("type_sollicitation_laterale"));
        stressTypePanel = new JPanel();
        stressTypePanel.add(label);
        stressTypePanel.add(stressTypeComboBox);
        stressTypePanel.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        inputPanel.add(stressTypePanel);
        // Reference level spinner from -1E10 to 1E10 in 0.5 steps with two decimals.
        // isCorrectlyFilled requires the first layer level to lie strictly below this value.
        referenceCotationSpinner = GUIFactory.createSpinnerNum(module.getTerrain().getReferenceCotation(), -1E10, 1E10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        referenceCotationSpinner.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The spinner value is cast to Double before being written to the terrain, so it
                // relies on the numeric spinner returning a Double.
                module.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        label = new JLabel(Resource.getLabel("cote_reference_pieu2"));
        label.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
        label.setMinimumSize(new Dimension(402, 24));
        label.setPreferredSize(new Dimension(402, 24));
        panel = new JPanel();
        panel.add(label);
        panel.add(referenceCotationSpinner);
        inputPanel.add(panel);
        lawPanel = new JPanel(new BorderLayout());
        lawPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("lois")));
        // The model reads the module's law list at each call, so it shows the current laws but
        // never notifies the list of changes.
        lawList = new JList<>(new LawListModel(module));
        lawList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lawList.setCellRenderer(new LawListRenderer());
        // Edit, duplicate and delete act on the selected law, so they are enabled only while a law
        // is selected.
        lawList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                lawEditButton.setEnabled(!lawList.isSelectionEmpty());
                lawDuplicateButton.setEnabled(!lawList.isSelectionEmpty());
                lawDeleteButton.setEnabled(!lawList.isSelectionEmpty());
            }
        });
        // A double left-click edits the selected law in place, through the same steps as the edit
        // button.
        lawList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2)
                    return;
                if (!SwingUtilities.isLeftMouseButton(e))
                    return;
                if (lawList.isSelectionEmpty())
                    return;
                // With an existing law, OK commits the dialog fields into that same law object and
                // Cancel leaves it untouched. The law's type may change, so the list order and the
                // column editors are rebuilt afterwards.
                new LawEditor((Groupie.Law) lawList.getSelectedValue());
                smartlySetModel(lawList, new LawListModel(module));
                setGoodEditors();
                lawList.revalidate();
                lawScrollPane.revalidate();
                notifyGraphicalPanel();
                repaint();
            }
        });
        // A single right-click first moves the selection to the item under the pointer, so the
        // popup acts on the clicked law rather than on an earlier selection.
        lawList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 1)
                    return;
                if (!SwingUtilities.isRightMouseButton(e))
                    return;
                // locationToIndex gives the nearest item for a click below the last one, and -1
                // when the list is empty; the empty check below then stops the popup.
                if (lawList.getSelectedIndex() != lawList.locationToIndex(e.getPoint()))
                    lawList.setSelectedIndex(lawList.locationToIndex(e.getPoint()));
                if (lawList.isSelectionEmpty())
                    return;
                JPopupMenu popupMenu = new JPopupMenu();
                // The bold "modify" entry reuses the edit button's action through doClick, so the
                // button's range check and refresh steps apply.
                JMenuItem menuItem = new JMenuItem(Resource.getLabel("modifier") + "...");
                menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        lawEditButton.doClick();
                    }
                });
                popupMenu.add(menuItem);
                menuItem = new JMenuItem(Resource.getLabel("dupliquer"));
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        lawDuplicateButton.doClick();
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.addSeparator();
                menuItem = new JMenuItem(Resource.getLabel("supprimer"));
                menuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Delete calls deleteLawAction directly; the delete button does the same,
                        // so both ask for confirmation.
                        deleteLawAction();
                    }
                });
                popupMenu.add(menuItem);
                popupMenu.show(lawList, e.getX(), e.getY());
            }
        });
        lawScrollPane = new JScrollPane(lawList);
        lawScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        lawPanel.add(lawScrollPane, BorderLayout.CENTER);
        JPanel lawButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Adding with no law given uses the single-argument LawEditor, whose tabs default to the
        // lateral type.
        final JButton lawAddButton = new JButton(Images.AJOUTER.getIcon(24));
        lawAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The created law is null after Cancel or a window close, and then nothing
                // changes.
                Groupie.Law createdLaw = new LawEditor(null).getCreatedLaw();
                if (createdLaw != null) {
                    module.addLaw(createdLaw);
                    smartlySetModel(lawList, new LawListModel(module));
                    setGoodEditors();
                    lawList.revalidate();
                    lawScrollPane.revalidate();
                    notifyGraphicalPanel();
                    repaint();
                }
            }
        });
        lawButtonPanel.add(lawAddButton);
        lawEditButton = new JButton(Images.EDITER.getIcon(24));
        lawEditButton.setEnabled(false);
        lawEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Guards against a stale selection index, so the cast below always has an element
                // to work on.
                if (!(lawList.getSelectedIndex() >= 0 && lawList.getSelectedIndex() < lawList.getModel().getSize()))
                    return;
                new LawEditor((Groupie.Law) lawList.getSelectedValue());
                smartlySetModel(lawList, new LawListModel(module));
                setGoodEditors();
                lawList.revalidate();
                lawScrollPane.revalidate();
                notifyGraphicalPanel();
                repaint();
            }
        });
        lawButtonPanel.add(lawEditButton);
        lawDuplicateButton = new JButton(Images.DUPLIQUER.getIcon(24));
        lawDuplicateButton.setEnabled(false);
        lawDuplicateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!(lawList.getSelectedIndex() >= 0 && lawList.getSelectedIndex() < lawList.getModel().getSize()))
                    return;
                // The clone is appended to the module. If it keeps the original's user name,
                // isCorrectlyFilled returns false in POINT_BY_POINT mode until one of the two is
                // renamed.
                Groupie.Law selectedLaw = (Groupie.Law) lawList.getSelectedValue();
                module.addLaw(selectedLaw.cloneLaw());
                smartlySetModel(lawList, new LawListModel(module));
                setGoodEditors();
                lawList.revalidate();
                lawScrollPane.revalidate();
                notifyGraphicalPanel();
                repaint();
            }
        });
        lawButtonPanel.add(lawDuplicateButton);
        lawDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
        lawDeleteButton.setEnabled(false);
        lawDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteLawAction();
            }
        });
        lawButtonPanel.add(lawDeleteButton);
        lawPanel.add(lawButtonPanel, BorderLayout.SOUTH);
        // The initial condition also depends on plus mode and advanced mode, while the mode
        // listener and updateDataPanel later use only the POINT_BY_POINT test.
        lawPanel.setVisible(module.isPlusMode() && (module.getMobilizationType() == MobilizationType.POINT_BY_POINT || module.isAdvancedMode()));
        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(tablePanel, BorderLayout.CENTER);
        jpIntermediaire.add(lawPanel, BorderLayout.SOUTH);
        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        mainPanel.add(jpGlobal);
    }

    /**
     * Deletes the selected law after a yes/no confirmation. Every reference to it is cleared
     * first, then it is removed from the module's list.
     */
    private void deleteLawAction() {
        if (!(lawList.getSelectedIndex() >= 0 && lawList.getSelectedIndex() < lawList.getModel().getSize()))
            return;
        // Any answer other than YES, including closing the dialog, keeps the law.
        int res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("confirmation_supprimer_loi"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
        if (res != JOptionPane.YES_OPTION)
            return;
        // The law is matched by identity, so a clone with the same values and name is never
        // cleared by mistake.
        Groupie.Law lawToDelete = (Groupie.Law) lawList.getSelectedValue();
        //search for same laws in the families
        for (Groupie.Family family : module.getFamilies()) {
            // Each family's own terrain layers are scanned for all five law slots (lateral,
            // friction, point, lateral X and lateral Y), and the family's own point law is checked
            // after them.
            for (SoilLayer soilLayer : family.getTerrain().getSoilLayers()) {
                if (soilLayer.getLateralLaw() == lawToDelete)
                    soilLayer.setLateralLaw(null);
                if (soilLayer.getFrictionLaw() == lawToDelete)
                    soilLayer.setFrictionLaw(null);
                if (soilLayer.getPointLaw() == lawToDelete)
                    soilLayer.setPointLaw(null);
                if (soilLayer.getLateralXLaw() == lawToDelete)
                    soilLayer.setLateralXLaw(null);
                if (soilLayer.getLateralYLaw() == lawToDelete)
                    soilLayer.setLateralYLaw(null);
            }
            if (family.getPointLaw() == lawToDelete)
                family.setPointLaw(null);
        }
        //search for same laws in the terrain
        for (SoilLayer soilLayer : module.getTerrain().getSoilLayers()) {
            // The module's main terrain gets the same five-slot clearing. Cleared cells then show
            // the "choose a law" placeholder, and isCorrectlyFilled fails in POINT_BY_POINT mode
            // until those layers get laws again.
            if (soilLayer.getLateralLaw() == lawToDelete)
                soilLayer.setLateralLaw(null);
            if (soilLayer.getFrictionLaw() == lawToDelete)
                soilLayer.setFrictionLaw(null);
            if (soilLayer.getPointLaw() == lawToDelete)
                soilLayer.setPointLaw(null);
            if (soilLayer.getLateralXLaw() == lawToDelete)
                soilLayer.setLateralXLaw(null);
            if (soilLayer.getLateralYLaw() == lawToDelete)
                soilLayer.setLateralYLaw(null);
        }
        // Removal comes after the clearing, so no layer or family is left pointing at a law that
        // is no longer in the module.
        module.removeLaw(lawToDelete);
        smartlySetModel(lawList, new LawListModel(module));
        // The column combo boxes are rebuilt so the deleted law is no longer offered.
        setGoodEditors();
        lawList.revalidate();
        lawScrollPane.revalidate();
        notifyGraphicalPanel();
        repaint();
    }

    /**
     * The panel keeps no selection of its own to clear.
     */
    @Override
    public void clearSelections() {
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

    /**
     * The vertical axis decreases, which fits levels that fall with depth. The axis labels are X
     * and Y, and the bounds are all zero.
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS, "X", "Y", new GraphicalBounds(0.0, 0.0, 0.0, 0.0));
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Brings every widget back in line with the module after it has been changed elsewhere.
     * Editors are reinstalled first because the mode may differ from when they were built.
     */
    @Override
    public void updateDataPanel() {
        setGoodEditors();
        updateAffichage();
        // Unlike the constructor, only the mode decides here whether the law panel is shown.
        lawPanel.setVisible(module.getMobilizationType() == MobilizationType.POINT_BY_POINT);
        ((JPanel) lawPanel.getParent()).revalidate();
        helpButton1.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpButton2.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        helpButton3.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        ((JPanel) helpButton3.getParent()).revalidate();
        // Selecting one radio button of the group clears the other, so one branch is enough.
        if (module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
            pressiometricalRadioButton.setSelected(true);
        else
            manualRadioButton.setSelected(true);
        stressTypePanel.setVisible(module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL);
        stressTypeComboBox.setSelectedItem2(module.getStressType());
        // Setting the spinner can make its change listener write the same value back to the
        // terrain and redraw.
        referenceCotationSpinner.setValue(module.getTerrain().getReferenceCotation());
        revalidate();
    }

    /**
     * Revalidates the scroll pane so a table whose row count changed gets correct scroll bars,
     * then validates and repaints the panel.
     */
    private void updateAffichage() {
        soilScrollPane.revalidate();
        validate();
        repaint();
    }

    /**
     * Installs cell editors that match the current mode. In POINT_BY_POINT each law column gets a
     * combo box of the module's non-advanced laws of that column's type; otherwise the soil type
     * column gets an enum combo box.
     */
    private void setGoodEditors() {
        if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT) {
            // Lateral laws for column 6. Advanced-mode laws are left out, as in the law list.
            Law[] laws = Tools.arrayAmong(module.getLaws(), new Selector<Law>() {
                @Override
                public boolean shouldSelect(Law t) {
                    return !t.isAdvancedModeLaw() && t.getLawType() == LawType.LATERAL_LAW;
                }
            });
            // Entries are laid out as [null, matching laws..., marker]. For two lateral laws L1
            // and L2 the box shows null, L1, L2, marker, which is 4 entries. With no matching law
            // it still holds null and the marker, so a law can be created from the cell.
            Law[] completedLaws = new Law[laws.length + 2];
            // The null entry lets the user remove a layer's law; the renderer shows it as "please
            // choose a law".
            completedLaws[0] = null;
            System.arraycopy(laws, 0, completedLaws, 1, laws.length);
            completedLaws[completedLaws.length - 1] = SPECIAL_CREATE_LAW;
            JComboBox comboBox = new JComboBox(completedLaws);
            // LawListCellRenderer draws the null and marker entries of the popup with placeholder
            // text.
            comboBox.setRenderer(new LawListCellRenderer());
            soilTable.getColumn(6).setCellEditor(new GenericSmartCellEditor(comboBox));
            // Same construction for friction laws in column 7.
            laws = Tools.arrayAmong(module.getLaws(), new Selector<Law>() {
                @Override
                public boolean shouldSelect(Law t) {
                    return !t.isAdvancedModeLaw() && t.getLawType() == LawType.FRICTION_LAW;
                }
            });
            completedLaws = new Law[laws.length + 2];
            completedLaws[0] = null;
            System.arraycopy(laws, 0, completedLaws, 1, laws.length);
            completedLaws[completedLaws.length - 1] = SPECIAL_CREATE_LAW;
            comboBox = new JComboBox(completedLaws);
            comboBox.setRenderer(new LawListCellRenderer());
            soilTable.getColumn(7).setCellEditor(new GenericSmartCellEditor(comboBox));
            // Same construction for point laws in column 8.
            laws = Tools.arrayAmong(module.getLaws(), new Selector<Law>() {
                @Override
                public boolean shouldSelect(Law t) {
                    return !t.isAdvancedModeLaw() && t.getLawType() == LawType.POINT_LAW;
                }
            });
            completedLaws = new Law[laws.length + 2];
            completedLaws[0] = null;
            // The marker is stored before the copy here, unlike the two blocks above. The result
            // is the same, because the copy fills only slots 1 to laws.length, which ends just
            // before the last slot.
            completedLaws[completedLaws.length - 1] = SPECIAL_CREATE_LAW;
            System.arraycopy(laws, 0, completedLaws, 1, laws.length);
            comboBox = new JComboBox(completedLaws);
            comboBox.setRenderer(new LawListCellRenderer());
            soilTable.getColumn(8).setCellEditor(new GenericSmartCellEditor(comboBox));
        } else { // PRESSIOMETRICAL
            // In pressiometric mode the law columns keep whatever editors they already have; only
            // the soil type column is handled.
            soilTable.getColumn(11).setCellEditor(new GenericSmartCellEditor(GUIFactory.createComboBox(SoilLayer.SoilType.class)));
        }
    }

    /**
     * Returns false at the first rule that fails and true only when all rules hold. An empty
     * terrain always fails.
     */
    @Override
    public boolean isCorrectlyFilled() {
        if (module.getTerrain().getSoilLayerCount() == 0)
            return false;
        for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
            // Layer levels must strictly fall: the first below the reference level, and each next
            // one below the previous. Example: reference 0 and levels -2, -5, -5 fail at the third
            // layer, because -5 >= -5.
            if (i == 0 && module.getTerrain().getCotationAt(0) >= module.getTerrain().getReferenceCotation())
                return false;
            if (i > 0 && module.getTerrain().getCotationAt(i) >= module.getTerrain().getCotationAt(i - 1))
                return false;
            // Pressiometric mode requires, for each layer: an oedometric modulus other than 0, a
            // rheological coefficient in (0, 1], a creep pressure above 0, a limit pressure
            // strictly above the creep pressure, a Qp other than 0 and a lateral friction above 0.
            if (module.getMobilizationType() == Groupie.MobilizationType.PRESSIOMETRICAL && module.getTerrain().getSoilLayerAt(i).getOedometricalModulus() == 0)
                return false;
            if (module.getMobilizationType() == Groupie.MobilizationType.PRESSIOMETRICAL && (module.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() <= 0 || module.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() > 1))
                return false;
            if (module.getMobilizationType() == Groupie.MobilizationType.PRESSIOMETRICAL && module.getTerrain().getSoilLayerAt(i).getCreepPressure() <= 0)
                return false;
            if (module.getMobilizationType() == Groupie.MobilizationType.PRESSIOMETRICAL && module.getTerrain().getSoilLayerAt(i).getLimitPressure() <= module.getTerrain().getSoilLayerAt(i).getCreepPressure())
                return false;
            if (module.getMobilizationType() == Groupie.MobilizationType.PRESSIOMETRICAL && module.getTerrain().getSoilLayerAt(i).getQp() == 0)
                return false;
            if (module.getMobilizationType() == Groupie.MobilizationType.PRESSIOMETRICAL && module.getTerrain().getSoilLayerAt(i).getLateralFriction() <= 0)
                return false;
            // Point-by-point mode requires each layer to have a lateral, a friction and a point
            // law; the null "please choose" value fails here.
            if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT && module.getTerrain().getSoilLayerAt(i).getLateralLaw() == null)
                return false;
            if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT && module.getTerrain().getSoilLayerAt(i).getFrictionLaw() == null)
                return false;
            if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT && module.getTerrain().getSoilLayerAt(i).getPointLaw() == null)
                return false;
        }
        // After the layer loop, every non-advanced law must have a non-empty user name, and no two
        // non-advanced laws may share one; advanced-mode laws are exempt from both rules.
        if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT) {
            for (Groupie.Law law : module.getLaws())
                if (!law.isAdvancedModeLaw() && law.getUserName().isEmpty())
                    return false;
            // Each pair (i, j) with j > i is compared once. With n laws that is n(n-1)/2
            // comparisons, for example 6 for 4 laws.
            for (int i = 0; i < module.getLawCount(); i++)
                for (int j = i + 1; j < module.getLawCount(); j++)
                    if (!module.getLaw(i).isAdvancedModeLaw() && !module.getLaw(j).isAdvancedModeLaw() && module.getLaw(i).getUserName().equals(module.getLaw(j).getUserName()))
                        return false;
        }
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        // The tip chosen depends on the mode, so it matches the rules isCorrectlyFilled applies.
        if (module.getMobilizationType() == MobilizationType.PRESSIOMETRICAL)
            return Resource.getLabel("tip_groupie_onglet_sols_plus");
        else
            return Resource.getLabel("tip_groupie_onglet_sols_plus_manuel");
    }

    /**
     * The inherited check runs before the layout refresh and the main frame redraw, so the drawing
     * is made from the state just checked.
     */
    @Override
    protected void notifyGraphicalPanel() {
        checkIf0k();
        updateAffichage();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {
        // Printing gets a print shot built on this panel.
        return new GroupieGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // No extra object classes are offered for display.
        return new Class[0];
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // The terrain and the pile group are drawn by default.
        return new Class[]{Terrain.class, PilesGroup.class};
    }

    /**
     * Replaces the list's model while keeping the selected index where possible. If the list
     * shrank below the old index, the last item is selected. With no prior selection, or an empty
     * new model, nothing is selected. Example: index 3 selected and new size 3 selects index 2.
     */
    private static void smartlySetModel(JList list, ListModel listModel) {
        int selectedIndex = list.getSelectedIndex();
        // A new model instance is how the list notices changes, since LawListModel registers no
        // listeners.
        list.setModel(listModel);
        if (selectedIndex == -1)
            return;
        if (selectedIndex < listModel.getSize())
            list.setSelectedIndex(selectedIndex);
        else if (selectedIndex >= listModel.getSize() && listModel.getSize() > 0)
            list.setSelectedIndex(listModel.getSize() - 1);
    }

    /**
     * Law cell renderer for the soil table. super is called first so selection colors and borders
     * apply, and then only the text is replaced.
     */
    private static class LawTableCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Null means the layer has no law yet. The marker is tested by identity. Any other
            // value is assumed to be a Groupie.Law, and its user name is shown.
            if (value == null)
                setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
            else if (value == SPECIAL_CREATE_LAW)
                setText("<< " + Resource.getLabel("creer_loi") + " >>");
            else
                setText(((Groupie.Law) value).getUserName());
            return this;
        }
    }

    /**
     * Same text rules as LawTableCellRenderer, for the popup of each law combo box, which holds
     * null and marker entries.
     */
    private static class LawListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null)
                setText("<< " + Resource.getLabel("veuillez_choisir_loi") + " >>");
            else if (value == SPECIAL_CREATE_LAW)
                setText("<< " + Resource.getLabel("creer_loi") + " >>");
            else
                setText(((Groupie.Law) value).getUserName());
            return this;
        }
    }

    /**
     * List model of the module's non-advanced laws, sorted by law type.
     */
    private static class LawListModel implements ListModel {

        /**
         * The module is read at each call rather than copied, so the model always shows the
         * current laws.
         */
        private final Groupie module;
        /**
         * Keeps only laws that are not advanced-mode laws; getSize and getElementAt use the same
         * filter, so their counts agree.
         */
        private final Selector<Groupie.Law> lawSelector;
        /**
         * Orders lateral before friction before point and treats same-type laws as equal. Any type
         * other than lateral or friction on the left is handled as point.
         */
        private final static Comparator<Law> LAW_SORTER = new Comparator<Law>() {
            public int compare(Law o1, Law o2) {
                if (o1.getLawType() == LawType.LATERAL_LAW) {
                    if (o2.getLawType() == LawType.LATERAL_LAW)
                        return 0;
                    else // o2 == friction or point
                        return -1;
                } else if (o1.getLawType() == LawType.FRICTION_LAW) {
                    if (o2.getLawType() == LawType.LATERAL_LAW)
                        return 1;
                    else if (o2.getLawType() == LawType.FRICTION_LAW)
                        return 0;
                    else // o2 == point
                        return -1;
                } else {// o1 == point
                    if (o2.getLawType() == LawType.POINT_LAW)
                        return 0;
                    else // o2 == friction or lateral
                        return 1;
                }
            }
        };

        private LawListModel(Groupie module) {
            this.module = module;
            lawSelector = new Selector<Law>() {
                @Override
                public boolean shouldSelect(Law t) {
                    return !t.isAdvancedModeLaw();
                }
            };
        }

        /**
         * Counts the filtered laws without sorting, because sorting does not change the count.
         */
        public int getSize() {
            return Tools.arrayAmong(module.getLaws(), lawSelector).length;
        }

        /**
         * Rebuilds, filters and sorts the list on each call, so the element at an index always
         * comes from the current module state. Collections.sort is stable, so same-type laws keep
         * module order. Example: [point P, lateral A, friction F, lateral B] gives A, B, F, P.
         */
        public Object getElementAt(int index) {
            SmartList<Groupie.Law> lawList = new SmartList<>(module.getLaws());
            Tools.applyFilter(lawList, lawSelector);
            Collections.sort(lawList, LAW_SORTER);
            return lawList.get(index);
        }

        /**
         * No events are ever fired, so registered listeners are dropped. The panel swaps in a new
         * model through smartlySetModel after each law change.
         */
        public void addListDataListener(ListDataListener l) {

        }

        public void removeListDataListener(ListDataListener l) {

        }
    }

    /**
     * Law list renderer. Each row is one HTML line: the type in brackets, the user name in bold,
     * then the two slopes and the two levels, with symbols that depend on the type.
     */
    private class LawListRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The cast assumes every list value is a law; LawListModel only returns elements taken
            // from the module's law list.
            Groupie.Law law = (Groupie.Law) value;
            String s = "<html>[" + law.getLawType().toString() + "] <b>" + law.getUserName() + "</b>, ";
            if (law.getLawType() == LawType.LATERAL_LAW)
                s += "k<sub>s1</sub>";
            else if (law.getLawType() == LawType.FRICTION_LAW)
                s += "k<sub>t1</sub>";
            else
                s += "k<sub>p1</sub>";
            try {
                // Slopes use the scientific formatter and levels the one-decimal formatter. A
                // ParseException from a formatter puts "#" in place of that number and the row is
                // still drawn.
                s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK1()) + ", ";
            } catch (ParseException e) {
                s += "=#, ";
            }
            if (law.getLawType() == LawType.LATERAL_LAW)
                s += "p<sub>1</sub>";
            else if (law.getLawType() == LawType.FRICTION_LAW)
                s += "q<sub>s1</sub>";
            else
                s += "q<sub>p1</sub>";
            try {
                s += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP1()) + ", ";
            } catch (ParseException e) {
                s += "=#, ";
            }
            if (law.getLawType() == LawType.LATERAL_LAW)
                s += "k<sub>s2</sub>";
            else if (law.getLawType() == LawType.FRICTION_LAW)
                s += "k<sub>t2</sub>";
            else
                s += "k<sub>p2</sub>";
            try {
                s += "=" + GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK2()) + ", ";
            } catch (ParseException e) {
                s += "=#, ";
            }
            if (law.getLawType() == LawType.LATERAL_LAW)
                s += "p<sub>2</sub>";
            else if (law.getLawType() == LawType.FRICTION_LAW)
                s += "q<sub>s2</sub>";
            else
                s += "q<sub>p2</sub>";
            try {
                s += "=" + GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP2());
            } catch (ParseException e) {
                s += "=#";
            }
            setText(s);
            return this;
        }
    }

    /**
     * Dialog that creates a new law or edits an existing one. Callers build it, and the
     * constructor shows it, then read getCreatedLaw once the constructor returns.
     */
    private static class LawEditor extends LoggedDialog {

        /**
         * Null when creating. Otherwise it is the law whose fields OK overwrites.
         */
        private final Groupie.Law law;
        private final JTabbedPane tabbedPane;
        /**
         * Set only when OK is pressed while creating, so it stays null after Cancel, a window
         * close or an edit.
         */
        private Groupie.Law createdLaw;

        /**
         * Uses the lateral type, which matters only when law is null, because the type is then
         * preset on both new laws.
         */
        private LawEditor(Groupie.Law law) {
            this(law, LawType.LATERAL_LAW);
        }

        private LawEditor(Groupie.Law law, LawType lawType) {
            super(MainFrame.getMainFrame(), Resource.getLabel(law == null ? "ajouter_loi" : "editer_loi"), true);
            this.law = law;
            createdLaw = null;

            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            JPanel buttonPanel = new JPanel();
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);

            JButton okButton = new JButton(Resource.getLabel("btn_ok"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only the selected tab is committed. When creating, that tab's law becomes
                    // the result and the other tab's law is dropped. When editing, commitEdit
                    // writes into the existing law object.
                    LawPanel lawPanel = ((LawPanel) tabbedPane.getSelectedComponent());
                    lawPanel.commitEdit();
                    if (LawEditor.this.law == null)
                        createdLaw = lawPanel.getLaw();
                    dispose();
                }
            });
            buttonPanel.add(okButton);

            JButton cancelButton = new JButton(Resource.getLabel("annuler"));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            buttonPanel.add(cancelButton);

            tabbedPane = new JTabbedPane();
            mainPanel.add(tabbedPane, BorderLayout.CENTER);

            // A new law gets two tabs, manual and pressiometric, both preset with the requested
            // type. An existing law gets one tab matching its class, and any law that is not a
            // ManualLaw is cast to PressiometricalLaw.
            if (law == null) {
                ManualLaw manualLaw = new ManualLaw();
                manualLaw.setLawType(lawType);
                tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel(manualLaw));
                PressiometricalLaw pressiometricalLaw = new PressiometricalLaw();
                pressiometricalLaw.setLawType(lawType);
                tabbedPane.addTab(Resource.getLabel("donnees_pressiometriques"), new PressiometricalLawPanel(pressiometricalLaw));
            } else if (law instanceof ManualLaw)
                tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), new ManualLawPanel((ManualLaw) law));
            else
                tabbedPane.addTab(Resource.getLabel("donnees_pressiometriques"), new PressiometricalLawPanel((PressiometricalLaw) law));
            // Index 0 is the manual tab when creating, and the only tab when editing.
            tabbedPane.setSelectedIndex(0);

            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // The fixed size leaves room for the form on the left and the curve image on the
            // right.
            setSize(1060, 630);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setVisible(true);
        }

        private Groupie.Law getCreatedLaw() {
            return createdLaw;
        }

        /**
         * Common base of the two tabs: commitEdit copies widget values into the law that getLaw
         * returns, and OK calls them in that order.
         */
        private static abstract class LawPanel extends JPanel {
            protected abstract Groupie.Law getLaw();

            protected abstract void commitEdit();

            private LawPanel() {
                super(null);
            }
        }

        /**
         * Manual law form: the two slopes and the two levels are typed in directly and stored
         * without any computation.
         */
        private static class ManualLawPanel extends LawPanel {
            private final ManualLaw law;
            private final PJComboBox<LawType> lawTypeComboBox;
            private final JTextField userNameTextField;
            private final JLabel k1Label;
            private final PJSpinner k1Spinner;
            private final JLabel k2Label;
            private final PJSpinner k2Spinner;
            private final JLabel p1Label;
            private final PJSpinner p1Spinner;
            private final JLabel p2Label;
            private final PJSpinner p2Spinner;
            private final PanelImage imagePanel;

            private ManualLawPanel(ManualLaw law) {
                super();
                setLayout(new BorderLayout());
                final JPanel mainPanel = new JPanel(null);
                mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
                add(mainPanel, BorderLayout.CENTER);

                Image image;
                // The side image is picked from the law's type and changed by the type listener
                // below.
                if (law.getLawType() == LawType.LATERAL_LAW)
                    image = Images.MS_MANUEL_LATER.getImage().getImage();
                else if (law.getLawType() == LawType.FRICTION_LAW)
                    image = Images.MS_MANUEL_FROTT.getImage().getImage();
                else // POINT_LAW
                    image = Images.MS_MANUEL_POINTE.getImage().getImage();
                imagePanel = new PanelImage(image);
                add(imagePanel, BorderLayout.EAST);

                this.law = law;
                lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
                lawTypeComboBox.setSelectedItem2(law.getLawType());
                // A type change only updates the four labels, their tooltips and the image. The
                // spinner values stay as they are, and the law itself changes only on commitEdit.
                lawTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            k1Label.setText("<html>k<sub>s1</sub> (kPa/m)</html>");
                            k1Label.setToolTipText(Resource.getLabel("tip_loi_13"));
                        } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            k1Label.setText("<html>k<sub>t1</sub> (kPa/m)</html>");
                            k1Label.setToolTipText(Resource.getLabel("tip_loi_14"));
                        } else { // LawType.POINT_LAW
                            k1Label.setText("<html>k<sub>p1</sub> (kPa/m)</html>");
                            k1Label.setToolTipText(Resource.getLabel("tip_loi_15"));
                        }
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            p1Label.setText("<html>p<sub>1</sub> (kPa)</html>");
                            p1Label.setToolTipText(Resource.getLabel("tip_loi_16"));
                        } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            p1Label.setText("<html>q<sub>s1</sub> (kPa)</html>");
                            p1Label.setToolTipText(Resource.getLabel("tip_loi_17"));
                        } else { // LawType.POINT_LAW
                            p1Label.setText("<html>q<sub>p1</sub> (kPa)</html>");
                            p1Label.setToolTipText(Resource.getLabel("tip_loi_18"));
                        }
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            k2Label.setText("<html>k<sub>s2</sub> (kPa/m)</html>");
                            k2Label.setToolTipText(Resource.getLabel("tip_loi_19"));
                        } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            k2Label.setText("<html>k<sub>t2</sub> (kPa/m)</html>");
                            k2Label.setToolTipText(Resource.getLabel("tip_loi_20"));
                        } else { // POINT_LAW
                            k2Label.setText("<html>k<sub>p2</sub> (kPa/m)</html>");
                            k2Label.setToolTipText(Resource.getLabel("tip_loi_21"));
                        }
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            p2Label.setText("<html>p<sub>2</sub> (kPa)</html>");
                            p2Label.setToolTipText(Resource.getLabel("tip_loi_22"));
                        } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                            p2Label.setText("<html>q<sub>s2</sub> (kPa)</html>");
                            p2Label.setToolTipText(Resource.getLabel("tip_loi_23"));
                        } else {// LawType.POINT_LAW
                            p2Label.setText("<html>q<sub>p2</sub> (kPa)</html>");
                            p2Label.setToolTipText(Resource.getLabel("tip_loi_24"));
                        }
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW)
                            imagePanel.setImage(Images.MS_MANUEL_LATER.getImage().getImage());
                        else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW)
                            imagePanel.setImage(Images.MS_MANUEL_FROTT.getImage().getImage());
                        else // POINT_LAW
                            imagePanel.setImage(Images.MS_MANUEL_POINTE.getImage().getImage());
                    }
                });
                lawTypeComboBox.setPreferredSize(new Dimension(200, 24));
                lawTypeComboBox.setMinimumSize(new Dimension(200, 24));
                // Text field preset with the law's user name; isCorrectlyFilled later rejects an
                // empty name or a duplicate among non-advanced laws.
                userNameTextField = new JTextField(law.getUserName());
                userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
                userNameTextField.setPreferredSize(new Dimension(200, 24));
                userNameTextField.setMinimumSize(new Dimension(200, 24));
                // Slopes accept -1E100 to 1E100 in steps of 1 and show in scientific format.
                k1Spinner = GUIFactory.createSpinnerNum(law.getK1(), -1E100, 1E100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                k1Spinner.setPreferredSize(new Dimension(200, 24));
                k1Spinner.setMinimumSize(new Dimension(200, 24));
                k2Spinner = GUIFactory.createSpinnerNum(law.getK2(), -1E100, 1E100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                k2Spinner.setPreferredSize(new Dimension(200, 24));
                k2Spinner.setMinimumSize(new Dimension(200, 24));
                // Levels use the same range with a one-decimal format.
                p1Spinner = GUIFactory.createSpinnerNum(law.getP1(), -1E100, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
                p1Spinner.setPreferredSize(new Dimension(200, 24));
                p1Spinner.setMinimumSize(new Dimension(200, 24));
                p2Spinner = GUIFactory.createSpinnerNum(law.getP2(), -1E100, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
                p2Spinner.setPreferredSize(new Dimension(200, 24));
                p2Spinner.setMinimumSize(new Dimension(200, 24));

                JPanel panel;
                JLabel label;

                panel = new JPanel();
                label = new JLabel(Resource.getLabel("type_loi"));
                label.setPreferredSize(new Dimension(100, 24));
                label.setMinimumSize(new Dimension(100, 24));
                panel.add(label);
                panel.add(lawTypeComboBox);
                mainPanel.add(panel);

                panel = new JPanel();
                label = new JLabel(Resource.getLabel("nom_loi"));
                label.setToolTipText(Resource.getLabel("tip_nom_loi"));
                label.setPreferredSize(new Dimension(100, 24));
                label.setMinimumSize(new Dimension(100, 24));
                panel.add(label);
                panel.add(userNameTextField);
                mainPanel.add(panel);

                panel = new JPanel();
                // The initial labels follow the same type rules as the listener above, so they
                // match what it would set.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    k1Label = new JLabel("<html>k<sub>s1</sub> (kPa/m)</html>");
                    k1Label.setToolTipText(Resource.getLabel("tip_loi_13"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    k1Label = new JLabel("<html>k<sub>t1</sub> (kPa/m)</html>");
                    k1Label.setToolTipText(Resource.getLabel("tip_loi_14"));
                } else { // LawType.POINT_LAW
                    k1Label = new JLabel("<html>k<sub>p1</sub> (kPa/m)</html>");
                    k1Label.setToolTipText(Resource.getLabel("tip_loi_15"));
                }
                k1Label.setPreferredSize(new Dimension(100, 24));
                k1Label.setMinimumSize(new Dimension(100, 24));
                panel.add(k1Label);
                panel.add(k1Spinner);
                mainPanel.add(panel);

                panel = new JPanel();
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    p1Label = new JLabel("<html>p<sub>1</sub> (kPa)</html>");
                    p1Label.setToolTipText(Resource.getLabel("tip_loi_16"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    p1Label = new JLabel("<html>q<sub>s1</sub> (kPa)</html>");
                    p1Label.setToolTipText(Resource.getLabel("tip_loi_17"));
                } else { // LawType.POINT_LAW
                    p1Label = new JLabel("<html>q<sub>p1</sub> (kPa)</html>");
                    p1Label.setToolTipText(Resource.getLabel("tip_loi_18"));
                }
                p1Label.setPreferredSize(new Dimension(100, 24));
                p1Label.setMinimumSize(new Dimension(100, 24));
                panel.add(p1Label);
                panel.add(p1Spinner);
                mainPanel.add(panel);

                panel = new JPanel();
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    k2Label = new JLabel("<html>k<sub>s2</sub> (kPa/m)</html>");
                    k2Label.setToolTipText(Resource.getLabel("tip_loi_19"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    k2Label = new JLabel("<html>k<sub>t2</sub> (kPa/m)</html>");
                    k2Label.setToolTipText(Resource.getLabel("tip_loi_20"));
                } else { // POINT_LAW
                    k2Label = new JLabel("<html>k<sub>p2</sub> (kPa/m)</html>");
                    k2Label.setToolTipText(Resource.getLabel("tip_loi_21"));
                }
                k2Label.setPreferredSize(new Dimension(100, 24));
                k2Label.setMinimumSize(new Dimension(100, 24));
                panel.add(k2Label);
                panel.add(k2Spinner);
                mainPanel.add(panel);

                panel = new JPanel();
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    p2Label = new JLabel("<html>p<sub>2</sub> (kPa)</html>");
                    p2Label.setToolTipText(Resource.getLabel("tip_loi_22"));
                } else if (law.getLawType() == LawType.FRICTION_LAW) {
                    p2Label = new JLabel("<html>q<sub>s2</sub> (kPa)</html>");
                    p2Label.setToolTipText(Resource.getLabel("tip_loi_23"));
                } else { // LawType.POINT_LAW
                    p2Label = new JLabel("<html>q<sub>p2</sub> (kPa)</html>");
                    p2Label.setToolTipText(Resource.getLabel("tip_loi_24"));
                }
                p2Label.setPreferredSize(new Dimension(100, 24));
                p2Label.setMinimumSize(new Dimension(100, 24));
                panel.add(p2Label);
                panel.add(p2Spinner);
                mainPanel.add(panel);
            }

            @Override
            protected Groupie.Law getLaw() {
                return law;
            }

            @Override
            protected void commitEdit() {
                // Writes every field, type included. The spinner values are cast to Double, which
                // relies on the numeric spinners returning Double values.
                law.setLawType(lawTypeComboBox.getSelectedItem2());
                law.setUserName(userNameTextField.getText());
                law.setK1((Double) k1Spinner.getValue());
                law.setP1((Double) p1Spinner.getValue());
                law.setK2((Double) k2Spinner.getValue());
                law.setP2((Double) p2Spinner.getValue());
            }
        }

        /**
         * Pressiometric law form. The typed values are raw pressiometric parameters, and the two
         * slopes and two levels are derived from them only for the preview line. commitEdit stores
         * the raw parameters, not the derived values.
         */
        private static class PressiometricalLawPanel extends LawPanel {
            private final PressiometricalLaw law;
            private final JPanel lawTypePanel;
            private final PJComboBox<LawType> lawTypeComboBox;
            private final JPanel userNamePanel;
            private final JTextField userNameTextField;
            private final JPanel emPanel;
            private final PJSpinner emSpinner;
            private final JPanel alphaPanel;
            private final PJSpinner alphaSpinner;
            private final JPanel dPanel;
            private final PJSpinner dSpinner;
            private final JPanel pfPanel;
            private final PJSpinner pfSpinner;
            private final JPanel plPanel;
            private final PJSpinner plSpinner;
            private final JPanel qsPanel;
            private final PJSpinner qsSpinner;
            private final JPanel qpPanel;
            private final PJSpinner qpSpinner;
            private final JPanel stressTypePanel;
            private final PJComboBox<Groupie.StressType> stressTypeComboBox;
            private final JPanel soilTypePanel;
            private final PJComboBox<SoilLayer.SoilType> soilTypeComboBox;
            private final JPanel valuePanel;
            private final JLabel valueLabel;
            private final PanelImage imagePanel;

            private PressiometricalLawPanel(PressiometricalLaw law) {
                super();

                setLayout(new BorderLayout());
                final JPanel mainPanel = new JPanel(null);
                mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
                add(mainPanel, BorderLayout.CENTER);

                Image image;
                // For lateral laws the image also depends on the stress type, with four variants.
                // Friction and point laws have one image each.
                if (law.getLawType() == LawType.LATERAL_LAW) {
                    if (law.getStressType() == Groupie.StressType.PERMANENT_STRESSES_AT_TOP)
                        image = Images.MS_PRESSIO_LATER1.getImage().getImage();
                    else if (law.getStressType() == Groupie.StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL)
                        image = Images.MS_PRESSIO_LATER2.getImage().getImage();
                    else if (law.getStressType() == Groupie.StressType.SHORT_STRESSES_AT_TOP)
                        image = Images.MS_PRESSIO_LATER3.getImage().getImage();
                    else
                        image = Images.MS_PRESSIO_LATER4.getImage().getImage();
                } else if (law.getLawType() == LawType.FRICTION_LAW)
                    image = Images.MS_PRESSIO_FROTT.getImage().getImage();
                else // POINT_LAW
                    image = Images.MS_PRESSIO_POINTE.getImage().getImage();
                imagePanel = new PanelImage(image);
                add(imagePanel, BorderLayout.EAST);

                this.law = law;
                lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
                // The type is preset before the listener is attached. The listener refers to the
                // row panels assigned further down, so it must not fire while they are still
                // unset.
                lawTypeComboBox.setSelectedItem2(law.getLawType());
                // The listener gets the form panel as an argument, clears it and adds the rows
                // back in a fixed order, keeping only the rows that the selected type uses.
                lawTypeComboBox.addItemListener(new ItemListenerWithArguments(new Object[]{mainPanel}) {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        ((JPanel) getArgument(0)).removeAll();
                        ((JPanel) getArgument(0)).add(lawTypePanel);
                        ((JPanel) getArgument(0)).add(userNamePanel);
                        ((JPanel) getArgument(0)).add(emPanel);
                        // Rows per type: name, Em and diameter always. Lateral adds alpha, creep
                        // and limit pressure and the stress type. Friction adds qs and the soil
                        // type. Point adds qp and the soil type. The preview row is always last.
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW)
                            ((JPanel) getArgument(0)).add(alphaPanel);
                        ((JPanel) getArgument(0)).add(dPanel);
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW)
                            ((JPanel) getArgument(0)).add(pfPanel);
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW)
                            ((JPanel) getArgument(0)).add(plPanel);
                        if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW)
                            ((JPanel) getArgument(0)).add(qsPanel);
                        if (lawTypeComboBox.getSelectedItem2() == LawType.POINT_LAW)
                            ((JPanel) getArgument(0)).add(qpPanel);
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW)
                            ((JPanel) getArgument(0)).add(stressTypePanel);
                        if (lawTypeComboBox.getSelectedItem2() != LawType.LATERAL_LAW)
                            ((JPanel) getArgument(0)).add(soilTypePanel);
                        ((JPanel) getArgument(0)).add(valuePanel);
                        // Same image choice as the constructor's, but read from the combo boxes
                        // rather than from the law.
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            if (stressTypeComboBox.getSelectedItem2() == Groupie.StressType.PERMANENT_STRESSES_AT_TOP)
                                imagePanel.setImage(Images.MS_PRESSIO_LATER1.getImage().getImage());
                            else if (stressTypeComboBox.getSelectedItem2() == Groupie.StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL)
                                imagePanel.setImage(Images.MS_PRESSIO_LATER2.getImage().getImage());
                            else if (stressTypeComboBox.getSelectedItem2() == Groupie.StressType.SHORT_STRESSES_AT_TOP)
                                imagePanel.setImage(Images.MS_PRESSIO_LATER3.getImage().getImage());
                            else
                                imagePanel.setImage(Images.MS_PRESSIO_LATER4.getImage().getImage());
                        } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW)
                            imagePanel.setImage(Images.MS_PRESSIO_FROTT.getImage().getImage());
                        else // POINT_LAW
                            imagePanel.setImage(Images.MS_PRESSIO_POINTE.getImage().getImage());
                        // The preview is recomputed because the derived formulas depend on the
                        // type.
                        updateValueLabel();
                        revalidate();
                        repaint();
                    }
                });
                lawTypeComboBox.setPreferredSize(new Dimension(300, 24));
                lawTypeComboBox.setMinimumSize(new Dimension(300, 24));
                userNameTextField = new JTextField(law.getUserName());
                userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
                userNameTextField.setPreferredSize(new Dimension(300, 24));
                userNameTextField.setMinimumSize(new Dimension(300, 24));
                // Em accepts 0 to 1E100. Each parameter spinner refreshes the preview on every
                // change.
                emSpinner = GUIFactory.createSpinnerNum(law.getEm(), 0, 1E100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                emSpinner.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateValueLabel();
                    }
                });
                emSpinner.setPreferredSize(new Dimension(300, 24));
                emSpinner.setMinimumSize(new Dimension(300, 24));
                // Alpha is limited to -2..2 in steps of 0.1.
                alphaSpinner = GUIFactory.createSpinnerNum(law.getAlpha(), -2, 2, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                alphaSpinner.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateValueLabel();
                    }
                });
                alphaSpinner.setPreferredSize(new Dimension(300, 24));
                alphaSpinner.setMinimumSize(new Dimension(300, 24));
                // Diameter accepts 0 to 1E100 in steps of 0.5. At 0 the stiffness formulas divide
                // by zero, and the preview then shows "-".
                dSpinner = GUIFactory.createSpinnerNum(law.getD(), 0, 1E100, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_00);
                dSpinner.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateValueLabel();
                    }
                });
                dSpinner.setPreferredSize(new Dimension(300, 24));
                dSpinner.setMinimumSize(new Dimension(300, 24));
                pfSpinner = GUIFactory.createSpinnerNum(law.getPf(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                pfSpinner.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateValueLabel();
                    }
                });
                pfSpinner.setPreferredSize(new Dimension(300, 24));
                pfSpinner.setMinimumSize(new Dimension(300, 24));
                plSpinner = GUIFactory.createSpinnerNum(law.getPl(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                plSpinner.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateValueLabel();
                    }
                });
                plSpinner.setPreferredSize(new Dimension(300, 24));
                plSpinner.setMinimumSize(new Dimension(300, 24));
                qsSpinner = GUIFactory.createSpinnerNum(law.getQs(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                qsSpinner.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateValueLabel();
                    }
                });
                qsSpinner.setPreferredSize(new Dimension(300, 24));
                qsSpinner.setMinimumSize(new Dimension(300, 24));
                qpSpinner = GUIFactory.createSpinnerNum(law.getQp(), 0, 1E100, 1, 30, GUIFactory.DECIMAL_FORMATTER_00);
                qpSpinner.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        updateValueLabel();
                    }
                });
                qpSpinner.setPreferredSize(new Dimension(300, 24));
                qpSpinner.setMinimumSize(new Dimension(300, 24));
                stressTypeComboBox = GUIFactory.createComboBox(Groupie.StressType.class);
                stressTypeComboBox.setSelectedItem2(law.getStressType());
                // A stress type change updates the image and the preview; the stress type affects
                // only lateral laws.
                stressTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                            if (stressTypeComboBox.getSelectedItem2() == Groupie.StressType.PERMANENT_STRESSES_AT_TOP)
                                imagePanel.setImage(Images.MS_PRESSIO_LATER1.getImage().getImage());
                            else if (stressTypeComboBox.getSelectedItem2() == Groupie.StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL)
                                imagePanel.setImage(Images.MS_PRESSIO_LATER2.getImage().getImage());
                            else if (stressTypeComboBox.getSelectedItem2() == Groupie.StressType.SHORT_STRESSES_AT_TOP)
                                imagePanel.setImage(Images.MS_PRESSIO_LATER3.getImage().getImage());
                            else
                                imagePanel.setImage(Images.MS_PRESSIO_LATER4.getImage().getImage());
                        } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW)
                            imagePanel.setImage(Images.MS_PRESSIO_FROTT.getImage().getImage());
                        else // POINT_LAW
                            imagePanel.setImage(Images.MS_PRESSIO_POINTE.getImage().getImage());
                        updateValueLabel();
                    }
                });
                stressTypeComboBox.setPreferredSize(new Dimension(300, 24));
                stressTypeComboBox.setMinimumSize(new Dimension(300, 24));
                soilTypeComboBox = GUIFactory.createComboBox(SoilLayer.SoilType.class);
                soilTypeComboBox.setSelectedItem2(law.getSoilType());
                soilTypeComboBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        updateValueLabel();
                    }
                });
                soilTypeComboBox.setPreferredSize(new Dimension(300, 24));
                soilTypeComboBox.setMinimumSize(new Dimension(300, 24));
                // Created just before the first preview so updateValueLabel can write into it;
                // every spinner and combo box it reads already exists at this point.
                valueLabel = new JLabel("");
                updateValueLabel();

                JLabel label;

                lawTypePanel = new JPanel();
                label = new JLabel(Resource.getLabel("type_loi"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                lawTypePanel.add(label);
                lawTypePanel.add(lawTypeComboBox);
                mainPanel.add(lawTypePanel);

                userNamePanel = new JPanel();
                label = new JLabel(Resource.getLabel("nom_loi"));
                label.setToolTipText(Resource.getLabel("tip_nom_loi"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                userNamePanel.add(label);
                userNamePanel.add(userNameTextField);
                mainPanel.add(userNamePanel);

                emPanel = new JPanel();
                label = new JLabel(Resource.getLabel("module_pressio"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                emPanel.add(label);
                emPanel.add(emSpinner);
                mainPanel.add(emPanel);

                alphaPanel = new JPanel();
                label = new JLabel(Resource.getLabel("coef_rheologique"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                alphaPanel.add(label);
                alphaPanel.add(alphaSpinner);
                // Initial rows follow the same per-type rules as the type listener, so the form
                // looks the same before and after a type change.
                if (law.getLawType() == LawType.LATERAL_LAW)
                    mainPanel.add(alphaPanel);

                dPanel = new JPanel();
                label = new JLabel(Resource.getLabel("diametre_m"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                dPanel.add(label);
                dPanel.add(dSpinner);
                mainPanel.add(dPanel);

                pfPanel = new JPanel();
                label = new JLabel(Resource.getLabel("pression_fluage"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                pfPanel.add(label);
                pfPanel.add(pfSpinner);
                if (law.getLawType() == LawType.LATERAL_LAW)
                    mainPanel.add(pfPanel);

                plPanel = new JPanel();
                label = new JLabel(Resource.getLabel("pression_limite"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                plPanel.add(label);
                plPanel.add(plSpinner);
                if (law.getLawType() == LawType.LATERAL_LAW)
                    mainPanel.add(plPanel);

                qsPanel = new JPanel();
                label = new JLabel(Resource.getLabel("frottement_axial_limite"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                qsPanel.add(label);
                qsPanel.add(qsSpinner);
                if (law.getLawType() == LawType.FRICTION_LAW)
                    mainPanel.add(qsPanel);

                qpPanel = new JPanel();
                label = new JLabel(Resource.getLabel("contrainte_limite_pointe"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                qpPanel.add(label);
                qpPanel.add(qpSpinner);
                if (law.getLawType() == LawType.POINT_LAW)
                    mainPanel.add(qpPanel);

                stressTypePanel = new JPanel();
                label = new JLabel(Resource.getLabel("type_sollicitation"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                stressTypePanel.add(label);
                stressTypePanel.add(stressTypeComboBox);
                if (law.getLawType() == LawType.LATERAL_LAW)
                    mainPanel.add(stressTypePanel);

                soilTypePanel = new JPanel();
                label = new JLabel(Resource.getLabel("type_sol"));
                label.setPreferredSize(new Dimension(200, 24));
                label.setMinimumSize(new Dimension(200, 24));
                soilTypePanel.add(label);
                soilTypePanel.add(soilTypeComboBox);
                if (law.getLawType() != LawType.LATERAL_LAW)
                    mainPanel.add(soilTypePanel);

                valuePanel = new JPanel();
                valuePanel.add(valueLabel);
                mainPanel.add(valuePanel);
            }

            /**
             * Builds the HTML preview line from the derived values. The symbols depend on the
             * type, and a result that is NaN or infinite shows as "-". Example: Em 0 and diameter
             * 0 for a friction law give 0/0 = NaN, so k1 shows "-".
             */
            private void updateValueLabel() {
                String k1String, p1String, k2String, p2String;
                if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW) {
                    k1String = "k<sub>s1</sub>";
                    p1String = "p<sub>1</sub>";
                    k2String = "k<sub>s2</sub>";
                    p2String = "p<sub>2</sub>";
                } else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW) {
                    k1String = "k<sub>t1</sub>";
                    p1String = "q<sub>s1</sub>";
                    k2String = "k<sub>t2</sub>";
                    p2String = "q<sub>s2</sub>";
                } else { // LawType.POINT_LAW
                    k1String = "k<sub>p1</sub>";
                    p1String = "q<sub>p1</sub>";
                    k2String = "k<sub>p2</sub>";
                    p2String = "q<sub>p2</sub>";
                }
                String nanString = "-";
                String k1Value;
                try {
                    double k1 = getK1();
                    if (!Double.isNaN(k1) && !Double.isInfinite(k1))
                        k1Value = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(k1);
                    else
                        k1Value = nanString;
                } catch (ParseException e) {
                    k1Value = nanString;
                }
                String p1Value;
                try {
                    double p1 = getP1();
                    if (!Double.isNaN(p1) && !Double.isInfinite(p1))
                        p1Value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(p1);
                    else
                        p1Value = nanString;
                } catch (ParseException e) {
                    p1Value = nanString;
                }
                String k2Value;
                try {
                    double k2 = getK2();
                    if (!Double.isNaN(k2) && !Double.isInfinite(k2))
                        k2Value = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(k2);
                    else
                        k2Value = nanString;
                } catch (ParseException e) {
                    k2Value = nanString;
                }
                String p2Value;
                try {
                    double p2 = getP2();
                    if (!Double.isNaN(p2) && !Double.isInfinite(p2))
                        p2Value = GUIFactory.DECIMAL_FORMATTER_0.valueToString(p2);
                    else
                        p2Value = nanString;
                } catch (ParseException e) {
                    p2Value = nanString;
                }
                // Eight non-breaking spaces separate the four values, because HTML would collapse
                // ordinary spaces.
                String space = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
                valueLabel.setText("<html>" + k1String + "=" + k1Value + " kPa/m" + space + p1String + "=" + p1Value + " kPa" + space + k2String + "=" + k2Value + " kPa/m" + space + p2String + "=" + p2Value + " kPa</html>");
            }

            /**
             * Lateral factor for k1: 1 for permanent head stresses and for lateral soil surge, 2
             * for short head stresses and for any other stress type.
             */
            private double getBeta1() {
                Groupie.StressType stressType = (Groupie.StressType) stressTypeComboBox.getSelectedItem2();
                if (stressType == Groupie.StressType.PERMANENT_STRESSES_AT_TOP)
                    return 1;
                else if (stressType == Groupie.StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL)
                    return 1;
                else if (stressType == Groupie.StressType.SHORT_STRESSES_AT_TOP)
                    return 2;
                else
                    return 2;
            }

            /**
             * Lateral factor for k2: 0 for permanent and short head stresses, 0.5 for lateral soil
             * surge, 1 for any other stress type.
             */
            private double getBeta2() {
                Groupie.StressType stressType = (Groupie.StressType) stressTypeComboBox.getSelectedItem2();
                if (stressType == Groupie.StressType.PERMANENT_STRESSES_AT_TOP)
                    return 0;
                else if (stressType == Groupie.StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL)
                    return 0.5;
                else if (stressType == Groupie.StressType.SHORT_STRESSES_AT_TOP)
                    return 0;
                else
                    return 1;
            }

            /**
             * Lateral stiffness. For d >= 0.6: (1/d) * 18 Em / (4 * (2.65 d/0.6)^alpha * (0.6/d) +
             * 3 alpha). For d < 0.6: (1/d) * 18 Em / (4 * 2.65^alpha + 3 alpha). Both agree at d =
             * 0.6. Example: Em 10000, alpha 0.5, d 0.6 gives 300000 / (4 * 1.628 + 1.5), about
             * 37444.
             */
            private double getKs() {
                double em = (Double) emSpinner.getValue();
                double alpha = (Double) alphaSpinner.getValue();
                double d = (Double) dSpinner.getValue();
                if (d >= 0.6)
                    return 1 / d * (18 * em) / ((4 * Math.pow((2.65 * (d / 0.6)), alpha)) * (0.6 / d) + 3 * alpha);
                else
                    return 1 / d * (18 * em) / (4 * Math.pow(2.65, alpha) + 3 * alpha);
            }

            /**
             * Friction stiffness: 2 Em / d for fine soil, 0.8 Em / d otherwise. Example: Em 10000
             * and d 0.5 in fine soil gives 40000.
             */
            private double getKt() {
                double em = (Double) emSpinner.getValue();
                double d = (Double) dSpinner.getValue();
                SoilLayer.SoilType soilType = (SoilLayer.SoilType) soilTypeComboBox.getSelectedItem2();
                if (soilType == SoilLayer.SoilType.FINE_SOIL)
                    return 2 * em / d;
                else
                    return 0.8 * em / d;
            }

            /**
             * Point stiffness: 11 Em / d for fine soil, 4.8 Em / d otherwise. Example: Em 10000
             * and d 0.5 in granular soil gives 96000.
             */
            private double getKp() {
                double em = (Double) emSpinner.getValue();
                double d = (Double) dSpinner.getValue();
                SoilLayer.SoilType soilType = (SoilLayer.SoilType) soilTypeComboBox.getSelectedItem2();
                if (soilType == SoilLayer.SoilType.FINE_SOIL)
                    return 11 * em / d;
                else
                    return 4.8 * em / d;
            }

            /**
             * First slope: the lateral factor times the lateral stiffness for lateral laws,
             * otherwise the full friction or point stiffness.
             */
            private double getK1() {
                LawType lawType = (LawType) lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW)
                    return getBeta1() * getKs();
                else if (lawType == LawType.FRICTION_LAW)
                    return getKt();
                else // POINT_LAW
                    return getKp();
            }

            /**
             * Second slope: the second lateral factor times the lateral stiffness, or one fifth of
             * the friction or point stiffness. Example: friction stiffness 40000 gives 8000.
             */
            private double getK2() {
                LawType lawType = (LawType) lawTypeComboBox.getSelectedItem2();
                if (lawType == LawType.LATERAL_LAW)
                    return getBeta2() * getKs();
                else if (lawType == LawType.FRICTION_LAW)
                    return getKt() / 5;
                else // POINT_LAW
                    return getKp() / 5;
            }

            /**
             * First level: the creep pressure for lateral laws, half of qs for friction laws, half
             * of qp for point laws. Example: qs 60 gives 30.
             */
            private double getP1() {
                double pf = (Double) pfSpinner.getValue();
                double qs = (Double) qsSpinner.getValue();
                double qp = (Double) qpSpinner.getValue();
                LawType lawType = ((LawType) lawTypeComboBox.getSelectedItem2());
                if (lawType == LawType.LATERAL_LAW)
                    return pf;
                else if (lawType == LawType.FRICTION_LAW)
                    return qs / 2;
                else // POINT_LAW
                    return qp / 2;
            }

            /**
             * Second level: for lateral laws, the creep pressure under permanent or short head
             * stresses and the limit pressure otherwise; for friction and point laws, the full qs
             * or qp.
             */
            private double getP2() {
                double pf = (Double) pfSpinner.getValue();
                double pl = (Double) plSpinner.getValue();
                double qs = (Double) qsSpinner.getValue();
                double qp = (Double) qpSpinner.getValue();
                LawType lawType = ((LawType) lawTypeComboBox.getSelectedItem2());
                Groupie.StressType stressType = ((Groupie.StressType) stressTypeComboBox.getSelectedItem2());
                if (lawType == LawType.LATERAL_LAW) {
                    if (stressType == Groupie.StressType.PERMANENT_STRESSES_AT_TOP)
                        return pf;
                    else if (stressType == Groupie.StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL)
                        return pl;
                    else if (stressType == Groupie.StressType.SHORT_STRESSES_AT_TOP)
                        return pf;
                    else
                        return pl;
                } else if (lawType == LawType.FRICTION_LAW)
                    return qs;
                else // POINT_LAW
                    return qp;
            }

            @Override
            protected Groupie.Law getLaw() {
                return law;
            }

            /**
             * Stores every raw parameter, including those whose rows are hidden for the chosen
             * type, so switching the type back later shows the earlier values again.
             */
            @Override
            protected void commitEdit() {
                law.setLawType(lawTypeComboBox.getSelectedItem2());
                law.setUserName(userNameTextField.getText());
                law.setEm((Double) emSpinner.getValue());
                law.setAlpha((Double) alphaSpinner.getValue());
                law.setD((Double) dSpinner.getValue());
                law.setPf((Double) pfSpinner.getValue());
                law.setPl((Double) plSpinner.getValue());
                law.setQs((Double) qsSpinner.getValue());
                law.setQp((Double) qpSpinner.getValue());
                law.setStressType(stressTypeComboBox.getSelectedItem2());
                law.setSoilType(soilTypeComboBox.getSelectedItem2());
            }
        }
    }
}
