/*
 * Shows one tab per data panel of a module and keeps each tab's icon and tooltip in step with
 * whether its panel is correctly filled. Tabs are added through insertTab, which supplies a
 * numbered default title and tooltip, a digit mnemonic for the first nine tabs and, on request, a
 * CloseTabPanel holding a small button; clicking that button records the tab's index for
 * getNumOnglet. checkIf0k walks all tabs and pushes the combined result to a module, and both
 * reload methods refresh panels with the AbstractModifiable flag switched off before calling it.
 * Selection changes reach the registered listeners through the proxy, and tabs can be taken out
 * under an id and later put back.
 */
package com.rentatix.gui;

import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.images.Images;
import com.rentatix.metier.AbstractModifiable;
import com.rentatix.metier.module.Module;
import com.garralix.GUIFactory;
import com.garralix.ModeledLabel;
import com.garralix.Resource;
import com.garralix.event.PropertyChangeListenerProxy;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicButtonUI;

public class ModuleTabsPanel<M extends Module> extends GUIFactory.PJTabbedPane implements PropertyChangeListenerProxy.Proxyable<DataPanel<M, ? extends DataPanel<M,?>>>{

    /**
     * Label resolved from the constructor's resource key, used as the prefix of default titles and
     * tooltips: with a label "Tab" and two existing tabs, a new tab gets "Tab 3".
     */
    private final String _nomOnglets;
    /**
     * Index of the tab whose button was last clicked, set by TabButton.actionPerformed; stays 0
     * until a button is clicked.
     */
    private int _numOnglet = 0;

    //On initialise le tableau des couleurs des onglets
    private static final Color[] _TAB_COULEURS = new Color[]{new Color(255,204,153), new Color(255,255,153), new Color(255,255,204), new Color(153,255,153), new Color(153,255,255), new Color(204,255,255), new Color(204,204,255), new Color(255,204,255), new Color(255,204,204)};


    /**
     * Mnemonic keys by tab position; insertTab only assigns positions 0 to 8, so tabs one to nine
     * get keys 1 to 9.
     */
    private final int[] tabCodesRaccourci = new int[]{KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_0};



	/**
	 * Tabs removed by deleteTabAt, kept under their id until restoreTabAt takes them back; both
	 * methods synchronize on this map.
	 */
	private final HashMap<String, DeletedTab> deletedTabs;

	/**
	 * Built with this pane and SELECTED_TAB_CHANGED_PROPERTY and registered on the tab model, so
	 * the listeners added to it hear about changes of the selected tab.
	 */
	private final PropertyChangeListenerProxy<DataPanel<M, ? extends DataPanel<M, ?>>, ModuleTabsPanel<M>> propertyChangeListenerProxy;

	@SuppressWarnings("LeakingThisInConstructor")
	public ModuleTabsPanel(String nomOnglets, PropertyChangeListener... propertyChangeListeners) {
		putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		this.deletedTabs = new HashMap<String, DeletedTab>();
		propertyChangeListenerProxy = new PropertyChangeListenerProxy<DataPanel<M, ? extends DataPanel<M, ?>>, ModuleTabsPanel<M>>(this, SELECTED_TAB_CHANGED_PROPERTY);
		for (PropertyChangeListener propertyChangeListener : propertyChangeListeners) {
			propertyChangeListenerProxy.addPropertyChangeListener(propertyChangeListener);
		}
		// Listening on the selection model means each change of selected tab reaches the proxy and
		// through it the listeners passed in.
		getModel().addChangeListener(propertyChangeListenerProxy);
		this._nomOnglets = Resource.getLabel(nomOnglets);
	}

	public PropertyChangeListenerProxy<DataPanel<M, ? extends DataPanel<M, ?>>, ModuleTabsPanel<M>> getPropertyChangeListenerProxy() {
		return propertyChangeListenerProxy;
	}

    /**
     * Appends a tab with the red cross icon scaled by 0.2, the same icon checkIf0k uses for an
     * incomplete panel, with default tooltip and no button.
     */
    public void addTab2(String title, DataPanel<M, ? extends DataPanel<M,?>> dataPanel) {
		addTab2(title, Images.CROIX_ROUGE.getIcon(0.2f), dataPanel, null, false);
    }

