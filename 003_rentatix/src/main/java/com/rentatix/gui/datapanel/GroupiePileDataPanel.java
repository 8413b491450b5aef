/*
 * Builds the first input tab of the Groupie module: general parameters, three mode toggles and,
 * depending on the mode, a pile table, a family list or a law list, plus optional advanced solver
 * settings. Most controls write straight into the shared module and then call
 * notifyGraphicalPanel, which re-checks the tab, refreshes the pile count and the family combo,
 * and redraws the graphics. Switching mode, or adding, renaming, duplicating or deleting a family,
 * rebuilds every module tab after this one, so tab positions follow the module's family order. The
 * family list model reads the module live and ignores listeners, so each edit installs a fresh
 * model through smartlySetModel, which keeps the selection by index.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.ModuleTabsPanel;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.GroupieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.GroupiePileTableModel;
import com.rentatix.gui.wizard.ClipboardInputWizard;
import com.rentatix.metier.Family;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.PilesGroup;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJSpinner;
import com.garralix.GraphicalBounds;
import com.garralix.ListenableButtonGroup;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.event.ActionListenerWithArguments;
import com.garralix.event.ItemListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This class is a tab panel that lets you define the parameters and the piles
 * of Groupie input file.
 */
public class GroupiePileDataPanel extends DataPanel<Groupie, GroupiePileDataPanel> {
	/**
	 * The main panel of the tab.
	 */
	private final JPanel mainPanel = new JPanel(new FlowLayout());
	/**
	 * Here are the general parameters that define the calculation.
	 */
	private final JPanel parametersPanel;
	/**
	 * Here are the advanced parameters that define the calculation
	 * (shown in plus mode only).
	 */
	private final JPanel advancedParametersPanel;
	/**
	 * This is the text field that indicates the calculation title (optional).
	 */
	private final JTextField calculationTitleTextField;
	/**
	 * This is the panel that will be in the center of the tab after the general
	 * parameters. It can be the table of piles definitions or the panel of laws
	 * (in advanced mode).
	 * @see tablePanel
	 * @see lawPanel
	 */
	private final JPanel intermediatePanel;

	/**
	 * This is the toggle button that lets you choose the basic mode.
	 * @see plusButton
	 * @see plusAdvancedButton
	 */
	private final JToggleButton moinsButton;
	/**
	 * This is the toggle button that lets you choose the non-advanced plus
	 * mode.
	 * @see moinsButton
	 * @see plusAdvancedButton
	 */
	private final JToggleButton plusButton;
	/**
	 * This is the toggle button that lets you choose the advanced plus mode.
	 * @see moinsButton
	 * @see plusButton
	 */
	private final JToggleButton plusAdvancedButton;
	/**
	 * This is the enhanced spinner that allows to set the maximal step to be
	 * used by the softaware.
	 */
	private final PJSpinner maximalStepSpinner;
	/**
	 * This is the panel that contains the spinner that allows to set the
	 * maximal step to be used by the software, and its label.
	 */
	private final JPanel maximalStepPanel;
	/**
	 * This is the enhanced spinner that allows to set the footing thickness.
	 */
	private final PJSpinner footingThicknessSpinner;
	/**
	 * This is the panel that contains the spinner that allows to set the
	 * footing thickness, and its label.
	 */
	private final JPanel footingThicknessPanel;
	/**
	 * This is the sub-panel of the parameters panel.
	 * @see parametersPanel
	 */
	private final JPanel subPanel;
	/**
	 * This is the enhanced spinner that allows to set of the reference
	 * cotation.
	 */
	private final PJSpinner referenceCotationSpinner;
	/**
	 * This is the panel that contains the spinner that allows to set of the
	 * reference cotation, and its label.
	 * @see referenceCotationSpinner
	 */
	private final JPanel referenceCotationPanel;
	/**
	 * This is the enhanced spinner that allows to set the maximal step to be
	 * used by the softaware.
	 */
	private final PJSpinner maximalStepSpinner2;
	/**
	 * This is the panel that contains the spinner that allows to set the
	 * maximal step to be used by the software, and its label.
	 */
	private final JPanel maximalStepPanel2;
	/**
	 * This is the enhanced spinner that allows to set the footing thickness.
	 */
	private final PJSpinner footingThicknessSpinner2;
	/**
	 * This is the panel that contains the spinner that allows to set the
	 * footing thickness, and its label.
	 */
	private final JPanel footingThicknessPanel2;
	/**
	 * This is the list of model families.
	 */
	private final JList familyList;
	/**
	 * This is the scroll of the families list.
	 * @see familyList
	 */
	private final JScrollPane familyScrollPane;
	/**
	 * This is the delete button for families.
	 * @see familyList
	 */
	private final JButton familyDeleteButton;
	/**
	 * This is the panel that wraps the families list and is contained by the
	 * sub-panel of the parameters panel.
	 * @see familyList
	 * @see subPanel
	 */
	private final JPanel familyPanel;
	/**
	 * This is the table of piles definitions.
	 * @see pileScrollPane
	 * @see tablePanel
	 */
	private final XTable pileTable;
	/**
	 * This is the scroll pane of the table of piles.
	 * @see pileTable
	 */
	private final JScrollPane pileScrollPane;
	/**
	 * This is the panel that surrounds the scroll pane of the table of piles
	 * with the title of the panel.
	 * @see pileScrollPane
	 */
	private final JPanel tablePanel;
	/**
	 * This is the label where the number of piles is displayed.
	 */
	private final JLabel pileCountLabel;
	/**
	 * These are the ARMIE buttons that let you modify the table of piles.
	 *
	 * @see pileTable
	 */
	private final ARMIEButtonsPanel actionButtonPanel;
	/**
	 * This is the generic smart editor used to modify the family column cell
	 * by cell.
	 */
	private final GenericSmartCellEditor familyCellEditor;

	/**
	 * Lists the module's laws through a LawListModel and is placed in the centre only in advanced
	 * plus mode; every add, edit, duplicate or delete replaces its model with a new one so the
	 * list shows the module's current laws.
	 */
	private final JList lawList;
	/**
	 * This is the scroll of the laws list.
	 * @see lawList
	 */
	private final JScrollPane lawScrollPane;
	/**
	 * This is the edit button for laws.
	 * @see lawList
	 */
	private final JButton lawEditButton;
	/***
	 * This is a duplicate button.
	 * @see lawList
	 */
	private final JButton lawDuplicateButton;
	/**
	 * This is the delete button for laws.
	 * @see lawList
	 */
	private final JButton lawDeleteButton;
	/**
	 * This is the panel that wraps the laws list and is contained by the
	 * intermediate panel.
	 * @see lawList
	 * @see intermediatePanel
	 */
	private final JPanel lawPanel;
	/**
	 * This is the check box used to modify the advanced parameters of the
	 * calculation.
	 * @see advancedParametersPanel
	 */
	private final JCheckBox advancedParametersCheckBox;
	/**
	 * This is the spinner that enables to set the count of increments of the
	 * calculation.
	 */
	private final JSpinner incrementCountSpinner;
	/**
	 * This is the panel that contains the increment count spinner.
	 * @see incrementCountSpinner
	 */
	private final JPanel incrementCountPanel;
	/**
	 * This is the enhanced spinner that enables to set the relative tolerance
	 * of the calculation.
	 */
	private final PJSpinner relativeToleranceSpinner;
	/**
	 * This is the panel that contains the tolerance spinner.
	 * @see relativeToleranceSpinner
	 */
	private final JPanel relativeTolerancePanel;
	/**
	 * This is the spinner that enables to set the maximal iteration count of
	 * the calculation.
	 */
	private final JSpinner maximalIterationCountSpinner;
	/**
	 * This is the panel that contains the iteration count spinner.
	 * @see maximalIterationCountSpinner
	 */
	private final JPanel maximalIterationCountPanel;
	/**
	 * This is the check box that enables to use the azimuth of piles.
	 */
	private final JCheckBox useAzimuthCheckBox;
	/**
	 * This is the panel that contains the check box for the usage of the Piles
	 * Azimuth.
	 *
	 * @see useAzimuthCheckBox
	 */
	private final JPanel useAzimuthPanel;
	/**
	 * This is the check box used to enable the use of the optimized algorithm
	 * to perform Groupie Plus calculations.
	 */
	private final JCheckBox useOptimizedAlgorithmCheckBox;
	/**
	 * This is the panel that contains the check box for the usage of the
	 * optimized algorithm.
	 *
	 * @see useOptimizedAlgorithmCheckBox
	 */
	private final JPanel useOptimizedAlgorithmPanel;

