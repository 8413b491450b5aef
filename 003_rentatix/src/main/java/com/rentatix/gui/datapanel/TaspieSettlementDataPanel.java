/*
 * Builds an input tab where a user switches imposed settlements on or off and fills a table of
 * settlement values, either by hand or by importing them from a result file through a wizard. The
 * checkbox state is stored on the module's current variant, and it drives the table's visibility
 * and whether the edit and import buttons are enabled. Every table edit, import or toggle ends in
 * notifyGraphicalPanel, which re-runs checks and variant calculations before the drawing is
 * refreshed. The rest of the class tells the graphical panel how to frame and what to show for
 * this tab.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.file.E02Decoder;
import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TaspieGraphicsPrintShot;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.gui.tablemodel.TaspieSettlementTableModel;
import com.rentatix.gui.wizard.ImportFromFileWizard;
import com.rentatix.gui.wizard.SettlementImportWizard;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.SettlementCurve;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//==================================================================================================
public class TaspieSettlementDataPanel extends DataPanel<Taspie, TaspieSettlementDataPanel>
{
	//==============================================================================================
	// Attributs
	
	private final JCheckBox jchbActiverTassements = GUIFactory
		.createCheckBox ("activer_tassements", null, false, module.getCurrentVariant ()
		.isTypePieuIsole() ? "activer_tassements" : "activer_tassements_uniquement_pieu_isole");
	/**
	 * Outer panel holding the checkbox row above the framed table, and the only child of the
	 * central panel.
	 */
	private final JPanel jpTassement;
	/**
	 * Edited by hand or through the advanced editor; the import writes to the variant instead, and
	 * the table reads from its model.
	 */
	private final XTable _tableTassement;
	private final JScrollPane tableTassementScrollPane;
	private final ARMIEButtonsPanel pnlArdsTassement;
	private final JButton importButton;
	
	//==============================================================================================
	// Constructeur
	
	public TaspieSettlementDataPanel ()
	{
		// The superclass sets up module, so the field initializer of the checkbox and every later
		// call on module.getCurrentVariant() rely on it.
		super (Resource.getLabel ("panel_data_tassements"), Taspie.MODULE);
		
		JPanel jpChbTassements = new JPanel (new BorderLayout ());
		jpChbTassements.add (this.jchbActiverTassements, BorderLayout.WEST);
		// The initial state is read from the variant; when isTypePieuIsole is false the checkbox
		// is also disabled just below.
		this.jchbActiverTassements.setSelected (this.module.getCurrentVariant ()
			.isTassementImposeActive ());
		this.jchbActiverTassements.setEnabled (this.module.getCurrentVariant ().isTypePieuIsole ());
		
		TaspieSettlementTableModel tstm = new TaspieSettlementTableModel ();
		this._tableTassement = new XTable (tstm);
		// Any change to the table model, including one per edited cell, triggers
		// notifyGraphicalPanel so the variant's derived values and the drawing stay in step with
		// the table.
		this._tableTassement.getDirectTableModel ().addTableModelListener (new TableModelListener ()
		{
			public void tableChanged (TableModelEvent e)
			{
				notifyGraphicalPanel ();
			}
		});
		this.tableTassementScrollPane = new JScrollPane (this._tableTassement);
		this.tableTassementScrollPane.setHorizontalScrollBarPolicy (
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.tableTassementScrollPane.setVerticalScrollBarPolicy (
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The table only shows when isTypePieuIsole holds and the checkbox is ticked, the same
		// rule the checkbox listener and updateDataPanel apply.
		this.tableTassementScrollPane.setVisible (this.module.getCurrentVariant ()
			.isTypePieuIsole() ? this.jchbActiverTassements.isSelected () : false);
		// The same editor class is installed for the three cell types so every editable column
		// behaves alike.
		this._tableTassement.setDefaultEditor (String.class, new SmartCellEditor ());
		this._tableTassement.setDefaultEditor (Double.class, new SmartCellEditor ());
		this._tableTassement.setDefaultEditor (Integer.class, new SmartCellEditor ());
		this._tableTassement.setDefaultRenderer (Double.class,
			new ColumnedFormattedRenderer (tstm));
		this._tableTassement.setDefaultRenderer (Integer.class,
			new RentatixRenderer (0));
		
		JPanel jpTableTassement = new JPanel (new BorderLayout ());
		
		// BoxLayout needs the container it lays out, so the panel is created first and given its
		// layout on the next line.
		JPanel jpBoutonsTassement = new JPanel (null);
		jpBoutonsTassement.setLayout (new BoxLayout (jpBoutonsTassement, BoxLayout.Y_AXIS));
		this.pnlArdsTassement = new ARMIEButtonsPanel (1, false,
			true, false, false);
		this.pnlArdsTassement.setTable (this._tableTassement, Resource.getLabel (
			"table_tassements_imposes"));
		// Uses the same rule as the table's visibility, so the buttons never act on a hidden
		// table.
		this.pnlArdsTassement.setEnabled (this.module.getCurrentVariant ().isTypePieuIsole() ?
			this.jchbActiverTassements.isSelected () : false);
		this.pnlArdsTassement.addActionListener (ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
			new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				// The editor is given this panel as well as the table.
				new AdvancedTableEditor (MainFrame.getMainFrame (), _tableTassement,
					TaspieSettlementDataPanel.this);
			}
		});
		// A plain JPanel uses FlowLayout, so wrapping the button panel keeps it at its preferred
		// size inside the vertical box.
		JPanel tempPanel = new JPanel ();
		tempPanel.add (this.pnlArdsTassement);
		jpBoutonsTassement.add (tempPanel);
		
		this.importButton = GUIFactory.createButton (null,
			Images.ASSISTANT_GROUPIE.getIcon (0.25f), "assistant_groupie", GUIConstants.DIM_30_30);
		this.importButton.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				try
				{
					// Collects (z, t) pairs from whichever source the wizard returned; the
					// interpolation below reads them in list order.
					ArrayList<SettlementValue> settlementValues = new ArrayList<SettlementValue> ();
					
					ImportFromFileWizard.WizardResult wizardResult = new SettlementImportWizard ()
						.getWizardResult ();
					
					// The checks run in this order and only the first decoder found is used, even
					// if the result held several.
					if (wizardResult.contains (B06Decoder.class))			// Taspie+
					{
						Common.getLogger ().debug ("Import from Taspie+");
						
						B06Decoder decoder = wizardResult.get (B06Decoder.class);
						// The two lists are read as parallel arrays indexed by i, with the length
						// taken from the cotation list.
						ArrayList<Double> x = decoder.get (B06Decoder.Codes.CODE_COTATIONS);
						ArrayList<Double> ys = decoder.get (B06Decoder.Codes.CODE_TASSEMENT_PIEU);
						
						for (int i = 0; i < x.size (); i++)
							settlementValues.add (new SettlementValue (x.get (i), ys.get (i)));
					}
					else if (wizardResult.contains (A01Decoder.class))		// Tasseldo
					{
						Common.getLogger ().debug ("Import from Tasseldo");
						
						A01Decoder decoder = wizardResult.get (A01Decoder.class);
						// For this source the wizard also returns the chosen calculation point and
						// which settlement series to take from it.
						int calculationPointIndex = wizardResult.get (Integer.class).intValue ();
						TasseldoResultPanel.SettlementType settlementType = wizardResult
							.get (TasseldoResultPanel.SettlementType.class);
						
						for (int i = 0; i < decoder.getCalculationPointResult (
							calculationPointIndex).getSize (); i++)
						{
							// T_1D_TYPE and T_3D_TYPE pick their own series; any other type falls
							// through to getTOedoZ.
							if (settlementType == TasseldoResultPanel.SettlementType.T_1D_TYPE)
							{
								settlementValues.add (new SettlementValue (decoder
									.getCalculationPointResult (calculationPointIndex)
									.getZCotations ()[i], decoder.getCalculationPointResult (
									calculationPointIndex).getT1DZ ()[i]));
							}
							else
							{
								if (settlementType == TasseldoResultPanel.SettlementType.T_3D_TYPE)
								{
									settlementValues.add (new SettlementValue (decoder
										.getCalculationPointResult (calculationPointIndex)
										.getZCotations ()[i], decoder.getCalculationPointResult (
										calculationPointIndex).getT3DZ ()[i]));
								}
								else
								{
									settlementValues.add (new SettlementValue (decoder
										.getCalculationPointResult (calculationPointIndex)
										.getZCotations ()[i], decoder.getCalculationPointResult (
										calculationPointIndex).getTOedoZ ()[i]));
								}
							}
						}
					}
					else if (wizardResult.contains (E02Decoder.class))		// Tasneg
					{
						Common.getLogger ().debug ("Import from Tasneg");
						
						E02Decoder decoder = wizardResult.get (E02Decoder.class);
						
						// Each settlement entry supplies its own z and t, so no pairing of
						// separate lists is needed here.
						for (int i = 0; i < decoder.getType2SettlementsCount (); i++)
						{
							settlementValues.add (new SettlementValue (
								decoder.getType2Settlement (i).getZ (),
								decoder.getType2Settlement (i).getT ()));
						}
					}
					else
						return;
					
					// Interpolation needs two points, so a single value or an empty import only
					// shows a warning.
					if (settlementValues.size () >= 2)
					{
						// One imposed settlement is written for each terrain cotation, indexed
						// like the cotation list.
						double[] cotationsList = module.getCurrentVariant ().getTerrain ()
							.getCotationList ();
						
						for (int i = 0; i < cotationsList.length; i++)
						{
							int j = 0;
							
							// An exact match on z copies t directly; the break leaves j below the
							// list size, which is how the check below tells the two outcomes
							// apart.
							for (j = 0; j < settlementValues.size (); j++)
							{
								if (cotationsList[i] != settlementValues.get (j).getZ ())
									continue;
								
								Common.getLogger ().debug (cotationsList[i] + " found so " +
									settlementValues.get (j).getT () + " affected");
								module.getCurrentVariant ().setTassementImposeAt (i,
									settlementValues.get (j).getT ());
								break;
							}
							
							if (j == settlementValues.size ())			// no settlement found
							{
								int previousIndex, nextIndex;
								
								// The z values are taken as decreasing down the list: a cotation
								// above the first z is extrapolated from the first two points, and
								// one below the last z from the last two.
								if (cotationsList[i] > settlementValues.get (0).getZ ())
								{
									previousIndex = 0;
									nextIndex = 1;
								}
								else if (cotationsList[i] < settlementValues.get (
									settlementValues.size () - 1).getZ ())
								{
									previousIndex = settlementValues.size () - 2;
									nextIndex = settlementValues.size () - 1;
								}
								else
								{
									// Walks up from the second-to-last point to the last one whose
									// z lies above the cotation, while nextIndex walks down from
									// the second point to the first one whose z lies below it,
									// bracketing the cotation.
									for (previousIndex = settlementValues.size () - 2;
										previousIndex >= 0; previousIndex--)
									{
										if (settlementValues.get (previousIndex).getZ () > cotationsList[i])
											break;
									}
									
									for (nextIndex = 1; nextIndex < settlementValues.size ();
										nextIndex++)
									{
										if (settlementValues.get (nextIndex).getZ () < cotationsList[i])
											break;
									}
								}
								
								SettlementValue value0 = settlementValues.get (previousIndex);
								SettlementValue value1 = settlementValues.get (nextIndex);
								
								// Line through the two points: with (z 0, t 10) and (z -10, t 0),
								// a is (0 - 10) / (-10 - 0) = 1 and b is 10, so cotation -4 gets 1
								// * -4 + 10 = 6. Two points with equal z make the slope infinite
								// or NaN.
								double a = (value1.getT () - value0.getT ()) /
									(value1.getZ () - value0.getZ ());
								double b = value0.getT () - a * value0.getZ ();
								Common.getLogger ().debug (cotationsList[i] +
									" not found so interpolated to " +
									(a * cotationsList[i] + b));
								module.getCurrentVariant ().setTassementImposeAt (i,
									a * cotationsList[i] + b);
							}
						}
						
						// Runs once after all cotations are written, not per row.
						TaspieSettlementDataPanel.this.notifyGraphicalPanel ();
					}
					else
					{
						JOptionPane.showMessageDialog (MainFrame.getMainFrame (),
							Resource.getLabel ("avertissement_tassement_incalculable"));
					}
				}
				catch (Exception ex)
				{
					// Any failure is only printed; rows written before the exception keep their
					// new values.
					ex.printStackTrace ();
				}
			}
			
			// Immutable (z, t) pair local to the import listener, used only to carry the imported
			// points.
			class SettlementValue
			{
				private final double z, t;
				
				SettlementValue (double z, double t)
				{
					this.z = z;
					this.t = t;
				}
				
				private double getZ ()
				{
					return this.z;
				}
				
				private double getT ()
				{
					return this.t;
				}
			};
		});
		// The variable is reused for a second wrapper, since the first is already added to the
		// box.
		tempPanel = new JPanel ();
		tempPanel.add (this.importButton);
		jpBoutonsTassement.add (tempPanel);
		
		jpTableTassement.add (this.tableTassementScrollPane, BorderLayout.CENTER);
		jpTableTassement.add (jpBoutonsTassement, BorderLayout.EAST);
		jpTableTassement.setBorder (BorderFactory.createTitledBorder (
			Resource.getLabel ("tassement_impose_bordure")));
		
		this.jpTassement = new JPanel (new BorderLayout ());
		this.jpTassement.add (jpChbTassements, BorderLayout.NORTH);
		this.jpTassement.add (jpTableTassement, BorderLayout.CENTER);
		
		// The default FlowLayout keeps jpTassement at its preferred size instead of stretching it
		// over the tab.
		JPanel panelCentral = new JPanel ();
		panelCentral.add (this.jpTassement);
		panelCentral.setMinimumSize (new Dimension (100, 100));
		addCentralPanel (panelCentral);
		
		// A user click stores the new state on the variant first, so the recalculation in
		// notifyGraphicalPanel sees it, then updates the table and buttons to match.
		this.jchbActiverTassements.addActionListener (new ActionListener ()
		{
			public void actionPerformed (ActionEvent e)
			{
				module.getCurrentVariant ().setTassementImposeActive (
					TaspieSettlementDataPanel.this.jchbActiverTassements.isSelected ());
				tableTassementScrollPane.setVisible (
					TaspieSettlementDataPanel.this.jchbActiverTassements.isSelected ());
				pnlArdsTassement.setEnabled (
					TaspieSettlementDataPanel.this.jchbActiverTassements.isSelected ());
				TaspieSettlementDataPanel.this.importButton.setEnabled (
					TaspieSettlementDataPanel.this.jchbActiverTassements.isSelected ());
				TaspieSettlementDataPanel.this.tableTassementScrollPane.revalidate ();
				TaspieSettlementDataPanel.this.revalidate ();
				TaspieSettlementDataPanel.this.repaint ();
				TaspieSettlementDataPanel.this.notifyGraphicalPanel ();
				// Calls updateAndRepaint on the graphical panel as well as the graphics refresh
				// done in notifyGraphicalPanel.
				MainFrame.getMainFrame ().getGraphicalPanel ().updateAndRepaint (true, true);
			}
		});
	}
	
	//==============================================================================================
	// Méthodes
	
	@Override
	public void clearSelections ()
	{
	}
	
	/**
	 * This tab offers no view choice, so the graphical panel stays on the default front view at
	 * real scale given below.
	 */
	@Override
	public GraphicalPanel.ViewChoiceType getViewChoiceType ()
	{
		return GraphicalPanel.ViewChoiceType.NO_CHOICE;
	}
	
	@Override
	public GraphicalPanel.ViewType getDefaultViewType ()
	{
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}
	
	@Override
	public GraphicalPanel.FrontViewingType getFrontViewingType ()
	{
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}
	
	/**
	 * Widens the horizontal bounds on the side the pile leans to: with cotations running from 0
	 * down to -10 and an inclination of 45, tan(45°) is 1, so rightThickness grows by 10 to 16.67;
	 * a negative angle widens the left side instead.
	 */
	@Override
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo (GraphicalPanel.ViewType viewType,
		Selector<RentatixObject> rentatixObjectFilter)
	{
		double leftThickness = 6.67;
		double rightThickness = 6.67;
		
		double[] cotations = this.module.getCurrentVariant ().getTerrain ().getCotationList ();
		
		try
		{
			// Angles of 90 or more in either direction are skipped because their tangent has no
			// usable value.
			if (this.module.getCurrentVariant ().getPile ().getInclinaison () > -90 &&
				this.module.getCurrentVariant ().getPile ().getInclinaison () < 90)
			{
				if (this.module.getCurrentVariant ().getPile ().getInclinaison () < 0)
				{
					leftThickness += (cotations[0] - cotations[cotations.length - 1]) *
							Math.tan (-this.module.getCurrentVariant ().getPile ().getInclinaison () *
							Math.PI / 180);
				}
				else
				{
					rightThickness += (cotations[0] - cotations[cotations.length - 1]) *
						Math.tan (this.module.getCurrentVariant ().getPile ().getInclinaison () *
								Math.PI / 180);
				}
			}
		}
		catch (IndexOutOfBoundsException e)
		{
		}
		
		// The vertical range runs from the cotation at the last soil layer, or from the reference
		// cotation when the terrain is empty, up to the reference cotation.
		GraphicalBounds graphicalBounds = new GraphicalBounds (
			8.67 - leftThickness,
			8.67 + rightThickness + 10.67,
			!this.module.getCurrentVariant ().getTerrain ().isEmpty () ?
				this.module.getCurrentVariant ().getTerrain ().getCotationAt (
				this.module.getCurrentVariant ().getTerrain ().getSoilLayerCount () - 1) :
				this.module.getCurrentVariant ().getTerrain ().getReferenceCotation (),
			this.module.getCurrentVariant ().getTerrain ().getReferenceCotation ());
		
		// The settlement curve's strip is added only when the filter selects the curve and imposed
		// settlements are active, so hidden or inactive curves do not enlarge the frame.
		if (rentatixObjectFilter.shouldSelect (this.module.getCurrentVariant ()
			.getSettlementCurve ()) && this.module.getCurrentVariant ().isTassementImposeActive ())
		{
			graphicalBounds.setAsUnionWith (new GraphicalBounds (
				8.67,
				15.33,
				!this.module.getCurrentVariant ().getTerrain ().isEmpty () ?
					this.module.getCurrentVariant ().getTerrain ().getCotationAt (
					this.module.getCurrentVariant ().getTerrain ().getSoilLayerCount () - 1) :
					this.module.getCurrentVariant ().getTerrain ().getReferenceCotation (),
				this.module.getCurrentVariant ().getTerrain ().getReferenceCotation ()));
		}
		
		// A vertical system with an increasing vertical axis, labelled X and Z, framing the bounds
		// built above.
		return new CoordinateSystem.CoordinateSystemInfo (CoordinateSystem.CoordinateSystemType.VERTICAL,
			CoordinateSystem.HorizontalCoordinateSystemType.N_A,
			CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X",
			"Z", graphicalBounds);
	}
	
	@Override
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification (GraphicalPanel.ViewType viewType)
	{
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * This tab never blocks the module, whatever the table holds.
	 */
	@Override
	public boolean isCorrectlyFilled ()
	{
		return true;
	}
	
	@Override
	public String getWhatIsNeededTooltip ()
	{
		return Resource.getLabel ("tip_taspie_onglet_tassement_impose");
	}
	
	/**
	 * Resyncs the controls with the current variant, for example after the pile type changes on
	 * another tab.
	 */
	@Override
	public void updateDataPanel ()
	{
		if (this.module.getCurrentVariant ().isTypePieuIsole ())
		{
			this.jchbActiverTassements.setEnabled (true);
			this.jchbActiverTassements.setSelected (this.module.getCurrentVariant ()
				.isTassementImposeActive ());
			this.jchbActiverTassements.setToolTipText (Resource.getLabel ("activer_tassements"));
			this.tableTassementScrollPane.setVisible (this.jchbActiverTassements.isSelected ());
			this.pnlArdsTassement.setEnabled (this.jchbActiverTassements.isSelected ());
			this.importButton.setEnabled (this.jchbActiverTassements.isSelected ());
		}
		else
		{
			// setSelected fires no ActionEvent, so only the checkbox is cleared here; the
			// variant's isTassementImposeActive flag keeps its value.
			this.jchbActiverTassements.setSelected (false);
			this.jchbActiverTassements.setEnabled (false);
			this.jchbActiverTassements.setToolTipText (Resource.getLabel (
				"activer_tassements_uniquement_pieu_isole"));
			this.tableTassementScrollPane.setVisible (false);
			this.pnlArdsTassement.setEnabled (false);
			this.importButton.setEnabled (false);
		}
		this.tableTassementScrollPane.revalidate ();
		this._tableTassement.repaint ();
		
		// Tab index 4 is enabled only when isTypePieuIsole holds; if it is selected when it
		// becomes disabled, the selection moves to index 5.
		MainFrame.getMainFrame ().getInputPanel ().getModuleTabsPanel ().setEnabledAt (4,
			this.module.getCurrentVariant ().isTypePieuIsole ());
		if (!this.module.getCurrentVariant ().isTypePieuIsole () &&
			MainFrame.getMainFrame ().getInputPanel ().getModuleTabsPanel ().getSelectedIndex ()
			== 4)
		{
			MainFrame.getMainFrame ().getInputPanel ().getModuleTabsPanel ().setSelectedIndex (5);
		}
	}
	
	/**
	 * Each call runs checkIf0k, then calculateEQPieu, then calculateYpMax, before the graphics are
	 * updated, so the drawing uses freshly computed values.
	 */
	@Override
	protected void notifyGraphicalPanel ()
	{
		this.checkIf0k ();
		this.module.getCurrentVariant ().calculateEQPieu ();
		this.module.getCurrentVariant ().calculateYpMax ();
		MainFrame.getMainFrame ().updateGraphics ();
	}
	
	@Override
	public GraphicsPrintShot<Taspie> getGraphicsPrintShot ()
	{
		return new TaspieGraphicsPrintShot (this);
	}
	
	/**
	 * Subdivisions is offered as showable but is not among the classes drawn by default.
	 */
	@Override
	@SuppressWarnings ("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShowableClasses ()
	{
		return (Class<? extends RentatixObject>[]) new Class[] {Subdivisions.class};
	}
	
	/**
	 * By default the terrain, the pile and the settlement curve are drawn, which are the objects
	 * the coordinate bounds above are sized for.
	 */
	@Override
	@SuppressWarnings ("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShownClasses ()
	{
		return (Class<? extends RentatixObject>[]) new Class[] {Terrain.class, Pile.class, SettlementCurve.class};
	}
}
//==================================================================================================
