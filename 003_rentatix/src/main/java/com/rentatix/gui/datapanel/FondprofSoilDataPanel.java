/*
 * Builds the soil-layer input tab of the Fondprof module and keeps it in step with the current
 * variant's terrain. Two tables show the layers: one for the EC7 frame and one for every other
 * calculation frame. Three card layouts switch the table, the wizard/help strip and the row
 * buttons together on the OLD_CARD and EC7_CARD keys. Each table model change refreshes the
 * criteria panel at module tab index 2, and notifyGraphicalPanel then re-runs the status check and
 * redraws. Wizard buttons share one lastShownWizard slot, and the auto button fills friction and
 * bearing values for every layer. updateDataPanel re-derives every enabled state, tooltip, editor
 * and visible card after the variant changes.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.FondprofGraphicsPrintShot;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.tablemodel.FondprofEC7SoilTableModel;
import com.rentatix.gui.tablemodel.FondprofSoilTableModel;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.gui.wizard.EC7KpcWizard;
import com.rentatix.gui.wizard.EC7QslWizard;
import com.rentatix.gui.wizard.KpWizard;
import com.rentatix.gui.wizard.QsWizard;
import com.rentatix.gui.wizard.Wizard;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartCardLayout;
import com.garralix.Tools;
import com.garralix.event.ActionListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;

/**
 * Handlers read the variant through module.getCurrentVariant() each time they run, and no field
 * stores a variant, so every event sees whichever variant is current at that moment.
 */
public class FondprofSoilDataPanel extends DataPanel<Fondprof, FondprofSoilDataPanel>
{
	/**
	 * Edits the terrain's reference elevation; its change listener is added at the end of the
	 * constructor.
	 */
	private final GUIFactory.PJSpinner referenceCotationSpinner;
	
	private final JPanel tablePanel;
	private final SmartCardLayout tableCardLayout;
	/**
	 * soilTable serves the non-EC7 frames (OLD_CARD); soilTable2 serves EC7 (EC7_CARD), and its
	 * column 3 holds the soil type of each layer.
	 */
	private final DynamicXTable soilTable;
	private final DynamicXTable soilTable2;
	/**
	 * Only the combo matching the pressio mode is installed as the editor of column 3 of
	 * soilTable2; each combo lists a leading null entry that means no type is chosen yet.
	 */
	private final GUIFactory.PJComboBox<Fondprof.EC7PressiometricalSoilType> pressiometricalSoilEditor;
	private final GUIFactory.PJComboBox<Fondprof.EC7PenetrometricalSoilType> penetrometricalSoilEditor;
	
	private final JPanel helpAndWizardPanel;
	private final SmartCardLayout helpAndWizardCardLayout;
	/**
	 * The qs and kp wizards of the non-EC7 card; they are enabled only in pressio mode, under the
	 * FASCICULE_62 frame, with a selected row and no database synchronization.
	 */
	private final JButton qsWizardButton;
	private final JButton kpWizardButton;
	private final JButton helpButton1;
	private final JButton helpButton2;
	private final JButton helpButton3;
	private final JButton helpButton4;
	private final JButton helpButton5;
	/**
	 * The EC7 qsl and kpc wizards plus the automatic filling button, all shown on the EC7 card.
	 */
	private final JButton qslWizardButton;
	private final JButton kpcMinMaxWizardButton;
	private final JButton autoWizardButton;
	
	private final JPanel tableButtonPanel;
	private final SmartCardLayout tableButtonCardLayout;
	private final ARMIEButtonsPanel tableButtons;
	private final ARMIEButtonsPanel tableButtons2;
	
	/**
	 * Most recent wizard opened from any wizard button; it is kept so that the next wizard,
	 * clearSelections or the auto button can dispose it while it is still visible.
	 */
	private Wizard lastShownWizard;
	/**
	 * Monitor held by the four wizard buttons while they check, dispose and replace
	 * lastShownWizard.
	 */
	private final Object lockObject = new Object();
	
	/**
	 * Card keys shared by all three card layouts: EC7_CARD is shown when the frame is EC7,
	 * OLD_CARD for any other frame.
	 */
	private static final String OLD_CARD = "OLD_CARD";
	private static final String EC7_CARD = "EC7_CARD";
	
