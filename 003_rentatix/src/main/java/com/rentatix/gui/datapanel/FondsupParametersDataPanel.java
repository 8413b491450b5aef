/*
 * Builds the parameters tab of the Fondsup module as one vertical column of four titled frames:
 * calculation choices, foundation shape and size, ground cotations, and the nearby slope. Each
 * control is first filled from the module. Listeners are attached only at the end of the
 * constructor, so building the tab never writes back into the module. After that, each edit is
 * copied straight into the module and ends in notifyGraphicalPanel, which lays out this tab again
 * and asks the main frame to redraw; some handlers also refresh sibling tabs 1 and 2.
 * isCorrectlyFilled validates the stored values, and getCoordinateSystemInfo sizes the vertical
 * front view.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.FondsupGraphicsPrintShot;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.Foundation;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds no data besides its Swing controls; all edited values live in the inherited module, which
 * every handler reads and writes directly instead of caching them here.
 */
public class FondsupParametersDataPanel extends DataPanel<Fondsup, FondsupParametersDataPanel> {

    // onglet paramètres généraux

    /* combo de sélection du cadre réglementaire */
    private final GUIFactory.PJComboBox<Fondsup.RegulatoryFramework> regulatoryFrameworkComboBox;
    /* combo de sélection du mode pressiomètrique/pénétromètrique */
    private final GUIFactory.PJComboBox<String> pressioPenetroComboBox;

    /* forme de la fondation */
    private final GUIFactory.PJComboBox<Foundation.FoundationType> foundationShapeComboBox;

    /* longueur et largeur de la fondation */
    private final JPanel _jpLongueur;
    /**
     * The row panels are fields because the shape handler and updateDataPanel switch their
     * visibility; rows are only hidden, never removed, so their spinners keep their values.
     */
    private final JPanel _jpLargeur;
    /**
     * Both the length and width spinners are created with bounds 0.01 and 10e99, which is 1e100,
     * and a step of 1.0.
     */
    private final JSpinner _jsLongueur;
    /**
     * The width row is the only dimension row shown for shape index 2 in the handlers, and
     * isCorrectlyFilled tests the width for both RECTANGULAR and FLAKED foundations.
     */
    private final JSpinner _jsLargeur;
    /* coté du carré */
    private final JPanel _jpCote;
    /**
     * The side spinner is written to the foundation through setSquareLength and is tested only for
     * SQUARE foundations.
     */
    private final JSpinner _jsCote;
    /* diamètre du cercle */
    private final JPanel _jpDiametre;
    /**
     * The diameter spinner is written through setDiameter and is tested only for CIRCULAR
     * foundations.
     */
    private final JSpinner _jsDiametre;

    /* cote de la base de la fondation */
    private final JSpinner _jsCoteBaseFondation;
    /* cote TN... En fait, cote surcharge initiale et finale */
    private final JSpinner _jsTnInitial;
    /**
     * _jsTnFinal writes two terrain values at once, the reference cotation and the final
     * additional-layer cotation. updateDataPanel reloads it from the reference cotation, so edits
     * made on this tab keep the two equal.
     */
    private final JSpinner _jsTnFinal;

    /**
     * Calculation step of the module, shown in the first frame. Its spinner's lower bound of 0.0
     * is still rejected by isCorrectlyFilled, which needs a strictly positive step.
     */
    private final JSpinner _jsPasCalcul;

    // talus
    private final JCheckBox nearSlopeCheckBox;
    /**
     * The distance and angle spinners are shown only while the check box is ticked, but unticking
     * does not reset them, so the module keeps the last distance and angle.
     */
    private final JSpinner slopeDistanceSpinner;
    private final JSpinner slopeAngleSpinner;
    /**
     * A two-row grid holding the distance and angle rows; its visibility is the only layout change
     * the check box makes.
     */
    private final JPanel nearSlopePanel;

    /**
     * Data-processing choice of the module. Its handler does not filter item events, so it runs
     * for both the deselection and the selection of one change.
     */
    private final GUIFactory.PJComboBox<Fondsup.TraitementDonnees> _jcbTraitementDonnees;