    /**
     * Appends without icon; withBtn puts the button panel in place of the plain title.
     */
    public void addTab2(String title, DataPanel<M, ? extends DataPanel<M,?>> dataPanel, boolean withBtn)
	{
		addTab2(title, null, dataPanel, null, withBtn);
	}
    /**
     * Always appends, by passing the current tab count as the index.
     */
    public void addTab2(String title, Icon icon, DataPanel<M, ? extends DataPanel<M,?>> dataPanel, String tooltip, boolean withBtn)
	{
		insertTab(title, icon, dataPanel, tooltip, getTabCount(), withBtn);
	}



	/**
	 * Returns null for an index outside the tabs; a component that is not a DataPanel still throws
	 * ClassCastException.
	 */
	public DataPanel getDataPanelAt(int index)
	{
		try {
			return (DataPanel) getComponentAt(index);
		}catch(IndexOutOfBoundsException e)
		{
			return null;
		}
	}


	/**
	 * Snapshot of all tab components in tab order; each must be a DataPanel or the cast throws.
	 */
	public DataPanel[] getDataPanels()
	{
		DataPanel[] dataPanels = new DataPanel[getTabCount()];
		for(int i = 0; i < dataPanels.length; i++)
		{
			dataPanels[i] = (DataPanel)getComponentAt(i);
		}
		return dataPanels;
	}

    /**
     * A tab whose panel reports isCorrectlyFilled gets the tick and the "onglet_valide" label, any
     * other gets the red cross and the panel's own tooltip of what is missing. The combined result
     * goes to the module of the first tab, or, with no tabs, to the main frame's current module.
     */
    public void checkIf0k()
	{
		boolean tous0k = true;
		try{
			for(int i=0; i < getTabCount(); i++)
			{
				if(((DataPanel)getComponentAt(i)).isCorrectlyFilled())
				{
					setIconAt(i, Images.TICK_VERT.getIcon(0.2f));
					setToolTipTextAt(i, Resource.getLabel("onglet_valide"));
				}else{
					setIconAt(i, Images.CROIX_ROUGE.getIcon(0.2f));
					setToolTipTextAt(i,((DataPanel)getComponentAt(i)).getWhatIsNeededTooltip());
					tous0k = false;
				}
			}
		}
		catch(Exception e)
		{
			// Icons already updated before the exception keep their new state; only the overall
			// result is forced to false.
			tous0k = false;
		}
		// With zero tabs getComponentAt(0) throws IndexOutOfBoundsException, which selects the
		// fallback below.
		try{
			((DataPanel)getComponentAt(0)).getModule().setReadyForCalculation(tous0k);
		}catch(IndexOutOfBoundsException e)
		{
			try{
				// A NullPointerException here, for instance when there is no current module, is
				// ignored and no module is updated.
				MainFrame.getMainFrame().getCurrentModule().setReadyForCalculation(tous0k);
			}catch(NullPointerException e2){}
		}

	}


	/**
	 * Adds the tab at index with defaults filled in: a null title or tip becomes the resolved
	 * label plus the new tab's number, while a given tip is treated as a resource key and
	 * resolved. The first tab goes through addTab, later ones through the five-argument insertTab.
	 */
	public void insertTab(String title, Icon icon, Component comp, String tip, int index, boolean withBtn) {
		int nbTab = getTabCount();
		if (title == null)
		{
			// Numbered from the count before insertion: with 2 tabs already present the new one
			// carries the number 3.
			title = _nomOnglets + " " + (nbTab +1);
		}
		if (tip == null) {
			tip = _nomOnglets + " " + (nbTab + 1);
		} else {
			tip = Resource.getLabel(tip);
		}
		if (nbTab == 0) {
			addTab(title, icon, comp, tip);
		} else {
			insertTab(title, icon, comp, tip, index);
		}
		// nbTab + 1 < 10 limits mnemonics to the first nine tabs; the key is set at position
		// nbTab, the last position after insertion, whatever index was passed.
		if(nbTab +1 <10) {
			setMnemonicAt(nbTab, tabCodesRaccourci[nbTab]);
		}
		if (withBtn)
		{
			// The CloseTabPanel is drawn in place of the default title, so the tab shows its label
			// and the button.
			super.setTabComponentAt(index, new CloseTabPanel(title, withBtn));
		}
	}

	/**
	 * Needs a tab created with withBtn, since the cast and call need a CloseTabPanel as tab
	 * component; puts the button back if it was hidden.
	 */
	public void showIconAt(int endroit)
	{
		((CloseTabPanel)getTabComponentAt(endroit)).afficheIcon(true);
	}
	/**
	 * Removes the button, leaving only the title label; the tab must carry a CloseTabPanel.
	 */
	public void hideIconAt(int endroit)
	{
		((CloseTabPanel)getTabComponentAt(endroit)).afficheIcon(false);
	}

