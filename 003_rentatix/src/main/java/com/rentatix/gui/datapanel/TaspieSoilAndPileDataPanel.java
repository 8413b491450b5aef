/*
 * Builds the Swing input tab where the user chooses how lateral friction is mobilised along the
 * pile and enters the matching friction and tip-constraint data. Each edit is written straight
 * into the current Taspie variant. A combo box holds the mobilisation code: 0 and 1 are the two
 * pressiometric laws and 2 is point-by-point entry, and the combo index is the code itself. That
 * combo switches two CardLayout panels between a pressiometric view and a point-by-point view.
 * Tables, the tip spinner and the add/delete buttons all funnel into notifyGraphicalPanel, while
 * focus and selection listeners decide which of the module's two charts is visible and
 * isCorrectlyFilled validates the variant for the active mode.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.Chart;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TaspieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;
import com.rentatix.gui.tablemodel.TaspieHeadConstraintTableModel;
import com.rentatix.gui.tablemodel.TaspieMovementAndFrictionTableModel;
import com.rentatix.gui.tablemodel.TaspieSoil2TableModel;
import com.rentatix.gui.wizard.EC7KpcWizard;
import com.rentatix.gui.wizard.EC7QslWizard;
import com.rentatix.metier.Constants;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.ColoredTableCellRenderer;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * Panneau de gestion des données de l'onglet "Interaction Sol/Pieu" de Taspie.
 */
