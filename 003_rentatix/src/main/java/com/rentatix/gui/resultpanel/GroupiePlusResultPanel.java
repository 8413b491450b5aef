package com.rentatix.gui.resultpanel;

import com.rentatix.file.EXPDecoder;
import com.rentatix.file.GP01Decoder;
import com.rentatix.file.GP02Decoder;
import com.rentatix.file.GP03Decoder;
import com.rentatix.file.GP04Decoder;
import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;
import com.rentatix.gui.tablemodel.GroupieSockLoadTableModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.data.Range;

// Groupie Plus result panel: navigation buttons, file decoders, tables,
// curve panels, min/max labels, value ranges and pile choice widgets.
public class GroupiePlusResultPanel extends ResultPanel {

    /**
     * Each key's value equals its own name, so the strings must stay unique.
     */
    private static final String ACCUEIL = "ACCUEIL";
    private static final String CHARGEMENT_DEPLACEMENT_SEMELLE = "CHARGEMENT_DEPLACEMENT_SEMELLE";
    private static final String EFFORTS_TETE_PIEUX             = "EFFORTS_TETE_PIEUX";
    private static final String COMPORTEMENT_LATERAL           = "COMPORTEMENT_LATERAL";
    private static final String COMPORTEMENT_AXIAL             = "COMPORTEMENT_AXIAL";
    private static final String RESULTATS_COMPLEMENTAIRES      = "RESULTATS_COMPLEMENTAIRES";

    private final JButton _jbRetourDonnees;
    private final JButton _jbChargementDeplacementSemelle;
    private final JButton _jbEffortsTetePieux;
    private final JButton _jbComportementLateralGraphiques;
    private final JButton _jbComportementAxialGraphiques;
    private final JButton _jbResultatsComplementairesGraphiques;

    /**
     * Each result view has its own button back to the home view, because a Swing component has
     * only one parent.
     */
    private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
    private final JButton _jbRetourAccueilFromEffortsTetePieux;
    private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
    private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
    private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

    /**
     * All final, so each decoder, table and curve array is assigned once and never replaced.
     */
    private final GP01Decoder gp01Decoder;
    private final GP02Decoder gp02Decoder;
    private final GP03Decoder gp03Decoder;
    private final GP04Decoder gp04Decoder;
    private final EXPDecoder expDecoder;
    private final SKFDecoder skfDecoder;
    private final XTable table1;
    private final XTable table2;
    private final CurvePanel[] comportementLateralCourbes;
    private final CurvePanel[] comportementAxialCourbes;
    private final CurvePanel[] resultatsComplementairesCourbes;
    
    /**
     * Min and max labels come in pairs, one pair per plotted quantity.
     */
    private final JLabel u1MinLabel;
    private final JLabel u1MaxLabel;
    private final JLabel u2MinLabel;
    private final JLabel u2MaxLabel;
    private final JLabel m1MinLabel;
    private final JLabel m1MaxLabel;
    private final JLabel m2MinLabel;
    private final JLabel m2MaxLabel;
    private final JLabel t1MinLabel;
    private final JLabel t1MaxLabel;
    private final JLabel t2MinLabel;
    private final JLabel t2MaxLabel;

    private final JLabel u3MinLabel;
    private final JLabel u3MaxLabel;
    private final JLabel rzMinLabel;
    private final JLabel rzMaxLabel;
    private final JLabel nzMinLabel;
    private final JLabel nzMaxLabel;
    private final JLabel trMinLabel;
    private final JLabel trMaxLabel;
    private final JLabel mrMinLabel;
    private final JLabel mrMaxLabel;
    private final JLabel ratioxratioyratiozMinLabel;
    private final JLabel ratioxratioyratiozMaxLabel;
    
    /**
     * JFreeChart Range objects are immutable, so these final fields keep the same bounds for the
     * panel's lifetime. Different bounds need a new Range.
     */
    private final Range xRange;
    /**
     * One range is shared by the u1, u2, gz1 and gz2 values, as the name lists.
     */
    private final Range u1u2gz1gz2Range;
    private final Range m1m2Range;
    private final Range t1t2Range;
    private final Range u3gz3Range;
    private final Range rzqsloqslRange;
    private final Range nzRange;
    private final Range trRange;
    private final Range mrRange;
    private final Range ratioxratioyratiozRange;
    
    /**
     * Each numbered set (1, 2, 3) groups a load table, a pile choice model and table, and a family
     * combo box. Change all three sets together to keep them parallel.
     */
    private final XTable loadChoice1Table;
    private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
    private final XTable pileChoice1Table;
    private final JComboBox family1ComboBox;
    
    private final XTable loadChoice2Table;
    private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
    private final XTable pileChoice2Table;
    private final JComboBox family2ComboBox;
    
    private final XTable loadChoice3Table;
    private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
    private final XTable pileChoice3Table;
    private final JComboBox family3ComboBox;

    private final JPanel _jpPanelsResultatsGraphiques1;
    private final JPanel _jpPanelsResultatsGraphiques2;
    private final JPanel _jpPanelsResultatsGraphiques3;
    
    /**
     * Starts true for each new panel; nothing shown here sets it to false.
     */
    private boolean alive = true;

    /**
     * One static model is shared by every instance of this panel, so a change made to it through
     * one panel is seen by all of them.
     */
    private final static GroupieSockLoadTableModel HEAD_LOAD_TABLE_MODEL = new GroupieSockLoadTableModel();

}
