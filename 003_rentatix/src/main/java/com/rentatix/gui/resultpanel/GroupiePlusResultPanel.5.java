package com.rentatix.gui.resultpanel;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.ColoredTableCellRenderer;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import org.jfree.data.xy.XYDataset;

public class GroupiePlusResultPanel extends ResultPanel {
    private final JButton _jbRetourDonnees;

    private final JButton _jbChargementDeplacementSemelle;
    private final JButton _jbEffortsTetePieux;
    private final JButton _jbComportementLateralGraphiques;
    private final JButton _jbComportementAxialGraphiques;
    private final JButton _jbResultatsComplementairesGraphiques;
    private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
    private final JButton _jbRetourAccueilFromEffortsTetePieux;
    private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
    private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
    private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

    private final CurvePanel[] comportementLateralCourbes;
    private final CurvePanel[] comportementAxialCourbes;
    private final CurvePanel[] resultatsComplementairesCourbes;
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
     * Scans the lateral-behaviour charts and fills the u1, u2, M1, M2, T1 and T2 min/max labels.
     * Only X values are read, so each quantity is assumed to be plotted on the horizontal axis. If
     * a chart has no series or no points, min stays at 1e100 and max at -1e100, and those
     * sentinels are what get formatted.
     */
    public void updateMinMax1() {
        // Sentinels rather than Double.MAX_VALUE. Any real result beyond ±1e100 would never be
        // picked up.
        double min = 1.e100;
        double max = -1.e100;
        XYDataset dataset = comportementLateralCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // Series are interleaved four per group on the first chart. Every fourth series,
            // starting at index 0, is u1. For example, with 8 series, indices 0 and 4 feed u1 and
            // indices 1 and 5 feed u2. Changing how series are added to the chart breaks this
            // mapping.
            if (i % 4 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        // A ParseException from the formatter leaves "#" in place of the number so the label is
        // never left stale.
        try {
            u1MinLabel.setText("min u1 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        }
        catch (ParseException ex) {
            u1MinLabel.setText("min u1 : #");
        }
        try {
            u1MaxLabel.setText("max u1 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        }
        catch (ParseException ex) {
            u1MaxLabel.setText("max u1 : #");
        }

        // The min/max must be reset before each new quantity, otherwise the previous extremes leak
        // into the next label.
        min = 1.e100;
        max = -1.e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // The u2 series sit at offset 1 in the same groups of four. Offsets 2 and 3 are not
            // read here.
            if (i % 4 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            u2MinLabel.setText("min u2 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        }
        catch (ParseException ex) {
            u2MinLabel.setText("min u2 : #");
        }
        try {
            u2MaxLabel.setText("max u2 : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        }
        catch (ParseException ex) {
            u2MaxLabel.setText("max u2 : #");
        }

        min = 1.e100;
        max = -1.e100;
        // The second chart alternates series in pairs. Even indices are M1 and odd indices are M2.
        dataset = comportementLateralCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            m1MinLabel.setText("min M1 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            m1MinLabel.setText("min M1 : #");
        }
        try {
            m1MaxLabel.setText("max M1 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            m1MaxLabel.setText("max M1 : #");
        }

        min = 1.e100;
        max = -1.e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            m2MinLabel.setText("min M2 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            m2MinLabel.setText("min M2 : #");
        }
        try {
            m2MaxLabel.setText("max M2 : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            m2MaxLabel.setText("max M2 : #");
        }

        min = 1.e100;
        max = -1.e100;
        // The third chart uses the same pairing. Even indices are T1 and odd indices are T2.
        dataset = comportementLateralCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            t1MinLabel.setText("min T1 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            t1MinLabel.setText("min T1 : #");
        }
        try {
            t1MaxLabel.setText("max T1 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            t1MaxLabel.setText("max T1 : #");
        }

        min = 1.e100;
        max = -1.e100;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (i % 2 == 1) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            t2MinLabel.setText("min T2 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            t2MinLabel.setText("min T2 : #");
        }
        try {
            t2MaxLabel.setText("max T2 : " +
                               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            t2MaxLabel.setText("max T2 : #");
        }
    }

    /**
     * Fills the axial-behaviour labels (uz, Fmob, Nz) from the X values of the three axial charts.
     * An empty chart yields the ±1e100 sentinels.
     */
    public void updateMinMax2() {
        double min = 1.e100;
        double max = -1.e100;
        XYDataset dataset = comportementAxialCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // On the first axial chart only even-indexed series count toward uz.
            if (i % 2 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            u3MinLabel.setText("min uz : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
        }
        catch (ParseException ex) {
            u3MinLabel.setText("min uz : #");
        }
        try {
            u3MaxLabel.setText("max uz : " +
                               GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
        }
        catch (ParseException ex) {
            u3MaxLabel.setText("max uz : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = comportementAxialCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            // On the second axial chart the series come in groups of three, and only the first of
            // each group is used. For example, with 6 series, indices 0 and 3 are read.
            if (i % 3 == 0) {
                for (int j = 0; j < dataset.getItemCount(i); j++) {
                    double value = dataset.getXValue(i, j);
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        try {
            // The label is capitalised "Fmob" in advanced mode and lower-case "fmob" otherwise.
            // The fallback in the catch keeps the same casing.
            rzMinLabel.setText((Groupie.MODULE.isAdvancedMode() ? "min Fmob : " : "min fmob : " ) +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            rzMinLabel.setText(Groupie.MODULE.isAdvancedMode() ? "min Fmob : #" : "min fmob : #");
        }
        try {
            rzMaxLabel.setText((Groupie.MODULE.isAdvancedMode() ? "max Fmob : " : "max fmob : " ) +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            rzMaxLabel.setText(Groupie.MODULE.isAdvancedMode() ? "max Fmob : #" : "max fmob : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = comportementAxialCourbes[2].getChart().getXYPlot().getDataset();
        // Every series on the third axial chart counts toward Nz, with no index filter.
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            nzMinLabel.setText("min Nz : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            nzMinLabel.setText("min Nz : #");
        }
        try {
            nzMaxLabel.setText("max Nz : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            nzMaxLabel.setText("max Nz : #");
        }
    }

    /**
     * Fills the complementary-result labels from the three complementary charts, taking all series
     * of each chart. The third label has no quantity name because that chart combines several
     * ratios.
     */
    public void updateMinMax3() {
        double min = 1.e100;
        double max = -1.e100;
        XYDataset dataset = resultatsComplementairesCourbes[0].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            trMinLabel.setText("min Tcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            trMinLabel.setText("min Tcomb : #");
        }
        try {
            trMaxLabel.setText("max Tcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            trMaxLabel.setText("max Tcomb : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = resultatsComplementairesCourbes[1].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            mrMinLabel.setText("min Mcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            mrMinLabel.setText("min Mcomb : #");
        }
        try {
            mrMaxLabel.setText("max Mcomb : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            mrMaxLabel.setText("max Mcomb : #");
        }

        min = 1.e100;
        max = -1.e100;
        dataset = resultatsComplementairesCourbes[2].getChart().getXYPlot().getDataset();
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            for (int j = 0; j < dataset.getItemCount(i); j++) {
                double value = dataset.getXValue(i, j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
        }
        try {
            ratioxratioyratiozMinLabel.setText("min : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
        }
        catch (ParseException ex) {
            ratioxratioyratiozMinLabel.setText("min : #");
        }
        try {
            ratioxratioyratiozMaxLabel.setText("max : " +
               GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
        }
        catch (ParseException ex) {
            ratioxratioyratiozMaxLabel.setText("max : #");
        }
    }

    /**
     * The chart panel and table are stored on each instance but are not read by the code here.
     */
    private static class GroupiePlusResultsColoredTableCellRenderer extends ColoredTableCellRenderer {
        private final CurvePanel chartPanel;
        private final XTable table;

        private GroupiePlusResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table,
                TableCellRenderer tableCellRenderer) {
            super(tableCellRenderer);
            this.chartPanel = chartPanel;
            this.table = table;
        }

        /**
         * A null colour is returned for every row, so no per-row background is applied by this
         * renderer.
         */
        protected Color getRowBackgroundColor(int row) {
            return null;
        }
    }

    /**
     * Dispatches every button of the result panel by identity of the event source. Each buttons
     * either switches the CardLayout card or leaves the results.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        // Any of the five "back" buttons returns to the home card.
        if ((o == _jbRetourAccueilFromChargementDeplacementSemelle)
                || (o == _jbRetourAccueilFromEffortsTetePieux)
                || (o == _jbRetourAccueilFromComportementLateralGraphiques)
                || (o == _jbRetourAccueilFromComportementAxialGraphiques)
                || (o == _jbRetourAccueilFromResultatsComplementairesGraphiques)) {
            ((CardLayout)getLayout()).show(this, "ACCUEIL");
            // On return to the home card, temporary objects are removed before the graphics are
            // redrawn. The display therefore stops showing what the result cards had added.
            MainFrame.getMainFrame().getGraphicalPanel().removeTemporaryRentatixObjects();
            MainFrame.getMainFrame().updateGraphics();
        } else if (o == _jbChargementDeplacementSemelle) {
            ((CardLayout)getLayout()).show(this, "CHARGEMENT_DEPLACEMENT_SEMELLE");
        } else if (o == _jbEffortsTetePieux) {
            ((CardLayout)getLayout()).show(this, "EFFORTS_TETE_PIEUX");
        } else if (o == _jbComportementLateralGraphiques) {
            ((CardLayout)getLayout()).show(this, "COMPORTEMENT_LATERAL");
        } else if (o == _jbComportementAxialGraphiques) {
            ((CardLayout)getLayout()).show(this, "COMPORTEMENT_AXIAL");
        } else if (o == _jbResultatsComplementairesGraphiques) {
            ((CardLayout)getLayout()).show(this, "RESULTATS_COMPLEMENTAIRES");
        } else if (o == _jbRetourDonnees) {
            // The panel number is 20 in both branches. Only which side of the main frame gets
            // replaced depends on where this panel currently sits.
            if (MainFrame.getMainFrame().isADroite(this)) {
                MainFrame.getMainFrame().changePanelDroit(20);
            }
            else {
                MainFrame.getMainFrame().changePanelGauche(20);
            }
        }
    }

    /**
     * Builds a combo box whose entry 0 means all families. Entry i (i ≥ 1) is family i-1 with its
     * pile count. For example, with 2 families the box holds 3 items: "all", "[1] …" and "[2] …".
     */
    public static JComboBox getFamilyComboBox() {
        String[] FAMILIES = new String[Groupie.MODULE.getFamilyCount() + 1];
        FAMILIES[0] = Resource.getLabel("toutes_familles");
        for (int i = 1; i < FAMILIES.length; i++) {
            // The combo index is shifted by one because of the "all families" entry. Callers must
            // subtract 1 to get the family index.
            Groupie.Family fam = Groupie.MODULE.getFamily(i - 1);
            int nbPiles = 0;
            for (Pile pile : Groupie.MODULE.getPilesGroup().getPiles()) {
                // Piles are matched to a family by reference, not by equality. The full pile list
                // is scanned once per family.
                if (pile.getNewFamily() == fam) {
                    nbPiles++;
                }
            }
            // The label template receives its values as %f/%p pairs, name then pile count. The
            // count is converted to text by string concatenation.
            FAMILIES[i] = "[" + i + "] " +
                    Resource.getLabel("famille_x_pieux",
                                      new String[] { "%f", fam.getUserName(), "%p", "" + nbPiles});
        }
        final JComboBox familyComboBox = new JComboBox(FAMILIES);
        return familyComboBox;
    }
}