public class TaspieSoilAndPileDataPanel extends DataPanel<Taspie, TaspieSoilAndPileDataPanel>
        implements ItemListener, ActionListener {
    /**
     * Tip limit constraint used by the pressiometric laws; its change listener writes every new
     * value back to the variant.
     */
    private final JSpinner jsContrainteLim;
    /**
     * Soil type for the tip law: index 0 maps to SOL_FIN and index 1 to SOL_GRANULAIRE, both when
     * reading from and writing to the variant.
     */
    private final GUIFactory.PJComboBox<String> jcbTypeLoiSol;

    /**
     * Friction table for the pressiometric laws; its columns can change, so its soil-type editor
     * is reinstalled from a column update listener.
     */
    private final DynamicXTable _tableFrottementPressio;
    /**
     * Point-by-point tables: the tip constraints, the layer recall list, and the
     * displacement/friction points of the layer selected in the recall list.
     */
    private final XTable _tableContraintesPpP, _tableRappel, _tableDeplacement;
    private final JScrollPane tableFrottementPressioScrollPane, tableContraintesPpPScrollPane,
            tableRappelScrollPane, tableDeplacementScrollPane;

    /**
     * Add/delete/modify buttons for the displacement table and the tip-constraint table; their
     * clicks reach actionPerformed, which tells them apart by source button.
     */
    private final ARMIEButtonsPanel pnlArdsFrottement, pnlArdsPointe;

    private final GUIFactory.PJComboBox<String> jcbLoiMobilisation;

    /**
     * CardLayout holders whose cards are keyed by LOI_PRESSIO_FRANK_ZHAO and
     * SAISIE_POINT_PAR_POINT; the Monnet law reuses the Frank-Zhao card.
     */
    private final JPanel jpContraintes, jpFrottements, jpFrottementPointParPoint;

    /**
     * Shared by every lateral friction control: gaining focus shows the friction chart and hides
     * the tip chart. It never reads its event, so other code calls it directly with null to switch
     * charts.
     */
    private final FocusListener frottementLateralFocusListener = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            module.getYQsChart().setVisible(true);
            module.getYpQpChart().setVisible(false);
            notifyGraphicalPanel();
        }
    };
    /**
     * Mirror of the friction listener for the tip controls: shows the tip chart, hides the
     * friction chart and redraws.
     */
    private final FocusListener contraintePointeFocusListener = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            module.getYQsChart().setVisible(false);
            module.getYpQpChart().setVisible(true);
            notifyGraphicalPanel();
        }
    };
    /**
     * Static, so one combo instance serves as the soil-type cell editor for every instance of this
     * panel.
     */
    private static final GUIFactory.PJComboBox<SoilLayer.SoilType> _COMBO_SOLS = GUIFactory.createComboBox(SoilLayer.SoilType.class);


    /**
     * Builds the components in dependency order and attaches the combo, spinner and button
     * listeners only after the initial values are set, so loading the variant's state does not
     * echo back into it.
     */
    public TaspieSoilAndPileDataPanel() {
        super(Resource.getLabel("panel_data_interaction_sol_pieu"), Taspie.MODULE);

        // type de loi de mobilisation
        JPanel jpLois = new JPanel();
        jpLois.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("loi_mobilisation_frottement_lateral")));

        jcbLoiMobilisation = GUIFactory.createComboBox(new String[]{Constants.LOI_PRESSIO_FRANK_ZHAO, Constants.LOI_PRESSIO_MONNET,
                Constants.SAISIE_POINT_PAR_POINT});
        // Set before the item listener is attached, so no itemStateChanged runs here; this relies
        // on the combo order matching the mobilisation codes 0, 1 and 2.
        jcbLoiMobilisation.setSelectedIndex(module.getCurrentVariant().getCodeMobilisation());

        jpLois.add(jcbLoiMobilisation);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 5, 2, 5);
        int ouest = GridBagConstraints.WEST;
        int est = GridBagConstraints.EAST;
        int centre = GridBagConstraints.CENTER;

        int dimx = 100;

        // panel contraintes loi de pressio
        JPanel jpContraintePointe = new JPanel(new GridBagLayout());
        jpContraintePointe.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("contrainte_pointe")));

        JLabel jlContraintePointe = new JLabel(Resource.getLabel("contrainte_limite_pointe"), SwingConstants.LEFT);
        // Range -1e6 to 1e6 in steps of 10, displayed with no decimals.
        jsContrainteLim = GUIFactory.createSpinnerNum(module.getCurrentVariant().getContraintePointe(), -1e6, 1e6, 10., dimx,
                GUIFactory.DECIMAL_FORMATTER_0);
        ((JSpinner.NumberEditor) jsContrainteLim.getEditor()).getTextField().addFocusListener(contraintePointeFocusListener);
        JLabel jlTypeSol = new JLabel(Resource.getLabel("type_loi"), SwingConstants.LEFT);
        String[] tabTypesSols = new String[]{Constants.SOL_FIN, Constants.SOL_GRANULAIRE};
        jcbTypeLoiSol = GUIFactory.createComboBox(tabTypesSols);
        // Any stored value other than SOL_FIN selects index 1, so the combo never starts
        // unselected.
        jcbTypeLoiSol.setSelectedIndex(module.getCurrentVariant().getTypeLoiSolContraintePointe().equals(Constants.SOL_FIN) ? 0 : 1);
        jcbTypeLoiSol.addFocusListener(contraintePointeFocusListener);


        int y = 0;
        jpContraintePointe.add(jlContraintePointe, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, ouest));
        jpContraintePointe.add(jsContrainteLim, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, est));
        y++;
        jpContraintePointe.add(jlTypeSol, GUIFactory.buildConstraints(gbc, 0, y, 2, 1, ouest));
        jpContraintePointe.add(jcbTypeLoiSol, GUIFactory.buildConstraints(gbc, 2, y, 1, 1, est));

        // panel contraintes point par point
        TaspieHeadConstraintTableModel taspieContraintesPointeTableModel = new TaspieHeadConstraintTableModel();
        _tableContraintesPpP = new XTable(taspieContraintesPointeTableModel);
        // Editing tip points redraws the charts and refreshes the other input tabs, skipping this
        // one.
        _tableContraintesPpP.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
                MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TaspieSoilAndPileDataPanel.this);
            }
        });
        _tableContraintesPpP.addFocusListener(contraintePointeFocusListener);

        tableContraintesPpPScrollPane = new JScrollPane(_tableContraintesPpP);
        // No horizontal scroll bar, so the columns are squeezed to the visible width.
        tableContraintesPpPScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableContraintesPpPScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        _tableContraintesPpP.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableContraintesPpP.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableContraintesPpP.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(taspieContraintesPointeTableModel));
        _tableContraintesPpP.setDefaultRenderer(Integer.class, new RentatixRenderer());

        JPanel jpBoutons = new JPanel();
        pnlArdsPointe = new ARMIEButtonsPanel(1, false, false, true);
        pnlArdsPointe.setFocusListener(contraintePointeFocusListener);
        pnlArdsPointe.setTable(_tableContraintesPpP, "");
        jpBoutons.add(pnlArdsPointe);

        JPanel jpContraintePointParPoint = new JPanel(new BorderLayout());
        jpContraintePointParPoint.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("contrainte_pointe")));
        jpContraintePointParPoint.add(tableContraintesPpPScrollPane, BorderLayout.CENTER);
        jpContraintePointParPoint.add(jpBoutons, BorderLayout.EAST);

        jpContraintes = new JPanel(new CardLayout());
        jpContraintes.addFocusListener(contraintePointeFocusListener);
        jpContraintePointe.addFocusListener(contraintePointeFocusListener);
        jpContraintePointParPoint.addFocusListener(contraintePointeFocusListener);
        jpContraintes.add(jpContraintePointe, Constants.LOI_PRESSIO_FRANK_ZHAO);
        jpContraintes.add(jpContraintePointParPoint, Constants.SAISIE_POINT_PAR_POINT);

        // Both pressiometric laws share the card keyed by LOI_PRESSIO_FRANK_ZHAO, and only
        // point-by-point entry gets its own card. The same test is repeated for the friction cards
        // and in itemStateChanged, which keeps the two card panels in step.
        if (jcbLoiMobilisation.getSelectedItem2().equals(Constants.LOI_PRESSIO_FRANK_ZHAO) ||
                jcbLoiMobilisation.getSelectedItem2().equals(Constants.LOI_PRESSIO_MONNET)) {
            ((CardLayout) jpContraintes.getLayout()).show(jpContraintes, Constants.LOI_PRESSIO_FRANK_ZHAO);
        } else {
            ((CardLayout) jpContraintes.getLayout()).show(jpContraintes, Constants.SAISIE_POINT_PAR_POINT);
        }

        // panel frottement non linéaire + pressio
        TaspieFrictionWithPressiometricalDataTableModel tfwpdtm = new TaspieFrictionWithPressiometricalDataTableModel();
        _tableFrottementPressio = new DynamicXTable(tfwpdtm);
        // When the columns change, the soil-type combo editor is re-attached to the last column
        // for code 0; for other codes only the Double default editor is reset. The editor is set
        // on a TableColumn object, so it has to be reapplied whenever the column set is updated.
        _tableFrottementPressio.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                if (module.getCurrentVariant().getCodeMobilisation() == 0) {
                    _tableFrottementPressio.getColumnModel().getColumn(_tableFrottementPressio.getColumnCount() - 1)
                                          .setCellEditor(new DefaultCellEditor(_COMBO_SOLS));
                }
                else {
                    _tableFrottementPressio.setDefaultEditor(Double.class, new SmartCellEditor());
                }
            }
        });
        _tableFrottementPressio.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        _tableFrottementPressio.addFocusListener(frottementLateralFocusListener);

        tableFrottementPressioScrollPane = new JScrollPane(_tableFrottementPressio);
        tableFrottementPressioScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableFrottementPressioScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        _tableFrottementPressio.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableFrottementPressio.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        // String cells take the colour of the row's soil layer as their background.
        _tableFrottementPressio.setDefaultRenderer(String.class, new TaspieSoilColoredTableCellRenderer(new RentatixRenderer()));
        _tableFrottementPressio.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tfwpdtm));

        // Selecting a row makes it the chart's soil index and switches to the friction chart;
        // getSelectedRow gives -1 when the selection is cleared.
        _tableFrottementPressio.getSelectionModel()
                               .addListSelectionListener(new ListSelectionListener() {
                                   public void valueChanged(ListSelectionEvent e) {
                                       module.setYqsSoilIndex(_tableFrottementPressio.getSelectedRow());
                                       frottementLateralFocusListener.focusGained(null);
                                       notifyGraphicalPanel();
                                   }
                               });

        // Initial install of the same editor the column listener maintains; only code 0 gets the
        // soil-type combo in its last column.
        if (module.getCurrentVariant().getCodeMobilisation() == 0)
            _tableFrottementPressio.getColumnModel().getColumn(_tableFrottementPressio.getColumnCount() - 1)
                             .setCellEditor(new DefaultCellEditor(_COMBO_SOLS));

        JPanel jpTableFrottementPressio = new JPanel(new BorderLayout());
        jpTableFrottementPressio.add(tableFrottementPressioScrollPane, BorderLayout.CENTER);
        jpTableFrottementPressio.setBorder(
                BorderFactory.createTitledBorder(Resource.getLabel("frottement_pressio")));

        JPanel jpARDS = new JPanel();
        ARMIEButtonsPanel pbARDS = new ARMIEButtonsPanel(1, false, true, false, false);
        pbARDS.setTable(_tableFrottementPressio, Resource.getLabel("table_frottement_pressio"));
        pbARDS.setFocusListener(frottementLateralFocusListener);
        // The modify button opens the advanced editor on this table, passing this panel as well.
        pbARDS.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), _tableFrottementPressio, TaspieSoilAndPileDataPanel.this);
            }
        });
        jpARDS.add(pbARDS);

        jpTableFrottementPressio.add(jpARDS, BorderLayout.EAST);

        JPanel jpFrottementPressio = new JPanel(new BorderLayout());
        jpFrottementPressio.add(jpTableFrottementPressio, BorderLayout.CENTER);

        // panel frottement point par point
        gbc.weightx = .5;
        gbc.weighty = 1.;
        gbc.insets = new Insets(0, 5, 5, 5);
        jpFrottementPointParPoint = new JPanel(new GridBagLayout());
        jpFrottementPointParPoint.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("frottement_point_par_point")));

        TaspieSoil2TableModel ts2tm = new TaspieSoil2TableModel();
        _tableRappel = new XTable(ts2tm);
        // Single selection, so the displacement table always follows exactly one layer.
        _tableRappel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _tableRappel.addFocusListener(frottementLateralFocusListener);

        tableRappelScrollPane = new JScrollPane(_tableRappel);
        tableRappelScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableRappelScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Rows are painted in the colour of the soil layer with the same index, so every row index
        // must exist as a layer in the terrain.
        _tableRappel.setDefaultRenderer(String.class, new TaspieSoilColoredTableCellRenderer(
                new RentatixRenderer(null, true, true)));
        _tableRappel.setDefaultRenderer(Double.class, new TaspieSoilColoredTableCellRenderer(
                new ColumnedFormattedRenderer(ts2tm)));

        // This listener reads _tableDeplacement, tableDeplacementScrollPane and pnlArdsFrottement,
        // which are assigned later in the constructor, so the selection must not change before
        // then. With no row selected (-1), the displacement table is hidden and its buttons are
        // disabled.
        _tableRappel.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public synchronized void valueChanged(ListSelectionEvent e) {
                module.setYqsSoilIndex(_tableRappel.getSelectedRow());
                ((TaspieMovementAndFrictionTableModel) _tableDeplacement.getDirectTableModel())
                        .setCurrentSoilIndex(_tableRappel.getSelectedRow());
                tableDeplacementScrollPane.setVisible(_tableRappel.getSelectedRow() > -1);
                pnlArdsFrottement.setEnabled(_tableRappel.getSelectedRow() > -1);
                // Revalidation is needed because showing or hiding the scroll pane changes the
                // layout.
                jpFrottementPointParPoint.revalidate();
                _tableDeplacement.repaint();
                notifyGraphicalPanel();
            }
        });

        tableRappelScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                Resource.getLabel("rappel_des_couches")));
        jpFrottementPointParPoint.add(tableRappelScrollPane, GUIFactory.buildConstraints(gbc, 0, 0, 2, 10, centre));

        JPanel jpTableEtBoutons = new JPanel(new BorderLayout());

        TaspieMovementAndFrictionTableModel tmftm =
                new TaspieMovementAndFrictionTableModel();
        _tableDeplacement = new XTable(tmftm);
        _tableDeplacement.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
                MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TaspieSoilAndPileDataPanel.this);
            }
        });
        _tableDeplacement.addFocusListener(frottementLateralFocusListener);

        tableDeplacementScrollPane = new JScrollPane(_tableDeplacement);
        tableDeplacementScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tableDeplacementScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // 10-pixel scroll bars keep the small displacement table compact.
        tableDeplacementScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(10, 50));
        tableDeplacementScrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(50, 10));

        _tableDeplacement.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableDeplacement.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        _tableDeplacement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tmftm));

        jpBoutons = new JPanel();
        pnlArdsFrottement = new ARMIEButtonsPanel(1, false, false, true);
        pnlArdsFrottement.setFocusListener(frottementLateralFocusListener);
        pnlArdsFrottement.setTable(_tableDeplacement, "");
        jpBoutons.add(pnlArdsFrottement);

        jpTableEtBoutons.add(tableDeplacementScrollPane, BorderLayout.CENTER);
        jpTableEtBoutons.add(jpBoutons, BorderLayout.EAST);
        jpTableEtBoutons.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                Resource.getLabel("deplacement_frottement")));
        jpFrottementPointParPoint.add(jpTableEtBoutons, GUIFactory.buildConstraints(gbc, 3, 0, 4, 6, centre));
        // An empty label fills the grid cells below the recall list.
        jpFrottementPointParPoint.add(new JLabel(""), GUIFactory.buildConstraints(gbc, 0, 3, 2, 3, centre));

        jpFrottements = new JPanel(new CardLayout());
        jpFrottements.add(jpFrottementPressio, Constants.LOI_PRESSIO_FRANK_ZHAO);
        jpFrottements.add(jpFrottementPointParPoint, Constants.SAISIE_POINT_PAR_POINT);

        if (jcbLoiMobilisation.getSelectedItem2().equals(Constants.LOI_PRESSIO_FRANK_ZHAO) ||
                jcbLoiMobilisation.getSelectedItem2().equals(Constants.LOI_PRESSIO_MONNET)) {
            ((CardLayout) jpFrottements.getLayout()).show(jpFrottements, Constants.LOI_PRESSIO_FRANK_ZHAO);
        } else {
            ((CardLayout) jpFrottements.getLayout()).show(jpFrottements, Constants.SAISIE_POINT_PAR_POINT);
        }

        // assistants qs et kpmin
        final JPanel wizardPanel = new JPanel();
        wizardPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("assistants")));
        // The wizard buttons open the EC7 qs and kp assistant dialogs with no owner frame; nothing
        // here reads their results.
        JButton qslWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(0.5f), "assistant_qs",
                GUIConstants.DIM_30_30);
        qslWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new EC7QslWizard(null, true);
            }
        });
        JButton kpcMinMaxWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp",
                GUIConstants.DIM_30_30);
        kpcMinMaxWizardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new EC7KpcWizard(null, true);
            }
        });
        wizardPanel.add(qslWizardButton);
        wizardPanel.add(kpcMinMaxWizardButton);

        JPanel jpGlobal = new JPanel();
        jpGlobal.add(jpLois);
        jpGlobal.add(jpFrottements);
        jpGlobal.add(jpContraintes);
        jpGlobal.add(wizardPanel);
        jpGlobal.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(jpGlobal);

        // Listeners
        jsContrainteLim.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Each change is stored in the variant at once, then the tip chart is shown and
                // the charts are redrawn.
                module.getCurrentVariant().setContraintePointe((Double) jsContrainteLim.getValue());
                contraintePointeFocusListener.focusGained(null);
                notifyGraphicalPanel();
            }
        });

        // Attached last, so the initial setSelectedIndex calls above do not trigger writes or tab
        // refreshes.
        jcbLoiMobilisation.addItemListener(this);
        jcbTypeLoiSol.addItemListener(this);
        pnlArdsPointe.setActionListener(this);
        pnlArdsFrottement.setActionListener(this);

        // Selecting row 0 and then clearing it makes the recall listener fire with row -1. This
        // hides the displacement table, disables its buttons and resets the chart soil index, and
        // it works here because every field the listener reads is now assigned.
        _tableRappel.getSelectionModel().setSelectionInterval(0, 0);
        _tableRappel.getSelectionModel().clearSelection();
    }

    /**
     * Selects the same row in both soil tables, so the chart follows whichever mode is shown, and
     * a negative index clears both. Each change runs the tables' selection listeners, which update
     * the chart soil index.
     */
    public void setSoilIndex(int soilIndex) {
        if (soilIndex >= 0) {
            _tableFrottementPressio.getSelectionModel().setSelectionInterval(soilIndex, soilIndex);
            _tableRappel.getSelectionModel().setSelectionInterval(soilIndex, soilIndex);
        } else {
            _tableFrottementPressio.clearSelection();
            _tableRappel.clearSelection();
        }
    }

    /**
     * Codes 0 and 1 (the pressiometric laws) read the pressio table and higher codes read the
     * recall list; -1 means no layer is selected.
     */
    public int getSoilIndex() {
        if (module.getCurrentVariant().getCodeMobilisation() < 2)
            return _tableFrottementPressio.getSelectedRow();
        else
            return _tableRappel.getSelectedRow();
    }

    public void clearSelections() {
        // Clears all four tables, and the selection listeners react just as they would if the user
        // had cleared them.
        _tableContraintesPpP.clearSelection();
        _tableDeplacement.clearSelection();
        _tableFrottementPressio.clearSelection();
        _tableRappel.clearSelection();
    }

    /**
     * No view choice is offered: the tab uses the global front view at real scale.
     */
    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        return GraphicalPanel.ViewChoiceType.NO_CHOICE;
    }

    public GraphicalPanel.ViewType getDefaultViewType() {
        return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
    }

    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Fits the drawing to the charts the filter keeps. The friction chart alone gives .67 to 27.33
     * in the last two bounds arguments, and the tip chart alone gives -27.33 to -.67. Both
     * together give -27.33 to 27.33, covering the two bands and the gap between them, and neither
     * gives a thin band from -.01 to .01.
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        GraphicalBounds gb;

        if (rentatixObjectFilter.shouldSelect(module.getYQsChart())) {
            if (rentatixObjectFilter.shouldSelect(module.getYpQpChart()))
                gb = new GraphicalBounds(0, 26.67, -27.33, 27.33);
            else
                gb = new GraphicalBounds(0, 26.67, .67, 27.33);
        } else if (rentatixObjectFilter.shouldSelect(module.getYpQpChart())) {
            gb = new GraphicalBounds(0, 26.67, -27.33, -.67);
        } else {
            gb = new GraphicalBounds(0, 26.67, -.01, +.01);
        }

        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.NONE,
                CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.N_A,
                "", "", gb, true, 10, 10, "", "", true);
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Fails when there are no soil layers. Codes 0 and 1 need a non-zero tip constraint and, for
     * every layer, a positive modulus and a positive friction; code 1 also needs alpha in (0, 1],
     * so alpha 1 passes while 0 or 1.2 fail. Any other code falls through to the point-by-point
     * checks below.
     */
    public boolean isCorrectlyFilled() {
        if (module.getCurrentVariant().getTerrain().getSoilLayerCount() <= 0)
            return false;

        if (module.getCurrentVariant().getCodeMobilisation() == 0 || module.getCurrentVariant().getCodeMobilisation() == 1) {
            if (module.getCurrentVariant().getContraintePointe() == 0d)
                return false;
            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                Taspie.TaspieVariant.NiveauFrankEtZhao niveauch = module.getCurrentVariant().getFrottementsPressioAt(i);
                if (niveauch.getModule() <= 0.)
                    return false;
                if (niveauch.getFrottement() <= 0.)
                    return false;
                if (module.getCurrentVariant().getCodeMobilisation() == 1 &&
                        (niveauch.getAlpha() <= 0. || niveauch.getAlpha() > 1.))
                    return false;
            }
            return true;
        }

        // Point-by-point tip constraints need at least one row, and a lone row must not be (0, 0).
        if (module.getCurrentVariant().getNbContraintesPpP() == 0)
            return false;

        if (module.getCurrentVariant().getNbContraintesPpP() == 1) {
            if (module.getCurrentVariant().getContraintePpPAt(0)[0] == 0. && module.getCurrentVariant().getContraintePpPAt
                    (0)[1] == 0.)
                return false;
        }

        // Both columns must be non-negative and the first column strictly increasing: rows (0, 0)
        // then (1, 5) pass, while (2, 3) then (2, 4) fail on the equal first values.
        for (int i = 0; i < module.getCurrentVariant().getNbContraintesPpP(); i++) {
            if (module.getCurrentVariant().getContraintePpPAt(i)[0] < 0.)
                return false;

            if (module.getCurrentVariant().getContraintePpPAt(i)[1] < 0.)
                return false;

            if (i > 0) {
                if (module.getCurrentVariant().getContraintePpPAt(i - 1)[0] >= module.getCurrentVariant().getContraintePpPAt(i)[0])
                    return false;
            }
        }

        // The same rules apply per soil layer to the displacement/friction points: non-empty, a
        // lone point not (0, 0), values non-negative and displacement strictly increasing. A
        // single failing layer fails the whole check.
        for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
            if (module.getCurrentVariant().getFrottementsDeplacementsAt(i).size() == 0)
                return false;
            if (module.getCurrentVariant().getFrottementsDeplacementsAt(i).size() == 1) {
                if (module.getCurrentVariant().getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(0) == 0. &&
                        module.getCurrentVariant().getFrottementsDeplacementsAt(i).getFrottementLateralAt(0) == 0.)
                    return false;
            }
            for (int j = 0; j < module.getCurrentVariant().getFrottementsDeplacementsAt(i).size(); j++) {
                if (module.getCurrentVariant().getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j) < 0.)
                    return false;
                if (module.getCurrentVariant().getFrottementsDeplacementsAt(i).getFrottementLateralAt(j) < 0.)
                    return false;
                if (j > 0) {
                    if (module.getCurrentVariant().getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j - 1)
                            >= module.getCurrentVariant().getFrottementsDeplacementsAt(i).getDeplacementRelatifAt(j))
                        return false;
                }
            }
        }
        return true;
    }

    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_taspie_onglet_sol_pieu");
    }

    /**
     * Reloads the controls from the variant. Unlike in the constructor, the listeners are already
     * attached here, so a different mobilisation index runs itemStateChanged and switches the
     * cards, and a changed spinner value is written back.
     */
    public void updateDataPanel() {
        jcbLoiMobilisation.setSelectedIndex(module.getCurrentVariant().getCodeMobilisation());
        jsContrainteLim.setValue(module.getCurrentVariant().getContraintePointe());
        jcbTypeLoiSol.setSelectedIndex(module.getCurrentVariant().getTypeLoiSolContraintePointe().equals(Constants.SOL_FIN) ? 0 : 1);
        // Select then clear, as in the constructor, so the recall listener hides the displacement
        // table and resets the chart soil index.
        _tableRappel.getSelectionModel().setSelectionInterval(0, 0);
        _tableRappel.clearSelection();
        _tableFrottementPressio.clearSelection();
        tableContraintesPpPScrollPane.revalidate();
        tableDeplacementScrollPane.revalidate();
        tableFrottementPressioScrollPane.revalidate();
        tableRappelScrollPane.revalidate();
    }

    /**
     * Routes the clicks of both button panels by their source. Delete acts only when a row is
     * selected, so it does nothing otherwise. Every path ends by revalidating, repainting and
     * redrawing the charts, even when the source matched no branch.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (source == pnlArdsFrottement.addButton) {
            _tableDeplacement.getDirectTableModel().addDefaultRow();
        }
        else if (source == pnlArdsFrottement.deleteButton) {
            if (_tableDeplacement.getSelectedRow() > -1)
                _tableDeplacement.getDirectTableModel().removeRow(_tableDeplacement.getSelectedRow());
        }
        else if (source == pnlArdsFrottement.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableDeplacement, this);
        }
        else if (source == pnlArdsFrottement.deleteAllButton) {
            _tableDeplacement.getDirectTableModel().removeAllRows();
        }
        else if (source == pnlArdsPointe.addButton) {
            _tableContraintesPpP.getDirectTableModel().addDefaultRow();
        }
        else if (source == pnlArdsPointe.deleteButton) {
            if (_tableContraintesPpP.getSelectedRow() > -1)
                _tableContraintesPpP.getDirectTableModel().removeRow(_tableContraintesPpP.getSelectedRow());
        }
        else if (source == pnlArdsPointe.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableContraintesPpP, this);
        }
        else if (source == pnlArdsPointe.deleteAllButton) {
            _tableContraintesPpP.getDirectTableModel().removeAllRows();
        }
        tableFrottementPressioScrollPane.revalidate();
        repaint();
        notifyGraphicalPanel();
    }

    /**
     * JComboBox sends an ItemEvent for both the deselected and the newly selected item, so one
     * change runs this method twice; each run stores the same values.
     */
    public void itemStateChanged(ItemEvent evt) {
        Object source = evt.getSource();

        if (source == jcbLoiMobilisation) {
            // The combo index is the mobilisation code stored in the variant.
            module.getCurrentVariant().setCodeMobilisation(jcbLoiMobilisation.getSelectedIndex());
            String selection = (String) jcbLoiMobilisation.getSelectedItem2();
            CardLayout clContraintes = (CardLayout) jpContraintes.getLayout();
            CardLayout clFrottements = (CardLayout) jpFrottements.getLayout();
            if (selection.equals(Constants.LOI_PRESSIO_FRANK_ZHAO) || selection.equals(Constants.LOI_PRESSIO_MONNET)) {
                clContraintes.show(jpContraintes, Constants.LOI_PRESSIO_FRANK_ZHAO);
                clFrottements.show(jpFrottements, Constants.LOI_PRESSIO_FRANK_ZHAO);
            } else {
                clContraintes.show(jpContraintes, Constants.SAISIE_POINT_PAR_POINT);
                clFrottements.show(jpFrottements, Constants.SAISIE_POINT_PAR_POINT);
            }
            // Selections are cleared because the mode decides which soil table is visible.
            _tableRappel.clearSelection();
            _tableFrottementPressio.clearSelection();
            // The graphical panel reloads its data from the module after the mode change.
            MainFrame.getMainFrame().getGraphicalPanel().updateDataFromModule();
        } else if (source == jcbTypeLoiSol) {
            module.getCurrentVariant().setTypeLoiSolContraintePointe(jcbTypeLoiSol.getSelectedIndex() == 0 ? Constants.SOL_FIN
                    : Constants.SOL_GRANULAIRE);
            // A type change shows the tip chart, as if a tip control had gained focus.
            contraintePointeFocusListener.focusGained(null);
        }
        notifyGraphicalPanel();
        // Only a change of mode refreshes the other input tabs, skipping this one.
        if (source == jcbLoiMobilisation)
            MainFrame.getMainFrame().getInputPanel()
                     .refreshTabsWithout(this);
    }

    /**
     * Common redraw path: checkIf0k runs first, then the variant's Yp maximum is recomputed before
     * the main frame updates its graphics, so the charts use the fresh value.
     */
    protected void notifyGraphicalPanel() {
        checkIf0k();
        module.getCurrentVariant().calculateYpMax();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Taspie> getGraphicsPrintShot() {
        return new TaspieGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        return new Class[0];
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[]{Chart.class};
    }

    /**
     * Paints each row with the colour of the soil layer at that row index in the current variant's
     * terrain, read each time a row's background is requested.
     */
    private static class TaspieSoilColoredTableCellRenderer extends ColoredTableCellRenderer {
        /**
         * Construit un nouveau {@link ColoredTableCellRenderer}.
         *
         * @param tableCellRenderer wrapped TableCellRenderer
         */
        private TaspieSoilColoredTableCellRenderer(TableCellRenderer tableCellRenderer) {
            super(tableCellRenderer);
        }

        @Override
        protected Color getRowBackgroundColor(int row) {
            return Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(row).getColor();
        }
    }
}
