/*
 * Builds a data panel for the Groupie module around one editable table backed by
 * GroupiePlusSoilDeformingTableModel, with add, delete, delete-all and advanced-edit buttons
 * beside it. Every model event and every button action funnels into notifyGraphicalPanel, which
 * runs checkIf0k, relays out the table area and asks the main frame to redraw its graphics. The
 * remaining methods fix how the graphical view presents this sheet: one global front view at real
 * scale, an X/Y system with a rising horizontal and a falling vertical axis, and Terrain and
 * PilesGroup shown by default.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupiePlusSoilDeformingTableModel;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PilesGroup;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panneau contenant la table permettant d'éditer la déformée du sol
 *
 */
public class GroupiePlusSoilDeformingDataPanel extends DataPanel<Groupie, GroupiePlusSoilDeformingDataPanel> {

	/* Composants du panneau central situé en bas de la feuille de propriétés */
    private final XTable soilDeformingTable;
    /**
     * Created at declaration rather than in the constructor, so it already exists when the
     * constructor hands it to addCentralPanel before any child is added; its FlowLayout keeps the
     * nested content at its preferred size instead of stretching it.
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout());
    private final JPanel tablePanel;
    private final JScrollPane soilDeformingScrollPane;
    private final ARMIEButtonsPanel actionButtonPanel;

    public GroupiePlusSoilDeformingDataPanel() {
        super(Resource.getLabel("panel_data_deformee_sol"), Groupie.MODULE);
        addCentralPanel(mainPanel);

        // Création du modèle de la table
        final GroupiePlusSoilDeformingTableModel groupiePlusSoilDeformingTableModel = new GroupiePlusSoilDeformingTableModel();
        soilDeformingTable = new XTable(groupiePlusSoilDeformingTableModel);
     // Création d'un listener sur la table pour mettre à jour la vue graphique à chaque modif
        soilDeformingTable.getModel().addTableModelListener(new TableModelListener() {
            // Fires for every change the model reports, including cells edited in place, so the
            // graphics follow the table without a separate apply step.
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });

        soilDeformingScrollPane = new JScrollPane(soilDeformingTable);
        // Construction du panneau du groupe table<->bt ardsPanelPane
        soilDeformingScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        soilDeformingScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Affectation d'un renderer et d'un editor pour chaque type
        soilDeformingTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        // The Double renderer receives the same model instance the table uses, so it can consult
        // that model while rendering each cell.
        soilDeformingTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(groupiePlusSoilDeformingTableModel));
        soilDeformingTable.setDefaultEditor(Double.class, new SmartCellEditor());

        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(soilDeformingScrollPane, BorderLayout.CENTER);
        tablePanel.setBorder(BorderFactory.createTitledBorder(
        		Resource.getLabel("deformee_imposee_repere_global")));

        // Construction du panneau de boutons
        actionButtonPanel = new ARMIEButtonsPanel(1, false, true);
        // Binds the button panel to this table and gives it a resource label for the table.
        actionButtonPanel.setTable(soilDeformingTable, Resource.getLabel("table_deformee_sol"));

        // Ajout de listeners aux boutons 
        // Ajout d'une ligne
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Refreshes right after the model change so both this sheet and the main
                        // frame graphics show the new row.
                        soilDeformingTable.getDirectTableModel().addDefaultRow();
                        notifyGraphicalPanel();
                    }
                });
        // Suppression de toutes les lignes
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        soilDeformingTable.getDirectTableModel().removeAllRows();
                        notifyGraphicalPanel();
                    }
                });
        // Suppression d'une ligne
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // getSelectedRow returns -1 when no row is selected, so the guard skips
                        // removal in that case; the refresh below runs either way.
                        if (soilDeformingTable.getSelectedRow() > -1)
                            soilDeformingTable.getDirectTableModel().removeRow(soilDeformingTable.getSelectedRow());
                        notifyGraphicalPanel();
                    }
                });
        // Edition de la table
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
                new ActionListener() {
                    // On appelle le Dialog...
                    public void actionPerformed(ActionEvent e) {
                        // The editor gets the main frame as parent, the table and this panel, and
                        // is not kept afterwards; the refresh runs as soon as its constructor
                        // returns.
                        new AdvancedTableEditor(MainFrame.getMainFrame(),
                                soilDeformingTable, GroupiePlusSoilDeformingDataPanel.this);
                        notifyGraphicalPanel();
                    }
                });

        // Ajout des panneaux sur la feuille
        JPanel ardsPanelPanel = new JPanel(new BorderLayout());
        // Putting the buttons in NORTH of their own BorderLayout wrapper keeps them at the top at
        // preferred height, while the wrapper itself sits EAST of the table and takes its height.
        ardsPanelPanel.add(actionButtonPanel, BorderLayout.NORTH);
        tablePanel.add(ardsPanelPanel, BorderLayout.EAST);
        jpIntermediaire.add(tablePanel, BorderLayout.CENTER);
        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        mainPanel.add(jpGlobal);
    }


    @Override
	public void clearSelections() {
		// nothing 
	}
    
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
     * Both parameters are ignored: any view or filter yields the same X/Y system, horizontal axis
     * increasing, vertical axis decreasing, with bounds of all zeros.
     */
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS,
                "X", "Y", // TODO Mettre X et Y en constantes
                new GraphicalBounds(0, 0, 0, 0));
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    public void updateDataPanel() {
        updateAffichage();
    }

    private void updateAffichage() {
        // revalidate on the scroll pane queues a new layout of the table viewport, for instance
        // after rows were added or removed, then validate and repaint settle and redraw this
        // panel.
        soilDeformingScrollPane.revalidate();
        validate();
        repaint();
    }

	@Override
	public boolean isCorrectlyFilled() {
		return true;
	}


	@Override
	public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_groupie_onglet_efforts_exterieurs"); // FIXME Mettre le tooltip adapté !!!
	}



	// Permet de notifier le panneau graphique des modifications apportées à la feuille
	@Override
	protected void notifyGraphicalPanel()  {
		// Order matters here: checkIf0k runs first, then the local relayout, and the main frame
		// graphics update comes last, after the sheet itself is refreshed.
		checkIf0k();
		updateAffichage();
		MainFrame.getMainFrame().updateGraphics();
	}

	@Override
	public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {
		// A new print shot wrapping this panel is built on each call.
		return new GroupieGraphicsPrintShot(this);
	}

	@Override
	@SuppressWarnings ("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// An empty array, so no class is offered as optional; the raw Class array creation is why
		// the unchecked warning is suppressed.
		return new Class[] {};
	}

	@Override
	@SuppressWarnings ("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		// Terrain and PilesGroup objects are the ones shown by default alongside this sheet.
		return new Class[] {Terrain.class, PilesGroup.class};
	}

}
