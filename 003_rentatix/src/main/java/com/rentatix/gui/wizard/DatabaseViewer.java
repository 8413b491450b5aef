/*
 * Builds a dialog for editing soil-layer tables: it always has a global-database tab and, when a
 * project is open, also the project-database tab and one tab per loaded module or module variant.
 * Tab wraps a DirectTableModel in an XTable with renderers, editors and row buttons.
 * TerrainableTab adds a reference cotation spinner and two copy controls: one copies the selected
 * layer into the global database, the other copies a whole terrain into another Terrainable. Every
 * edit or copy ends in updateAllWindows, which calls updateTab on each entry of the shared tabs
 * list, refreshes the main frame and, when asked, saves the global database. The project tab's
 * table listener mirrors row updates, inserts and deletes into the module terrains linked to it,
 * and a module tab's checkbox links or unlinks that module.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.ARMIEButtonsPanel.ARMIEButton;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.datapanel.ColorEditor;
import com.rentatix.gui.datapanel.ColorRenderer;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.DynamicXTable;
import com.rentatix.gui.datapanel.RentatixRenderer;
import com.rentatix.gui.datapanel.SmartCellEditor;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.tablemodel.AbstractDatabaseTableModel;
import com.rentatix.gui.tablemodel.AbstractDatabaseTableModel.ColumnsFilter;
import com.rentatix.gui.tablemodel.GlobalDatabaseTableModel;
import com.rentatix.gui.tablemodel.LocalDatabaseTableModel;
import com.rentatix.metier.GlobalDatabase;
import com.rentatix.metier.LocalDatabase;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.Terrainable;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondprof.FondprofVariant;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Piecoef.PiecoefVariant;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Taspie.TaspieVariant;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.module.VariantedModule;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GUIFactory.PJSpinner;
import com.garralix.LoggedDialog;
import com.garralix.MeshLayout;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartListCellRenderer;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The constructor lays out the tabs, fills them and calls setVisible itself, so creating an
 * instance is enough to open the editor. Callers can pass a module terrainable to choose which
 * module tab is selected first.
 */
public class DatabaseViewer extends LoggedDialog
{
	/**
	 * True only when the main frame has a project. It decides whether the project tab, the module
	 * tabs, the split pane and copying from the global tab exist. The field initializer runs
	 * before the constructor body, so the inner tabs built there can already read it.
	 */
	private final boolean completeMode = MainFrame.getMainFrame().getProject() != null;
	
	/**
	 * Common base for every tab: a large title, a table in the centre, a row-button panel at the
	 * top right and a command panel at the bottom. Subclasses choose the command-panel layout, the
	 * table model and how the tab refreshes.
	 */
	private abstract class Tab extends JPanel
	{
		protected final String title;

		protected final JScrollPane tableScrollPane;
		protected final XTable table;
		
		protected final JPanel commandPanel;
		protected final ARMIEButtonsPanel buttons;
		
		/**
		 * Used only by GlobalDatabaseTab. Passing no model makes the base constructor call
		 * getTableModel() while the subclass is still being built, which works there because that
		 * override reads only a static model and no instance field.
		 */
		private Tab(final String title)
		{
			this(title, null);
		}
		
		/**
		 * TerrainableTab passes its model explicitly because its getTableModel() reads the
		 * terrainable field, and that field is not yet assigned while this constructor runs.
		 */
		private Tab(final String title, final DirectTableModel tableModel)
		{
			super(new BorderLayout());
			this.title = title;
			
			final DirectTableModel tempTableModel = tableModel == null ? getTableModel() : tableModel;
			
			final JLabel titleLabel = new JLabel(title);
			titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 24));
			titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
						
			final JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(titleLabel, BorderLayout.CENTER);
			add(northPanel, BorderLayout.NORTH);
			
			// getMeshLayout() is called from this constructor, so every override must build its
			// layout without touching subclass fields, which are still unset at this point.
			this.commandPanel = new JPanel(getMeshLayout());
			add(this.commandPanel, BorderLayout.SOUTH);

