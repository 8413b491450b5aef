/*
 * Edits the general parameters of the current Piecoef variant: a cascade of up to three combo
 * boxes picks the calculation type, and a grid below sets the title, reference elevation, pile
 * inclination and family, with a modal dialog for load increments and iterations. Each combo entry
 * is an ItemWithAction whose action() fills the next level, writes the resulting type to the
 * variant unless tempDoNotPropagateToMetier is set, and removes the project's result files when
 * setTypeCalcul reports a change. updateDataPanel works the other way, turning the stored type
 * back into combo indices while the flag keeps intermediate levels from writing to the model.
 * Field listeners write straight into the variant and call notifyGraphicalPanel, and
 * getCoordinateSystemInfo derives the drawing bounds from terrain elevations, inclination and the
 * Gz curve.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel.FrontViewingType;
import com.rentatix.gui.GraphicalPanel.LocalTransformSpecification;
import com.rentatix.gui.GraphicalPanel.ViewChoiceType;
import com.rentatix.gui.GraphicalPanel.ViewType;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.PiecoefGraphicsPrintShot;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemInfo;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.HorizontalCoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.VerticalCoordinateSystemType;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.GzCurve;
import com.rentatix.metier.objfoxta.LoadsGroup;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.CoolComboBoxModel;
import com.garralix.GUIFactory.ItemWithAction;
import com.garralix.GUIFactory.ItemWithActionListener;
import com.garralix.GUIFactory.ItemWithActionRenderer;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GUIFactory.PJLabel;
import com.garralix.GraphicalBounds;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The module field used throughout comes from DataPanel. Almost every handler reaches the edited
 * data through module.getCurrentVariant(), so all writes go to whichever variant is current when
 * the event fires.
 */
public class PiecoefParametersDataPanel extends DataPanel<Piecoef, PiecoefParametersDataPanel> {

    /**
     * Ground reference elevation, limited to -9000..9000 in steps of 1. Its listener copies each
     * new value into the terrain, the first point load and, when the terrain has layers, the first
     * distributed load.
     */
    private final JSpinner referenceCotationSpinner;
    /**
     * Pile inclination in degrees, limited to -90..90. getCoordinateSystemInfo widens the drawing
     * on the side the pile leans toward.
     */
    private final JSpinner pileSlopeAngleSpinner;
    /**
     * Calculation title. Its text is also pushed to the input panel as the variant name, and
     * isCorrectlyFilled requires it to be non-blank.
     */
    private final JTextField titreCalculTextField;
    private final JPanel mainPanel;
    /**
     * Uses a null layout, so the three combo boxes only get positions and sizes from
     * relayoutTypeCalculPanel.
     */
    private final JPanel typeCalculPanel;
    /**
     * Top level with fixed entries: index 0 is the prompt that resets the type, 1 is lateral
     * loading, 2 is buckling. updateDataPanel relies on these indices.
     */
    private final PJComboBox<ItemWithAction> choiceComboBox1;
    /**
     * Second level, refilled by the top-level actions. After lateral loading it holds prompt,
     * elastic pressiometric (1), elastoplastic pressiometric (2), manual two-step (3) and manual
     * three-step (4). After buckling it holds prompt, elastic pressiometric (1) and manual entry
     * (2).
     */
    private final PJComboBox<ItemWithAction> choiceComboBox2;
    /**
     * Third level, only used under the two pressiometric lateral choices. Elastic gives prompt,
     * permanent (1) and short term (2). Elastoplastic gives prompt plus four options (1..4) in the
     * order listed in the constructor.
     */
    private final PJComboBox<ItemWithAction> choiceComboBox3;
    /**
     * Index 0 means no family and is stored as an empty string. Indices 1 to 26 are the letters A
     * to Z, stored as that letter.
     */
    private final PJComboBox<String> familyComboBox;

    /**
     * While true, every item action skips setTypeCalcul, so changed stays false and no result
     * files are removed. updateDataPanel sets it only around programmatic selection of upper
     * levels, whose actions would otherwise store ERRONE and delete results before the final level
     * is selected.
     */
    private boolean tempDoNotPropagateToMetier = false;

