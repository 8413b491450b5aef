package com.rentatix.gui;

import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.wizard.TableExportWizard;
import com.garralix.GUIFactory;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Panel contenant les boutons : ajouter, supprimer, modifier, tout supprimer, importer, exporter
 */
public class ARMIEButtonsPanel extends JPanel
{
    public static final int ALIGNEMENT_HORIZONTAL = 0;
    public static final int ALIGNEMENT_VERTICAL = 1;

    /**
     * Constructeur
     * @param format format d'affichage de la barre
     */
    public ARMIEButtonsPanel(int format)
    {
        this(format, false, true);
    }
    public ARMIEButtonsPanel(int format, boolean dummyArgument)
    {
        // The boolean argument is ignored. This always builds a bar with import and export buttons
        // and without the standard buttons.
        this(format, true, true, false, false);
    }
    /**
     * Constructeur
     * @param format format d'affichage de la barre
     * @param avecBtnImporter indique si le bouton Importer est disponible
     * @param avecBtnExport indique si le bouton Exporter est disponible
     */
    public ARMIEButtonsPanel(int format, boolean avecBtnImporter,
        boolean avecBtnExport)
    {
        this(format, avecBtnImporter, avecBtnExport, false);
    }
    /**
     * Constructeur
     * @param format format d'affichage de la barre
     * @param avecBtnImporter indique si le bouton Importer est disponible
     * @param avecBtnExport indique si le bouton Exporter est disponible
     */
    public ARMIEButtonsPanel(int format, boolean avecBtnImporter,
        boolean avecBtnExport, boolean isPetit)
    {
        this(format, avecBtnImporter, avecBtnExport, true, isPetit);
    }

    
    public ARMIEButtonsPanel(int format, boolean avecBtnImporter,
        boolean avecBtnExport, boolean avecStandard, boolean isPetit)
    {
		int taille = isPetit ? 16 : 24;
    	Dimension dim = GUIConstants.DIM_30_30;
        addButton = GUIFactory.createButton(null, Images.AJOUTER.getIcon(taille), "tip_btn_ajouter", dim);
        deleteButton = GUIFactory.createButton(null, Images.SUPPRIMER.getIcon(taille), "tip_btn_supprimer", dim);
        modifyButton = GUIFactory.createButton(null, Images.MODIFIER.getIcon(taille), "tip_modifier", dim);
        deleteAllButton = GUIFactory.createButton(null, Images.TOUT_SUPPRIMER.getIcon(taille), "tip_btn_tout_supprimer", dim);
        importButton = GUIFactory.createButton(null, Images.IMPORTER.getIcon(taille), "tip_btn_importer", dim);
        exportButton = GUIFactory.createButton(null, Images.VERS_EXCEL.getIcon(taille), "tip_btn_exporter", dim);
        // Modify stays disabled until setTable links a table that is not read-only.
        modifyButton.setEnabled(false);

        // Button count must match what is added below, since GridLayout and the preferred size use
        // it. With import, export and standard buttons: 5+1 = 6. With export only: 4+1-4+1 = 2
        // (modify and export).
        int nbBoutons = avecBtnImporter ? 5 : 4;
        nbBoutons += avecBtnExport ? 1 : 0;
        // Without the standard buttons, the four add, delete, delete-all and modify buttons are
        // not added, so four cells are taken off.
        nbBoutons -= !avecStandard ? 4 : 0;
        // Without the standard buttons, the export bar still shows the modify button next to
        // export, so it needs one more cell.
        if (!avecStandard && avecBtnExport) {
        	nbBoutons++;
        }
        // Side of one cell in pixels. For example, three buttons laid out horizontally at full
        // size give a bar of 90 by 30.
        int tailleCote = isPetit ? 23 : 30;
        // Création du layout, définition de la taille maxi de la barre suivant son format
        if (format == ALIGNEMENT_HORIZONTAL)
        {
            setLayout(new GridLayout(1, nbBoutons));
            setPreferredSize(new Dimension(nbBoutons * tailleCote, tailleCote));
            setMaximumSize(new Dimension(nbBoutons * tailleCote, tailleCote));

        }
        else
        {
            setLayout(new GridLayout(nbBoutons, 1));
            setPreferredSize(new Dimension(tailleCote, nbBoutons * tailleCote));
            setMaximumSize(new Dimension(tailleCote, nbBoutons * tailleCote));
        }

        // Ajout des boutons
        if (avecBtnImporter)
        {
            add(importButton);
        }
        if (avecStandard) {
        	add(addButton);
        	add(deleteButton);
        	add(deleteAllButton);
            add(modifyButton);
        }

        if (avecBtnExport)
        {
        	if (!avecStandard) {
        		add(modifyButton);
        	}
            add(exportButton);
        }

        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }

    /**
     * Met à jour les tooltips des boutons Ajouter et Supprimer
     * @param addTooltip le tooltip du bouton Ajouter
     * @param deleteTooltip le tooltip du bouton Supprimer
     */
    public void setTooltips(String addTooltip, String deleteTooltip)
    {
        addButton.setToolTipText(addTooltip);
        deleteButton.setToolTipText(deleteTooltip);
    }
    
    private String[] temporaryTooltips;
    
