/*
 * Shows a dialog that derives values for a lower layer from homogenized plate results. The user
 * enters the thickness, Poisson ratio, Young modulus and contact type of a layer of thickness hg
 * lying on top of it. The left table lists the input rows, and the apply button runs calcule,
 * which writes one output row per input row into the right table. Each input row is read at fixed
 * indices: 2 to 6 hold M1, M2, the equivalent thickness, EIeq and the equivalent Poisson ratio,
 * while indices 0 and 1 are copied unchanged. The two tables scroll together, and either table can
 * be exported into the project's working directory.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.ColumnedFormattedRenderer;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.tablemodel.TasplaqDishomogenizedDataTableModel;
import com.rentatix.gui.tablemodel.TasplaqHomogenizedDataTableModel;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;

/**
 * Acts as its own listener for all four buttons and for the scroll bars. Building an instance lays
 * out the dialog and shows it straight away.
 */
public class DeshomogenizationWizard extends Wizard implements ActionListener, AdjustmentListener {

	private final JScrollPane _jspWest, _jspEast;
    private final XTable _jtAvant, _jtApres ;
    private final JScrollBar _jsbAvant, _jsbApres;
    private final JSpinner _jsEpaisseur, _jsPoisson, _jsYoung ;
    private final GUIFactory.PJComboBox<String> _jcbInterface ;
    private final JButton _jbAppliquer, _jbExportExcelAvant, _jbExportExcelApres, _jbFermer;
    /**
     * A shallow copy of the constructor's list, so later changes to the caller's list do not
     * change the rows shown. The Double[] rows themselves are still shared.
     */
    private final ArrayList<Double[]> _listeResultats ;
    /**
     * Stays null until the first apply, then is replaced by a new list on each apply.
     */
    private ArrayList<Double[]> _listeDeshomo ;

