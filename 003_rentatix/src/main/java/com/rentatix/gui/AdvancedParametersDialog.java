/*
 * Shows a modal settings dialog for five optional project overrides: the tasseldo print type, the
 * groupie print type, the piecoef tolerance, the tasdisq tolerance and the tasdisq subdivision
 * count. Each override pairs a checkbox with a value control. The controls are seeded from the
 * current project, and a change listener keeps each value control enabled only while its checkbox
 * is ticked. Nothing reaches the project until OK is pressed. OK copies every flag and value back,
 * asks the main frame to redraw and disposes the dialog, while Cancel or closing the window
 * discards the edits.
 */
package com.rentatix.gui;

import com.rentatix.metier.Project;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.MeshLayout;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Boite de dialogue pour la configuration avancée
 */
public class AdvancedParametersDialog extends LoggedDialog {

    /**
     * Each override is a pair of fields: a checkbox that switches it on, and the control that
     * holds its value.
     */
    private final JCheckBox useAdvancedTasseldoPrintTypeCheckBox;
    private final GUIFactory.PJComboBox<Tasseldo.PrintType> advancedTasseldoPrintTypeComboBox;
    private final JCheckBox useAdvancedGroupiePrintTypeCheckBox;
    private final GUIFactory.PJComboBox<Groupie.PrintType> advancedGroupiePrintTypeComboBox;
    private final JCheckBox useAdvancedPiecoefToleranceCheckBox;
    private final GUIFactory.PJSpinner advancedPiecoefToleranceSpinner;
    private final JCheckBox useAdvancedTasdisqToleranceCheckBox;
    private final GUIFactory.PJSpinner advancedTasdisqToleranceSpinner;
    private final JCheckBox useAdvancedTasdisqSubdivisionsCountCheckBox;
    private final JSpinner advancedTasdisqSubdivisionsCountSpinner;
    /**
     * Warning text under the tasseldo print-type panel; it is greyed out together with the
     * tasseldo combo box.
     */
    private final JLabel tasseldoLabel;

