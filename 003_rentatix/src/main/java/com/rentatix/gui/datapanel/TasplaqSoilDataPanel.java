/*
 * Lets the user edit a module's soil layers (terrain) and its external loads, and tells the shared
 * graphical panel how to frame them. The constructor builds two sections: a soil-layer table with
 * the initial-constraint and Xkur controls, and an external-loads table with its check box and two
 * wizard buttons. Each control writes straight into the inherited module. Nearly every edit then
 * ends in notifyGraphicalPanel, which recomputes wizardButton2, runs checkIf0k and update, and
 * redraws. Focus listeners set couchesViewMode, which getFrontViewingType reads, and the static
 * wizardDataBank carries the last wizard input between wizard runs.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqExternalLoadTableModel;
import com.rentatix.gui.tablemodel.TasplaqSoilTableModel;
import com.rentatix.gui.wizard.AbstractLoadWizard;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.gui.wizard.TasplaqLoadWizard;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PaintZone;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.Terrain;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Common;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.event.ActionListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * One actionPerformed serves as the listener for both button panels, the loads help button and
 * both wizard buttons, and tells them apart by event source. The graphical-panel overrides below
 * read only the module and couchesViewMode.
 */
public class TasplaqSoilDataPanel extends AbstractTasplaqDataPanel<TasplaqSoilDataPanel> implements ActionListener
{
	/**
	 * Soil-layer table; its model listener refreshes the low-modulus warning, the modify-wizard
	 * button and the drawing on every change.
	 */
	private final DynamicXTable _tableCouches;
	private final ARMIEButtonsPanel pnlAjoutSuppCouches;
	/**
	 * Initial surface constraint, kept in step with module.getContrainteIni(); its change listener
	 * is attached only at the end of the constructor.
	 */
	private final JSpinner jsContrainteIni;

	/**
	 * External-loads table; its selection decides whether wizardButton2 can edit the producible
	 * set of the selected load.
	 */
	private final DynamicXTable _tableChargesExt;
	private final ARMIEButtonsPanel pnlAjoutSuppChargesExt;
	private final JButton jbAideCharges;
	private final JScrollPane externalLoadsScrollPane;
	/**
	 * Mirrors module.isExternalLoadsEnabled(); its action listener shows or hides the loads table
	 * and enables or disables every loads control together.
	 */
	private final JCheckBox externalLoadsCheckBox;
	/**
	 * Opens the load wizard to create a new set of loads; enabled only when the terrain is
	 * non-empty, loads are enabled and the plate mode is usable in 3D.
	 */
	private final JButton wizardButton;
	/**
	 * Re-opens the wizard on the producible set of the selected load; it needs wizardButton's
	 * conditions plus a selected row whose producible-set serial is non-zero, and is recomputed
	 * after almost every change.
	 */
	private final JButton wizardButton2;

	/**
	 * True when focus last entered a soil-layer control and false for a loads control;
	 * getFrontViewingType turns it into arbitrary versus real scale.
	 */
	private boolean couchesViewMode;

	/**
	 * Shares its spot with databaseButton; updateLowValueLabel makes exactly one of the two
	 * visible.
	 */
	private final JLabel lowValueLabel;
	private final JPanel databasePanel;
	private final JButton databaseButton;

	private final JButton helpButton1;
	private final JButton helpButton2;

	/**
	 * Enabled only while module.isXkurDefined() is true, together with xkurLabel.
	 */
	private final JSpinner xkurSpinner;
	private final JLabel xkurLabel;

	/**
	 * Every soil-side component registers this listener and every loads-side component registers
	 * the other, so focus alone picks the view and scale.
	 */
	private final FocusListener couchesFocusListener;
	private final FocusListener chargesExterieuresFocusListener;