    /**
     * Reads the current variant's title and family while building the widgets, so the module must
     * already have a current variant when this panel is created.
     */
    public PiecoefParametersDataPanel() {
        super(Resource.getLabel("panel_data_parametres"), Piecoef.MODULE);

        // The type selector goes in the center and takes all spare height. The parameter grid goes
        // south with a fixed height.
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(mainPanel);

        typeCalculPanel = new JPanel(null);
        // Each anonymous ItemWithAction pairs a label and icon with the work to do when it is
        // chosen. The actions nest: choosing an upper entry installs fresh entries, with their own
        // actions, in the level below.
        choiceComboBox1 = GUIFactory.createComboBox(new CoolComboBoxModel(
                new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(0.25f)) {
                    // Choosing the top-level prompt hides both lower levels and, as the French
                    // comment says, resets the type to ERRONE. Buckling-only clearing is not
                    // applied here because true is passed below.
                    @Override
                    public synchronized void action() {
                        choiceComboBox2.setActivated(false);
                        choiceComboBox3.setActivated(false);

                        // on considere que si on revient au menu initial, c'est une remise a ZERO
                        boolean changed = false;
                        if (!tempDoNotPropagateToMetier) {
                            // setTypeCalcul's boolean result is treated as "the stored type
                            // changed". Results are deleted only in that case, so re-selecting the
                            // type already stored keeps existing results.
                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                        }
                        // Passing true means non-buckling mode: no flags are cleared, but tabs 1
                        // to 3 are refreshed and tab 3 gets its normal title.
                        setEnabledNonFlambementComponents(true);

                        if (changed) {
                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                        }
                        repaint();
                    }
                },
                new ItemWithAction(Resource.getLabel("type_calcul_item_1"), Images.SOLLICITATIONS_LATERALES.getIcon(1f)) {
                    // Lateral loading opens the second level but is never a complete type by
                    // itself, so the action ends by storing ERRONE until a leaf is chosen further
                    // down.
                    @Override
                    public synchronized void action() {
                        //on configure le deuxieme menu
                        ((CoolComboBoxModel) choiceComboBox2.getModel()).setObjects(
                                new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(0.25f)) {
                                    // Second-level prompt: hides the third level and stores
                                    // ERRONE, which keeps isCorrectlyFilled false.
                                    @Override
                                    public synchronized void action() {
                                        choiceComboBox3.setActivated(false);
                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                                        }
                                        setEnabledNonFlambementComponents(true);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                },
                                new ItemWithAction(Resource.getLabel("type_calcul_item_11"), Images.DONNEES_PRESSIO_ELASTIQUE.getIcon(1f)) {
                                    // Elastic pressiometric data needs a third choice, so this
                                    // replaces the third level's entries and then stores ERRONE
                                    // until one of them is picked.
                                    @Override
                                    public synchronized void action() {
                                        //on configure le troisieme menu
                                        ((CoolComboBoxModel) choiceComboBox3.getModel()).setObjects(
                                                new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(0.25f)) {
                                                    @Override
                                                    public synchronized void action() {
                                                        // Third-level prompt: resets to ERRONE without
                                                        // hiding anything, because the third level stays
                                                        // active while its parent is selected.
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                },

                                                new ItemWithAction(Resource.getLabel("type_calcul_item_111"), Images.SOLLICITATIONS_PERMANENTES.getIcon(1f)) {
                                                    // Leaf: stores the elastic permanent-load type.
                                                    // updateDataPanel maps this type back to indices 1,
                                                    // 1, 1.
                                                    @Override
                                                    public synchronized void action() {
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                },
                                                new ItemWithAction(Resource.getLabel("type_calcul_item_112"), Images.SOLLICITATIONS_COURTE_DUREE.getIcon(1f)) {
                                                    // Leaf: stores the elastic short-term type, which
                                                    // updateDataPanel maps back to indices 1, 1, 2.
                                                    @Override
                                                    public synchronized void action() {
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                });
                                        // Shown only after setObjects has replaced its entries, so
                                        // the third level never displays entries left from the
                                        // other branch.
                                        choiceComboBox3.setActivated(true);

                                        // Filling the third level does not choose a type yet.
                                        // Storing ERRONE here stops a type left from an earlier
                                        // leaf from staying valid while the user picks again.
                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                                        }
                                        setEnabledNonFlambementComponents(true);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                },
                                new ItemWithAction(Resource.getLabel("type_calcul_item_12"), Images.DONNEES_PRESSIO_ELASTOPLASTIQUE.getIcon(1f)) {
                                    // Elastoplastic pressiometric data: installs four third-level
                                    // options plus the prompt. updateDataPanel selects them as
                                    // indices 1 to 4 in this same order.
                                    @Override
                                    public synchronized void action() {
                                        //on configure le troisieme menu
                                        ((CoolComboBoxModel) choiceComboBox3.getModel()).setObjects(
                                                new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(0.25f)) {
                                                    @Override
                                                    public synchronized void action() {
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                },

                                                new ItemWithAction(Resource.getLabel("type_calcul_item_121"), Images.SOLLICITATIONS_PERMANENTES_EN_TETE.getIcon(1f)) {
                                                    // Leaf: maps back to indices 1, 2, 1.
                                                    @Override
                                                    public synchronized void action() {
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                },
                                                new ItemWithAction(Resource.getLabel("type_calcul_item_122"), Images.SOLLICITATIONS_POUSSEES_LATERALES.getIcon(1f)) {
                                                    // Leaf: maps back to indices 1, 2, 2.
                                                    @Override
                                                    public synchronized void action() {
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                },
                                                new ItemWithAction(Resource.getLabel("type_calcul_item_123"), Images.SOLLICITATIONS_COURTE_DUREE_EN_TETE.getIcon(1f)) {
                                                    // Leaf: maps back to indices 1, 2, 3.
                                                    @Override
                                                    public synchronized void action() {
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                },
                                                new ItemWithAction(Resource.getLabel("type_calcul_item_124"), Images.SOLLICITATIONS_BREVES_ACCIDENTELLES.getIcon(1f)) {
                                                    // Leaf: any elastoplastic type not matched earlier
                                                    // in updateDataPanel lands on index 4, so this entry
                                                    // must stay fourth.
                                                    @Override
                                                    public synchronized void action() {
                                                        boolean changed = false;
                                                        if (!tempDoNotPropagateToMetier) {
                                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT);
                                                        }
                                                        setEnabledNonFlambementComponents(true);

                                                        if (changed) {
                                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                                        }
                                                        repaint();
                                                    }
                                                });
                                        // The third level becomes active only after its entries
                                        // are replaced, the same order as in the elastic branch.
                                        choiceComboBox3.setActivated(true);

                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                                        }
                                        setEnabledNonFlambementComponents(true);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                },
                                new ItemWithAction(Resource.getLabel("type_calcul_item_13"), Images.SAISIE_MANUELLE_2_PALIERS.getIcon(1f)) {
                                    // Manual entry with two steps is complete at the second level,
                                    // so the third level is hidden and the final type is stored at
                                    // once. It maps back to indices 1, 3.
                                    @Override
                                    public synchronized void action() {
                                        choiceComboBox3.setActivated(false);
                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS);
                                        }
                                        setEnabledNonFlambementComponents(true);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                },
                                new ItemWithAction(Resource.getLabel("type_calcul_item_14"), Images.SAISIE_MANUELLE_3_PALIERS.getIcon(1f)) {
                                    // Manual three-step entry is also a second-level leaf.
                                    // updateDataPanel reaches it through its final else, with
                                    // indices 1, 4.
                                    @Override
                                    public synchronized void action() {
                                        choiceComboBox3.setActivated(false);
                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS);
                                        }
                                        setEnabledNonFlambementComponents(true);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                });
                        // After a top-level pick the second level is active with fresh entries,
                        // and the third level is hidden until a pressiometric entry is chosen.
                        choiceComboBox2.setActivated(true);
                        choiceComboBox3.setActivated(false);

                        // The top-level choice alone never forms a valid type, so ERRONE is
                        // written here. If the variant held a real type, changed is true and the
                        // old results are removed.
                        boolean changed = false;
                        if (!tempDoNotPropagateToMetier) {
                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                        }
                        setEnabledNonFlambementComponents(true);

                        if (changed) {
                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                        }
                        repaint();
                    }
                },
                new ItemWithAction(Resource.getLabel("type_calcul_item_2"), Images.PIEU_FLAMBEMENT.getIcon(1f)) {
                    // Buckling: installs a three-entry second level. Every action in this branch
                    // passes false to setEnabledNonFlambementComponents, which clears rotation,
                    // translation, distributed loads, shear deformation and multiple head loads on
                    // the variant.
                    @Override
                    public synchronized void action() {
                        //on configure le deuxieme menu
                        ((CoolComboBoxModel) choiceComboBox2.getModel()).setObjects(
                                new ItemWithAction(Resource.getLabel("veuillez_choisir_menu"), Images.ERROR.getIcon(0.25f)) {
                                    // Second-level prompt under buckling: stores ERRONE but still
                                    // applies the buckling restrictions, because the top-level
                                    // choice is still buckling.
                                    @Override
                                    public synchronized void action() {
                                        choiceComboBox3.setActivated(false);
                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                                        }
                                        setEnabledNonFlambementComponents(false);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                },
                                new ItemWithAction(Resource.getLabel("type_calcul_item_21"), Images.FLAMBEMENT_ELASTIQUE.getIcon(1f)) {
                                    // Leaf: stores elastic buckling. updateDataPanel maps it back
                                    // to indices 2, 1.
                                    @Override
                                    public synchronized void action() {
                                        choiceComboBox3.setActivated(false);
                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE);
                                        }
                                        setEnabledNonFlambementComponents(false);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                },
                                new ItemWithAction(Resource.getLabel("type_calcul_item_22"), Images.FLAMBEMENT_MANUEL.getIcon(1f)) {
                                    // Leaf: stores manual buckling, mapped back to indices 2, 2.
                                    // No third level exists in this branch, so it is deactivated.
                                    @Override
                                    public synchronized void action() {
                                        choiceComboBox3.setActivated(false);
                                        boolean changed = false;
                                        if (!tempDoNotPropagateToMetier) {
                                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE);
                                        }
                                        setEnabledNonFlambementComponents(false);

                                        if (changed) {
                                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                                        }
                                        repaint();
                                    }
                                });
                        // The buckling branch never uses the third level, so it is kept inactive.
                        choiceComboBox2.setActivated(true);
                        choiceComboBox3.setActivated(false);

                        boolean changed = false;
                        if (!tempDoNotPropagateToMetier) {
                            changed = module.getCurrentVariant().setTypeCalcul(Piecoef.TypeCalcul.ERRONE);
                        }
                        // The buckling restrictions apply as soon as buckling is picked at the
                        // top, before any leaf is chosen.
                        setEnabledNonFlambementComponents(false);

                        if (changed) {
                            module.removeResultFiles(MainFrame.getMainFrame().getProject());
                        }
                        repaint();
                    }
                }
        ));
        // Both start with empty models. Their entries exist only after a top-level action has run
        // setObjects on them.
        choiceComboBox2 = GUIFactory.createComboBox(new CoolComboBoxModel());
        choiceComboBox3 = GUIFactory.createComboBox(new CoolComboBoxModel());

        // The same renderer on all three boxes draws each ItemWithAction with its label and icon.
        choiceComboBox1.setRenderer(new ItemWithActionRenderer());
        choiceComboBox2.setRenderer(new ItemWithActionRenderer());
        choiceComboBox3.setRenderer(new ItemWithActionRenderer());

        // Lower levels stay inactive until a choice above them activates them.
        choiceComboBox2.setActivated(false);
        choiceComboBox3.setActivated(false);

        // updateDataPanel's flag handling assumes that a selection made through these listeners,
        // including setSelectedIndex, runs the chosen item's action().
        choiceComboBox1.addItemListener(new ItemWithActionListener());
        choiceComboBox2.addItemListener(new ItemWithActionListener());
        choiceComboBox3.addItemListener(new ItemWithActionListener());

        typeCalculPanel.add(choiceComboBox1);
        typeCalculPanel.add(choiceComboBox2);
        typeCalculPanel.add(choiceComboBox3);

        // With a null layout nothing repositions children automatically. Recomputing bounds on
        // both resize and show keeps the combos placed after the first display and after every
        // size change.
        typeCalculPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                relayoutTypeCalculPanel();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                relayoutTypeCalculPanel();
            }
        });

        typeCalculPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("type_calcul")));
        mainPanel.add(typeCalculPanel, BorderLayout.CENTER);

        // Width 10000 lets BorderLayout stretch the grid across the panel. Preferred, minimum and
        // maximum heights of 150 keep the south area fixed while the type selector absorbs the
        // rest.
        JPanel otherParametersPanel = new JPanel(new GridBagLayout());
        otherParametersPanel.setPreferredSize(new Dimension(10000, 150));
        otherParametersPanel.setMaximumSize(new Dimension(10000, 150));
        otherParametersPanel.setMinimumSize(new Dimension(10000, 150));
        otherParametersPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_calcul")));

        //cote de le surface du terrain
        referenceCotationSpinner = GUIFactory.createSpinnerNum(0d, -9000d, 9000d, 1d, 30, GUIFactory.DECIMAL_FORMATTER_00);

        // The reference elevation is copied to three places: terrain reference, base elevation of
        // point load 0, and z1 of distributed load 0. This assumes both load groups always hold a
        // load at index 0.
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                module.getCurrentVariant().getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());

                module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(0).setCoteBase((Double) referenceCotationSpinner.getValue());
                // Distributed load z1 follows the reference only when the terrain has data, so
                // with no layers the distributed load keeps its own value.
                if (!module.getCurrentVariant().getTerrain().isEmpty()) {
                    module.getCurrentVariant().getChargesRepartiesGroupe().getLoad(0).setZ1((Double) referenceCotationSpinner.getValue());
                }
                // Redraws so the ground line and loads move with the new elevation.
                notifyGraphicalPanel();
            }
        });

        //angle d'inclinaison
        pileSlopeAngleSpinner = GUIFactory.createSpinnerNum(0d, -90d, 90d, 1d, 30, GUIFactory.DECIMAL_FORMATTER_00);

        pileSlopeAngleSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The spinner value is a Double because the spinner was created with double
                // bounds. Any value in -90..90 is accepted, including the two vertical limits that
                // getCoordinateSystemInfo excludes from widening.
                module.getCurrentVariant().getPile().setInclinaison((Double) pileSlopeAngleSpinner.getValue());
                notifyGraphicalPanel();
            }
        });

        //titre du calcul
        titreCalculTextField = new JTextField(module.getCurrentVariant().getCalculationTitle(), 30);
        titreCalculTextField.setPreferredSize(new Dimension(100, 25));
        // Caret events fire on caret moves as well as edits, so title and variant name are
        // rewritten even when the user only clicks in the field. Because setText also moves the
        // caret, updateDataPanel triggers this listener too.
        titreCalculTextField.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                module.getCurrentVariant().setCalculationTitle(titreCalculTextField.getText());

                // on met aussi a jour le nom de la variante
                MainFrame.getMainFrame().getInputPanel().updateVariantName(titreCalculTextField.getText());
                // Refreshes the drawing and the filled-in check, since isCorrectlyFilled depends
                // on the title.
                notifyGraphicalPanel();
            }
        });

        //Famille
        familyComboBox = GUIFactory.createComboBox(Resource.getLabel("sans_famille"), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

        // An empty stored family maps to index 0. Any other value is selected as the matching
        // letter.
        if (module.getCurrentVariant().getFamily().isEmpty()) {
            familyComboBox.setSelectedIndex(0);
        } else {
            familyComboBox.setSelectedItem2(module.getCurrentVariant().getFamily());
        }

        familyComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // An item change fires a DESELECTED event for the old entry and a SELECTED event
                // for the new one. Acting only on SELECTED writes the family once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (familyComboBox.getSelectedIndex() == 0) {
                        // Index 0 is stored as an empty string, which matches the empty check used
                        // when loading the family.
                        module.getCurrentVariant().setFamily("");
                    } else {
                        module.getCurrentVariant().setFamily((String) familyComboBox.getSelectedItem2());
                    }

                    // Refreshes the data panel at tab index 2 so it shows the new family. That
                    // index must stay in step with the tab order.
                    MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(2).updateDataPanel();
                }
            }
        });

        // Four label and field rows: labels in column 0 with weight 1, fields in column 1 with
        // weight 2, so the fields take two thirds of any extra width.
        PJLabel label = GUIFactory.createLabel("titre_calcul", "");
        label.setPreferredSize(new Dimension(150, 20));
        otherParametersPanel.add(label, new SmartConstraints(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
        otherParametersPanel.add(titreCalculTextField, new SmartConstraints(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));

        label = GUIFactory.createLabel("cote_de_reference", "");
        label.setPreferredSize(new Dimension(150, 20));
        otherParametersPanel.add(label, new SmartConstraints(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
        otherParametersPanel.add(referenceCotationSpinner, new SmartConstraints(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));

        label = GUIFactory.createLabel("angle_inclinaison_pieu", "");
        label.setPreferredSize(new Dimension(150, 20));
        otherParametersPanel.add(label, new SmartConstraints(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
        otherParametersPanel.add(pileSlopeAngleSpinner, new SmartConstraints(1, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));

        label = GUIFactory.createLabel("famille_pieu", "");
        label.setPreferredSize(new Dimension(150, 20));
        otherParametersPanel.add(label, new SmartConstraints(0, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1));
        otherParametersPanel.add(familyComboBox, new SmartConstraints(1, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(2, 1));

        //incrementations du chargement
        final JButton incrementationChargementButton = GUIFactory.createButton(Resource.getLabel("incrementation_chargement") + "...");

        // The dialog is modal and makes itself visible in its constructor, so this handler blocks
        // until the dialog closes and then reads the values.
        incrementationChargementButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final IncrementationChargementDialog incrementationChargementDialog = new IncrementationChargementDialog(module.getCurrentVariant().getNombreIncrements(), module.getCurrentVariant().getNombreIterations());

                // Values are copied back only when OK closed the dialog. Cancel and the window
                // close box leave the variant untouched.
                if (incrementationChargementDialog.isModified()) {
                    module.getCurrentVariant().setNombreIncrements(incrementationChargementDialog.getNombreIncrements());
                    module.getCurrentVariant().setNombreIterations(incrementationChargementDialog.getNombreIterations());

                    notifyGraphicalPanel();
                }
            }
        });

        // Row 4, right-aligned under the field column. Its weight keeps it in the same proportions
        // as the rows above.
        otherParametersPanel.add(incrementationChargementButton, new SmartConstraints(1, 4).setWeight(2, 1).setAnchor(GridBagConstraints.EAST));
        mainPanel.add(otherParametersPanel, BorderLayout.SOUTH);
    }

    /**
     * No selectable objects exist on this tab, so there is nothing to clear.
     */
    public void clearSelections() {
        //noop
    }

    /**
     * A fixed global front view, so no view selector is offered for this tab.
     */
    public ViewChoiceType getViewChoiceType() {
        return ViewChoiceType.NO_CHOICE;
    }

    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_VIEW;
    }

    public FrontViewingType getFrontViewingType() {
        return FrontViewingType.REAL_SCALE;
    }

    /**
     * Builds the view window from the terrain, the pile lean and the imposed-deformation curve. By
     * default x runs from 8.67 - 6.67 = 2.0 to 8.67 + 6.67 + 10.67 = 26.01. Elevations come from
     * the terrain or, when it is empty, collapse to the reference elevation.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        // Default margins on each side of the pile axis. Each one grows only on the side the pile
        // leans toward.
        double leftThickness = 6.67d;
        double rightThickness = 6.67d;

        // Surface first and deepest last, as used below: the depth is cotations[0] minus the last
        // entry.
        double[] cotations = module.getCurrentVariant().getTerrain().getCotationList();

        try {
            // ±90 are left out because tan grows without bound there. Example: surface 0, base -20
            // and inclination +10° give 20 × tan(10°) ≈ 3.53, so rightThickness ≈ 10.20 and x max
            // ≈ 8.67 + 10.20 + 10.67 = 29.54. At -10° the same amount is added to leftThickness
            // instead, and x min becomes about 8.67 - 10.20 = -1.53.
            if (module.getCurrentVariant().getPile().getInclinaison() > -90 && module.getCurrentVariant().getPile().getInclinaison() < 90) {
                if (module.getCurrentVariant().getPile().getInclinaison() < 0) {
                    // The angle is negated so that tan gives a positive widening on the left.
                    leftThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
                } else {
                    rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            //donnees de terrain encore vides (execute si les spinners sont declenches avant de rentrer les donnees du terrain)
        }

        // The first two arguments are the x range. The last two span from the elevation of the
        // last soil layer, or from the reference when there are no layers, up to the reference
        // elevation.
        final GraphicalBounds graphicalBounds = new GraphicalBounds(8.67d - leftThickness, 8.67d + rightThickness + 10.67d, !module.getCurrentVariant().getTerrain().isEmpty() ? module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1) : module.getCurrentVariant().getTerrain().getReferenceCotation(), module.getCurrentVariant().getTerrain().getReferenceCotation());

        // The Gz curve's elevation range is merged in only when the view filter shows that object
        // and imposed deformation is enabled for the variant.
        if (rentatixObjectFilter.shouldSelect(module.getCurrentVariant().getGzCurve()) && module.getCurrentVariant().isDeformeeImposeeActivated()) {
            // Extremes act as sentinels so the first z value replaces both. With points at z = -3,
            // -12 and -7, max ends at -3 and min at -12.
            double max = Integer.MIN_VALUE;
            double min = Integer.MAX_VALUE;
            if (module.getCurrentVariant().getGzValuesCount() > 0) {
                for (int i = 0; i < module.getCurrentVariant().getGzValuesCount(); i++) {
                    if (module.getCurrentVariant().getGzValueAt(i).getZ() > max) max = module.getCurrentVariant().getGzValueAt(i).getZ();
                    if (module.getCurrentVariant().getGzValueAt(i).getZ() < min) min = module.getCurrentVariant().getGzValueAt(i).getZ();
                }
            } else {
                // With no curve points the merged range shrinks to a single elevation at the
                // reference, so the bounds do not grow vertically.
                max = min = module.getCurrentVariant().getTerrain().getReferenceCotation();
            }

            // The curve occupies x from 8.67 to 15.33, which is already inside the default
            // horizontal range. Only the vertical extent can grow.
            graphicalBounds.setAsUnionWith(new GraphicalBounds(8.67d, 8.67d + 6.66d, min, max));
        }

        // Vertical system with X across and Z increasing upward. The horizontal type is not
        // applicable.
        return new CoordinateSystemInfo(CoordinateSystemType.VERTICAL, HorizontalCoordinateSystemType.N_A, VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", graphicalBounds);
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Places the three combos by hand on a staggered diagonal. 30 pixels are subtracted from the
     * height, and whatever is left beyond 230 is spread as gaps. Example: a 600×400 panel gives
     * 370, a spare 140, and y values 30+35 = 65, 30+60+70 = 160 and 30+120+105 = 255. Widths are
     * 480 and x offsets are 10, 60 and 110. Below a height of 260 the spare amount is negative and
     * the combos crowd together.
     */
    private void relayoutTypeCalculPanel() {
        Dimension dimension = typeCalculPanel.getSize();
        dimension = new Dimension((int) dimension.getWidth(), (int) dimension.getHeight() - 30);
        choiceComboBox1.setBounds(10, 30 + ((int) dimension.getHeight() - 230) / 4, (int) dimension.getWidth() - 120, 60);
        choiceComboBox2.setBounds(60, 30 + (60 + ((int) dimension.getHeight() - 230) / 2), (int) dimension.getWidth() - 120, 60);
        choiceComboBox3.setBounds(110, 30 + (120 + ((int) dimension.getHeight() - 230) * 3 / 4), (int) dimension.getWidth() - 120, 60);
    }

    /**
     * Rebuilds combo selections from the stored type. The flag is raised while upper levels are
     * selected, so their actions neither write ERRONE nor delete results. It is lowered before the
     * last level is selected, so that action writes back the type already stored, and results are
     * removed only if setTypeCalcul reports a change. Example: manual two-step selects top index 1
     * with the flag up, then second index 3 with it down. Each of these selections also runs
     * setEnabledNonFlambementComponents, so tabs 1 to 3 are refreshed several times.
     */
    public void updateDataPanel() {
        final Piecoef.TypeCalcul typeCalcul = module.getCurrentVariant().getTypeCalcul();
        if (typeCalcul.isValid()) {
            if (typeCalcul.isFlambement()) {
                if (typeCalcul == Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                    tempDoNotPropagateToMetier = true;
                    // Top index 2 installs the buckling entries in the second level, which must
                    // exist before the second level's index is chosen.
                    choiceComboBox1.setSelectedIndex(2);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox2.setSelectedIndex(1);
                } else {
                    tempDoNotPropagateToMetier = true;
                    choiceComboBox1.setSelectedIndex(2);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox2.setSelectedIndex(2);
                }
            } else if (typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique()) {
                if (typeCalcul == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES) {
                    tempDoNotPropagateToMetier = true;
                    choiceComboBox1.setSelectedIndex(1);
                    // Both upper levels are chosen with the flag raised, because each of them
                    // would otherwise store ERRONE while the third level is being filled.
                    choiceComboBox2.setSelectedIndex(1);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox3.setSelectedIndex(1);
                } else {
                    tempDoNotPropagateToMetier = true;
                    choiceComboBox1.setSelectedIndex(1);
                    choiceComboBox2.setSelectedIndex(1);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox3.setSelectedIndex(2);
                }
            } else if (typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                if (typeCalcul == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE) {
                    tempDoNotPropagateToMetier = true;
                    choiceComboBox1.setSelectedIndex(1);
                    choiceComboBox2.setSelectedIndex(2);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox3.setSelectedIndex(1);
                } else if (typeCalcul == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT) {
                    tempDoNotPropagateToMetier = true;
                    choiceComboBox1.setSelectedIndex(1);
                    choiceComboBox2.setSelectedIndex(2);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox3.setSelectedIndex(2);
                } else if (typeCalcul == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT) {
                    tempDoNotPropagateToMetier = true;
                    choiceComboBox1.setSelectedIndex(1);
                    choiceComboBox2.setSelectedIndex(2);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox3.setSelectedIndex(3);
                } else {
                    tempDoNotPropagateToMetier = true;
                    choiceComboBox1.setSelectedIndex(1);
                    choiceComboBox2.setSelectedIndex(2);
                    tempDoNotPropagateToMetier = false;
                    choiceComboBox3.setSelectedIndex(4);
                }
            } else if (typeCalcul == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
                tempDoNotPropagateToMetier = true;
                choiceComboBox1.setSelectedIndex(1);
                tempDoNotPropagateToMetier = false;
                choiceComboBox2.setSelectedIndex(3);
            } else {
                tempDoNotPropagateToMetier = true;
                choiceComboBox1.setSelectedIndex(1);
                tempDoNotPropagateToMetier = false;
                choiceComboBox2.setSelectedIndex(4);
            }
        } else {
            // An invalid or ERRONE type selects the top prompt with the flag down, so that action
            // may store ERRONE again and hides the lower levels.
            choiceComboBox1.setSelectedIndex(0); //initialisation par le menu par defaut
        }

        // Swing documents throw IllegalStateException when mutated during their own change
        // notification, which can happen if this refresh is reached from the title field's
        // listeners. The refresh then keeps the current text and continues.
        try {
            titreCalculTextField.setText(module.getCurrentVariant().getCalculationTitle());
        } catch (IllegalStateException e) {
        }
        // A spinner model fires change events only when the value differs. A different value
        // re-runs the listeners above, which write it back to the variant and redraw.
        referenceCotationSpinner.setValue(module.getCurrentVariant().getTerrain().getReferenceCotation());
        pileSlopeAngleSpinner.setValue(module.getCurrentVariant().getPile().getInclinaison());
        // The same empty-means-index-0 mapping used in the constructor.
        if (module.getCurrentVariant().getFamily().isEmpty()) {
            familyComboBox.setSelectedIndex(0);
        } else {
            familyComboBox.setSelectedItem2(module.getCurrentVariant().getFamily());
        }

        updateAffichage();
    }

    /**
     * false means buckling mode. Each of the five variant flags is turned off only when it is
     * currently on, which leaves setters for flags already off uncalled. true leaves every flag as
     * it is. Both modes then refresh the dependent tabs, retitle tab 3 and redraw.
     */
    private void setEnabledNonFlambementComponents(boolean enabled) {
        if (!enabled) { //Flambement
            if (module.getCurrentVariant().isRotationForced()) {
                module.getCurrentVariant().setRotationForced(false);
            }
            if (module.getCurrentVariant().isTranslationForced()) {
                module.getCurrentVariant().setTranslationForced(false);
            }
            if (module.getCurrentVariant().isChargesRepartiesActivated()) {
                module.getCurrentVariant().setChargesRepartiesActivated(false);
            }
            if (module.getCurrentVariant().isShearDeformations()) {
                module.getCurrentVariant().setShearDeformations(false);
            }
            if (module.getCurrentVariant().isMultipleHeadLoads()) {
                module.getCurrentVariant().setMultipleHeadLoads(false);
            }
        }

        //mise a jour des autres panneaux
        ((DataPanel) MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getComponentAt(1)).updateDataPanel();
        ((DataPanel) MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getComponentAt(2)).updateDataPanel();
        ((DataPanel) MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getComponentAt(3)).updateDataPanel();

        //on change le nom de l'onglet correspondant
        MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setTitleAt(3, enabled ? Resource.getLabel("panel_data_deformee_sol") : Resource.getLabel("panel_data_deformee_sol2"));

        // Both calls are needed: notifyGraphicalPanel runs checkIf0k and updates the main
        // graphics, and the graphical panel is then asked to update and repaint itself.
        notifyGraphicalPanel();
        MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
    }

    /**
     * Only repaints, and it is called once at the end of updateDataPanel.
     */
    private void updateAffichage() {
        repaint();
    }

    /**
     * Every field edit goes through here: checkIf0k runs first, then the main frame updates its
     * graphics.
     */
    protected void notifyGraphicalPanel() {
        checkIf0k();

        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Filled in only when the type is not erroneous and the title contains something other than
     * whitespace. A title of "  " fails the check.
     */
    public boolean isCorrectlyFilled() {
        return (!module.getCurrentVariant().getTypeCalcul().isErroneous()) && (!module.getCurrentVariant().getCalculationTitle().trim().isEmpty());
    }

    /**
     * A fixed tooltip resource describing what this tab requires.
     */
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_piecoef_onglet_parametres");
    }

    /**
     * Modal dialog for the load increment and iteration counts. The constructor lays out
     * absolute-positioned widgets and shows the dialog, so construction returns only after it
     * closes. Callers then read the getters.
     */
    private static class IncrementationChargementDialog extends LoggedDialog {
        private final JSpinner _nombreIncrementsSpinner;
        private final JSpinner _nombreIterationsSpinner;
        private final JButton _okButton;
        /**
         * Set to true only by the OK button. Cancel and the close box leave it false.
         */
        private boolean modified = false;

        private IncrementationChargementDialog(final int nombreIncrements, final int nombreIterations) {
            super(MainFrame.getMainFrame(), Resource.getLabel("incrementation_chargement"), true);

            setResizable(false);
            setSize(320, 150);
            setLocationRelativeTo(MainFrame.getMainFrame());

            // Closing through the window frame goes through the listener below, which disposes
            // without setting modified, so it acts like Cancel.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    dispose();
                }
            });

            final JPanel panel = new JPanel(null);

            _okButton = new JButton(Resource.getLabel("btn_ok"));

            _okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    modified = true;
                    dispose();
                }
            });

            _okButton.setBounds(70, 80, 73, 30);
            panel.add(_okButton);

            JButton _annulerButton = new JButton(Resource.getLabel("btn_annuler"));

            _annulerButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            _annulerButton.setBounds(170, 80, 73, 30);
            panel.add(_annulerButton);

            JLabel nombreIncrementsLabel = new JLabel(Resource.getLabel("nombre_increments"));
            nombreIncrementsLabel.setBounds(10, 10, 210, 20);
            panel.add(nombreIncrementsLabel);

            JLabel nombreIterationsLabel = new JLabel(Resource.getLabel("nombre_iterations"));
            nombreIterationsLabel.setBounds(10, 40, 210, 20);
            panel.add(nombreIterationsLabel);

            // Both counts are limited to 1..1,000,000. The initial values come from the variant.
            _nombreIncrementsSpinner = GUIFactory.createSpinnerNum(nombreIncrements, 1, 1000000, 1, 30);
            _nombreIncrementsSpinner.setBounds(230, 10, 70, 20);
            panel.add(_nombreIncrementsSpinner);

            _nombreIterationsSpinner = GUIFactory.createSpinnerNum(nombreIterations, 1, 1000000, 1, 30);
            _nombreIterationsSpinner.setBounds(230, 40, 70, 20);
            panel.add(_nombreIterationsSpinner);

            setContentPane(panel);

            // On a modal dialog setVisible(true) blocks until disposal, so the next line runs only
            // after the dialog has closed.
            setVisible(true);
            setLocationRelativeTo(MainFrame.getMainFrame());
        }

        /**
         * Read after the dialog is disposed. The spinner still holds the last value the user set.
         */
        private int getNombreIncrements() {
            return (Integer) _nombreIncrementsSpinner.getValue();
        }

        private int getNombreIterations() {
            return (Integer) _nombreIterationsSpinner.getValue();
        }

        private boolean isModified() {
            return modified;
        }
    }

    /**
     * Builds a print snapshot of this panel's drawing for the print subsystem.
     */
    public GraphicsPrintShot<Piecoef> getGraphicsPrintShot() {
        return new PiecoefGraphicsPrintShot(this);
    }

    /**
     * Classes the user may toggle on in the drawing, subdivisions and the Gz curve, as opposed to
     * those shown by default.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        return new Class[]{Subdivisions.class, GzCurve.class};
    }

    /**
     * Terrain, pile and load groups are drawn without any user action. The Gz curve is merged into
     * the bounds only when the filter also selects it.
     */
    @SuppressWarnings("unchecked")
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[]{Terrain.class, Pile.class, LoadsGroup.class};
    }
}
