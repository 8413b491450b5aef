/*
 * Shows a modal dialog for a compressible horizon: its top and base cotations, four polynomial
 * coefficients A1 to A4 and an amplitude gMax, all seeded from a PiecoefSoilDeformingDataPanel.
 * The constructor lays out the controls and shows the dialog, and returns only once the dialog is
 * closed. The caller then checks isValidated and reads the chosen values through the getters or
 * through getGzValues. getGzValues samples the gz polynomial at the subdivision cotations of the
 * current variant's terrain that fall inside the horizon.
 */
package com.rentatix.gui.wizard;

import static com.garralix.Tools.ensureToReturnDouble;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.PiecoefSoilDeformingDataPanel;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;

public class GzCalculationWizard extends Wizard {
    private final PiecoefSoilDeformingDataPanel piecoefSoilDeformingDataPanel;
    /**
     * Set to true only by the OK button, so closing the window or pressing cancel leaves it false.
     */
    private boolean validated;
    private JLabel a1Label;
    private JSpinner a1Spinner;
    private JLabel a2Label;
    private JSpinner a2Spinner;
    private JLabel a3Label;
    private JSpinner a3Spinner;
    private JLabel a4Label;
    private JSpinner a4Spinner;
    private JPanel amplitudePanel;
    private JLabel bottomCotationLabel;
    private JSpinner bottomCotationSpinner;
    private JButton curve1Button;
    private JButton curve2Button;
    private JLabel gMaxLabel;
    private JSpinner gMaxSpinner;
    private JPanel gzFunctionPanel;
    private JLabel helpLabel;
    private JPanel horizonPanel;
    private JButton jButton1;
    private JButton jButton2;
    private JPanel referenceCurvePanel;
    private JLabel topCotationLabel;
    private JSpinner topCotationSpinner;

    /**
     * The dialog is made modal in initComponents, so setVisible(true) blocks here until OK or
     * cancel disposes it, and the caller can read the results as soon as the constructor returns.
     */
    public GzCalculationWizard(PiecoefSoilDeformingDataPanel piecoefSoilDeformingDataPanel) {
        super(Resource.getLabel("assistant_gz"));
        this.piecoefSoilDeformingDataPanel = piecoefSoilDeformingDataPanel;
        initComponents();
        setLocationRelativeTo(MainFrame.getMainFrame());
        setVisible(true);
    }

    public boolean isValidated() {
        return validated;
    }

    /**
     * Each getter reads the spinner's current value on every call; getGzValues calls them
     * repeatedly rather than caching them.
     */
    public double getA1() {
        return ensureToReturnDouble(a1Spinner.getValue());
    }

    public double getA2() {
        return ensureToReturnDouble(a2Spinner.getValue());
    }

    public double getA3() {
        return ensureToReturnDouble(a3Spinner.getValue());
    }

    public double getA4() {
        return ensureToReturnDouble(a4Spinner.getValue());
    }

    public double getGMax() {
        return ensureToReturnDouble(gMaxSpinner.getValue());
    }

    /**
     * Top cotation of the horizon; getGzValues treats it as the higher bound, with cotations
     * decreasing downward.
     */
    public double getCoteToit() {
        return ensureToReturnDouble(topCotationSpinner.getValue());
    }

    public double getCoteBase() {
        return ensureToReturnDouble(bottomCotationSpinner.getValue());
    }

