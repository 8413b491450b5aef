/*
 * Provides the editing panel for the soil layers and soil-class settings of a Fondsup module's
 * terrain. The constructor builds a layer table and an upper card panel whose F62 or EC7 card is
 * picked from the module's regulatory framework. The value widgets' listeners write straight into
 * the module or its terrain and then call notifyGraphicalPanel, which runs checkIf0k and redraws
 * the main frame's graphics. updateDataPanel re-applies the database-synchronization and framework
 * state to the existing widgets. isCorrectlyFilled validates the layer order and parameters, and
 * getCoordinateSystemInfo derives the drawing bounds from the layer cotations.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.FondsupGraphicsPrintShot;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.tablemodel.FondsupSoilTableModel;
import com.rentatix.gui.wizard.AlphaWizard;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.Foundation;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GUIFactory.PJSpinner;
import com.garralix.GraphicalBounds;
import com.garralix.Linker;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import static com.garralix.GUIFactory.createComboBox;
import static com.garralix.GUIFactory.createPanel;
import static com.garralix.GUIFactory.createSpinnerNum;

/**
 * Reads and writes its data through the inherited module field. Serves as the ActionListener for
 * the add, delete, modify and delete-all buttons of pnlAjoutSupp, dispatched in actionPerformed.
 */
public class FondsupSoilDataPanel extends DataPanel<Fondsup, FondsupSoilDataPanel> implements ActionListener {

	/**
	 * Layer table over a FondsupSoilTableModel. Every change to that model triggers
	 * notifyGraphicalPanel through the listener registered in the constructor.
	 */
	private final DynamicXTable _table;
	/**
	 * Row-editing buttons for _table. They are enabled only while the module is not synchronized
	 * with the database, in the constructor and again in updateDataPanel.
	 */
	private final ARMIEButtonsPanel pnlAjoutSupp;
	private final PJSpinner alphaSpinner;
	private final JButton alphaWizardButton;
	private final PJComboBox<Terrain.SoilType> soilTypeComboBox;
	private final PJComboBox<Terrain.SoilClass> soilClassComboBox;
	private final PJComboBox<Fondsup.EC7PressiometricalSoilCategory> soilCategoryComboBox;
	private final PJComboBox<Fondsup.EC7BehaviorType> behaviorTypeComboBox;
	/**
	 * The cohesion, friction-angle and net-volumic-weight rows are each wrapped in a panel so the
	 * whole row can be hidden unless the behavior type is INTERMEDIATE_BEHAVIOR.
	 */
	private final JPanel cohesionPanel;
	private final PJSpinner cohesionSpinner;
	private final JPanel frictionAnglePanel;
	private final PJSpinner frictionAngleSpinner;
	private final JPanel netVolumicWeightPanel;
	private final PJSpinner netVolumicWeightSpinner;
	private final PJSpinner additionalLayerVolumicWeightSpinner;
	private final JButton helpButton;
	/**
	 * Holds one card per regulatory framework. cardLayout shows the F62 card for F62 and the EC7
	 * card for any other framework.
	 */
	private final JPanel jpClassesSol;
	private final CardLayout cardLayout;
	
	/**
	 * Card names used both when adding the cards to jpClassesSol and when showing them.
	 */
	private static final String F62_MODE="F62_MODE";
	private static final String EC7_MODE="EC7_MODE";

