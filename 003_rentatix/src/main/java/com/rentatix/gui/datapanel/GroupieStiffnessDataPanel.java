/*
 * Edits the stiffness coefficients of each pile of a Groupie module through a single table and
 * redraws the main frame's graphics whenever that data changes. Table model events and the
 * assistant wizard both go through notifyGraphicalPanel, which runs checkIf0k, refreshes the
 * assistant button and redraws. The assistant opens GroupieWizard on the selected row and copies
 * the decoded values onto the piles chosen in the wizard. The graphical panel is fixed to a
 * real-scale global front view with X and Y axes, and isCorrectlyFilled checks every pile's mu,
 * rho and gamma values.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.file.B03Decoder;
import com.rentatix.file.PGRDecoder;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupieStiffnessTableModel;
import com.rentatix.gui.wizard.GroupieWizard;
import com.rentatix.gui.wizard.ImportFromFileWizard;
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
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class GroupieStiffnessDataPanel extends DataPanel<Groupie, GroupieStiffnessDataPanel>
{

    /** Indique dans quelle table on peut éditer, travailler, récupérer des valeurs de cellule */
    private final XTable etendueTable;

    /**
     * FlowLayout lays its single child out at its preferred size, so the content is not stretched
     * to fill the data panel.
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout());

    private final JPanel table2Panel;
    private final JScrollPane etendueScrollPane;

    /**
     * Its enabled state is set in three places: the selection listener, the mouse listener and
     * updateAffichage.
     */
    private final JButton ouvrirAssistantButton;
    /**
     * Bound to etendueTable; its MODIFY_TABLE action opens an AdvancedTableEditor on the table.
     */
    private final ARMIEButtonsPanel table2ArdsPanel;