	/**
	 * Builds the soil section in the centre and the loads section at the south of one panel, then
	 * installs it with addCentralPanel.
	 */
	public TasplaqSoilDataPanel() {
		super(Resource.getLabel("panel_data_couches"), Tasplaq.MODULE);

		// Switching to the front view here also makes getFrontViewingType return ARBITRARY_SCALE,
		// since the flag is set first.
		couchesFocusListener = new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					couchesViewMode = true;
					MainFrame.getMainFrame().getGraphicalPanel().setViewType(GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW);
				}
			};
		// Loads are shown from above for plates usable in 3D and from the front otherwise; the
		// check box's action listener applies the same rule.
		chargesExterieuresFocusListener = new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					couchesViewMode = false;
					if(module.getPlate().getPlaqueMode().isUsableInTasplaq3D())
						MainFrame.getMainFrame().getGraphicalPanel().setViewType(GraphicalPanel.ViewType.GLOBAL_TOP_VIEW);
					else
						MainFrame.getMainFrame().getGraphicalPanel().setViewType(GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW);
				}
			};

		// wizardDataBank is static, so constructing any panel makes the next wizard run start
		// without the data of a previous run.
		wizardDataBank = null;
		couchesViewMode = true;

		TasplaqSoilTableModel tstm = new TasplaqSoilTableModel();
		_tableCouches = new DynamicXTable(tstm);
		_tableCouches.setToolTipText(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// The listener reads wizardButton2 and _tableChargesExt, which are assigned further down,
		// so it only acts on model events fired after construction.
		_tableCouches.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e)
				{
					updateLowValueLabel();
					try
					{
						// Same three-part test that enables wizardButton; any exception while
						// evaluating the full condition leaves wizardButton2 disabled instead of
						// leaving the listener.
						final boolean initialCondition = !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D();
						wizardButton2.setEnabled(initialCondition && _tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
					}
					catch(Exception exception)
					{ wizardButton2.setEnabled(false); }

					notifyGraphicalPanel();
				}
			});
		JScrollPane jsp = new JScrollPane(_tableCouches);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Cellules couleur & editeurs
		_tableCouches.setDefaultRenderer(Color.class, new ColorRenderer());
		// The formatted renderer receives the table model it renders, so Double cells can be
		// formatted per column.
		_tableCouches.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
		_tableCouches.setDefaultRenderer(String.class, new RentatixRenderer());
		_tableCouches.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));
		_tableCouches.setDefaultEditor(String.class, new SmartCellEditor());
		_tableCouches.setDefaultEditor(Double.class, new SmartCellEditor());
		_tableCouches.setDefaultEditor(Integer.class, new SmartCellEditor());
		// Color cells get a dedicated renderer and editor; String, Double and Integer cells share
		// SmartCellEditor.
		_tableCouches.setDefaultEditor(Color.class, new ColorEditor());

		_tableCouches.addFocusListener(couchesFocusListener);

		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.add(jsp, BorderLayout.CENTER);
		jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_couches_sol")));

		lowValueLabel = new JLabel(Resource.getLabel("valeur_faible"),Images.ATTENTION.getIcon(0.04f), JLabel.CENTER);
		lowValueLabel.setMinimumSize(new Dimension(150, 20));
		lowValueLabel.setPreferredSize(new Dimension(150, 20));
		lowValueLabel.setForeground(Color.RED.brighter().brighter());

		JPanel jpBoutons = new JPanel(new BorderLayout());
		// Add, delete and delete-all are disabled while the terrain is synchronized with the
		// database, but the export button is switched back on so the table can still be exported.
		pnlAjoutSuppCouches = new ARMIEButtonsPanel(0, false, true);
		pnlAjoutSuppCouches.setTable(_tableCouches, Resource.getLabel("table_couches"));
		pnlAjoutSuppCouches.setEnabled(!module.isDatabaseSynchronized());
		pnlAjoutSuppCouches.exportButton.setEnabled(true);
		pnlAjoutSuppCouches.setTemporarilyCommonTooltip(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		// Opens the database viewer for the module.
		databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// The message is set in this event and the viewer is built in a later one
					// through invokeLater, so the current event can finish and the message can be
					// painted before the viewer is built.
					MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);

					SwingUtilities.invokeLater(new Runnable() {
							public void run()
							{
								try
								{
									MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
									new DatabaseViewer(module);
								}
								catch(Throwable t)
								{
									// Any Throwable raised while building the viewer is logged
									// against the main frame instead of escaping the runnable.
									Common.getLogger().error(t, MainFrame.getMainFrame());
								}
							}
						});
				}
			});
		databaseButton.addFocusListener(couchesFocusListener);

		// Holds the database button and the warning label side by side, followed by a 50-pixel
		// strut.
		databasePanel = new JPanel();
		databasePanel.add(databaseButton);
		databasePanel.add(lowValueLabel);
		databasePanel.add(Box.createHorizontalStrut(50));

		JPanel buttonPanel = new JPanel();
		// Help images for the two dip directions: the first is enabled in Tasplaq or Tasplan
		// modes, the second only in Tasplaq mode, and updateDataPanel re-applies the same rules.
		helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_x");
		helpButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasplaq", false, Images.AIDE_PENDAGE_X_TASPLAQ.getIcon(1f).getImage());
				}
			});
		helpButton1.addFocusListener(couchesFocusListener);
		helpButton1.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq() || module.getPlate().getPlaqueMode().isUsableInTasplan());
		buttonPanel.add(helpButton1);
		helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_y");
		helpButton2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasplaq", false, Images.AIDE_PENDAGE_Y_TASPLAQ.getIcon(1f).getImage());
				}
			});
		helpButton2.addFocusListener(couchesFocusListener);
		helpButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq());
		buttonPanel.add(helpButton2);

		// Must run after lowValueLabel, databaseButton and databasePanel are assigned, because it
		// reads all three.
		updateLowValueLabel();

		jpBoutons.add(buttonPanel, BorderLayout.WEST);
		jpBoutons.add(databasePanel, BorderLayout.CENTER);
		jpBoutons.add(pnlAjoutSuppCouches, BorderLayout.EAST);

		// Routes the soil button clicks into actionPerformed and gives the buttons the soil focus
		// behaviour.
		pnlAjoutSuppCouches.setFocusListener(couchesFocusListener);
		pnlAjoutSuppCouches.setActionListener(this);

		jpTable.add(jpBoutons, BorderLayout.SOUTH);

		// Two-by-two grid that receives three cells, in order: the constraint spinner row, the
		// Xkur check box and the Xkur spinner row.
		final JPanel initialConstraintPanel = new JPanel(new GridLayout(2,2));
		initialConstraintPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("contrainte_initiale")));

		final JLabel jlContrainteIni = new JLabel(Resource.getLabel("contrainte_initiale_surface"));
		jlContrainteIni.setPreferredSize(new Dimension(175,20));
		jlContrainteIni.addFocusListener(couchesFocusListener);
		// Range is plus or minus 10,000,000 with a step of 1, shown with two decimals.
		jsContrainteIni = GUIFactory.createSpinnerNum(module.getContrainteIni(), -10000000.0, 10000000.0, 1.0, 75, GUIFactory.DECIMAL_FORMATTER_00);
		((JSpinner.NumberEditor)jsContrainteIni.getEditor()).getTextField().addFocusListener(couchesFocusListener);

		JPanel panel1 = new JPanel();
		panel1.add(jlContrainteIni);
		panel1.add(jsContrainteIni);

		initialConstraintPanel.add(panel1);

		// Modulus-Xkur
		final JCheckBox xkurDefinedCheckBox = new JCheckBox(Resource.getLabel("definition_module_rechargement"), module.isXkurDefined());
		// The check box is passed as argument 0; ticking it writes setXkurDefined to the module
		// and enables the label and spinner together.
		xkurDefinedCheckBox.addActionListener(new ActionListenerWithArguments(new Object[] { xkurDefinedCheckBox }) {
				public void actionPerformed(ActionEvent e)
				{
					boolean checked = ((JCheckBox)getArgument(0)).isSelected();
					module.setXkurDefined(checked);
					xkurLabel.setEnabled(checked);
					xkurSpinner.setEnabled(checked);
					notifyGraphicalPanel();
				}
			});
		xkurDefinedCheckBox.addFocusListener(couchesFocusListener);

		initialConstraintPanel.add(xkurDefinedCheckBox);

		JPanel panel2 = new JPanel();
		xkurLabel = new JLabel(Resource.getLabel("xkur_label"));
		xkurLabel.setPreferredSize(new Dimension(175, 20));
		xkurLabel.setToolTipText(Resource.getLabel("xkur_tip"));
		xkurLabel.setEnabled(module.isXkurDefined());

		xkurLabel.addFocusListener(couchesFocusListener);

		// Range is 0 to 10,000,000,000 with a step of 0.1, shown with three decimals; every change
		// is written to the module and redrawn.
		xkurSpinner = GUIFactory.createSpinnerNum(module.getXkur(), 0.0, 10000000000.0, 0.1, 75, GUIFactory.DECIMAL_FORMATTER_000);
		xkurSpinner.setToolTipText(Resource.getLabel("xkur_tip"));
		xkurSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e)
				{
					module.setXkur(((Double)xkurSpinner.getValue()));
					notifyGraphicalPanel();
				}
			});
		xkurSpinner.setEnabled(module.isXkurDefined());
		xkurSpinner.addFocusListener(couchesFocusListener);

		panel2.add(xkurLabel);
		panel2.add(xkurSpinner);

		initialConstraintPanel.add(panel2);

		// Soil table and buttons in the centre, constraint panel below.
		JPanel jpIntermediaire = new JPanel(new BorderLayout());
		jpIntermediaire.add(jpTable, BorderLayout.CENTER);
		jpIntermediaire.add(initialConstraintPanel, BorderLayout.SOUTH);

		final JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);

		// CHARGES
		TasplaqExternalLoadTableModel teltm = new TasplaqExternalLoadTableModel();
		_tableChargesExt = new DynamicXTable(teltm);
		// Reacting to selection alone, this enables wizardButton2 only when a row is selected and
		// that load belongs to a producible set (serial non-zero).
		_tableChargesExt.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					try
					{
						wizardButton2.setEnabled(_tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
					}
					catch(Exception exception)
					{ wizardButton2.setEnabled(false); }
				}
			});
		// Bridges table selection to the container returned here, the module's external loads
		// group.
		_tableChargesExt.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableChargesExt)
			{
				public SelectableContainer getSelectableContainer()
				{ return module.getExternalLoadsGroup(); }
			});
		_tableChargesExt.getModel().addTableModelListener(new TableModelListener() { public void tableChanged(TableModelEvent e)
				{
					try
					{
						final boolean initialCondition = !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D();
						wizardButton2.setEnabled(initialCondition && _tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
					}
					catch(Exception exception)
					{ wizardButton2.setEnabled(false); }

					notifyGraphicalPanel();
				} }
				);
		externalLoadsScrollPane = new JScrollPane(_tableChargesExt);
		externalLoadsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		externalLoadsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Initially visible only when the terrain is non-empty and external loads are enabled; the
		// check box toggles it later.
		externalLoadsScrollPane.setVisible(!module.getTerrain().isEmpty() && module.isExternalLoadsEnabled());

		// Cellules & editeurs
		_tableChargesExt.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(teltm));
		_tableChargesExt.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));
		_tableChargesExt.setDefaultRenderer(String.class, new RentatixRenderer(JLabel.CENTER));
		_tableChargesExt.setDefaultEditor(Double.class, new SmartCellEditor());
		_tableChargesExt.setDefaultEditor(Integer.class, new SmartCellEditor());

		_tableChargesExt.addFocusListener(chargesExterieuresFocusListener);

		// The local variables jpTable and jpBoutons are reused; the soil panels they held are
		// already attached to the layout.
		jpTable = new JPanel(new BorderLayout());
		jpTable.add(externalLoadsScrollPane, BorderLayout.CENTER);

		jbAideCharges = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "aide_charges");
		jbAideCharges.setEnabled(!module.getTerrain().isEmpty() && module.isExternalLoadsEnabled());
		jbAideCharges.addFocusListener(chargesExterieuresFocusListener);

		jpBoutons = new JPanel(new BorderLayout());
		// Enabled under the same condition as the loads table's visibility.
		pnlAjoutSuppChargesExt = new ARMIEButtonsPanel(0);
		pnlAjoutSuppChargesExt.setTable(_tableChargesExt, Resource.getLabel("table_charges_ext"));
		pnlAjoutSuppChargesExt.setEnabled(!module.getTerrain().isEmpty() && module.isExternalLoadsEnabled());
		pnlAjoutSuppChargesExt.setFocusListener(chargesExterieuresFocusListener);

		wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES.getIcon(0.25f), "tip_assistant_charges", GUIConstants.DIM_30_30);
		wizardButton.addActionListener(this);
		wizardButton.setEnabled(!module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
		wizardButton.addFocusListener(chargesExterieuresFocusListener);

		wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_MODIFIER.getIcon(0.25f), "tip_assistant_charges_modifier", GUIConstants.DIM_30_30);
		wizardButton2.addActionListener(this);
		// Starts disabled because no loads row is selected yet.
		wizardButton2.setEnabled(false);
		wizardButton2.addFocusListener(chargesExterieuresFocusListener);

		JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		wizardButtonPanel.add(wizardButton);
		wizardButtonPanel.add(wizardButton2);

		jpBoutons.add(pnlAjoutSuppChargesExt, BorderLayout.EAST);
		jpBoutons.add(jbAideCharges, BorderLayout.WEST);
		jpBoutons.add(wizardButtonPanel, BorderLayout.CENTER);

		pnlAjoutSuppChargesExt.setActionListener(this);
		jbAideCharges.addActionListener(this);

		// The module flag is cleared before the check box reads it, so with an empty terrain both
		// the box and the module start unchecked.
		if(module.getTerrain().isEmpty() && module.isExternalLoadsEnabled())
			module.setExternalLoadsEnabled(false);
		externalLoadsCheckBox = new JCheckBox(Resource.getLabel("activer_charges_exterieures"), !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled());
		externalLoadsCheckBox.setEnabled(!module.getTerrain().isEmpty());
		externalLoadsCheckBox.addFocusListener(chargesExterieuresFocusListener);

		jpIntermediaire = new JPanel(new BorderLayout());
		jpIntermediaire.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_charges_exterieures")));
		jpIntermediaire.add(externalLoadsCheckBox, BorderLayout.NORTH);
		jpIntermediaire.add(jpTable, BorderLayout.CENTER);
		jpIntermediaire.add(jpBoutons, BorderLayout.SOUTH);

		jpGlobal.add(jpIntermediaire, BorderLayout.SOUTH);

		addCentralPanel(jpGlobal);

		// Attached last because its body reads wizardButton2 and _tableChargesExt, which exist
		// only from this point on.
		jsContrainteIni.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e)
				{
					module.setContrainteIni((Double)jsContrainteIni.getValue());
					try
					{
						final boolean initialCondition = !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D();
						wizardButton2.setEnabled(initialCondition && _tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
					}
					catch(Exception exception)
					{ wizardButton2.setEnabled(false); }
					notifyGraphicalPanel();
				}
			});

		// Writes the flag to the module, then toggles every loads control in step with it;
		// revalidate is needed because hiding the scroll pane changes the layout.
		externalLoadsCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0)
				{
					module.setExternalLoadsEnabled(externalLoadsCheckBox.isSelected());

					externalLoadsScrollPane.setVisible(externalLoadsCheckBox.isSelected());
					jbAideCharges.setEnabled(externalLoadsCheckBox.isSelected());
					wizardButton.setEnabled(externalLoadsCheckBox.isSelected() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
					wizardButton2.setEnabled(externalLoadsCheckBox.isSelected() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D() &&
						_tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
					pnlAjoutSuppChargesExt.setEnabled(externalLoadsCheckBox.isSelected());

					revalidate();
					repaint();
					MainFrame.getMainFrame().updateGraphics();
					MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
					if(module.getPlate().getPlaqueMode().isUsableInTasplaq3D())
						MainFrame.getMainFrame().getGraphicalPanel().setViewType(GraphicalPanel.ViewType.GLOBAL_TOP_VIEW);
					else
						MainFrame.getMainFrame().getGraphicalPanel().setViewType(GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW);
				}
			});

		// With no soil layers the loads option is forced off and cannot be switched on; update
		// applies the same rule later.
		if(module.getTerrain().isEmpty())
		{
			externalLoadsCheckBox.setSelected(false);
			externalLoadsCheckBox.setEnabled(false);
		}
	}

	/**
	 * Scans the layers and stops at the first Young modulus at or below 100; for moduli 250 then
	 * 80, layer 1 triggers the warning and the database button is hidden. An empty terrain shows
	 * the button and hides the warning.
	 */
	private void updateLowValueLabel()
	{
		boolean low = false;
		for(int i = 0; i < module.getTerrain().getSoilLayerCount(); i++)
		{
			if(module.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 100.0)
			{
				low = true;
				break;
			}
		}
		lowValueLabel.setVisible(low);
		databaseButton.setVisible(!low);
		databasePanel.revalidate();
	}

	/**
	 * Only the loads table has a selection to clear.
	 */
	@Override
	public void clearSelections()
	{ _tableChargesExt.clearSelection(); }

	/**
	 * Specifies whether the data panel is correctly filled
	 */
	@Override
	public boolean isCorrectlyFilled()
	{
		// The base cotation of the first layer must lie strictly below the reference cotation; an
		// empty terrain skips this check and the loop below.
		if(!module.getTerrain().isEmpty() && module.getTerrain().getCotationAt(0) >= module.getTerrain().getReferenceCotation())
			return false;

		boolean correctlyFilled = true;

		for(int i = 0; i < module.getTerrain().getSoilLayerCount(); i++)
		{
			String nom = module.getTerrain().getSoilLayerAt(i).getName();
			final double zbase = module.getTerrain().getCotationAt(i);

			final double moduleSol = module.getTerrain().getSoilLayerAt(i).getYoungModulus();
			final double nu = module.getTerrain().getSoilLayerAt(i).getPoissonCoefficient();
			// Base cotations must strictly decrease, modulus must be positive, Poisson ratio must
			// lie in [0, 0.5) and the name must be non-blank; with reference 0, bases -2 then -5
			// pass, while -2 then -2 fails.
			if((i > 0 && zbase >= module.getTerrain().getCotationAt(i - 1)) ||
				moduleSol <= 0 || nu < 0 || nu >= 0.5 ||
				nom == null || nom.trim().isEmpty())
			{
				correctlyFilled = false;
				break;
			}
		}

		// Loads are checked only when present and enabled: every X length must be positive, and Y
		// width too when the plate is usable in 3D.
		if(module.hasChargesExt() && module.isExternalLoadsEnabled())
		{
			for(int i = 0; i < module.getExternalLoadsCount(); i++)
			{
				if((module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && module.getExternalLoad(i).getYWidth() <= 0) ||
					module.getExternalLoad(i).getXLength() <= 0)
				{
					correctlyFilled = false;
					break;
				}
			}
		}

		return correctlyFilled;
	}

	/**
	 * Returns the tooltip used on this step to explain what is needed
	 */
	@Override
	public String getWhatIsNeededTooltip()
	{ return Resource.getLabel("tip_tasplaq_onglet_couches"); }

	/**
	 * Tasdisq is tested before Tasplan, so a mode usable in both gets the Tasdisq choice.
	 */
	@Override
	public GraphicalPanel.ViewChoiceType getViewChoiceType()
	{
		if(module.getPlate().getPlaqueMode().isUsableInTasdisq())
			return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
		else if(module.getPlate().getPlaqueMode().isUsableInTasplan())
			return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
		else
			return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_X_OR_Y_VIEW;
	}

	/**
	 * Tasplaq plates open on the front view along Y; every other mode opens on the plain global
	 * front view.
	 */
	@Override
	public GraphicalPanel.ViewType getDefaultViewType()
	{
		if(module.getPlate().getPlaqueMode().isUsableInTasplaq())
			return GraphicalPanel.ViewType.GLOBAL_Y_FRONT_VIEW;
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}

	/**
	 * Soil-layer editing uses arbitrary scale and loads editing uses real scale; the
	 * coordinate-system computation below branches on this value.
	 */
	@Override
	public GraphicalPanel.FrontViewingType getFrontViewingType()
	{
		if(couchesViewMode)
			return GraphicalPanel.FrontViewingType.ARBITRARY_SCALE;
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}

	/**
	 * No extra classes can be toggled; the plate, the terrain and the loads group are shown.
	 */
	@Override
	public Class<? extends RentatixObject>[] getDefaultShowableClasses()
	{
		return new Class[] {};
	}

	@Override
	public Class<? extends RentatixObject>[] getDefaultShownClasses()
	{
		return new Class[] { Plate.class, Terrain.class, ChargesHorizontalesGroupe.class };
	}

	/**
	 * Only Tasplaq without symmetry rotates by the plate orientation and shifts by its X and Y;
	 * Tasplan shifts by X only, and every other case uses the default.
	 */
	@Override
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType)
	{
		if(module.getPlate().getPlaqueMode().isUsableInTasplaq())
		{
			if(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY)
				return new GraphicalPanel.LocalTransformSpecification(module.getPlate().getOrientation(), module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
			else
				return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		}
		else if(module.getPlate().getPlaqueMode().isUsableInTasdisq())
			return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		else if(module.getPlate().getPlaqueMode().isUsableInTasplan())
			return new GraphicalPanel.LocalTransformSpecification(0.0, module.getPlate().getCoordinates().getX(), 0.0);
		else
			return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Three layouts: front view at arbitrary scale, front view at real scale with a vertical
	 * exaggeration ratio, and top view split between 3D and 2D plates. Loads widen the bounds only
	 * when enabled and accepted by the filter.
	 */
	@Override
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter)
	{
		if(viewType.isFrontView())
		{
			final int ZONE_COLOR_ARC_THICKNESS = 5;

			// Fixed horizontal span; vertically from the base cotation of the last layer up to the
			// reference cotation, or both ends at the reference cotation when the terrain is
			// empty.
			if(getFrontViewingType() == GraphicalPanel.FrontViewingType.ARBITRARY_SCALE)
				return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", new GraphicalBounds(2, 23, !module.getTerrain().isEmpty() ? module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1) : module.getTerrain().getReferenceCotation(), module.getTerrain().getReferenceCotation()));
			else
			{
				// The mesh is tried as 2D first; a ClassCastException retries it as 3D, any later
				// failure gives 0, and a length of 0 falls back to 13.33.
				double plaqueLongueur;
				try
				{
					Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();
					plaqueLongueur = automaticMesh.getTotalXLength();
				}
				catch(ClassCastException e)
				{
					try
					{
						Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)module.generateAutomaticMesh();
						plaqueLongueur = automaticMesh.getTotalXLength();
					}
					catch(Exception ex)
					{ plaqueLongueur = 0; }
				}
				if(plaqueLongueur == 0)
					plaqueLongueur = 13.33;

				// Largest EpaisseurZone among the compiled 2D zone values, each defaulting to 1.0
				// when absent; with no zones it stays 0 and becomes 1.
				double maxHeight = 0;
				for(ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(module.getPlate().getZonesMateriau().toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()])))
				{
					if(valeurZone.get("EpaisseurZone", 1.0) > maxHeight)
						maxHeight = valeurZone.get("EpaisseurZone", 1.0);
				}

				if(maxHeight == 0)
					maxHeight = 1;

				// Heights are divided by this ratio, so the drawn plate is always one tenth of its
				// length: thickness 0.5 and length 10 give ratio 0.5 and a vertical span of 1.
				double xyRatio = ZONE_COLOR_ARC_THICKNESS * 2 * maxHeight / plaqueLongueur;

				GraphicalBounds globalBounds;

				// Tasdisq plates start at X = 0; other plates start at the plate's own X.
				if(module.getPlate().getPlaqueMode().isUsableInTasdisq())
					globalBounds = new GraphicalBounds(0, plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
				else
					globalBounds = new GraphicalBounds(module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getX() + plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);

				// Taking into account the external loads in the global bounds calculation:
				if(module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
				{
					for(int i = 0; i < module.getExternalLoadsCount(); i++)
					{
						final ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);

						globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getZ() / xyRatio, chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33));
					}
				}

				return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", globalBounds, xyRatio);
			}
		}
		else // TOP VIEW
		{
			// In this branch the mesh is cast directly to a 3D mesh.
			if(module.getPlate().getPlaqueMode().isUsableInTasplaq3D())
			{
				final Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)module.generateAutomaticMesh();

				// Symmetric modes use angle 0 and an origin moved back by the mesh length along
				// each mirrored axis; with X symmetry and a Y length of 4 the origin is (0, -4,
				// 0).
				final double angle;
				PointXYZ plaqueOrigin;
				if(module.getPlate().getPlaqueMode().hasSymmetry())
				{
					angle = 0;
					if(!rentatixObjectFilter.shouldSelect(module.getPlate()))
					{
						plaqueOrigin = new PointXYZ(0, 0, 0);

						double plaqueLongueur = automaticMesh.getTotalXLength();
						double plaqueLargeur = automaticMesh.getTotalYLength();

						if(plaqueLongueur == 0)
							plaqueLongueur = 13.33;
						if(plaqueLargeur == 0)
							plaqueLargeur = 6.67;
					}
					else
					{
						if(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY)
						{
							plaqueOrigin = new PointXYZ(0, -automaticMesh.getTotalYLength(), 0);
							double plaqueLongueur = automaticMesh.getTotalXLength();
							double plaqueLargeur = automaticMesh.getTotalYLength() * 2;

							if(plaqueLongueur == 0)
								plaqueLongueur = 13.33;
							if(plaqueLargeur == 0)
							{
								plaqueLargeur = 13.33;
								plaqueOrigin = new PointXYZ(0, -6.67, 0);
							}
						}
						else if(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY)
						{
							plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0, 0);
							double plaqueLongueur = automaticMesh.getTotalXLength() * 2;
							double plaqueLargeur = automaticMesh.getTotalYLength();

							if(plaqueLongueur == 0)
							{
								plaqueLongueur = 26.67;
								plaqueOrigin = new PointXYZ(-13.33, 0, 0);
							}
							if(plaqueLargeur == 0)
								plaqueLargeur = 6.67;
						}
						else
						{
							plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0);
							double plaqueLongueur = automaticMesh.getTotalXLength() * 2;
							double plaqueLargeur = automaticMesh.getTotalYLength() * 2;

							if(plaqueLongueur == 0 || plaqueLargeur == 0)
								plaqueOrigin = new PointXYZ(-13.33, -6.67, 0);
							if(plaqueLongueur == 0)
								plaqueLongueur = 26.67;
							if(plaqueLargeur == 0)
								plaqueLargeur = 13.33;
						}
					}
				}
				else
				{
					// Orientation is stored in degrees; 90 becomes pi/2 radians.
					angle = module.getPlate().getOrientation() * Math.PI / 180.0;
					plaqueOrigin = module.getPlate().getCoordinates();

					double plaqueLongueur = automaticMesh.getTotalXLength();
					double plaqueLargeur = automaticMesh.getTotalYLength();

					if(plaqueLongueur == 0)
						plaqueLongueur = 13.33;
					if(plaqueLargeur == 0)
						plaqueLargeur = 6.67;
				}

				// Starts from the bounding box of the plate's corners.
				GraphicalBounds globalBounds = new GraphicalBounds(new DoublePolygon(module.getPlate().getCorners()).getBounds2D());

				// Taking into account the external loads in the global bounds calculation:
				if(module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
				{
					// Each load adds its own box plus mirrored copies; with both symmetries a
					// corner (3, 2) also adds (3, -2), (-3, 2) and (-3, -2). Four corners are
					// read, so getCorners must return at least four points.
					for(int i = 0; i < module.getExternalLoadsCount(); i++)
					{
						Point2D[] corners = module.getExternalLoad(i).getCorners();
						globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());

						if(module.getPlate().getPlaqueMode().hasAtLeastXSymmetry())
							globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(corners[0].getX(), -corners[0].getY()), new Point2D.Double(corners[1].getX(), -corners[1].getY()), new Point2D.Double(corners[2].getX(), -corners[2].getY()), new Point2D.Double(corners[3].getX(), -corners[3].getY())}).getBounds2D());

						if(module.getPlate().getPlaqueMode().hasAtLeastYSymmetry())
							globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(-corners[0].getX(), corners[0].getY()), new Point2D.Double(-corners[1].getX(), corners[1].getY()), new Point2D.Double(-corners[2].getX(), corners[2].getY()), new Point2D.Double(-corners[3].getX(), corners[3].getY())}).getBounds2D());

						if(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY)
							globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(-corners[0].getX(), -corners[0].getY()), new Point2D.Double(-corners[1].getX(), -corners[1].getY()), new Point2D.Double(-corners[2].getX(), -corners[2].getY()), new Point2D.Double(-corners[3].getX(), -corners[3].getY())}).getBounds2D());
					}
				}

				// The rotation is concatenated after the translation, so it applies first: origin
				// (10, 5) at 90 degrees sends (10, 6) to (11, 5) and then to (1, 0) in plate-local
				// coordinates.
				if(viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry())
				{
					AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin.getY());
					localTransform.concatenate(AffineTransform.getRotateInstance(-angle, plaqueOrigin.getX(), plaqueOrigin.getY()));
					globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
				}
				return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
			}
			else // Vue de dessus 2D
			{
				// In this branch the mesh is cast to a 2D mesh.
				final Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();

				final Plate plaque = module.getPlate();

				double plaqueLongueur = automaticMesh.getTotalXLength();

				if(plaqueLongueur == 0)
					plaqueLongueur = 13.33;

				GraphicalBounds globalBounds;
				// Tasdisq gets a square of half-size equal to the length, centred on 0; other
				// modes span from plate X to X + length over a fixed vertical band.
				if(plaque.getPlaqueMode().isUsableInTasdisq())
					globalBounds = new GraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
				else
					globalBounds = new GraphicalBounds(plaque.getCoordinates().getX(), plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20.0);

				// Taking into account the external loads in the global bounds calculation:
				if(module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
				{
					for(int i = 0; i < module.getExternalLoadsCount(); i++)
					{
						final ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
						// Tasdisq loads add a centred square: X = 2 and XLength = 3 give -5 to 5
						// on both axes.
						if(plaque.getPlaqueMode().isUsableInTasdisq())
							globalBounds.setAsUnionWith(new GraphicalBounds(-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()));
						else
							globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), -13.33, 20.0));
					}
				}

				// Local view shifts everything by minus the plate X.
				if(viewType.isLocal())
					globalBounds = new GraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(globalBounds).getBounds2D());

				return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
			}
		}
	}

	/**
	 * Pulls every control back in line with the module after an outside change, ending with
	 * update.
	 */
	@Override
	public void updateDataPanel()
	{
		pnlAjoutSuppCouches.setEnabled(!module.isDatabaseSynchronized());
		pnlAjoutSuppCouches.exportButton.setEnabled(true);
		pnlAjoutSuppCouches.setTemporarilyCommonTooltip(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		_tableCouches.setToolTipText(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		jsContrainteIni.setValue(module.getContrainteIni());
		// doClick runs the check box's action listener, so the loads controls and the view are
		// toggled by the same code as a user click.
		if(externalLoadsCheckBox.isSelected() != module.isExternalLoadsEnabled())
			externalLoadsCheckBox.doClick(); // a bit dirty, see if there are sideeffects
		if(wizardButton.isEnabled())
		{
			wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
			wizardButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && _tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
		}
		else
		{
			wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled());
			wizardButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() &&
				_tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
		}

		helpButton1.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq() || module.getPlate().getPlaqueMode().isUsableInTasplan());
		helpButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq());

		// Recomputed last with the guarded full condition, so this value replaces the
		// wizardButton2 states set above.
		try
		{
			final boolean initialCondition = !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D();
			wizardButton2.setEnabled(initialCondition && _tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
		}
		catch(Exception exception)
		{ wizardButton2.setEnabled(false); }

		updateLowValueLabel();

		update();
	}

	/**
	 * With an empty terrain a selected loads box is unticked through doClick, which also clears
	 * the module flag, and the box is then disabled.
	 */
	private void update()
	{
		if(module.getTerrain().isEmpty())
		{
			if(externalLoadsCheckBox.isSelected())
				externalLoadsCheckBox.doClick();
			externalLoadsCheckBox.setEnabled(false);
		}
		else
		{
			externalLoadsCheckBox.setEnabled(true);
		}
	}

	/**
	 * Order: wizard button state, then checkIf0k, then update, then the frame redraw.
	 */
	@Override
	protected void notifyGraphicalPanel()
	{
		try
		{
			final boolean initialCondition = !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D();
			wizardButton2.setEnabled(initialCondition && _tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
		}
		catch(Exception exception)
		{ wizardButton2.setEnabled(false); }

		checkIf0k();
		update();
		MainFrame.getMainFrame().updateGraphics();
	}

	/**
	 * Each branch below changes the tables or the module; the shared block at the end refreshes
	 * wizardButton2, the loads scroll pane and the drawing, except after the early return of
	 * wizardButton2.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();

		if(source == pnlAjoutSuppCouches.addButton)
		{
			// Layer add, delete, modify and delete-all each refresh the low-modulus warning
			// afterwards.
			_tableCouches.getDirectTableModel().addDefaultRow();
			updateLowValueLabel();
		}
		else if(source == pnlAjoutSuppCouches.deleteButton)
		{
			if(_tableCouches.getSelectedRow() > -1)
				_tableCouches.getDirectTableModel().removeRow(_tableCouches.getSelectedRow());
			updateLowValueLabel();
		}
		else if(source == pnlAjoutSuppCouches.modifyButton)
		{
			// Voir AdvancedTableEditor
			new AdvancedTableEditor(MainFrame.getMainFrame(), _tableCouches, this);
			updateLowValueLabel();
		}
		else if(source == pnlAjoutSuppCouches.deleteAllButton)
		{
			_tableCouches.getDirectTableModel().removeAllRows();
			updateLowValueLabel();
		}
		else if(source == pnlAjoutSuppChargesExt.addButton)
		{
			_tableChargesExt.getDirectTableModel().addDefaultRow();
		}
		else if(source == pnlAjoutSuppChargesExt.deleteButton)
		{
			// For a load that belongs to a producible set, a dialog offers whole group (0), just
			// this load (1) or cancel; a load without a set behaves as 1, and cancel or closing
			// the dialog removes nothing.
			if(_tableChargesExt.getSelectedRow() > -1)
			{
				String[] options = new String[] { Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_la_selectionnee"), Resource.getLabel("menu_annuler") };
				final int res;

				if(module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0)
					res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(), Resource.getLabel("suppression_question"), Resource.getLabel("suppression"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				else
					res = 1;

				if(res == 1) // CHARGE SELECTIONNEE
					_tableChargesExt.getDirectTableModel().removeRow(_tableChargesExt.getSelectedRow());
				else if(res == 0) // GROUPE
				{
					final long serialToKill = module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial();
					// Walks backwards so that removing an index does not shift loads that are
					// still to be visited.
					for(int i = module.getExternalLoadsGroup().getLoadsCount() - 1; i >= 0; i--)
					{
						if(module.getExternalLoad(i).getProducibleSetSerial() == serialToKill)
							module.removeExternalLoad(i);
					}
				}
				// AUTRE: ANNULATION, NE SUPPRESSION RIEN
			}
		}
		else if(source == pnlAjoutSuppChargesExt.modifyButton)
		{
			// Voir AdvancedTableEditor
			new AdvancedTableEditor(MainFrame.getMainFrame(), _tableChargesExt, this);
		}
		else if(source == pnlAjoutSuppChargesExt.deleteAllButton)
		{
			module.getExternalLoadsGroup().removeLoads();
		}
		else if(source == this.jbAideCharges)
		{
			// Help image chosen by plate mode, in French when the manager language equals "FR" and
			// in English otherwise.
			if(module.getPlate().getPlaqueMode().isUsableInTasplaq())
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CHARGES.getIcon(1f).getImage() : Images.AIDE_CHARGES_EN.getIcon(1f).getImage());
			else if(module.getPlate().getPlaqueMode().isUsableInTasdisq())
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CHARGES_DISQ.getIcon(1f).getImage() : Images.AIDE_CHARGES_DISQ_EN.getIcon(1f).getImage());
			else
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CHARGES_PLAN.getIcon(1f).getImage() : Images.AIDE_CHARGES_PLAN_EN.getIcon(1f).getImage());
		}
		else if(source == wizardButton)
		{
			// The wizard is seeded with the remembered bank when there is one; an
			// InvalidDataBankException falls back to an empty wizard.
			AbstractLoadWizard.WizardResult wizardResult;
			if(wizardDataBank == null)
				wizardResult = new TasplaqLoadWizard().getWizardResult();
			else
			{
				try
				{
					wizardResult = new TasplaqLoadWizard(wizardDataBank).getWizardResult();
				}
				catch(WizardDataBank.InvalidDataBankException e)
				{
					wizardResult = new TasplaqLoadWizard().getWizardResult();
				}
			}

			// sauf s'il a cancelle
			if(wizardResult.getLoadsImportType() != AbstractLoadWizard.WizardResult.LoadsImportType.DO_NOTHING)
			{
				// The set is registered in the group before its serial is stamped on each new
				// load, so every wizard-created load points back to its set.
				wizardDataBank = wizardResult.getDataBank();

				ProducibleSet producibleSet = new ProducibleSet(wizardDataBank);
				module.getExternalLoadsGroup().addProducibleSet(producibleSet);

				final ChargeHorizontale[] loads = wizardResult.getLoads();

				for(int i = 0; i < loads.length; i++)
				{
					loads[i].setProducibleSetSerial(producibleSet.getSerial());
					module.addExternalLoad(loads[i]);
				}
			}
		}
		else if(source == wizardButton2)
		{
			// A stale selection (negative, past the end, or a load without a set) only disables
			// the button and returns.
			int selectedRow = _tableChargesExt.getSelectedRow();
			if((selectedRow < 0) || (selectedRow >= module.getExternalLoadsGroup().getLoadsCount()) || (module.getExternalLoad(selectedRow).getProducibleSetSerial() == 0))
			{
				wizardButton2.setEnabled(false);
				repaint();
				return;
			}

			// The wizard reopens on the old set's data bank and on its index in the group.
			final ProducibleSet oldProducibleSet = module.getExternalLoadsGroup().getProducibleSet(module.getExternalLoad(selectedRow).getProducibleSetSerial());
			AbstractLoadWizard.WizardResult wizardResult;

			try
			{
				final int producibleSetIndex = module.getExternalLoadsGroup().getIndexOfProducibleSet(oldProducibleSet);
				wizardResult = new TasplaqLoadWizard(oldProducibleSet.getDataBank(), producibleSetIndex).getWizardResult();
			}
			catch(WizardDataBank.InvalidDataBankException e)
			{
				wizardResult = new TasplaqLoadWizard().getWizardResult();
			}

			// sauf s'il a cancelle
			if(wizardResult.getLoadsImportType() != AbstractLoadWizard.WizardResult.LoadsImportType.DO_NOTHING)
			{
				wizardDataBank = wizardResult.getDataBank();

				ProducibleSet newProducibleSet = new ProducibleSet(wizardDataBank);

				// Loads of the old set are untagged and removed in reverse, and the new loads are
				// inserted from the first removed index: old loads at 2 and 4 out of 6, replaced
				// by three new loads, end up at 2, 3 and 4.
				int firstIndexOfProducibleLoad = -1;
				ArrayList<Integer> indicesList = new ArrayList<Integer>();
				for(int i = 0; i < module.getExternalLoadsGroup().getLoadsCount(); i++)
				{
					final ChargeHorizontale load = module.getExternalLoad(i);
					if(load.getProducibleSetSerial() == oldProducibleSet.getSerial())
					{
						if(firstIndexOfProducibleLoad == -1)
							firstIndexOfProducibleLoad = i;
						load.setProducibleSetSerial(0);
						indicesList.add(new Integer(i));
					}
				}
				for(int i = indicesList.size() - 1; i >= 0; i--)
					module.removeExternalLoad(indicesList.get(i).intValue());

				module.getExternalLoadsGroup().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);

				final ChargeHorizontale[] loads = wizardResult.getLoads();
				for(int i = 0; i < loads.length; i++)
				{
					loads[i].setProducibleSetSerial(newProducibleSet.getSerial());
					module.getExternalLoadsGroup().addLoadAtIndex(loads[i], firstIndexOfProducibleLoad++);
				}
			}
		}
		try
		{
			final boolean initialCondition = !module.getTerrain().isEmpty() && module.isExternalLoadsEnabled() && module.getPlate().getPlaqueMode().isUsableInTasplaq3D();
			wizardButton2.setEnabled(initialCondition && _tableChargesExt.getSelectedRow() > -1 && module.getExternalLoad(_tableChargesExt.getSelectedRow()).getProducibleSetSerial() != 0);
		}
		catch(Exception exception)
		{ wizardButton2.setEnabled(false); }

		// The table's parent is the scroll pane's viewport and its grandparent the scroll pane
		// built in the constructor.
		JScrollPane jsp = (JScrollPane)_tableChargesExt.getParent().getParent();
		jsp.revalidate();

		notifyGraphicalPanel();
	}

	@Override
	public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot()
	{ return new TasplaqGraphicsPrintShot(this); }

	/**
	 * Shared by every instance of the panel: set by each accepted wizard run and reset by each
	 * constructor.
	 */
	private static WizardDataBank wizardDataBank = null;
}
