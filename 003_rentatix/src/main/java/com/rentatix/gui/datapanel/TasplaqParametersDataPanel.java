/*
 * Builds and drives the parameters tab of the Tasplaq module: a form whose widgets take their
 * first state from the shared module and plate, and whose listeners write each edit straight back
 * before calling notifyGraphicalPanel to check and redraw. The dimension and sub-mode radio
 * buttons move the plate between 3D and the two 2D modes. Each switch can ask, through a modal
 * dialog, whether dependent zones and loads should be deleted, and then clears result files,
 * resets sibling tabs and repaints. updateDataPanel pushes module state back into the widgets. The
 * view overrides derive view choices, bounds and the local transform from the current plate mode.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.ModuleTabsPanel;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.metier.Constants;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.ChargesLineiquesGroupe;
import com.rentatix.metier.objfoxta.ConcentratedLoadZone;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.DisablingZone;
import com.rentatix.metier.objfoxta.DistributedLoadZone;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PaintZone;
import com.rentatix.metier.objfoxta.PlasticizedNodeZone;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.PlateZone;
import com.rentatix.metier.objfoxta.UnstuckNodeZone;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.ListenableButtonGroup;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab panel bound to Tasplaq.MODULE through the superclass's module field, which every listener
 * below mutates. Widgets are final fields so that the listeners, the resize handler and
 * updateDataPanel can reach them after construction.
 */
public class TasplaqParametersDataPanel extends AbstractTasplaqDataPanel<TasplaqParametersDataPanel> {

    /**
     * Mirrors module.needsReprendreMatrice(). It starts checked only when advanced parameters are
     * active, and it is unchecked again whenever they are switched off.
     */
    private final JCheckBox jchbReprendreMatrices;
    private final JCheckBox jchbSauvegarde;  // Cliquer pour sauvegarder les matrices de raideurs
    /**
     * Drives module.setCalculIteratif. It sits in the thresholds panel rather than the advanced
     * one, so it is not reset when advanced parameters are turned off.
     */
    private final JCheckBox jchbCalculAuto;

    /**
     * Its item listener also deletes or restores a tab. Any programmatic setSelected on this box
     * after that listener is attached therefore changes the tab bar as well.
     */
    private final JCheckBox _jchbActiverDecolPlasti;   // Cliquer pour activer décollement et la plastification

    /**
     * The label and the checkbox are enabled only in 3D modes; in 2D modes direct resolution is
     * forced on and cannot be changed.
     */
    private final JLabel directResolutionLabel;
    private final JCheckBox directResolutionCheckBox;

    // Activer les paramètres avancés
    private final JCheckBox jchbActiverAvances;

    // Panel des coordonnées du cadre
    private final JSpinner jtfX;
    /**
     * Y starts enabled whenever the mode is usable in Tasplaq, like the orientation; later
     * listeners narrow this to TASPLAQ_WITHOUT_SYMMETRY only.
     */
    private final JSpinner jtfY;
    private final JSpinner jtfZ;
    private final JSpinner jtfThetaP;

    // Combo box pour le contrôle des symétries de la plaque
    private final GUIFactory.PJComboBox<Plate.PlaqueMode> jcbSymetries;

    // Bouton aide coordonnees
    private final JButton jbAideCoordonnees;

    // Bouton aide symetrie
    private final JButton jbAideSymetrie;

    // Type d'impression
    private final GUIFactory.PJComboBox<String> jcbTypeImpression;

    // Seuils du panel Seuils Elastiques
    private final JSpinner jsDecollement;
    /**
     * The two threshold spinners are kept ordered: each change listener pushes its own value back
     * so that decollement stays strictly below plastification.
     */
    private final JSpinner jsPlastification;

    // Panel des paramètres avancés
    private final JPanel jpAvances;

    /**
     * Top-level choice between 2D and 3D. A user click runs a mode-switch listener, but
     * setSelected from code, as in updateDataPanel, does not, because Swing fires ActionEvents
     * only on clicks or doClick.
     */
    private final JRadioButton twoDimensionsModeRadioButton;
    private final JRadioButton threeDimensionsModeRadioButton;
    /**
     * Sub-choice inside 2D, held in a plain ButtonGroup. It is enabled only while a 2D mode is
     * active.
     */
    private final JRadioButton tasdisqRadioButton;
    private final JRadioButton tasplanRadioButton;

    /**
     * These labels are fields rather than locals because the resize listener on jpAvances removes
     * them and re-adds them with new insets.
     */
    private final JLabel jlMatriceRaideurs;
    private final JLabel jlSauvegarde;
    private final JLabel jlTypeImpression;
    private final JLabel activerDecolPlastiLabel;