//* Contructeur   =====================================================================*

    public GroupieStiffnessDataPanel()
    {
        super(
                Resource.getLabel("panel_data_pieux_etendus"),
                Groupie.MODULE);

        // Layout == FlowLayout car on ne veut QUE le mainPanel dans le dataPanel
        addCentralPanel(mainPanel);

//*** Construction de la table

        final GroupieStiffnessTableModel geptm = new GroupieStiffnessTableModel();

        etendueTable = new XTable(geptm);

        // Any change to the model, including a cell edit, reruns validation and the redraw, so
        // edited values appear in the graphics at once.
        etendueTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {notifyGraphicalPanel();}
        });

        etendueTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The assistant needs a target row, so it is enabled only when the table has rows
                // and one of them is selected.
                ouvrirAssistantButton.setEnabled(etendueTable.getModel().getRowCount() > 0 && !etendueTable.getSelectionModel().isSelectionEmpty());
            }
        });

        etendueScrollPane = new JScrollPane(etendueTable);
        etendueScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        etendueScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        etendueTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        // Double cells use the renderer built from the model, and SmartCellEditor edits them;
        // Integer cells use RentatixRenderer(0).
        etendueTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(geptm));
        etendueTable.setDefaultEditor(Double.class, new SmartCellEditor());

        final JPanel jpIntermediaire = new JPanel(new BorderLayout());
        final JPanel jpBoutons = new JPanel(new BorderLayout());

        final JPanel assistantPanel = new JPanel();
        ouvrirAssistantButton = GUIFactory.createButton(
                null,
                Images.ASSISTANT_GROUPIE.getIcon(0.25F),
                "assistant_groupie",
                GUIConstants.DIM_30_30);
        ouvrirAssistantButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The wizard opens on the selected row; its result maps each class to a value, and
                // the int[] entry gives the module indices of the piles to update.
                ImportFromFileWizard.WizardResult wizardResult =
                        new GroupieWizard(etendueTable.getSelectedRow()).getWizardResult();
                int[] pilesIndices = wizardResult.get(int[].class);

                // If a B03Decoder is present it wins, and only mu and tz0 are written to each
                // listed pile; the PGR branch is then skipped.
                if (wizardResult.contains(B03Decoder.class)) {
                    B03Decoder decodeur = wizardResult.get(B03Decoder.class);

                    for (int i = 0; i < pilesIndices.length; i++) {
                        Pile pieu = module.getPile(pilesIndices[i]);

                        // XXX : Risque de NPE, saine idée de faire un controle sur les résultat de decodeur.get?
                        pieu.setMu(decodeur.getMu());
                        pieu.setTz0(decodeur.getTz0());
                    }
                }
                else if (wizardResult.contains(PGRDecoder.class)) {
                    // The PGR values R1, R2, R3, T0 and M0 are sent to different pile fields
                    // depending on which axis plane the wizard chose.
                    PGRDecoder decoder = wizardResult.get(PGRDecoder.class);
                    GroupieWizard.PiecoefAxisDestination axisDestination =
                            wizardResult.get(GroupieWizard.PiecoefAxisDestination.class);

                    for (int i = 0; i < pilesIndices.length; i++) {
                        Pile pieu = module.getPile(pilesIndices[i]);

                        // The XZ plane receives rho1 to rho3, Tx0 and My0.
                        if (axisDestination == GroupieWizard.PiecoefAxisDestination.TO_0XZ) {
                            pieu.setRho1(decoder.getR1());
                            pieu.setRho2(decoder.getR2());
                            pieu.setRho3(decoder.getR3());
                            pieu.setTx0(decoder.getT0());
                            pieu.setMy0(decoder.getM0());
                        }
                        else if (axisDestination == GroupieWizard.PiecoefAxisDestination.TO_0YZ) {
                            // The YZ plane receives rho4 to rho6, Ty0 and Mx0.
                            pieu.setRho4(decoder.getR1());
                            pieu.setRho5(decoder.getR2());
                            pieu.setRho6(decoder.getR3());
                            pieu.setTy0(decoder.getT0());
                            pieu.setMx0(decoder.getM0());
                        }
                        else if (axisDestination == GroupieWizard.PiecoefAxisDestination.TO_BOTH) {
                            // Both planes get the same decoded values: with R1 = 2.0, rho1 and
                            // rho4 both become 2.0, and T0 goes to both Tx0 and Ty0. A destination
                            // that matches none of the three cases leaves the piles unchanged.
                            pieu.setRho1(decoder.getR1());
                            pieu.setRho2(decoder.getR2());
                            pieu.setRho3(decoder.getR3());
                            pieu.setRho4(decoder.getR1());
                            pieu.setRho5(decoder.getR2());
                            pieu.setRho6(decoder.getR3());
                            pieu.setTx0(decoder.getT0());
                            pieu.setMy0(decoder.getM0());
                            pieu.setTy0(decoder.getT0());
                            pieu.setMx0(decoder.getM0());
                        }
                    }
                }

                // Runs even when the result holds neither decoder, so display and validation are
                // refreshed every time the wizard closes.
                notifyGraphicalPanel();
            }
        });

        // No row is selected at construction, so the assistant starts disabled.
        ouvrirAssistantButton.setEnabled(false);

        final JLabel assistantLabel = new JLabel(Resource.getLabel("assistant_groupie"));

        assistantPanel.add(assistantLabel);
        assistantPanel.add(ouvrirAssistantButton);

        final JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F), "tip_btn_aide_groupie_raideurs");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shows the French help image when the manager's language is exactly "FR", and the
                // English one otherwise.
                GUIFactory.createImageDialog(
                        MainFrame.getMainFrame(),
                        "titre_aide_groupie_raideurs",
                        false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
                                Images.AIDE_GROUPIE_RAIDEURS.getIcon(1.0F).getImage() :
                                Images.AIDE_GROUPIE_RAIDEURS_EN.getIcon(1.0F).getImage());
            }
        });

        assistantPanel.add(Box.createHorizontalStrut(20));
        assistantPanel.add(helpButton);

        jpBoutons.add(assistantPanel, BorderLayout.CENTER);

        table2Panel = new JPanel(new BorderLayout());
        table2Panel.add(etendueScrollPane, BorderLayout.CENTER);
        table2ArdsPanel = new ARMIEButtonsPanel(0, false, true, false, false);
        table2ArdsPanel.setTable(etendueTable, Resource.getLabel("table_etendue_pieux"));
        table2ArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Receives this panel as well as the table, so the editor opens on this panel's
                // table.
                new AdvancedTableEditor(MainFrame.getMainFrame(), etendueTable, GroupieStiffnessDataPanel.this);
            }
        });

        final JPanel table2ArdsPanelPanel = new JPanel(new BorderLayout());
        table2ArdsPanelPanel.add(table2ArdsPanel, BorderLayout.EAST);
        // Puts the assistant controls on the left and the table buttons on the right, below the
        // table.
        table2ArdsPanelPanel.add(assistantPanel, BorderLayout.WEST);

        table2Panel.add(table2ArdsPanelPanel, BorderLayout.SOUTH);
        table2Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_pieux_etendue")));
        jpIntermediaire.add(table2Panel, BorderLayout.CENTER);
        final JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        mainPanel.add(jpGlobal);

        etendueTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent e) {
                // rowAtPoint returns -1 for a press outside any row, which disables the assistant;
                // a press on a row enables it.
                ouvrirAssistantButton.setEnabled(etendueTable.rowAtPoint(e.getPoint()) > -1);
            }
        });
    }

