/*
 * Shows the data-entry tabs of one module at a time, plus a bar for choosing, adding, copying and
 * deleting variants when the module has them. loadModule first clears the previous module and
 * looks up the new one by code. It then puts an empty ModuleTabsPanel in the centre and fills it
 * with that module's data panels in a fixed order, where the Tasplaq and Groupie tabs depend on
 * the module's current settings. Each variant button changes the module's current variant and then
 * calls variantChanged, which reloads every tab, updates the label and redraws the graphics.
 * getDataPanelClassesForModule gives, without building anything, the full set of panel classes a
 * module may show in any of its modes.
 */
package com.rentatix.gui;

import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.datapanel.FondprofCriteriaDataPanel;
import com.rentatix.gui.datapanel.FondprofParametersDataPanel;
import com.rentatix.gui.datapanel.FondprofSoilDataPanel;
import com.rentatix.gui.datapanel.FondsupLoadDataPanel;
import com.rentatix.gui.datapanel.FondsupParametersDataPanel;
import com.rentatix.gui.datapanel.FondsupSoilDataPanel;
import com.rentatix.gui.datapanel.GroupieInitialStateDataPanel;
import com.rentatix.gui.datapanel.GroupiePileDataPanel;
import com.rentatix.gui.datapanel.GroupiePlusAdvancedFamilyDataPanel;
import com.rentatix.gui.datapanel.GroupiePlusAdvancedPileDataPanel;
import com.rentatix.gui.datapanel.GroupiePlusPileDataPanel;
import com.rentatix.gui.datapanel.GroupiePlusSoilDataPanel;
import com.rentatix.gui.datapanel.GroupiePlusSoilDeformingDataPanel;
import com.rentatix.gui.datapanel.GroupieSockLoadDataPanel;
import com.rentatix.gui.datapanel.GroupieStiffnessDataPanel;
import com.rentatix.gui.datapanel.PiecoefLoadDataPanel;
import com.rentatix.gui.datapanel.PiecoefParametersDataPanel;
import com.rentatix.gui.datapanel.PiecoefSoilAndPileDataPanel;
import com.rentatix.gui.datapanel.PiecoefSoilDeformingDataPanel;
import com.rentatix.gui.datapanel.TasnegAdditionalConstraintDataPanel;
import com.rentatix.gui.datapanel.TasnegHcDeterminationDataPanel;
import com.rentatix.gui.datapanel.TasnegParametersDataPanel;
import com.rentatix.gui.datapanel.TasnegSoilDataPanel;
import com.rentatix.gui.datapanel.TaspieCalculationParametersDataPanel;
import com.rentatix.gui.datapanel.TaspieParametersDataPanel;
import com.rentatix.gui.datapanel.TaspiePileDataPanel;
import com.rentatix.gui.datapanel.TaspieSettlementDataPanel;
import com.rentatix.gui.datapanel.TaspieSoilAndPileDataPanel;
import com.rentatix.gui.datapanel.TaspieSoilDataPanel;
import com.rentatix.gui.datapanel.TasplaqConcentratedLoadDataPanel;
import com.rentatix.gui.datapanel.TasplaqDisablingDataPanel;
import com.rentatix.gui.datapanel.TasplaqDistributedLoadDataPanel;
import com.rentatix.gui.datapanel.TasplaqLineicLoadDataPanel;
import com.rentatix.gui.datapanel.TasplaqMeshDataPanel;
import com.rentatix.gui.datapanel.TasplaqParametersDataPanel;
import com.rentatix.gui.datapanel.TasplaqPlateDataPanel;
import com.rentatix.gui.datapanel.TasplaqSoilDataPanel;
import com.rentatix.gui.datapanel.TasplaqUnstuckAndPlasticizedNodeDataPanel;
import com.rentatix.gui.datapanel.TasseldoCalculationPointDataPanel;
import com.rentatix.gui.datapanel.TasseldoConsolidationDateDataPanel;
import com.rentatix.gui.datapanel.TasseldoLoadDataPanel;
import com.rentatix.gui.datapanel.TasseldoParametersDataPanel;
import com.rentatix.gui.datapanel.TasseldoSoilDataPanel;
import com.rentatix.metier.Constants;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.VariantedModule;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel de saisie : les onglets ({@link ModuleTabsPanel}) des panels de données du module chargé,
 * et, pour un module à variantes, la barre de choix de la variante courante. Changer d'onglet met
 * le {@link GraphicalPanel} à la vue du nouveau panel de données.
 */