	/**
	 * Index is 1-based and wraps every nine: 1 gives the first color, 9 the last, 10 the first
	 * again; 0 or less gives a negative remainder and an array index error.
	 */
	static Color getColorAt(int index)
	{
		return _TAB_COULEURS[(index - 1) % _TAB_COULEURS.length];
	}

	/**
	 * Refreshes every panel with AbstractModifiable's flag switched off during updateDataPanel,
	 * and switches it back on only if it was on before, so a caller that already turned it off
	 * keeps it off. checkIf0k then updates icons and the module's ready flag.
	 */
	void reload()
	{
		for(int i = 0; i < getTabCount(); i++)
		{
			DataPanel<M, ? extends DataPanel<M,?>> dataPanel = (DataPanel<M, ? extends DataPanel<M,?>>)getComponentAt(i);
			boolean kingBooleanWasAlreadyDisabled = false;
			if(!AbstractModifiable.isUserCurrentlyTheKing())
			{
				kingBooleanWasAlreadyDisabled = true;
			}
			if(!kingBooleanWasAlreadyDisabled)
			{
				AbstractModifiable.setUserCurrentlyTheKing(false);
			}
			dataPanel.updateDataPanel();
			if(!kingBooleanWasAlreadyDisabled)
			{
				AbstractModifiable.setUserCurrentlyTheKing(true);
			}
		}
		checkIf0k();
	}

	/**
	 * Same refresh but skips the panel passed in, compared by identity; unlike reload() it sets
	 * the flag to true after each panel whatever it was before.
	 */
	void reload(DataPanel<? extends Module, ? extends DataPanel<?, ?>> withoutThisOne)
	{
		for(int i = 0; i < getTabCount(); i++)
		{
			DataPanel<M, ? extends DataPanel<M,?>> dataPanel = (DataPanel<M, ? extends DataPanel<M,?>>)getComponentAt(i);
			if(dataPanel != withoutThisOne)
			{
				AbstractModifiable.setUserCurrentlyTheKing(false);
				dataPanel.updateDataPanel();
				AbstractModifiable.setUserCurrentlyTheKing(true);
			}
		}
		checkIf0k();
	}

	public static final String SELECTED_TAB_CHANGED_PROPERTY = "selectedTabChanged";


	//////////////////////
	//Gestion des boutons
	//////////////////////