//*** Clear

    @Override
    public void clearSelections()
    {}

//*** Méthodes pour les conseils

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType()
    {
        // The panel offers no choice of view type.
        return GraphicalPanel.ViewChoiceType.NO_CHOICE;
    }

    @Override
    public GraphicalPanel.ViewType getDefaultViewType()
    {
        return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
    }

    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType()
    {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter)
    {
        // Horizontal axis "X" increases and vertical axis "Y" decreases, whatever view type or
        // filter is passed in.
        return new CoordinateSystem.CoordinateSystemInfo(
                CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS,
                "X",
                "Y",
                new GraphicalBounds(0.0, 0.0, 0, 0));
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType)
    {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

//*** Action à l'ouverture

    @Override
    public void updateDataPanel()
    {}

//  Méthodes interne v====================================================================================v

//*** UPD et Notify

    private void updateAffichage()
    {
        // Same enabling rule as the selection listener, applied again after each data change.
        ouvrirAssistantButton.setEnabled(etendueTable.getModel().getRowCount() > 0 && !etendueTable.getSelectionModel().isSelectionEmpty());

        // Revalidating the scroll pane lets its scroll bars follow a changed row count.
        etendueScrollPane.revalidate();

        validate();
        repaint();
    }

    @Override
    public boolean isCorrectlyFilled()
    {
        boolean correctlyFilled = true;

        // The loop stops at the first failing pile because correctlyFilled is part of the loop
        // condition. A module with no piles counts as correctly filled.
        for (int i = 0; i < module.getPileCount() && correctlyFilled; i++)
        {
            // Mu must be strictly positive, while rho1 to rho6 and gamma may be zero but not
            // negative. For example mu = 0 fails, rho3 = 0 passes and rho3 = -0.1 fails.
            if (module.getPile(i).getMu() <= 0 || module.getPile(i).getRho1() < 0 || module.getPile(i).getRho2() < 0 ||
                    module.getPile(i).getRho3() < 0 || module.getPile(i).getRho4() < 0 ||
                    module.getPile(i).getRho5() < 0 || module.getPile(i).getRho6() < 0 ||
                    module.getPile(i).getGamma() < 0)
            {
                correctlyFilled = false;
            }
        }

        return correctlyFilled;
    }

    @Override
    public String getWhatIsNeededTooltip()
    {
        return Resource.getLabel("tip_groupie_onglet_pieux_etendus");
    }

    @Override
    protected void notifyGraphicalPanel()
    {
        // Validation runs first, then this panel's controls are refreshed, then the main frame
        // redraws its graphics.
        checkIf0k();
        updateAffichage();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {
        // Builds a new print shot on each call, bound to this panel.
        return new GroupieGraphicsPrintShot(this);
    }

//*** Aller à une classe ...

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses()
    {
        // An empty array means no object classes are offered to the user as showable.
        return new Class[] {};
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses()
    {
        // Terrain and PilesGroup objects are drawn by default in this panel's view.
        return new Class[] {Terrain.class, PilesGroup.class};
    }
}