    //[][0] : z, [][1] : gz
    public double[][] getGzValues() {
        // Builds the descending list of subdivision cotations for the whole terrain, keeps those
        // strictly between the horizon top and base, adds the top and base themselves, and
        // evaluates gz at each point.
        Terrain terrain = Piecoef.MODULE.getCurrentVariant().getTerrain();
        int nbSubdivisions = 0;
        // Total number of subdivision points over all layers, which sizes zTotal.
        for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
            nbSubdivisions += terrain.getSoilLayerAt(i).getSubdivisionsCount();
        }
        // one extra slot for the base cotation of the last layer
        double[] zTotal = new double[nbSubdivisions + 1];
        // Starts at the reference cotation and walks down layer by layer. Example: reference 0 and
        // one layer 10 thick with 2 subdivisions gives zTotal = [0, -5, -10].
        double coteActuelle = terrain.getReferenceCotation();
        int indexActuel = -1;
        for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
            double epaisseur = terrain.getThicknessAt(i);
            for (int j = 0; j < terrain.getSoilLayerAt(i).getSubdivisionsCount(); j++) {
                indexActuel++;
                zTotal[indexActuel] = coteActuelle - (j * epaisseur / terrain.getSoilLayerAt(i).getSubdivisionsCount());
            }
            // The next layer starts at this layer's bottom, so the layer tops line up even when
            // the layers have different subdivision counts.
            coteActuelle -= epaisseur;
        }
        // The extra slot holds the bottom of the last layer. The loop above never writes it,
        // because j stops before the subdivision count.
        zTotal[zTotal.length - 1] = coteActuelle;

        // First point strictly below the top cotation, or zTotal.length if there is none. With
        // zTotal = [0, -5, -10] and top -2, beginIndex is 1.
        int beginIndex = 0;
        for (; beginIndex < zTotal.length; beginIndex++) {
            if (getCoteToit() > zTotal[beginIndex]) {
                break;
            }
        }
        // First point at or below the base, searched from beginIndex. With base -8 in the example,
        // endIndex is 2, so only -5 lies strictly inside the horizon.
        int endIndex = beginIndex;
        for (; endIndex < zTotal.length; endIndex++) {
            if (getCoteBase() >= zTotal[endIndex]) {
                break;
            }
        }

        // Interior points plus the top and base: in the example, the length is 2 - 1 + 2 = 3 and z
        // = [-2, -5, -8].
        double[] z = new double[endIndex - beginIndex + 2];
        z[0] = getCoteToit();
        z[z.length - 1] = getCoteBase();
        for (int i = 1; i < z.length - 1; i++) {
            z[i] = zTotal[i + beginIndex - 1];
        }

        double[] gz = new double[z.length];
        for (int i = 0; i < gz.length; i++) {
            double zRatio;
            try {
                // zRatio runs from 0 at the top to 1 at the base, so -5 in the example gives (-2 +
                // 5) / 6 = 0.5. A zero-thickness horizon forces the ratio to 0, so every gz
                // becomes gMax * A1.
                double epaisseurHorizon = getCoteToit() - getCoteBase();
                zRatio = epaisseurHorizon == 0d ? 0d : (getCoteToit() - z[i]) / epaisseurHorizon;
            } catch (ArithmeticException e) {
                zRatio = 0d;
            }
            // Cubic in zRatio scaled by gMax. At the top this gives gMax * A1, and at the base
            // gMax * (A1 + A2 + A3 + A4).
            gz[i] = getGMax() * (getA1() + getA2() * zRatio + getA3() * zRatio * zRatio + getA4() * zRatio * zRatio * zRatio);
        }

        double[][] ret;
        // When the horizon top is below the reference cotation, an extra leading row is added
        // above the top, so the profile steps from 0 to the top value.
        if (getCoteToit() >= terrain.getReferenceCotation()) {
            ret = new double[z.length][];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = new double[]{z[i], gz[i]};
            }
        } else {
            ret = new double[z.length + 1][];
            for (int i = 0; i < ret.length - 1; i++) {
                ret[i + 1] = new double[]{z[i], gz[i]};
            }
            // Placed 0.000001 above the first real point with gz 0, so the rows stay in strictly
            // decreasing z order.
            ret[0] = new double[]{ret[1][0] + 0.000001d, 0d};
        }
        return ret;
    }

    private void initComponents() {
        horizonPanel = new JPanel();
        topCotationLabel = new JLabel();
        // Cotations are limited to -1000..1000 in steps of 0.5, and their initial values come from
        // the data panel.
        topCotationSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getCoteToit(), -1000, 1000, 0.5d, 30, GUIFactory.DECIMAL_FORMATTER_0);
        bottomCotationLabel = new JLabel();
        bottomCotationSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getCoteBase(), -1000, 1000, 0.5d, 30, GUIFactory.DECIMAL_FORMATTER_0);
        gzFunctionPanel = new JPanel();
        a1Label = new JLabel();
        // Coefficients take any value within ±1E100 in steps of 0.1; the reference curve buttons
        // can overwrite them.
        a1Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA1(), -1E100, 1E100, .1d, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a2Label = new JLabel();
        a2Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA2(), -1E100, 1E100, .1d, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a3Label = new JLabel();
        a3Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA3(), -1E100, 1E100, .1d, 30, GUIFactory.DECIMAL_FORMATTER_00);
        a4Label = new JLabel();
        a4Spinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getA4(), -1E100, 1E100, .1d, 30, GUIFactory.DECIMAL_FORMATTER_00);
        referenceCurvePanel = new JPanel();
        curve1Button = new JButton();
        curve2Button = new JButton();
        amplitudePanel = new JPanel();
        gMaxLabel = new JLabel();
        gMaxSpinner = GUIFactory.createSpinnerNum(piecoefSoilDeformingDataPanel.getGMax(), -1E100, 1E100, .1d, 30, GUIFactory.DECIMAL_FORMATTER_0000);
        helpLabel = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setMinimumSize(new Dimension(330, 460));
        // Modality is what makes the constructor's setVisible call wait for the user.
        setModal(true);
        setResizable(false);
        // With a null layout, each component is placed only by its setBounds call, so changing one
        // component's size means moving its neighbours by hand.
        getContentPane().setLayout(null);

        horizonPanel.setBorder(BorderFactory.createTitledBorder(null, Resource.getLabel("definition_horizon_compressible"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 11), new Color(0, 0, 0)));
        horizonPanel.setLayout(null);

        topCotationLabel.setText(Resource.getLabel("cote_toit_horizon"));
        horizonPanel.add(topCotationLabel);
        topCotationLabel.setBounds(20, 30, 160, 20);

        horizonPanel.add(topCotationSpinner);
        topCotationSpinner.setBounds(190, 30, 90, 20);

        bottomCotationLabel.setText(Resource.getLabel("cote_base_horizon"));
        horizonPanel.add(bottomCotationLabel);
        bottomCotationLabel.setBounds(20, 60, 160, 20);

        horizonPanel.add(bottomCotationSpinner);
        bottomCotationSpinner.setBounds(190, 60, 90, 20);

        getContentPane().add(horizonPanel);
        horizonPanel.setBounds(10, 10, 300, 100);

        gzFunctionPanel.setBorder(BorderFactory.createTitledBorder(null, Resource.getLabel("definition_fonction_gz"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 11), new Color(0, 0, 0)));
        gzFunctionPanel.setLayout(null);

        a1Label.setText("A1");
        gzFunctionPanel.add(a1Label);
        a1Label.setBounds(20, 30, 20, 20);

        gzFunctionPanel.add(a1Spinner);
        a1Spinner.setBounds(50, 30, 90, 20);

        a2Label.setText("A2");
        gzFunctionPanel.add(a2Label);
        a2Label.setBounds(20, 60, 20, 20);

        gzFunctionPanel.add(a2Spinner);
        a2Spinner.setBounds(50, 60, 90, 20);

        a3Label.setText("A3");
        gzFunctionPanel.add(a3Label);
        a3Label.setBounds(20, 90, 20, 20);

        gzFunctionPanel.add(a3Spinner);
        a3Spinner.setBounds(50, 90, 90, 20);

        a4Label.setText("A4");
        gzFunctionPanel.add(a4Label);
        a4Label.setBounds(20, 120, 20, 20);

        gzFunctionPanel.add(a4Spinner);
        a4Spinner.setBounds(50, 120, 90, 20);

        referenceCurvePanel.setBorder(BorderFactory.createTitledBorder(null, Resource.getLabel("courbes_reference"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 11), new Color(0, 0, 0)));
        referenceCurvePanel.setLayout(null);

        curve1Button.setText("I");
        curve1Button.setToolTipText(Resource.getLabel("courbe_1_f62"));
        curve1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                curve1ButtonActionPerformed(evt);
            }
        });
        referenceCurvePanel.add(curve1Button);
        curve1Button.setBounds(20, 30, 60, 23);

        curve2Button.setText("II");
        curve2Button.setToolTipText(Resource.getLabel("courbe_2_f62"));
        curve2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                curve2ButtonActionPerformed(evt);
            }
        });
        referenceCurvePanel.add(curve2Button);
        curve2Button.setBounds(20, 60, 60, 23);

        gzFunctionPanel.add(referenceCurvePanel);
        referenceCurvePanel.setBounds(180, 30, 100, 100);

        getContentPane().add(gzFunctionPanel);
        gzFunctionPanel.setBounds(10, 110, 300, 160);

        amplitudePanel.setBorder(BorderFactory.createTitledBorder(null, Resource.getLabel("amplitude"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 11), new Color(0, 0, 0)));
        amplitudePanel.setLayout(null);

        gMaxLabel.setText(Resource.getLabel("gmax"));
        amplitudePanel.add(gMaxLabel);
        gMaxLabel.setBounds(20, 30, 160, 20);

        amplitudePanel.add(gMaxSpinner);
        gMaxSpinner.setBounds(190, 30, 90, 20);

        getContentPane().add(amplitudePanel);
        amplitudePanel.setBounds(10, 270, 300, 70);

        helpLabel.setText(Resource.getLabel("help_gz"));
        getContentPane().add(helpLabel);
        helpLabel.setBounds(10, 350, 300, 20);

        jButton1.setText(Resource.getLabel("btn_ok"));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1);
        jButton1.setBounds(50, 390, 90, 23);

        jButton2.setText(Resource.getLabel("annuler"));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2);
        jButton2.setBounds(170, 390, 90, 23);

        // Leaves the window at least the 330 x 460 minimum, which holds the OK and cancel buttons
        // placed at y = 390.
        pack();
    }

    /**
     * OK: marks the input as accepted before disposing, so the caller sees isValidated true.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        validated = true;
        dispose();
    }

    /**
     * Cancel: disposes without touching validated, so the caller should ignore the values.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Reference curve I: the coefficients sum to 0.73 + 2.13 - 4.69 + 1.83 = 0, so gz is 0.73 *
     * gMax at the top and 0 at the base.
     */
    private void curve1ButtonActionPerformed(ActionEvent evt) {
        a1Spinner.setValue(0.730d);
        a2Spinner.setValue(2.130d);
        a3Spinner.setValue(-4.69d);
        a4Spinner.setValue(1.830d);
    }

    /**
     * Reference curve II: 0.5 + 1.5 + 0 - 2 = 0 again gives 0 at the base, starting from 0.5 *
     * gMax at the top.
     */
    private void curve2ButtonActionPerformed(ActionEvent evt) {
        a1Spinner.setValue(0.500d);
        a2Spinner.setValue(1.500d);
        a3Spinner.setValue(0.000d);
        a4Spinner.setValue(-2.00d);
    }
}