	private static final MouseListener LISTENER = new MouseAdapter() {
        // One listener shared by all tab buttons: it paints the button's border while the pointer
        // is over it and hides it again on exit, giving a rollover outline.
        @Override
        public void mouseEntered(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(true);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                button.setBorderPainted(false);
            }
        }
    };

	/**
	 * Value the proxy reports: the selected tab's component cast to DataPanel, null when no tab is
	 * selected.
	 */
	@Override
	public DataPanel<M, ? extends DataPanel<M, ?>> getValueForProxy() {
		return (DataPanel<M, ? extends DataPanel<M, ?>>)getSelectedComponent();
	}

	/**
	 * Saves the tab's component, title, tooltip and icon under id, then removes the tab; a second
	 * delete under the same id replaces the earlier entry.
	 */
	public void deleteTabAt(int index, String id) {
		synchronized (this.deletedTabs) {
			deletedTabs.put(id, new DeletedTab(this.getComponentAt(index), this.getTitleAt(index), this.getToolTipTextAt(index), this.getIconAt(index), id));
			this.removeTabAt(index);
		}
	}

	/**
	 * Takes the entry for id out of the map and inserts it through the inherited five-argument
	 * insertTab, so no default title, mnemonic or button panel is applied. The id must have been
	 * stored by deleteTabAt, otherwise the entry is null.
	 */
	public void restoreTabAt(String id, int newIndex) {
		synchronized (this.deletedTabs) {
			DeletedTab deletedTab = this.deletedTabs.remove(id);
			try {
				this.insertTab(deletedTab.getTitle(), deletedTab.getIcon(), deletedTab.getComponent(), deletedTab.getTooltip(), newIndex);
			} catch (IndexOutOfBoundsException e) {
				this.insertTab(deletedTab.getTitle(), deletedTab.getIcon(), deletedTab.getComponent(), deletedTab.getTooltip(), this.getTabCount());
			}
		}
	}

	/**
	 * Holder for what deleteTabAt keeps so the tab can be rebuilt.
	 */
	private static class DeletedTab {
		private final Component component;
		private final String title;
		private final String tooltip;
		private final Icon icon;
		private final String id;

		private DeletedTab(Component component, String title, String tooltip, Icon icon, String id) {
			this.component = component;
			this.title = title;
			this.tooltip = tooltip;
			this.icon = icon;
			this.id = id;
		}

		private Icon getIcon() {
			return icon;
		}

		private String getId() {
			return id;
		}

		private Component getComponent() {
			return component;
		}

		private String getTitle() {
			return title;
		}

		private String getTooltip() {
			return tooltip;
		}
	}

	/**
	 * Tab component showing the title label and, on request, the button; afficheIcon relies on the
	 * label always being the first child.
	 */
	class CloseTabPanel extends JPanel {
		JButton button;

		/**
		 * Creates a new <code>CloseTabPanel</code> showing its button.
		 *
		 * @param titre the tab title.
		 */
		public CloseTabPanel(String titre) {
			this(titre, true);
		}

		public CloseTabPanel(String titre, boolean withButton) {
			// Left-aligned with a 10-pixel gap between label and button and no vertical gap.
			super(new FlowLayout(FlowLayout.LEFT, 10, 0));
			ModeledLabel label = new ModeledLabel(titre);
			this.add(label);

			// Created even when not shown, so afficheIcon(true) can add it later.
			button = new TabButton("voir_options");

			// Transparent so the tab's own background shows behind label and button.
			setOpaque(false);

			if (withButton) {
				this.add(button);
			}
			//add more space to the top of the component
			setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		}

		public void afficheIcon(boolean visible) {
			if (visible) {
				// A count of one means only the label is there, which keeps the button from being
				// added twice.
				if (this.getComponentCount() == 1) {
					this.add(button);
				}
			} else {
				// Removes only when the button is present.
				if (this.getComponentCount() > 1) {
					this.remove(button);
				}
			}
		}
	}

	/**
	 * Small button drawn by hand as a plus sign; clicking it records which tab it belongs to in
	 * _numOnglet.
	 */
	class TabButton extends JButton implements ActionListener {
		private static final int DELTA = 4;
		private static final int _SIZE = 13;

		public TabButton(String tip) {
			this.setPreferredSize(new Dimension(_SIZE, _SIZE));
			this.setToolTipText(Resource.getLabel(tip));
			//Use the UI delegate to paint a non-rectangular button
			this.setUI(new BasicButtonUI());
			//Make it transparent
			this.setContentAreaFilled(false);
			//No need to be focusable
			this.setFocusable(false);
			this.setBorder(BorderFactory.createEtchedBorder());
			this.setBorderPainted(false);
			//Remember the tab index when the button is clicked
			this.addActionListener(this);
			//Making nice rollover effect
			//we use the same listener for all buttons
			this.addMouseListener(LISTENER);
		}

		public void actionPerformed(ActionEvent e) {
			// The parent is the CloseTabPanel set as tab component, so indexOfTabComponent gives
			// that tab's current index, or -1 if the panel is no longer a tab component.
			_numOnglet = indexOfTabComponent(getParent());
		}

		//we don't want to update UI for this button
		@Override
        public void updateUI() {
		}

		@Override
        protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Drawing on a copy keeps the translation and stroke off the caller's Graphics; the
			// copy is disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			//shift the image for pressed buttons
			if (getModel().isPressed()) {
				// A one-pixel shift gives the pressed look.
				g2.translate(1, 1);
			}
			g2.setStroke(new BasicStroke(2));
			///////////////////
			//Dessine la croix ici
			///////////////////
			dessineCroix(g2);
			g2.dispose();
		}

		
		/**
		 * Draws a vertical and a horizontal line through the centre, inset by DELTA: at 13x13 the
		 * vertical runs at x=6 from y=4 to y=8 and the horizontal at y=6 from x=4 to x=8. Magenta
		 * while the pointer is over the button, black otherwise.
		 */
		private void dessineCroix(Graphics2D g2)
		{
			g2.setColor(Color.BLACK);
			if (getModel().isRollover()) {
				g2.setColor(Color.MAGENTA);
			}
			g2.drawLine(getWidth()/2, DELTA, getWidth()/2, getHeight() - DELTA - 1);
			g2.drawLine( DELTA,  getHeight()/2, getWidth() - DELTA - 1, getHeight()/2);
		}
	}

	/**
	 * Returns the index stored by the last button click, printing it to standard output on each
	 * call.
	 */
	public int getNumOnglet() {
		System.out.println("<PanelOngletModules> num\u00e9ro d'onglet : " + _numOnglet);
		return _numOnglet;
	}
}