			// A dynamic model needs the matching DynamicXTable. Any other DirectTableModel gets a
			// plain XTable.
			if (tempTableModel instanceof DynamicDirectTableModel) this.table = new DynamicXTable((DynamicDirectTableModel) tempTableModel);
			else this.table = new XTable(tempTableModel);
			this.table.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
			this.table.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
			// The Double renderer is built with the model, unlike the other renderers, so number
			// formatting can come from the model.
			this.table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tempTableModel));
			this.table.setDefaultRenderer(Color.class, new ColorRenderer());
			
			// A single renderer is shared by both EC7 soil type columns. An unset value (null)
			// shows the "please choose" label instead of an empty cell, which tells the user the
			// type still has to be picked.
			final RentatixRenderer ec7SoilRenderer = new RentatixRenderer(SwingConstants.LEFT)
			{
				@Override
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column)
				{
					final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if (value == null) label.setText(Resource.getLabel("veuillez_choisir"));
					return label;
				}
			};
			this.table.setDefaultRenderer(Fondprof.EC7PressiometricalSoilType.class, ec7SoilRenderer);
			this.table.setDefaultRenderer(Fondprof.EC7PenetrometricalSoilType.class, ec7SoilRenderer);
			// Integer, String and Double cells each get their own SmartCellEditor instance, and
			// colour cells get a ColorEditor, so the table no longer uses the default editors for
			// these types.
			this.table.setDefaultEditor(Integer.class, new SmartCellEditor());
			this.table.setDefaultEditor(String.class, new SmartCellEditor());
			this.table.setDefaultEditor(Double.class, new SmartCellEditor());
			this.table.setDefaultEditor(Color.class, new ColorEditor());
			
			// Enum columns are edited through combo boxes that GUIFactory fills from the enum
			// class.
			this.table.setDefaultEditor(SoilLayer.LayerOrigin.class, new DefaultCellEditor(GUIFactory.<SoilLayer.LayerOrigin>createComboBox(SoilLayer.LayerOrigin.class)));
			this.table.setDefaultEditor(Fondprof.EC7PressiometricalSoilType.class, new DefaultCellEditor(GUIFactory.<Fondprof.EC7PressiometricalSoilType>createComboBox(Fondprof.EC7PressiometricalSoilType.class)));
			this.table.setDefaultEditor(Fondprof.EC7PenetrometricalSoilType.class, new DefaultCellEditor(GUIFactory.<Fondprof.EC7PenetrometricalSoilType>createComboBox(Fondprof.EC7PenetrometricalSoilType.class)));
			
			this.tableScrollPane = new JScrollPane(table);
			add(this.tableScrollPane, BorderLayout.CENTER);

			this.buttons = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);		
			// The instanceof test works inside the constructor because it checks the runtime
			// class. The two database tabs pass the database label; module tabs pass the module
			// label.
			this.buttons.setTable(this.table, !((this instanceof LocalDatabaseTab) || (this instanceof GlobalDatabaseTab)) ? Resource.getLabel("terrain_module") : Resource.getLabel("terrain_base_donnees"));
			// Adds a default row through getTableModel(), which is evaluated at click time, so for
			// terrain tabs it reaches the terrainable's model. The global database is saved only
			// when this is the global tab.
			this.buttons.addActionListener(ARMIEButton.ADD_ROW, new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						getTableModel().addDefaultRow();
						updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			this.buttons.addActionListener(ARMIEButton.DELETE_ROW, new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						// Only removes when a row is selected. With no selection (-1) nothing is
						// removed, but the refresh still runs.
						if (table.getSelectedRow() != -1) getTableModel().removeRow(table.getSelectedRow());
						updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			this.buttons.addActionListener(ARMIEButton.DELETE_ALL_ROWS, new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						// Clears every row of this tab's model, then refreshes all tabs, saving
						// the global database only for the global tab.
						getTableModel().removeAllRows();
						updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});		
			// The modify button starts disabled. ModuleTab's unlink handler disables it again
			// after re-enabling the whole panel, so it stays off in every state.
			this.buttons.modifyButton.setEnabled(false);
			northPanel.add(this.buttons, BorderLayout.EAST);
		}
		
		protected String getTitle()
		{
			return this.title;
		}
		
		/**
		 * Called during Tab construction when no model is passed, and again by the row buttons at
		 * event time.
		 */
		protected abstract DirectTableModel getTableModel();
		/**
		 * Called once, from the Tab constructor, to lay out the command panel.
		 */
		protected abstract MeshLayout getMeshLayout();
		/**
		 * Called by updateAllWindows on every tab after any change. It re-reads model state into
		 * the widgets.
		 */
		protected abstract void updateTab();
	}
	
	/**
	 * A tab for something that owns a Terrain: a module or variant (ModuleTab) or the project
	 * database (LocalDatabaseTab). It builds the shared widgets, but adding listeners to the
	 * spinner and placing the panels is left to subclasses, because each one writes to different
	 * targets.
	 */
	private abstract class TerrainableTab<T extends Terrainable> extends Tab
	{
		protected final T terrainable;
		protected final JPanel terrainDataPanel;
		protected final PJSpinner referenceCotationSpinner;

		protected final JPanel copyPanel;
		protected final JLabel copy1Label;
		protected final PJComboBox<SoilLayerItem> copy1ComboBox;
		protected final JButton copy1Button;
		protected final JLabel copy2Label;
		protected final PJComboBox<TerrainableItem> copy2ComboBox;
		protected final JButton copy2Button;
		
		/**
		 * The Terrainable's model is passed straight to Tab so the table is built before the
		 * terrainable field is assigned.
		 */
		private TerrainableTab(final String title, final T terrainable)
		{
			super(title, terrainable.getTerrainTableModel());
			
			// Copying a layer needs a selected row, so the label and combo follow the selection.
			// The button also needs a real destination: index 0 is always the "please choose"
			// placeholder. The listener reads fields assigned further down, but selection events
			// can only arrive after construction ends.
			this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(final ListSelectionEvent e)
				{
					copy1Label.setEnabled(table.getSelectedRow() != -1);
					copy1ComboBox.setEnabled(table.getSelectedRow() != -1);
					copy1Button.setEnabled(table.getSelectedRow() != -1 && copy1ComboBox.getSelectedIndex() > 0);
				}
			});
			
			this.terrainable = terrainable;
			// Two rows: the reference cotation line and, in ModuleTab only, the synchronisation
			// checkbox added at the end of its constructor.
			this.terrainDataPanel = new JPanel(new GridLayout(2, 1, 0, 12));
			this.terrainDataPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("donnees_coupe_sol")));
			
			final JPanel referenceCotationPanel = new JPanel(null);
			referenceCotationPanel.setLayout(new BoxLayout(referenceCotationPanel, BoxLayout.X_AXIS));
			terrainDataPanel.add(referenceCotationPanel);
			
			// The spinner starts from the terrain's current reference cotation, is bounded to
			// -1000..1000 and steps by 0.5. Subclasses attach the listener that writes the value
			// back.
			this.referenceCotationSpinner = GUIFactory.createSpinnerNum(terrainable.getTerrain().getReferenceCotation(), -1000.0, 1000.0, 0.5, 75, GUIFactory.DECIMAL_FORMATTER_00);
			referenceCotationPanel.add(new JLabel(Resource.getLabel("cote_de_reference")));
			referenceCotationPanel.add(Box.createHorizontalStrut(10));
			referenceCotationPanel.add(this.referenceCotationSpinner);
			
			// Two rows: copy the selected layer to the global database (row 1) and copy this whole
			// terrain to another Terrainable (row 2).
			this.copyPanel = new JPanel(new GridLayout(2, 1, 0, 20));
			this.copyPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("copie_couches_coupes")));
			
			final JPanel copyPanel1 = new JPanel(null);
			copyPanel1.setLayout(new BoxLayout(copyPanel1, BoxLayout.X_AXIS));
			copyPanel.add(copyPanel1);
			
			final JPanel copyPanel2 = new JPanel(null);
			copyPanel2.setLayout(new BoxLayout(copyPanel2, BoxLayout.X_AXIS));
			copyPanel.add(copyPanel2);
			
			this.copy1Label = new JLabel(Resource.getLabel("exporter_couche_vers"));
			this.copy1Label.setEnabled(false);
			
			// Items come from getSoilLayerItems: the placeholder, one entry per global layer, then
			// the "create new global layer" entry.
			this.copy1ComboBox = GUIFactory.createComboBox(getSoilLayerItems(), true);
			this.copy1ComboBox.setMaximumSize(new Dimension(10000, 20));
			this.copy1ComboBox.setPreferredSize(new Dimension(358, 20));
			this.copy1ComboBox.setRenderer(new SoilLayerItemCellRenderer(this.copy1ComboBox.getRenderer(), this.copy1ComboBox));
			this.copy1ComboBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(final ItemEvent e)
				{
					// Combo boxes send a DESELECTED and a SELECTED event for every change.
					// Handling only the second one avoids doing the work twice, and index 0
					// (placeholder) keeps the button off.
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					copy1Button.setEnabled(copy1ComboBox.getSelectedIndex() > 0);
				}
			});
			
			// Starts disabled because no table row is selected yet.
			this.copy1ComboBox.setEnabled(false);
			
			this.copy1Button = new JButton(Resource.getLabel("copier2"));
			this.copy1Button.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						// The destination is either a fresh layer appended to the global database
						// or the existing global layer carried by the chosen item.
						final SoilLayer destinationSoilLayer;
						// Si l'item sélectionné est "Créer nouvelle couche"
						if (copy1ComboBox.getSelectedItem2() == SoilLayerItem.CREATE_SOIL_LAYER_ITEM)
						{
							// Alors on crée une nouvelle couche dans la base de données globale (GlobalDatabase)
							destinationSoilLayer = new SoilLayer();		
							// The new layer is registered in the global database before values are
							// copied into it, so the copy lands in a layer the global table
							// already lists.
							GlobalDatabase.addSoilLayer(destinationSoilLayer);
						}
						// Else, si un item concernant une couche a été choisi
						else
						{
							// On récupère la SoilLayer concernée
							destinationSoilLayer = copy1ComboBox.getSelectedItem2().getSoilLayer();
						}
						
						// On copie les valeurs de la SoilLayer sélectionnée
						copySoilLayer(terrainable.getTerrain().getSoilLayerAt(table.getSelectedRow()), destinationSoilLayer);
						
						// Change de SoilTable
						((GlobalDatabaseTableModel) ((GlobalDatabaseTab) databasesTabbedPane.getComponentAt(1)).getTableModel()).setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(terrainable, false));
						// The cast just before this expects component 1 to be the global tab. That
						// holds because terrain tabs only exist in complete mode, where the
						// project tab is added first (index 0) and the global tab second. The
						// filter is switched to the source's columns (false meaning the global
						// variant), and then the global tab is shown.
						databasesTabbedPane.setSelectedIndex(1);						
						
						// The global database is saved only when a new layer was created; copying
						// into an existing global layer refreshes without an explicit save here.
						updateAllWindows(copy1ComboBox.getSelectedItem2() == SoilLayerItem.CREATE_SOIL_LAYER_ITEM);
					}
					catch (final Throwable t)
					{
						// Throwable rather than Exception is caught, so any failure of the copy is
						// logged against this dialog.
						Common.getLogger().error(t, DatabaseViewer.this);
					}
				}
			});
			this.copy1Button.setEnabled(false);
			
			copyPanel1.add(copy1Label);
			copyPanel1.add(Box.createHorizontalStrut(10));
			copyPanel1.add(copy1ComboBox);
			copyPanel1.add(Box.createHorizontalStrut(10));
			copyPanel1.add(copy1Button);
			
			this.copy2Label = new JLabel(Resource.getLabel("exporter_terrain_vers"));
			// Exporting the whole terrain makes sense only when it has at least one layer, so
			// label and combo start disabled for an empty terrain.
			this.copy2Label.setEnabled(!terrainable.getTerrain().isEmpty());
			
			// Items come from getTerrainableItems: the placeholder, the other loaded,
			// unsynchronised modules or variants, and possibly the project database.
			this.copy2ComboBox = GUIFactory.createComboBox(getTerrainableItems(), true);
			this.copy2ComboBox.setMaximumSize(new Dimension(10000, 20));
			this.copy2ComboBox.setRenderer(new TerrainableItemCellRenderer(this.copy2ComboBox.getRenderer(), this.copy2ComboBox));
			this.copy2ComboBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(final ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					copy2Button.setEnabled(copy2ComboBox.getSelectedIndex() > 0);					
				}
			});
			// Uses the same emptiness rule as the label. The button itself stays disabled until a
			// real destination is picked.
			this.copy2ComboBox.setEnabled(!terrainable.getTerrain().isEmpty());
			
			this.copy2Button = new JButton(Resource.getLabel("copier2"));
			this.copy2Button.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						// The button is enabled only for index > 0, so this is never the
						// placeholder, whose Terrainable is null.
						final Terrainable destinationTerrainable = copy2ComboBox.getSelectedItem2().getTerrainable();
						
						final int res;
						// An empty destination is overwritten without asking. Otherwise the user
						// must confirm, and any answer but YES cancels the copy.
						if (destinationTerrainable.getTerrain().isEmpty())
						{
							res = JOptionPane.YES_OPTION;
						}
						else
						{					
							res = JOptionPane.showConfirmDialog(DatabaseViewer.this, Resource.getLabel("confirmation_ecraser_terrain"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
						}
						
						if (res == JOptionPane.YES_OPTION)
						{	
							// copyTerrain resizes the destination to the source's layer count
							// before copying cotations and layers, so the destination's old extra
							// layers are lost.
							copyTerrain(terrainable, destinationTerrainable);
							
							// Change de SoilTable
							if (destinationTerrainable == MainFrame.getMainFrame().getProject().getDatabase())
							{
								((LocalDatabaseTableModel) ((LocalDatabaseTab) databasesTabbedPane.getComponentAt(0)).getTableModel()).setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(terrainable, true));
								// When the project database was overwritten, its tab (index 0)
								// switches to the source's column filter (true meaning the local
								// variant) and is brought to the front.
								databasesTabbedPane.setSelectedIndex(0);
							}
							// The global database is untouched by this copy, so it is not saved.
							updateAllWindows(false);
						}
					}
					catch (final Throwable t)
					{
						Common.getLogger().error(t, DatabaseViewer.this);
					}
				}
			});
			this.copy2Button.setEnabled(false);
			
			copyPanel2.add(copy2Label);
			copyPanel2.add(Box.createHorizontalStrut(10));
			copyPanel2.add(copy2ComboBox);
			copyPanel2.add(Box.createHorizontalStrut(10));
			copyPanel2.add(copy2Button);			
		}
		
		/**
		 * Reads the terrainable field, so it must not be reached before the TerrainableTab
		 * constructor assigns it. The Tab constructor avoids this by receiving the model directly.
		 */
		@Override
		protected DirectTableModel getTableModel()
		{
			return this.terrainable.getTerrainTableModel();
		}
		
		protected T getTerrainable()
		{
			return this.terrainable;
		}
		
		/**
		 * Lists the destinations a whole terrain may be copied to. It starts with the placeholder,
		 * then adds each loaded module or variant that is neither this tab's own terrainable nor
		 * database-synchronised, in the same order as the module tabs. Variants are numbered from
		 * 1: with two Taspie variants, the tab of variant 1 offers only "Taspie+ - <thing> 2". The
		 * project database comes last, and only when it is not this tab's own and has no linked
		 * terrainables.
		 */
		protected TerrainableItem[] getTerrainableItems()
		{
			final ArrayList<TerrainableItem> items = new ArrayList<TerrainableItem>();

			items.add(TerrainableItem.PLEASE_CHOOSE_ITEM);
			
			if (tasseldoLoaded && this.terrainable != Tasseldo.MODULE && !Tasseldo.MODULE.isDatabaseSynchronized()) items.add(new TerrainableItem(Tasseldo.MODULE, "Tasseldo", false));
			if (tasnegLoaded && this.terrainable != Tasneg.MODULE && !Tasneg.MODULE.isDatabaseSynchronized()) items.add(new TerrainableItem(Tasneg.MODULE, "Tasneg", false));
			if (taspieLoaded)
			{
				for (int i = 0; i < Taspie.MODULE.getVariantCount(); ++i)
				{
					if (this.terrainable != Taspie.MODULE.getVariantAt(i) && !Taspie.MODULE.getVariantAt(i).isDatabaseSynchronized()) items.add(new TerrainableItem(Taspie.MODULE.getVariantAt(i), "Taspie+ - " +  Taspie.MODULE.getVariantedThing() + " " + (i+1), false));
				}
			}
			if (piecoefLoaded)
			{
				for (int i = 0; i < Piecoef.MODULE.getVariantCount(); ++i)
				{
					if (this.terrainable != Piecoef.MODULE.getVariantAt(i) && !Piecoef.MODULE.getVariantAt(i).isDatabaseSynchronized()) items.add(new TerrainableItem(Piecoef.MODULE.getVariantAt(i), "Piecoef+ - " +  Piecoef.MODULE.getVariantedThing() + " " + (i+1), false));
				}
			}
			if (tasplaqLoaded && this.terrainable != Tasplaq.MODULE && !Tasplaq.MODULE.isDatabaseSynchronized()) items.add(new TerrainableItem(Tasplaq.MODULE, "Tasplaq", false));
			if (fondsupLoaded && this.terrainable != Fondsup.MODULE && !Fondsup.MODULE.isDatabaseSynchronized()) items.add(new TerrainableItem(Fondsup.MODULE, "Fondsup", false));
			if (fondprofLoaded)
			{
				for (int i = 0; i < Fondprof.MODULE.getVariantCount(); ++i)
				{
					if (this.terrainable != Fondprof.MODULE.getVariantAt(i) && !Fondprof.MODULE.getVariantAt(i).isDatabaseSynchronized()) items.add(new TerrainableItem(Fondprof.MODULE.getVariantAt(i), "Fondprof - " +  Fondprof.MODULE.getVariantedThing() + " " + (i+1), false));
				}
			}
			// A project database with linked modules is left out of the list.
			if (this.terrainable != MainFrame.getMainFrame().getProject().getDatabase() && !MainFrame.getMainFrame().getProject().getDatabase().hasLinkedTerrainables()) items.add(new TerrainableItem(MainFrame.getMainFrame().getProject().getDatabase(), Resource.getLabel("base_donnees_projet"), false));
			
			return items.toArray(new TerrainableItem[items.size()]);
		}
		
		/**
		 * Lists the targets for a single-layer copy from this tab, all in the global database.
		 * Example: with 3 global layers the list has 5 items: the placeholder at 0, the layers at
		 * 1 to 3, and the "create new layer" entry at 4.
		 */
		protected SoilLayerItem[] getSoilLayerItems()
		{
			final ArrayList<SoilLayerItem> items = new ArrayList<SoilLayerItem>();
			
			items.add(SoilLayerItem.PLEASE_CHOOSE_ITEM);
				
			// Ajoute la base de données globale
			for (int i = 0; i < GlobalDatabase.getSoilLayersCount(); ++i)
			{					
				// Each entry carries the global layer itself and LURE_TERRAINABLE as owner. The
				// renderer uses that owner to colour global entries.
				items.add(new SoilLayerItem(GlobalDatabase.getSoilLayerAt(i), Resource.getLabel("base_donnees_globale") + " - " +  GlobalDatabase.getSoilLayerAt(i).getName(), GlobalDatabase.LURE_TERRAINABLE, false));
			}
			
			items.add(SoilLayerItem.CREATE_SOIL_LAYER_ITEM);
			
			return items.toArray(new SoilLayerItem[items.size()]);
		}
	}
	
	/**
	 * Tab for one module or one variant. It can be linked to the project database, and while
	 * linked its own row buttons are off and its terrain follows the project table.
	 */
	private class ModuleTab extends TerrainableTab<SynchronizableTerrainable>
	{
		/**
		 * Checked when the project database reports this terrainable as linked. Toggling it links
		 * or unlinks, and copies on link.
		 */
		private final JCheckBox linkedTerrainableCheckBox;
		
		private ModuleTab(final String title, final SynchronizableTerrainable terrainable)
		{		
			super(title, terrainable);
			
			// Writes the new cotation to this module's terrain only. updateAllWindows then
			// refreshes every tab without saving the global database.
			referenceCotationSpinner.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					try
					{
						((SynchronizableTerrainable) terrainable).getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
						updateAllWindows(false);
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			
			// The terrain model belongs to the module, not to this dialog, so it keeps its
			// listeners after the dialog closes. Any SynchronizationListener left by an earlier
			// dialog is removed first, so after construction the model holds at most one.
			for (final TableModelListener listener : terrainable.getTerrainTableModel().getTableModelListeners())
			{
				if (listener instanceof SynchronizationListener) terrainable.getTerrainTableModel().removeTableModelListener(listener);
			}
			
			terrainable.getTerrainTableModel().addTableModelListener(new SynchronizationListener());
			
			// A synchronised module gets its rows from the project table, so its row buttons are
			// turned off, leaving only export usable.
			if (terrainable.isDatabaseSynchronized())
			{
				this.buttons.setEnabled(false);
				this.buttons.exportButton.setEnabled(true);
			}
			
			commandPanel.add(terrainDataPanel, new MeshLayout.MeshZone(0, 0, 1, 1));
			commandPanel.add(copyPanel, new MeshLayout.MeshZone(1, 0, 2, 1));
			
			// The initial state comes from the project database's link table, not from the
			// module's own synchronised flag.
			this.linkedTerrainableCheckBox = new JCheckBox(Resource.getLabel("synchronise_avec_base_donnees"), MainFrame.getMainFrame().getProject().getDatabase().isTerrainableLinked(terrainable));
			this.linkedTerrainableCheckBox.addActionListener(new ActionListener()
			{
				@Override
				public synchronized void actionPerformed(final ActionEvent e)
				{
					try
					{
						// The checkbox belongs to the visible module tab, so the selected index
						// finds its tab label. The constructor set a JLabel as tab component for
						// every module tab, which makes this cast hold.
						final JLabel tabLabel = (JLabel) modulesTabbedPane.getTabComponentAt(modulesTabbedPane.getSelectedIndex());
						
						if (linkedTerrainableCheckBox.isSelected() == true)
						{
							final int result;
							// Linking overwrites the module terrain with the project terrain. If
							// neither has any layer nothing is lost, so no confirmation is asked.
							if (!MainFrame.getMainFrame().getProject().getDatabase().getTerrain().isEmpty() || !terrainable.getTerrain().isEmpty())
							{
								result = JOptionPane.showConfirmDialog(DatabaseViewer.this, Resource.getLabel("synchronisation_impose_copie"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);	
							}
							else
							{
								result = JOptionPane.YES_OPTION;
							}

							if (result == JOptionPane.YES_OPTION)
							{
								// Copies in the project-to-module direction before the link is
								// recorded, so both terrains have the same row count. The project
								// tab's listener needs that, because it addresses linked rows by
								// the same index.
								copyTerrain(MainFrame.getMainFrame().getProject().getDatabase(), terrainable);

								// The link is recorded on both sides: in the project database's
								// list, which its listener iterates, and in the module's own flag,
								// which the item lists check.
								MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked(terrainable, true);
								terrainable.setDatabaseSynchronized(true);
								
								// Adds the " (sync)" marker that the constructor also adds for
								// modules that start synchronised.
								tabLabel.setText(tabLabel.getText() + " (sync)");
								buttons.setEnabled(false);
								buttons.exportButton.setEnabled(true);
								
								modulesTabbedPane.revalidate();
								modulesTabbedPane.repaint();
								updateAllWindows(false);	
							}
							else
							{
								// The user refused, so the checkbox goes back to unchecked and
								// nothing is copied or linked.
								linkedTerrainableCheckBox.setSelected(false);
							}
						}
						else
						{
							// Unlinking clears both sides of the link. The module keeps the layers
							// it currently has.
							MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked(terrainable, false);
							terrainable.setDatabaseSynchronized(false);
							
							// Retire le suffixe " (sync)" du titre de l'onglet
							final String text = tabLabel.getText();
							// Drops the last 7 characters, the length of " (sync)": "Tasneg
							// (sync)" becomes "Tasneg".
							tabLabel.setText(text.substring(0, text.length()-7));
							// Re-enables the row buttons, then turns modify off again to match the
							// Tab constructor.
							buttons.setEnabled(true);
							buttons.modifyButton.setEnabled(false);
							
							modulesTabbedPane.revalidate();
							modulesTabbedPane.repaint();
							updateAllWindows(false);			
						}
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			this.terrainDataPanel.add(this.linkedTerrainableCheckBox);
		}
		
		@Override
		protected MeshLayout getMeshLayout()
		{
			return new MeshLayout(3, 1);
		}
		
		@Override
		protected void updateTab()
		{
			commandPanel.revalidate();
			// Setting the value silently matters: the spinner's change listener calls
			// updateAllWindows, which calls this method again, so a notifying set would loop.
			this.referenceCotationSpinner.setValueWithoutNotifyingChangeListeners(terrainable.getTerrain().getReferenceCotation());
			this.copy1Label.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.table.getSelectedRow() != -1);
			this.copy1ComboBox.setNewValues(getSoilLayerItems());
			this.copy1ComboBox.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.table.getSelectedRow() != -1);
			this.copy1Button.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.table.getSelectedRow() != -1 && this.copy1ComboBox.getSelectedIndex() > 0);
			this.copy2Label.setEnabled(!this.terrainable.getTerrain().isEmpty());
			this.copy2ComboBox.setNewValues(getTerrainableItems());
			this.copy2ComboBox.setEnabled(!this.terrainable.getTerrain().isEmpty());
			this.copy2Button.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.copy2ComboBox.getSelectedIndex() > 0);
			tableScrollPane.revalidate();
			repaint();
		}
		
		/**
		 * Every change to the module's table, from any source, refreshes all tabs without saving
		 * the global database.
		 */
		private class SynchronizationListener implements TableModelListener
		{
			@Override
			public void tableChanged(final TableModelEvent e)
			{
				try
				{
					updateAllWindows(false);
				}
				catch (final Exception ex)
				{
					Common.getLogger().error(ex, DatabaseViewer.this);
				}
			}
		}
	}

	/**
	 * Tab for the project database. It owns the list of linked modules and pushes its edits,
	 * inserts, deletes and reference cotation into each of them. It also offers a column filter
	 * that limits which table columns are shown.
	 */
	private class LocalDatabaseTab extends TerrainableTab<LocalDatabase>
	{
		private final JPanel filterPanel;
		
		private final PJComboBox<ColumnsFilter> changeFilterComboBox;
		
		private LocalDatabaseTab()
		{
			super(Resource.getLabel("base_donnees_projet"), MainFrame.getMainFrame().getProject().getDatabase());
			
			// The new reference cotation goes to the project terrain and to every linked module,
			// both to its terrain and to its additional database special action, keeping the
			// linked copies equal.
			referenceCotationSpinner.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(final ChangeEvent e)
				{
					try
					{
						terrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
						
						for (final SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables())
						{
							linkedTerrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
							linkedTerrainable.getAdditionalDatabaseSpecialAction().setReferenceCotation((Double) referenceCotationSpinner.getValue());
						}
						updateAllWindows(false);
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			
			// Same rule as ModuleTab: the project model outlives the dialog, so an earlier
			// SynchronizationListener of this class is removed before a new one is added.
			for (final TableModelListener listener : terrainable.getTerrainTableModel().getTableModelListeners())
			{
				if (listener instanceof SynchronizationListener) terrainable.getTerrainTableModel().removeTableModelListener(listener);
			}
			
			terrainable.getTerrainTableModel().addTableModelListener(new SynchronizationListener());
			
			commandPanel.add(terrainDataPanel, new MeshLayout.MeshZone(0, 1, 1, 2));
			commandPanel.add(copyPanel, new MeshLayout.MeshZone(1, 1, 2, 2));
			
			this.filterPanel = new JPanel(null);
			this.filterPanel.setLayout(new BoxLayout(this.filterPanel, BoxLayout.X_AXIS));
			this.filterPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("colonnes_visibles")));
			// The filter row sits in the command panel next to the terrain-data and copy panels
			// placed just above.
			this.commandPanel.add(this.filterPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
			
			// Only filters that have a cotation column are offered here, except
			// PIECOEF_ERRONEOUS_TYPE_LOCAL. The global tab offers the opposite set.
			this.changeFilterComboBox = GUIFactory.createComboBox(AbstractDatabaseTableModel.ColumnsFilter.class, new Selector<ColumnsFilter>()
			{
				@Override
				public boolean shouldSelect(final ColumnsFilter t)
				{
					return t.hasCotation() && t != ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_LOCAL;
				}
			});
			// The combo starts on the filter the model already uses, which may have been set by a
			// copy action in an earlier session of the model.
			this.changeFilterComboBox.setSelectedItem2(((LocalDatabaseTableModel) getTableModel()).getColumnsFilter());
			this.changeFilterComboBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(final ItemEvent e)
				{
					try
					{
						// Only the SELECTED half of the event applies the new filter to the model.
						// The table is then repainted without a full refresh.
						if (e.getStateChange() == ItemEvent.DESELECTED) return;
						((LocalDatabaseTableModel) getTableModel()).setColumnsFilter(changeFilterComboBox.getSelectedItem2());
						repaint();
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			
			final JButton useCurrentFilterButton = new JButton(Resource.getLabel("utilise_filtre_courant"));
			useCurrentFilterButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						// Uses the module tab currently shown in the lower pane and picks the
						// filter suited to its terrainable, local variant.
						final ModuleTab moduleTab = (ModuleTab) modulesTabbedPane.getSelectedComponent();
						// Changing the combo selection fires its item listener, which is what
						// actually applies the filter to the model.
						changeFilterComboBox.setSelectedItem2(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(moduleTab.getTerrainable(), true));
						updateAllWindows(false);
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			
			this.filterPanel.add(this.changeFilterComboBox);
			this.filterPanel.add(Box.createHorizontalStrut(30));
			this.filterPanel.add(useCurrentFilterButton);
		}
		
		@Override
		protected MeshLayout getMeshLayout()
		{
			return new MeshLayout(3, 3);
		}
		
		@Override
		protected void updateTab()
		{
			// Same refresh as ModuleTab. In addition the filter combo is re-read from the model,
			// because copying a terrain from a module tab can change this model's filter.
			this.commandPanel.revalidate();
			this.referenceCotationSpinner.setValueWithoutNotifyingChangeListeners(terrainable.getTerrain().getReferenceCotation());
			this.copy1Label.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.table.getSelectedRow() != -1);
			this.copy1ComboBox.setNewValues(getSoilLayerItems());
			this.copy1ComboBox.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.table.getSelectedRow() != -1);
			this.copy1Button.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.table.getSelectedRow() != -1 && this.copy1ComboBox.getSelectedIndex() > 0);
			this.copy2Label.setEnabled(!this.terrainable.getTerrain().isEmpty());
			this.copy2ComboBox.setNewValues(getTerrainableItems());
			this.copy2ComboBox.setEnabled(!this.terrainable.getTerrain().isEmpty());
			this.copy2Button.setEnabled(!this.terrainable.getTerrain().isEmpty() && this.copy2ComboBox.getSelectedIndex() > 0);
			this.changeFilterComboBox.setSelectedItem2(((LocalDatabaseTableModel) getTableModel()).getColumnsFilter());
			this.tableScrollPane.revalidate();
			this.repaint();
		}
		
		/**
		 * Keeps linked modules identical to the project table. Row indices are shared: row i of
		 * the project terrain matches row i of each linked terrain, which copyTerrain establishes
		 * when linking.
		 */
		private class SynchronizationListener implements TableModelListener
		{
			@Override
			public void tableChanged(final TableModelEvent e)
			{
				try
				{
					// Mise à jour d'une ligne : répercutée sur les modules liés
					if (e.getType() == TableModelEvent.UPDATE)
					{
						// For an update only the first changed row is mirrored. Editing row 2
						// copies layer 2 and cotation 2 into row 2 of every linked terrain and of
						// its additional database special action. A failure for one linked
						// terrainable does not stop the loop for the others.
						for (final SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables())
						{
							try
							{
								copySoilLayer(terrainable.getTerrain().getSoilLayerAt(e.getFirstRow()), linkedTerrainable.getTerrain().getSoilLayerAt(e.getFirstRow()));
								linkedTerrainable.getTerrain().setCotationAt(e.getFirstRow(), terrainable.getTerrain().getCotationAt(e.getFirstRow()));
								linkedTerrainable.getAdditionalDatabaseSpecialAction().setCotationAt(e.getFirstRow(), terrainable.getTerrain().getCotationAt(e.getFirstRow()));
							}
							catch (final Exception e1)
							{
							}
						}
					}
					// Ajout d'une nouvelle ligne dans les modules liés
					else if (e.getType() == TableModelEvent.INSERT)
					{
						// An insert is mirrored by appending a default row to each linked model
						// and copying the project's last layer into it, whatever row the event
						// names. Event neutralization is switched on only for the append and
						// switched off right after the copy.
						for (final SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables())
						{
							linkedTerrainable.getTerrainTableModel().setEventNeutralized(true);
							linkedTerrainable.getTerrainTableModel().addDefaultRow();
							copySoilLayer(terrainable.getTerrain().getLastSoilLayer(), linkedTerrainable.getTerrain().getLastSoilLayer());
							linkedTerrainable.getTerrainTableModel().setEventNeutralized(false);
						}
					}
					// Suppression d'une ligne dans les modules liés
					else if (e.getType() == TableModelEvent.DELETE)
					{
						// A delete removes the same row index from each linked model, through the
						// model so its own listeners run.
						for (final SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables())
						{
							linkedTerrainable.getTerrainTableModel().removeRow(e.getFirstRow());
						}
					}
					// Refreshes after any event type, including ones not mirrored above. The
					// global database is not saved.
					updateAllWindows(false);
				}
				catch (final Exception ex)
				{
					Common.getLogger().error(ex, DatabaseViewer.this);
				}
			}
		}
	}
	
	/**
	 * Tab for the global database, shared across projects and saved on every change to its table.
	 * In complete mode it can copy a selected layer into a module, a variant or the project
	 * database.
	 */
	private class GlobalDatabaseTab extends Tab
	{
		private final JPanel copyPanel;
		private final JLabel copyLabel;
		private final PJComboBox<SoilLayerItem> copyComboBox;
		private final JButton copyButton;
		
		private final JPanel filterPanel;
		
		private final PJComboBox<ColumnsFilter> changeFilterComboBox;
		
		private GlobalDatabaseTab()
		{
			// Uses the single-argument constructor: the model is fetched through getTableModel(),
			// which here needs no instance field.
			super(Resource.getLabel("base_donnees_globale"));
			
			// The global model is static and outlives the dialog, so an earlier
			// SynchronizationListener of this class is removed before a new one is added.
			for (final TableModelListener listener : GlobalDatabase.getTableModel().getTableModelListeners())
			{
				if (listener instanceof SynchronizationListener) GlobalDatabase.getTableModel().removeTableModelListener(listener);
			}		
			
			GlobalDatabase.getTableModel().addTableModelListener(new SynchronizationListener());
			
			// Outside complete mode there are no module or project targets, so the copy controls
			// stay off. Otherwise they need a selected row, and the button also needs a
			// non-placeholder target.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(final ListSelectionEvent e)
				{
					copyLabel.setEnabled(table.getSelectedRow() != -1 && completeMode);
					copyComboBox.setEnabled(table.getSelectedRow() != -1 && completeMode);
					copyButton.setEnabled(table.getSelectedRow() != -1 && copyComboBox.getSelectedIndex() > 0 && completeMode);
				}
			});
			
			this.copyPanel = new JPanel(null);
			this.copyPanel.setLayout(new BoxLayout(copyPanel, BoxLayout.X_AXIS));
			this.copyPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("copie_couches")));
			this.commandPanel.add(this.copyPanel, new MeshLayout.MeshZone(0, 1, 3, 1));
			
			this.copyLabel = new JLabel(Resource.getLabel("exporter_couche_vers"));
			this.copyLabel.setEnabled(false);
			
			// Targets grouped by owner: for each eligible module, variant and the project
			// database, its existing layers followed by a generic "create new layer in" entry.
			this.copyComboBox = GUIFactory.createComboBox(getSoilLayerItems(), true);
			this.copyComboBox.setPreferredSize(new Dimension(680, 20));
			this.copyComboBox.setMaximumSize(new Dimension(680, 20));
			// The list can be long, so up to 16 rows are shown before scrolling.
			this.copyComboBox.setMaximumRowCount(16);
			this.copyComboBox.setRenderer(new SoilLayerItemCellRenderer(this.copyComboBox.getRenderer(), this.copyComboBox));
			this.copyComboBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(final ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					copyButton.setEnabled(copyComboBox.getSelectedIndex() > 0);					
				}
			});
			this.copyComboBox.setEnabled(false);
			
			this.copyButton = new JButton(Resource.getLabel("copier2"));
			this.copyButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						// The owner of the chosen entry: the module, variant or project database
						// the layer belongs to, or that a new layer will be created in.
						final Terrainable terrainable = copyComboBox.getSelectedItem2().getTerrainable();
						
						final SoilLayer destinationSoilLayer;
						// Si l'item sélectionné est "Créer nouvelle couche dans ..."
						if (copyComboBox.getSelectedItem2().isGeneric())
						{
							// Among generic entries only the placeholder has no owner. The button
							// is off at index 0 anyway, and this return makes that case do
							// nothing.
							if (terrainable == null) return;
							
							// Alors il faut créer une nouvelle couche dans ce module, et le sélectionner comme destination
							terrainable.getTerrainTableModel().addDefaultRow();
							// addDefaultRow appends, so the new destination is the owner's last
							// layer.
							destinationSoilLayer = terrainable.getTerrain().getLastSoilLayer();
						}
						// Else, si un item concernant une couche a été choisi
						else
						{
							// On récupère la SoilLayer concernée
							destinationSoilLayer = copyComboBox.getSelectedItem2().getSoilLayer();
						}
						
						// On copie les valeurs de la SoilLayer sélectionnée
						copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), destinationSoilLayer);

						// Si la destination est la base de données projet, on répercute les changements sur les modules liés
						if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase())
						{
							// Si l'item sélectionné est "Créer nouvelle couche dans ..."
							if (copyComboBox.getSelectedItem2().isGeneric())
							{
								// Alors on copie dans la dernière couche de chaque module lié
								for (final SynchronizableTerrainable linkedTerrainable : ((LocalDatabase) terrainable).getLinkedTerrainables())
								{
									// The destination was a new project row. If addDefaultRow
									// fired an insert event, the project tab's listener has
									// already appended a row to every linked terrain, so the
									// global layer is copied into each one's last layer as well.
									copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), linkedTerrainable.getTerrain().getLastSoilLayer());
								}
							}
							// Else, si un item concernant une couche a été choisi
							else
							{
								// On récupère l'index de la couche concernée
								final int soilIndex = terrainable.getTerrain().getIndexOf(destinationSoilLayer);
								// On copie les valeurs de la SoilLayer sélectionnée
								for (final SynchronizableTerrainable linkedTerrainable : ((LocalDatabase) terrainable).getLinkedTerrainables())
								{
									copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), linkedTerrainable.getTerrain().getSoilLayerAt(soilIndex));
								}
							}
							
							((LocalDatabaseTableModel) terrainable.getTerrainTableModel()).checkIgUnder();
						}
						
						// Change de SoilTable
						if (terrainable != null && terrainable != MainFrame.getMainFrame().getProject().getDatabase())
						{
							// For a module or variant destination, brings its module tab to the
							// front by matching the tab's terrainable by identity.
							for (final Component c : modulesTabbedPane.getComponents())
							{
								if (c instanceof ModuleTab && ((ModuleTab) c).getTerrainable() == terrainable)
								{
									modulesTabbedPane.setSelectedComponent(c);
									break;
								}
							}
						}
						
						// The global database was only read, so it is not saved.
						updateAllWindows(false);
					}
					catch (final Throwable t)
					{
						Common.getLogger().error(t, DatabaseViewer.this);
					}
				}
			});
			this.copyButton.setEnabled(false);
			
			this.copyPanel.add(this.copyLabel);
			this.copyPanel.add(Box.createHorizontalStrut(10));
			this.copyPanel.add(this.copyComboBox);
			this.copyPanel.add(Box.createHorizontalStrut(10));
			this.copyPanel.add(this.copyButton);
			
			this.filterPanel = new JPanel(null);
			this.filterPanel.setLayout(new BoxLayout(this.filterPanel, BoxLayout.X_AXIS));
			this.filterPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("colonnes_visibles")));
			// Fixed preferred and minimum sizes keep the filter box from shrinking inside the mesh
			// layout.
			this.filterPanel.setPreferredSize(new Dimension(550, 50));
			this.filterPanel.setMinimumSize(new Dimension(550, 50));
			this.commandPanel.add(this.filterPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
			
			// Only filters without a cotation column are offered, minus
			// PIECOEF_ERRONEOUS_TYPE_GLOBAL. This is the mirror of the project tab's selection.
			this.changeFilterComboBox = GUIFactory.createComboBox(AbstractDatabaseTableModel.ColumnsFilter.class, new Selector<ColumnsFilter>()
			{
				@Override
				public boolean shouldSelect(final ColumnsFilter t)
				{
					return !t.hasCotation() && t != ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_GLOBAL;
				}
			});
			this.changeFilterComboBox.setMaximumSize(new Dimension(10000, 20));
			this.changeFilterComboBox.setSelectedItem2(((GlobalDatabaseTableModel) getTableModel()).getColumnsFilter());
			this.changeFilterComboBox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(final ItemEvent e)
				{
					// Same DESELECTED filter as the other combos. Here the handler has no try
					// block of its own.
					if (e.getStateChange() == ItemEvent.DESELECTED) return;
					((GlobalDatabaseTableModel) getTableModel()).setColumnsFilter(changeFilterComboBox.getSelectedItem2());
					repaint();
				}
			});
			
			final JButton useCurrentFilterButton = new JButton(Resource.getLabel("utilise_filtre_courant"));
			useCurrentFilterButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					try
					{
						final ModuleTab moduleTab = (ModuleTab) modulesTabbedPane.getSelectedComponent();
						changeFilterComboBox.setSelectedItem2(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(moduleTab.getTerrainable(), false));
						updateAllWindows(false);
					}
					catch (final Exception ex)
					{
						Common.getLogger().error(ex, DatabaseViewer.this);
					}
				}
			});
			// The button needs a selected module tab, and module tabs exist only in complete mode,
			// so it is hidden otherwise.
			useCurrentFilterButton.setVisible(completeMode);
			
			this.filterPanel.add(this.changeFilterComboBox);
			this.filterPanel.add(Box.createHorizontalStrut(30));
			this.filterPanel.add(useCurrentFilterButton);
		}
		
		/**
		 * Builds the layer-copy targets for the global tab. It starts with the placeholder, then
		 * each loaded module and each unsynchronised variant, in the constructor's order. For each
		 * one it adds one entry per layer, labelled with the module name and its row's pretty
		 * string, followed by a generic "create new layer in" entry. Example: Tasneg with 2 layers
		 * adds 3 items. Synchronised ones are skipped. In complete mode the project database's
		 * layers and its own create entry close the list.
		 */
		private SoilLayerItem[] getSoilLayerItems()
		{
			final ArrayList<SoilLayerItem> items = new ArrayList<SoilLayerItem>();
			
			items.add(SoilLayerItem.PLEASE_CHOOSE_ITEM);
					
			if (tasseldoLoaded && !Tasseldo.MODULE.isDatabaseSynchronized())
			{
				final DirectTableModel directTableModel = Tasseldo.MODULE.getTerrainTableModel();
				
				for (int i = 0; i < Tasseldo.MODULE.getTerrain().getSoilLayerCount(); ++i)
				{					
					items.add(new SoilLayerItem(Tasseldo.MODULE.getTerrain().getSoilLayerAt(i), "Tasseldo - " + directTableModel.getPrettyStringForRow(i), Tasseldo.MODULE, false));				
				}
				
				items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Tasseldo", Tasseldo.MODULE, true));
			}
			
			if (tasnegLoaded && !Tasneg.MODULE.isDatabaseSynchronized())
			{			
				final DirectTableModel directTableModel = Tasneg.MODULE.getTerrainTableModel();
				
				for (int i = 0; i < Tasneg.MODULE.getTerrain().getSoilLayerCount(); ++i)
				{					
					items.add(new SoilLayerItem(Tasneg.MODULE.getTerrain().getSoilLayerAt(i), "Tasneg - " + directTableModel.getPrettyStringForRow(i), Tasneg.MODULE, false));				
				}
				
				items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Tasneg", Tasneg.MODULE, true));
			}
			
			if (taspieLoaded)
			{			
				for (int i = 0; i < Taspie.MODULE.getVariantCount(); ++i)
				{
					final TaspieVariant variant = Taspie.MODULE.getVariantAt(i);
					if (variant.isDatabaseSynchronized()) continue;
					
					final DirectTableModel directTableModel = variant.getTerrainTableModel();
					
					for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); ++j)
					{					
						items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Taspie+ - " +  Taspie.MODULE.getVariantedThing() + " " + (i + 1) + " - " + directTableModel.getPrettyStringForRow(j), variant, false));
					}
					
					items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Taspie+ - " + Taspie.MODULE.getVariantedThing() + " " + (i + 1), variant, true));
				}
			}
			
			if (piecoefLoaded)
			{			
				for (int i = 0; i < Piecoef.MODULE.getVariantCount(); ++i)
				{
					final PiecoefVariant variant = Piecoef.MODULE.getVariantAt(i);
					if (variant.isDatabaseSynchronized()) continue;
					
					final DirectTableModel directTableModel = variant.getTerrainTableModel();
					
					for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); ++j)
					{					
						items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Piecoef+ - " +  Piecoef.MODULE.getVariantedThing() + " " + (i + 1) + " - " + directTableModel.getPrettyStringForRow(j), variant, false));
					}
					
					items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Piecoef+ - " + Piecoef.MODULE.getVariantedThing() + " " + (i + 1), variant, true));
				}
			}
			
			if (tasplaqLoaded && !Tasplaq.MODULE.isDatabaseSynchronized())
			{
				final DirectTableModel directTableModel = Tasplaq.MODULE.getTerrainTableModel();
				
				for (int i = 0; i < Tasplaq.MODULE.getTerrain().getSoilLayerCount(); ++i)
				{
					items.add(new SoilLayerItem(Tasplaq.MODULE.getTerrain().getSoilLayerAt(i), "Tasplaq - " + directTableModel.getPrettyStringForRow(i), Tasplaq.MODULE, false));				
				}
				
				items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Tasplaq", Tasplaq.MODULE, true));
			}
			
			if (fondsupLoaded && !Fondsup.MODULE.isDatabaseSynchronized())
			{				
				final DirectTableModel directTableModel = Fondsup.MODULE.getTerrainTableModel();
				
				for (int i = 0; i < Fondsup.MODULE.getTerrain().getSoilLayerCount(); ++i)
				{
					items.add(new SoilLayerItem(Fondsup.MODULE.getTerrain().getSoilLayerAt(i), "Fondsup - " + directTableModel.getPrettyStringForRow(i), Fondsup.MODULE, false));				
				}
				
				items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Fondsup", Fondsup.MODULE, true));
			}
			
			if (fondprofLoaded)
			{			
				for (int i = 0; i < Fondprof.MODULE.getVariantCount(); ++i)
				{
					final FondprofVariant variant = Fondprof.MODULE.getVariantAt(i);
					if (variant.isDatabaseSynchronized()) continue;
					
					final DirectTableModel directTableModel = variant.getTerrainTableModel();
					
					for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); ++j)
					{					
						items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Fondprof - " +  Fondprof.MODULE.getVariantedThing() + " " + (i + 1) + " - " + directTableModel.getPrettyStringForRow(j), variant, false));
					}
					
					items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Fondprof - " + Fondprof.MODULE.getVariantedThing() + " " + (i + 1), variant, true));
				}
			}
			
			if (completeMode)
			{
				final Terrainable localDatabaseTerrainable = MainFrame.getMainFrame().getProject().getDatabase();
				// The labels are built from a temporary model fixed to ALL_COLUMNS_LOCAL, so they
				// do not depend on the filter chosen in the project tab.
				final DirectTableModel directTableModel = new LocalDatabaseTableModel(localDatabaseTerrainable.getTerrain(), AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
				
				for (int i = 0; i < localDatabaseTerrainable.getTerrain().getSoilLayerCount(); ++i)
				{
					items.add(new SoilLayerItem(localDatabaseTerrainable.getTerrain().getSoilLayerAt(i), Resource.getLabel("base_donnees_projet") + " - " + directTableModel.getPrettyStringForRow(i), localDatabaseTerrainable, false));
				}
				
				// Generic entry for the project database. Choosing it appends a row there, which
				// the project tab's listener also mirrors to linked modules.
				items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_base_donnees_locale"), localDatabaseTerrainable, true));
			}
			
			return items.toArray(new SoilLayerItem[items.size()]);
		}
		
		@Override
		protected MeshLayout getMeshLayout()
		{
			return new MeshLayout(3, 2);
		}
		
		@Override
		protected void updateTab()
		{
			this.commandPanel.revalidate();
			// Besides selection and complete mode, the copy controls need the global database to
			// have at least one layer.
			this.copyLabel.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && this.table.getSelectedRow() != -1 && completeMode);
			this.copyComboBox.setNewValues(getSoilLayerItems());
			this.copyComboBox.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && this.table.getSelectedRow() != -1 && completeMode);
			this.copyButton.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && this.table.getSelectedRow() != -1 && this.copyComboBox.getSelectedIndex() > 0 && completeMode);
			this.changeFilterComboBox.setSelectedItem2(((GlobalDatabaseTableModel) getTableModel()).getColumnsFilter());
			this.tableScrollPane.revalidate();
			this.repaint();
		}
		
		@Override
		protected DirectTableModel getTableModel()
		{
			return GlobalDatabase.getTableModel();
		}
		
		/**
		 * Any change to the global table refreshes all tabs and saves the global database, so
		 * edits made in the table are persisted straight away.
		 */
		private class SynchronizationListener implements TableModelListener
		{
			@Override
			public void tableChanged(final TableModelEvent e)
			{
				try
				{
					updateAllWindows(true);
				}
				catch (final Exception ex)
				{
					Common.getLogger().error(ex, DatabaseViewer.this);
				}
			}
		}
	}
	
	/**
	 * Base of the combo entries: the name is what the combo shows through toString. The generic
	 * flag marks entries that stand for no existing layer or destination (the placeholder and the
	 * create entries).
	 */
	private static abstract class NamedItem
	{
		private final String name;
		private final boolean generic;
		
		protected NamedItem(final String name, final boolean generic)
		{
			this.name = name;
			this.generic = generic;
		}
		
		private String getName()
		{
			return this.name;
		}
		
		protected boolean isGeneric()
		{
			return this.generic;
		}
		
		@Override
		public String toString()
		{
			return getName();
		}
	}
	
	private static class TerrainableItem extends NamedItem
	{
		private final Terrainable terrainable;
		
		/**
		 * Always item 0 of the terrain combo. Its null Terrainable and index 0 keep the copy
		 * button disabled.
		 */
		private static final TerrainableItem PLEASE_CHOOSE_ITEM = new TerrainableItem(null, "<<< " + Resource.getLabel("veuillez_selectionner_destination") + " >>>", true);

		private TerrainableItem(final Terrainable terrainable, final String name, final boolean generic)
		{
			super(name, generic);
			this.terrainable = terrainable;
		}

		private Terrainable getTerrainable()
		{
			return this.terrainable;
		}		
	}
	
	private static class SoilLayerItem extends NamedItem
	{
		private final SoilLayer soilLayer;
		private final Terrainable terrainable;
		
		/**
		 * Always item 0 of every layer combo. It is generic with no layer and no owner, which the
		 * global tab's copy handler turns into an early return.
		 */
		private static final SoilLayerItem PLEASE_CHOOSE_ITEM = new SoilLayerItem(null, "<<< " + Resource.getLabel("veuillez_selectionner_destination") + " >>>", null, true);
		/**
		 * Generic entry owned by LURE_TERRAINABLE. The terrain tabs' copy handler compares by
		 * identity against this instance to decide to create a new global layer.
		 */
		private static final SoilLayerItem CREATE_SOIL_LAYER_ITEM = new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_base_donnees_globale"), GlobalDatabase.LURE_TERRAINABLE, true);

		private SoilLayerItem(final SoilLayer soilLayer, final String name, final Terrainable terrainable, final boolean generic)
		{
			super(name, generic);
			this.soilLayer = soilLayer;
			this.terrainable = terrainable;
		}

		private SoilLayer getSoilLayer()
		{
			return this.soilLayer;
		}
		
		private Terrainable getTerrainable()
		{
			return this.terrainable;
		}
	}
	
	/**
	 * Keeps the combo so subclasses can grey every entry out when the combo is disabled, whatever
	 * colour the entry would otherwise get.
	 */
	private static abstract class NamedItemCellRenderer<T extends NamedItem> extends SmartListCellRenderer<T>
	{
		protected final JComboBox comboBox;

		protected NamedItemCellRenderer(final ListCellRenderer originalCellRenderer, final JComboBox comboBox)
		{
			super(originalCellRenderer);
			this.comboBox = comboBox;
		}
	}

	private static class TerrainableItemCellRenderer extends NamedItemCellRenderer<TerrainableItem>
	{
		private TerrainableItemCellRenderer(final ListCellRenderer originalCellRenderer, final JComboBox comboBox)
		{
			super(originalCellRenderer, comboBox);
		}

		/**
		 * Module and variant destinations show in dark orange and plain; any other destination
		 * (the project database) in dark red and bold; the placeholder or null in black italic. A
		 * disabled combo overrides the colour with gray.
		 */
		@Override
		protected void getListCellComponent(final JList list, final JLabel label, final TerrainableItem value, final int index, final boolean isSelected, final boolean cellHasFocus)
		{
			if (value != null && value != TerrainableItem.PLEASE_CHOOSE_ITEM)
			{
				if (value.getTerrainable() instanceof Module || value.getTerrainable() instanceof VariantedModule.AbstractVariant)
				{
					label.setForeground(DARK_ORANGE);
					label.setFont(label.getFont().deriveFont(Font.PLAIN));
				}
				else
				{
					label.setForeground(DARK_RED);
					label.setFont(label.getFont().deriveFont(Font.BOLD));
				}
			}
			else
			{
				label.setForeground(Color.BLACK);
				label.setFont(label.getFont().deriveFont(Font.ITALIC));
			}
			if (!this.comboBox.isEnabled()) label.setForeground(Color.GRAY);
		}
	}
	
	private static class SoilLayerItemCellRenderer extends NamedItemCellRenderer<SoilLayerItem>
	{
		private SoilLayerItemCellRenderer(final ListCellRenderer originalCellRenderer, final JComboBox comboBox)
		{
			super(originalCellRenderer, comboBox);
		}

		/**
		 * Colour rules: the create-global entry is dark blue bold italic. Other generic entries
		 * are dark red bold italic for the project database and dark orange italic otherwise.
		 * Existing layers are dark blue bold for global ones, dark red bold for project ones and
		 * dark orange plain for module ones. The placeholder is black italic. Gray wins when the
		 * combo is disabled.
		 */
		@Override
		protected void getListCellComponent(final JList list, final JLabel label, final SoilLayerItem value, final int index, final boolean isSelected, final boolean cellHasFocus)
		{
			if (value != null && value != SoilLayerItem.PLEASE_CHOOSE_ITEM)
			{
				if (value == SoilLayerItem.CREATE_SOIL_LAYER_ITEM)
				{
					label.setForeground(DARK_BLUE);
					label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
				}
				else if (value.isGeneric())
				{
					final Terrainable terrainable = value.getTerrainable();
					if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase())
					{
						label.setForeground(DARK_RED);
						label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
					}
					else
					{
						label.setForeground(DARK_ORANGE);
						label.setFont(label.getFont().deriveFont(Font.ITALIC));
					}
				}
				else
				{
					final Terrainable terrainable = value.getTerrainable();
					if (terrainable != null && terrainable == GlobalDatabase.LURE_TERRAINABLE)
					{
						label.setForeground(DARK_BLUE);
						label.setFont(label.getFont().deriveFont(Font.BOLD));
					}
					else if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase()) 
					{
						label.setForeground(DARK_RED);
						label.setFont(label.getFont().deriveFont(Font.BOLD));
					}
					else
					{
						label.setForeground(DARK_ORANGE);
						label.setFont(label.getFont().deriveFont(Font.PLAIN));
					}
				}
			}
			else
			{
				label.setForeground(Color.BLACK);
				label.setFont(label.getFont().deriveFont(Font.ITALIC));
			}
			if (!this.comboBox.isEnabled()) label.setForeground(Color.GRAY);
		}
	}
	
	/**
	 * Upper pane: project tab at index 0 (complete mode only), then the global tab. The copy
	 * handlers select tabs by these indices.
	 */
	private final JTabbedPane databasesTabbedPane;
	/**
	 * Lower pane: one ModuleTab per loaded module or variant, and nothing else. The constructor's
	 * default-tab search casts every component to ModuleTab.
	 */
	private final JTabbedPane modulesTabbedPane;
	
	/**
	 * Which modules the project has loaded, read once at construction. All are false outside
	 * complete mode, which leaves the module tabs and module targets empty.
	 */
	private final boolean tasseldoLoaded;
	private final boolean tasnegLoaded;
	private final boolean taspieLoaded;
	private final boolean piecoefLoaded;
	private final boolean tasplaqLoaded;
	private final boolean fondsupLoaded;
	private final boolean fondprofLoaded;
	
	/**
	 * Every tab in creation order: project, global, then modules. updateAllWindows refreshes them
	 * in this order.
	 */
	private final ArrayList<Tab> tabs;
	
	private final static Color RED = Color.RED;
	private final static Color DARK_RED = new Color(135, 10, 12);
	private final static Color BLUE = new Color(0, 115, 255);
	private final static Color DARK_BLUE = new Color(8, 68, 140);
	private final static Color ORANGE = new Color(244, 159, 0);
	private final static Color DARK_ORANGE = new Color(130, 90, 12);
		
	public DatabaseViewer()
	{
		this(null);
	}
	
	/**
	 * Builds the panes, decides the layout from completeMode, creates and labels every tab,
	 * selects the requested module tab and finally shows the dialog.
	 */
	public DatabaseViewer(final SynchronizableTerrainable defaultTab)
	{
		super(MainFrame.getMainFrame(), Resource.getLabel("editeur_base_de_donnees"), true);
		
        final JPanel mainPanel = new JPanel(new BorderLayout());
        
        final JPanel closePanel = new JPanel();
        mainPanel.add(closePanel, BorderLayout.SOUTH);
        final JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Closing only disposes the dialog. The table listeners added to the long-lived
				// models stay attached until a later dialog replaces them.
				dispose();
		
			}
		});
        closePanel.add(closeButton);
        
        this.databasesTabbedPane = GUIFactory.getMouseWheelScrollableTabbedPane();
        this.databasesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        this.modulesTabbedPane = GUIFactory.getMouseWheelScrollableTabbedPane();
        this.modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        
        // With a project, the database tabs and module tabs share a vertical split. Without one,
        // only the database pane, holding just the global tab, fills the centre.
        if (this.completeMode)
        {
    		final JPanel topPanel = new JPanel(new GridLayout(1, 1));
    		topPanel.add(this.databasesTabbedPane);
    		topPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("bases_donnees")));
    		
    		final JPanel bottomPanel = new JPanel(new GridLayout(1, 1));
    		bottomPanel.add(this.modulesTabbedPane);
    		bottomPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("donnees_modules")));
    		
    		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
    		mainPanel.add(splitPane, BorderLayout.CENTER);
    		
            splitPane.setDoubleBuffered(true);
            splitPane.setOneTouchExpandable(true);
            // A weight of 0.5 with the divider at 0.5 splits the space evenly and grows both
            // halves equally on resize.
            splitPane.setResizeWeight(0.5);
            splitPane.setDividerSize(18); 
            splitPane.setDividerLocation(0.5);
            splitPane.setContinuousLayout(true);
        }
        else
        {
        	mainPanel.add(this.databasesTabbedPane, BorderLayout.CENTER);
        }

        setContentPane(mainPanel);
		
        // Created before any tab, since the tab button listeners add to and read this list through
        // updateAllWindows.
        this.tabs = new ArrayList<Tab>();
        
        // The loaded flags are final, so both branches assign all seven before any tab constructor
        // reads them.
        if (this.completeMode)
        {
	        this.tasseldoLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.MODULE);
	        this.tasnegLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasneg.MODULE);
	        this.taspieLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Taspie.MODULE);
	        this.piecoefLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Piecoef.MODULE);
	        this.tasplaqLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasplaq.MODULE);
	        this.fondsupLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Fondsup.MODULE);
	        this.fondprofLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Fondprof.MODULE);
        }
        else
        {
	        this.fondprofLoaded = false;
	        this.fondsupLoaded = false;
	        this.tasplaqLoaded = false;
	        this.piecoefLoaded = false;
	        this.taspieLoaded = false;
	        this.tasnegLoaded = false;
	        this.tasseldoLoaded = false;
        }
        
        Tab tab;
        JLabel tabLabel;
        	  
        if (this.completeMode)
        {
	        // Added first so it sits at index 0. The copy handlers and the filter switch rely on
	        // that index.
	        tab = new LocalDatabaseTab();
	        this.tabs.add(tab);
	        this.databasesTabbedPane.addTab(Resource.getLabel("base_donnees_projet"), tab);
	        
	        // The default title is replaced by a coloured JLabel tab component. The module tabs'
	        // checkbox handler later edits these labels, casting them to JLabel.
	        tabLabel = new JLabel(this.databasesTabbedPane.getTitleAt(this.databasesTabbedPane.getTabCount() - 1));
	        tabLabel.setForeground(RED);
	        tabLabel.setFont(tabLabel.getFont().deriveFont(Font.BOLD));
	        this.databasesTabbedPane.setTabComponentAt(this.databasesTabbedPane.getTabCount() - 1, tabLabel);
        }
        
        // The global tab exists in every mode. It lands at index 1 with a project and at index 0
        // without one.
        tab = new GlobalDatabaseTab();
        this.tabs.add(tab);
        this.databasesTabbedPane.addTab(Resource.getLabel("base_donnees_globale"), tab);
        
        tabLabel = new JLabel(this.databasesTabbedPane.getTitleAt(this.databasesTabbedPane.getTabCount() - 1));
        tabLabel.setForeground(BLUE);
        tabLabel.setFont(tabLabel.getFont().deriveFont(Font.BOLD));
        this.databasesTabbedPane.setTabComponentAt(this.databasesTabbedPane.getTabCount() - 1, tabLabel);
                
		// Module tabs are added in a fixed order that matches the destination and target lists
		// built by the item methods.
		if (this.tasseldoLoaded)
		{
            tab = new ModuleTab(Resource.getLabel("donnees_module") + " Tasseldo", Tasseldo.MODULE);
            this.tabs.add(tab);
            this.modulesTabbedPane.addTab("Tasseldo", tab);            
            
            tabLabel = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
	        // A module already synchronised when the dialog opens gets the same " (sync)" suffix
	        // that linking adds and unlinking strips.
	        if (Tasseldo.MODULE.isDatabaseSynchronized()) tabLabel.setText(tabLabel.getText() + " (sync)");
	        tabLabel.setForeground(ORANGE);
	        this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, tabLabel);
		}
		
		if (this.tasnegLoaded)
		{
            tab = new ModuleTab(Resource.getLabel("donnees_module") + " Tasneg", Tasneg.MODULE);
            this.tabs.add(tab);
            this.modulesTabbedPane.addTab("Tasneg", tab);            
            
            tabLabel = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
	        if (Tasneg.MODULE.isDatabaseSynchronized()) tabLabel.setText(tabLabel.getText() + " (sync)");
	        tabLabel.setForeground(ORANGE);
	        this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, tabLabel);
		}

		if (this.taspieLoaded)
		{
			for (int i = 0; i < Taspie.MODULE.getVariantCount(); ++i)
			{
	            // Variants are numbered from 1 in the tab title, like in the combo labels, so
	            // "Taspie+ - <thing> 1" is variant index 0.
	            tab = new ModuleTab(Resource.getLabel("donnees_module") + " Taspie+ - " + Taspie.MODULE.getVariantedThing() + " " + (i+1), Taspie.MODULE.getVariantAt(i));
	            this.tabs.add(tab);
	            this.modulesTabbedPane.addTab("Taspie+ - " + Taspie.MODULE.getVariantedThing() + " " + (i+1), tab);            
	            
	            tabLabel = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
		        if (Taspie.MODULE.getVariantAt(i).isDatabaseSynchronized()) tabLabel.setText(tabLabel.getText() + " (sync)");
		        tabLabel.setForeground(ORANGE);
		        this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, tabLabel);				
			}
		}
		
		if (this.piecoefLoaded)
		{
			for (int i = 0; i < Piecoef.MODULE.getVariantCount(); ++i)
			{
	            tab = new ModuleTab(Resource.getLabel("donnees_module") + " Piecoef+ - " + Piecoef.MODULE.getVariantedThing() + " " + (i+1), Piecoef.MODULE.getVariantAt(i));
	            this.tabs.add(tab);
	            this.modulesTabbedPane.addTab("Piecoef+ - " + Piecoef.MODULE.getVariantedThing() + " " + (i+1), tab);            
	            
	            tabLabel = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
		        if (Piecoef.MODULE.getVariantAt(i).isDatabaseSynchronized()) tabLabel.setText(tabLabel.getText() + " (sync)");
		        tabLabel.setForeground(ORANGE);
		        this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, tabLabel);				
			}
		}
		
		if (this.tasplaqLoaded)
		{
            tab = new ModuleTab(Resource.getLabel("donnees_module") + " Tasplaq", Tasplaq.MODULE);
            this.tabs.add(tab);
            this.modulesTabbedPane.addTab("Tasplaq", tab);            

            tabLabel = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
	        if (Tasplaq.MODULE.isDatabaseSynchronized()) tabLabel.setText(tabLabel.getText() + " (sync)");
	        tabLabel.setForeground(ORANGE);
	        this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, tabLabel);
		}
		
		if (this.fondsupLoaded)
		{
            tab = new ModuleTab(Resource.getLabel("donnees_module") + " Fondsup", Fondsup.MODULE);
            this.tabs.add(tab);
            this.modulesTabbedPane.addTab("Fondsup", tab);            
            
            tabLabel = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
	        if (Fondsup.MODULE.isDatabaseSynchronized()) tabLabel.setText(tabLabel.getText() + " (sync)");
	        tabLabel.setForeground(ORANGE);
	        this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, tabLabel);
		}
		
		if (this.fondprofLoaded)
		{
			for (int i = 0; i < Fondprof.MODULE.getVariantCount(); ++i)
			{
	            tab = new ModuleTab(Resource.getLabel("donnees_module") + " Fondprof - " + Fondprof.MODULE.getVariantedThing() + " " + (i+1), Fondprof.MODULE.getVariantAt(i));
	            this.tabs.add(tab);
	            this.modulesTabbedPane.addTab("Fondprof - " + Fondprof.MODULE.getVariantedThing() + " " + (i+1), tab);            
	            
	            tabLabel = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
		        if (Fondprof.MODULE.getVariantAt(i).isDatabaseSynchronized()) tabLabel.setText(tabLabel.getText() + " (sync)");
		        tabLabel.setForeground(ORANGE);
		        this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, tabLabel);				
			}
		}

        setSize(1024, 768);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // Without a default tab, the first module tab stays selected. Otherwise the matching tab
        // is found by identity, and if none matches the selection does not change.
        if (defaultTab != null)
        {
        	for (int i = 0; i < this.modulesTabbedPane.getTabCount(); ++i)
        	{
        		if (((ModuleTab) this.modulesTabbedPane.getComponentAt(i)).getTerrainable() == defaultTab)
        		{
        			this.modulesTabbedPane.setSelectedIndex(i);
        			break;
        		}
        	}        	
        }
        
        // Shown as the very last step, after every tab, listener and selection is in place.
        setVisible(true);
	}

	/**
	 * Copies every listed property of s1 into s2 through the setters, in place, so s2 stays the
	 * same object in its terrain. A null on either side makes it do nothing. Layer copy, terrain
	 * copy and project-to-module synchronisation all go through here, so a new SoilLayer property
	 * is carried by none of them until a line is added.
	 */
	private static void copySoilLayer(final SoilLayer s1, final SoilLayer s2)
	{
		if (s1 == null || s2 == null) return;
		
		s2.setName(s1.getName());
		s2.setColor(s1.getColor());
		s2.setYoungModulus(s1.getYoungModulus());
		s2.setPoissonCoefficient(s1.getPoissonCoefficient());
		s2.setSubdivisionsCount(s1.getSubdivisionsCount());
		s2.setCompressibilityCoefficientInRecompression(s1.getCompressibilityCoefficientInRecompression());
		s2.setOverconsolidationCoefficient(s1.getOverconsolidationCoefficient());
		s2.setVirginCompressibilityCoefficient(s1.getVirginCompressibilityCoefficient());
		s2.setVolumicWeight(s1.getVolumicWeight());
		s2.setKTanDelta(s1.getKTanDelta());
		s2.setHoleDiameter(s1.getHoleDiameter());
		s2.setLayerOrigin(s1.getLayerOrigin());
		s2.setRheologicalCoefficient(s1.getRheologicalCoefficient());
		s2.setCreepPressure(s1.getCreepPressure());
		s2.setLimitPressure(s1.getLimitPressure());
		s2.setReactionCoefficient(s1.getReactionCoefficient());
		s2.setPlastificationPressure(s1.getPlastificationPressure());
		s2.setReactionCoefficient2(s1.getReactionCoefficient2());
		s2.setPlastificationPressure2(s1.getPlastificationPressure2());
		s2.setOedometricalModulus(s1.getOedometricalModulus());
		s2.setLateralFriction(s1.getLateralFriction());
		s2.setRhoS(s1.getRhoS());
		s2.setPressiometricalBearingCoefficient(s1.getPressiometricalBearingCoefficient());
		s2.setPenetrometricalBearingCoefficient(s1.getPenetrometricalBearingCoefficient());
		s2.setRhoP(s1.getRhoP());
		s2.setPenetrometricalPointResistance(s1.getPenetrometricalPointResistance());
		s2.setPressiometricalSoilType(s1.getPressiometricalSoilType());
		s2.setPenetrometricalSoilType(s1.getPenetrometricalSoilType());
		s2.setMinimalBearingCoefficient(s1.getMinimalBearingCoefficient());
		s2.setMaximalBearingCoefficient(s1.getMaximalBearingCoefficient());
		s2.setSoilType(s1.getSoilType());
			
		s2.setQp(s1.getQp());
		s2.setAngx(s1.getAngx());
		s2.setAngy(s1.getAngy());
		s2.setLateralLaw(s1.getLateralLaw());
		s2.setFrictionLaw(s1.getFrictionLaw());
		s2.setPointLaw(s1.getPointLaw());
		s2.setLateralXLaw(s1.getLateralXLaw());
		s2.setLateralYLaw(s1.getLateralYLaw());
		s2.setEix(s1.getEix());
		s2.setEiy(s1.getEiy());
		s2.setEs(s1.getEs());
	}
	
	/**
	 * Makes the destination terrain a copy of the source: first the row count is matched, then the
	 * reference cotation, then each row's cotation and layer values. Example: a source with 3
	 * layers and a destination with 5 removes the last 2 rows, then overwrites rows 0 to 2. A
	 * source with 4 and a destination with 1 appends 3 default rows first. Missing terrainables or
	 * terrains make it return without changes.
	 */
	private static void copyTerrain(final Terrainable source, final Terrainable destination)
	{
		if (source == null || destination == null) return;
		
		if (source.getTerrain() == null || destination.getTerrain() == null) return;
		
		final Terrain sourceTerrain = source.getTerrain();
		final Terrain destinationTerrain = destination.getTerrain();
		final DirectTableModel destinationTableModel = destination.getTerrainTableModel();
		
		final int sourceSoilLayersCount = sourceTerrain.getSoilLayerCount();
		final int destinationSoilLayersCount = destinationTerrain.getSoilLayerCount();
		
		// Event neutralization is switched on only around the row additions and removals. It is
		// switched off again before the values are copied.
		destinationTableModel.setEventNeutralized(true);
		
		// On procède à l'ajout/suppression des couches dans la SoilTable
		if (sourceSoilLayersCount > destinationSoilLayersCount)
		{
			for (int i = 0; i < sourceSoilLayersCount - destinationSoilLayersCount; ++i) destinationTableModel.addDefaultRow();
		}
		else if (destinationSoilLayersCount > sourceSoilLayersCount)
		{
			// Rows are always removed from the end, so the first rows survive to be overwritten by
			// the source.
			for (int i = 0; i < destinationSoilLayersCount - sourceSoilLayersCount; ++i) destinationTableModel.removeRow(destinationTableModel.getRowCount() - 1);
		}
		
		destinationTableModel.setEventNeutralized(false);
		
		// On copie la cote de ref
		destinationTerrain.setReferenceCotation(sourceTerrain.getReferenceCotation());
		
		// A synchronisable destination also keeps its additional database special action in step,
		// for the reference cotation and for each row's cotation below.
		if (destination instanceof SynchronizableTerrainable) ((SynchronizableTerrainable) destination).getAdditionalDatabaseSpecialAction().setReferenceCotation(sourceTerrain.getReferenceCotation());
		
		// On copie les cotes/couches de la SoilTable (s'il y en a)
		for (int i = 0; i < sourceSoilLayersCount; ++i)
		{
			destinationTerrain.setCotationAt(i, sourceTerrain.getCotationAt(i));
			
			if (destination instanceof SynchronizableTerrainable) ((SynchronizableTerrainable) destination).getAdditionalDatabaseSpecialAction().setCotationAt(i, sourceTerrain.getCotationAt(i));
			
			copySoilLayer(sourceTerrain.getSoilLayerAt(i), destinationTerrain.getSoilLayerAt(i));
		}
	}
	
	/**
	 * The single refresh point used after every change: refreshes each tab, repaints, updates the
	 * main frame and saves the global database when the flag is set. Callers pass true only when
	 * the global database itself changed.
	 */
	private void updateAllWindows(final boolean saveGlobalDatabase)
	{
		// Refreshes every tab, not just the changed one, because a change in one table can affect
		// other tabs' combo lists, enable states and linked rows.
		for (final Tab tab : this.tabs) tab.updateTab();
		
		repaint();
		
		// On rafraîchit la fenêtre principale, pour se synchroniser avec les modifications
		MainFrame.getMainFrame().getInputPanel().refreshTabs();
		// The main window's input tabs and graphics are refreshed right after the dialog's own
		// tabs, so they reflect the edited terrains; the optional global save is the last step.
		MainFrame.getMainFrame().updateGraphics();
		
		// On sauvegarde tous les changements dans la base de données globale
		if (saveGlobalDatabase) GlobalDatabase.save();
	}
}