    /**
     * The first non-null call saves every tooltip except export's and replaces it with the given
     * text. A later null call restores the saved tooltips. Further non-null calls while tooltips
     * are saved do nothing, so the saved originals are never overwritten.
     */
    public synchronized void setTemporarilyCommonTooltip(final String tooltip)
    {
        if (tooltip==null && temporaryTooltips==null)
            return;
        
        if (temporaryTooltips == null)
        {
            ARMIEButton[] buttons = ARMIEButton.values();
            temporaryTooltips = new String[buttons.length];
            for (int i=0; i<buttons.length; i++)
            {
                if (buttons[i] == ARMIEButton.EXPORT_DATA)
                    continue;
                JButton realButton = getButton(buttons[i]);
                // The slot index follows the ordinal of ARMIEButton, so restoring uses the same
                // index.
                temporaryTooltips[i] = realButton.getToolTipText();
                realButton.setToolTipText(tooltip);
            }
        }
        else if (tooltip==null)
        {
            ARMIEButton[] buttons = ARMIEButton.values();
            for (int i=0; i<buttons.length; i++)
            {
                if (buttons[i] == ARMIEButton.EXPORT_DATA)
                    continue;
                getButton(buttons[i]).setToolTipText(temporaryTooltips[i]);
            }
            temporaryTooltips = null;
        }
    }
    
    private XTable table;

    /**
     * Met à jour la table liée au composant d'exportation,
     * active ou non le bouton Modifier suivant que la table est modifiable
     * @param nom le nom de l'exportation
     * @param table la table
     */
    public void setTable(XTable table, String nom)
    {
        // Suppression des écouteurs d'exportation précédents
        for (ActionListener actionListener : exportButton.getActionListeners()) {
            if (actionListener instanceof ExportActionListener) {
                exportButton.removeActionListener(actionListener);
            }
        }
        
        exportButton.addActionListener(new ExportActionListener(table, nom));
        this.table = table;
        // Modify follows the add button's enabled state, so a disabled panel stays disabled.
        modifyButton.setEnabled(addButton.isEnabled() && isTableModifiable());
    }
    
    private boolean isTableModifiable() {
        if (table == null)
            return false;
        return !(table.getDirectTableModel() instanceof ReadOnlyDirectTableModel);
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // Modify is only enabled when a table is linked and its model is not read-only.
        for (ARMIEButton button : ARMIEButton.values()) {
        	if (button == ARMIEButton.MODIFY_TABLE) {
        		getButton(button).setEnabled(enabled && isTableModifiable());
        	} else {
        		getButton(button).setEnabled(enabled);
        	}
        }
    }

	/**
	 * Renseigne l'actionListener fourni sur tous les boutons existants du panneau.
	 */
    public void setActionListener(final ActionListener al) {
        // Every button receives the listener, including buttons not shown in the bar. Calling this
        // twice adds the listener twice.
        for (ARMIEButton button : ARMIEButton.values()) {
        	getButton(button).addActionListener(al);
        }
    }
    
	/**
	 * Renseigne le focusListener fourni sur tous les boutons existants du panneau.
	 */
    public void setFocusListener(final FocusListener fl) {
        for (ARMIEButton button : ARMIEButton.values()) {
        	getButton(button).addFocusListener(fl);
        }
    }
    
    public void addActionListener(final ARMIEButton ardsButton, final ActionListener actionListener) {
        final JButton button = getButton(ardsButton);
        if (button == null) {
            return;
        }
        button.addActionListener(actionListener);
	}
	
    public void removeActionListener(final ARMIEButton ardsButton, final ActionListener actionListener) {
        final JButton button = getButton(ardsButton);
        if (button == null) {
            return;
        }
        button.removeActionListener(actionListener);
	}

    public JButton getButton(final ARMIEButton button) {
    	if (button == ARMIEButton.ADD_ROW) {
    		return addButton;
    	} else if (button == ARMIEButton.DELETE_ALL_ROWS) {
    		return deleteAllButton;
    	} else if (button == ARMIEButton.DELETE_ROW) {
    		return deleteButton;
    	} else if (button == ARMIEButton.EXPORT_DATA) {
    		return exportButton;
    	} else if (button == ARMIEButton.IMPORT_DATA) {
    		return importButton;
    	} else if (button == ARMIEButton.MODIFY_TABLE) {
    		return modifyButton;
    	}
    	// Only reached for a null argument, since every enum constant is handled above.
    	return null;
    }
    
    /**
     * Ecouteur du bouton Exporter, lorsqu'on utilise le panneau dans le cadre de l'exportation d'une table
     */
    private class ExportActionListener implements ActionListener
    {
        /** la table liée */
        private final XTable table;
        /** le nom de l'exportation */
        private final String name;

        private ExportActionListener(XTable table, String name)
        {
            this.table = table;
            this.name = name;
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Only acts on events from this panel's export button.
            if (evt.getSource() == exportButton)
            {
                new TableExportWizard(name, false, table);
            }
        }
    }

    public final JButton addButton;
    public final JButton deleteButton;
    public final JButton modifyButton;
    public final JButton deleteAllButton;
    public final JButton importButton;
    public final JButton exportButton;
    

    public enum ARMIEButton {
    	ADD_ROW,
    	DELETE_ROW,
    	MODIFY_TABLE,
    	DELETE_ALL_ROWS,
    	IMPORT_DATA,
    	EXPORT_DATA;
    }

}