    /**
     * Builds four sections in order (general mode, work frame, elastic thresholds, advanced
     * parameters), adds them to the central panel, then attaches listeners. Because listeners come
     * after the initial values, construction does not echo those values into the module. The block
     * that resets inactive advanced settings runs before the decollement-plastification item
     * listener is attached, so unchecking that box there leaves the tabs alone.
     */
    public TasplaqParametersDataPanel() {

        super(Resource.getLabel("panel_data_parametres"), Tasplaq.MODULE);

        // Snapshot of the mode at construction. It drives the initial enabled and selected states
        // below but is never refreshed, so the listeners reread module.getPlate().getPlaqueMode()
        // instead.
        Plate.PlaqueMode plaqueMode = module.getPlate().getPlaqueMode();

        // GridBagConstraints commun aux panels du cadre de travail et des seuils élastiques
        GridBagConstraints gbc = new GridBagConstraints();
        // Shared insets for the work-frame and threshold grids; the advanced grid gets its own
        // constraints later.
        gbc.insets = new Insets(2, 2, 2, 2);

        // Anchor shorthands for buildConstraints. dimx is passed to the threshold spinners in the
        // slot where the coordinate spinners pass 80.
        int ouest = GridBagConstraints.WEST, est = GridBagConstraints.EAST,
                centre = GridBagConstraints.CENTER, dimx = 100;

        // ================================ Sous-Panel des boutons radios ===================================
        JPanel generalPanel = new JPanel();
        generalPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("mode_general")));

        // Two-row grid holding the 3D and 2D radio buttons. Their group is a
        // ListenableButtonGroup, while the 2D sub-choice further down uses a plain ButtonGroup.
        JPanel dimensionsModePanel = new JPanel(new GridLayout(2, 1));
        generalPanel.add(dimensionsModePanel);
        ListenableButtonGroup dimensionsModeButtonGroup = new ListenableButtonGroup();
        threeDimensionsModeRadioButton = new JRadioButton(Resource.getLabel("trois_dimensions"));
        dimensionsModeButtonGroup.add(threeDimensionsModeRadioButton);
        dimensionsModePanel.add(threeDimensionsModeRadioButton);
        twoDimensionsModeRadioButton = new JRadioButton(Resource.getLabel("deux_dimensions"));
        dimensionsModeButtonGroup.add(twoDimensionsModeRadioButton);
        dimensionsModePanel.add(twoDimensionsModeRadioButton);
        // Each radio button reflects the matching 2D or 3D usability predicate of the current
        // plate mode.
        twoDimensionsModeRadioButton.setSelected(plaqueMode.isUsableInTasplaq2D());
        threeDimensionsModeRadioButton.setSelected(plaqueMode.isUsableInTasplaq3D());

        JPanel twoDimensionsModePanel = new JPanel(new GridLayout(2, 1));
        generalPanel.add(twoDimensionsModePanel);
        ButtonGroup twoDimensionsModeButtonGroup = new ButtonGroup();
        tasdisqRadioButton = new JRadioButton(Resource.getLabel("axisymetrie"));
        twoDimensionsModeButtonGroup.add(tasdisqRadioButton);
        twoDimensionsModePanel.add(tasdisqRadioButton);
        tasplanRadioButton = new JRadioButton(Resource.getLabel("deformations_planes"));
        twoDimensionsModeButtonGroup.add(tasplanRadioButton);
        twoDimensionsModePanel.add(tasplanRadioButton);

        // In 2D the sub-choice mirrors the mode. In 3D tasdisq is preselected, so a later switch
        // to 2D lands on TASDISQ unless the user picks otherwise, because the 2D listener reads
        // tasdisqRadioButton.isSelected().
        if (plaqueMode.isUsableInTasplaq2D()) {
            tasdisqRadioButton.setSelected(plaqueMode.isUsableInTasdisq());
            tasplanRadioButton.setSelected(plaqueMode.isUsableInTasplan());
        } else {
            tasdisqRadioButton.setSelected(true);
        }

        // The sub-choice can only be changed while in 2D; the dimension listeners toggle these
        // flags on each switch.
        tasdisqRadioButton.setEnabled(plaqueMode.isUsableInTasplaq2D());
        tasplanRadioButton.setEnabled(plaqueMode.isUsableInTasplaq2D());

        // ================================ Cadre de travail ===================================
        JPanel jpCadreTravail = new JPanel(new GridBagLayout());
        jpCadreTravail.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("cadre_travail")));

        // ================================ Coordonnees du Cadre de travail ===================================

        JLabel jlX = new JLabel(
                Resource.getLabel("symbole_abscisse_tasplaq"), SwingConstants.CENTER);
        JLabel jlY = new JLabel(
                Resource.getLabel("symbole_ordonnee_tasplaq"), SwingConstants.CENTER);
        JLabel jlOriginePlaque = new JLabel(Resource.getLabel("origine_plaque"));
        // X ranges from -1000 to 1000 in steps of 0.5, shown with two decimals. It is disabled in
        // TASDISQ, where the front and top views ignore the plate X and place the plate around 0.
        jtfX = GUIFactory.createSpinnerNum(module.getPlate().getCoordinates().getX(), -1000, 1000, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        jtfX.setEnabled(!plaqueMode.isUsableInTasdisq());
        jtfY = GUIFactory.createSpinnerNum(module.getPlate().getCoordinates().getY(), -1000, 1000, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        jtfY.setEnabled(plaqueMode.isUsableInTasplaq());

        JLabel jlZ = new JLabel(
                Resource.getLabel("symbole_cote"), SwingConstants.CENTER);
        JLabel jlCotePlaque = new JLabel(Resource.getLabel("cote_plaque"));
        // Z has an asymmetric range, from -1000000 to 9000. Its listener also copies the value
        // into the terrain reference cotation.
        jtfZ = GUIFactory.createSpinnerNum(module.getPlate().getCoordinates().getZ(), -1000000, 9000, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);

        JLabel jlThetaP = new JLabel(Resource.getLabel("symbole_orientation_plaque"), SwingConstants.CENTER);
        // Orientation in degrees, from -360 to 360 with one decimal; getCoordinateSystemInfo
        // converts it to radians.
        jtfThetaP = GUIFactory.createSpinnerNum(module.getPlate().getOrientation(), -360, 360, 1, 80, GUIFactory.DECIMAL_FORMATTER_0);
        jtfThetaP.setEnabled(plaqueMode.isUsableInTasplaq());

        JLabel jlSymetries = new JLabel(Resource.getLabel("symetries_projet"));
        // The Selector admits only PlaqueMode constants for which isUsableInTasplaq() is true, so
        // the two 2D modes never appear in this list.
        jcbSymetries = GUIFactory.createComboBox(Plate.PlaqueMode.class, new Selector<Plate.PlaqueMode>() {
            @Override
            public boolean shouldSelect(Plate.PlaqueMode plaqueMode) {
                return plaqueMode.isUsableInTasplaq();
            }
        });
        jcbSymetries.setEnabled(plaqueMode.isUsableInTasplaq());

        // Bouton aide coordonnees du Cadre de travail
        jbAideCoordonnees = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "aide_coordonnees");

        // Bouton aide symetrie du Cadre de travail
        jbAideSymetrie = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "aide_symetries");

        // Opens an image dialog over the main frame. The image depends on whether the manager's
        // language equals "FR"; any other language gets the _EN image.
        jbAideCoordonnees.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_coordonnees", false,
                        (MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
                                com.rentatix.gui.images.Images.AIDE_COORDONNEES.getIcon(1).getImage()
                                : com.rentatix.gui.images.Images.AIDE_COORDONNEES_EN.getIcon(1).getImage()

                );

            }
        });

        // Same pattern as the coordinates help, using the symmetries images.
        jbAideSymetrie.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_symetries", false,
                        (MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ?
                                com.rentatix.gui.images.Images.AIDE_SYMETRIES.getIcon(1).getImage()
                                : com.rentatix.gui.images.Images.AIDE_SYMETRIES_EN.getIcon(1).getImage()

                );

            }
        });

        // Work-frame grid: row 0 holds axis labels over columns 2 to 4, row 1 the origin spinners
        // and help button, rows 2 and 3 the Z label and spinner, and row 4 the symmetry combo
        // spanning two columns.
        jpCadreTravail.add(jlX, GUIFactory.buildConstraints(gbc, 2, 0, 1, 1, centre));
        jpCadreTravail.add(jlY, GUIFactory.buildConstraints(gbc, 3, 0, 1, 1, centre));
        jpCadreTravail.add(jlThetaP, GUIFactory.buildConstraints(gbc, 4, 0, 1, 1, centre));
        jpCadreTravail.add(jlOriginePlaque, GUIFactory.buildConstraints(gbc, 0, 1, 2, 1, ouest));
        jpCadreTravail.add(jtfX, GUIFactory.buildConstraints(gbc, 2, 1, 1, 1, ouest));
        jpCadreTravail.add(jtfY, GUIFactory.buildConstraints(gbc, 3, 1, 1, 1, ouest));
        jpCadreTravail.add(jtfThetaP, GUIFactory.buildConstraints(gbc, 4, 1, 1, 1, ouest));
        jpCadreTravail.add(jbAideCoordonnees,
                GUIFactory.buildConstraints(gbc, 5, 1, 1, 1, ouest));

        jpCadreTravail.add(jlZ, GUIFactory.buildConstraints(gbc, 2, 2, 1, 1, centre));
        jpCadreTravail.add(jlCotePlaque, GUIFactory.buildConstraints(gbc, 0, 3, 2, 1, ouest));
        jpCadreTravail.add(jtfZ, GUIFactory.buildConstraints(gbc, 2, 3, 1, 1, ouest));

        jpCadreTravail.add(jlSymetries, GUIFactory.buildConstraints(gbc, 0, 4, 2, 1, ouest));
        jpCadreTravail.add(jcbSymetries, GUIFactory.buildConstraints(gbc, 2, 4, 2, 1, ouest));
        jpCadreTravail.add(jbAideSymetrie, GUIFactory.buildConstraints(gbc, 4, 4, 1, 1, ouest));

        // ================================ SecondInterne Panel ================================
        JPanel jpSeuilsElastiques = new JPanel(new GridBagLayout());
        jpSeuilsElastiques.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("seuils_elastiques")));

        // Threshold section. The decollement spinner steps by 1 and the plastification spinner by
        // 100; both stay within 0 to 100000 and are shown as integers.
        JLabel jlSeuilDecollement = new JLabel(Resource.getLabel("seuil_decollement"));
        jlSeuilDecollement.setToolTipText(Resource.getLabel("message_interface_tasplaq"));

        // Champ pour le seuil de décollement
        jsDecollement = GUIFactory.createSpinnerNum(module.getSeuilDecollement(), 0D, 100000D, 1, dimx, GUIFactory.INTEGER_FORMATTER);

        // Labels pour le seuil de plastification
        JLabel jlSeuilPlastification = new JLabel(Resource.getLabel("seuil_plastification"));
        jlSeuilPlastification.setToolTipText(Resource.getLabel("message_interface_tasplaq"));

        // Champs de texte pour le seuil de plastification
        jsPlastification = GUIFactory.createSpinnerNum(module.getSeuilPlastification(), 0D, 100000D, 100, dimx, GUIFactory.INTEGER_FORMATTER);

        // Checkbox calcul automatique
        jchbCalculAuto = GUIFactory.createCheckBox("calcul_automatique", null, module.needsCalculIteratif(), "message_interface_tasplaq");

        // Case à cocher pour activer décollement-plastification, seulement avec le mode avancé

        activerDecolPlastiLabel = new JLabel(Resource.getLabel("activer_decol_plasti"));
        // Starts checked only when manual decollement-plastification is on and advanced parameters
        // are active. isCorrectlyFilled rejects the manual setting while the terrain is empty.
        activerDecolPlastiLabel.setToolTipText(Resource.getLabel("tip_activer_decol_plasti"));
        _jchbActiverDecolPlasti = new JCheckBox();
        _jchbActiverDecolPlasti.setToolTipText(Resource.getLabel("tip_activer_decol_plasti"));
        _jchbActiverDecolPlasti.setSelected(module.getPlate().isDecollementPlastificationManuel() && module.isAvancesActive());
        _jchbActiverDecolPlasti.setPreferredSize(new Dimension(75, 15));

        jpSeuilsElastiques.add(jlSeuilDecollement, GUIFactory.buildConstraints(gbc, 0, 0, 2, 1, ouest));
        jpSeuilsElastiques.add(jsDecollement, GUIFactory.buildConstraints(gbc, 2, 0, 1, 1, est));

        jpSeuilsElastiques.add(jlSeuilPlastification, GUIFactory.buildConstraints(gbc, 0, 1, 2, 1, ouest));
        jpSeuilsElastiques.add(jsPlastification, GUIFactory.buildConstraints(gbc, 2, 1, 1, 1, est));

        // The automatic-calculation checkbox spans all three columns of row 2.
        jpSeuilsElastiques.add(jchbCalculAuto, GUIFactory.buildConstraints(gbc, 0, 2, 3, 1, est));

        // ================================ Panel des paramètres avancés ===================================
        JPanel jpParamAvances = new JPanel(new BorderLayout());

        // Case à cocher pour activer ou désactiver les paramètres avancés
        JPanel jpActiverAvances = new JPanel(new BorderLayout());
        // The initial state comes from module.isAvancesActive(). The listener below shows or hides
        // jpAvances, and when the box is unchecked it resets the advanced values.
        jchbActiverAvances = GUIFactory.createCheckBox("activer_parametres_avances", null, module.isAvancesActive(), "activer_parametres_avances");
        jpActiverAvances.add(jchbActiverAvances, BorderLayout.WEST);

        // Sous-Panel "Paramètres avancés" (uniquement visible lorsque l'on coche la checkBox ActiverAvances)
        jpAvances = new JPanel(new GridBagLayout());
        jpAvances.setVisible(jchbActiverAvances.isSelected());
        jpAvances.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_avances")));

        // Reprise des matrices de raideurs
        jlMatriceRaideurs = new JLabel(Resource.getLabel("reprise_matrice_raideur"), SwingConstants.LEFT);
        jchbReprendreMatrices = new JCheckBox();
        // Checked only if the module asks for it and advanced mode is on, so a flag left set in an
        // inactive advanced section is displayed unchecked.
        jchbReprendreMatrices.setSelected(module.needsReprendreMatrice() && module.isAvancesActive());
        jchbReprendreMatrices.setPreferredSize(new Dimension(75, 15));

        // Sauvegarde des matrices de raideurs
        jlSauvegarde = new JLabel(Resource.getLabel("sauvegarde_matrices"), SwingConstants.LEFT);

        jchbSauvegarde = new JCheckBox();
        jchbSauvegarde.setSelected(module.needsSauvegardeMatrice() && module.isAvancesActive());
        jchbSauvegarde.setPreferredSize(new Dimension(75, 15));

        // Liste déroulante du type d'impression des résultats
        jlTypeImpression = new JLabel(Resource.getLabel("type_impression"), SwingConstants.LEFT);

        // The combo index is the value stored in the module: 0 for IMPRESSION_REDUITE and 1 for
        // IMPRESSION_DETAILLEE. This is why every reset writes index 1.
        String[] tabTypes = { Constants.IMPRESSION_REDUITE,
                Constants.IMPRESSION_DETAILLEE};
        jcbTypeImpression = GUIFactory.createComboBox(tabTypes);

        jcbTypeImpression.setSelectedIndex(module.getTypeImpression());

        directResolutionLabel = new JLabel(Resource.getLabel("resolution_directe"), SwingConstants.LEFT);
        directResolutionLabel.setToolTipText(Resource.getLabel("resolution_directe_tooltip"));
        directResolutionLabel.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        directResolutionCheckBox = new JCheckBox();
        // Checked when the module asks for direct resolution or when advanced mode is off, since
        // inactive advanced settings default to direct resolution.
        directResolutionCheckBox.setSelected(module.isDirectResolution() || !module.isAvancesActive());
        directResolutionCheckBox.setToolTipText(Resource.getLabel("resolution_directe_tooltip"));
        directResolutionCheckBox.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        directResolutionCheckBox.setPreferredSize(new Dimension(75, 15));
        // A 2D plate must use direct resolution. If the checkbox came out unchecked in 2D, the
        // module flag is forced on as well, one of the few writes into the module during
        // construction.
        if(module.getPlate().getPlaqueMode().isUsableInTasplaq2D() && !directResolutionCheckBox.isSelected()){
            module.setDirectResolution(true);
            directResolutionCheckBox.setSelected(true);
        }

        // Fresh constraints with horizontal insets of 12 for the advanced grid; the resize
        // listener rebuilds the same layout with vertical insets that grow with the panel height.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 12, 1, 12);

        // Rows 0 to 4 hold matrix reuse, matrix save, print type, manual
        // decollement-plastification and direct resolution. Labels are anchored west and controls
        // east.
        jpAvances.add(jlMatriceRaideurs, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1, ouest));
        jpAvances.add(jchbReprendreMatrices, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1, est));

        jpAvances.add(jlSauvegarde, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1, ouest));
        jpAvances.add(jchbSauvegarde, GUIFactory.buildConstraints(gbc, 1, 1, 1, 1, est));

        jpAvances.add(jlTypeImpression, GUIFactory.buildConstraints(gbc, 0, 2, 1, 1, ouest));
        jpAvances.add(jcbTypeImpression, GUIFactory.buildConstraints(gbc, 1, 2, 1, 1, est));

        jpAvances.add(activerDecolPlastiLabel, GUIFactory.buildConstraints(gbc, 0, 3, 1, 1, ouest));
        jpAvances.add(_jchbActiverDecolPlasti, GUIFactory.buildConstraints(gbc, 1, 3, 1, 1, est));

        jpAvances.add(directResolutionLabel, GUIFactory.buildConstraints(gbc, 0, 4, 1, 1, ouest));
        jpAvances.add(directResolutionCheckBox, GUIFactory.buildConstraints(gbc, 1, 4, 1, 1, est));

        jpParamAvances.add(jpActiverAvances, BorderLayout.NORTH);
        jpParamAvances.add(jpAvances, BorderLayout.CENTER);
        jpAvances.setVisible(jchbActiverAvances.isSelected());

        // Spreads the five rows vertically as the panel grows: it clears jpAvances, re-adds every
        // component with a larger vertical inset, then revalidates. Selection and enabled states
        // survive because the same component instances are re-added.
        jpAvances.addComponentListener(new ComponentAdapter() {
            @Override
            public synchronized void componentResized(ComponentEvent ce) {

                int ouest = GridBagConstraints.WEST, est = GridBagConstraints.EAST;

                GridBagConstraints gbc2 = new GridBagConstraints();

                // Les etats (0 et 1) des differents composants ne sont pas modifies
                // pendant la redimensionnement

                int offset = (int) ((jpAvances.getHeight() - 120) / 20.0);

                offset = Math.max(1, offset);

                gbc2.insets = new Insets(offset, 12, offset, 12);

                jpAvances.removeAll();

                // Every row must be re-added after removeAll in the same grid cells used at
                // construction; a component left out here would disappear on the first resize.
                jpAvances.add(jlMatriceRaideurs, GUIFactory.buildConstraints(gbc2, 0,
                        0, 1, 1, ouest));
                jpAvances.add(jchbReprendreMatrices, GUIFactory.buildConstraints(gbc2,
                        1, 0, 1, 1, est));

                jpAvances.add(jlSauvegarde, GUIFactory.buildConstraints(gbc2, 0, 1, 1,
                        1, ouest));
                jpAvances.add(jchbSauvegarde, GUIFactory.buildConstraints(gbc2, 1, 1,
                        1, 1, est));

                jpAvances.add(jlTypeImpression, GUIFactory.buildConstraints(gbc2, 0, 2,
                        1, 1, ouest));
                jpAvances.add(jcbTypeImpression, GUIFactory.buildConstraints(gbc2, 1, 2,
                        1, 1, est));

                // 	Ligne de décollement-plastification
                jpAvances.add(activerDecolPlastiLabel, GUIFactory.buildConstraints(gbc2, 0, 3, 1, 1, ouest));
                jpAvances.add(_jchbActiverDecolPlasti, GUIFactory.buildConstraints(gbc2, 1, 3, 1, 1, est));

                jpAvances.add(directResolutionLabel, GUIFactory.buildConstraints(gbc2, 0, 4, 1, 1, ouest));
                jpAvances.add(directResolutionCheckBox, GUIFactory.buildConstraints(gbc2, 1, 4, 1, 1, est));

                // revalidate makes the GridBagLayout recompute with the new insets.
                jpAvances.revalidate();

            }
        });

        //  Panel Central
        JPanel panelCentral = new JPanel();
        // JPanel's default flow layout places the four sections side by side and wraps them when
        // the width runs out.
        panelCentral.add(generalPanel);
        panelCentral.add(jpCadreTravail);
        panelCentral.add(jpSeuilsElastiques);
        panelCentral.add(jpParamAvances);
        addCentralPanel(panelCentral);

        // ================================ Listeners ================================

        jsDecollement.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Spinner values are read as Double. If the new decollement is not below
                // plastification, the spinner is set to plastification - 1, which fires this
                // listener again, and that second run stores the corrected value. Example:
                // plastification 400 and 500 typed gives 399, then the rerun sees 399 < 400 and
                // stores 399.
                double valeurDecollement = (Double) jsDecollement.getValue();
                double valeurPlastification = (Double) jsPlastification.getValue();
                if (valeurDecollement >= valeurPlastification)
                    jsDecollement.setValue(valeurPlastification - 1);
                else
                    module.setSeuilDecollement(valeurDecollement);
                notifyGraphicalPanel();
            }
        });

        jsPlastification.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Mirror rule: a plastification at or below decollement is pushed to decollement +
                // 1, and the re-fired event stores it. Example: decollement 300 and 250 typed
                // gives 301. The module is written only on the valid path.
                double valeurDecollement = (Double) jsDecollement.getValue();
                double valeurPlastification = (Double) jsPlastification.getValue();
                if (valeurDecollement >= valeurPlastification)
                    jsPlastification.setValue(valeurDecollement + 1);
                else
                    module.setSeuilPlastification(valeurPlastification);
                notifyGraphicalPanel();
            }
        });

        jchbActiverAvances.addActionListener(new ActionListener() {
            @Override
            public synchronized void actionPerformed(ActionEvent e) {

                // The reset runs only on a real on-to-off transition, because the module still
                // reports advanced mode active. setSelected fires no ActionEvent, so the module
                // writes for reuse, save and direct resolution are made explicitly. The print-type
                // combo and the decollement-plastification box have item listeners, which write
                // the module themselves; the latter also deletes its tab.
                if (!jchbActiverAvances.isSelected() && module.isAvancesActive()) {
                    jchbReprendreMatrices.setSelected(false);
                    module.setReprendreMatrice(false);
                    jchbSauvegarde.setSelected(false);
                    module.setSauvegardeMatrice(false);
                    jcbTypeImpression.setSelectedIndex(1); //IMPRESSION_DETAILLEE
                    _jchbActiverDecolPlasti.setSelected(false);
                    directResolutionCheckBox.setSelected(true);
                    module.setDirectResolution(true);
                }

                // The module flag is written after the widget reset above. The reset writes the
                // default values into the module.
                jpAvances.setVisible(jchbActiverAvances.isSelected());
                module.setAvancesActives(jchbActiverAvances.isSelected());

                notifyGraphicalPanel();
                MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);

            }
        });

        twoDimensionsModeRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The data check and deletion run only if the plate is currently in a 3D mode.
                // Clicking 2D while already in 2D just reapplies the sub-mode, resets and
                // repaints.
                if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {

                    boolean dataToDelete = false;
                    ModeSwitchAction modeSwitchAction;

                    // A positive count in any of these groups means existing data that the dialog
                    // offers to delete; dataToDelete |= true simply sets the flag. This 3D-to-2D
                    // check also counts horizontal and vertical lineic loads, which the reverse
                    // switch does not.
                    if (module.getExternalLoadsCount() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbZonesDesactivees() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbZonesMateriau() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbChargesReparties() > 0)
                        dataToDelete |= true;
                    if (module.getHorizontalLineicLoadsCount() > 0
                            || module.getVerticalLineicLoadsCount() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbChargesNoeuds() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbNoeudsDecolles() > 0
                            || module.getPlate().getNbNoeudsPlastiques() > 0)
                        dataToDelete |= true;

                    if (dataToDelete) {
                        // The dialog's constructor shows it and waits for a choice, so this call
                        // returns only once a button is pressed or the window is closed. Closing
                        // without a button leaves the default CANCEL.
                        modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.THREE_DIMENSIONS_TO_TWO_DIMENSIONS).getModeSwitchAction();
                        // Cancel restores the 3D selection and returns before any mode, tab or
                        // result-file change. These setSelected calls do not re-enter the
                        // listeners because they fire no ActionEvent.
                        if (modeSwitchAction == ModeSwitchAction.CANCEL) {
                            threeDimensionsModeRadioButton.setSelected(true);
                            twoDimensionsModeRadioButton.setSelected(false);
                            return;
                        }
                        else if (modeSwitchAction == ModeSwitchAction.DELETE) {
                            // DELETE clears every dependent collection here, including both lineic
                            // zone lists. NO_DELETE skips this block, keeping the data while the
                            // mode still changes.
                            module.getExternalLoadsGroup().removeLoads();
                            module.getPlate().getZonesDesactivees().clear();
                            module.getPlate().getZonesMateriau().clear();
                            module.getPlate().getZonesChargementsRepartis().clear();
                            module.getPlate().getZonesHorizontalLineicLoads().clear();
                            module.getPlate().getZonesVerticalLineicLoads().clear();
                            module.getPlate().getZonesChargementsNoeuds().clear();
                            module.getPlate().getZonesNoeudsDecolles().clear();
                            module.getPlate().getZonesNoeudsPlastifies().clear();
                        }
                    }

                    // The lineique tab at index 5 is removed on any switch from 3D that was not
                    // cancelled, whether or not data was deleted; the 3D listener restores it at
                    // the same index.
                    MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().deleteTabAt(5, "lineique");

                }

                // From here on the switch applies to every click that was not cancelled.
                tasdisqRadioButton.setEnabled(true);
                tasplanRadioButton.setEnabled(true);

                // The 2D mode comes from the sub-choice. TASDISQ disables X as well, TASPLAN keeps
                // X editable, and Y, orientation and the symmetry combo are off in both.
                if (tasdisqRadioButton.isSelected()) {
                    module.getPlate().setPlaqueMode(Plate.PlaqueMode.TASDISQ);
                    jcbSymetries.setEnabled(false);
                    jtfX.setEnabled(false);
                    jtfY.setEnabled(false);
                    jtfThetaP.setEnabled(false);
                } else {
                    module.getPlate().setPlaqueMode(Plate.PlaqueMode.TASPLAN);
                    jcbSymetries.setEnabled(false);
                    jtfX.setEnabled(true);
                    jtfY.setEnabled(false);
                    jtfThetaP.setEnabled(false);
                }

                jbAideCoordonnees.setEnabled(false);
                jbAideSymetrie.setEnabled(false);

                // 2D always uses direct resolution. The module is written explicitly because
                // setSelected fires no ActionEvent on the checkbox.
                directResolutionLabel.setEnabled(false);
                directResolutionCheckBox.setSelected(true);
                module.setDirectResolution(true);
                directResolutionCheckBox.setEnabled(false);

                // The project's result files are removed on every mode change that was not
                // cancelled.
                module.removeResultFiles(MainFrame.getMainFrame().getProject());

                // Resets the view of every tab after the first, casting each data panel to
                // AbstractTasplaqDataPanel. refreshTabsWithout then refreshes the tabs while
                // leaving this panel out.
                for (int i = 1; i < MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getTabCount(); i++)
                   ((AbstractTasplaqDataPanel)MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(i)).resetView();

                MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TasplaqParametersDataPanel.this);

                // The repaint and notify come last so the graphics see the new mode, any cleared
                // zones and the reset views.
                MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);

                notifyGraphicalPanel();

            }
        });

        threeDimensionsModeRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Mirror of the 2D listener: data is checked only when coming from a 2D mode.
                // Lineic loads are not counted, and on DELETE the lineic zone lists are left
                // untouched.
                if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {

                    boolean dataToDelete = false;
                    ModeSwitchAction modeSwitchAction;

                    if (module.getExternalLoadsCount() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbZonesDesactivees() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbZonesMateriau() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbChargesReparties() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbChargesNoeuds() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbNoeudsDecolles() > 0
                            || module.getPlate().getNbNoeudsPlastiques() > 0)
                        dataToDelete |= true;

                    if (dataToDelete) {
                        modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.TWO_DIMENSIONS_TO_THREE_DIMENSIONS).getModeSwitchAction();
                        if (modeSwitchAction == ModeSwitchAction.CANCEL) {
                            twoDimensionsModeRadioButton.setSelected(true);
                            threeDimensionsModeRadioButton.setSelected(false);
                            return;
                        }
                        else if (modeSwitchAction == ModeSwitchAction.DELETE) {
                            module.getExternalLoadsGroup().removeLoads();
                            module.getPlate().getZonesDesactivees().clear();
                            module.getPlate().getZonesMateriau().clear();
                            module.getPlate().getZonesChargementsRepartis().clear();
                            module.getPlate().getZonesChargementsNoeuds().clear();
                            module.getPlate().getZonesNoeudsDecolles().clear();
                            module.getPlate().getZonesNoeudsPlastifies().clear();
                        }
                    }

                    // Restores the lineique tab at index 5 on any switch from 2D that was not
                    // cancelled.
                    MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().restoreTabAt("lineique", 5);

                }

                // The 3D mode is read from the symmetry combo, so returning to 3D reuses whichever
                // symmetry was last selected there.
                module.getPlate().setPlaqueMode((Plate.PlaqueMode)jcbSymetries.getSelectedItem2());

                tasdisqRadioButton.setEnabled(false);
                tasplanRadioButton.setEnabled(false);
                // Coordinates and orientation are editable only without symmetry. The help
                // buttons, symmetry combo and direct-resolution option become available again,
                // while the direct-resolution value stays at the true that 2D forced.
                jtfX.setEnabled(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY);
                jtfY.setEnabled(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY);
                jtfThetaP.setEnabled(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY);

                jcbSymetries.setEnabled(true);
                jbAideCoordonnees.setEnabled(true);
                jbAideSymetrie.setEnabled(true);

                directResolutionLabel.setEnabled(true);
                directResolutionCheckBox.setEnabled(true);

                module.removeResultFiles(MainFrame.getMainFrame().getProject());

                for (int i = 1; i < MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getTabCount(); i++)
                    ((AbstractTasplaqDataPanel)MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(i)).resetView();
                MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TasplaqParametersDataPanel.this);

                MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);

                notifyGraphicalPanel();

            }
        });

        tasdisqRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Switching to TASDISQ from TASPLAN checks only distributed and nodal loads and
                // uses the 2D-to-2D dialog; all other zones are kept. Clicking it while already in
                // TASDISQ skips the check.
                if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {

                    boolean dataToDelete = false;
                    ModeSwitchAction modeSwitchAction;

                    if (module.getPlate().getNbChargesReparties() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbChargesNoeuds() > 0)
                        dataToDelete |= true;

                    if (dataToDelete) {
                        modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.TWO_DIMENSIONS_TO_TWO_DIMENSIONS).getModeSwitchAction();
                        if (modeSwitchAction == ModeSwitchAction.CANCEL) {
                            tasplanRadioButton.setSelected(true);
                            tasdisqRadioButton.setSelected(false);
                            return;
                        }
                        else if (modeSwitchAction == ModeSwitchAction.DELETE) {
                            module.getPlate().getZonesChargementsRepartis().clear();
                            module.getPlate().getZonesChargementsNoeuds().clear();
                        }
                    }

                }

                // Only X changes its enabled state between the two 2D modes. Unlike the dimension
                // switches, tab views are not reset here.
                module.getPlate().setPlaqueMode(Plate.PlaqueMode.TASDISQ);
                jtfX.setEnabled(false);

                module.removeResultFiles(MainFrame.getMainFrame().getProject());
                MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TasplaqParametersDataPanel.this);
                MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);

                notifyGraphicalPanel();

            }
        });

        tasplanRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Same flow towards TASPLAN. X becomes editable because TASPLAN places the plate
                // at its X coordinate in both 2D views.
                if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {

                    boolean dataToDelete = false;
                    ModeSwitchAction modeSwitchAction;

                    if (module.getPlate().getNbChargesReparties() > 0)
                        dataToDelete |= true;
                    if (module.getPlate().getNbChargesNoeuds() > 0)
                        dataToDelete |= true;

                    if (dataToDelete) {
                        modeSwitchAction = new ModeSwitchAdvisorDialog(ModeSwitchType.TWO_DIMENSIONS_TO_TWO_DIMENSIONS).getModeSwitchAction();
                        if (modeSwitchAction == ModeSwitchAction.CANCEL) {
                            tasdisqRadioButton.setSelected(true);
                            tasplanRadioButton.setSelected(false);
                            return;
                        }
                        else if (modeSwitchAction == ModeSwitchAction.DELETE) {
                            module.getPlate().getZonesChargementsRepartis().clear();
                            module.getPlate().getZonesChargementsNoeuds().clear();
                        }
                    }

                }

                module.getPlate().setPlaqueMode(Plate.PlaqueMode.TASPLAN);
                jtfX.setEnabled(true);

                module.removeResultFiles(MainFrame.getMainFrame().getProject());
                MainFrame.getMainFrame().getInputPanel().refreshTabsWithout(TasplaqParametersDataPanel.this);
                MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);

                notifyGraphicalPanel();

            }
        });

        jtfX.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                // Each coordinate spinner writes its value straight to the plate, cast to Double
                // as in the threshold listeners.
                module.getPlate().getCoordinates().setX((Double) jtfX.getValue());
                notifyGraphicalPanel();

            }
        });

        jtfY.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                module.getPlate().getCoordinates().setY((Double) jtfY.getValue());
                notifyGraphicalPanel();

            }
        });

        jtfZ.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                // Z is written both to the plate and to the terrain reference cotation, keeping
                // them equal. The front view uses the terrain value for the plate band and the
                // plate value for the nodal and distributed load spans.
                module.getPlate().getCoordinates().setZ((Double) jtfZ.getValue());
                module.getTerrain().setReferenceCotation((Double) jtfZ.getValue());
                notifyGraphicalPanel();

            }
        });

        jtfThetaP.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                // Orientation is stored in degrees; it feeds both the local transform
                // specification and the 3D local-bounds rotation.
                module.getPlate().setOrientation((Double) jtfThetaP.getValue());
                notifyGraphicalPanel();

            }
        });

        jchbCalculAuto.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The checkbox listeners are ActionListeners, so they react only to user clicks.
                // Programmatic setSelected calls, as in updateDataPanel, do not write back to the
                // module.
                module.setCalculIteratif(jchbCalculAuto.isSelected());
                notifyGraphicalPanel();

            }
        });

        jchbReprendreMatrices.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                module.setReprendreMatrice(jchbReprendreMatrices.isSelected());
                notifyGraphicalPanel();

            }
        });

        directResolutionCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                module.setDirectResolution(directResolutionCheckBox.isSelected());
                notifyGraphicalPanel();

            }
        });

        jchbSauvegarde.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                module.setSauvegardeMatrice(jchbSauvegarde.isSelected());
                notifyGraphicalPanel();

            }
        });

        jcbTypeImpression.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                // An ItemListener also fires on programmatic index changes, so setSelectedIndex
                // calls elsewhere write the module too.
                module.setTypeImpression(jcbTypeImpression.getSelectedIndex());
                notifyGraphicalPanel();

            }
        });

        jcbSymetries.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                // An ItemListener receives a DESELECTED and a SELECTED event for each change; each
                // run rereads the current selection, so both write the same mode. X, Y and
                // orientation are editable only for TASPLAQ_WITHOUT_SYMMETRY, matching
                // getLocalTransformSpecification.
                module.getPlate().setPlaqueMode((Plate.PlaqueMode)jcbSymetries.getSelectedItem2());
                boolean aucuneSymetrieSelectionnee = ((Plate.PlaqueMode)jcbSymetries.getSelectedItem2()).equals(Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY);
                jtfX.setEnabled(aucuneSymetrieSelectionnee);
                jtfY.setEnabled(aucuneSymetrieSelectionnee);
                jtfThetaP.setEnabled(aucuneSymetrieSelectionnee);
                notifyGraphicalPanel();

            }
        });

        // The help buttons start enabled only in 3D; the dimension listeners toggle them
        // afterwards.
        jbAideCoordonnees.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        jbAideSymetrie.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());

        // Réinitialiser les paramètres avancés lorsqu'ils sont désactivés
        if (!module.isAvancesActive()) {
            module.setReprendreMatrice(false);    // Decocher la reprise
            module.setSauvegardeMatrice(false);   // Decocher la sauvegarde
            module.setTypeImpression(1);   // type d'impression détaillée par défaut
            module.getPlate().setDecolPlastiManuel(false);
            module.setDirectResolution(true);   // résolution directe active
            _jchbActiverDecolPlasti.setSelected(false);

            // This runs after most listeners are attached, so the spinner and combo updates made
            // by updateDataPanel can fire them. A value already equal to the widget's current one
            // fires no change event.
            notifyGraphicalPanel();
            updateDataPanel();

        }

        _jchbActiverDecolPlasti.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                // Writes the manual flag, then adjusts the décollé et plastifié tab: unchecking
                // deletes the tab second from the end, and checking restores it just before the
                // last tab. Any exception from either tab call is caught and ignored, so the
                // redraw below still runs.
                boolean selected = _jchbActiverDecolPlasti.isSelected();

                module.getPlate().setDecolPlastiManuel(selected);

                ModuleTabsPanel<?> panelOngletsModules = MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel();

                try {
                    if (!selected)
                        panelOngletsModules.deleteTabAt(panelOngletsModules.getTabCount() - 2, "décollé et plastifié");
                    else
                        panelOngletsModules.restoreTabAt("décollé et plastifié", panelOngletsModules.getTabCount() - 1);
                }
                catch (Exception ignore) {
                }

                notifyGraphicalPanel();
                MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);

            }
        });

    }

    @Override
    public void clearSelections() {
        //TODO Ne devra t-on pas déselectionner terrains et matériaux s'ils ont été invertis?
    }

    @Override
    public boolean isCorrectlyFilled() {
        // The tab is incomplete only when manual decollement-plastification is on while the
        // terrain is empty; every other state is accepted.
        if (module.getTerrain().isEmpty() && module.getPlate().isDecollementPlastificationManuel())
            return false;
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_parametres");
    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        // TASDISQ offers the global top or front view, and TASPLAN adds the local top view. Any
        // other mode offers only the global or local top views.
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) //TASDISQ
            return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
        else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) //TASPLAN
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
        else
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW;
    }

    @Override
    public GraphicalPanel.ViewType getDefaultViewType() {
        // 2D modes open on the global front view; any other mode opens on the global top view.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D())
            return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
        else
            return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
    }

    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Computes the coordinate system and the bounds of the view for the
     * current plate mode (3D, 2D front view or 2D top view).
     *
     * @param viewType the displayed view
     * @param rentatixObjectFilter selects the objects taken into account in the bounds
     * @return the coordinate system info of the view
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        if(module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            double plaqueAngle;
            PointXYZ plaqueOrigin;
            // The cast relies on generateAutomaticMesh returning a 3D mesh whenever the mode is
            // usable in 3D; the 2D branches make the matching 2D cast.
            Tasplaq.Automatic3DMesh automaticMesh = ((Tasplaq.Automatic3DMesh)module.generateAutomaticMesh());
            // With any symmetry the angle is 0, and the origin is placed at the negated mesh
            // length on each mirrored axis. Example: X symmetry with a Y length of 4 gives the
            // origin (0, -4).
            if(module.getPlate().getPlaqueMode().hasSymmetry()) {
                plaqueAngle = 0.0;
                if(!rentatixObjectFilter.shouldSelect(module.getPlate())) {
                    plaqueOrigin = new PointXYZ(0.0, 0.0, 0.0);
                    double plaqueLongueur = automaticMesh.getTotalXLength();
                    double plaqueLargeur = automaticMesh.getTotalYLength();
                    if(plaqueLongueur == 0.0) {
                        plaqueLongueur = 13.33;
                    }
                    if(plaqueLargeur == 0.0) {
                        plaqueLargeur = 6.67;
                    }
                }
                else {
                    if(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                        plaqueOrigin = new PointXYZ(0.0, -automaticMesh.getTotalYLength(), 0.0);
                        double plaqueLongueur = automaticMesh.getTotalXLength();
                        double plaqueLargeur = automaticMesh.getTotalYLength() * 2.0;
                        if(plaqueLongueur == 0.0) {
                            plaqueLongueur = 13.33;
                        }
                        if(plaqueLargeur == 0.0) {
                            plaqueLargeur = 13.33;
                            plaqueOrigin = new PointXYZ(0.0, -6.67, 0.0);
                        }
                    }
                    else if(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                        plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0.0, 0.0);
                        double plaqueLongueur = automaticMesh.getTotalXLength() * 2.0;
                        double plaqueLargeur = automaticMesh.getTotalYLength();
                        if(plaqueLongueur == 0.0) {
                            plaqueLongueur = 26.67;
                            plaqueOrigin = new PointXYZ(-13.33, 0.0, 0.0);
                        }
                        if(plaqueLargeur == 0.0) {
                            plaqueLargeur = 6.67;
                        }
                    }
                    else {
                        plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0.0);
                        double plaqueLongueur = automaticMesh.getTotalXLength() * 2.0;
                        double plaqueLargeur = automaticMesh.getTotalYLength() * 2.0;
                        if(plaqueLongueur == 0.0 || plaqueLargeur == 0.0) {
                            plaqueOrigin = new PointXYZ(-13.33, -6.67, 0.0);
                        }
                        if(plaqueLongueur == 0.0) {
                            plaqueLongueur = 26.67;
                        }
                        if(plaqueLargeur == 0.0) {
                            plaqueLargeur = 13.33;
                        }
                    }
                }
            }
            else {
                // Without symmetry, the plate's own orientation, converted from degrees to radians
                // (90 becomes π/2), and its coordinates define the local frame.
                plaqueAngle = module.getPlate().getOrientation() * Math.PI / 180.0;
                plaqueOrigin = module.getPlate().getCoordinates();
                double plaqueLongueur = automaticMesh.getTotalXLength();
                double plaqueLargeur = automaticMesh.getTotalYLength();
                if(plaqueLongueur == 0.0) {
                    plaqueLongueur = 13.33;
                }
                if(plaqueLargeur == 0.0) {
                    plaqueLargeur = 6.67;
                }
            }
            // The bounds start from the bounding box of the plate corners.
            GraphicalBounds globalBounds = new GraphicalBounds(new DoublePolygon(module.getPlate().getCorners()).getBounds2D());
            // External loads count only when they are enabled and accepted by the filter. Each
            // load's four corners are mirrored to match the symmetry: X symmetry negates Y, Y
            // symmetry negates X, and both symmetries also add the point reflection. Example:
            // under both symmetries, a corner at (2, 3) adds (2, -3), (-2, 3) and (-2, -3).
            if(module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for(int i = 0; i < module.getExternalLoadsCount(); i++) {
                    Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());
                    if(module.getPlate().getPlaqueMode().hasAtLeastXSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(corners[0].getX(), -corners[0].getY()),
                                new Point2D.Double(corners[1].getX(), -corners[1].getY()),
                                new Point2D.Double(corners[2].getX(), -corners[2].getY()),
                                new Point2D.Double(corners[3].getX(), -corners[3].getY())}).getBounds2D());
                    }
                    if(module.getPlate().getPlaqueMode().hasAtLeastYSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(-corners[0].getX(), corners[0].getY()),
                                new Point2D.Double(-corners[1].getX(), corners[1].getY()),
                                new Point2D.Double(-corners[2].getX(), corners[2].getY()),
                                new Point2D.Double(-corners[3].getX(), corners[3].getY())}).getBounds2D());
                    }
                    if(module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(-corners[0].getX(), -corners[0].getY()),
                                new Point2D.Double(-corners[1].getX(), -corners[1].getY()),
                                new Point2D.Double(-corners[2].getX(), -corners[2].getY()),
                                new Point2D.Double(-corners[3].getX(), -corners[3].getY())}).getBounds2D());
                    }
                }
            }
            // Local bounds apply only without symmetry. Since concatenate makes the rotation act
            // first, a point is rotated by -angle around the plate origin and then translated so
            // the origin lands at (0, 0). Example: origin (10, 5), angle 90°, point (10, 7)
            // rotates to (12, 5), then translates to (2, 0).
            if(viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry()) {
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin.getY());
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()));
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }
            // 3D bounds are labelled X and Y, with both axes increasing.
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
        }
        else if(viewType.isFrontView()) {
        	// Front view for 2D modes. The plate length falls back to 13.33 when the mesh length
        	// is 0. maxHeight is the largest EpaisseurZone among the compiled 2D material zones,
        	// and falls back to 1.0 when it stays 0.
        	Tasplaq.Automatic2DMesh automaticMesh = ((Tasplaq.Automatic2DMesh)module.generateAutomaticMesh());
        	double plaqueLongueur = automaticMesh.getTotalXLength();
            if(plaqueLongueur == 0.0) {
                plaqueLongueur = 13.33;
            }
            double maxHeight = 0.0;
            for(ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(module.getPlate().getZonesMateriau()
                    .toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()]))) {
                if(valeurZone.get("EpaisseurZone", 1.0) > maxHeight) {
                    maxHeight = valeurZone.get("EpaisseurZone", 1.0);
                }
            }
            if(maxHeight == 0.0) {
                maxHeight = 1.0;
            }
            // xyRatio scales the vertical axis so that the thickness band spans a tenth of the
            // plate length; all Z values are divided by it. Example: maxHeight 0.5 and length 20
            // give 10 * 0.5 / 20 = 0.25, so a band of 0.5 in Z becomes 2.0, one tenth of 20.
            double xyRatio = 10 * maxHeight / plaqueLongueur;
            GraphicalBounds globalBounds;
            // TASDISQ starts the horizontal range at 0 and TASPLAN at the plate X. Vertically,
            // both span the terrain reference cotation up to the cotation plus maxHeight, scaled
            // by xyRatio.
            if(module.getPlate().getPlaqueMode().isUsableInTasdisq()){
            	globalBounds = new GraphicalBounds(0, plaqueLongueur, module.getTerrain()
            			.getReferenceCotation() / xyRatio,
            			(module.getTerrain().getReferenceCotation() + maxHeight) /
            			xyRatio);
            }
            else{
            	globalBounds = new GraphicalBounds(module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getX() + plaqueLongueur, module.getTerrain()
            			.getReferenceCotation() / xyRatio,
            			(module.getTerrain().getReferenceCotation() + maxHeight) /
            			xyRatio);
            }
            // Each horizontal load adds its X extent and a vertical span starting at its scaled Z
            // and rising 3.33 view units.
            if(module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for(int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                            chargeHorizontale.getCoordinates().getZ() / xyRatio,
                            chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33));
                }
            }
            // Nodal and distributed loads widen the vertical range by 3.33 * length / 5 above and
            // below the scaled plate band, for example 13.32 for a length of 20. Their X comes
            // from the zone minimum (and maximum for distributed loads), shifted by the plate X
            // when the mode needs X translation. A zone whose accessors throw
            // IndexOutOfBoundsException is skipped.
            if(rentatixObjectFilter.shouldSelect(module.getConcentratedLoadZone())) {
                for(int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = module.getPlate().getChargesNoeuds(i);
                    try {
                    	 globalBounds.setAsUnionWith(new GraphicalBounds(chargePonctuelle.getMinX() + 
                    			 (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0), 
                    			 chargePonctuelle.getMinX() + 
                    			 (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0), 
                    			 (module.getPlate().getCoordinates().getZ() /
                                 xyRatio) - (3.33 * plaqueLongueur / 5), 
                                 ((module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio)
                                         + (3.33 * plaqueLongueur / 5)));

                    }
                    catch(IndexOutOfBoundsException ignored) {

                    }
                }
            }
            if(rentatixObjectFilter.shouldSelect(module.getDistributedLoadZone())) {
                for(int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = module.getPlate().getChargementsRepartis(i);
                    try {
                        globalBounds.setAsUnionWith(new GraphicalBounds(chargeRepartie.getMinX() +
                        		(module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0), 
                        		chargeRepartie.getMaxX() +
                        		(module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                (module.getPlate().getCoordinates().getZ() / xyRatio) -
                                        (3.33 * plaqueLongueur / 5),
                                ((module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio)
                                        + (3.33 * plaqueLongueur / 5)));
                    }
                    catch(IndexOutOfBoundsException ignored) {

                    }
                }
            }
            // The front view passes xyRatio along with the bounds and labels its vertical axis Z.
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Z", globalBounds, xyRatio);
        }
        else {
        	// 2D top view. In TASDISQ the bounds are a square centred on the origin whose
        	// half-size is the plate length, for example ±20 for a length of 20. In TASPLAN, X
        	// runs from the plate X over the length and Y covers a fixed band from -13.33 to 20.
        	Tasplaq.Automatic2DMesh automaticMesh = ((Tasplaq.Automatic2DMesh)module.generateAutomaticMesh());
        	Plate plaque = module.getPlate();
        	double plaqueLongueur = automaticMesh.getTotalXLength();
            if(plaqueLongueur == 0.0) {
                plaqueLongueur = 13.33;
            }
            GraphicalBounds globalBounds;
        	if(plaque.getPlaqueMode().isUsableInTasdisq()){
        		globalBounds = new GraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
        	}
        	else{
        		globalBounds = new GraphicalBounds(plaque.getCoordinates().getX(), 
                		plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20.0);
        	}
            if(module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for(int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                	// In TASDISQ each horizontal load widens the square to ±(X + length); a load
                	// at X 4 with length 2 adds ±6 on both axes.
                	if(plaque.getPlaqueMode().isUsableInTasdisq()){
                		globalBounds.setAsUnionWith(new GraphicalBounds(-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), 
                				chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                				-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                				chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()));
                	}
                	else{
                		globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(), 
                				chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), -13.33, 20.0));
                	}
                }
            }
            // The local top view shifts the bounds left by the plate X, so in TASPLAN the plate
            // starts at 0.
            if(viewType.isLocal()) {
                globalBounds = new GraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(globalBounds).getBounds2D());
            }
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y", globalBounds);
        }
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        // Only TASPLAQ_WITHOUT_SYMMETRY uses the plate orientation and X, Y as the local frame.
        // Symmetric 3D modes and TASDISQ use the default specification, and TASPLAN shifts by the
        // plate X with no rotation.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY)
                return new GraphicalPanel.LocalTransformSpecification(module.getPlate().getOrientation(),
                            module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
            else
                return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
        else if(module.getPlate().getPlaqueMode().isUsableInTasdisq())
        	return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        else if(module.getPlate().getPlaqueMode().isUsableInTasplan())
        	return new GraphicalPanel.LocalTransformSpecification(0, module.getPlate().getCoordinates().getX(), 0);
        else//À voir si on doit modifier pour tasplan ou tasdisq
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Pushes module state into the widgets. Radio-button setSelected fires no ActionEvent, so the
     * mode-switch dialogs, deletions and tab changes do not run from here.
     */
    @Override
    public void updateDataPanel() {

    	// The two 2D modes select their sub-choice. For any other mode, 3D is selected, tasdisq is
    	// preset as in the constructor, and the symmetry combo shows the current mode.
    	if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASDISQ) {
            threeDimensionsModeRadioButton.setSelected(false);
            twoDimensionsModeRadioButton.setSelected(true);
            tasplanRadioButton.setSelected(false);
            tasdisqRadioButton.setSelected(true);
        } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAN) {
            threeDimensionsModeRadioButton.setSelected(false);
            twoDimensionsModeRadioButton.setSelected(true);
            tasdisqRadioButton.setSelected(false);
            tasplanRadioButton.setSelected(true);
        }
        else {
            tasdisqRadioButton.setSelected(true);
            twoDimensionsModeRadioButton.setSelected(false);
            threeDimensionsModeRadioButton.setSelected(true);
            jcbSymetries.setSelectedItem2(module.getPlate().getPlaqueMode());
        }
    	// Spinner setValue fires the change listeners only when the value differs, and those
    	// listeners then write the same values back to the module.
    	jtfX.setValue(module.getPlate().getCoordinates().getX());
        jtfY.setValue(module.getPlate().getCoordinates().getY());
        jtfZ.setValue(module.getPlate().getCoordinates().getZ());
        jtfThetaP.setValue(module.getPlate().getOrientation());
        jcbTypeImpression.setSelectedIndex(module.getTypeImpression());
        jsDecollement.setValue(module.getSeuilDecollement());
        jsPlastification.setValue(module.getSeuilPlastification());
        jchbCalculAuto.setSelected(module.needsCalculIteratif());
        // Checkbox setSelected does not fire the ActionListeners, so these lines change only the
        // widgets, while the print-type combo's item listener still fires on an index change.
        jchbActiverAvances.setSelected(module.isAvancesActive());
        jchbReprendreMatrices.setSelected(module.needsReprendreMatrice());
        directResolutionLabel.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        directResolutionCheckBox.setSelected(module.isDirectResolution());
        directResolutionCheckBox.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        jchbSauvegarde.setSelected(module.needsSauvegardeMatrice());
        jcbTypeImpression.setSelectedIndex(module.getTypeImpression());
        jbAideCoordonnees.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        jbAideSymetrie.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());

    }

    /**
     * Called after every edit: reruns checkIf0k, then asks the main frame to redraw its graphics.
     */
    @Override
    protected void notifyGraphicalPanel() {
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // No classes are offered as optional showable objects in this tab.
        return new Class[] {};
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // All nine zone, load and plate classes are shown by default in this tab's view.
        return new Class[] { ConcentratedLoadZone.class, PlateZone.class, DistributedLoadZone.class,
                    ChargesLineiquesGroupe.class, DisablingZone.class, UnstuckNodeZone.class, PlasticizedNodeZone.class, Plate.class, ChargesHorizontalesGroupe.class };
    }

    /**
     * Three-button warning shown before a mode switch that affects existing data. The constructor
     * builds and shows the dialog; callers then read the chosen action from getModeSwitchAction.
     */
    private static class ModeSwitchAdvisorDialog extends LoggedDialog {

        /**
         * Defaults to CANCEL, so closing the window and pressing the cancel button both report
         * CANCEL.
         */
        private ModeSwitchAction modeSwitchAction = ModeSwitchAction.CANCEL;

        private ModeSwitchAdvisorDialog(ModeSwitchType modeSwitchType) {
            // Callers read getModeSwitchAction immediately after construction, so this dialog has
            // to block inside setVisible(true) until a button or the close action disposes it.
            super(MainFrame.getMainFrame(), Resource.getLabel("avertissement"), true);
            setSize(600, 200);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setResizable(false);
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            final JPanel mainPanel = new JPanel(new BorderLayout(0, 10));
            mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
            JLabel messageLabel;
            // The message key is chosen from the switch type, with the 2D-to-2D text as the
            // fallback.
            if(modeSwitchType == ModeSwitchType.THREE_DIMENSIONS_TO_TWO_DIMENSIONS)
                messageLabel = new JLabel(Resource.getLabel("avertissement_3_2_tasplaq"));
            else if(modeSwitchType == ModeSwitchType.TWO_DIMENSIONS_TO_THREE_DIMENSIONS)
                messageLabel = new JLabel(Resource.getLabel("avertissement_2_3_tasplaq"));
            else
                messageLabel = new JLabel(Resource.getLabel("avertissement_2_2_tasplaq"));
            mainPanel.add(messageLabel, BorderLayout.CENTER);
            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
            JButton deleteButton = new JButton(Resource.getLabel("supprimer_bouton"));
            deleteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each action button records its choice before dispose, which ends the wait in
                    // the calling listener.
                    modeSwitchAction = ModeSwitchAction.DELETE;
                    dispose();
                }
            });
            deleteButton.setPreferredSize(new Dimension(120, 22));
            buttonsPanel.add(deleteButton);
            JButton noDeleteButton = new JButton(Resource.getLabel("ne_pas_supprimer_bouton"));
            noDeleteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    modeSwitchAction = ModeSwitchAction.NO_DELETE;
                    dispose();
                }
            });
            noDeleteButton.setPreferredSize(new Dimension(120, 22));
            buttonsPanel.add(noDeleteButton);
            JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Cancel only disposes, leaving the CANCEL default in place.
                    dispose();
                }
            });
            cancelButton.setPreferredSize(new Dimension(120, 22));
            buttonsPanel.add(cancelButton);
            setContentPane(mainPanel);
            // Must stay last: showing the dialog waits here, so anything configured after this
            // line would take effect only after the user's choice.
            setVisible(true);
        }

        private ModeSwitchAction getModeSwitchAction() {
            return modeSwitchAction;
        }
        
    }

    /**
     * DELETE clears dependent data before switching, NO_DELETE switches and keeps it, and CANCEL
     * aborts and restores the previous radio selection.
     */
    private enum ModeSwitchAction {
        DELETE,
        NO_DELETE,
        CANCEL
    }

    /**
     * Chooses the warning message: 3D to 2D, 2D to 3D, or between the two 2D modes.
     */
    private enum ModeSwitchType {
        THREE_DIMENSIONS_TO_TWO_DIMENSIONS,
        TWO_DIMENSIONS_TO_THREE_DIMENSIONS,
        TWO_DIMENSIONS_TO_TWO_DIMENSIONS
    }

}