    public DeshomogenizationWizard(ArrayList<Double[]> liste) {
        super(Resource.getLabel("titre_assistant_deshomogeneisation"));
        getContentPane().setLayout(new BorderLayout());

        _listeResultats = new ArrayList<Double[]>(liste);
        _jsEpaisseur = GUIFactory.createSpinnerNum(0.5, 0.01, 50.0, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_00) ;
        _jsPoisson = GUIFactory.createSpinnerNum(0.2, 0.01, 1.0, 0.1, 60, GUIFactory.DECIMAL_FORMATTER_00) ;
        _jsYoung = GUIFactory.createSpinnerNum(1.0e+6, 0.1, 1e20, 1e3, 60, GUIFactory.DECIMAL_FORMATTER_00) ;
        ((JSpinner.NumberEditor) _jsYoung.getEditor()).getFormat().applyPattern("0.0E0");
        _jcbInterface = GUIFactory.createComboBox(new String[]{Resource.getLabel("colle"), Resource.getLabel("glissant")});

        _jbAppliquer = GUIFactory.createButton(Images.SUIVANT.getIcon(0.25f), "appliquer_parametres_deshomogeneiser");
        _jbAppliquer.addActionListener(this) ;

        JPanel jpExportsAvant = new JPanel();
        _jbExportExcelAvant = GUIFactory.createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_vers_excel", GUIConstants.DIM_30_30);
        _jbExportExcelAvant.addActionListener(this);
        jpExportsAvant.add(_jbExportExcelAvant);

        TasplaqHomogenizedDataTableModel tdhtm = new TasplaqHomogenizedDataTableModel(_listeResultats);
        _jtAvant = new XTable(tdhtm);
        _jtAvant.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tdhtm));
        _jspWest = new JScrollPane(_jtAvant);
        // The left horizontal bar also reports to adjustmentValueChanged. That method sends every
        // source other than _jsbAvant to its else branch.
        _jspWest.getHorizontalScrollBar().addAdjustmentListener(this) ;
        _jsbAvant = _jspWest.getVerticalScrollBar() ;
        _jsbAvant.addAdjustmentListener(this) ;
        _jspWest.setWheelScrollingEnabled(true);
        _jspWest.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _jspWest.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        JPanel jpWest = new JPanel();
        jpWest.setLayout(new BoxLayout(jpWest, BoxLayout.PAGE_AXIS));
        jpWest.add(_jspWest) ;
        jpWest.add(jpExportsAvant) ;
        jpWest.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("table_homogeneisee")));

        JPanel jpCentral = new JPanel(new BorderLayout());
        JPanel jpIntermediaire = new JPanel();
        JPanel jpInputData = new JPanel(new GridLayout(4,2,0,5));
        JPanel jpBoutons = new JPanel(new BorderLayout(50,0));
        jpBoutons.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("donnees_couche_forme")));
        jpBoutons.setPreferredSize(new Dimension(250, 120));
        jpInputData.add(GUIFactory.createLabel("epaisseur_symbole", "tip_epaisseur_symbole_3"));
        jpInputData.add(_jsEpaisseur);
        jpInputData.add(GUIFactory.createLabel("coeff_poisson_symbole", "tip_coeff_poisson_equivalent_symbole"));
        jpInputData.add(_jsPoisson);
        jpInputData.add(GUIFactory.createLabel("module_young_symbole", "module_young"));
        jpInputData.add(_jsYoung);
        jpInputData.add(GUIFactory.createLabel("type_contact_symbole", "type_contact"));
        jpInputData.add(_jcbInterface);
        jpBoutons.add(jpInputData, BorderLayout.CENTER);
        jpBoutons.add(_jbAppliquer, BorderLayout.EAST);
        jpIntermediaire.add(jpBoutons);
        jpCentral.add(jpIntermediaire, BorderLayout.CENTER);

        JPanel jpExportsApres = new JPanel();
        _jbExportExcelApres = GUIFactory.createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_vers_excel", GUIConstants.DIM_30_30);
        _jbExportExcelApres.addActionListener(this);
        jpExportsApres.add(_jbExportExcelApres);
        // Disabled until an apply has produced at least one row, because the right table starts
        // empty.
        _jbExportExcelApres.setEnabled(false);

        TasplaqDishomogenizedDataTableModel tddtm = new TasplaqDishomogenizedDataTableModel();
        _jtApres = new XTable(tddtm);
        _jtApres.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tddtm));
        _jspEast = new JScrollPane(_jtApres);
        _jsbApres = _jspEast.getVerticalScrollBar() ;
        _jsbApres.addAdjustmentListener(this) ;
        // Right-to-left orientation puts this pane's vertical scroll bar on its left edge, next to
        // the left table.
        _jspEast.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        _jspEast.setWheelScrollingEnabled(true);
        _jspEast.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        _jspEast.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        JPanel jpEast = new JPanel();
        jpEast.setLayout(new BoxLayout(jpEast, BoxLayout.PAGE_AXIS));
        jpEast.add(_jspEast) ;
        jpEast.add(jpExportsApres) ;
        jpEast.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("table_deshomogeneisee")));
        jpEast.setToolTipText(Resource.getLabel("table_deshomogeneisee_text"));

        _jbFermer = GUIFactory.createButton("btn_fermer");
        _jbFermer.addActionListener(this);
        _jbFermer.setMinimumSize(new Dimension(150, 30));
        _jbFermer.setPreferredSize(new Dimension(150, 30));
        _jbFermer.setMaximumSize(new Dimension(150, 30));
        JPanel jpBouton = new JPanel(new BorderLayout());
        jpBouton.add(_jbFermer, BorderLayout.EAST);

        JPanel jpPrincipal = new JPanel();
        jpPrincipal.setLayout(new BoxLayout(jpPrincipal, BoxLayout.LINE_AXIS));
        jpPrincipal.add(jpWest);
        jpPrincipal.add(jpEast);

        JPanel jpGlobal = new JPanel();
        jpGlobal.setLayout(new BoxLayout(jpGlobal, BoxLayout.PAGE_AXIS));
        jpGlobal.add(jpCentral);
        jpGlobal.add(jpPrincipal);
        jpGlobal.add(jpBouton);
        jpGlobal.setPreferredSize(new Dimension(900, 500));

        getContentPane().add(jpGlobal, BorderLayout.CENTER);

        pack();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setResizable(true);
        // Construction ends by showing the dialog, so callers only need to create it.
        setVisible(true);
    }

    private void calcule(){
        double X1 = 0 ;
        double X2 = 0 ;
        double d ;
        double h1 ;
        double EIg ;
        double EIb ;
        // Index 0 of the combo is the bonded contact, and any other index gives the sliding case.
        boolean estColle = _jcbInterface.getSelectedIndex() == 0 ;

        double hg = (Double) _jsEpaisseur.getValue() ;
        double Eg = (Double) _jsYoung.getValue() ;
        double nug = (Double) _jsPoisson.getValue() ;

        // Built fresh on each apply, so the right table only ever shows the results of the latest
        // parameters.
        _listeDeshomo = new ArrayList<Double[]>(_listeResultats.size()) ;

        for (int i = 0; i < _listeResultats.size(); i++) {
            double M1 = _listeResultats.get(i)[2];
            double M2 = _listeResultats.get(i)[3];
            double heq2 = _listeResultats.get(i)[4];
            double EIeq = _listeResultats.get(i)[5];
            double nueq = _listeResultats.get(i)[6];
            // Thickness of the lower layer, which lies from 0 to h1 under the top layer that lies
            // from h1 to heq2. If the entered thickness is at least heq2, h1 is zero or negative.
            // The double divisions below then give infinities or NaN and throw no exception.
            h1 = heq2 -  hg ;
                double Eb, nub ;
            if (estColle) {
                // The arguments are passed in the order f(top thickness, top modulus, lower
                // thickness, EIeq), even though f names its parameters differently.
                Eb = f(hg, Eg, h1, EIeq);
                // Modulus-weighted centroid height measured from the bottom of the lower layer.
                // For example, Eb = Eg, h1 = 1 and hg = 0.5 give d = 0.5 * 2.25 / 1.5 = 0.75, the
                // mid-height of the 1.5 total.
                d = 0.5 * (Eb * h1 * h1 + Eg * hg * hg + 2 * Eg * hg * h1) / (Eb * h1 + Eg * hg);
                // Second moment of each layer about the shared axis at d, taken as the cube
                // difference of its distances to d, divided by 3.
                EIg = Eg * ((heq2 - d) * (heq2 - d) * (heq2 - d) - (h1 - d) * (h1 - d) * (h1 - d)) / 3.0;
                EIb = Eb * ((d) * (d) * (d) - ((d - h1)) * (d - h1) * (d - h1)) / 3.0;
                // Chosen so that EIb * nub + EIg * nug equals EIeq * nueq, which makes the layers'
                // stiffness-weighted Poisson ratio match the equivalent one. It divides by EIb.
                nub = (EIeq * nueq - nug * EIg) / EIb;
            } else {
                // With sliding contact each layer bends about its own mid-plane. d - h1/2 is
                // therefore 0, and the two force entries written below come out as zero.
                d = h1 / 2.0 ;
                EIg = Eg * hg * hg * hg / 12.0;
                EIb = EIeq - EIg;
                // Example: hg = 0.5, Eg = 1e6 and heq2 = 1.5 give h1 = 1 and EIg ≈ 10416.7. With
                // EIeq = 50000, EIb ≈ 39583.3 and Eb ≈ 475000.
                Eb = EIb * 12.0 / (h1 * h1 * h1);
                nub = (EIeq * nueq - nug * EIg) / EIb;
            }

            // Curvatures recovered from the equivalent plate by inverting its moment law with EIeq
            // and nueq. They are then applied to the lower layer with its own Eb and nub.
            X1 = (M1 - nueq * M2) / EIeq;
            X2 = (M2 - nueq * M1) / EIeq;

            // Output layout: the two copied columns, two bending moments from the plate stiffness
            // Eb * h1^3 / (12 (1 - nub^2)), two in-plane forces from the offset d - h1/2, and h1
            // last. A nub of plus or minus 1 makes the denominators zero.
            _listeDeshomo.add(new Double[]{
                    _listeResultats.get(i)[0],
                    _listeResultats.get(i)[1],
                    (X1 + nub * X2) * Eb * h1 * h1 * h1 / (12.0 * (1 - nub * nub)),
                    (X2 + nub * X1) * Eb * h1 * h1 * h1 / (12.0 * (1 - nub * nub)),
                    (X1 + nub * X2) * (d - h1/2) * Eb * h1 / (1 - nub * nub),
                    (X2 + nub * X1) * (d - h1/2) * Eb * h1 / (1 - nub * nub),
                    h1
            });

        }

        ((TasplaqDishomogenizedDataTableModel)_jtApres.getDirectTableModel()).setValues(_listeDeshomo) ;
        _jtApres.revalidate();
    }

    /**
     * Gives the modulus of the lower layer in the bonded case as (g1 + g2) / h2^3. Equating the
     * bonded two-layer bending stiffness to E2 gives a quadratic in that modulus, and this is its
     * root on the positive square-root side. A negative radicand in g2 makes Math.sqrt, and so the
     * result, NaN.
     */
    private double f(double h1, double E1, double h2, double E2){
        return (g1(h1, E1, h2, E2) + g2(h1, E1, h2, E2)) / (h2 * h2 * h2) ;
    }

    /**
     * The part of that root outside the square root, already scaled by h2^3: 6 * EIeq minus b * a
     * * (2a^2 + 3ac + 2c^2).
     */
    private double g1(double a, double b, double c, double d) {
        return -2 * a * a * a * b - 3 * b * a * a * c - 2 * b * a * c * c + 6 * d;
    }


    /**
     * The square-root part of the same root, with the same h2^3 scaling as g1.
     */
    private double g2(double a, double b, double c, double d) {
        return 2 * Math.sqrt(b * b * a * a * a * a * a * a + 3 * a * a * a * a * a * b * b * c + 4 * a * a * a * a * b * b * c * c
                - 6 * a * a * a * b * d + 3 * b * b * a * a * a * c * c * c - 9 * b * a * a * c * d + b * b * a * a * c * c * c * c
                - 3 * b * a * c * c * d + 9 * d * d);
    }

 @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _jbFermer) {
            this.dispose();
        } else if (e.getSource() == _jbAppliquer) {
            calcule();
            _jtApres.revalidate();
            _jtApres.repaint();
            // The null check covers the case where calcule did not assign the list. With no input
            // rows the list is empty, so the export button stays disabled.
            if (_listeDeshomo != null && !_listeDeshomo.isEmpty()) {
                _jbExportExcelApres.setEnabled(true);
            }
        } else {
            // Only reached by the two export buttons. The export file name is the localized label
            // appended to the working directory and a separator.
            String cheminTravail = MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator;
            if (e.getSource() == _jbExportExcelAvant) {
                new TableExportWizard(cheminTravail + Resource.getLabel("liste_resultats_avant_deshomogeneisation"), false, _jtAvant);
            } else if (e.getSource() == _jbExportExcelApres) {
                new TableExportWizard(cheminTravail + Resource.getLabel("liste_resultats_apres_deshomogeneisation"), false, _jtApres);
            }
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Copies one bar's value to the other. Setting a bar to the value it already has fires no
        // further event, so the two updates do not loop.
        if (e.getSource() == _jsbAvant) {
            _jsbApres.setValue(e.getValue());
        } else {
            // Handles the right vertical bar, and also the left horizontal bar registered in the
            // constructor.
            _jsbAvant.setValue(e.getValue());
        }
    }

}