	/**
	 * This creates an instance of the data panel for the "parameters and piles"
	 * tab.
	 */
	public GroupiePileDataPanel(){
		// The tab title is chosen from the mode stored in the module at construction time; the
		// mode listener below renames it with setTitle when the user switches mode.
		super(Resource.getLabel(Groupie.MODULE.isPlusMode()? "panel_data_parametres": "panel_data_parametres_et_pieux"),
				Groupie.MODULE);
		// mainPanel uses a FlowLayout, and its only child, jpGlobal, is added at the very end of
		// the constructor once every sub-panel exists.
		addCentralPanel(mainPanel);

		calculationTitleTextField = new JTextField(module.getCalculationTitle(), 30);
		// Fires on every caret move, including plain cursor moves with no text change; each time
		// the whole field text is copied into the module and a full refresh runs through
		// notifyGraphicalPanel.
		calculationTitleTextField.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				module.setCalculationTitle(calculationTitleTextField.getText());
				notifyGraphicalPanel();
			}
		});
		// Title row: a label fixed at 100 by 24 pixels beside a 30-column text field, added first
		// so it sits at the top of the parameters box.
		JPanel titreCalculPanel = new JPanel();
		JLabel label = GUIFactory.createLabel("titre_calcul", "titre_calcul");
		label.setPreferredSize(new Dimension(100, 24));
		label.setMinimumSize(new Dimension(100, 24));
		titreCalculPanel.add(label);
		titreCalculPanel.add(calculationTitleTextField);

		// The null layout is replaced at once because BoxLayout needs the panel instance in its
		// constructor; PAGE_AXIS stacks the title row, mode buttons, step and thickness rows and
		// the sub-panel from top to bottom.
		parametersPanel = new JPanel(null);
		parametersPanel.setLayout(new BoxLayout(parametersPanel, BoxLayout.PAGE_AXIS));
		parametersPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_generaux")));
		parametersPanel.add(titreCalculPanel);

		// Shared listener for the three mode toggles. It reads fields assigned further down in
		// this constructor, which works because it only runs on user action after construction has
		// finished. The mode is written to the module first because every later step reads it
		// back: plus mode means any toggle but the basic one, advanced mode means the third
		// toggle.
		ListenableButtonGroup buttonGroup = new ListenableButtonGroup(
				new ActionListener() {
					@Override
					@SuppressWarnings("unchecked")
					public void actionPerformed(ActionEvent e) {
						module.setPlusMode(!moinsButton.isSelected());
						module.setAdvancedMode(plusAdvancedButton.isSelected());
						// Both this panel's own title and the label of tab 0 in the module tabs
						// are renamed, so the chosen mode shows in both places.
						setTitle(Resource.getLabel(module.isPlusMode()? "panel_data_parametres": "panel_data_parametres_et_pieux"));
                        (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel())
                                .setTitleAt(0,
                                Resource.getLabel(module.isPlusMode()? "panel_data_parametres_titre": "panel_data_parametres_et_pieux_titre"));

						// Both candidates are removed before one is added back so the CENTER slot
						// holds at most one of them; in plain plus mode neither is added and the
						// centre stays empty.
						intermediatePanel.remove(tablePanel);
						intermediatePanel.remove(lawPanel);
						if(!module.isPlusMode())
							intermediatePanel.add(tablePanel, BorderLayout.CENTER);
						else if(module.isAdvancedMode())
							intermediatePanel.add(lawPanel, BorderLayout.CENTER);

						// Visibility per mode: basic shows only the pile table; plain plus shows
						// the step and thickness rows and the advanced parameters; advanced plus
						// shows the sub-panel with reference level, step, thickness and families,
						// the law list and the advanced parameters. The azimuth row also needs the
						// advanced-parameters box ticked and stays hidden in advanced mode.
						subPanel.setVisible(module.isPlusMode() && module.isAdvancedMode());
						maximalStepPanel.setVisible(module.isPlusMode() && !module.isAdvancedMode());
						footingThicknessPanel.setVisible(module.isPlusMode() && !module.isAdvancedMode());
						tablePanel.setVisible(!module.isPlusMode());
						lawPanel.setVisible(module.isPlusMode() && module.isAdvancedMode());
						advancedParametersPanel.setVisible(module.isPlusMode());
						useAzimuthPanel.setVisible(module.isAdvancedParametersModified() && !module.isAdvancedMode());
						ModuleTabsPanel<Groupie> moduleTabsPanel
                                = (ModuleTabsPanel<Groupie>) (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel());
						// Removes the tabs after this one, counting down from the tab count to 1
						// so that tab 0, this panel, survives and each removal leaves the indices
						// still to visit unchanged; an exception on any index is swallowed and the
						// loop goes on.
						for(int i = moduleTabsPanel.getTabCount(); i >= 1; i--)
							try{
								moduleTabsPanel.deleteTabAt(i, "");
							}catch(Exception ex){ /*ignore*/ }
						// Rebuilds the tab set for the new mode. Advanced plus: piles, one tab per
						// family titled with its 1-based index, then external loads. Plain plus:
						// piles, soils, soil deformation, loads. Basic: extended piles,
						// stiffnesses, loads. In advanced mode the family at 0-based index k thus
						// lands on tab k + 2, which the family list relies on.
						if(module.isPlusMode()){
							if(module.isAdvancedMode()){
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_pieux_titre"),
										new GroupiePlusAdvancedPileDataPanel());
								for(Groupie.Family family: module.getFamilies())
									moduleTabsPanel.addTab2(
											Resource.getLabel("panel_data_titre_famille",
													new String[]{"%f",
													"" + (module.getFamilyIndex(family) + 1)}),
													new GroupiePlusAdvancedFamilyDataPanel(family));
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
							}else{
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_pieux_titre"), new GroupiePlusPileDataPanel());
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_sols_titre"), new GroupiePlusSoilDataPanel());
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_deformee_sol"), new GroupiePlusSoilDeformingDataPanel());
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
							}
						}else{
							moduleTabsPanel.addTab2(Resource.getLabel("panel_data_pieux_etendus_titre"), new GroupieStiffnessDataPanel());
							moduleTabsPanel.addTab2(Resource.getLabel("panel_data_raideurs_titre"), new GroupieInitialStateDataPanel());
							moduleTabsPanel.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
						}
						// Layout is revalidated after the swaps, then the graphics refresh and the
						// tab panel re-runs its completeness check, since the new mode changes
						// what isCorrectlyFilled demands.
						revalidate();
						notifyGraphicalPanel();
						MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().checkIf0k();
					}
				}
				);
		// Initial selections mirror the module's flags; checked case by case, exactly one toggle
		// starts selected for any combination of the plus and advanced flags, because the other
		// two both require plus mode.
		moinsButton = new JToggleButton(Images.GP_1.getIcon(1f));
		moinsButton.setToolTipText(Resource.getLabel("tip_groupie_manuel"));
		moinsButton.setSelected(!module.isPlusMode());
		moinsButton.setPreferredSize(new Dimension(86, 86));
		buttonGroup.add(moinsButton);
		plusButton = new JToggleButton(Images.GP_2.getIcon(1f));
		plusButton.setToolTipText(Resource.getLabel("tip_groupie_plus"));
		plusButton.setSelected(module.isPlusMode() && !module.isAdvancedMode());
		plusButton.setPreferredSize(new Dimension(86, 86));
		buttonGroup.add(plusButton);
		plusAdvancedButton = new JToggleButton(Images.GP_3.getIcon(1f));
		// The advanced toggle is enabled only when a file or directory named groupie_interne
		// exists relative to the working directory when the panel is built; it can still start
		// selected if the module is already in advanced mode.
		plusAdvancedButton.setEnabled(new File("groupie_interne").exists());
		plusAdvancedButton.setToolTipText(Resource.getLabel("tip_groupie_avance"));
		plusAdvancedButton.setSelected(module.isPlusMode() && module.isAdvancedMode());
		plusAdvancedButton.setPreferredSize(new Dimension(86, 86));
		buttonGroup.add(plusAdvancedButton);
		JPanel modePanel = new JPanel();
		modePanel.add(moinsButton);
		modePanel.add(plusButton);
		modePanel.add(plusAdvancedButton);
		parametersPanel.add(modePanel);

		// Range 0 to 1e100 in steps of 0.1 with a two-decimal format. This spinner and
		// maximalStepSpinner2 edit the same module value and mirror each other.
		maximalStepSpinner = GUIFactory.createSpinnerNum(module.getMaximalStep(),
                0d, 1e100d, 0.1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		maximalStepSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The equality guard stops the mirroring from looping: setting 0.5 here stores 0.5
				// and pushes it to maximalStepSpinner2, whose listener finds the module already at
				// 0.5 and returns without writing back or refreshing a second time.
				if(module.getMaximalStep() == ((Double) maximalStepSpinner.getValue()))
					return;
				module.setMaximalStep(((Double) maximalStepSpinner.getValue()));
				maximalStepSpinner2.setValue(maximalStepSpinner.getValue());
				notifyGraphicalPanel();
			}
		});
		maximalStepSpinner.setPreferredSize(new java.awt.Dimension(150, 24));
		maximalStepSpinner.setMinimumSize(new java.awt.Dimension(150, 24));
		maximalStepSpinner.setToolTipText(Resource.getLabel("tip_pas_maximal"));
		// The local label variable is reused for every row; each assignment creates a new JLabel
		// that is then added to its own row panel, so earlier rows keep their labels.
		label = new JLabel(Resource.getLabel("pas_maximal2"));
		label.setToolTipText(Resource.getLabel("tip_pas_maximal"));
		label.setPreferredSize(new Dimension(200, 24));
		label.setMinimumSize(new Dimension(200, 24));
		// Shown only in plain plus mode; in advanced plus mode the twin row inside subPanel takes
		// its place.
		maximalStepPanel = new JPanel();
		maximalStepPanel.add(label);
		maximalStepPanel.add(maximalStepSpinner);
		parametersPanel.add(maximalStepPanel);
		maximalStepPanel.setVisible(module.isPlusMode() && !module.isAdvancedMode());

		// Same mirroring scheme as the maximal step, paired with footingThicknessSpinner2. Both
		// thickness spinners are created disabled, so as built they only display the module value.
		footingThicknessSpinner = GUIFactory.createSpinnerNum(module.getFootingThickness(),
                0d, 1e100d, 0.1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		footingThicknessSpinner.setEnabled(false);
		footingThicknessSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(module.getFootingThickness() == ((Double) footingThicknessSpinner.getValue()))
					return;
				module.setFootingThickness(((Double) footingThicknessSpinner.getValue()));
				footingThicknessSpinner2.setValue(footingThicknessSpinner.getValue());
				notifyGraphicalPanel();
			}
		});
		footingThicknessSpinner.setPreferredSize(new java.awt.Dimension(150, 24));
		footingThicknessSpinner.setMinimumSize(new java.awt.Dimension(150, 24));
		footingThicknessSpinner.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
		label = new JLabel(Resource.getLabel("epaisseur_semelle"));
		label.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
		label.setPreferredSize(new Dimension(200, 24));
		label.setMinimumSize(new Dimension(200, 24));
		footingThicknessPanel = new JPanel();
		footingThicknessPanel.add(label);
		footingThicknessPanel.add(footingThicknessSpinner);
		parametersPanel.add(footingThicknessPanel);
		footingThicknessPanel.setVisible(module.isPlusMode() && !module.isAdvancedMode());

		// subPanel splits into two equal columns: the left one stacks the reference level, maximal
		// step and thickness rows, the right one receives the family list. It is visible only in
		// advanced plus mode.
		subPanel = new JPanel(new GridLayout(1, 2));
		JPanel subSubPanel = new JPanel(null);
		subSubPanel.setLayout(new BoxLayout(subSubPanel, BoxLayout.PAGE_AXIS));
		subPanel.add(subSubPanel);
		parametersPanel.add(subPanel);

		// Unlike the other spinners this range allows negatives, -1e100 to 1e100 in steps of 0.5;
		// the value is stored on the module's terrain.
		referenceCotationSpinner = GUIFactory.createSpinnerNum(module.getTerrain().getReferenceCotation(),
                -1e100d, 1e100d, 0.5d, 30, GUIFactory.DECIMAL_FORMATTER_00);
		referenceCotationSpinner.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
		// No equality guard is needed here because no other spinner mirrors this value. The other
		// tabs are refreshed while this panel is left out of that refresh, then the graphics
		// update.
		referenceCotationSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.getTerrain().setReferenceCotation(((Double) referenceCotationSpinner.getValue()));
				MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(GroupiePileDataPanel.this);
				notifyGraphicalPanel();
			}
		});
		referenceCotationSpinner.setPreferredSize(new java.awt.Dimension(100, 24));
		referenceCotationSpinner.setMinimumSize(new Dimension(100, 24));

		label = new JLabel(Resource.getLabel("cote_reference_pieu2"));
		label.setToolTipText(Resource.getLabel("cote_reference_m_tip"));
		label.setPreferredSize(new Dimension(130, 24));
		label.setMinimumSize(new Dimension(130, 24));
		referenceCotationPanel = new JPanel();
		referenceCotationPanel.add(label);
		referenceCotationPanel.add(referenceCotationSpinner);
		subSubPanel.add(referenceCotationPanel);

		// Advanced-mode twin of maximalStepSpinner, 100 pixels wide with its own tooltip; its
		// listener pushes changes back to the first spinner behind the same equality guard.
		maximalStepSpinner2 = GUIFactory.createSpinnerNum(module.getMaximalStep(),
                0d, 1e100d, 0.1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		maximalStepSpinner2.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(module.getMaximalStep() == ((Double) maximalStepSpinner2.getValue()))
					return;
				module.setMaximalStep(((Double) maximalStepSpinner2.getValue()));
				maximalStepSpinner.setValue(maximalStepSpinner2.getValue());
				notifyGraphicalPanel();
			}
		});
		maximalStepSpinner2.setPreferredSize(new java.awt.Dimension(100, 24));
		maximalStepSpinner2.setMinimumSize(new java.awt.Dimension(100, 24));
		maximalStepSpinner2.setToolTipText(Resource.getLabel("tip_pas_maximal2"));
		label = new JLabel(Resource.getLabel("pas_maximal2"));
		label.setToolTipText(Resource.getLabel("tip_pas_maximal2"));
		label.setPreferredSize(new Dimension(130, 24));
		label.setMinimumSize(new Dimension(130, 24));
		maximalStepPanel2 = new JPanel();
		maximalStepPanel2.add(label);
		maximalStepPanel2.add(maximalStepSpinner2);
		subSubPanel.add(maximalStepPanel2);

		// Advanced-mode twin of footingThicknessSpinner, also created disabled and mirrored
		// through the same guard.
		footingThicknessSpinner2 = GUIFactory.createSpinnerNum(module.getFootingThickness(),
                0d, 1e100d, 0.1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		footingThicknessSpinner2.setEnabled(false);
		footingThicknessSpinner2.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(module.getFootingThickness() == ((Double) footingThicknessSpinner2.getValue()))
					return;
				module.setFootingThickness(((Double) footingThicknessSpinner2.getValue()));
				footingThicknessSpinner.setValue(footingThicknessSpinner2.getValue());
				notifyGraphicalPanel();
			}
		});
		footingThicknessSpinner2.setPreferredSize(new Dimension(100, 24));
		footingThicknessSpinner2.setMinimumSize(new Dimension(100, 24));
		footingThicknessSpinner2.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
		label = new JLabel(Resource.getLabel("epaisseur_semelle"));
		label.setToolTipText(Resource.getLabel("tip_epaisseur_semelle"));
		label.setPreferredSize(new Dimension(130, 24));
		label.setMinimumSize(new Dimension(130, 24));
		footingThicknessPanel2 = new JPanel();
		footingThicknessPanel2.add(label);
		footingThicknessPanel2.add(footingThicknessSpinner2);
		subSubPanel.add(footingThicknessPanel2);

		// Built on a FamilyListModel that reads the module on each call; single selection keeps
		// every family action bound to one family.
		familyList = new JList(new FamilyListModel());
		familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		familyList.setCellRenderer(new FamilyListRenderer());
		familyList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The delete button follows the selection, enabled only while a family is
				// selected.
				familyDeleteButton.setEnabled(!familyList.isSelectionEmpty());
			}
		});
		// Left double-click opens the family's tab. Adding 2 skips tab 0, this panel, and tab 1,
		// the pile tab that the rebuild places before the families: the first family, index 0,
		// opens tab 2.
		familyList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() != 2)
					return;
				if(!SwingUtilities.isLeftMouseButton(e))
					return;
				if(familyList.isSelectionEmpty())
					return;
				MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setSelectedIndex(familyList.getSelectedIndex() + 2);
			}
		});
		// Right single-click first moves the selection to the row JList reports for the pointer
		// (the nearest row when clicking below the last), so the popup acts on the clicked family;
		// it returns when nothing ends up selected, as with an empty list.
		familyList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() != 1)
					return;
				if(!SwingUtilities.isRightMouseButton(e))
					return;
				if(familyList.getSelectedIndex() != familyList.locationToIndex(e.getPoint()))
					familyList.setSelectedIndex(familyList.locationToIndex(e.getPoint()));
				if(familyList.isSelectionEmpty())
					return;
				// Popup items in order: go to the family's tab (bold), rename, duplicate, then
				// after a separator delete, which shares deleteFamilyAction with the delete
				// button.
				JPopupMenu popupMenu = new JPopupMenu();
				JMenuItem menuItem = new JMenuItem(Resource.getLabel("aller_onglet"));
				menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setSelectedIndex(familyList.getSelectedIndex() + 2);
					}
				});
				popupMenu.add(menuItem);
				popupMenu.addSeparator();
				menuItem = new JMenuItem(Resource.getLabel("renommer") + "...");
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Rename dialog: the name field starts with the family's current user name
						// fully selected, so typing replaces it.
						final LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("renommer_famille"), true);
						JPanel mainPanel = new JPanel(new BorderLayout());
						dialog.setContentPane(mainPanel);
						JPanel dataPanel = new JPanel();
						JLabel label = new JLabel(Resource.getLabel("nom_famille") + " :");
						dataPanel.add(label);
						final JTextField nameField = new JTextField(module.getFamily(familyList.getSelectedIndex()).getUserName());
						nameField.selectAll();
						nameField.setPreferredSize(new Dimension(250, 24));
						dataPanel.add(nameField);
						mainPanel.add(dataPanel, BorderLayout.CENTER);
						JPanel buttonPanel = new JPanel();
						JButton okButton = new JButton(Resource.getLabel("ok"));
						// The dialog and field travel as arguments read back with getArgument,
						// index 0 the dialog and 1 the field. The family renamed is the one
						// selected in the list when OK is pressed.
						okButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog, nameField}) {
							@Override
							@SuppressWarnings("unchecked")
							public void actionPerformed(ActionEvent e) {
								JTextField nameField = (JTextField) getArgument(1);
								module.getFamily(familyList.getSelectedIndex()).setUserName(nameField.getText());
								// FamilyListModel ignores listeners, so the list is refreshed by
								// installing a new model; smartlySetModel keeps the previous
								// selection index.
								smartlySetModel(familyList, new FamilyListModel());
								familyList.revalidate();
								familyScrollPane.revalidate();
								ModuleTabsPanel<Groupie> moduleTabsPanel =
                                        (ModuleTabsPanel<Groupie>) (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel());
								// The tabs after tab 0 are rebuilt in the same advanced-mode order
								// as the mode listener, piles, each family, loads, so family k is
								// again at tab k + 2.
								for(int i = moduleTabsPanel.getTabCount(); i >= 1; i--)
									try{
										moduleTabsPanel.deleteTabAt(i, "");
									}catch(Exception ex){ /*ignore*/ }
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_pieux_titre"),
										new GroupiePlusAdvancedPileDataPanel());
								for(Groupie.Family family: module.getFamilies())
									moduleTabsPanel.addTab2(
											Resource.getLabel("panel_data_titre_famille",
													new String[]{"%f",
													"" + (module.getFamilyIndex(family) + 1)}),
													new GroupiePlusAdvancedFamilyDataPanel(family));
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
								GroupiePileDataPanel.this.repaint();
								MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().checkIf0k();
								((LoggedDialog) getArgument(0)).dispose();
							}
						});
						okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
						buttonPanel.add(okButton);
						JButton cancelButton = new JButton(Resource.getLabel("annuler"));
						cancelButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog}) {
							@Override
							public void actionPerformed(ActionEvent e) {
								((LoggedDialog) getArgument(0)).dispose();
							}
						});

						buttonPanel.add(cancelButton);
						mainPanel.add(buttonPanel, BorderLayout.SOUTH);
						dialog.setResizable(false);
						dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
						dialog.setSize(450, 130);
						dialog.setLocationRelativeTo(MainFrame.getMainFrame());
						dialog.setVisible(true);
					}
				});
				popupMenu.add(menuItem);
				menuItem = new JMenuItem(Resource.getLabel("dupliquer") + "...");
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						final LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(),
                                Resource.getLabel("dupliquer_famille"), true);
						JPanel mainPanel = new JPanel(new BorderLayout());
						dialog.setContentPane(mainPanel);
						JPanel dataPanel = new JPanel();
						JLabel label = new JLabel(Resource.getLabel("nom_famille") + " :");
						dataPanel.add(label);
						// Duplicate dialog: the name field is prefilled with the source family's
						// name, so the copy carries the same name unless the user edits it.
						final JTextField nameField = new JTextField(module.getFamily(familyList.getSelectedIndex()).getUserName());
						nameField.selectAll();
						nameField.setPreferredSize(new Dimension(250, 24));
						dataPanel.add(nameField);
						mainPanel.add(dataPanel, BorderLayout.CENTER);
						JPanel buttonPanel = new JPanel();
						JButton okButton = new JButton(Resource.getLabel("ok"));
						okButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog, nameField}) {
							@Override
							@SuppressWarnings("unchecked")
							public void actionPerformed(ActionEvent e) {
								JTextField nameField = (JTextField) getArgument(1);
								// cloneFamily builds the copy under the typed name, taken
								// untrimmed here, while the create dialog trims; the list and tabs
								// are then rebuilt as after a rename.
								module.addFamily(
										module.getFamily(familyList.getSelectedIndex()).cloneFamily(nameField.getText()));
								smartlySetModel(familyList, new FamilyListModel());
								familyList.revalidate();
								familyScrollPane.revalidate();
								ModuleTabsPanel<Groupie> moduleTabsPanel = (ModuleTabsPanel<Groupie>) (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel());
								for(int i = moduleTabsPanel.getTabCount(); i >= 1; i--)
									try{
										moduleTabsPanel.deleteTabAt(i, "");
									}catch(Exception ex){ /*ignore*/ }
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_pieux_titre"), new GroupiePlusAdvancedPileDataPanel());
								for(Groupie.Family family: module.getFamilies())
									moduleTabsPanel.addTab2(Resource.getLabel("panel_data_titre_famille",
											new String[]{"%f", "" + (module.getFamilyIndex(family) + 1)}),
											new GroupiePlusAdvancedFamilyDataPanel(family));
								moduleTabsPanel.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
								GroupiePileDataPanel.this.repaint();
								MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().checkIf0k();
								((LoggedDialog) getArgument(0)).dispose();
							}
						});
						okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
						buttonPanel.add(okButton);
						JButton cancelButton = new JButton(Resource.getLabel("annuler"));
						cancelButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog}) {
							@Override
							public void actionPerformed(ActionEvent e) {
								((LoggedDialog) getArgument(0)).dispose();
							}
						});
						buttonPanel.add(cancelButton);
						mainPanel.add(buttonPanel, BorderLayout.SOUTH);
						dialog.setResizable(false);
						dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
						dialog.setSize(450, 130);
						dialog.setLocationRelativeTo(MainFrame.getMainFrame());
						dialog.setVisible(true);
					}
				});
				popupMenu.add(menuItem);
				popupMenu.addSeparator();
				menuItem = new JMenuItem(Resource.getLabel("supprimer"));
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						deleteFamilyAction();
					}
				});
				popupMenu.add(menuItem);
				popupMenu.show(familyList, e.getX(), e.getY());
			}
		});
		familyScrollPane = new JScrollPane(familyList);
		familyScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		familyPanel = new JPanel(new BorderLayout());
		familyPanel.setPreferredSize(new Dimension(240, 110));
		familyPanel.setMinimumSize(new Dimension(240, 110));
		familyPanel.setMaximumSize(new Dimension(2000, 110));
		familyPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("familles")));
		familyPanel.add(familyScrollPane, BorderLayout.CENTER);
		JPanel familyButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		familyButtonPanel.setPreferredSize(new Dimension(40, 80));
		JButton familyAddButton = new JButton(Images.AJOUTER.getIcon(24));
		familyAddButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Create dialog: a combo chooses between a new empty family and a copy of an
				// existing one, with a name field below it.
				final LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(),
                        Resource.getLabel("creer_famille"), true);
				JPanel mainPanel = new JPanel(new BorderLayout());
				dialog.setContentPane(mainPanel);
				JPanel dataPanel = new JPanel();
				// The first entry (null) stands for a new empty family.
				Groupie.Family[] families = new Groupie.Family[module.getFamilyCount() + 1];
				families[0] = null;
				// Existing families follow the null slot, so combo index i (i at least 1) stands
				// for module family i − 1: with two families the combo holds null, family 0,
				// family 1.
				System.arraycopy(module.getFamilies(), 0, families, 1, module.getFamilyCount());
				final JComboBox cloneComboBox = new JComboBox(families);
				cloneComboBox.setPreferredSize(new Dimension(340, 24));
				// Labels the null entry as the new empty family and every other entry as a copy of
				// that family, its user name replacing %f in the label.
				cloneComboBox.setRenderer(new DefaultListCellRenderer() {
					@Override
					public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
						super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						if(value == null)
							setText(Resource.getLabel("nouvelle_famille_vide"));
						else
							setText(Resource.getLabel("copie_famille", new String[]{"%f", ((Groupie.Family) value).getUserName()}));
						return this;
					}
				});
				cloneComboBox.setSelectedIndex(0);
				dataPanel.add(cloneComboBox);
				dataPanel.add(Box.createRigidArea(new Dimension(400, 1)));
				JLabel label = new JLabel(Resource.getLabel("nom_famille") + " :");
				dataPanel.add(label);
				final JTextField nameField = new JTextField();
				nameField.setPreferredSize(new Dimension(250, 24));
				dataPanel.add(nameField);
				mainPanel.add(dataPanel, BorderLayout.CENTER);
				// Keeps the name field in step with the chosen source without overwriting typed
				// input. On selection of a family with an empty field it fills in that family's
				// name; on deselection it clears the field only if it still holds the deselected
				// family's name and the combo's current index is above zero. Switching from family
				// A to family B with A shown: the deselection clears it, then the selection fills
				// in B.
				cloneComboBox.addItemListener(new ItemListenerWithArguments(new Object[]{cloneComboBox, nameField}) {
					@Override
					public void itemStateChanged(ItemEvent e) {
						JComboBox cloneComboBox = (JComboBox) getArgument(0);
						JTextField nameField = (JTextField) getArgument(1);
						if(e.getStateChange() == ItemEvent.SELECTED){
							if((cloneComboBox.getSelectedIndex() > 0) && (nameField.getText().isEmpty()))
								nameField.setText(((Groupie.Family) cloneComboBox.getSelectedItem()).getUserName());
						}else
							if((cloneComboBox.getSelectedIndex() > 0) && (nameField.getText().equals(((Groupie.Family) e.getItem()).getUserName())))
								nameField.setText("");
					}
				});
				JPanel buttonPanel = new JPanel();
				JButton okButton = new JButton(Resource.getLabel("ok"));
				okButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog, cloneComboBox, nameField}) {
					@Override
					@SuppressWarnings("unchecked")
					public void actionPerformed(ActionEvent e) {
						JComboBox cloneComboBox = (JComboBox) getArgument(1);
						JTextField nameField = (JTextField) getArgument(2);
						// Index 0 (or none) creates an empty family; otherwise index − 1 maps back
						// to module order, so combo index 2 clones family 1. The name is trimmed
						// in both paths.
						if(cloneComboBox.getSelectedIndex() <= 0)
							module.addFamily(new Groupie.Family(nameField.getText().trim()));
						else
							module.addFamily(
									module.getFamily(cloneComboBox.getSelectedIndex() - 1).cloneFamily(nameField.getText().trim()));
						smartlySetModel(familyList, new FamilyListModel());
						familyList.revalidate();
						familyScrollPane.revalidate();
						ModuleTabsPanel<Groupie> moduleTabsPanel = (ModuleTabsPanel<Groupie>) (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel());
						for(int i = moduleTabsPanel.getTabCount(); i >= 1; i--)
							try{
								moduleTabsPanel.deleteTabAt(i, "");
							}catch(Exception ex){ /*ignore*/ }
						moduleTabsPanel.addTab2(Resource.getLabel("panel_data_pieux_titre"), new GroupiePlusAdvancedPileDataPanel());
						for(Groupie.Family family: module.getFamilies())
							moduleTabsPanel.addTab2(Resource.getLabel("panel_data_titre_famille",
									new String[]{"%f", "" + (module.getFamilyIndex(family) + 1)}),
									new GroupiePlusAdvancedFamilyDataPanel(family));
						moduleTabsPanel.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
						GroupiePileDataPanel.this.repaint();
						MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().checkIf0k();
						((LoggedDialog) getArgument(0)).dispose();
					}
				});
				okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
				buttonPanel.add(okButton);
				JButton cancelButton = new JButton(Resource.getLabel("annuler"));
				cancelButton.addActionListener(new ActionListenerWithArguments(new Object[]{dialog}) {
					@Override
					public void actionPerformed(ActionEvent e) {
						((LoggedDialog) getArgument(0)).dispose();
					}
				});
				buttonPanel.add(cancelButton);
				mainPanel.add(buttonPanel, BorderLayout.SOUTH);
				dialog.setResizable(false);
				dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				dialog.setSize(450, 130);
				dialog.setLocationRelativeTo(MainFrame.getMainFrame());
				dialog.setVisible(true);
			}
		});
		familyButtonPanel.add(familyAddButton);
		// Starts disabled because nothing is selected yet; the list's selection listener enables
		// it.
		familyDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
		familyDeleteButton.setEnabled(false);
		familyDeleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteFamilyAction();
			}
		});
		familyButtonPanel.add(familyDeleteButton);
		familyPanel.add(familyButtonPanel, BorderLayout.EAST);
		subPanel.add(familyPanel);
		subPanel.setVisible(module.isPlusMode() && module.isAdvancedMode());

		// Pile table over a GroupiePileTableModel; every model change, from cell edits or row
		// operations, calls notifyGraphicalPanel, which also rewrites the pile count label.
		GroupiePileTableModel gptm = new GroupiePileTableModel();
		pileTable = new XTable(gptm);
		pileTable.getModel().addTableModelListener(new TableModelListener(){
			@Override
			public void tableChanged(TableModelEvent e){
				notifyGraphicalPanel();
			}
		});
		pileScrollPane = new JScrollPane(pileTable);
		pileScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Renderers and editors are chosen by column class: integers, families and link types
		// centred, strings left-aligned, doubles through a renderer built over the table model and
		// edited with SmartCellEditor.
		pileTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
		pileTable.setDefaultRenderer(Family.class, new RentatixRenderer(SwingConstants.CENTER));
		pileTable.setDefaultRenderer(Pile.TypeLiaison.class, new RentatixRenderer(SwingConstants.CENTER));
		pileTable.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
		pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gptm));
		pileTable.setDefaultEditor(Double.class, new SmartCellEditor());
		// The family combo editor is kept in a field because updateFamilyCellEditorComboBoxList
		// swaps its model on every refresh.
		familyCellEditor = new GenericSmartCellEditor(new JComboBox(Family.getFamillesTabWithNothing()));
		pileTable.setDefaultEditor(Family.class, familyCellEditor);
		pileTable.setDefaultEditor(Pile.TypeLiaison.class, new GenericSmartCellEditor(new JComboBox(Pile.TypeLiaison.values())));
		JPanel jpBoutons = new JPanel(new BorderLayout());
		JLabel jlPieux = new JLabel(Resource.getLabel("nb_pieux"));
		// Shows the row count at construction; updateAffichage rewrites it on every refresh. The
		// leading space separates it from the label text beside it.
		pileCountLabel = new JLabel(" " + pileTable.getModel().getRowCount());
		JPanel jpStats = new JPanel(new GridLayout(1, 3));
		// Two help buttons each open an image dialog showing a fixed help picture; they change
		// nothing in the module.
		JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_1");
		helpButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1", false, Images.AIDE_GROUPIE_1.getIcon(1f).getImage());
			}

		});
		JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_2");
		helpButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_2", false, Images.AIDE_GROUPIE_2.getIcon(1f).getImage());
			}

		});
		JPanel tempPanel = new JPanel();
		tempPanel.add(helpButton1);
		tempPanel.add(helpButton2);
		jpStats.add(tempPanel);
		jpStats.add(jlPieux);
		jpStats.add(pileCountLabel);
		// ARMIE buttons bound to the pile table; each handler changes the table or the module and
		// then refreshes through notifyGraphicalPanel.
		actionButtonPanel = new ARMIEButtonsPanel(0, false, true);
		actionButtonPanel.setTable(pileTable, Resource.getLabel("table_pieux"));
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pileTable.getDirectTableModel().addDefaultRow();
				notifyGraphicalPanel();
			}

		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deletes only when a row is selected; with no selection getSelectedRow gives -1
				// and only the refresh runs.
				if(pileTable.getSelectedRow() > -1)
					pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow());
				notifyGraphicalPanel();
			}

		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clears piles through the module rather than the table model; the refresh that
				// follows rewrites the count label from the table model.
				module.removePiles();
				notifyGraphicalPanel();
			}

		});

		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the advanced table editor on the pile table with a clipboard import wizard
				// for two extra column types and three workers that copy further pile values row
				// by row: stiffness, head loads and head movements.
				new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable,
						GroupiePileDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
					@Override
					public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
						return new ClipboardInputWizard(advancedTableEditor,
								// Link type: 0 = fixed, 1 = hinged
								new ClipboardInputWizard.AdditionalColumn<Pile.TypeLiaison>() {
									@Override
									public Class<Pile.TypeLiaison> getDestinationColumnClass() {
										return Pile.TypeLiaison.class;
									}

									@Override
									public Pile.TypeLiaison getValueForInputString(String inputString, int columnIndex) {
										// Only exact text after trimming is recognised: " 1.0 "
										// gives PIEU_ARTICULE, while "1.00" or "2" give null.
										inputString = inputString.trim();
										if(inputString.equals("0") || inputString.equals("0.0"))
											return Pile.TypeLiaison.PIEU_ENCASTRE;
										else
											if(inputString.equals("1") || inputString.equals("1.0"))
												return Pile.TypeLiaison.PIEU_ARTICULE;
											else
												return null;
									}

								},
								// Family: 1 to 26 map to "a" to "z"
								new ClipboardInputWizard.AdditionalColumn<Family>() {
									@Override
									public Class<Family> getDestinationColumnClass() {
										return Family.class;
									}

									@Override
									public Family getValueForInputString(String inputString, int columnIndex) {
										try{
											inputString = inputString.trim();
											// The cell is parsed as a double and truncated toward
											// zero, so "3.7" becomes 3 and maps to "c"; 0,
											// negatives and values above 26 give SANS_FAMILLE, as
											// does any text that fails to parse.
											switch((int) Double.parseDouble(inputString)){
											case 1: return Family.getFamilleAndEnsureIntegrity("a");
											case 2: return Family.getFamilleAndEnsureIntegrity("b");
											case 3: return Family.getFamilleAndEnsureIntegrity("c");
											case 4: return Family.getFamilleAndEnsureIntegrity("d");
											case 5: return Family.getFamilleAndEnsureIntegrity("e");
											case 6: return Family.getFamilleAndEnsureIntegrity("f");
											case 7: return Family.getFamilleAndEnsureIntegrity("g");
											case 8: return Family.getFamilleAndEnsureIntegrity("h");
											case 9: return Family.getFamilleAndEnsureIntegrity("i");
											case 10: return Family.getFamilleAndEnsureIntegrity("j");
											case 11: return Family.getFamilleAndEnsureIntegrity("k");
											case 12: return Family.getFamilleAndEnsureIntegrity("l");
											case 13: return Family.getFamilleAndEnsureIntegrity("m");
											case 14: return Family.getFamilleAndEnsureIntegrity("n");
											case 15: return Family.getFamilleAndEnsureIntegrity("o");
											case 16: return Family.getFamilleAndEnsureIntegrity("p");
											case 17: return Family.getFamilleAndEnsureIntegrity("q");
											case 18: return Family.getFamilleAndEnsureIntegrity("r");
											case 19: return Family.getFamilleAndEnsureIntegrity("s");
											case 20: return Family.getFamilleAndEnsureIntegrity("t");
											case 21: return Family.getFamilleAndEnsureIntegrity("u");
											case 22: return Family.getFamilleAndEnsureIntegrity("v");
											case 23: return Family.getFamilleAndEnsureIntegrity("w");
											case 24: return Family.getFamilleAndEnsureIntegrity("x");
											case 25: return Family.getFamilleAndEnsureIntegrity("y");
											case 26: return Family.getFamilleAndEnsureIntegrity("z");
											default: return Family.SANS_FAMILLE;
											}
										}catch(Exception e){
											return Family.SANS_FAMILLE;
										}
									}

								});
					}

				}, Resource.getLabel("explications_synchronisation_pieux"),
						new AdvancedTableEditor.SynchronizedTableModelWorker<PileStiffness>() {
					@Override
					public PileStiffness getRow(int rowIndex) {
						// Reads the pile at rowIndex into an immutable PileStiffness; setRow
						// writes the same eight values back to the same setters, so a read
						// followed by a write leaves the pile unchanged.
						Common.getLogger().debug("SynchronizedTableModelWorker<PileStiffness>.get(" + rowIndex + ")");
						Pile pile = module.getPile(rowIndex);
						return new PileStiffness(pile.getMu(), pile.getRho1(), pile.getRho2(), pile.getRho3(),
								pile.getRho4(), pile.getRho5(), pile.getRho6(), pile.getGamma());
					}

					@Override
					public void setRow(int rowIndex, PileStiffness data) {
						Common.getLogger().debug("SynchronizedTableModelWorker<PileStiffness>.set(" + rowIndex + ")");
						Pile pile = module.getPile(rowIndex);
						pile.setMu(data.getMu());
						pile.setRho1(data.getRho1());
						pile.setRho2(data.getRho2());
						pile.setRho3(data.getRho3());
						pile.setRho4(data.getRho4());
						pile.setRho5(data.getRho5());
						pile.setRho6(data.getRho6());
						pile.setGamma(data.getGamma());
					}

					@Override
					public String getDescription() {
						return Resource.getLabel("panel_data_pieux_etendus");
					}
				},
				new AdvancedTableEditor.SynchronizedTableModelWorker<PileHeadLoad>() {
					@Override
					public PileHeadLoad getRow(int rowIndex) {
						Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadLoad>.get(" + rowIndex + ")");
						Pile pile = module.getPile(rowIndex);
						// The holder's generic names map to pile axes: t1 is Tx0, m1 is My0, t2 is
						// Ty0, m2 is Mx0, while tz and mz keep their axes; setRow uses the same
						// pairing in reverse.
						return new PileHeadLoad(pile.getTx0(), pile.getMy0(), pile.getTy0(), pile.getMx0(), pile.getTz0(), pile.getMz0());
					}

					@Override
					public void setRow(int rowIndex, PileHeadLoad data) {
						Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadLoad>.set(" + rowIndex + ")");
						Pile pile = module.getPile(rowIndex);
						pile.setTx0(data.getT1());
						pile.setMy0(data.getM1());
						pile.setTy0(data.getT2());
						pile.setMx0(data.getM2());
						pile.setTz0(data.getTz());
						pile.setMz0(data.getMz());
					}

					@Override
					public String getDescription() {
						return Resource.getLabel("raideur_efforts");
					}
				},
				new AdvancedTableEditor.SynchronizedTableModelWorker<PileHeadMovement>() {
					@Override
					public PileHeadMovement getRow(int rowIndex) {
						Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadMovement>.get(" + rowIndex + ")");
						Pile pile = module.getPile(rowIndex);
						// Same kind of pairing for movements: delta1 is DeltaX, omega1 is OmegaY,
						// delta2 is DeltaY, omega2 is OmegaX, deltaz and omegaz as named; setRow
						// applies it in reverse.
						return new PileHeadMovement(pile.getDeltaX(), pile.getOmegaY(), pile.getDeltaY(), pile.getOmegaX(), pile.getDeltaZ(), pile.getOmegaZ());
					}

					@Override
					public void setRow(int rowIndex, PileHeadMovement data) {
						Common.getLogger().debug("SynchronizedTableModelWorker<PileHeadMovement>.set(" + rowIndex + ")");
						Pile pile = module.getPile(rowIndex);
						pile.setDeltaX(data.getDelta1());
						pile.setOmegaY(data.getOmega1());
						pile.setDeltaY(data.getDelta2());
						pile.setOmegaX(data.getOmega2());
						pile.setDeltaZ(data.getDeltaz());
						pile.setOmegaZ(data.getOmegaz());
					}

					@Override
					public String getDescription() {
						return Resource.getLabel("raideur_deplacements");
					}

				});

				// Refreshes once the editor's construction returns, so changes made there reach
				// the graphics and the completeness check.
				notifyGraphicalPanel();
			}

			// Immutable carrier for one pile's eight stiffness values, passed between the pile and
			// the editor by the stiffness worker.
			class PileStiffness{
				private final double mu;
				private final double rho1;
				private final double rho2;
				private final double rho3;
				private final double rho4;
				private final double rho5;
				private final double rho6;
				private final double gamma;
				public PileStiffness(double mu, double rho1, double rho2, double rho3,
						double rho4, double rho5, double rho6, double gamma) {
					this.mu = mu;
					this.rho1 = rho1;
					this.rho2 = rho2;
					this.rho3 = rho3;
					this.rho4 = rho4;
					this.rho5 = rho5;
					this.rho6 = rho6;
					this.gamma = gamma;
				}

				public double getMu() {
					return mu;
				}

				public double getRho1() {
					return rho1;
				}

				public double getRho2() {
					return rho2;
				}

				public double getRho3() {
					return rho3;
				}

				public double getRho4() {
					return rho4;
				}

				public double getRho5() {
					return rho5;
				}

				public double getRho6() {
					return rho6;
				}

				public double getGamma() {
					return gamma;
				}

			}
			// Immutable carrier for one pile's six head load values, passed between the pile and
			// the editor by the head-load worker.
			class PileHeadLoad{
				private final double t1;
				private final double m1;
				private final double t2;
				private final double m2;
				private final double tz;
				private final double mz;
				public PileHeadLoad(double t1, double m1, double t2, double m2, double tz, double mz) {
					this.t1 = t1;
					this.m1 = m1;
					this.t2 = t2;
					this.m2 = m2;
					this.tz = tz;
					this.mz = mz;
				}

				public double getT1() {
					return t1;
				}

				public double getM1() {
					return m1;
				}

				public double getT2() {
					return t2;
				}

				public double getM2() {
					return m2;
				}

				public double getTz() {
					return tz;
				}

				public double getMz() {
					return mz;
				}

			}
			// Immutable carrier for one pile's six head movement values, passed between the pile
			// and the editor by the movement worker.
			class PileHeadMovement{
				private final double delta1;
				private final double omega1;
				private final double delta2;
				private final double omega2;
				private final double deltaz;
				private final double omegaz;
				public PileHeadMovement(double delta1, double omega1, double delta2,
						double omega2, double deltaz, double omegaz) {
					this.delta1 = delta1;
					this.omega1 = omega1;
					this.delta2 = delta2;
					this.omega2 = omega2;
					this.deltaz = deltaz;
					this.omegaz = omegaz;
				}

				public double getDelta1() {
					return delta1;
				}

				public double getOmega1() {
					return omega1;
				}

				public double getDelta2() {
					return delta2;
				}

				public double getOmega2() {
					return omega2;
				}

				public double getDeltaz() {
					return deltaz;
				}

				public double getOmegaz() {
					return omegaz;
				}

			}

		});
		jpBoutons.add(jpStats, BorderLayout.WEST);
		jpBoutons.add(actionButtonPanel, BorderLayout.EAST);
		// Table in the centre, with help buttons, pile count and ARMIE buttons along the bottom;
		// visible only in basic mode.
		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(pileScrollPane, BorderLayout.CENTER);
		tablePanel.add(jpBoutons, BorderLayout.SOUTH);
		tablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_pieux")));
		tablePanel.setVisible(!module.isPlusMode());

		lawPanel = new JPanel(new BorderLayout());
		lawPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("lois")));
		// The law list borrows its model and renderer from GroupiePlusAdvancedFamilyDataPanel,
		// built over the whole module.
		lawList = new JList(new GroupiePlusAdvancedFamilyDataPanel.LawListModel(module));
		lawList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lawList.setCellRenderer(new GroupiePlusAdvancedFamilyDataPanel.LawListRenderer());
		lawList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Edit, duplicate and delete share one rule: enabled only while a law is selected.
				lawEditButton.setEnabled(!lawList.isSelectionEmpty());
				lawDuplicateButton.setEnabled(!lawList.isSelectionEmpty());
				lawDeleteButton.setEnabled(!lawList.isSelectionEmpty());
			}
		});
		lawList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() != 2)
					return;
				if(!SwingUtilities.isLeftMouseButton(e))
					return;
				if(lawList.isSelectionEmpty())
					return;
				// Left double-click edits the selected law in a LawEditor, then refreshes the list
				// and every family data panel among the tabs so the law change reaches them too.
				new GroupiePlusAdvancedFamilyDataPanel.LawEditor((Groupie.Law) lawList.getSelectedValue());
				smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(module));
				for(DataPanel<?, ?> dataPanel: MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanels()){
					if(dataPanel instanceof GroupiePlusAdvancedFamilyDataPanel)
						dataPanel.updateDataPanel();
				}
				lawList.revalidate();
				lawScrollPane.revalidate();
				notifyGraphicalPanel();
				GroupiePileDataPanel.this.repaint();
			}
		});
		lawList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() != 1)
					return;
				if(!SwingUtilities.isRightMouseButton(e))
					return;
				// Right-click selects the law under the pointer and opens a popup whose edit and
				// duplicate items click the matching buttons, so the buttons' own index checks
				// also guard the popup.
				if(lawList.getSelectedIndex() != lawList.locationToIndex(e.getPoint()))
					lawList.setSelectedIndex(lawList.locationToIndex(e.getPoint()));
				if(lawList.isSelectionEmpty())
					return;
				JPopupMenu popupMenu = new JPopupMenu();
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
		JButton lawAddButton = new JButton(Images.AJOUTER.getIcon(24));
		lawAddButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A LawEditor given null is asked for a new law; when getCreatedLaw returns null
				// the module is left untouched and no refresh runs.
				GroupiePlusAdvancedFamilyDataPanel.LawEditor editor = new GroupiePlusAdvancedFamilyDataPanel.LawEditor(null);
				Groupie.Law createdLaw = editor.getCreatedLaw();
				if(createdLaw != null){
					module.addLaw(createdLaw);
					smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(module));
					for(DataPanel<?, ?> dataPanel: MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanels()){
						if(dataPanel instanceof GroupiePlusAdvancedFamilyDataPanel)
							dataPanel.updateDataPanel();
					}
					lawList.revalidate();
					lawScrollPane.revalidate();
					notifyGraphicalPanel();
					GroupiePileDataPanel.this.repaint();
				}

			}

		});
		lawButtonPanel.add(lawAddButton);
		lawEditButton = new JButton(Images.EDITER.getIcon(24));
		lawEditButton.setEnabled(false);
		lawEditButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Returns unless the selected index lies inside the current model, which also
				// covers a click arriving through the popup.
				if(lawList.getSelectedIndex() < 0 || lawList.getSelectedIndex() >= lawList.getModel().getSize())
					return;
				new GroupiePlusAdvancedFamilyDataPanel.LawEditor((Groupie.Law) lawList.getSelectedValue());
				smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(module));
				for(DataPanel<?, ?> dataPanel: MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanels()){
					if(dataPanel instanceof GroupiePlusAdvancedFamilyDataPanel)
						dataPanel.updateDataPanel();
				}
				lawList.revalidate();
				lawScrollPane.revalidate();
				notifyGraphicalPanel();
				GroupiePileDataPanel.this.repaint();

			}

		});
		lawButtonPanel.add(lawEditButton);
		lawDuplicateButton = new JButton(Images.DUPLIQUER.getIcon(24));
		lawDuplicateButton.setEnabled(false);
		lawDuplicateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(lawList.getSelectedIndex() < 0 || lawList.getSelectedIndex() >= lawList.getModel().getSize())
					return;
				Groupie.Law law = (Groupie.Law) lawList.getSelectedValue();
				// The copy returned by cloneLaw is added to the module, then the list and family
				// panels refresh as after an edit.
				module.addLaw(law.cloneLaw());
				smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(module));
				for(DataPanel<?, ?> dataPanel: MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanels()){
					if(dataPanel instanceof GroupiePlusAdvancedFamilyDataPanel)
						dataPanel.updateDataPanel();
				}
				lawList.revalidate();
				lawScrollPane.revalidate();
				notifyGraphicalPanel();
				GroupiePileDataPanel.this.repaint();

			}

		});
		lawButtonPanel.add(lawDuplicateButton);
		lawDeleteButton = new JButton(Images.SUPPRIMER.getIcon(24));
		lawDeleteButton.setEnabled(false);
		lawDeleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteLawAction();
			}

		});
		lawButtonPanel.add(lawDeleteButton);
		lawPanel.add(lawButtonPanel, BorderLayout.SOUTH);
		lawPanel.setVisible(module.isPlusMode() && module.isAdvancedMode());

		// Advanced parameters, shown only in plus modes; each row below is visible only while the
		// checkbox is ticked.
		advancedParametersPanel = new JPanel(null);
		advancedParametersPanel.setLayout(new BoxLayout(advancedParametersPanel, BoxLayout.PAGE_AXIS));
		advancedParametersPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_avances")));
		advancedParametersCheckBox = new JCheckBox(Resource.getLabel("modifier_parametres_avances"), module.isAdvancedParametersModified());
		advancedParametersCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is stored in the module first because the visibility lines below read
				// it back. The azimuth row also stays hidden in advanced mode, the same rule the
				// mode listener and updateDataPanel apply.
				module.setAdvancedParametersModified(advancedParametersCheckBox.isSelected());
				incrementCountPanel.setVisible(module.isAdvancedParametersModified());
				relativeTolerancePanel.setVisible(module.isAdvancedParametersModified());
				maximalIterationCountPanel.setVisible(module.isAdvancedParametersModified());
				useAzimuthPanel.setVisible(module.isAdvancedParametersModified() && !module.isAdvancedMode());
				useOptimizedAlgorithmPanel.setVisible(module.isAdvancedParametersModified());
				advancedParametersPanel.revalidate();
				notifyGraphicalPanel();
			}

		});
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(advancedParametersCheckBox);
		advancedParametersPanel.add(panel);

		// Integer spinner from 0 to 1,000,000 in steps of 1; the listener casts its value to
		// Integer.
		incrementCountSpinner = GUIFactory.createSpinnerNum(module.getIncrementCount(), 0, 1000000, 1, 100);
		incrementCountSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.setIncrementCount(((Integer) incrementCountSpinner.getValue()));
				notifyGraphicalPanel();
			}
		});
		incrementCountSpinner.setToolTipText(Resource.getLabel("tip_nombre_increments"));
		label = new JLabel(Resource.getLabel("nombre_increments"));
		label.setToolTipText(Resource.getLabel("tip_nombre_increments"));
		label.setPreferredSize(new Dimension(200, 20));
		label.setMinimumSize(new Dimension(200, 20));
		incrementCountPanel = new JPanel();
		incrementCountPanel.setVisible(module.isAdvancedParametersModified());
		incrementCountPanel.add(label);
		incrementCountPanel.add(incrementCountSpinner);
		advancedParametersPanel.add(incrementCountPanel);

		// Relative tolerance between 0 and 1 in steps of 0.0001, shown in scientific notation.
		relativeToleranceSpinner = GUIFactory.createSpinnerNum(module.getRelativeTolerance(),
                0d, 1d, 0.0001d, 100, GUIFactory.SCIENTIFIC_FORMATTER_0E00);
		relativeToleranceSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.setRelativeTolerance(((Double) relativeToleranceSpinner.getValue()));
				notifyGraphicalPanel();
			}
		});
		relativeToleranceSpinner.setToolTipText(Resource.getLabel("tip_tolerance_relative"));
		label = new JLabel(Resource.getLabel("tolerance_relative"));
		label.setToolTipText(Resource.getLabel("tip_tolerance_relative"));
		label.setPreferredSize(new Dimension(200, 20));
		label.setMinimumSize(new Dimension(200, 20));
		relativeTolerancePanel = new JPanel();
		relativeTolerancePanel.setVisible(module.isAdvancedParametersModified());
		relativeTolerancePanel.add(label);
		relativeTolerancePanel.add(relativeToleranceSpinner);
		advancedParametersPanel.add(relativeTolerancePanel);

		// Same integer range and step as the increment count.
		maximalIterationCountSpinner = GUIFactory.createSpinnerNum(module.getMaximalIterationCount(), 0, 1000000, 1, 100);
		maximalIterationCountSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.setMaximalIterationCount(((Integer) maximalIterationCountSpinner.getValue()));
				notifyGraphicalPanel();
			}
		});
		maximalIterationCountSpinner.setToolTipText(Resource.getLabel("tip_nombre_iterations_maximal"));
		label = new JLabel(Resource.getLabel("nombre_maximal_iterations"));
		label.setToolTipText(Resource.getLabel("tip_nombre_iterations_maximal"));
		label.setPreferredSize(new Dimension(200, 20));
		label.setMinimumSize(new Dimension(200, 20));
		maximalIterationCountPanel = new JPanel();
		maximalIterationCountPanel.setVisible(module.isAdvancedParametersModified());
		maximalIterationCountPanel.add(label);
		maximalIterationCountPanel.add(maximalIterationCountSpinner);
		advancedParametersPanel.add(maximalIterationCountPanel);
		//Piles Azimuth
		useAzimuthCheckBox = new JCheckBox("", module.isUseAzimuth());
		// Created disabled, so as built the azimuth flag is only displayed here.
		useAzimuthCheckBox.setEnabled(false);
		useAzimuthCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				module.setUseAzimuth(useAzimuthCheckBox.isSelected());
				notifyGraphicalPanel();
			}
		});
		useAzimuthCheckBox.setToolTipText(Resource.getLabel("utiliser_azimut_tip"));
		useAzimuthCheckBox.setPreferredSize(new Dimension(100, 20));
		label = new JLabel(Resource.getLabel("utiliser_azimut"));
		label.setToolTipText(Resource.getLabel("utiliser_azimut_tip"));
		label.setPreferredSize(new Dimension(200, 20));
		label.setMinimumSize(new Dimension(200, 20));
		useAzimuthPanel = new JPanel();
		useAzimuthPanel.setVisible(module.isAdvancedParametersModified() && !module.isAdvancedMode());
		useAzimuthPanel.add(label);
		useAzimuthPanel.add(useAzimuthCheckBox);
		advancedParametersPanel.add(useAzimuthPanel);
		//Use Optimized Groupie Plus Algorithm
		useOptimizedAlgorithmCheckBox = new JCheckBox("", module.getUseOptimizedAlgorithm());
		useOptimizedAlgorithmCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				module.setUseOptimizedAlgorithm(useOptimizedAlgorithmCheckBox.isSelected());
				notifyGraphicalPanel();
			}
		});
		useOptimizedAlgorithmCheckBox.setToolTipText(Resource.getLabel("utiliser_algorithme_optimise_groupie_plus_tip"));
		useOptimizedAlgorithmCheckBox.setPreferredSize(new Dimension(100, 20));
		// Enabled under the same file-existence test as the advanced mode toggle.
		useOptimizedAlgorithmCheckBox.setEnabled(new File("groupie_interne").exists());
		label = new JLabel(Resource.getLabel("utiliser_algorithme_optimise_groupie_plus"));
		label.setToolTipText(Resource.getLabel("utiliser_algorithme_optimise_groupie_plus_tip"));
		label.setPreferredSize(new Dimension(200, 20));
		label.setMinimumSize(new Dimension(200, 20));
		useOptimizedAlgorithmPanel = new JPanel();
		useOptimizedAlgorithmPanel.setVisible(module.isAdvancedParametersModified());
		useOptimizedAlgorithmPanel.add(label);
		useOptimizedAlgorithmPanel.add(useOptimizedAlgorithmCheckBox);
		advancedParametersPanel.add(useOptimizedAlgorithmPanel);

		advancedParametersPanel.setVisible(module.isPlusMode());

		// Final layout: parameters NORTH, pile table or law list CENTER depending on mode,
		// advanced parameters SOUTH; the mode listener and updateDataPanel repeat the CENTER
		// choice later.
		intermediatePanel = new JPanel(new BorderLayout());
		intermediatePanel.add(parametersPanel, BorderLayout.NORTH);
		if(!module.isPlusMode()){
			intermediatePanel.add(tablePanel, BorderLayout.CENTER);
		}else
			if(module.isAdvancedMode()){
				intermediatePanel.add(lawPanel, BorderLayout.CENTER);
			}
		intermediatePanel.add(advancedParametersPanel, BorderLayout.SOUTH);
		JPanel jpGlobal = new JPanel(new BorderLayout());

		jpGlobal.add(intermediatePanel, BorderLayout.CENTER);
		mainPanel.add(jpGlobal);
	}

	/**
	 * Deletes the selected family after a yes/no confirmation. Piles assigned to it are reset to
	 * no family before removal so none keeps the removed object; then the list and the tabs after
	 * tab 0 are rebuilt and the graphics redrawn.
	 */
	private void deleteFamilyAction() {
		if(familyList.getSelectedIndex() < 0 || familyList.getSelectedIndex() >= familyList.getModel().getSize())
			return;
		int res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),
                Resource.getLabel("confirmation_supprimer_famille"),
				Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
		if(res != JOptionPane.YES_OPTION)
			return;
		Groupie.Family selectedFamily = (Groupie.Family) familyList.getSelectedValue();
		// Comparison uses ==, so only piles holding this exact object are reset, not ones holding
		// another family with the same name.
		for(Pile pile: module.getPilesGroup().getPiles())
			if(pile.getNewFamily() == selectedFamily)
				pile.setNewFamily(null);
		module.removeFamily(selectedFamily);
		smartlySetModel(familyList, new FamilyListModel());
		familyList.revalidate();
		familyScrollPane.revalidate();
		ModuleTabsPanel<Groupie> moduleTabsPanel = (ModuleTabsPanel<Groupie>) (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel());
		for(int i = moduleTabsPanel.getTabCount(); i >= 1; i--)
			try{
				moduleTabsPanel.deleteTabAt(i, "");
			}catch(Exception ex){ /*ignore*/ }
		moduleTabsPanel.addTab2(Resource.getLabel("panel_data_pieux_titre"), new GroupiePlusAdvancedPileDataPanel());
		for(Groupie.Family family: module.getFamilies())
			moduleTabsPanel.addTab2(Resource.getLabel("panel_data_titre_famille",
					new String[]{"%f", "" + (module.getFamilyIndex(family) + 1)}),
					new GroupiePlusAdvancedFamilyDataPanel(family));
		moduleTabsPanel.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
		GroupiePileDataPanel.this.repaint();
		MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().checkIf0k();

		// Calls updateGraphics directly instead of notifyGraphicalPanel, so this panel's own
		// checkIf0k and count refresh do not run here.
		MainFrame.getMainFrame().updateGraphics();
	}

	/**
	 * Deletes the selected law after confirmation. Before removal every reference to it, compared
	 * by identity, is cleared: the five law slots of each soil layer in each family's terrain,
	 * each family's point law, and the same five slots in the module's own terrain.
	 */
	private void deleteLawAction() {
		if(lawList.getSelectedIndex() < 0 || lawList.getSelectedIndex() >= lawList.getModel().getSize())
			return;
		int res = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),
                Resource.getLabel("confirmation_supprimer_loi"),
				Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
		if(res != JOptionPane.YES_OPTION)
			return;
		Groupie.Law lawToDelete = (Groupie.Law) lawList.getSelectedValue();
		// Unlink the law from every soil layer and family using it.
		for(Groupie.Family family : module.getFamilies()){
			for(SoilLayer soilLayer : family.getTerrain().getSoilLayers()){
				if(soilLayer.getLateralLaw() == lawToDelete)
					soilLayer.setLateralLaw(null);
				if(soilLayer.getFrictionLaw()== lawToDelete)
					soilLayer.setFrictionLaw(null);
				if(soilLayer.getPointLaw() == lawToDelete)
					soilLayer.setPointLaw(null);
				if(soilLayer.getLateralXLaw() == lawToDelete)
					soilLayer.setLateralXLaw(null);
				if(soilLayer.getLateralYLaw() == lawToDelete)
					soilLayer.setLateralYLaw(null);
			}
			if(family.getPointLaw() == lawToDelete)
				family.setPointLaw(null);
		}
		for(SoilLayer soilLayer : module.getTerrain().getSoilLayers()){
			if(soilLayer.getLateralLaw() == lawToDelete)
				soilLayer.setLateralLaw(null);
			if(soilLayer.getFrictionLaw()== lawToDelete)
				soilLayer.setFrictionLaw(null);
			if(soilLayer.getPointLaw() == lawToDelete)
				soilLayer.setPointLaw(null);
			if(soilLayer.getLateralXLaw() == lawToDelete)
				soilLayer.setLateralXLaw(null);
			if(soilLayer.getLateralYLaw() == lawToDelete)
				soilLayer.setLateralYLaw(null);
		}
		// Removal comes only after all unlinking; the list and family data panels are then
		// refreshed to show the remaining laws.
		module.removeLaw(lawToDelete);
		smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(module));
		for(DataPanel<?, ?> dataPanel: MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanels()){
			if(dataPanel instanceof GroupiePlusAdvancedFamilyDataPanel)
				dataPanel.updateDataPanel();
		}
		lawList.revalidate();
		lawScrollPane.revalidate();
		notifyGraphicalPanel();
		GroupiePileDataPanel.this.repaint();
	}

	/**
	 * There is nothing to clear in this panel.
	 */
	@Override
	public void clearSelections(){
	}

	/**
	 * It is not necessary to allow the user to choose the plane.
	 *
	 * @return the view choice type which is equal to
	 * ViewChoiceType.NO_CHOICE.
	 */
	@Override
	public GraphicalPanel.ViewChoiceType getViewChoiceType() {
		return GraphicalPanel.ViewChoiceType.NO_CHOICE;
	}

	/**
	 * Returns the default view type.
	 *
	 * @return the default view type which is equal to
	 * GLOBAL_FRONT_VIEW.
	 */
	@Override
	public GraphicalPanel.ViewType getDefaultViewType(){
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}

	/**
	 * Front views are real scale.
	 *
	 * @return the front viewing type which is equal to REAL_SCALE.
	 */
	@Override
	public GraphicalPanel.FrontViewingType getFrontViewingType(){
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}

	/**
	 * Returns an invariable coordinate system.
	 *
	 * @param viewType this parameter is not used here.
	 * @param rentatixObjectFilter this parameter is not used here.
	 * @return the coordinate system information.
	 */
	@Override
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(
			GraphicalPanel.ViewType viewType,
			final Selector<RentatixObject> rentatixObjectFilter) {
		// Fixed whatever the view and filter: horizontal axis increasing, vertical axis
		// decreasing, labelled X and Y, with bounds of zero.
		return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
				CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
				CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS, "X", "Y", new GraphicalBounds(0, 0, 0, 0));
	}

	/**
	 * We here use the default local transform specification.
	 *
	 * @param viewType this parameter is not used here.
	 * @return the default local transform specification.
	 */
	@Override
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType){
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * The family cell editor model of the table of piles needs to be refreshed
	 * when families change.
	 */
	private void updateFamilyCellEditorComboBoxList(){
		// A new model is filled with the current family choices including the empty one, and keeps
		// the item the editor had selected so an open edit is not reset. Runs on every refresh
		// through updateAffichage.
		DefaultComboBoxModel model = new DefaultComboBoxModel(Family.getFamillesTabWithNothing());
		model.setSelectedItem(((JComboBox) familyCellEditor.getComponent()).getModel().getSelectedItem());
		((JComboBox) familyCellEditor.getComponent()).setModel(model);
	}

	/**
	 * Refreshes the title, the layout according to the current mode and the
	 * list of laws.
	 *
	 * @see DataPanel
	 */
	@Override
	public void updateDataPanel(){
		// An IllegalStateException from setText is swallowed, leaving the field as it was, and the
		// rest of the refresh still runs.
		try{
			calculationTitleTextField.setText(module.getCalculationTitle());
		}catch(IllegalStateException ise){
			// ignored
		}
		// Reapplies the mode listener's CENTER swap and visibility rules from the module's current
		// flags so the layout matches them.
		intermediatePanel.remove(tablePanel);
		intermediatePanel.remove(lawPanel);
		if(!module.isPlusMode()){
			intermediatePanel.add(tablePanel, BorderLayout.CENTER);
		}else
			if(module.isAdvancedMode()){
				intermediatePanel.add(lawPanel, BorderLayout.CENTER);
			}
		tablePanel.setVisible(!module.isPlusMode());
		advancedParametersPanel.setVisible(module.isPlusMode());
		subPanel.setVisible(module.isPlusMode() && module.isAdvancedMode());
		maximalStepPanel.setVisible(module.isPlusMode() && !module.isAdvancedMode());
		footingThicknessPanel.setVisible(module.isPlusMode() && !module.isAdvancedMode());
		lawPanel.setVisible(module.isPlusMode() && module.isAdvancedMode());
		useAzimuthPanel.setVisible(module.isAdvancedParametersModified() && !module.isAdvancedMode());
		// Gives the law list a fresh model read from the module, then revalidates before the
		// lighter shared refresh.
		smartlySetModel(lawList, new GroupiePlusAdvancedFamilyDataPanel.LawListModel(module));
		revalidate();
		updateAffichage();
	}

	/**
	 * Shared light refresh: reloads the family editor choices, rewrites the pile count from the
	 * table model, then revalidates and repaints.
	 */
	private void updateAffichage() {
		updateFamilyCellEditorComboBoxList();
		pileCountLabel.setText(" " + pileTable.getModel().getRowCount());
		pileScrollPane.revalidate();
		revalidate();
		repaint();
	}

	@Override
	public boolean isCorrectlyFilled() {
		// Plus mode needs a positive maximal step; in advanced plus mode every advanced-mode law
		// also needs a non-empty user name distinct from the other advanced-mode laws. Basic mode
		// needs a non-blank title, at least one pile and a positive diameter on each pile.
		if(module.isPlusMode()){
			if(module.getMaximalStep() <= 0)
				return false;
			if(module.isAdvancedMode()){
				for(Groupie.Law law : module.getLaws())
					if(law.isAdvancedModeLaw() && law.getUserName().isEmpty())
						return false;
				// Checks every law pair i < j, counting only pairs where both are advanced-mode
				// laws: two such laws named "L1" fail, while an advanced law and a non-advanced
				// one sharing that name pass.
				for(int i=0 ; i<module.getLawCount() ; i++)
					for(int j=i+1 ; j<module.getLawCount() ; j++)
						if(module.getLaw(i).isAdvancedModeLaw()
								&& module.getLaw(j).isAdvancedModeLaw()
								&& module.getLaw(i).getUserName().equals(module.getLaw(j).getUserName()))
							return false;
			}
			// Calculation title is optional
			return true;
		}else{
			// trim makes a title of spaces count as empty. With title "Test" and piles of diameter
			// 0.6 and 0, the loop stops at the second pile and the result is false.
			boolean correctlyFilled = !module.getCalculationTitle().trim().isEmpty()
					&& module.getPileCount() > 0;
			for(int i = 0; (i < module.getPileCount()) && correctlyFilled; ++i)
				if(module.getPile(i).getDiameter() <= 0)
					correctlyFilled = false;
			return correctlyFilled;
		}
	}

	@Override
	public String getWhatIsNeededTooltip() {
		// The tooltip key follows the mode, matching the two sets of rules in isCorrectlyFilled.
		if(module.isPlusMode())
			return Resource.getLabel("tip_groupie_onglet_parametres_plus");
		else
			return Resource.getLabel("tip_groupie_onglet_parametres");
	}

	/**
	 * Refreshes the display and the module title, then updates the graphics.
	 *
	 * @see DataPanel#notifyGraphicalPanel()
	 */
	@Override
	protected void notifyGraphicalPanel(){
		// Order: this tab's completeness check, then the count and family choices refresh, then
		// the title is copied from the field into the module again, then the main frame redraws.
		// Most controls on this panel route their changes through here.
		checkIf0k();
        updateAffichage();
		// Refreshes module title.
		module.setCalculationTitle(calculationTitleTextField.getText());
		MainFrame.getMainFrame().updateGraphics();
	}

	@Override
	public GraphicsPrintShot<Groupie> getGraphicsPrintShot() {
		return new GroupieGraphicsPrintShot(this);
	}

	@Override
	public Class<? extends RentatixObject>[] getDefaultShowableClasses(){
		// No extra object classes are offered for display, while the terrain and the pile group
		// are shown by default.
		return new Class[]{};
	}

	@Override
	public Class<? extends RentatixObject>[] getDefaultShownClasses(){
		return new Class[]{Terrain.class, PilesGroup.class};
	}

	/**
	 * This class is used as model for the list of families of the data
	 * panel.
	 */
	private class FamilyListModel implements ListModel{
		@Override
		public int getSize(){
			// Reads the module on each call, so the list shows the current families; with no
			// families it is empty.
			return module.getFamilyCount();
		}

		@Override
		public Object getElementAt(int index){
			return module.getFamily(index);
		}

		/**
		 * Listener registration is ignored, so the JList never hears of changes; callers swap in a
		 * new model with smartlySetModel instead.
		 */
		@Override
		public void addListDataListener(ListDataListener l){
		}
		@Override
		public void removeListDataListener(ListDataListener l){
		}
	}

	/**
	 * This class is used as renderer for the list of families of the data
	 * panel.
	 */
	private class FamilyListRenderer extends DefaultListCellRenderer{
		public FamilyListRenderer(){
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Groupie.Family family = (Groupie.Family) value;
			// Counts, by identity, the piles whose new family is this one; 0 or 1 uses the
			// singular word and more the plural, so two piles render as the family text followed
			// by " [2 " and the plural word and "]".
			int count = 0;
			for(Pile pile: module.getPilesGroup().getPiles())
				if(pile.getNewFamily() == family)
					count++;
			if(count <= 1)
				setText(family.toString() + " [" + count + " " + Resource.getLabel("pieu_minuscules") + "]");
			else
				setText(family.toString() + " [" + count + " " + Resource.getLabel("pieux_minuscules") + "]");
			return this;
		}
	}
    /**
     * Replaces a list's model while keeping the selection by index. No selection stays unselected;
     * an index still in range is reselected; an index past the new end moves to the last row, and
     * an empty new model leaves none. With row 3 selected and a new model of size 3, row 2 ends up
     * selected.
     */
    private static void smartlySetModel(final JList list, final ListModel listModel) {
        int selectedIndex = list.getSelectedIndex();
        list.setModel(listModel);
        if (selectedIndex == -1) {
            return;
        }
        if (selectedIndex < listModel.getSize()) {
            list.setSelectedIndex(selectedIndex);
        } else if (selectedIndex >= listModel.getSize() && listModel.getSize() > 0) {
            list.setSelectedIndex(listModel.getSize() - 1);
        }
    }
}
