/*
 * Shows a dialog for picking a pile coefficient kp for one soil class and writing it into one cell
 * of a table. The constructor builds a combo box of eleven soil classes, a card panel holding
 * either a read-only value label or a spinner, an info area and two buttons, then calls refresh
 * and makes the dialog visible. refresh uses the selected combo index: the first ten classes take
 * a fixed value from one of two tables chosen by the displacement flag, and the last shows a
 * bounded spinner plus a warning. The send button parses the value label's text, which both
 * refresh and the spinner listener keep up to date.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.images.Images;
import com.rentatix.metier.objfoxta.Terrain.SoilClass;
import com.garralix.GUIFactory;
import com.garralix.Linker;
import com.garralix.Resource;
import com.garralix.SmartListCellRenderer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class KpWizard extends Wizard {

    private static final String PIEU_AVEC_REFOULEMENT = Resource.getLabel("pieu_avec_refoulement");
    private static final String PIEU_SANS_REFOULEMENT = Resource.getLabel("pieu_sans_refoulement");
    /**
     * Values for the flag set to false, indexed by combo position 0 to 9 in KP_WIZARD_SOIL_CLASSES
     * order; for example, index 3 (SABLES_GRAVES_LACHES) gives 1.0.
     */
    private static final double[] _SANS_REFOULEMENT = new double[]{1.1, 1.2, 1.3, 1.0, 1.1, 1.2, 1.1, 1.4, 1.8, 1.8};
    /**
     * Values for the flag set to true, in the same order; index 3 gives 4.2 here.
     */
    private static final double[] _AVEC_REFOULEMENT = new double[]{1.4, 1.5, 1.6, 4.2, 3.7, 3.2, 1.6, 2.2, 2.6, 2.6};
    /**
     * Row 0 holds the {minimum, maximum} spinner bounds used when the flag is false, and row 1
     * those used when it is true; column 0 is also the value the spinner is reset to.
     */
    private static final double[][] _VALEURS_ROCHE = new double[][]{new double[]{1.1, 1.8}, new double[]{1.8, 3.2}};
    /**
     * Set only in the constructor; it picks the value table, the spinner bounds and the text
     * prefix in refresh.
     */
    private boolean _avecRefoulement;
    /**
     * Warning text that refresh puts in the info area only while the last soil class is selected.
     */
    private final String av = Resource.getLabel("avert_kp");


    /**
     * The send button writes to column col of table, at whatever row is selected in the table when
     * the button is clicked.
     */
    public KpWizard(boolean isRefoulant, final XTable table, final int col) {
        super(Resource.getLabel("assistant_kp2"), true);

        _avecRefoulement = isRefoulant;
        _table = table;
        _colonne = col;

        // Each entry's icon is taken from the icon of its class's soil type.
        soilTypeComboBox = GUIFactory.createImageComboBox(KP_WIZARD_SOIL_CLASSES, new Linker<SoilClass, ImageIcon>() {
            @Override
            public ImageIcon link(final SoilClass input) {
                return input.getSoilType().getIcon();
            }
        });

        soilTypeComboBox.setRenderer(new SmartListCellRenderer<SoilClass>(soilTypeComboBox.getRenderer()) {
            @Override
            protected void getListCellComponent(final JList list, final JLabel label, final SoilClass value, final int index, final boolean isSelected, final boolean cellHasFocus) {
                String classString = value.toString();
                // Removes the surrounding html tags by fixed lengths, so "<html>X</html>" becomes
                // "X"; this assumes the text also ends with "</html>".
                if (classString.toLowerCase().startsWith("<html>")) {
                    classString = classString.substring("<html>".length(), classString.length() - "</html>".length());
                }
                // cas spécial pour la classe "rocher" dont l'altération n'est pas définie au départ
                if (value == SoilClass.ROCHES_ALTEREES) {
                    // Keeps the text up to and including the first "(", inserts the label, then
                    // resumes at the last ")", so "A (b) c" becomes "A (" + label + ") c".
                    classString = classString.substring(0, classString.indexOf("(") + 1) + Resource.getLabel("pl_non_defini") +
                            classString.substring(classString.lastIndexOf(")"));
                }
                // Re-wraps the text as html, with the bold soil type name, a slash, and then the
                // class text.
                label.setText("<html><b>" + value.getSoilType().toString() + "</b> / " + classString + "</html>");
            }
        });

        // mise à jour du panneau lorsque la classe de sol change
        soilTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                refresh();
            }
        });

        // panneau principal
        _jlTexte = GUIFactory.createLabel2("", null);
        // Minimum, preferred and maximum are all set to the same size so BoxLayout keeps this
        // label at a fixed width.
        _jlTexte.setMinimumSize(new Dimension(150, 27));
        _jlTexte.setPreferredSize(new Dimension(150, 27));
        _jlTexte.setMaximumSize(new Dimension(150, 27));
        _jlValeur = GUIFactory.createLabel2("", null);
        _jlValeur.setHorizontalAlignment(SwingConstants.RIGHT);
        _jbEnvoyer = GUIFactory.createButton(null, Images.SUIVANT.getIcon(16), "envoyer_valeur_vers_colonne", null);
        _jbFermer = GUIFactory.createButton("btn_fermer");
        // Starts at 0 to 1 with step 0.1; refresh replaces both bounds whenever the last soil
        // class is selected.
        _jsChoixValeurRoche = GUIFactory.createSpinnerNum(0.d, 0.d, 1.d, 0.1d, 30, GUIFactory.DECIMAL_FORMATTER_00);
        _jsChoixValeurRoche.setPreferredSize(new Dimension(100, 25));
        _jtaInfo = new JTextArea();
        _jtaInfo.setBackground(new Color(228, 233, 238));
        _jtaInfo.setFont(new JLabel().getFont());
        _jtaInfo.setEditable(false);
        _jtaInfo.setLineWrap(true);
        _jtaInfo.setWrapStyleWord(true);
        _jtaInfo.setMinimumSize(new Dimension(314, 76));
        _jtaInfo.setPreferredSize(new Dimension(314, 76));
        _jtaInfo.setMaximumSize(new Dimension(314, 76));

        JPanel jpTerrain = new JPanel();
        jpTerrain.setLayout(new BoxLayout(jpTerrain, BoxLayout.LINE_AXIS));
        JPanel jpKp = new JPanel();
        jpKp.setLayout(new BoxLayout(jpKp, BoxLayout.LINE_AXIS));
        JPanel jpFermer = new JPanel();
        jpFermer.setLayout(new BoxLayout(jpFermer, BoxLayout.LINE_AXIS));

        jpTerrain.add(Box.createHorizontalStrut(2));
        jpTerrain.add(soilTypeComboBox);
        jpTerrain.add(Box.createHorizontalGlue());

        // The card names "SPIN" and "PAS_SPIN" must match the strings that refresh passes to
        // CardLayout.show.
        _jpValeur = new JPanel(new CardLayout());
        _jpValeur.add(_jsChoixValeurRoche, "SPIN");
        _jpValeur.add(_jlValeur, "PAS_SPIN");

        jpKp.add(Box.createHorizontalStrut(2));
        jpKp.add(_jlTexte);
        jpKp.add(Box.createHorizontalStrut(20));
        jpKp.add(_jpValeur);
        jpKp.add(Box.createHorizontalStrut(15));
        jpKp.add(_jbEnvoyer);
        jpKp.add(Box.createHorizontalGlue());

        JPanel jpInfos = new JPanel(new BorderLayout());
        jpInfos.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("infos")));
        jpInfos.add(_jtaInfo, BorderLayout.CENTER);

        jpFermer.add(Box.createHorizontalGlue());
        jpFermer.add(_jbFermer);
        jpFermer.add(Box.createHorizontalStrut(15));

        JPanel jpTotal = new JPanel();
        jpTotal.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        jpTotal.setLayout(new BoxLayout(jpTotal, BoxLayout.Y_AXIS));
        jpTotal.add(Box.createVerticalStrut(2));
        jpTotal.add(jpTerrain);
        jpTotal.add(Box.createVerticalStrut(4));
        jpTotal.add(jpKp);
        jpTotal.add(Box.createVerticalStrut(2));
        jpTotal.add(jpInfos);
        jpTotal.add(Box.createVerticalStrut(15));
        jpTotal.add(jpFermer);

        getContentPane().add(jpTotal);

        // spinner
        _jsChoixValeurRoche.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Mirrors the spinner into the hidden label, because the send button reads only
                // the label, even while the spinner card is shown.
                _jlValeur.setText("" + _jsChoixValeurRoche.getValue());
            }
        });

        // bouton Envoyer
        _jbEnvoyer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The text must parse as a double; refresh and the spinner listener fill it from a
                // Double, for example "1.4".
                _table.setValueAt(Double.parseDouble(_jlValeur.getText()), _table.getSelectedRow(), _colonne);
            }
        });

        // bouton Fermer
        _jbFermer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });

        // Runs before pack so the value label already holds text when the dialog is sized.
        refresh();
        setPreferredSize(new Dimension(430, 260));
        pack();
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    private void refresh() {
        // Index 10 is ROCHES_ALTEREES, the last of the eleven classes; indices 0 to 9 read
        // straight from the ten-entry arrays.
        if (soilTypeComboBox.getSelectedIndex() != 10) {
            ((CardLayout) _jpValeur.getLayout()).show(_jpValeur, "PAS_SPIN");
            _jtaInfo.setText("");
            if (_avecRefoulement) {
                _jlValeur.setText("" + _AVEC_REFOULEMENT[soilTypeComboBox.getSelectedIndex()]);
            } else {
                _jlValeur.setText("" + _SANS_REFOULEMENT[soilTypeComboBox.getSelectedIndex()]);
            }
        } else {
            ((CardLayout) _jpValeur.getLayout()).show(_jpValeur, "SPIN");
            _jtaInfo.setText(av);
            if (_avecRefoulement) {
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMinimum(_VALEURS_ROCHE[1][0]);
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMaximum(_VALEURS_ROCHE[1][1]);
                // Setting the value after the bounds resets the spinner to the lower limit; the
                // label is then copied from the spinner below.
                _jsChoixValeurRoche.setValue(_VALEURS_ROCHE[1][0]);
            } else {
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMinimum(_VALEURS_ROCHE[0][0]);
                ((SpinnerNumberModel) _jsChoixValeurRoche.getModel()).setMaximum(_VALEURS_ROCHE[0][1]);
                // The bounds are set before the value, so the value always lies inside the new
                // range; for example, with the flag false the range is 1.1 to 1.8 and the value is
                // 1.1.
                _jsChoixValeurRoche.setValue(_VALEURS_ROCHE[0][0]);
            }
            // Copied explicitly because a spinner model fires no change event when the new value
            // equals the old one, so the listener alone would leave the label stale on a repeat
            // selection.
            _jlValeur.setText("" + _jsChoixValeurRoche.getValue());
        }
        // The prefix depends only on the flag, so it is the same for every soil class.
        if (_avecRefoulement) {
            _jlTexte.setText(PIEU_AVEC_REFOULEMENT + ", kp = ");
        } else {
            _jlTexte.setText(PIEU_SANS_REFOULEMENT + ", kp = ");
        }
    }

    /**
     * The selected index drives refresh, so its order has to match the value arrays.
     */
    private final GUIFactory.PJComboBox<SoilClass> soilTypeComboBox;
    private final JLabel _jlTexte;
    private final JPanel _jpValeur;
    private final JLabel _jlValeur;
    private final JButton _jbEnvoyer;
    private final JButton _jbFermer;
    private final JSpinner _jsChoixValeurRoche;
    private final JTextArea _jtaInfo;
    private final XTable _table;
    private final int _colonne;

    /**
     * Order matters: positions 0 to 9 line up with _SANS_REFOULEMENT and _AVEC_REFOULEMENT, and
     * position 10 is the hard-coded rock index in refresh. Reordering or adding an entry requires
     * changing all three.
     */
    private static final SoilClass[] KP_WIZARD_SOIL_CLASSES = {
            SoilClass.ARGILES_LIMONS_MOUS,
            SoilClass.ARGILES_LIMONS_FERMES,
            SoilClass.ARGILES_LIMONS_DURS,
            SoilClass.SABLES_GRAVES_LACHES,
            SoilClass.SABLES_GRAVES_MOYENNEMENT_COMPACTS,
            SoilClass.SABLES_GRAVES_COMPACTS,
            SoilClass.CRAIES_MOLLES,
            SoilClass.CRAIES_ALTEREES,
            SoilClass.CRAIES_COMPACTES,
            SoilClass.MARNES_MARNO_CALCAIRES_TENDRES,
            SoilClass.ROCHES_ALTEREES};
}