    public AdvancedParametersDialog() {
        super(MainFrame.getMainFrame(), Resource.getLabel("parametres_avances"), true);

        // This local reference only seeds the controls; the OK handler fetches the project again
        // when it runs.
        Project project = MainFrame.getMainFrame().getProject();

        // Composants
        useAdvancedTasseldoPrintTypeCheckBox = new JCheckBox(Resource.getLabel("activer_impression_avancee_tasseldo"));
        // Each block follows the same order: tick the box from the stored flag, build the control,
        // load the stored value, then enable the control only when the flag is already on.
        useAdvancedTasseldoPrintTypeCheckBox.setSelected(project.getUseAdvancedTasseldoPrintType());
        advancedTasseldoPrintTypeComboBox = GUIFactory.createComboBox(Tasseldo.PrintType.class);
        advancedTasseldoPrintTypeComboBox.setSelectedItem2(project.getAdvancedTasseldoPrintType());
        // A disabled combo box still keeps its stored selection, so ticking the box again shows
        // the previous value rather than a default.
        advancedTasseldoPrintTypeComboBox.setEnabled(project.getUseAdvancedTasseldoPrintType());

        useAdvancedGroupiePrintTypeCheckBox = new JCheckBox(Resource.getLabel("activer_impression_avancee_groupie"));
        useAdvancedGroupiePrintTypeCheckBox.setSelected(project.getUseAdvancedGroupiePrintType());
        advancedGroupiePrintTypeComboBox = GUIFactory.createComboBox(Groupie.PrintType.class);
        advancedGroupiePrintTypeComboBox.setSelectedItem2(project.getAdvancedGroupiePrintType());
        advancedGroupiePrintTypeComboBox.setEnabled(project.getUseAdvancedGroupiePrintType());

        useAdvancedPiecoefToleranceCheckBox = new JCheckBox(Resource.getLabel("activer_tolerance_avancee_piecoef"));
        useAdvancedPiecoefToleranceCheckBox.setSelected(project.getUseAdvancedPiecoefTolerance());
        // The double bounds (0 to 1E10, step .0001) give a spinner whose value the OK handler
        // casts to Double, and it is displayed with the scientific formatter.
        advancedPiecoefToleranceSpinner = GUIFactory.createSpinnerNum(project.getAdvancedPiecoefTolerance(),
                0., 1E10, .0001, 180, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        advancedPiecoefToleranceSpinner.setEnabled(project.getUseAdvancedPiecoefTolerance());

        useAdvancedTasdisqToleranceCheckBox = new JCheckBox(Resource.getLabel("activer_tolerance_avancee_tasdisq"));
        useAdvancedTasdisqToleranceCheckBox.setSelected(project.getUseAdvancedTasdisqTolerance());
        advancedTasdisqToleranceSpinner = GUIFactory.createSpinnerNum(project.getAdvancedTasdisqTolerance(),
                0., 1E10, .0001, 180, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        advancedTasdisqToleranceSpinner.setEnabled(project.getUseAdvancedTasdisqTolerance());

        useAdvancedTasdisqSubdivisionsCountCheckBox = new JCheckBox(Resource.getLabel("activer_subdivisions_avancees_tasdisq"));
        useAdvancedTasdisqSubdivisionsCountCheckBox.setSelected(project.getUseAdvancedTasdisqSubdivisionsCount());
        // Integer bounds 1 to 1000 with step 1 make this spinner yield Integer values, which the
        // OK handler depends on.
        advancedTasdisqSubdivisionsCountSpinner = GUIFactory.createSpinnerNum(project.getAdvancedTasdisqSubdivisionsCount(),
                1, 1000, 1, 180);
        advancedTasdisqSubdivisionsCountSpinner.setEnabled(project.getUseAdvancedTasdisqSubdivisionsCount());

        // Evenements
        useAdvancedTasseldoPrintTypeCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                advancedTasseldoPrintTypeComboBox.setEnabled(useAdvancedTasseldoPrintTypeCheckBox.isSelected());
                // tasseldoLabel is assigned further down in the constructor; the listener reads it
                // only when the box changes, and by then the field is set.
                tasseldoLabel.setEnabled(useAdvancedTasseldoPrintTypeCheckBox.isSelected());
            }
        });
        useAdvancedGroupiePrintTypeCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                advancedGroupiePrintTypeComboBox.setEnabled(useAdvancedGroupiePrintTypeCheckBox.isSelected());
            }
        });
        useAdvancedPiecoefToleranceCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                advancedPiecoefToleranceSpinner.setEnabled(useAdvancedPiecoefToleranceCheckBox.isSelected());
            }
        });
        useAdvancedTasdisqToleranceCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                advancedTasdisqToleranceSpinner.setEnabled(useAdvancedTasdisqToleranceCheckBox.isSelected());
            }
        });
        useAdvancedTasdisqSubdivisionsCountCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                advancedTasdisqSubdivisionsCountSpinner.setEnabled(useAdvancedTasdisqSubdivisionsCountCheckBox.isSelected());
            }
        });

        // Panel principal
        JPanel mainPanel = new JPanel(new MeshLayout(1, 8));
        setContentPane(mainPanel);

        // Message d'avertissement
        JPanel panel = new JPanel();
        JLabel label = new JLabel(Resource.getLabel("avertissement_parametres_avances"));
        // The wide left and right empty borders centre the warning text and give it padding within
        // the dialog.
        label.setBorder(BorderFactory.createEmptyBorder(20, 130, 20, 130));
        panel.add(label);
        mainPanel.add(label, new MeshLayout.MeshZone(0, 0, 1, 1));

        // Panel de l'impression avancée des tasseldos
        JPanel advancedTasseldoPrintTypePanel = new JPanel(new BorderLayout());
        // This zone spans rows 1 and 2 to leave room for the extra warning label, which is why the
        // groupie panel starts at row 3.
        mainPanel.add(advancedTasseldoPrintTypePanel, new MeshLayout.MeshZone(0, 1, 1, 2));
        advancedTasseldoPrintTypePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("impression_avancee_tasseldo")));
        advancedTasseldoPrintTypePanel.add(useAdvancedTasseldoPrintTypeCheckBox, BorderLayout.CENTER);
        advancedTasseldoPrintTypePanel.add(advancedTasseldoPrintTypeComboBox, BorderLayout.EAST);
        tasseldoLabel = new JLabel(Resource.getLabel("avertissement_impression_avancee_tasseldo"));
        tasseldoLabel.setBorder(BorderFactory.createEmptyBorder(20, 70, 20, 70));
        // The label starts out greyed or active to match the stored flag, the same way as the
        // combo box above.
        tasseldoLabel.setEnabled(project.getUseAdvancedTasseldoPrintType());
        advancedTasseldoPrintTypePanel.add(tasseldoLabel, BorderLayout.SOUTH);

        // Panel de l'impression avancée des groupies
        JPanel advancedGroupiePrintTypePanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedGroupiePrintTypePanel, new MeshLayout.MeshZone(0, 3, 1, 1));
        advancedGroupiePrintTypePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("impression_avancee_groupie")));
        advancedGroupiePrintTypePanel.add(useAdvancedGroupiePrintTypeCheckBox, BorderLayout.CENTER);
        advancedGroupiePrintTypePanel.add(advancedGroupiePrintTypeComboBox, BorderLayout.EAST);

        // Panel de la tolérance sur les piecoefs
        JPanel advancedPiecoefTolerancePanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedPiecoefTolerancePanel, new MeshLayout.MeshZone(0, 4, 1, 1));
        advancedPiecoefTolerancePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("tolerance_avancee_piecoef")));
        advancedPiecoefTolerancePanel.add(useAdvancedPiecoefToleranceCheckBox, BorderLayout.CENTER);
        advancedPiecoefTolerancePanel.add(advancedPiecoefToleranceSpinner, BorderLayout.EAST);

        // Panel de la tolérance sur les tasdisqs
        JPanel advancedTasdisqTolerancePanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedTasdisqTolerancePanel, new MeshLayout.MeshZone(0, 5, 1, 1));
        advancedTasdisqTolerancePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("tolerance_avancee_tasdisq")));
        advancedTasdisqTolerancePanel.add(useAdvancedTasdisqToleranceCheckBox, BorderLayout.CENTER);
        advancedTasdisqTolerancePanel.add(advancedTasdisqToleranceSpinner, BorderLayout.EAST);

        // Panel du nombre de subdivisions des tasdisqs
        JPanel advancedTasdisqSubdivisionsCountPanel = new JPanel(new BorderLayout());
        mainPanel.add(advancedTasdisqSubdivisionsCountPanel, new MeshLayout.MeshZone(0, 6, 1, 1));
        advancedTasdisqSubdivisionsCountPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("subdivisions_avancees_tasdisq")));
        advancedTasdisqSubdivisionsCountPanel.add(useAdvancedTasdisqSubdivisionsCountCheckBox, BorderLayout.CENTER);
        advancedTasdisqSubdivisionsCountPanel.add(advancedTasdisqSubdivisionsCountSpinner, BorderLayout.EAST);

        // Boutons
        JPanel buttonsPanel = new JPanel();
        mainPanel.add(buttonsPanel, new MeshLayout.MeshZone(0, 7, 1, 1));
        buttonsPanel.add(Box.createRigidArea(new Dimension(550, 10)));
        JButton okButton = new JButton(Resource.getLabel("ok_bouton"));
        buttonsPanel.add(okButton);
        // Bold type marks OK as the main action.
        okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The project is fetched at click time, so the values go to whichever project the
                // main frame holds at that moment.
                Project project = MainFrame.getMainFrame().getProject();

                // Flags and values are written whether or not the boxes are ticked, so a value
                // entered while its override is off is still saved and shows up the next time the
                // dialog opens.
                project.setUseAdvancedGroupiePrintType(useAdvancedGroupiePrintTypeCheckBox.isSelected());
                project.setUseAdvancedPiecoefTolerance(useAdvancedPiecoefToleranceCheckBox.isSelected());
                project.setUseAdvancedTasdisqSubdivisionsCount(useAdvancedTasdisqSubdivisionsCountCheckBox.isSelected());
                project.setUseAdvancedTasdisqTolerance(useAdvancedTasdisqToleranceCheckBox.isSelected());
                project.setUseAdvancedTasseldoPrintType(useAdvancedTasseldoPrintTypeCheckBox.isSelected());

                project.setAdvancedGroupiePrintType(advancedGroupiePrintTypeComboBox.getSelectedItem2());
                // These casts match the spinner types fixed at construction: double bounds give
                // Double and integer bounds give Integer.
                project.setAdvancedPiecoefTolerance((Double) advancedPiecoefToleranceSpinner.getValue());
                project.setAdvancedTasdisqSubdivisionsCount((Integer) advancedTasdisqSubdivisionsCountSpinner.getValue());
                project.setAdvancedTasdisqTolerance((Double) advancedTasdisqToleranceSpinner.getValue());
                project.setAdvancedTasseldoPrintType(advancedTasseldoPrintTypeComboBox.getSelectedItem2());

                // The redraw happens after every setter has run, so the display picks up all the
                // new settings together.
                MainFrame.getMainFrame().updateGraphics();
                dispose();
            }
        });
        JButton cancelButton = new JButton(Resource.getLabel("annuler"));
        buttonsPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel leaves the project untouched, and closing the window does the same
                // because of DISPOSE_ON_CLOSE.
                dispose();
            }
        });

        // setVisible comes last so that the components, size and position are all in place before
        // the dialog appears.
        setResizable(false);
        setSize(600, 500);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setVisible(true);
    }
}
