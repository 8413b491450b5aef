/*
 * A Swing panel for editing the Tasseldo module's calculation points, using a table, two wizard
 * buttons and a calculation-output combo box. Table edits, button actions and combo changes all
 * end in notifyGraphicalPanel. That method refreshes the modify-wizard button, runs checkIf0k and
 * asks the main frame to redraw. Points that carry a nonzero producible-set serial belong to a
 * ProducibleSet holding a wizard data bank, so they can be reopened or deleted as a group.
 * getCoordinateSystemInfo computes the drawing bounds of loads and points for the top view and the
 * two front views.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalPanel.FrontViewingType;
import com.rentatix.gui.GraphicalPanel.LocalTransformSpecification;
import com.rentatix.gui.GraphicalPanel.ViewChoiceType;
import com.rentatix.gui.GraphicalPanel.ViewType;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasseldoGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasseldoCalculationPointTableModel;
import com.rentatix.gui.wizard.TasseldoCalculationPointWizard;
import com.rentatix.gui.wizard.TasseldoCalculationPointWizard.WizardResult;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.module.Tasseldo.CalculationOutputType;
import com.rentatix.metier.module.Tasseldo.CalculationType;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.CalculationPointsGroup;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemInfo;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.HorizontalCoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.VerticalCoordinateSystemType;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TasseldoCalculationPointDataPanel extends DataPanel<Tasseldo, TasseldoCalculationPointDataPanel>
		implements ActionListener {
	
	/**
	 * Rows mirror module.getCalculationPoints(); row index i is used directly as the point index i
	 * throughout this class.
	 */
	private final DynamicXTable table;
	private final ARMIEButtonsPanel pnlAjoutSupp;
	
	private final JButton wizardButton, wizardButton2;
	private final PJComboBox<CalculationOutputType> meanPlaneComboBox;
	
	/**
	 * Data bank from the latest wizard run, used to prefill the next new-points wizard. It is
	 * static, so all instances share it, but each constructor resets it to null.
	 */
	private static WizardDataBank wizardDataBank = null;
	
	public TasseldoCalculationPointDataPanel() {
		super(Resource.getLabel("panel_data_points_calcul"), Tasseldo.MODULE);
		wizardDataBank = null;
		
		// Tab index 3 is enabled only for the ELASTIC_3D_1D_OEDOMETRICAL calculation type. This is
		// evaluated once, when the panel is built.
		MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().
				setEnabledAt(3, module.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
		
		SmartConstraints gbc = new SmartConstraints(0, 0);
		gbc.insets = new Insets(2, 5, 2, 5);
		
		TasseldoCalculationPointTableModel tcptm = new TasseldoCalculationPointTableModel();
		table = new DynamicXTable(tcptm);
		
		// Linked to the GraphicalPanel selection - Should be after table construction...
		table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(table) {
			// Lets the bridge map table row selection onto the module's calculation-point
			// container, so that selections in the table and the graphics stay in step.
			public SelectableContainer getSelectableContainer() {
				return module.getCalculationPoints();
			}
		});
		
		// Enables the modify-wizard button only when the selected row's point has a nonzero
		// producible-set serial. Any exception, such as a stale row index beyond the point list,
		// disables it.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				try {
					wizardButton2.setEnabled(table.getSelectedRow() > -1
							&& (module.getCalculationPoints().getCalculationPoint(table.getSelectedRow())
							.getProducibleSetSerial() != 0));
				}
				catch (Exception ex) {
					wizardButton2.setEnabled(false);
				}
			}
		});
		
		// Every table model change, including additions and deletions, ends in a redraw and a
		// completeness check.
		table.getDirectTableModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				notifyGraphicalPanel();
			}
		});
		
		JScrollPane jsp = new JScrollPane(table);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Double cells use a shared editor, and their formatting is chosen per column from the
		// table model.
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tcptm));
		
		table.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));
		table.setDefaultRenderer(String.class, new RentatixRenderer(JLabel.CENTER));
		
		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.add(jsp, BorderLayout.CENTER);
		jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("points_calcul")));
		
		JPanel jpBoutons = new JPanel(new BorderLayout());
		
		JPanel jpWest = new JPanel();
		
		JPanel jpMaillage = new JPanel(new GridLayout(1, 1));
		
		// Opens the wizard that creates a new group of points. Its result is appended as a new
		// producible set.
		wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_POINTS.getIcon(0.25F), "tip_assistant_points_calcul", GUIConstants.DIM_30_30);
		wizardButton.addActionListener(this);
		jpMaillage.add(wizardButton);
		
		// Reopens the wizard for the selected point's group. It stays disabled until the selection
		// listeners find a row whose serial is nonzero.
		wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_POINTS_MODIFIER.getIcon(0.25F), "tip_assistant_points_calcul_modifier", GUIConstants.DIM_30_30);
		wizardButton2.setEnabled(false);
		wizardButton2.addActionListener(this);
		jpMaillage.add(wizardButton2);
		
		jpMaillage.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		jpWest.add(jpMaillage);
		
		// The add, delete, modify and delete-all buttons of this panel are all told apart in
		// actionPerformed by comparing the event source.
		pnlAjoutSupp = new ARMIEButtonsPanel(0);
		pnlAjoutSupp.setTable(table, Resource.getLabel("table_points_calcul"));
		
		jpBoutons.add(jpWest, BorderLayout.WEST);
		jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
		
		pnlAjoutSupp.setActionListener(this);
		
		JPanel jp = new JPanel(new BorderLayout());
		jp.add(jpTable, BorderLayout.CENTER);
		
		jpTable.add(jpBoutons, BorderLayout.SOUTH);
		
		JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(jp, BorderLayout.CENTER);
		
		// Sortie calcul :
		JPanel calculationOutputTypePanel = new JPanel(new GridLayout(1, 1));
		calculationOutputTypePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("type_sortie_calcul")));
		meanPlaneComboBox = GUIFactory.createComboBox(CalculationOutputType.class);
		// The module's current value is selected before the listener is attached, so this initial
		// selection does not write back to the module.
		meanPlaneComboBox.setSelectedItem2(module.getCalculationOutputType());
		meanPlaneComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The output type changes which Z is used for points in the front views, so a
				// redraw follows.
				module.setCalculationOutputType((CalculationOutputType) meanPlaneComboBox.getSelectedItem2());
				notifyGraphicalPanel();
			}
		});
		JPanel tempPanel = new JPanel();
		tempPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
		tempPanel.add(meanPlaneComboBox);
		
		calculationOutputTypePanel.add(tempPanel);
		jpGlobal.add(calculationOutputTypePanel, BorderLayout.SOUTH);
		
		addCentralPanel(jpGlobal);
	}
	
	@Override public void clearSelections() {
		table.clearSelection();
	}
	
	@Override public ViewChoiceType getViewChoiceType() {
		return ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW_ALONG_X_OR_Y;
	}
	
	@Override public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_TOP_VIEW;
	}
	
	@Override public FrontViewingType getFrontViewingType() {
		return FrontViewingType.REAL_SCALE;
	}
	
	@Override public CoordinateSystemInfo getCoordinateSystemInfo(
			final ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
		// Starts with a GraphicalBounds, then each selected load and point is merged into it with
		// setAsUnionWith.
		GraphicalBounds graphicalBounds = new GraphicalBounds(true);
		
		// Charges horizontales :
		if (rentatixObjectFilter.shouldSelect(module.getLoadsGroup())) {
			if (viewType == ViewType.GLOBAL_TOP_VIEW) {
				for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
					// In the top view, each load contributes the bounding box of its corner
					// polygon.
					graphicalBounds.setAsUnionWith(new DoublePolygon(module.getLoad(i).getCorners()).getBounds2D());
				}
			}
			else if (viewType == ViewType.GLOBAL_X_FRONT_VIEW) {
				for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
					ChargeHorizontale chargeHorizontale = module.getLoad(i);
					Point2D[] points = chargeHorizontale.getCorners();
					// These are seeded with int extremes so that the first corner sets both the
					// minimum and the maximum.
					double minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
					for (Point2D point : points) {
						if (point.getY() < minY) {
							minY = point.getY();
						}
						if (point.getY() > maxY) {
							maxY = point.getY();
						}
					}
					// In the X front view, a load spans the Y range of its corners at its own Z.
					// For example, corners at Y 1, 4, 4 and 1 with Z -2 give bounds from 1 to 4 at
					// height -2.
					graphicalBounds.setAsUnionWith(new GraphicalBounds(minY, maxY, chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()));
				}
			}
			else {
				// Any other view type takes this branch and spans the X range of the corners
				// instead of Y.
				for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
					ChargeHorizontale chargeHorizontale = module.getLoad(i);
					Point2D[] points = chargeHorizontale.getCorners();
					double minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
					for (Point2D point : points) {
						if (point.getX() < minX) {
							minX = point.getX();
						}
						if (point.getX() > maxX) {
							maxX = point.getX();
						}
					}
					graphicalBounds.setAsUnionWith(new GraphicalBounds(minX, maxX, chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()));
				}
			}
		}
		
		// Points de calcul :
		if (rentatixObjectFilter.shouldSelect(module.getCalculationPoints())) {
			if (viewType == ViewType.GLOBAL_TOP_VIEW) {
				for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
					CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
					// In the top view, each point adds a zero-size rectangle at its X and Y.
					graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0, 0));
				}
			}
			else if (viewType == ViewType.GLOBAL_X_FRONT_VIEW) {
				for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
					CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
					// Each point keeps its own Z only when the output type is
					// NO_MEAN_PLANE_CALCULATION. Otherwise every point is drawn at the first
					// point's Z, which the loop guarantees exists. This reads Tasseldo.MODULE
					// rather than the module field.
					double z = (Tasseldo.MODULE.getCalculationOutputType() == CalculationOutputType.NO_MEAN_PLANE_CALCULATION)
							? calculationPoint.getZ()
							: module.getCalculationPoints().getCalculationPoint(0).getZ();
					graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getY(), z, 0, 0));
				}
			}
			else {
				for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
					CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
					double z = (Tasseldo.MODULE.getCalculationOutputType() == CalculationOutputType.NO_MEAN_PLANE_CALCULATION)
							? calculationPoint.getZ()
							: module.getCalculationPoints().getCalculationPoint(0).getZ();
					graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), z, 0, 0));
				}
			}
		}
		
		// Axis labels follow the view: X/Y for the top view, Y/Z for the X front view, and X/Z
		// otherwise. Both axes increase in every case.
		if (viewType == ViewType.GLOBAL_TOP_VIEW) {
			return new CoordinateSystemInfo(
					CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
					HorizontalCoordinateSystemType.INCREASING_AXIS,
					VerticalCoordinateSystemType.INCREASING_AXIS,
					"X", "Y",
					graphicalBounds);
		}
		else if (viewType == ViewType.GLOBAL_X_FRONT_VIEW) {
			return new CoordinateSystemInfo(
					CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
					HorizontalCoordinateSystemType.INCREASING_AXIS,
					VerticalCoordinateSystemType.INCREASING_AXIS,
					"Y", "Z",
					graphicalBounds);
		}
		else {
			return new CoordinateSystemInfo(
					CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
					HorizontalCoordinateSystemType.INCREASING_AXIS,
					VerticalCoordinateSystemType.INCREASING_AXIS,
					"X", "Z",
					graphicalBounds);
		}
	}
	
	/**
	 * The same default transform is used whatever the view.
	 */
	@Override public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	@Override public void updateDataPanel() {
		// Re-syncs the combo box with the module's output type, for example after the module has
		// been changed elsewhere.
		meanPlaneComboBox.setSelectedItem2(module.getCalculationOutputType());
	}
	
	/**
	 * The panel counts as filled as soon as at least one calculation point exists.
	 */
	@Override public boolean isCorrectlyFilled() {
		if (module.getCalculationPoints().getCalculationPointsCount() == 0) {
			return false;
		}
		return true;
	}
	
	@Override public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_tasseldo_onglet_calculation_point");
	}
	
	protected void notifyGraphicalPanel() {
		try {
			// Uses the same rule as the selection listener, so the button also reflects edits that
			// change a row's point without changing the selection.
			wizardButton2.setEnabled(table.getSelectedRow() > -1
					&& (module.getCalculationPoints().getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial() != 0));
		}
		catch (Exception ex) {
			wizardButton2.setEnabled(false);
		}
		// Runs the completeness check before the frame redraws.
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
	}
	
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// Adds a row through the table model. The model change then triggers notifyGraphicalPanel
		// through the model listener.
		if (source == pnlAjoutSupp.addButton) {
			table.getDirectTableModel().addDefaultRow();
		}
		else if (source == pnlAjoutSupp.deleteButton) {
			// Nothing happens unless a row is selected.
			if (table.getSelectedRow() > -1) {
				String[] options = {Resource.getLabel("tout_le_groupe"),
						Resource.getLabel("juste_le_selectionne"), Resource.getLabel("menu_annuler")};
				int res;
				// For a grouped point, the user chooses the whole group (YES), just this point
				// (NO) or cancel. An ungrouped point is treated as NO straight away. Closing the
				// dialog returns neither YES nor NO, so nothing is deleted.
				if (module.getCalculationPoints().getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial() != 0) {
					res = JOptionPane.showOptionDialog(
							MainFrame.getMainFrame(), Resource.getLabel("suppression_question"), Resource.getLabel("suppression"),
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
							options, options[0]);
				}
				else {
					res = JOptionPane.NO_OPTION;
				}
				if (res == JOptionPane.NO_OPTION) {
					table.getDirectTableModel().removeRow(table.getSelectedRow());
				}
				else if (res == JOptionPane.YES_OPTION) {
					// Every point that shares the selected point's serial is removed, not only the
					// selected one.
					long serialToKill = module.getCalculationPoints().getCalculationPoint(table.getSelectedRow()).getProducibleSetSerial();
					// The loop walks backwards so that each removal does not shift indices still
					// to be checked. For serials [5, 0, 5], index 2 is removed, then index 0.
					for (int i = module.getCalculationPoints().getCalculationPointsCount() - 1; i >= 0; i--) {
						if (module.getCalculationPoints().getCalculationPoint(i).getProducibleSetSerial() == serialToKill) {
							module.getCalculationPoints().removeCalculationPoint(i);
						}
					}
				}
			}
		}
		else if (source == pnlAjoutSupp.modifyButton) {
			// Opens the advanced editor on this table, passing this panel as the listener.
			new AdvancedTableEditor(MainFrame.getMainFrame(), table, this);
		}
		else if (source == pnlAjoutSupp.deleteAllButton) {
			module.getCalculationPoints().removeCalculationPoints();
		}
		else if (source == wizardButton) {
			TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard();
			// The last data bank prefills the wizard. If that bank is invalid, the wizard simply
			// opens without it.
			if (wizardDataBank != null) {
				try {
					wizard.restoreFromDataBank(wizardDataBank);
				}
				catch (WizardDataBank.InvalidDataBankException e) {
					// Do nothing
				}
			}
			wizard.setVisible(true);
			// The result is read as soon as setVisible returns.
			TasseldoCalculationPointWizard.WizardResult wizardResult = wizard.getWizardResult();
			// If the result is anything but DO_NOTHING, the new bank is remembered and wrapped in
			// a ProducibleSet. Each new point is tagged with that set's serial and appended.
			if (wizardResult.getCalculationPointsImportType() != WizardResult.CalculationPointsImportType.DO_NOTHING) {
				wizardDataBank = wizardResult.getDataBank();
				ProducibleSet producibleSet = new ProducibleSet(wizardDataBank);
				module.getCalculationPoints().addProducibleSet(producibleSet);
				CalculationPoint[] calculationPoints = wizardResult.getCalculationPoints();
				for (int i = 0; i < calculationPoints.length; i++) {
					calculationPoints[i].setProducibleSetSerial(producibleSet.getSerial());
					module.getCalculationPoints().addCalculationPoint(calculationPoints[i]);
				}
			}
		}
		else if (source == wizardButton2) {
			int selectedRow = table.getSelectedRow();
			// The selection is checked again here, because the points may have changed since the
			// button was enabled.
			if (selectedRow < 0 || selectedRow >= module.getCalculationPoints().getCalculationPointsCount()
					|| module.getCalculationPoints().getCalculationPoint(selectedRow).getProducibleSetSerial() == 0) {
				wizardButton2.setEnabled(false);
				repaint();
				return;
			}
			WizardResult wizardResult;
			// Finds the group's stored set from the selected point's serial. The wizard is opened
			// for that set's index.
			ProducibleSet oldProducibleSet = module.getCalculationPoints().getProducibleSet(module.getCalculationPoints().getCalculationPoint(selectedRow).getProducibleSetSerial());
			try {
				int producibleSetIndex = module.getCalculationPoints().getIndexOfProducibleSet(oldProducibleSet);
				TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard(producibleSetIndex);
				wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
				wizard.setVisible(true);
				wizardResult = wizard.getWizardResult();
			}
			catch (WizardDataBank.InvalidDataBankException e) {
				int producibleSetIndex = module.getCalculationPoints().getIndexOfProducibleSet(oldProducibleSet);
				TasseldoCalculationPointWizard wizard = new TasseldoCalculationPointWizard(producibleSetIndex);
				wizard.setVisible(true);
				wizardResult = wizard.getWizardResult();
			}
			if (wizardResult.getCalculationPointsImportType() != WizardResult.CalculationPointsImportType.DO_NOTHING) {
				wizardDataBank = wizardResult.getDataBank();
				ProducibleSet newProducibleSet = new ProducibleSet(wizardDataBank);
				// The selected point carries the old serial, so this index is always set on a
				// non-DO_NOTHING result. The new points are inserted there so that the group keeps
				// its place in the list.
				int firstIndexOfProducibleCalculationPoint = -1;
				ArrayList<Integer> indicesList = new ArrayList<Integer>();
				for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
					CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
					if (calculationPoint.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
						if (firstIndexOfProducibleCalculationPoint == -1) {
							firstIndexOfProducibleCalculationPoint = i;
						}
						// Clears the serial on each old point while recording its index for
						// removal.
						calculationPoint.setProducibleSetSerial(0);
						indicesList.add(new Integer(i));
					}
				}
				// Removes the old points in reverse index order so that earlier indices stay
				// valid.
				for (int i = indicesList.size() - 1; i >= 0; i--) {
					module.getCalculationPoints().removeCalculationPoint(indicesList.get(i).intValue());
				}
				// Swaps the old set for the new one in the container before the new points are
				// tagged with the new serial.
				module.getCalculationPoints().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
				CalculationPoint[] calculationPoints = wizardResult.getCalculationPoints();
				for (int i = 0; i < calculationPoints.length; i++) {
					calculationPoints[i].setProducibleSetSerial(newProducibleSet.getSerial());
					// Each insertion moves the index forward, so the points keep the wizard's
					// order. For example, old points at indices 2, 3 and 5 are removed, and the
					// new points go in at 2, 3, 4 and so on.
					module.getCalculationPoints().addCalculationPointAtIndex(calculationPoints[i], firstIndexOfProducibleCalculationPoint++);
				}
			}
		}
		((JScrollPane) table.getParent().getParent()).revalidate();
		notifyGraphicalPanel();
		repaint();
	}
	
	/**
	 * The print shot is built from this panel.
	 */
	public GraphicsPrintShot<Tasseldo> getGraphicsPrintShot() {
		return new TasseldoGraphicsPrintShot(this);
	}
	
	/**
	 * No classes can be made showable beyond the defaults.
	 */
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		return new Class[0];
	}
	
	/**
	 * By default the graphics show the calculation points and the horizontal loads, the same two
	 * groups used in getCoordinateSystemInfo.
	 */
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		return new Class[]{CalculationPointsGroup.class, ChargesHorizontalesGroupe.class};
	}
	
}