    /*
     * constructeur
     */
    public FondsupParametersDataPanel ( ) {

        // The base constructor receives the tab title and Fondsup.MODULE. The module field read
        // from here on is inherited and not declared in this class, so it must already be set when
        // super returns.
        super ( Resource.getLabel ( "panel_data_parametres" ), Fondsup.MODULE );

        // contrainte de layout

        final GridBagConstraints gbc = new GridBagConstraints ( );

        // marges interne par défaut pour tous les composants
        gbc.insets = new Insets ( 2, 2, 2, 2 );

        // ****************************************************************************************************************************
        // Cadre des choix de calcul
        
        final JPanel jpParam = new JPanel ( ( LayoutManager ) null );

        // titre
        jpParam.setBorder ( BorderFactory.createTitledBorder ( Resource.getLabel ( "panel_choix" ) ) );
        // The null layout given at construction is replaced here, because a BoxLayout needs its
        // target container; rows are then stacked top to bottom.
        jpParam.setLayout ( new BoxLayout ( jpParam, BoxLayout.PAGE_AXIS ) );

        // Combo built from the RegulatoryFramework enum and preset from the module. No listener
        // exists yet, so this preset does not trigger the framework handler or its tab refreshes.
        regulatoryFrameworkComboBox = GUIFactory.createComboBox ( Fondsup.RegulatoryFramework.class );
        // choix par défaut lié à module
        regulatoryFrameworkComboBox.setSelectedItem2 ( module.getRegulatoryFramework ( ) );
        // Each row pairs a 150-pixel label with a 340-pixel field. Setting the maximum as well as
        // the preferred size stops BoxLayout from stretching the field to the full frame width.
        regulatoryFrameworkComboBox.setPreferredSize ( new Dimension ( 340, 24 ) );
        regulatoryFrameworkComboBox.setMaximumSize ( new Dimension ( 340, 24 ) );
        // ajoute le "combo"
        
        JLabel label = GUIFactory.createLabel ( "cadre_reglementaire", "tip_cadre_reglementaire" );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        jpParam.add ( GUIFactory.createPanel ( label, regulatoryFrameworkComboBox ) );

        // Two plain string items: index 0 is the pressiometric mode and index 1 the penetrometric
        // one. Every handler tests these indices, never the label text, so the item order must not
        // change.
        pressioPenetroComboBox = GUIFactory.createComboBox ( Resource.getLabel ( "resultats_pressiometre" ), Resource.getLabel ( "resultats_penetrometre" ) );

        // choix du mode selon le module
        pressioPenetroComboBox.setSelectedIndex ( module.isPressiometricalMode ( ) ? 0 : 1 );
        // The mode choice can be edited only while the framework at index 0 is selected; the
        // framework handler reapplies this rule after each change.
        pressioPenetroComboBox.setEnabled ( regulatoryFrameworkComboBox.getSelectedIndex ( ) == 0 );
        pressioPenetroComboBox.setPreferredSize ( new Dimension ( 340, 24 ) );
        pressioPenetroComboBox.setMaximumSize ( new Dimension ( 340, 24 ) );
        // ajoute le "combo"
        label = new JLabel ( Resource.getLabel ( "methode_dimensionnement" ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        jpParam.add ( GUIFactory.createPanel ( label, pressioPenetroComboBox ) );

        // Step spinner with bounds 0.0 and 1E07 and a step of 0.5. It is created here but added
        // after the data-processing row, so it appears last in the first frame.
        _jsPasCalcul = GUIFactory.createSpinnerNum ( module.getPasCalcul ( ), 0.0, 1E07, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsPasCalcul.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsPasCalcul.setPreferredSize ( new Dimension ( 340, 24 ) );

        _jcbTraitementDonnees = GUIFactory.createComboBox ( Fondsup.TraitementDonnees.class );
        _jcbTraitementDonnees.setSelectedItem2 ( module.getTraitementDonnees ( ) );
        _jcbTraitementDonnees.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jcbTraitementDonnees.setPreferredSize ( new Dimension ( 340, 24 ) );
       
        // Unlike the plain JLabel rows, this label comes from the factory with a tooltip key as
        // well as a text key.
        label = GUIFactory.createLabel ( "traitement_donnees", "tip_traitement_donnees" );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        jpParam.add ( GUIFactory.createPanel ( label, _jcbTraitementDonnees ) );
        
        // ajoute le label au panel paramètre
        label = new JLabel ( Resource.getLabel ( "pas_calcul_fondsup" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        jpParam.add ( GUIFactory.createPanel ( label, _jsPasCalcul ) );
        
        // définit la taille minimum du panel
        jpParam.setMinimumSize ( new Dimension ( 450, 90 ) );

        // ****************************************************************************************************************************
        // Cadre "Fondation"
        
        final JPanel jpType = new JPanel ( ( LayoutManager ) null );

        // titre
        jpType.setBorder ( BorderFactory.createTitledBorder ( Resource.getLabel ( "type_fondation" ) ) );
        jpType.setLayout ( new BoxLayout ( jpType, BoxLayout.PAGE_AXIS ) );

        // choix par défaut lié au module
        foundationShapeComboBox = GUIFactory.createComboBox ( Foundation.FoundationType.class );
        // Preset from the foundation's current type. The item listener is not attached yet, so the
        // row visibility below has to be computed from the module directly.
        foundationShapeComboBox.setSelectedItem2 ( module.getFoundation ( ).getFoundationType ( ) );
        foundationShapeComboBox.setMaximumSize ( new Dimension ( 340, 24 ) );
        foundationShapeComboBox.setPreferredSize ( new Dimension ( 340, 24 ) );

        // longueur
        _jsLongueur = GUIFactory.createSpinnerNum ( module.getFoundation ( ).getLength ( ), 0.01, 10e99, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsLongueur.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsLongueur.setPreferredSize ( new Dimension ( 340, 24 ) );
        // largeur
        _jsLargeur = GUIFactory.createSpinnerNum ( module.getFoundation ( ).getWidth ( ), 0.01, 10e99, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsLargeur.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsLargeur.setPreferredSize ( new Dimension ( 340, 24 ) );
        // cote (carré)
        _jsCote = GUIFactory.createSpinnerNum ( module.getFoundation ( ).getSquareLength ( ), 0.01, 10e99, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsCote.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsCote.setPreferredSize ( new Dimension ( 340, 24 ) );
        // diamètre (cercle)
        _jsDiametre = GUIFactory.createSpinnerNum ( module.getFoundation ( ).getDiameter ( ), 0.01, 10e99, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsDiametre.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsDiametre.setPreferredSize ( new Dimension ( 340, 24 ) );

        // Each dimension row is its own panel, so a label and its spinner can be hidden together
        // with one setVisible call.
        _jpLongueur = GUIFactory.createPanel ( false, false );
        _jpLargeur = GUIFactory.createPanel ( false, false );
        _jpCote = GUIFactory.createPanel ( false, false );
        _jpDiametre = GUIFactory.createPanel ( false, false );
        // ajoute le label au panel longueur
        label = new JLabel ( Resource.getLabel ( "longueur_m_fondsup" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        _jpLongueur.add ( label );
        _jpLongueur.add ( _jsLongueur );
        // ajoute le label au panel largeur
        label = new JLabel ( Resource.getLabel ( "largeur_m_fondsup" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        _jpLargeur.add ( label );
        _jpLargeur.add ( _jsLargeur );
        // ajoute le label au panel cote
        label = new JLabel ( Resource.getLabel ( "cote_m_fondsup" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        _jpCote.add ( label );
        _jpCote.add ( _jsCote );
        // ajoute le label au panel diamètre
        label = new JLabel ( Resource.getLabel ( "diametre_m_fondsup" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        _jpDiametre.add ( label );
        _jpDiametre.add ( _jsDiametre );
        // choix selon la forme de la fondation
        _jpLongueur.setVisible ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.RECTANGULAR || module
                .getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.FLAKED );
        _jpLargeur.setVisible ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.RECTANGULAR || module
                .getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.FLAKED );
        _jpCote.setVisible ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.SQUARE );
        _jpDiametre.setVisible ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.CIRCULAR );
        // ajoute le Panel de choix de la forme de la foundation
        label = new JLabel ( Resource.getLabel ( "forme_fondation" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        jpType.add ( GUIFactory.createPanel ( label, foundationShapeComboBox ) );

        // ajoute le Panel de longueur
        jpType.add ( _jpLongueur );
        // ajoute le Panel de largeur
        jpType.add ( _jpLargeur );
        // ajoute le Panel de côté
        jpType.add ( _jpCote );
        // ajoute le Panel de diamètre
        jpType.add ( _jpDiametre );
        // A 10-pixel strut below the last visible row keeps it from touching the frame border.
        jpType.add ( Box.createVerticalStrut ( 10 ) );
        // définit la taille minimum du panel
        jpType.setMinimumSize ( new Dimension ( 450, 120 ) );

        // ************************************************************************************************************************
        // Cadre "Paramètre"
        
        final JPanel jpTerrain = new JPanel ( ( LayoutManager ) null );

        // titre
        jpTerrain.setBorder ( BorderFactory.createTitledBorder ( Resource.getLabel ( "parametres_sol" ) ) );
        jpTerrain.setLayout (  new BoxLayout ( jpTerrain, BoxLayout.PAGE_AXIS ) );

        // The three cotation spinners share bounds of -1000 to 1000 with a step of 1.0. The
        // initial and final values come from the terrain, and the base cotation comes from the
        // foundation.
        _jsTnInitial = GUIFactory.createSpinnerNum ( module.getTerrain ( ).getAdditionalLayerInitialCotation ( ), -1000.0, 1000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsTnInitial.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsTnInitial.setPreferredSize ( new Dimension ( 340, 24 ) );
        _jsTnFinal = GUIFactory.createSpinnerNum ( module.getTerrain ( ).getAdditionalLayerFinalCotation ( ), -1000.0, 1000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsTnFinal.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsTnFinal.setPreferredSize ( new Dimension ( 340, 24 ) );
        _jsCoteBaseFondation = GUIFactory.createSpinnerNum ( module.getFoundation ( ).getBaseCotation ( ), -1000.0, 1000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        _jsCoteBaseFondation.setMaximumSize ( new Dimension ( 340, 24 ) );
        _jsCoteBaseFondation.setPreferredSize ( new Dimension ( 340, 24 ) );

        label = new JLabel ( Resource.getLabel ( "tn_initial" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        jpTerrain.add ( GUIFactory.createPanel ( label, _jsTnInitial ) );
        label = new JLabel ( Resource.getLabel ( "tn_final" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        jpTerrain.add ( GUIFactory.createPanel ( label, _jsTnFinal ) );
        label = new JLabel ( Resource.getLabel ( "cote_base_fondation" ) );
        label.setMaximumSize ( new Dimension ( 150, 24 ) );
        label.setPreferredSize ( new Dimension ( 150, 24 ) );
        jpTerrain.add ( GUIFactory.createPanel ( label, _jsCoteBaseFondation ) );

        jpTerrain.setMinimumSize ( new Dimension ( 450, 120 ) );

        // ************************************************************************************************************************
        // Cadre "Talus"
        final JPanel jpTalus = new JPanel ( ( LayoutManager ) null );

        jpTalus.setBorder ( BorderFactory.createTitledBorder ( Resource.getLabel ( "talus" ) ) );
        jpTalus.setLayout ( new BoxLayout ( jpTalus, BoxLayout.PAGE_AXIS ) );

        // The check box starts ticked when the module already marks the foundation as near a
        // slope, matching the visibility given to nearSlopePanel below.
        nearSlopeCheckBox = GUIFactory.createCheckBox ( "proximite_talus", null, module.isNearSlope ( ), null );
        // The grid has two rows and one column, with a 10-pixel horizontal gap and a 20-pixel
        // vertical gap between the distance row and the angle row.
        nearSlopePanel = new JPanel ( new GridLayout ( 2, 1, 10, 20 ) );

        JLabel slopeDistanceLabel = new JLabel ( Resource.getLabel ( "distance_fondation_talus" ) );
        slopeDistanceLabel.setMaximumSize ( new Dimension ( 150, 24 ) );
        slopeDistanceLabel.setPreferredSize ( new Dimension ( 150, 24 ) );
        // The distance is bounded to 0 to 1000; the angle spinner below is bounded to 0 to 90 and
        // uses a different decimal formatter.
        slopeDistanceSpinner = GUIFactory.createSpinnerNum ( module.getSlopeDistance ( ), 0.0, 1000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00 );
        slopeDistanceSpinner.setMaximumSize ( new Dimension ( 340, 24 ) );
        slopeDistanceSpinner.setPreferredSize ( new Dimension ( 340, 24 ) );
        nearSlopePanel.add ( GUIFactory.createPanel ( slopeDistanceLabel, slopeDistanceSpinner ) );

        JLabel slopeAngleLabel = new JLabel ( Resource.getLabel ( "pente_talus_proximite_fondation" ) );
        slopeAngleLabel.setMaximumSize ( new Dimension ( 150, 24 ) );
        slopeAngleLabel.setPreferredSize ( new Dimension ( 150, 24 ) );
        slopeAngleSpinner = GUIFactory.createSpinnerNum ( module.getSlopeAngle ( ), 0.0, 90.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_0 );
        slopeAngleSpinner.setMaximumSize ( new Dimension ( 340, 24 ) );
        slopeAngleSpinner.setPreferredSize ( new Dimension ( 340, 24 ) );
        nearSlopePanel.add ( GUIFactory.createPanel ( slopeAngleLabel, slopeAngleSpinner ) );
        nearSlopePanel.setVisible ( module.isNearSlope ( ) );

        JPanel firstPanel = new JPanel ( new BorderLayout ( 20, 20 ) );

        JPanel tempPanel = new JPanel ( new FlowLayout ( FlowLayout.LEFT ) );

        tempPanel.add ( nearSlopeCheckBox );

        // The help icon is scaled to 0.4. Each click builds a new image dialog owned by the main
        // frame, showing the help image at scale 1.0.
        JButton helpButton = GUIFactory.createButton ( Images.POINT_INTERROGATION.getIcon ( 0.4f ), "tip_btn_aide_talus" );
        helpButton.addActionListener ( new ActionListener ( ) {
            @Override
            public void actionPerformed ( final ActionEvent e ) {
                GUIFactory.createImageDialog ( MainFrame.getMainFrame ( ), "titre_aide_talus", false, Images.AIDE_FONDSUP_CHARGEMENTS.getIcon ( 1.0f ).getImage ( ) );
            }
        } );
        tempPanel.add ( Box.createHorizontalStrut ( 20 ) );
        tempPanel.add ( helpButton );

        // The top row holds the check box, a 20-pixel gap and the help button; the slope fields
        // fill the centre below it.
        firstPanel.add ( tempPanel, BorderLayout.NORTH );
        firstPanel.add ( nearSlopePanel, BorderLayout.CENTER );

        jpTalus.add ( firstPanel, GUIFactory.buildConstraints ( gbc, 0, 0, 1, 1 ) );

        jpTalus.add ( Box.createVerticalStrut ( 10 ) );
        // Equal minimum and maximum heights of 160 fix the slope frame's height in the column,
        // while its width can grow up to 2000.
        jpTalus.setMinimumSize ( new Dimension ( 450, 160 ) );
        jpTalus.setMaximumSize ( new Dimension ( 2000, 160 ) );

        // ************************************************************************************************************************
        // gère le layout principal : Z centre
        final JPanel jpCentral = new JPanel ( ( LayoutManager ) null );

        // The frames are stacked in this order: calculation choices, foundation, ground and slope.
        jpCentral.setLayout ( new BoxLayout ( jpCentral, BoxLayout.PAGE_AXIS ) );
        jpCentral.add ( jpParam );
        jpCentral.add ( jpType );
        jpCentral.add ( jpTerrain );
        jpCentral.add ( jpTalus );

        addCentralPanel ( jpCentral );

        // ************************************************************************************************************************
        // gère les évènements

        // modification du comboBox "type fondation"
        foundationShapeComboBox.addItemListener ( new ItemListener ( ) {
            @Override
            public void itemStateChanged ( final ItemEvent e ) {
                // A combo change sends a DESELECTED event for the old item and then a SELECTED
                // event for the new one. Returning on the first means the visibility update,
                // module write and tab-2 refresh run once per change.
                if ( e.getStateChange ( ) == ItemEvent.DESELECTED ) {
                    return;
                }

                // Index 0 shows length and width, index 1 the side, index 2 only the width, and
                // any other index the diameter. updateDataPanel repeats this mapping, so a change
                // to one must be copied to the other.
                if ( foundationShapeComboBox.getSelectedIndex ( ) == 0 ) {
                    _jpCote.setVisible ( false );
                    _jpDiametre.setVisible ( false );
                    _jpLongueur.setVisible ( true );
                    _jpLargeur.setVisible ( true );
                }
                else if ( foundationShapeComboBox.getSelectedIndex ( ) == 1 ) {
                    _jpCote.setVisible ( true );
                    _jpDiametre.setVisible ( false );
                    _jpLongueur.setVisible ( false );
                    _jpLargeur.setVisible ( false );
                }

                else if ( foundationShapeComboBox.getSelectedIndex ( ) == 2 ) {
                    _jpCote.setVisible ( false );
                    _jpDiametre.setVisible ( false );
                    _jpLongueur.setVisible ( false );
                    _jpLargeur.setVisible ( true );
                }

                else {
                    _jpCote.setVisible ( false );
                    _jpDiametre.setVisible ( true );
                    _jpLongueur.setVisible ( false );
                    _jpLargeur.setVisible ( false );
                }

                // mise à jour du module
                module.getFoundation ( ).setFoundationType ( foundationShapeComboBox.getSelectedItem2 ( ) );

                // notifie l'onglet d'index 2
                MainFrame.getMainFrame ( ).getInputPanel ( ).getModuleTabsPanel ( ).getDataPanelAt ( 2 ).updateDataPanel ( );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification de la longueur du pavé Fondation
        _jsLongueur.addChangeListener ( new ChangeListener ( ) {
            // Each spinner edit is written to the module immediately. The cast to Double relies on
            // the spinner holding Double values; any other Number type would throw
            // ClassCastException here.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.getFoundation ( ).setLength ( ( Double ) _jsLongueur.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification de la largeur du pavé Fondation
        _jsLargeur.addChangeListener ( new ChangeListener ( ) {
            // The length, width, side and diameter are stored through separate setters, so
            // switching the shape and back brings back the earlier value of each.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.getFoundation ( ).setWidth ( ( Double ) _jsLargeur.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification du cote du carre de la fondation
        _jsCote.addChangeListener ( new ChangeListener ( ) {
            // Like the other dimension handlers, the side handler writes on every change and
            // leaves validation to isCorrectlyFilled.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.getFoundation ( ).setSquareLength ( ( Double ) _jsCote.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification du diamètre de la fondation
        _jsDiametre.addChangeListener ( new ChangeListener ( ) {
            // The diameter handler follows the same pattern: it writes to the foundation and then
            // redraws.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.getFoundation ( ).setDiameter ( ( Double ) _jsDiametre.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification cote base fondation
        _jsCoteBaseFondation.addChangeListener ( new ChangeListener ( ) {
            // A base cotation above the final cotation is still stored here; isCorrectlyFilled is
            // what reports it.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.getFoundation ( ).setBaseCotation ( ( Double ) _jsCoteBaseFondation.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification COTE TN INITIAL
        _jsTnInitial.addChangeListener ( new ChangeListener ( ) {
            // Only the initial additional-layer cotation is written; unlike the final value, it
            // does not also move the reference cotation.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.getTerrain ( ).setAdditionalLayerInitialCotation ( ( Double ) _jsTnInitial.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification TN FINAL
        _jsTnFinal.addChangeListener ( new ChangeListener ( ) {
            // The same number is stored twice. For example, entering 2.0 sets both the reference
            // cotation and the final additional-layer cotation to 2.0, and getCoordinateSystemInfo
            // then measures depth from 2.0 down to the last layer.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // met à jour la cote de référence et la cote de surcharge finale
                module.getTerrain ( ).setReferenceCotation ( ( Double ) _jsTnFinal.getValue ( ) );
                // Both setters run before notifyGraphicalPanel, so the redraw never sees only one
                // of the two values updated.
                module.getTerrain ( ).setAdditionalLayerFinalCotation ( ( Double ) _jsTnFinal.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // The calculation step is written on every change, including the value 0.0, which the
        // spinner allows but validation rejects.
        _jsPasCalcul.addChangeListener ( new ChangeListener ( ) {
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // modifie le module
                module.setPasCalcul ( ( Double ) _jsPasCalcul.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification Proximite talus
        nearSlopeCheckBox.addActionListener ( new ActionListener ( ) {
            // ActionListener runs on user clicks but not on programmatic setSelected calls, so
            // only the user's toggle reaches the module and the panel visibility.
            @Override
            public void actionPerformed ( final ActionEvent e ) {
                // mise à jour du module
                module.setNearSlope ( nearSlopeCheckBox.isSelected ( ) );
                // Only the visibility is switched here; the revalidate inside notifyGraphicalPanel
                // then lays out the slope frame again.
                nearSlopePanel.setVisible ( nearSlopeCheckBox.isSelected ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification DISTANCE FONDATION & TALUS
        slopeDistanceSpinner.addChangeListener ( new ChangeListener ( ) {
            // The distance is copied as entered; its non-negative check in isCorrectlyFilled
            // applies only while near-slope is on.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.setSlopeDistance ( ( Double ) slopeDistanceSpinner.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification PENTE TALUS & FONDATION
        slopeAngleSpinner.addChangeListener ( new ChangeListener ( ) {
            // The angle handler behaves the same way, within the spinner's 0 to 90 bounds.
            @Override
            public void stateChanged ( final ChangeEvent e ) {
                // mise à jour du module
                module.setSlopeAngle ( ( Double ) slopeAngleSpinner.getValue ( ) );
                // notifie du nouveau choix utilisateur
                notifyGraphicalPanel ( );
            }
        } );

        // modification du traitement des données
        _jcbTraitementDonnees.addItemListener ( new ItemListener ( ) {
            // Because DESELECTED is not filtered, one change of item writes the module and redraws
            // twice.
            @Override
            public void itemStateChanged ( final ItemEvent e ) {
                // mise à jour du module
                module.setTraitementDonnees ( _jcbTraitementDonnees.getSelectedItem2 ( ) );
                notifyGraphicalPanel ( );
            }
        } );

        // ajout de l'action au combo de sélection du cadre réglementaire
        regulatoryFrameworkComboBox.addItemListener ( new ItemListener ( ) {
            // This handler also runs for both events of a change. Selecting framework index 1
            // while mode index 1 is chosen sets the mode combo to index 0; that fires the mode
            // handler, which stores pressiometric mode before the combo is disabled. For example,
            // switching back to framework 0 enables the mode combo again but keeps pressiometric
            // mode.
            @Override
            public void itemStateChanged ( final ItemEvent e ) {
                // mis à jour du modèle
                module.setRegulatoryFramework ( regulatoryFrameworkComboBox.getSelectedItem2 ( ) );
                // si le second cadre réglementaire est sélectionné et que le mode pénétrométrique était sélectionné ...
                if ( e.getStateChange ( ) == ItemEvent.SELECTED && regulatoryFrameworkComboBox.getSelectedIndex ( ) == 1 &&
                     pressioPenetroComboBox.getSelectedIndex ( ) == 1 ) {
                    // passe alors en mode pressiométrique
                    pressioPenetroComboBox.setSelectedIndex ( 0 );
                }
                // active / désactive le combo de sélection du mode pressiométrique selon le cadre réglementaire
                pressioPenetroComboBox.setEnabled ( regulatoryFrameworkComboBox.getSelectedIndex ( ) == 0 );
                // notifie l'UI que le cadre réglementaire a changé
                notifyGraphicalPanel ( );
                // met à jour les onglets d'index 1 et 2
                MainFrame.getMainFrame ( ).getInputPanel ( ).getModuleTabsPanel ( ).getDataPanelAt ( 1 ).updateDataPanel ( );
                // Tabs are looked up by position in the main frame's tab list, with tab 1
                // refreshed before tab 2; reordering the tabs would change which panels these
                // calls refresh.
                MainFrame.getMainFrame ( ).getInputPanel ( ).getModuleTabsPanel ( ).getDataPanelAt ( 2 ).updateDataPanel ( );
            }
        } );

        // ajout de l'action au combo de sélection du mode pressiométrique / pénétrométrique
        pressioPenetroComboBox.addItemListener ( new ItemListener ( ) {
            // Pressiometric mode is true only when index 0 is selected. Only tab 1 is refreshed
            // here, whereas a framework change refreshes tabs 1 and 2.
            @Override
            public void itemStateChanged ( final ItemEvent e ) {
                // mis à jour du modèle
                module.setPressiometricalMode ( pressioPenetroComboBox.getSelectedIndex ( ) == 0 );
                // notifie l'UI que le mode a changé
                notifyGraphicalPanel ( );
                // met à jour l'onglet d'index 1
                MainFrame.getMainFrame ( ).getInputPanel ( ).getModuleTabsPanel ( ).getDataPanelAt ( 1 ).updateDataPanel ( );
            }
        } );
    }

    /**
     * Left empty: this tab keeps no selection of its own that needs resetting.
     */
    @Override
    public void clearSelections ( ) {
        // do nothing
    }

    /**
     * The view is fixed: the user is offered no view choice, and the tab opens on the global front
     * view at real scale.
     */
    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType ( ) {
        return GraphicalPanel.ViewChoiceType.NO_CHOICE;
    }

    @Override
    public GraphicalPanel.ViewType getDefaultViewType ( ) {
        return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
    }

    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType ( ) {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Builds a vertical X/Z coordinate system whose axis increases upward, with bounds derived
     * from the terrain and foundation; viewType and rentatixObjectFilter are not read.
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo ( final GraphicalPanel.ViewType viewType, final Selector<RentatixObject> rentatixObjectFilter ) {

        double profondeur;
        double diffAdditionalCotationFinale;

        // Depth is the final additional-layer cotation minus the cotation of the last soil layer.
        // With no layers, the index count - 1 would be -1, so the depth falls back to 0.
        if ( module.getTerrain ( ).getSoilLayerCount ( ) == 0 ) {
            profondeur = 0;
        }
        else {
            profondeur = module.getTerrain ( ).getAdditionalLayerFinalCotation ( ) - module.getTerrain ( ).getCotationAt ( module.getTerrain ( )
                    .getSoilLayerCount ( ) - 1 );
        }

        // One third of the depth (5/15) is added to the base cotation. For example, a final
        // cotation of 0 and a last layer at -15 give a depth of 15 and profondeurFuture 5; with an
        // initial cotation of 1 and a base of -2, cotMin is max(1, 0, 3), which is 3.
        double profondeurFuture = profondeur * 5.0 / 15;

        // cote maximale affichée
        double cotMin = Tools.max ( module.getTerrain ( ).getAdditionalLayerInitialCotation ( ), module.getTerrain ( ).getAdditionalLayerFinalCotation ( ), module
                .getFoundation ( ).getBaseCotation ( ) + profondeurFuture );

        // For a non-empty terrain, diffAdditionalCotationFinale repeats the depth. The bounds
        // below are built from 2, then 27 plus this difference (42 for a depth of 15), then the
        // last layer's cotation, or the initial cotation when the terrain is empty, and finally
        // cotMin.
        if ( !module.getTerrain ( ).isEmpty ( ) ) {
            diffAdditionalCotationFinale = module.getTerrain ( ).getAdditionalLayerFinalCotation ( ) - module.getTerrain ( ).getCotationAt ( module.getTerrain ( )
                    .getSoilLayerCount ( ) - 1 );
        }
        else {
            // For an empty terrain, no layer is indexed: an initial cotation of 1 and a reference
            // cotation of 0 give a difference of 1.
            diffAdditionalCotationFinale = module.getTerrain ( ).getAdditionalLayerInitialCotation ( ) - module.getTerrain ( ).getReferenceCotation ( );
        }

        // mise en majuscule des noms d'axes
        return new CoordinateSystem.CoordinateSystemInfo ( CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A,
                CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z",
                new GraphicalBounds ( 2, 2 + 25 + diffAdditionalCotationFinale, !module.getTerrain ( ).isEmpty ( ) ? module.getTerrain ( ).getCotationAt ( module
                        .getTerrain ( ).getSoilLayerCount ( ) - 1 ) : module.getTerrain ( ).getAdditionalLayerInitialCotation ( ), cotMin ) );
    }

    /**
     * Every view type gets the default local transform.
     */
    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification ( final GraphicalPanel.ViewType viewType ) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public void updateDataPanel ( ) {

        // If this changes the spinner's value, the spinner's change listener runs and writes the
        // same number back into the reference and final cotations, then redraws.
        _jsTnFinal.setValue ( module.getTerrain ( ).getReferenceCotation ( ) );
        // The shape combo itself is not reloaded from the module; only the row visibility is
        // reapplied, using the same index mapping as the shape handler.
        if ( foundationShapeComboBox.getSelectedIndex ( ) == 0 ) {
            _jpCote.setVisible ( false );
            _jpDiametre.setVisible ( false );
            _jpLongueur.setVisible ( true );
            _jpLargeur.setVisible ( true );
        }
        else if ( foundationShapeComboBox.getSelectedIndex ( ) == 1 ) {
            _jpCote.setVisible ( true );
            _jpDiametre.setVisible ( false );
            _jpLongueur.setVisible ( false );
            _jpLargeur.setVisible ( false );
        }

        else if ( foundationShapeComboBox.getSelectedIndex ( ) == 2 ) {
            _jpCote.setVisible ( false );
            _jpDiametre.setVisible ( false );
            _jpLongueur.setVisible ( false );
            _jpLargeur.setVisible ( true );
        }

        else {
            _jpCote.setVisible ( false );
            _jpDiametre.setVisible ( true );
            _jpLongueur.setVisible ( false );
            _jpLargeur.setVisible ( false );
        }

    }

    /**
     * The checks run in order and the first failure returns false. Only the dimensions of the
     * current shape are tested, so zero values kept for other shapes do not block the tab.
     */
    @Override
    public boolean isCorrectlyFilled ( ) {

        // A step of zero or less fails before any foundation check is made.
        if ( module.getPasCalcul ( ) <= 0 ) {
            return false;
        }
        
        // rectangulaire : longueur et largeur > 0
        if ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.RECTANGULAR ) {
            // A rectangle needs both its length and its width to be strictly positive; the later
            // check also requires length >= width.
            if ( module.getFoundation ( ).getLength ( ) <= 0 || module.getFoundation ( ).getWidth ( ) <= 0 ) {
                return false;
            }
        }

        // flaké : simple largeur  > 0
        if ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.FLAKED ) {
            // FLAKED requires only a positive width; its length is not tested here.
            if ( module.getFoundation ( ).getWidth ( ) <= 0 ) {
                return false;
            }
        }

        // carré
        if ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.SQUARE ) {
            // A square needs a strictly positive side.
            if ( module.getFoundation ( ).getSquareLength ( ) <= 0 ) {
                return false;
            }
        }

        // cercle
        if ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.CIRCULAR ) {
            // A circle needs a strictly positive diameter.
            if ( module.getFoundation ( ).getDiameter ( ) <= 0 ) {
                return false;
            }
        }

        // --->d'une fondation rectangulaire doit avoir longueur >= largeur;
        if ( module.getFoundation ( ).getFoundationType ( ) == Foundation.FoundationType.RECTANGULAR ) {
            // For example, length 3 and width 2 pass, but length 2 and width 3 return false even
            // though both are positive.
            if ( module.getFoundation ( ).getLength ( ) < module.getFoundation ( ).getWidth ( ) ) {
                return false;
            }
        }

        // La base de la fondation ne doit pas dépasser la cote de surcharge finale
        if ( module.getFoundation ( ).getBaseCotation ( ) > module.getTerrain ( ).getAdditionalLayerFinalCotation ( ) ) {
            // Equal cotations pass: a base of 0 with a final cotation of 0 is accepted, but a base
            // of 0.5 with a final cotation of 0 is not.
            return false;
        }

        // Distance et angle fondation-talus ne doivent pas être négatifs
        if ( module.isNearSlope ( ) && ( module.getSlopeDistance ( ) < 0 || module.getSlopeAngle ( ) < 0 ) ) {
            // The slope values are tested only while near-slope is on, so negative values stored
            // with the box unticked are ignored.
            return false;
        }

        // Reached only when every check that applies to the current shape and slope setting has
        // passed.
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip ( ) {
        // The hint shown for what this tab needs comes from a fixed resource key.
        return Resource.getLabel ( "tip_fondsup_onglet_parametres" );
    }

    // Représentation graphique ******************************************************************************************************************************************************

    @Override
    protected void notifyGraphicalPanel ( ) {
        // revalidate runs first so that rows shown or hidden by the handlers are laid out before
        // the repaint, before checkIf0k is called and before the main frame redraw.
        revalidate ( );
        repaint ( );

        checkIf0k ( );
        // Every handler on this tab ends here, so each spinner step leads to a call to the main
        // frame's updateGraphics.
        MainFrame.getMainFrame ( ).updateGraphics ( );
    }

    // Contribution à l'impression

    @Override
    public GraphicsPrintShot<Fondsup> getGraphicsPrintShot ( ) {
        // Each call returns a new print shot built from this panel.
        return new FondsupGraphicsPrintShot ( this );
    }

    @Override
    public Class< ? extends RentatixObject>[] getDefaultShowableClasses ( ) {
        // Returns a new empty array on each call, so no class is listed as showable.
        return new Class[] {};
    }

    @Override
    public Class< ? extends RentatixObject>[] getDefaultShownClasses ( ) {
        // Terrain and Foundation, the two objects this tab edits, are the classes shown by
        // default.
        return new Class[] { Terrain.class, Foundation.class };
    }
}