public class InputPanel extends JPanel {

    /**
     * Onglets du module chargé, <code>null</code> sans module.
     */
    private ModuleTabsPanel<? extends Module> moduleTabsPanel;

    /**
     * Set by loadModule from Constants.getModuleByCode and reset to null by unloadModules. The
     * variant button handlers cast it to VariantedModule without a check, which holds only because
     * variantPanel is made visible just for modules of that type.
     */
    private Module currentModule;

    /**
     * Built once in the constructor and kept for the life of the panel. Each module load only
     * toggles its visibility instead of rebuilding it.
     */
    private final JPanel variantPanel;

    /**
     * Its text is written only by updateVariantLabel, and only while the current module is a
     * VariantedModule.
     */
    private final JLabel variantLabel;

    /**
     * Builds only the variant bar. The centre of the BorderLayout stays empty until loadModule
     * adds a tabs panel there.
     */
    public InputPanel() {
        super(new BorderLayout());

        variantLabel = new JLabel();
        JButton jbPrevious = new JButton("<");
        jbPrevious.setToolTipText(Resource.getLabel("variante_precedente"));
        jbPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((VariantedModule<?>) currentModule).setToPreviousVariant();
                // Each variant mutation is followed by variantChanged, so the data panels, the
                // label and the graphics all move to the new current variant together.
                variantChanged();
            }
        });
        JButton jbNext = new JButton(">");
        jbNext.setToolTipText(Resource.getLabel("variante_suivante"));
        jbNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((VariantedModule<?>) currentModule).setToNextVariant();
                variantChanged();
            }
        });
        JButton jbNew = new JButton(Resource.getLabel("nouvelle_variante"));
        jbNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((VariantedModule<?>) currentModule).addVariant(null);
                variantChanged();
            }
        });
        JButton jbClone = new JButton(Resource.getLabel("dupliquer_variante"));
        jbClone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((VariantedModule<?>) currentModule).cloneCurrentVariant();
                variantChanged();
            }
        });
        JButton jbDelete = new JButton(Resource.getLabel("supprimer_variante"));
        jbDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both the delete call and the refresh are skipped when there is only one variant,
                // so clicking with a single variant does nothing.
                VariantedModule<?> variantedModule = (VariantedModule<?>) currentModule;
                // The last variant is never deleted, so the data panels always have one to show.
                if (variantedModule.getVariantCount() > 1 && variantedModule.deleteCurrentVariant() != null) {
                    // The refresh runs only when deleteCurrentVariant returned a non-null value. A
                    // null result leaves the tabs and the label unchanged.
                    variantChanged();
                }
            }
        });
        // Components are left-aligned with 4-pixel horizontal and 2-pixel vertical gaps, in the
        // order previous, label, next, new, duplicate, delete.
        variantPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        variantPanel.add(jbPrevious);
        variantPanel.add(variantLabel);
        variantPanel.add(jbNext);
        variantPanel.add(jbNew);
        variantPanel.add(jbClone);
        variantPanel.add(jbDelete);
        // Hidden until loadModule finds a VariantedModule, so none of the casting handlers can be
        // triggered before then.
        variantPanel.setVisible(false);
        // The variant bar sits above the tabs, which loadModule places in BorderLayout.CENTER.
        add(variantPanel, BorderLayout.NORTH);
    }

    /**
     * Every data panel class the module may show in its tabs (whatever its modes), in tab order.
     */
    @SuppressWarnings("unchecked")
    public static <M extends Module> Class<DataPanel<M, ?>>[] getDataPanelClassesForModule(M module) {
        // Unlike loadModule, this needs no tabs and creates no panels. It only gathers the
        // classes.
        Class<?>[] classes;
        // The code is found from the module's name here, whereas loadModule receives the code
        // directly.
        switch (Constants.getModuleCode(module.getName())) {
            // Each list shows every panel class only once, even when loadModule makes several tabs
            // of one class. For example, Groupie's advanced family panel gets one tab per family,
            // and Groupie also lists both its Plus and non-Plus panels, of which loadModule builds
            // only one set.
            case Constants.TASSELDO:
                classes = new Class<?>[] { TasseldoParametersDataPanel.class, TasseldoSoilDataPanel.class, TasseldoLoadDataPanel.class,
                        TasseldoConsolidationDateDataPanel.class, TasseldoCalculationPointDataPanel.class };
                break;
            case Constants.TASPIE:
                classes = new Class<?>[] { TaspieParametersDataPanel.class, TaspieSoilDataPanel.class, TaspiePileDataPanel.class,
                        TaspieSoilAndPileDataPanel.class, TaspieSettlementDataPanel.class, TaspieCalculationParametersDataPanel.class };
                break;
            // The Tasplaq list keeps the lineic-load panel and the unstuck-and-plasticized-node
            // panel, even though loadModule may remove their tabs.
            case Constants.TASPLAQ:
                classes = new Class<?>[] { TasplaqParametersDataPanel.class, TasplaqPlateDataPanel.class, TasplaqSoilDataPanel.class,
                        TasplaqMeshDataPanel.class, TasplaqDistributedLoadDataPanel.class, TasplaqLineicLoadDataPanel.class,
                        TasplaqConcentratedLoadDataPanel.class, TasplaqUnstuckAndPlasticizedNodeDataPanel.class, TasplaqDisablingDataPanel.class };
                break;
            case Constants.TASNEG:
                classes = new Class<?>[] { TasnegParametersDataPanel.class, TasnegSoilDataPanel.class, TasnegHcDeterminationDataPanel.class,
                        TasnegAdditionalConstraintDataPanel.class };
                break;
            case Constants.PIECOEF:
                classes = new Class<?>[] { PiecoefParametersDataPanel.class, PiecoefSoilAndPileDataPanel.class, PiecoefLoadDataPanel.class, PiecoefSoilDeformingDataPanel.class };
                break;
            case Constants.FONDSUP:
                classes = new Class<?>[] { FondsupParametersDataPanel.class, FondsupSoilDataPanel.class, FondsupLoadDataPanel.class };
                break;
            case Constants.FONDPROF:
                classes = new Class<?>[] { FondprofParametersDataPanel.class, FondprofSoilDataPanel.class, FondprofCriteriaDataPanel.class };
                break;
            case Constants.GROUPIE:
                classes = new Class<?>[] { GroupiePileDataPanel.class, GroupieStiffnessDataPanel.class, GroupieInitialStateDataPanel.class,
                        GroupiePlusPileDataPanel.class, GroupiePlusSoilDataPanel.class, GroupiePlusSoilDeformingDataPanel.class,
                        GroupiePlusAdvancedPileDataPanel.class, GroupiePlusAdvancedFamilyDataPanel.class, GroupieSockLoadDataPanel.class };
                break;
            default:
                // An unknown code gives an empty array rather than null, so callers can loop over
                // the result without a null check.
                classes = new Class<?>[0];
                break;
        }
        // The cast is unchecked. At run time it only checks that the array is a Class array, so
        // the compiler does not check that each element is a DataPanel of M.
        return (Class<DataPanel<M, ?>>[]) classes;
    }

    /**
     * Null while no module is loaded, and replaced by a new instance on each loadModule.
     */
    public ModuleTabsPanel<? extends Module> getModuleTabsPanel() {
        return moduleTabsPanel;
    }

    public Module getCurrentModule() {
        return currentModule;
    }

    /**
     * Panel de données de l'onglet sélectionné, <code>null</code> sans module.
     */
    public DataPanel<? extends Module, ? extends DataPanel<?, ?>> getCurrentDataPanel() {
        // No module is loaded, so there is no tabs panel and therefore no current data panel.
        if (moduleTabsPanel == null) {
            return null;
        }
        // Every component loadModule passes to addTab2 is a DataPanel, which is what this cast
        // relies on.
        return (DataPanel<? extends Module, ? extends DataPanel<?, ?>>) moduleTabsPanel.getSelectedComponent();
    }

    /**
     * Builds the tabs of the module of the given code (see {@link Constants}). The tabs panel is
     * in place before the data panels are built, since some of them reach it from their
     * constructor.
     */
    public void loadModule(int moduleCode) {
        // Clearing first removes the old tabs and resets currentModule, so an unknown code leaves
        // an empty panel with the variant bar hidden.
        unloadModules();
        currentModule = Constants.getModuleByCode(moduleCode);
        // The code matched no module, so nothing is built and the panel stays empty.
        if (currentModule == null) {
            return;
        }
        // The listener redraws the graphical panel with updateAndRepaint(false, false), which is
        // lighter than the (true, true) call in variantChanged.
        ModuleTabsPanel tabs = new ModuleTabsPanel("onglet", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The redraw is skipped when the new value is null or is the same object as the
                // old one, so only a real change to another value redraws.
                if (evt.getNewValue() != null && evt.getNewValue() != evt.getOldValue()) {
                    MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(false, false);
                }
            }
        });
        // The field is set and the tabs panel added before any data panel is built, because some
        // panel constructors reach back to it through this panel.
        moduleTabsPanel = tabs;
        add(tabs, BorderLayout.CENTER);

        switch (moduleCode) {
            case Constants.TASSELDO:
                tabs.addTab2(Resource.getLabel("panel_data_parametres_titre"), new TasseldoParametersDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_couches_titre"), new TasseldoSoilDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_chargements_titre"), new TasseldoLoadDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_dates_consolidation_titre"), new TasseldoConsolidationDateDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_points_calcul_titre"), new TasseldoCalculationPointDataPanel());
                break;
            case Constants.TASPIE:
                tabs.addTab2(Resource.getLabel("panel_data_parametres_titre"), new TaspieParametersDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_couches_titre"), new TaspieSoilDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_pieu_titre"), new TaspiePileDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_interaction_sol_pieu_titre"), new TaspieSoilAndPileDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_tassements_titre"), new TaspieSettlementDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_param_calcul_titre"), new TaspieCalculationParametersDataPanel());
                break;
            case Constants.TASPLAQ:
                tabs.addTab2(Resource.getLabel("panel_data_parametres_titre"), new TasplaqParametersDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_caracs_plaque_titre"), new TasplaqPlateDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_couches_titre"), new TasplaqSoilDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_maille_titre"), new TasplaqMeshDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_chargements_titre"), new TasplaqDistributedLoadDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_charges_lineiques_titre"), new TasplaqLineicLoadDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_chargements_2_titre"), new TasplaqConcentratedLoadDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_decollement_plastification_complet_titre"), new TasplaqUnstuckAndPlasticizedNodeDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_desactivation_elts_titre"), new TasplaqDisablingDataPanel());
                // The parameters panel removes and restores these two tabs when the plate mode or
                // the manual unsticking option changes; they start removed when not in use, under
                // the ids it restores them by.
                if (!(Tasplaq.MODULE.getPlate().isDecollementPlastificationManuel() && Tasplaq.MODULE.isAvancesActive())) {
                    // After the nine Tasplaq tabs are added, getTabCount() - 2 is 7, the
                    // unstuck-and-plasticized tab. The tab is kept only when manual unsticking and
                    // advanced mode are both on.
                    tabs.deleteTabAt(tabs.getTabCount() - 2, "décollé et plastifié");
                }
                if (!Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    // Index 5 is the lineic-load tab. It still sits at 5 after the removal above,
                    // because that removal was at index 7, after it.
                    tabs.deleteTabAt(5, "lineique");
                }
                break;
            case Constants.TASNEG:
                tabs.addTab2(Resource.getLabel("panel_data_parametres_titre"), new TasnegParametersDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_couches_titre"), new TasnegSoilDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_parametre_hc_titre"), new TasnegHcDeterminationDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_supplement_contrainte_titre"), new TasnegAdditionalConstraintDataPanel());
                break;
            case Constants.PIECOEF:
                tabs.addTab2(Resource.getLabel("panel_data_parametres_titre"), new PiecoefParametersDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_pieu_charges_titre"), new PiecoefSoilAndPileDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_chargements_titre"), new PiecoefLoadDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_deformee_sol"), new PiecoefSoilDeformingDataPanel());
                break;
            case Constants.FONDSUP:
                tabs.addTab2(Resource.getLabel("panel_data_parametres_titre"), new FondsupParametersDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_couches_fondsup_titre"), new FondsupSoilDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_chargements_fondsup_titre"), new FondsupLoadDataPanel());
                break;
            case Constants.FONDPROF:
                tabs.addTab2(Resource.getLabel("panel_data_parametres_titre"), new FondprofParametersDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_couches_titre"), new FondprofSoilDataPanel());
                tabs.addTab2(Resource.getLabel("panel_data_criteres_titre"), new FondprofCriteriaDataPanel());
                break;
            case Constants.GROUPIE:
                Groupie groupie = Groupie.MODULE;
                // The first tab always holds GroupiePileDataPanel, but its title changes: in Plus
                // mode it is the parameters title, otherwise the parameters-and-piles title.
                tabs.addTab2(Resource.getLabel(groupie.isPlusMode() ? "panel_data_parametres_titre" : "panel_data_parametres_et_pieux_titre"), new GroupiePileDataPanel());
                // Same tabs as GroupiePileDataPanel builds when the mode changes.
                if (groupie.isPlusMode()) {
                    // In advanced Plus mode, three families give six tabs: the first tab, piles,
                    // family 1, family 2, family 3 and external loads.
                    if (groupie.isAdvancedMode()) {
                        tabs.addTab2(Resource.getLabel("panel_data_pieux_titre"), new GroupiePlusAdvancedPileDataPanel());
                        for (Groupie.Family family : groupie.getFamilies()) {
                            // Passes the family's position plus one with "%f", so the family at
                            // index 0 gets the title built with "1".
                            tabs.addTab2(Resource.getLabel("panel_data_titre_famille", new String[] { "%f", "" + (groupie.getFamilyIndex(family) + 1) }),
                                    new GroupiePlusAdvancedFamilyDataPanel(family));
                        }
                        tabs.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
                    } else {
                        tabs.addTab2(Resource.getLabel("panel_data_pieux_titre"), new GroupiePlusPileDataPanel());
                        tabs.addTab2(Resource.getLabel("panel_data_sols_titre"), new GroupiePlusSoilDataPanel());
                        tabs.addTab2(Resource.getLabel("panel_data_deformee_sol"), new GroupiePlusSoilDeformingDataPanel());
                        tabs.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
                    }
                } else {
                    // Outside Plus mode there are three more tabs after the first, ending, as in
                    // every Groupie layout, with the external-loads tab.
                    tabs.addTab2(Resource.getLabel("panel_data_pieux_etendus_titre"), new GroupieStiffnessDataPanel());
                    tabs.addTab2(Resource.getLabel("panel_data_raideurs_titre"), new GroupieInitialStateDataPanel());
                    tabs.addTab2(Resource.getLabel("panel_data_efforts_exterieurs_titre"), new GroupieSockLoadDataPanel());
                }
                break;
            default:
                break;
        }
        // Selects the first tab so the graphical panel starts on the view of the first data panel.
        tabs.setSelectedIndex(0);

        // The variant bar is shown only for a VariantedModule, which keeps the unchecked casts in
        // the button handlers valid.
        variantPanel.setVisible(currentModule instanceof VariantedModule);
        // Passing null makes the label read the current variant's identifier from the module.
        updateVariantLabel(null);
        // Tabs were added after the panel may already be on screen, so the layout has to be
        // recomputed and the panel redrawn.
        revalidate();
        repaint();
    }

    /**
     * Removes the tabs of the loaded module.
     */
    public void unloadModules() {
        if (moduleTabsPanel != null) {
            remove(moduleTabsPanel);
        }
        // Clearing both fields makes getCurrentDataPanel return null and keeps updateVariantLabel
        // from touching the label until the next load.
        moduleTabsPanel = null;
        currentModule = null;
        variantPanel.setVisible(false);
        revalidate();
        repaint();
    }

    /**
     * Refreshes every data panel from the module and checks whether they are correctly filled.
     */
    public void refreshTabs() {
        if (moduleTabsPanel != null) {
            // Reloads every data panel from the module. The variant label is then updated on the
            // next line, since the count or the current variant may have changed.
            moduleTabsPanel.reload();
        }
        updateVariantLabel(null);
    }

    /**
     * Same as {@link #refreshTabs()} but leaves the given data panel (the one being edited) as it
     * is.
     */
    public void refreshTabsWithout(DataPanel<? extends Module, ? extends DataPanel<?, ?>> dataPanel) {
        if (moduleTabsPanel != null) {
            // Unlike refreshTabs, this does not update the variant label. It only reloads the
            // other panels through ModuleTabsPanel.reload(DataPanel).
            moduleTabsPanel.reload(dataPanel);
        }
    }

    public void showTab(int index) {
        // Out-of-range indexes are ignored without any error. For example, with nine tabs, index 9
        // or -1 does nothing, and so does any index when no module is loaded.
        if (moduleTabsPanel != null && index >= 0 && index < moduleTabsPanel.getTabCount()) {
            moduleTabsPanel.setSelectedIndex(index);
        }
    }

    /**
     * Shows the name being typed for the current variant.
     */
    public void updateVariantName(String name) {
        // The typed name replaces the stored identifier only in the label. Nothing is written to
        // the module here.
        updateVariantLabel(name);
    }

    /**
     * "pieu 2/3 : name"; the name of the variant is read from the module when none is given.
     */
    private void updateVariantLabel(String name) {
        // For a module without variants the label keeps its last text. The bar is hidden anyway.
        if (!(currentModule instanceof VariantedModule)) {
            return;
        }
        VariantedModule<?> variantedModule = (VariantedModule<?>) currentModule;
        // With no variants, getCurrentVariant is not called and the label shows the variant kind
        // followed by "0/0".
        if (variantedModule.getVariantCount() == 0) {
            variantLabel.setText(variantedModule.getVariantedThing() + " 0/0");
            return;
        }
        if (name == null) {
            name = variantedModule.getCurrentVariant().getIdentifier();
        }
        // The index is shown from one. For example, current index 0 of 2 variants named "A" gives
        // the variant kind followed by "1/2 : A".
        variantLabel.setText(variantedModule.getVariantedThing() + " " + (variantedModule.getCurrentVariantIndex() + 1) + "/"
                + variantedModule.getVariantCount() + " : " + name);
    }

    /**
     * The data panels, the graphics and the title follow the new current variant.
     */
    private void variantChanged() {
        // Reloads all tabs and the label first, so the graphics updates that follow see panels
        // already showing the new variant.
        refreshTabs();
        MainFrame.getMainFrame().updateGraphics();
        // The full redraw with both flags set comes after updateGraphics, following the same order
        // as the load panel's action handler.
        MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
    }
}