	public FondsupSoilDataPanel() {
		super(Resource.getLabel("panel_data_couches_fondsup"),Fondsup.MODULE);
		FondsupSoilTableModel fstm=new FondsupSoilTableModel();
		// Any edit, insertion or removal of layer rows revalidates the panel and redraws the
		// graphics.
		fstm.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				notifyGraphicalPanel();
			}
		});
		_table=new DynamicXTable(fstm);
		// A null tooltip clears it, so the hint appears only while the terrain is synchronized
		// with the database.
		_table.setToolTipText(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		JScrollPane jsp = new JScrollPane(_table);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Renderers and editors are chosen by column class. Double cells use a renderer built from
		// the table model.
		_table.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
		_table.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fstm));
		_table.setDefaultRenderer(Color.class, new ColorRenderer());
		_table.setDefaultEditor(Double.class, new SmartCellEditor());
		_table.setDefaultEditor(Integer.class, new SmartCellEditor());
		_table.setDefaultEditor(String.class, new SmartCellEditor());
		_table.setDefaultEditor(Color.class, new ColorEditor());

		JPanel southPanel = new JPanel(new BorderLayout());

		pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
		pnlAjoutSupp.setTable(_table, Resource.getLabel("table_couches"));
		pnlAjoutSupp.setEnabled(!module.isDatabaseSynchronized());
		// Set after the panel-wide setEnabled call, so the export button ends up enabled whatever
		// that call did to it.
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		southPanel.add(pnlAjoutSupp, BorderLayout.EAST);
		pnlAjoutSupp.setActionListener(this);

		// The tooltip key depends on the framework at construction. updateDataPanel re-sets it
		// when the framework changes. The dialog image is chosen at click time from the framework
		// and the manager's language, with "FR" or any other value selecting the English image.
		helpButton = GUIFactory
				.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
						module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62 ?
								"tip_btn_aide_fondprof_classification_sols" : "tip_fondsup_bouton_aide_ec7");
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
						module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62 ?
								"titre_aide_fondprof_classification_sols" : "titre_fondsup_bouton_aide_ec7"
						, false, module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62 ?
								(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
										Images.AIDE_CLASSIFICATION_SOLS.getIcon(1.0f).getImage() :
										Images.AIDE_CLASSIFICATION_SOLS_EN.getIcon(1.0f).getImage())
								:
								(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
										Images.AIDE_FONDSUP_EC7_ALPHA.getIcon(1.0f).getImage() :
										Images.AIDE_FONDSUP_EC7_ALPHA_EN.getIcon(1.0f).getImage()));
			}
		});
		// Usable only in pressiometrical mode. updateDataPanel refreshes this.
		helpButton.setEnabled(module.isPressiometricalMode());
		southPanel.add(helpButton, BorderLayout.WEST);
		
		JButton databaseButton=GUIFactory.
				createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The loading message is shown first, and the viewer is built in a later
				// event-queue turn so the message can be painted before that work starts.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						try {
							// Clears the glass message before constructing the viewer. Any
							// Throwable thrown while opening it is passed to the common logger
							// instead of escaping the event thread.
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(module);
						}
						catch(Throwable t) {
							Common.getLogger().error(t, MainFrame.getMainFrame(), new Runnable[0]);
						}
					}
				});
			}
		});
		JPanel databasePanel=new JPanel();
		databasePanel.add(databaseButton);
		southPanel.add(databasePanel, BorderLayout.CENTER);

		JLabel label=new JLabel(Resource.getLabel("poids_volumique_couche_entre"));
		label.setMaximumSize(new Dimension(380,24));
		label.setPreferredSize(new Dimension(380,24));
		// Range 0 to 1000 in steps of 1, shown without decimals. The listener that writes changes
		// back is added at the end of the constructor.
		additionalLayerVolumicWeightSpinner=createSpinnerNum(module.getTerrain().getAdditionalLayerVolumicWeight(),
				0,1000,1,100,GUIFactory.DECIMAL_FORMATTER_0);
		additionalLayerVolumicWeightSpinner.setMaximumSize(new Dimension(70,24));
		additionalLayerVolumicWeightSpinner.setPreferredSize(new Dimension(70,24));
		JPanel northPanel=new JPanel();
		northPanel.add(createPanel(label,additionalLayerVolumicWeightSpinner));

		JPanel jpTable= new JPanel(new BorderLayout());
		jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("couches_sol_et_pressio")));
		jpTable.add(northPanel,BorderLayout.NORTH);
		jpTable.add(jsp, BorderLayout.CENTER);
		jpTable.add(southPanel, BorderLayout.SOUTH);

		cardLayout=new CardLayout();
		jpClassesSol=new JPanel(cardLayout);
		jpClassesSol.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("classes_sol")));
		// BoxLayout needs the panel it lays out, so the panel is created first and the layout set
		// afterwards. The same applies to ec7Panel.
		JPanel f62Panel=new JPanel(null);f62Panel.setLayout(new BoxLayout(f62Panel, BoxLayout.PAGE_AXIS));
		jpClassesSol.add(f62Panel,F62_MODE);
		JPanel ec7Panel=new JPanel(null);ec7Panel.setLayout(new BoxLayout(ec7Panel, BoxLayout.PAGE_AXIS));
		jpClassesSol.add(ec7Panel,EC7_MODE);
		cardLayout.show(jpClassesSol, module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62 ? F62_MODE : EC7_MODE);

		// Combo box over every Terrain.SoilType, showing each value's own icon.
		soilTypeComboBox=GUIFactory.
				createImageComboBox(Terrain.SoilType.class, new Linker<Terrain.SoilType,ImageIcon>() {
			@Override
			public ImageIcon link(Terrain.SoilType input) {
				return input.getIcon();
			}
		});
		soilTypeComboBox.setSelectedItem2(module.getTerrain().getSoilType());
		soilTypeComboBox.setMaximumSize(new Dimension(260,24));
		soilTypeComboBox.setPreferredSize(new Dimension(260,24));

		// Lists only the soil classes whose soil type equals the terrain's current soil type.
		soilClassComboBox=GUIFactory.createComboBox(Terrain.SoilClass.class, new Selector<Terrain.SoilClass>() {
			@Override
			public boolean shouldSelect(Terrain.SoilClass t) {
				return t.getSoilType()==module.getTerrain().getSoilType();
			}
		});
		// When the stored class belongs to another soil type, the terrain is reset to the first
		// class of the current type, so the value selected just below exists in the filtered
		// combo. This relies on the filter yielding at least one class, since array[0] is read
		// unconditionally.
		if(module.getTerrain().getSoilClass().getSoilType()!=module.getTerrain().getSoilType()) {
			Object[] array=Tools.arrayAmong(EnumSet.allOf(Terrain.SoilClass.class),new Selector<Terrain.SoilClass>() {
				@Override
				public boolean shouldSelect(Terrain.SoilClass t) {
					return t.getSoilType()==module.getTerrain().getSoilType();
				}
			});
			module.getTerrain().setSoilClass((Terrain.SoilClass)(array[0]));
		}

		soilClassComboBox.setSelectedItem2(module.getTerrain().getSoilClass());
		soilClassComboBox.setMaximumSize(new Dimension(260,24));
		soilClassComboBox.setPreferredSize(new Dimension(260,24));

		// Alpha ranges from 0 to 1 in steps of 0.1 with two decimals. isCorrectlyFilled
		// additionally rejects 0 under F62.
		alphaSpinner=createSpinnerNum(module.getAlpha(),0,1,0.1,100,GUIFactory.DECIMAL_FORMATTER_00);
		alphaSpinner.setMaximumSize(new Dimension(260,24));
		alphaSpinner.setPreferredSize(new Dimension(260,24));

		alphaWizardButton=GUIFactory.createButton(Images.ASSISTANT_ALPHA.getIcon(24), "assistant_alpha");
		
		label=new JLabel(Resource.getLabel("type_sol_fondsup"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));
		f62Panel.add(createPanel(label,soilTypeComboBox,Box.createRigidArea(new Dimension(30,30))));

		label=new JLabel(Resource.getLabel("classe_sol_fondsup"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));
		f62Panel.add(createPanel(label,soilClassComboBox,Box.createRigidArea(new Dimension(30,30))));

		label=new JLabel(Resource.getLabel("coef_alpha_fondsup"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));
		f62Panel.add(createPanel(label, alphaSpinner, alphaWizardButton));
		f62Panel.setMinimumSize(new Dimension(450,130));

		soilCategoryComboBox=createComboBox(Fondsup.EC7PressiometricalSoilCategory.class);
		soilCategoryComboBox.setSelectedItem2(module.getPressiometricalSoilCategory());
		soilCategoryComboBox.setMaximumSize(new Dimension(260,24));
		soilCategoryComboBox.setPreferredSize(new Dimension(260,24));

		label=new JLabel(Resource.getLabel("categorie_sol_fondsup"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));

		// The two help buttons share a title key but show two different EC7 soil images, each in
		// French or English depending on the language.
		JButton help1Button = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		help1Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
								"titre_aide_fondprof_classification_sols"
						, false,(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
										Images.AIDE_FONDSUP_EC7_SOLS1.getIcon(1.0f).getImage() :
										Images.AIDE_FONDSUP_EC7_SOLS1_EN.getIcon(1.0f).getImage()));
			}
		});
		JButton help2Button = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		help2Button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
								"titre_aide_fondprof_classification_sols"
						, false,(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
										Images.AIDE_FONDSUP_EC7_SOLS2.getIcon(1.0f).getImage() :
										Images.AIDE_FONDSUP_EC7_SOLS2_EN.getIcon(1.0f).getImage()));
			}
		});
		ec7Panel.add(createPanel(label,soilCategoryComboBox,help1Button,help2Button));

		behaviorTypeComboBox=createComboBox(Fondsup.EC7BehaviorType.class);
		behaviorTypeComboBox.setSelectedItem2(module.getBehaviorType());
		behaviorTypeComboBox.setMaximumSize(new Dimension(260,24));
		behaviorTypeComboBox.setPreferredSize(new Dimension(260,24));

		label=new JLabel(Resource.getLabel("type_comportement"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));
		// The two 27x30 rigid areas occupy the places taken by the two help buttons in the
		// category row above. The cohesion, friction and weight rows repeat this.
		ec7Panel.add(createPanel(label,behaviorTypeComboBox,
				Box.createRigidArea(new Dimension(27,30)),Box.createRigidArea(new Dimension(27,30))));

		// Upper bound 1E100 leaves the value effectively unbounded above while forbidding
		// negatives.
		cohesionSpinner=createSpinnerNum(module.getCohesion(),0,1E100,1,100,GUIFactory.DECIMAL_FORMATTER_00);
		cohesionSpinner.setMaximumSize(new Dimension(260,24));
		cohesionSpinner.setPreferredSize(new Dimension(260,24));

		label=new JLabel(Resource.getLabel("cohesion"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));
		cohesionPanel=createPanel(label,cohesionSpinner,
				Box.createRigidArea(new Dimension(27,30)),Box.createRigidArea(new Dimension(27,30)));
		// Initial visibility matches the stored behavior type. The behavior-type listener toggles
		// it afterwards.
		cohesionPanel.setVisible(module.getBehaviorType()==Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
		ec7Panel.add(cohesionPanel);

		// Friction angle is limited to 0 to 90, shown without decimals.
		frictionAngleSpinner =createSpinnerNum(module.getFrictionAngle(),0,90,1,100,GUIFactory.DECIMAL_FORMATTER_0);
		frictionAngleSpinner.setMaximumSize(new Dimension(260,24));
		frictionAngleSpinner.setPreferredSize(new Dimension(260,24));

		label=new JLabel(Resource.getLabel("angle_frottement"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));
		frictionAnglePanel=createPanel(label,frictionAngleSpinner,
				Box.createRigidArea(new Dimension(27,30)),Box.createRigidArea(new Dimension(27,30)));
		frictionAnglePanel.setVisible(module.getBehaviorType()==Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
		ec7Panel.add(frictionAnglePanel);

		netVolumicWeightSpinner=createSpinnerNum(module.getNetVolumicWeight(),0,1E100,1,100,GUIFactory.DECIMAL_FORMATTER_0);
		netVolumicWeightSpinner.setMaximumSize(new Dimension(260,24));
		netVolumicWeightSpinner.setPreferredSize(new Dimension(260,24));
		netVolumicWeightSpinner.setToolTipText(Resource.getLabel("poids_volumique_net_tip"));
		label=new JLabel(Resource.getLabel("poids_volumique_net"));
		label.setToolTipText(Resource.getLabel("poids_volumique_net_tip"));
		label.setMaximumSize(new Dimension(160,24));
		label.setPreferredSize(new Dimension(160,24));
		netVolumicWeightPanel=createPanel(label,netVolumicWeightSpinner,
				Box.createRigidArea(new Dimension(27,30)),Box.createRigidArea(new Dimension(27,30)));
		netVolumicWeightPanel.setVisible(module.getBehaviorType()==Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
		ec7Panel.add(netVolumicWeightPanel);

		// Stacks the soil-class cards above the layer table vertically.
		JPanel jpGlobal=new JPanel(null);
		jpGlobal.setLayout(new BoxLayout(jpGlobal,BoxLayout.PAGE_AXIS));
		jpGlobal.add(jpClassesSol);
		jpGlobal.add(jpTable);

		addCentralPanel(jpGlobal);

		// All listeners are added after every widget has received its initial value, so the
		// setSelectedItem2 and spinner initializations above neither write back to the module nor
		// trigger a redraw.
		additionalLayerVolumicWeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The cast relies on the numeric spinner producing Double values.
				module.getTerrain().setAdditionalLayerVolumicWeight((Double)additionalLayerVolumicWeightSpinner.getValue());
				notifyGraphicalPanel();
			}
		});

		alphaWizardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a validated wizard result is applied. Setting the spinner fires
				// alphaSpinner's change listener, which stores alpha and redraws, so no direct
				// notify is needed here.
				AlphaWizard.WizardResult result= new AlphaWizard(module.getTerrain()).getWizardResult();
				if(result.isValidated())
					alphaSpinner.setValue(result.getAlpha());
			}
		});

		soilTypeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires both a DESELECTED and a SELECTED event. Ignoring
				// DESELECTED makes the handler run once per change. The same applies to the other
				// item listeners.
				if(e.getStateChange()== ItemEvent.DESELECTED) return;
				module.getTerrain().setSoilType((Terrain.SoilType)soilTypeComboBox.getSelectedItem2());
				// Refills the class combo with only the classes of the newly chosen soil type.
				soilClassComboBox.setNewValues(Tools.arrayAmong(EnumSet.allOf(Terrain.SoilClass.class), new Selector<Terrain.SoilClass>() {
					@Override
					public boolean shouldSelect(Terrain.SoilClass t) {
						return t.getSoilType()==module.getTerrain().getSoilType();
					}
				}));
				// Selecting index 1 and then 0 forces a real selection change onto the first item,
				// even if it was already selected after the refill. That makes the soil-class
				// listener fire and store the first class of the new type in the terrain.
				soilClassComboBox.setSelectedIndex(1);
				soilClassComboBox.setSelectedIndex(0);
				notifyGraphicalPanel();
			}
		});

		soilClassComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()== ItemEvent.DESELECTED) return;
				// Keeps the terrain's soil class in step with the combo.
				module.getTerrain().setSoilClass((Terrain.SoilClass)soilClassComboBox.getSelectedItem2());
				notifyGraphicalPanel();
			}
		});

		alphaSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.setAlpha((Double)alphaSpinner.getValue());
				notifyGraphicalPanel();
			}
		});

		soilCategoryComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()== ItemEvent.DESELECTED) return;
				module.setPressiometricalSoilCategory((Fondsup.EC7PressiometricalSoilCategory)soilCategoryComboBox.getSelectedItem2());
				notifyGraphicalPanel();
			}
		});

		behaviorTypeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()== ItemEvent.DESELECTED) return;
				module.setBehaviorType((Fondsup.EC7BehaviorType)behaviorTypeComboBox.getSelectedItem2());
				// The three EC7 parameter rows are shown only for INTERMEDIATE_BEHAVIOR.
				// revalidate lets the layout reflow after rows appear or disappear.
				cohesionPanel.setVisible(module.getBehaviorType()==Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
				frictionAnglePanel.setVisible(module.getBehaviorType()==Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
				netVolumicWeightPanel.setVisible(module.getBehaviorType()==Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR);
				revalidate();
				notifyGraphicalPanel();
			}
		});

		cohesionSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.setCohesion((Double)cohesionSpinner.getValue());
				notifyGraphicalPanel();
			}
		});

		frictionAngleSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.setFrictionAngle((Double)frictionAngleSpinner.getValue());
				notifyGraphicalPanel();
			}
		});

		netVolumicWeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.setNetVolumicWeight((Double)netVolumicWeightSpinner.getValue());
				notifyGraphicalPanel();
			}
		});
	}

	@Override
	public void clearSelections() {}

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
		double scale;
		// With no layers the scale is 0, so foundationHeight is also 0.
		if(module.getTerrain().getSoilLayerCount() == 0) scale = 0;
		else {
			// Height from the last layer's cotation up to the additional layer's final cotation.
			// For example, a final cotation of 10 and a last cotation of -5 give 15.
			scale = module.getTerrain().getAdditionalLayerFinalCotation() - module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1);
		}
		// One third of the scale. With the 15 above this gives 5.
		double foundationHeight = 5*scale/15;
		// Top of the view is the highest of the additional layer's two cotations and the
		// foundation base raised by foundationHeight. For example, initial 12, final 10 and base 9
		// give max(12, 10, 14) = 14.
		double maximumCotation = Tools.max(new double[]{module.getTerrain().getAdditionalLayerInitialCotation()
				, module.getTerrain().getAdditionalLayerFinalCotation(),  module.getFoundation().getBaseCotation() + foundationHeight});
		// With layers this repeats the scale computation, for example 15. An empty terrain uses
		// the additional layer's initial cotation minus the reference cotation instead. Emptiness
		// here is tested with isEmpty, while the scale above tests the layer count.
		double rightOffset = !module.getTerrain().isEmpty() ? module.getTerrain().getAdditionalLayerFinalCotation() -
				module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1) :
				module.getTerrain().getAdditionalLayerInitialCotation() - module.getTerrain().getReferenceCotation();
		// The horizontal span runs from 2 to 27 + rightOffset, which is 42 for a rightOffset of
		// 15. The vertical span runs from the last layer's cotation, or from the additional
		// layer's initial cotation when the terrain is empty, up to maximumCotation.
		return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A,
				CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z",
				new GraphicalBounds(2, 27 + rightOffset, !module.getTerrain().isEmpty() ?
						module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1) : module.getTerrain().getAdditionalLayerInitialCotation(), maximumCotation));
	}

	@Override
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public void updateDataPanel() {
		// Re-applies the synchronization-dependent state set in the constructor, because the
		// module's database link can change after the panel is built.
		pnlAjoutSupp.setEnabled(!module.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		_table.setToolTipText(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Switches to the card for the current framework. The help tooltip and enablement follow
		// it, and revalidate re-lays out the card panel.
		cardLayout.show(jpClassesSol, module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62 ? F62_MODE : EC7_MODE);
		helpButton.setToolTipText(Resource.getLabel(module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62 ?
				"tip_btn_aide_fondprof_classification_sols" : "tip_fondsup_bouton_aide_ec7"));
		helpButton.setEnabled(module.isPressiometricalMode());
		jpClassesSol.revalidate();
	}

	@Override
	public boolean isCorrectlyFilled() {
		// An empty terrain or a negative additional-layer weight makes the tab incomplete.
		if (module.getTerrain().isEmpty())
			return false;
		if(module.getTerrain().getAdditionalLayerVolumicWeight()<0)
			return false;
		for(int i=0;i<module.getTerrain().getSoilLayerCount();i++) {
			// In pressiometrical mode each layer needs a strictly positive limit pressure and
			// oedometrical modulus. Otherwise it needs a strictly positive penetrometrical point
			// resistance.
			if(module.isPressiometricalMode() && module.getTerrain().getSoilLayerAt(i).getLimitPressure()<=0)//0 interdit
				return false;
			if(module.isPressiometricalMode() && module.getTerrain().getSoilLayerAt(i).getOedometricalModulus()<=0)
				return false;
			if(!module.isPressiometricalMode() && module.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance()<=0)
				return false;
			// Under EC7 in pressiometrical mode, the rheological coefficient must lie in (0, 1].
			if(module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7 && module.isPressiometricalMode() &&
					(module.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() <= 0 || module.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() > 1)) //0 interdit aussi
				return false;
			// Cotations must strictly decrease with depth. The first layer must lie below the
			// additional layer's final cotation, and each later layer below the one before it.
			// With final cotation 10, layers at 8, 3 and -2 pass, while 8, 8 fails on the second
			// layer.
			if (i == 0 && module.getTerrain().getCotationAt(i) >= module.getTerrain().getAdditionalLayerFinalCotation())
				return false;
			if (i > 0 && module.getTerrain().getCotationAt(i) >= module.getTerrain().getCotationAt(i - 1))
				return  false;
		}

		// Alpha must lie in (0, 1] only under F62. Other frameworks skip this check.
		if(module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
			if(module.getAlpha()>1|| module.getAlpha()<=0)//0 pas interdit en EC7
				return false;
		return true;
	}
	
	@Override
	public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_fondsup_onglet_couches");
	}
	
	@Override
	protected void notifyGraphicalPanel() {
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
	}


    @Override
	public GraphicsPrintShot<Fondsup> getGraphicsPrintShot() {
		return new FondsupGraphicsPrintShot(this);
	}

	@Override
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// No extra classes can be toggled, and the terrain and foundation are drawn by default.
		return new Class[] {};
	}

	@Override
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		return new Class[] {Terrain.class, Foundation.class};
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		final Object source = evt.getSource();
		if (source == pnlAjoutSupp.addButton) {
			_table.getDirectTableModel().addDefaultRow();
		} 
		else if (source == pnlAjoutSupp.deleteButton) {
			// getSelectedRow returns -1 when no row is selected, and in that case delete does
			// nothing.
			if (_table.getSelectedRow() != -1)
				_table.getDirectTableModel().removeRow(_table.getSelectedRow());
		}
		else if (source == pnlAjoutSupp.modifyButton) {
			// Opens the advanced editor on the same table, with this panel as the third argument.
			new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
		} else if (source == pnlAjoutSupp.deleteAllButton) {
			_table.getDirectTableModel().removeAllRows();
		}

		// Repaints and notifies after every event, including sources that match no branch.
		repaint();
		notifyGraphicalPanel();
	}
}