	public FondprofSoilDataPanel()
	{
		super(Resource.getLabel("panel_data_couches"), Fondprof.MODULE);
		
		final JPanel referenceCotationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Range -10000 to 10000 with a step of 1, starting from the terrain's current reference
		// elevation.
		referenceCotationSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getTerrain().getReferenceCotation(), -10000, 10000, 1., 60, GUIFactory.DECIMAL_FORMATTER_00);
		referenceCotationSpinner.setMinimumSize(new Dimension(110, 20));
		referenceCotationSpinner.setPreferredSize(new Dimension(110, 20));
		// Whenever the spinner component itself gains focus, it passes focus on to the next
		// component.
		referenceCotationSpinner.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				referenceCotationSpinner.transferFocus();
			}
		});
		referenceCotationPanel.add(new JLabel(Resource.getLabel("cote_reference_pieu")));
		referenceCotationPanel.add(referenceCotationSpinner);
		
		tableCardLayout = new SmartCardLayout();
		tablePanel = new JPanel(tableCardLayout);
		
		FondprofSoilTableModel fpstm = new FondprofSoilTableModel();
		soilTable = new DynamicXTable(fpstm);
		// While the variant is synchronized with the database, the table shows the shared warning
		// tooltip; null removes it.
		soilTable.setToolTipText(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Every model event, whether insert, update or delete, refreshes the criteria panel and
		// then notifies, so that panel always works from the current layers.
		soilTable.getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// The delete event is handed over before updateDataPanel runs so the criteria
				// panel has it during the refresh. The cast requires the panel at tab index 2 to
				// be a FondprofCriteriaDataPanel and throws ClassCastException otherwise.
				if(e.getType() == TableModelEvent.DELETE)
					((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(2)).setLastDeleteEvent(e);
				((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(2)).updateDataPanel();
				notifyGraphicalPanel();
			}
		});
		JScrollPane jsp = new JScrollPane(soilTable);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Renderers and editors are chosen by column class: colour cells get the colour editor,
		// doubles are formatted per column by a renderer that knows the model, text is
		// left-aligned and integers are centred.
		soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
		soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fpstm));
		soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
		soilTable.setDefaultEditor(String.class, new SmartCellEditor());
		soilTable.setDefaultEditor(Integer.class, new SmartCellEditor());
		soilTable.setDefaultEditor(Color.class, new ColorEditor());
		soilTable.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
		soilTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
		
		// An empty selection also calls clearSelections, which closes any wizard still open for
		// the previously selected row.
		soilTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				qsWizardButton.setEnabled(module.getCurrentVariant().isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized() && module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62);
				kpWizardButton.setEnabled(module.getCurrentVariant().isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized() && module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62);
				if(soilTable.getSelectionModel().isSelectionEmpty())
					clearSelections();
			}
		});
		
		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(jsp, BorderLayout.CENTER);
		tablePanel.add(tempPanel, OLD_CARD);
		
		FondprofEC7SoilTableModel fpstm2 = new FondprofEC7SoilTableModel();
		soilTable2 = new DynamicXTable(fpstm2);
		// Shows the hovered layer's full soil-type name as a tooltip in column 3, or the choose
		// prompt when no type is set; any other cell clears the tooltip. Nothing happens while the
		// variant is database-synchronized, so the sync warning set below stays in place.
		soilTable2.addMouseMotionListener(new MouseAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				if(module.getCurrentVariant().isDatabaseSynchronized())
					return;
				// rowAtPoint returns -1 outside the rows, and the rowIndex > -1 test keeps
				// getSoilLayerAt away from that value. Table row n is read as terrain layer n, so
				// the rows must list the layers in terrain order.
				int rowIndex = soilTable2.rowAtPoint(e.getPoint());
				int colIndex = soilTable2.columnAtPoint(e.getPoint());
				if(colIndex == 3 && rowIndex > -1)
					if(module.getCurrentVariant().isPressio())
					{
						Fondprof.EC7PressiometricalSoilType pressiometricalSoilType = module.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType();
						if(pressiometricalSoilType == null)
							soilTable2.setToolTipText(Resource.getLabel("veuillez_choisir"));
						else
							soilTable2.setToolTipText(pressiometricalSoilType.toString());
					}
					else
					{
						Fondprof.EC7PenetrometricalSoilType penetrometricalSoilType = module.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
						if(penetrometricalSoilType == null)
							soilTable2.setToolTipText(Resource.getLabel("veuillez_choisir"));
						else
							soilTable2.setToolTipText(penetrometricalSoilType.toString());
					}
				else
					soilTable2.setToolTipText(null);
			}
		});
		soilTable2.setToolTipText(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilTable2.getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				if(e.getType() == TableModelEvent.DELETE)
					((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(2)).setLastDeleteEvent(e);
				((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(2)).updateDataPanel();
				notifyGraphicalPanel();
			}
		});
		// Enables the EC7 wizards only when a row is selected and there is no database
		// synchronization.
		soilTable2.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				qslWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized());
				kpcMinMaxWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized());
				if(soilTable2.getSelectionModel().isSelectionEmpty())
					clearSelections();
			}
		});
		jsp = new JScrollPane(soilTable2);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		soilTable2.setDefaultRenderer(Color.class, new ColorRenderer());
		soilTable2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fpstm2));
		soilTable2.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
		soilTable2.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
		// Shows a null soil type as the choose prompt instead of an empty cell; the same renderer
		// is registered for both EC7 soil-type classes.
		TableCellRenderer soilRenderer = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if(value == null)
					label.setText(Resource.getLabel("veuillez_choisir"));
				return label;
			}
		};
		soilTable2.setDefaultRenderer(Fondprof.EC7PressiometricalSoilType.class, soilRenderer);
		soilTable2.setDefaultRenderer(Fondprof.EC7PenetrometricalSoilType.class, soilRenderer);
		soilTable2.setDefaultEditor(Double.class, new SmartCellEditor());
		soilTable2.setDefaultEditor(String.class, new SmartCellEditor());
		soilTable2.setDefaultEditor(Integer.class, new SmartCellEditor());
		soilTable2.setDefaultEditor(Color.class, new ColorEditor());
		
		// EC7 editors
		Fondprof.EC7PressiometricalSoilType[] pressiometricalSoilTypes = new Fondprof.EC7PressiometricalSoilType[Fondprof.EC7PressiometricalSoilType.values().length+1];
		// The enum values are shifted up by one slot so that slot 0 can hold null. With k
		// constants the array has k+1 slots, and slot i holds constant i-1; for example, k = 4
		// gives [null, c0, c1, c2, c3].
		pressiometricalSoilTypes[0] = null;
		for(int i = 1; i < pressiometricalSoilTypes.length; i++)
			pressiometricalSoilTypes[i] = Fondprof.EC7PressiometricalSoilType.values()[i-1];
		pressiometricalSoilEditor = GUIFactory.createComboBox(pressiometricalSoilTypes);
		// SoilTypeRenderer wraps the combo's own renderer so that the null entry gets a readable
		// label.
		pressiometricalSoilEditor.setRenderer(new SoilTypeRenderer(pressiometricalSoilEditor.getRenderer()));
		
		// Same construction for the penetrometric soil types.
		Fondprof.EC7PenetrometricalSoilType[] penetrometricalSoilTypes = new Fondprof.EC7PenetrometricalSoilType[Fondprof.EC7PenetrometricalSoilType.values().length+1];
		penetrometricalSoilTypes[0] = null;
		for(int i = 1; i < penetrometricalSoilTypes.length; i++)
			penetrometricalSoilTypes[i] = Fondprof.EC7PenetrometricalSoilType.values()[i-1];
		penetrometricalSoilEditor = GUIFactory.createComboBox(penetrometricalSoilTypes);
		penetrometricalSoilEditor.setRenderer(new SoilTypeRenderer(penetrometricalSoilEditor.getRenderer()));
		
		// Column 3 gets the combo for the current mode: pressiometric types when isPressio is
		// true, penetrometric types otherwise.
		DefaultCellEditor defaultCellEditor;
		if(module.getCurrentVariant().isPressio())
			defaultCellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
		else
			defaultCellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
		soilTable2.getColumnModel().getColumn(3).setCellEditor(defaultCellEditor);
		
		// Second listener on the same selection model. It sets the same two buttons but also
		// requires pressio mode, and both listeners run on every selection change.
		soilTable2.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				qslWizardButton.setEnabled(module.getCurrentVariant().isPressio() && !soilTable2.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized());
				kpcMinMaxWizardButton.setEnabled(module.getCurrentVariant().isPressio() && !soilTable2.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized());
				if(soilTable2.getSelectionModel().isSelectionEmpty())
					clearSelections();
			}
		});
		
		// Editors and widths are held by TableColumn objects, so they are applied again each time
		// the table reports its columns as updated.
		soilTable2.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener()
		{
			public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent)
			{
				DefaultCellEditor defaultCellEditor;
				if(module.getCurrentVariant().isPressio())
					defaultCellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
				else
					defaultCellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
				soilTable2.getColumnModel().getColumn(3).setCellEditor(defaultCellEditor);
				soilTable2.getColumnModel().getColumn(0).setMinWidth(50);
				soilTable2.getColumnModel().getColumn(0).setPreferredWidth(40);
				soilTable2.getColumnModel().getColumn(1).setMinWidth(70);
				soilTable2.getColumnModel().getColumn(2).setPreferredWidth(50);
				soilTable2.getColumnModel().getColumn(2).setMinWidth(50);
				soilTable2.getColumnModel().getColumn(3).setPreferredWidth(140);
				soilTable2.getColumnModel().getColumn(3).setMinWidth(120);
				soilTable2.getColumnModel().getColumn(4).setMinWidth(50);
				soilTable2.getColumnModel().getColumn(4).setPreferredWidth(50);
				soilTable2.getColumnModel().getColumn(5).setMinWidth(30);
				soilTable2.getColumnModel().getColumn(6).setMinWidth(30);
				soilTable2.getColumnModel().getColumn(7).setMinWidth(30);
				// When there is no ninth column, getColumn throws; the empty catch skips only that
				// width setting.
				try
				{
				soilTable2.getColumnModel().getColumn(8).setMinWidth(30);
				}
				catch(Exception ex) {}
			}
		});
		// The same widths as in the listener above, applied to the columns that exist at
		// construction time.
		soilTable2.getColumnModel().getColumn(0).setMinWidth(50);
		soilTable2.getColumnModel().getColumn(0).setPreferredWidth(40);
		soilTable2.getColumnModel().getColumn(1).setMinWidth(70);
		soilTable2.getColumnModel().getColumn(2).setPreferredWidth(50);
		soilTable2.getColumnModel().getColumn(2).setMinWidth(50);
		soilTable2.getColumnModel().getColumn(3).setPreferredWidth(140);
		soilTable2.getColumnModel().getColumn(3).setMinWidth(120);
		soilTable2.getColumnModel().getColumn(4).setMinWidth(50);
		soilTable2.getColumnModel().getColumn(4).setPreferredWidth(50);
		soilTable2.getColumnModel().getColumn(5).setMinWidth(30);
		soilTable2.getColumnModel().getColumn(6).setMinWidth(30);
		soilTable2.getColumnModel().getColumn(7).setMinWidth(30);
		try
		{
		soilTable2.getColumnModel().getColumn(8).setMinWidth(30);
		}
		catch(Exception ex) {}
		
		tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(jsp, BorderLayout.CENTER);
		tablePanel.add(tempPanel, EC7_CARD);
		
		helpAndWizardCardLayout = new SmartCardLayout();
		helpAndWizardPanel = new JPanel(helpAndWizardCardLayout);
		helpAndWizardPanel.setBorder(null);
		
		JPanel wizardPanel = new JPanel();
		JPanel qsWizardPanel = new JPanel(new GridLayout(1, 1));
		JPanel kpWizardPanel = new JPanel(new GridLayout(1, 1));
		qsWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(0.5f), "assistant_qs", GUIConstants.DIM_30_30);
		kpWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp", GUIConstants.DIM_30_30);
		qsWizardButton.setEnabled(false);
		kpWizardButton.setEnabled(false);
		qsWizardPanel.add(qsWizardButton);
		kpWizardPanel.add(kpWizardButton);
		wizardPanel.add(qsWizardPanel);
		wizardPanel.add(kpWizardPanel);
		wizardPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		// Each help button opens an image dialog. The French image is used when the manager's
		// language is "FR" and the English one for any other language, except for the qs friction
		// help, which has a single image.
		helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_fondprof_classification_sols");
		helpButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_classification_sols", false, (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CLASSIFICATION_SOLS : Images.AIDE_CLASSIFICATION_SOLS_EN).getIcon(1).getImage());
			}
		});
		wizardPanel.add(helpButton1);
		
		helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_fondprof_facteur_portance_kp");
		helpButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_facteur_portance_kp", false, (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FACTEUR_PORTANCE_KP : Images.AIDE_FACTEUR_PORTANCE_KP_EN).getIcon(1).getImage());
			}
		});
		wizardPanel.add(helpButton2);
		
		helpButton3 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_fondprof_frottement_qs");
		helpButton3.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_frottement_qs", false, Images.AIDE_FROTTEMENT_QS.getIcon(1).getImage());
			}
		});
		wizardPanel.add(helpButton3);
		
		helpButton4 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_fondprof_classification_pieux");
		helpButton4.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_classification_pieux", false, (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CLASSIFICATION_PIEUX : Images.AIDE_CLASSIFICATION_PIEUX_EN).getIcon(1).getImage());
			}
		});
		wizardPanel.add(helpButton4);
		
		helpButton5 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_fondprof_facteur_portance_kc");
		helpButton5.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_facteur_portance_kc", false, (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FACTEUR_PORTANCE_KC : Images.AIDE_FACTEUR_PORTANCE_KC_EN).getIcon(1).getImage());
			}
		});
		wizardPanel.add(helpButton5);
		
		// Every help button needs the FASCICULE_62 frame. Soil classification needs nothing more,
		// the kp, qs and pile-class helps also need pressio mode, and the kc help needs
		// penetrometric mode. updateDataPanel applies the same rules.
		helpButton1.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62);
		helpButton2.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && module.getCurrentVariant().isPressio());
		helpButton3.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && module.getCurrentVariant().isPressio());
		helpButton4.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && module.getCurrentVariant().isPressio());
		helpButton5.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && !module.getCurrentVariant().isPressio());
		
		helpAndWizardPanel.add(wizardPanel, OLD_CARD);
		
		// wizard panel for EC7
		wizardPanel = new JPanel();
		wizardPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// The EC7 wizard buttons reuse the icons and tooltip keys of the qs and kp wizards.
		qslWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(0.5f), "assistant_qs", GUIConstants.DIM_30_30);
		kpcMinMaxWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp", GUIConstants.DIM_30_30);
		qslWizardButton.setEnabled(false);
		kpcMinMaxWizardButton.setEnabled(false);
		
		autoWizardButton = new JButton(Resource.getLabel("auto"));
		autoWizardButton.setToolTipText(Resource.getLabel("auto_ec7"));
		
		wizardPanel.add(qslWizardButton);
		wizardPanel.add(kpcMinMaxWizardButton);
		
		wizardPanel.add(autoWizardButton);
		helpAndWizardPanel.add(wizardPanel, EC7_CARD);
		
		tableButtonCardLayout = new SmartCardLayout();
		tableButtonPanel = new JPanel(tableButtonCardLayout);
		tableButtonPanel.setBorder(null);
		
		// The whole panel is disabled under database synchronization, then the export button is
		// re-enabled. This order matters: it lets a synchronized table still be exported.
		tableButtons = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);
		tableButtons.setTable(soilTable, Resource.getLabel("table_couches"));
		tableButtons.setEnabled(!module.getCurrentVariant().isDatabaseSynchronized());
		tableButtons.exportButton.setEnabled(true);
		tableButtons.setTemporarilyCommonTooltip(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		tableButtonPanel.add(tableButtons, OLD_CARD);
		tableButtons2 = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);
		tableButtons2.setTable(soilTable2, Resource.getLabel("table_couches"));
		tableButtons2.setEnabled(!module.getCurrentVariant().isDatabaseSynchronized());
		tableButtons2.exportButton.setEnabled(true);
		tableButtons2.setTemporarilyCommonTooltip(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		tableButtonPanel.add(tableButtons2, EC7_CARD);
		
		// Key bindings on the EC7 table through EditableCellFocusAction: TAB targets the add-row
		// button and shift TAB the reference spinner; ENTER and shift ENTER are bound without a
		// target component.
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("TAB"), tableButtons2.addButton);
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("shift TAB"), referenceCotationSpinner);
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("ENTER"));
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("shift ENTER"));
		
		final JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The opening message is put on the glass pane first, and the viewer is built in a
				// later event, so queued events, including the repaint of the message, can run
				// before the viewer is constructed.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees")+"...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							// The message is cleared just before the viewer is built. Any
							// Throwable from the viewer is logged against the main frame instead
							// of escaping the event thread.
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(module.getCurrentVariant());
						}
						catch(Throwable t)
						{
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}
					}
				});
			}
		});
		JPanel databasePanel = new JPanel();
		databasePanel.add(databaseButton);
		// Wizard and help strip on the west side, database button in the centre, row buttons on
		// the east side.
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(helpAndWizardPanel, BorderLayout.WEST);
		southPanel.add(databasePanel, BorderLayout.CENTER);
		southPanel.add(tableButtonPanel, BorderLayout.EAST);
		
		// Row buttons act on the model directly and then notify. DELETE_ROW leaves the model
		// untouched when no row is selected but still runs the status check and the redraw.
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				soilTable.getDirectTableModel().addDefaultRow();
				notifyGraphicalPanel();
			}
		});
		
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (soilTable.getSelectedRow() != -1)
					soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
				notifyGraphicalPanel();
			}
		});
		
		// Opens the advanced editor on the old table, with this panel passed as its owner.
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, FondprofSoilDataPanel.this);
			}
		});
		
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				soilTable.getDirectTableModel().removeAllRows();
				notifyGraphicalPanel();
			}
		});
		
		// Under lockObject, a previous wizard that is still visible is disposed before the new one
		// takes its place in lastShownWizard, so the wizard buttons keep at most one of their
		// wizards open.
		qsWizardButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				synchronized (lockObject)
				{
					if(lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					lastShownWizard = new QsWizard(soilTable, 4);
				}
				notifyGraphicalPanel();
			}
		});
		
		kpWizardButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				synchronized (lockObject)
				{
					if(lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					// KpWizard also receives the current pile's isRefoulant flag.
					lastShownWizard = new KpWizard(module.getCurrentVariant().getPile().isRefoulant(), soilTable, 7);
				}
				notifyGraphicalPanel();
			}
		});
		
		qslWizardButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// EC7 wizards need a pile category. Without one, only an information message is
				// shown, and lastShownWizard and the graphics stay as they were.
				if(module.getCurrentVariant().getPile().getPileCategory() == null)
				{
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("message_pas_categorie_assistant"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				synchronized (lockObject)
				{
					if(lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					// The selected view row is used as the terrain layer index. The button is
					// enabled only while a row is selected, and the wizard receives the layer
					// object and the pressio flag.
					lastShownWizard = new EC7QslWizard(module.getCurrentVariant().getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()), module.getCurrentVariant().isPressio());
				}
				notifyGraphicalPanel();
			}
		});
		
		kpcMinMaxWizardButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(module.getCurrentVariant().getPile().getPileCategory() == null)
				{
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("message_pas_categorie_assistant"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				synchronized (lockObject)
				{
					if(lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					lastShownWizard = new EC7KpcWizard(module.getCurrentVariant().getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()), module.getCurrentVariant().isPressio());
				}
				notifyGraphicalPanel();
			}
		});
		
		// automatic filling
		autoWizardButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Does nothing under database synchronization. One comment list is created per
				// layer, sized from the layer count at this moment, so list i matches
				// getSoilLayerAt(i) throughout the loop.
				if(module.getCurrentVariant().isDatabaseSynchronized())
					return;
				ArrayList<SoilLayerComment>[] soilLayerComments = new ArrayList[module.getCurrentVariant().getTerrain().getSoilLayerCount()];
				for(int i = 0; i < soilLayerComments.length; i++)
					soilLayerComments[i] = new ArrayList<SoilLayerComment>();
				ArrayList<Fondprof.Comment> generalComments = new ArrayList<Fondprof.Comment>();
				
				// Any visible wizard is closed before layer values change.
				if(lastShownWizard != null && lastShownWizard.isVisible())
					lastShownWizard.dispose();
				
				// Without a pile category, no layer is touched and the only output is one red
				// general comment.
				if(module.getCurrentVariant().getPile().getPileCategory() == null)
					generalComments.add(new Fondprof.Comment(Resource.getLabel("veuillez_saisir_categorie"), GUIConstants.RED_STYLE));
				else
					for(int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++)
					{
						// Both soil types of each layer are evaluated whatever the mode. Lateral
						// friction and its comments come only from the type that matches
						// isPressio, while the bearing coefficients of both types are stored in
						// every mode.
						SoilLayer soilLayer = module.getCurrentVariant().getTerrain().getSoilLayerAt(i);
						if(soilLayer.getPressiometricalSoilType() != null)
						{
							// A NaN from either getter means qsl cannot be computed for this
							// category and soil type, and the else branch below handles that case.
							double qsMax = module.getCurrentVariant().getPile().getPileCategory().getQsMax(soilLayer.getPressiometricalSoilType());
							double alphaPs = module.getCurrentVariant().getPile().getPileCategory().getAlphaPs(soilLayer.getPressiometricalSoilType());
							Fondprof.EC7PressiometricalCurve curve = soilLayer.getPressiometricalSoilType().getCurve();
							double a = curve.getA();
							double b = curve.getB();
							double c = curve.getC();
							if(!Double.isNaN(qsMax) && !Double.isNaN(alphaPs))
							{
								// qsl = min(qsMax/1000, alphaPs*(a*pl/1000 + b)*(1 -
								// exp(-c*pl/1000))) * 1000. Example with pl = 1000, a = 0.1, b =
								// 0.05, c = 2, alphaPs = 1.1 and qsMax = 200: 1.1*0.15*(1 - e^-2)
								// ≈ 0.1427, which is below 0.2, so qsl ≈ 142.7.
								double qsl = Math.min(qsMax/1000., alphaPs * (a * soilLayer.getLimitPressure()/1000. + b) * (1 - Math.exp(-c * soilLayer.getLimitPressure()/1000.))) * 1000.;
								if(module.getCurrentVariant().isPressio())
								{
									// The value is truncated to the precision of
									// DECIMAL_FORMATTER_00 before it is stored. Each category
									// comment is added once, and the contains check relies on the
									// equals inherited from Fondprof.Comment.
									soilLayer.setLateralFriction(Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00));
									for(Fondprof.Comment comment : module.getCurrentVariant().getPile().getPileCategory().getQslComments(soilLayer.getPressiometricalSoilType()))
									{
										SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
										if(!soilLayerComments[i].contains(soilLayerComment))
											soilLayerComments[i].add(soilLayerComment);
									}
								}
							}
							else
								if(module.getCurrentVariant().isPressio())
								{
									// Friction is reset to 0, which isCorrectlyFilled rejects, and
									// a red comment reports that qsl could not be computed.
									soilLayer.setLateralFriction(0);
									soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("impossible_de_calculer_qsl"), GUIConstants.RED_STYLE));
								}
							// kpMax from the pile class is stored even in penetrometric mode; its
							// comments are listed only in pressio mode.
							double kpMax = module.getCurrentVariant().getPile().getPileClass().getKpMax(soilLayer.getPressiometricalSoilType());
							soilLayer.setPressiometricalBearingCoefficient(kpMax);
							if(module.getCurrentVariant().isPressio())
								for(Fondprof.Comment comment : module.getCurrentVariant().getPile().getPileClass().getKpMaxComments(soilLayer.getPressiometricalSoilType()))
								{
									SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
									if(!soilLayerComments[i].contains(soilLayerComment))
										soilLayerComments[i].add(soilLayerComment);
								}
						}
						else
						{
							if(module.getCurrentVariant().isPressio())
								soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("veuillez_saisir_type_sol"), GUIConstants.RED_STYLE));
						}
						// Same scheme for the penetrometric type, with the point resistance in
						// place of the limit pressure and the mode test inverted.
						if(soilLayer.getPenetrometricalSoilType() != null)
						{
							double qsMax = module.getCurrentVariant().getPile().getPileCategory().getQsMax(soilLayer.getPenetrometricalSoilType());
							double alphaPs = module.getCurrentVariant().getPile().getPileCategory().getAlphaPs(soilLayer.getPenetrometricalSoilType());
							Fondprof.EC7PenetrometricalCurve curve = soilLayer.getPenetrometricalSoilType().getCurve();
							double a = curve.getA();
							double b = curve.getB();
							double c = curve.getC();
							if(!(Double.isNaN(qsMax) || Double.isNaN(alphaPs)))
							{
								double qsl = Math.min(qsMax/1000., alphaPs * (a * soilLayer.getPenetrometricalPointResistance()/1000. + b) * (1-Math.exp(-c * soilLayer.getPenetrometricalPointResistance()/1000.)))*1000.;
								if(!module.getCurrentVariant().isPressio())
								{
									soilLayer.setLateralFriction(Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00));
									for(Fondprof.Comment comment : module.getCurrentVariant().getPile().getPileCategory().getQslComments(soilLayer.getPenetrometricalSoilType()))
									{
										SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
										if(!soilLayerComments[i].contains(soilLayerComment))
											soilLayerComments[i].add(soilLayerComment);
									}
								}
							}
							else
								if(!module.getCurrentVariant().isPressio())
								{
									soilLayer.setLateralFriction(0);
									soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("impossible_de_calculer_qsl"), GUIConstants.RED_STYLE));
								}
							// kcMin depends on the soil type alone and kcMax on the pile class.
							// Both are stored in every mode, and kcMax comments are listed only in
							// penetrometric mode.
							double kcMin = soilLayer.getPenetrometricalSoilType().getKcMin();
							soilLayer.setMinimalBearingCoefficient(kcMin);
							double kcMax = module.getCurrentVariant().getPile().getPileClass().getKcMax(soilLayer.getPenetrometricalSoilType());
							soilLayer.setMaximalBearingCoefficient(kcMax);
							if(!module.getCurrentVariant().isPressio())
								for(Fondprof.Comment comment : module.getCurrentVariant().getPile().getPileClass().getKcMaxComments(soilLayer.getPenetrometricalSoilType()))
								{
									SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
									if(!soilLayerComments[i].contains(soilLayerComment))
										soilLayerComments[i].add(soilLayerComment);
								}
						}
						else
						{
							// A missing type is reported only for the soil type that the active
							// mode needs.
							if(!module.getCurrentVariant().isPressio())
								soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("veuillez_saisir_type_sol"), GUIConstants.RED_STYLE));
						}
					}
				
				// After the layer setters run, the status check and the graphics are refreshed and
				// the panel is repainted so the tables show the new values.
				notifyGraphicalPanel();
				repaint();
				
				// Every list is sorted with CommentComparator, which puts red comments first and
				// then orders by message. The dialog opens only if at least one general or layer
				// comment exists.
				CommentComparator commentComparator = new CommentComparator();
				Collections.sort(generalComments, commentComparator);
				boolean mustShowDialog = !generalComments.isEmpty();
				for(int i = 0; i < soilLayerComments.length; i++)
				{
					Collections.sort(soilLayerComments[i], commentComparator);
					mustShowDialog |= !soilLayerComments[i].isEmpty();
				}
				if(mustShowDialog)
				{
					// The summary is a single styled document: general comments first, then, for
					// each layer that has comments, its name in green followed by its indented
					// comments.
					LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("recapitulatif2"), true);
					JPanel mainPanel = new JPanel(new BorderLayout());
					DefaultStyledDocument document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
					for(Fondprof.Comment comment : generalComments)
						try
						{
							// Inserting at getLength() is always a valid offset, so these empty
							// catches only satisfy the checked BadLocationException.
							document.insertString(document.getLength(), comment.getMessage()+"\n\n", comment.getStyle());
						}
						catch(BadLocationException ble) {}
					for(int i = 0; i < soilLayerComments.length; i++)
						if(!soilLayerComments[i].isEmpty())
						{
							// A layer whose sorted comment list equals an earlier layer's list,
							// compared element by element, is printed as a pointer to that layer.
							// The first match j is the lowest equal index, so layer j was printed
							// in full. Example: layers 0 and 2 with identical lists give "Name2 :
							// <see> Name0".
							int indexOfSame = -1;
							for(int j = 0; j < i; j++)
								if(soilLayerComments[i].equals(soilLayerComments[j]))
								{
									indexOfSame = j;
									break;
								}
							if(indexOfSame == -1)
							{
								try
								{
									document.insertString(document.getLength(), module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getName()+" :\n\n", GUIConstants.GREEN_STYLE);
								}
								catch(BadLocationException ble) {}
								for(Fondprof.Comment comment : soilLayerComments[i])
								{
									try
									{
										document.insertString(document.getLength(), "    - "+comment.getMessage()+"\n\n", comment.getStyle());
									}
									catch(BadLocationException ble) {}
								}
							}
							else
							{
								try
								{
									document.insertString(document.getLength(), module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getName()+" : ", GUIConstants.GREEN_STYLE);
								}
								catch(BadLocationException ble) {}
								try
								{
									document.insertString(document.getLength(), Resource.getLabel("voir2")+" "+module.getCurrentVariant().getTerrain().getSoilLayerAt(indexOfSame).getName()+"\n\n", GUIConstants.NORMAL_STYLE);
								}
								catch(BadLocationException ble) {}
							}
						}
					JTextPane textPane = new JTextPane(document);
					mainPanel.add(new JScrollPane(textPane), BorderLayout.CENTER);
					
					JPanel buttonPanel = new JPanel();
					JButton closeButton = new JButton(Resource.getLabel("fermer"));
					// The dialog travels to the listener as argument 0, and the close button
					// disposes it.
					closeButton.addActionListener(new ActionListenerWithArguments(new Object[] {dialog})
					{
						public void actionPerformed(ActionEvent e)
						{
							((LoggedDialog)getArgument(0)).dispose();
						}
					});
					buttonPanel.add(closeButton);
					mainPanel.add(buttonPanel, BorderLayout.SOUTH);
					
					dialog.setContentPane(mainPanel);
					// Closing through the window frame also disposes the dialog. The dialog is 60
					// pixels smaller than the main frame in each direction and centred on it.
					dialog.setDefaultCloseOperation(LoggedDialog.DISPOSE_ON_CLOSE);
					Dimension size = MainFrame.getMainFrame().getSize();
					dialog.setSize(size.width-60, size.height-60);
					dialog.setLocationRelativeTo(MainFrame.getMainFrame());
					dialog.setVisible(true);
				}
			}
			
			// A Fondprof.Comment that also records the layer it was raised for.
			class SoilLayerComment extends Fondprof.Comment
			{
				private final SoilLayer soilLayer;
				
				SoilLayerComment(SoilLayer soilLayer, String message, Style style)
				{
					super(message, style);
					this.soilLayer = soilLayer;
				}
				
				SoilLayer getSoilLayer()
				{
					return soilLayer;
				}
			}
			
			// Orders layers by their index in the current variant's terrain, lower index first, by
			// subtracting the two indexes.
			class SoilLayerComparator implements java.util.Comparator<SoilLayer>
			{
				public int compare(SoilLayer o1, SoilLayer o2)
				{
					int i1 = Fondprof.MODULE.getCurrentVariant().getTerrain().getIndexOf(o1);
					int i2 = Fondprof.MODULE.getCurrentVariant().getTerrain().getIndexOf(o2);
					return i1-i2;
				}
			}
			
			// Red-style comments sort before all others, and within each group messages follow
			// natural String order. The style is compared by identity with GUIConstants.RED_STYLE.
			// Example: [normal "b", red "z", normal "a"] sorts to [red "z", normal "a", normal
			// "b"].
			class CommentComparator implements Comparator<Fondprof.Comment>
			{
				public int compare(Fondprof.Comment o1, Fondprof.Comment o2)
				{
					// Comments that are equal return 0 before any style is checked.
					if(o1.equals(o2))
						return 0;
					
					if(o1.getStyle() == GUIConstants.RED_STYLE)
						if(o2.getStyle() == GUIConstants.RED_STYLE)
							return o1.getMessage().compareTo(o2.getMessage());
						else
							return -1;
					else
						if(o2.getStyle() == GUIConstants.RED_STYLE)
							return 1;
					// neither style is red
					return o1.getMessage().compareTo(o2.getMessage());
				}
			}
		});
		
		// EC7 row buttons, mirroring those of the old table but acting on soilTable2's model.
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				soilTable2.getDirectTableModel().addDefaultRow();
				notifyGraphicalPanel();
			}
		});
		
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (soilTable2.getSelectedRow() != -1)
					soilTable2.getDirectTableModel().removeRow(soilTable2.getSelectedRow());
				notifyGraphicalPanel();
			}
		});
		
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable2, FondprofSoilDataPanel.this);
			}
		});
		
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				soilTable2.getDirectTableModel().removeAllRows();
				notifyGraphicalPanel();
			}
		});
		
		// Reference spinner on top, the switched table in the centre, buttons at the bottom.
		JPanel globalPanel = new JPanel(new BorderLayout(0, 5));
		globalPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_couches_sol")));
		
		globalPanel.add(referenceCotationPanel, BorderLayout.NORTH);
		globalPanel.add(tablePanel, BorderLayout.CENTER);
		globalPanel.add(southPanel, BorderLayout.SOUTH);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(globalPanel, BorderLayout.CENTER);
		addCentralPanel(mainPanel);
		
		// Registered after the spinner's initial value is set, so construction does not fire it.
		// Each change writes the reference elevation into the terrain, refreshes the criteria
		// panel at tab index 2 and notifies; the setValue in updateDataPanel can fire it as well.
		referenceCotationSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				module.getCurrentVariant().getTerrain().setReferenceCotation((Double)referenceCotationSpinner.getValue());
				MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(2).updateDataPanel();
				notifyGraphicalPanel();
			}
		});
		
		// Picks the initial card of all three layouts from the variant's frame.
		tableCardLayout.show(tablePanel, module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ? EC7_CARD : OLD_CARD);
		tableButtonCardLayout.show(tableButtonPanel, module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ? EC7_CARD : OLD_CARD);
		helpAndWizardCardLayout.show(helpAndWizardPanel, module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ? EC7_CARD : OLD_CARD);
	}
	
	/**
	 * Clears both selections and closes a wizard that is still visible. The selection listeners
	 * call it once their selection is empty, and updateDataPanel calls it at the end.
	 */
	public void clearSelections()
	{
		soilTable.clearSelection();
		soilTable2.clearSelection();
		if (lastShownWizard != null && lastShownWizard.isVisible())
			lastShownWizard.dispose();
	}
	
	/**
	 * This tab offers no view choice; the defaults are the global front view, real scale and the
	 * default local transform.
	 */
	public GraphicalPanel.ViewChoiceType getViewChoiceType()
	{
		return GraphicalPanel.ViewChoiceType.NO_CHOICE;
	}
	
	public GraphicalPanel.ViewType getDefaultViewType()
	{
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}
	
	public GraphicalPanel.FrontViewingType getFrontViewingType()
	{
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}
	
	/**
	 * The bounds are read on each call, so they follow spinner and layer edits.
	 */
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter)
	{
		// The vertical range runs from the elevation of the last layer up to the reference
		// elevation. With no layer, getCotationAt gives the reference elevation.
		return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z",
			new GraphicalBounds(2, 23, module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1), module.getCurrentVariant().getTerrain().getReferenceCotation()));
	}
	
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType)
	{
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * Single refresh point after the variant, its frame, its pressio mode or its synchronization
	 * status changes; every enabled state and tooltip is re-derived from the variant.
	 */
	public void updateDataPanel()
	{
		tableButtons.setEnabled(!module.getCurrentVariant().isDatabaseSynchronized());
		tableButtons2.setEnabled(!module.getCurrentVariant().isDatabaseSynchronized());
		// Export stays available even when the rest of each row-button panel is disabled.
		tableButtons.exportButton.setEnabled(true);
		tableButtons2.exportButton.setEnabled(true);
		tableButtons.setTemporarilyCommonTooltip(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		tableButtons2.setTemporarilyCommonTooltip(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilTable.setToolTipText(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilTable2.setToolTipText(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		referenceCotationSpinner.setValue(module.getCurrentVariant().getTerrain().getReferenceCotation());
		qsWizardButton.setEnabled(module.getCurrentVariant().isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized() && module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62);
		kpWizardButton.setEnabled(module.getCurrentVariant().isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized() && module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62);
		helpButton1.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62);
		helpButton2.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && module.getCurrentVariant().isPressio());
		helpButton3.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && module.getCurrentVariant().isPressio());
		helpButton4.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && module.getCurrentVariant().isPressio());
		helpButton5.setEnabled(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62 && !module.getCurrentVariant().isPressio());
		qslWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized());
		kpcMinMaxWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !module.getCurrentVariant().isDatabaseSynchronized());
		
		// Switches all three cards together, so table, wizards and row buttons always match the
		// frame.
		tableCardLayout.show(tablePanel, module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ? EC7_CARD : OLD_CARD);
		tableButtonCardLayout.show(tableButtonPanel, module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ? EC7_CARD : OLD_CARD);
		helpAndWizardCardLayout.show(helpAndWizardPanel, (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7 ? EC7_CARD : OLD_CARD));
		
		// The editor of column 3 is rebuilt because the pressio mode may have changed since the
		// last call.
		DefaultCellEditor defaultCellEditor;
		if(module.getCurrentVariant().isPressio())
			defaultCellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
		else
			defaultCellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
		soilTable2.getColumnModel().getColumn(3).setCellEditor(defaultCellEditor);
		
		// Clearing the selections last also closes any visible wizard, so no wizard stays open
		// across a refresh.
		clearSelections();
		soilTable.repaint();
		soilTable2.repaint();
	}
	
	/**
	 * Filled means at least one layer, a first elevation strictly below the reference, elevations
	 * strictly decreasing, and every value that the frame and mode need non-zero (and under EC7
	 * the soil type non-null). Example: reference 0 with layers at -2, -5, -5 fails, because -5 is
	 * not below -5.
	 */
	public boolean isCorrectlyFilled()
	{
		if(module.getCurrentVariant().getTerrain().isEmpty())
			return false;
		if(module.getCurrentVariant().getTerrain().getCotationAt(0) >= module.getCurrentVariant().getTerrain().getReferenceCotation())
			return false;
		Terrain terrain = module.getCurrentVariant().getTerrain();
		if(module.getCurrentVariant().getCadreCalcul() != Fondprof.CadreCalcul.EC7)
			if(module.getCurrentVariant().isPressio())
			{
				for(int i = 0; i < terrain.getSoilLayerCount(); i++)
				{
					double z = terrain.getCotationAt(i);
					double pl = terrain.getSoilLayerAt(i).getLimitPressure();
					double qs = terrain.getSoilLayerAt(i).getLateralFriction();
					double kp = terrain.getSoilLayerAt(i).getPressiometricalBearingCoefficient();
					double rhop = terrain.getSoilLayerAt(i).getRhoP();
					double rhos = terrain.getSoilLayerAt(i).getRhoS();
					// && binds tighter than ||, so the elevation test applies from the second
					// layer on, while the zero tests apply to every layer, including the first.
					if(i > 0 && z >= terrain.getCotationAt(i-1) || pl == 0 || qs == 0 || kp == 0 || rhop == 0 || rhos == 0)
						return false;
				}
			}
			else
			{
				for(int i = 0; i < terrain.getSoilLayerCount(); i++)
				{
					double z = terrain.getCotationAt(i);
					double qs = terrain.getSoilLayerAt(i).getLateralFriction();
					double rhos = terrain.getSoilLayerAt(i).getRhoS();
					double rhop = terrain.getSoilLayerAt(i).getRhoP();
					double qc = terrain.getSoilLayerAt(i).getPenetrometricalPointResistance();
					double kc = terrain.getSoilLayerAt(i).getPenetrometricalBearingCoefficient();
					if(i > 0 && z >= terrain.getCotationAt(i-1) || qs == 0 || rhos == 0 || rhop == 0 || qc == 0 || kc == 0)
						return false;
				}
			}
		else
		{
			// Under EC7 the ordering check runs first, over all adjacent pairs; the per-layer
			// value checks follow.
			for(int i = 1; i < terrain.getSoilLayerCount(); i++)
				if(terrain.getCotationAt(i-1) <= terrain.getCotationAt(i))
					return false;
			if(module.getCurrentVariant().isPressio())
			{
				// Each layer needs a type and non-zero pl, qs and kp; the nested else chain
				// returns false at the first missing item.
				for(int i = 0; i < terrain.getSoilLayerCount(); i++)
					if(terrain.getSoilLayerAt(i).getPressiometricalSoilType() == null)
						return false;
					else
						if(terrain.getSoilLayerAt(i).getLimitPressure() == 0)
							return false;
						else
							if(terrain.getSoilLayerAt(i).getLateralFriction() == 0)
								return false;
							else
								if(terrain.getSoilLayerAt(i).getPressiometricalBearingCoefficient() == 0)
									return false;
			}
			else
			{
				for(int i = 0; i < terrain.getSoilLayerCount(); i++)
					if(terrain.getSoilLayerAt(i).getPenetrometricalSoilType() == null)
						return false;
					else
						if(terrain.getSoilLayerAt(i).getPenetrometricalPointResistance() == 0)
							return false;
						else
							if(terrain.getSoilLayerAt(i).getLateralFriction() == 0)
								return false;
							else
								if(terrain.getSoilLayerAt(i).getMinimalBearingCoefficient() == 0)
									return false;
								else
									if(terrain.getSoilLayerAt(i).getMaximalBearingCoefficient() == 0)
										return false;
			}
		}
		return true;
	}
	
	/**
	 * Picks one of four hint keys from the frame (EC7 or not) and the mode (pressio or
	 * penetrometric).
	 */
	public String getWhatIsNeededTooltip()
	{
		if(module.getCurrentVariant().getCadreCalcul() != Fondprof.CadreCalcul.EC7)
			if(module.getCurrentVariant().isPressio())
				return Resource.getLabel("tip_fondprof_onglet_couches_pressio");
			else
				return Resource.getLabel("tip_fondprof_onglet_couches_penetro");
		else
			if(module.getCurrentVariant().isPressio())
				return Resource.getLabel("tip_fondprof_onglet_couches_pressio_ec7");
			else
				return Resource.getLabel("tip_fondprof_onglet_couches_penetro_ec7");
	}
	
	/**
	 * Runs the inherited checkIf0k status check first, then asks the main frame to redraw its
	 * graphics; the edit handlers of this panel end here.
	 */
	protected void notifyGraphicalPanel()
	{
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
	}
	
	public GraphicsPrintShot<Fondprof> getGraphicsPrintShot()
	{
		return new FondprofGraphicsPrintShot(this);
	}
	
	/**
	 * No extra classes are offered as showable; the terrain and the pile are shown by default.
	 */
	public Class<? extends RentatixObject>[] getDefaultShowableClasses()
	{
		return new Class[] {};
	}
	
	public Class<? extends RentatixObject>[] getDefaultShownClasses()
	{
		return new Class[] {Terrain.class, Pile.class};
	}
	
	/**
	 * Decorates the combo's own renderer: the null entry gets the choose prompt as text and
	 * tooltip, and any other value gets its toString as tooltip.
	 */
	private static class SoilTypeRenderer implements ListCellRenderer
	{
		private final ListCellRenderer originCellRenderer;
		
		private SoilTypeRenderer(ListCellRenderer originCellRenderer)
		{
			this.originCellRenderer = originCellRenderer;
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The cast requires the wrapped renderer to return a JLabel, as
			// DefaultListCellRenderer does.
			JLabel label = (JLabel)originCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value == null)
			{
				label.setText(Resource.getLabel("veuillez_choisir"));
				label.setToolTipText(Resource.getLabel("veuillez_choisir"));
			}
			else
				label.setToolTipText(value.toString());
			return label;
		}
	}
}
