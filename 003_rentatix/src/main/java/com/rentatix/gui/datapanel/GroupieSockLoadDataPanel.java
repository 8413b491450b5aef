/*
 * Builds a Groupie data panel around one editable table backed by GroupieSockLoadTableModel, with
 * add, delete, delete-all and advanced-edit buttons and a help button that opens an image dialog.
 * Any table model event or button action goes through notifyGraphicalPanel, which calls checkIf0k,
 * relays out the table area and then has the main frame redraw its graphics. The other methods pin
 * the graphical presentation: no view choice, a global front view at real scale, an X/Y system
 * with the vertical axis decreasing, and Terrain and PilesGroup shown by default.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupieSockLoadTableModel;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panneau contenant la table permettant d'éditer la chargement du fût
 *
 */
public class GroupieSockLoadDataPanel extends DataPanel<Groupie, GroupieSockLoadDataPanel> {

	/* Composants du panneau central situé en bas de la feuille de propriétés */
    private final XTable effortsTable;
    /**
     * Initialised at declaration so that addCentralPanel can receive it at the very start of the
     * constructor and have children added later; FlowLayout holds the nested panels at their
     * preferred size.
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout());
    private final JPanel table1Panel;
    private final JScrollPane effortsScrollPane;
    private final ARMIEButtonsPanel ardsPanel;

    public GroupieSockLoadDataPanel() {
        super(Resource.getLabel("panel_data_efforts_exterieurs"), Groupie.MODULE);
        // The central panel is registered while still empty; everything built below is added into
        // it at the end of the constructor.
        addCentralPanel(mainPanel);

        // Création du modèle de la table
        final GroupieSockLoadTableModel geftm = new GroupieSockLoadTableModel();
        effortsTable = new XTable(geftm);
     // Création d'un listener sur la table pour mettre à jour la vue graphique à chaque modif
        effortsTable.getModel().addTableModelListener(new TableModelListener() {
            // Every model change, whether from in-place cell editing or from the button actions,
            // triggers a full refresh of the sheet and the main frame graphics.
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        effortsScrollPane = new JScrollPane(effortsTable);
        // Construction du panneau du groupe table<->bt ardsPanelPane
        effortsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        effortsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Affectation d'un renderer et d'un editor pour chaque type
        effortsTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        // The Double renderer is given the table's own model instance, so rendering can consult it
        // for each cell, while Doubles are edited through SmartCellEditor.
        effortsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(geftm));
        effortsTable.setDefaultEditor(Double.class, new SmartCellEditor());

        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        table1Panel = new JPanel(new BorderLayout());
        table1Panel.add(effortsScrollPane, BorderLayout.CENTER);
        table1Panel.setBorder(BorderFactory.createTitledBorder(
        		Resource.getLabel("efforts_exterieurs")));
        // Construction du panneau de boutons
        ardsPanel = new ARMIEButtonsPanel(1, false, true);
        // Attaches the button panel to this table along with the resource label used for it.
        ardsPanel.setTable(effortsTable, Resource.getLabel("table_efforts_exterieurs"));
        // Ajout de listeners aux boutons 
        // Ajout d'une ligne
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // A default row is appended to the model, then the sheet and graphics are
                        // refreshed so the new row shows at once.
                        effortsTable.getDirectTableModel().addDefaultRow();
                        notifyGraphicalPanel();
                    }
                });
        // Suppression de toutes les lignes
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        effortsTable.getDirectTableModel().removeAllRows();
                        notifyGraphicalPanel();
                    }
                });
        // Suppression d'une ligne
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // With nothing selected getSelectedRow gives -1 and nothing is removed,
                        // yet the refresh still runs.
                        if (effortsTable.getSelectedRow() > -1)
                            effortsTable.getDirectTableModel().removeRow(effortsTable.getSelectedRow());
                        notifyGraphicalPanel();
                    }
                });
        // Edition de la table
        ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
                new ActionListener() {
                    // On appelle le Dialog...
                    public void actionPerformed(ActionEvent e) {
                        // The advanced editor is created with the main frame, the table and this
                        // panel and not stored; notifyGraphicalPanel follows as soon as the
                        // constructor returns.
                        new AdvancedTableEditor(MainFrame.getMainFrame(),
                                effortsTable, GroupieSockLoadDataPanel.this);
                        notifyGraphicalPanel();
                    }
                });

        // Ajout des panneaux sur la feuille
        JPanel ardsPanelPanel = new JPanel(new BorderLayout());
        // Buttons sit in NORTH of a BorderLayout wrapper so they keep their preferred height at
        // the top instead of spreading along the table's height.
        ardsPanelPanel.add(ardsPanel, BorderLayout.NORTH);
        // Ajout du bouton Aide
        final JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_1");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
            	// Each click builds a new dialog over the main frame showing the help image at
            	// scale 1.0, titled from a resource key.
            	GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1", false , Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage());
            }
        });
        // The help button goes in SOUTH of the same wrapper, so it sits at the bottom below the
        // action buttons.
        ardsPanelPanel.add(helpButton, BorderLayout.SOUTH);
        
        // The wrapper is placed EAST of the scroll pane, so the buttons stay beside the table
        // while the table takes the centre.
        table1Panel.add(ardsPanelPanel, BorderLayout.EAST);
        jpIntermediaire.add(table1Panel, BorderLayout.CENTER);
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
     * Neither parameter is read: every call returns the same X/Y system, horizontal axis
     * increasing, vertical axis decreasing, bounds all zero.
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
        // Revalidating the scroll pane queues a relayout of the viewport after the row count
        // changes; validate then lays out this panel and repaint redraws it.
        effortsScrollPane.revalidate();
        validate();
        repaint();
    }

	@Override
	public boolean isCorrectlyFilled() {
		// Returns true whatever the table holds, so this sheet never reports itself as incomplete.
		return true;
	} // TODO : quelles conditions d'acceptation du fut de groupie ?


	@Override
	public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_groupie_onglet_efforts_exterieurs"); // FIXME Mettre le tooltip adapté !!!
	}



	// Permet de notifier le panneau graphique des modifications apportées à la feuille
	@Override
	protected void notifyGraphicalPanel()  {
		// checkIf0k runs before anything is redrawn; the local relayout follows, and the main
		// frame graphics update is done last.
		checkIf0k();
		updateAffichage();
		MainFrame.getMainFrame().updateGraphics();
	}

	@Override
	public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {
		// Each call wraps this panel in a new print shot.
		return new GroupieGraphicsPrintShot(this);
	}

	@Override
	@SuppressWarnings ("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// Empty array: no class is listed as optionally showable; creating the raw Class array is
		// what needs the unchecked suppression.
		return new Class[] {};
	}

	@Override
	@SuppressWarnings ("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		// Only Terrain and PilesGroup are listed as shown by default with this sheet.
		return new Class[] {Terrain.class, PilesGroup.class};
	}

}
