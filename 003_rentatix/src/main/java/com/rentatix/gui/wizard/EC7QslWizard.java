/*
 * Shows a dialog in which the user picks a soil class, a pile category and a limit pressure or
 * point resistance, then plots the resulting lateral friction curve qsl = min(qsMax,
 * alphaPs·(a·x+b)·(1−e^(−c·x))) and reads off the value at the chosen abscissa. The
 * pressiometrical flag given at construction fixes the soil-type combo and abscissa label for the
 * dialog's lifetime. The constructor builds the controls and layout, then calls update() once, and
 * every combo or spinner change calls it again to rebuild the detail labels, chart, message pane
 * and result. The send button, shown only with a soil layer, writes the chosen values and the
 * computed friction back into that layer.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.CurvePanel.ChartInfo;
import com.rentatix.gui.CurvePanel.ChartLayout;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondprof.Comment;
import com.rentatix.metier.module.Fondprof.EC7PenetrometricalCurve;
import com.rentatix.metier.module.Fondprof.EC7PenetrometricalSoilType;
import com.rentatix.metier.module.Fondprof.EC7PileCategory;
import com.rentatix.metier.module.Fondprof.EC7PressiometricalCurve;
import com.rentatix.metier.module.Fondprof.EC7PressiometricalSoilType;
import com.rentatix.metier.result.Result2D;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GUIFactory.PJLabel;
import com.garralix.MeshLayout;
import com.garralix.MeshLayout.MeshZone;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.Range;

/**
 * Each combo starts with a null placeholder item, so every path through update() first checks
 * whether a real soil type and pile category are selected before evaluating any curve.
 */
public class EC7QslWizard extends Wizard {
  /**
   * Layer being edited; may be null, in which case the combos keep their placeholders and the send
   * button is never added to the dialog.
   */
  private final SoilLayer soilLayer;
  /**
   * Chooses the pressiometrical or penetrometrical soil types, curve and labels, and is read by
   * the send listener and update() alike.
   */
  private final boolean pressiometricalMode;
  
  // Controles graphiques
  private final PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;
  /**
   * Built in both modes but only the one matching the mode is placed in the layout and made
   * visible.
   */
  private final PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;
  private final PJComboBox<PileCategoryItem> pileCategoryComboBox;
  /**
   * Holds the abscissa in kPa: limit pressure in pressiometrical mode, point resistance otherwise.
   */
  private final JSpinner limitPressureSpinner;
  private final JTextPane messageTextPane;
  /**
   * Rebuilt by update() on every call, so the message pane always lists the comments for the
   * current selection only.
   */
  private final DefaultStyledDocument document;
  private final JScrollPane messageTextPaneScrollPane;
  private final CurvePanel curvePanel;
  private final JLabel resultLabel;
  private final JButton sendButton;
  /**
   * Frames the four detail labels; revalidated after they change so their new widths take effect.
   */
  private final JPanel detailPanel;
  /**
   * Shows alphaPs; label2, label3 and label4 show the curve coefficients a, b and c.
   */
  private final JLabel label1;
  private final JLabel label2;
  private final JLabel label3;
  private final JLabel label4;
  
  /**
   * Axis ranges used whenever the chart is reset; update() later overrides the axes when a full
   * curve is drawn.
   */
  private static final ChartInfo STANDARD_CHART_INFO = new ChartInfo(new Range(0, 7000), new Range(0, 500.000001), ChartLayout.RAW_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR });
  private static final BasicStroke ENABLED_CURVE_STROKE = new BasicStroke(2f);
  /**
   * Dashed stroke used for the marker series that links the chosen abscissa to the curve and to
   * the vertical axis.
   */
  private static final BasicStroke CHOICE_STROKE = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] {5f, 5f}, 0f);
  private static final Color ENABLED_CURVE_PAINT = Color.BLUE;
  private static final Color CHOICE_PAINT = Color.RED;
  /**
   * Number of sample points per plotted curve, giving CURVE_PRECISION − 1 = 100 equal intervals.
   */
  private static final int CURVE_PRECISION = 101;

  public EC7QslWizard(SoilLayer soilLayer, boolean pressiometricalMode) {
    super(Resource.getLabel("assistant_qsl"));
    this.soilLayer = soilLayer;
    this.pressiometricalMode = pressiometricalMode;

    // ComboBox "Type de sol"
    pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(createPressiometricalSoilTypeItems());
    if (soilLayer != null) {
      // Offset by one because index 0 of every combo holds the placeholder item created by the
      // item factories.
      pressiometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PressiometricalSoilType.values(), soilLayer.getPressiometricalSoilType()) + 1);
    }
    pressiometricalSoilTypeComboBox.setVisible(pressiometricalMode);
    
    penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(createPenetrometricalSoilTypeItems());
    if (soilLayer != null) {
      penetrometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(EC7PenetrometricalSoilType.values(), soilLayer.getPenetrometricalSoilType()) + 1);
    }
    penetrometricalSoilTypeComboBox.setVisible(!pressiometricalMode);
    
    // ComboBox "Catégorie de pieu"
    pileCategoryComboBox = GUIFactory.createComboBox(createPileCategoryItems());
    // When editing a layer, the category combo is locked to the current variant's pile category
    // unless that category is _17 or _18.
    if (soilLayer != null && Fondprof.MODULE.getCurrentVariant().getPile().getPileCategory() != EC7PileCategory._17 && Fondprof.MODULE.getCurrentVariant().getPile().getPileCategory() != EC7PileCategory._18) {
      pileCategoryComboBox.setEnabled(false);
    }
    if (soilLayer != null) {
      // Preselects the current variant's pile category, again shifted by one past the placeholder.
      pileCategoryComboBox.setSelectedIndex(Tools.indexOf(EC7PileCategory.values(), Fondprof.MODULE.getCurrentVariant().getPile().getPileCategory()) + 1);
    }
    
    // Action des combobox
    ItemListener comboBoxesItemListener = new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Item events also fire for the deselected item, so filtering on SELECTED runs update()
        // once per change instead of twice.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          update();
        }
      }
    };
    pressiometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
    penetrometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
    pileCategoryComboBox.addItemListener(comboBoxesItemListener);
    
    // Spinner "Pression limite"
    if (soilLayer != null) {
      // Seeds the spinner from the layer's stored value for the active mode; without a layer it
      // starts at 1000 kPa.
      limitPressureSpinner = GUIFactory.createSpinnerNum(pressiometricalMode ? soilLayer.getLimitPressure() : soilLayer.getPenetrometricalPointResistance(), 0, 1E09, 10, 100, GUIFactory.INTEGER_FORMATTER);
    }
    else {
      limitPressureSpinner = GUIFactory.createSpinnerNum(1000, 0, 1E09, 10, 100, GUIFactory.INTEGER_FORMATTER);
    }
    // Every value change, typed or stepped, triggers a full recompute and redraw.
    limitPressureSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        update();
      }
    });
    
    // Graphique
    curvePanel = new CurvePanel("", pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"), Resource.getLabel("frottement_lateral_symbole_ec7"), new Result2D("1", new Point2D[0], "kPa", "kPa"), STANDARD_CHART_INFO);
    // The initial chart holds an empty series; update() replaces it before the dialog is shown.
    curvePanel.setPreferredSize(new Dimension(900, 350));
    
    // Panneau de texte
    document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
    // Read-only pane whose content is filled by update() from the pile category comments.
    messageTextPane = new JTextPane(document);
    messageTextPane.setBackground(new Color(228, 233, 238));
    messageTextPane.setEditable(false);
    messageTextPane.setPreferredSize(new Dimension(900, 50));
    
    // Bouton "Exporter graphique"
    JButton printButton = new JButton(Resource.getLabel("exporter_graphique"));
    // Exports the chart currently displayed, so it reflects the last update() call.
    printButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new TableExportWizard(Resource.getLabel("courbe_pl_qs"), true, curvePanel);
      }
    });
    
    // Résultat encadré
    resultLabel = new JLabel("");
    
    // Bouton "Envoyer"
    sendButton = new JButton(Resource.getLabel("btn_envoyer"));
    // Reachable only when soilLayer is non-null, because the button is added to the dialog only in
    // that case, and visible only after update() has drawn a valid curve.
    sendButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Propose de mettre à jour le type de sol
        if (pressiometricalMode && ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() != soilLayer.getPressiometricalSoilType()) {
          // The soil-type and value prompts are asked independently; declining one does not skip
          // the other or the friction write below.
          int res = JOptionPane.showConfirmDialog(EC7QslWizard.this, Resource.getLabel("message_assistant_qsl_ec7_type_sol_change"), Resource.getLabel("question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
          if (res == JOptionPane.YES_OPTION) {
            soilLayer.setPressiometricalSoilType(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
          }
        }
        else if (!pressiometricalMode && ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() != soilLayer.getPenetrometricalSoilType()) {
          int res = JOptionPane.showConfirmDialog(EC7QslWizard.this, Resource.getLabel("message_assistant_qsl_ec7_type_sol_change"), Resource.getLabel("question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
          if (res == JOptionPane.YES_OPTION) {
            soilLayer.setPenetrometricalSoilType(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
          }

        }
        // Propose de mettre à jour la PL
        if (pressiometricalMode && (Double)limitPressureSpinner.getValue() != soilLayer.getLimitPressure()) {
          // The cast unboxes the spinner value, so this compares numeric values rather than object
          // identity.
          int res = JOptionPane.showConfirmDialog(EC7QslWizard.this, Resource.getLabel("message_assistant_qsl_ec7_pression_limite_changee"), Resource.getLabel("question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
          if (res == JOptionPane.YES_OPTION) {
            soilLayer.setLimitPressure((Double)limitPressureSpinner.getValue());
          }
        }
        else if (!pressiometricalMode && (Double)limitPressureSpinner.getValue() != soilLayer.getPenetrometricalPointResistance()) {
          int res = JOptionPane.showConfirmDialog(EC7QslWizard.this, Resource.getLabel("message_assistant_qsl_ec7_pression_limite_changee_penetro"), Resource.getLabel("question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
          if (res == JOptionPane.YES_OPTION) {
            soilLayer.setPenetrometricalPointResistance((Double)limitPressureSpinner.getValue());
          }
        }
        
        // Recherche les paramètres
        double abscissa = (Double)limitPressureSpinner.getValue() / 1000; // En MPa
        if (pressiometricalMode) {
          // Parameters come from the combos, not the layer, so the friction reflects the dialog's
          // selection even when the user declined the prompts.
          double qsMax = ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQsMax(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
          double alphaPs = ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getAlphaPs(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
          EC7PressiometricalCurve curve = ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve();
          double a = curve.getA();
          double b = curve.getB();
          double c = curve.getC();
          // A NaN qsMax or alphaPs marks a category and soil combination with no value; the
          // layer's friction is then left unchanged.
          if (!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
            // Caps the curve at qsMax converted to MPa, then scales back to kPa; e.g. a curve
            // value of 0.08 MPa with qsMax 100 kPa gives min(0.1, 0.08)·1000 = 80 kPa.
            double qsl = Math.min(qsMax / 1000, alphaPs * (a * abscissa + b) * (1 - Math.exp(-c * abscissa))) * 1000; // En kPa
            // Truncates through the shared decimal formatter so the stored friction matches what
            // the data panel displays.
            qsl = Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00);
            soilLayer.setLateralFriction(qsl);
          }
        }
        else {
          // Penetrometrical counterpart of the block above, using the same formula and NaN guard
          // with the penetrometrical soil type.
          double qsMax = ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQsMax(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
          double alphaPs = ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getAlphaPs(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
          EC7PenetrometricalCurve curve = ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve();
          double a = curve.getA();
          double b = curve.getB();
          double c = curve.getC();
          if (!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
            double qsl = Math.min(qsMax / 1000, alphaPs * (a * abscissa + b) * (1 - Math.exp(-c * abscissa))) * 1000; // En kPa
            qsl = Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00);
            soilLayer.setLateralFriction(qsl);
          }
        }
        // Refreshes the main window's data panel so the new soil type, value and friction appear
        // there immediately.
        MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
      }
    });
    
    // Layout: chart in the centre; below it the data controls, detail labels and result box, then
    // the message pane with the export and close buttons.
    JPanel mainPanel = new JPanel(new BorderLayout());
    setContentPane(mainPanel);
    
    // Ajoute le graphique
    mainPanel.add(curvePanel, BorderLayout.CENTER);
    
    // Construit la suite
    JPanel userPanel = new JPanel(new BorderLayout());
    mainPanel.add(userPanel, BorderLayout.SOUTH);
    
    // Ajoute le message et le bouton quitter
    JPanel bottomPanel = new JPanel(new BorderLayout());

    // A one-cell grid makes the scroll pane fill the whole titled frame.
    JPanel messagePanel = new JPanel(new GridLayout(1, 1));
    messagePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("infos")));
    // Horizontal scrolling is disabled so long comments wrap to the pane width.
    messageTextPaneScrollPane = new JScrollPane(messageTextPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    messageTextPaneScrollPane.setBorder(null);
    messagePanel.add(messageTextPaneScrollPane);
    messagePanel.setPreferredSize(new Dimension(300, 250));
    bottomPanel.add(messagePanel, BorderLayout.CENTER);
    
    // The 20-pixel vertical gap separates the export button from the close button.
    JPanel tempPanel = new JPanel(new BorderLayout(0, 20));
    tempPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JButton closeButton = new JButton(Resource.getLabel("fermer"));
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Disposes without writing anything; only the send button changes the layer.
        dispose();
      }
    });
    JPanel tempPanel2 = new JPanel(new BorderLayout());
    tempPanel2.add(printButton, BorderLayout.SOUTH);
    tempPanel.add(tempPanel2, BorderLayout.CENTER);
    tempPanel.add(closeButton, BorderLayout.SOUTH);
    bottomPanel.add(tempPanel, BorderLayout.EAST);
    
    // Construit le panneau des commandes
    JPanel controlPanel = new JPanel(new BorderLayout());
    userPanel.add(controlPanel, BorderLayout.NORTH);
    userPanel.add(bottomPanel, BorderLayout.CENTER);
    
    // Ajoute la zone de sélection
    JPanel dataPanel = new JPanel(new GridLayout(1, 1));
    // MeshLayout places components by MeshZone(column, row, width, height) over a five-by-five
    // mesh.
    JPanel dataSubPanel = new JPanel(new MeshLayout(5, 5));
    dataPanel.add(dataSubPanel);
    controlPanel.add(dataPanel, BorderLayout.CENTER);
    dataPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("donnees")));

    // Ajoute les combobox et le spinner
    dataSubPanel.add(new JLabel(Resource.getLabel("classe_sol_ec7_fondprof")), new MeshZone(0, 0, 1, 2));
    // Only the combo matching the mode is added, so the other one never appears.
    dataSubPanel.add(pressiometricalMode ? pressiometricalSoilTypeComboBox : penetrometricalSoilTypeComboBox, new MeshZone(1, 0, 2, 2));
    JLabel label = new JLabel(pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"));
    label.setHorizontalAlignment(JLabel.CENTER);
    dataSubPanel.add(label, new MeshZone(3, 0, 1, 2));
    dataSubPanel.add(limitPressureSpinner, new MeshZone(4, 0, 1, 2));
    
    // The category label and combo sit on the rows below the soil class and abscissa controls.
    dataSubPanel.add(new JLabel(Resource.getLabel("ec7_categorie_pieu")), new MeshZone(0, 3, 1, 2));
    dataSubPanel.add(pileCategoryComboBox, new MeshZone(1, 3, 4, 2));
    dataSubPanel.setPreferredSize(new Dimension(520, 50));
    
    // Construit la zone de détail
    detailPanel = new JPanel(new GridLayout(1, 1));
    // Six-by-three mesh: alphaPs on the first column, a, b and c stacked in the second.
    detailPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("details")));
    JPanel detailSubPanel = new JPanel(new MeshLayout(6, 3));
    detailPanel.add(detailSubPanel);
    label1 = new PJLabel("<html></html>");
    detailSubPanel.add(label1, new MeshZone(0, 0, 1, 1));
    label2 = new PJLabel("<html></html>");
    detailSubPanel.add(label2, new MeshZone(1, 0, 1, 1));
    label3 = new PJLabel("<html></html>");
    detailSubPanel.add(label3, new MeshZone(1, 1, 1, 1));
    label4 = new PJLabel("<html></html>");
    detailSubPanel.add(label4, new MeshZone(1, 2, 1, 1));
    controlPanel.add(detailPanel, BorderLayout.SOUTH);
    
    // Construit la zone de commande
    // Résultat encadré
    JPanel qsPanel = new JPanel();
    // Result box on the right, holding the formatted qsl and, when editing a layer, the send
    // button.
    controlPanel.add(qsPanel, BorderLayout.EAST);
    qsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
    qsPanel.add(Box.createHorizontalStrut(60));
    qsPanel.add(resultLabel);
    qsPanel.add(Box.createHorizontalStrut(60));
    // The button is omitted without a layer because its listener reads and writes soilLayer.
    if (soilLayer != null) {
      qsPanel.add(sendButton);
    }
    qsPanel.setPreferredSize(new Dimension(270, 85));
    
    // Chargement de la courbe
    update();
    
    // Called last so the dialog appears with its chart already computed by the update() call
    // above.
    setResizable(false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setSize(900, 760);
    setLocationRelativeTo(MainFrame.getMainFrame());
    setVisible(true);
  }
  
  /**
   * Rebuilds everything from the current combo and spinner values; called from the constructor and
   * from every listener. It either clears the chart, when a selection is missing or the ordinate
   * is not finite, or draws the curve, the marker and the result, and in every path it refills the
   * message pane.
   */
  private synchronized void update() {
    // BadLocationException can only come from the document remove and insert calls below and is
    // logged instead of propagated.
    try {
    // Met à jour les détails
    if (pressiometricalMode && ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || !pressiometricalMode && ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
      // With any placeholder selected the labels keep their prefix and show no value.
      label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
    }
    else if (pressiometricalMode) {
      // A NaN or infinite alphaPs leaves the label empty rather than printing the raw value.
      double value = ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getAlphaPs(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
      if (!Double.isNaN(value) && !Double.isInfinite(value)) {
        label1.setText("<html>&alpha;<sub>pieu-sol</sub> = " + value + "</html>");
      }
      else {
        label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
      }
    }
    else {
      double value = ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getAlphaPs(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
      if (!Double.isNaN(value) && !Double.isInfinite(value)) {
        label1.setText("<html>&alpha;<sub>pieu-sol</sub> = " + value + "</html>");
      }
      else {
        label1.setText("<html>&alpha;<sub>pieu-sol</sub> =</html>");
      }
    }
    // Coefficients a, b and c depend only on the soil type's curve, but are still blanked when the
    // pile category is missing.
    if (pressiometricalMode && ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || !pressiometricalMode && ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
      label2.setText("<html>a =</html>");
    }
    else if (pressiometricalMode) {
      label2.setText("<html>a = " + ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve().getA() + "</html>");
    }
    else {
      label2.setText("<html>a = " + ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve().getA() + "</html>");
    }
    if (pressiometricalMode && ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || !pressiometricalMode && ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
      label3.setText("<html>b =</html>");
    }
    else if (pressiometricalMode) {
      label3.setText("<html>b = " + ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve().getB() + "</html>");
    }
    else {
      label3.setText("<html>b = " + ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve().getB() + "</html>");
    }
    if (pressiometricalMode && ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || !pressiometricalMode && ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
      label4.setText("<html>c =</html>");
    }
    else if (pressiometricalMode) {
      label4.setText("<html>c = " + ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve().getC() + "</html>");
    }
    else {
      label4.setText("<html>c = " + ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve().getC() + "</html>");
    }
    // Label texts change width, so the panel is revalidated before repainting.
    detailPanel.revalidate();
    detailPanel.repaint();
    
    // Incomplete selection: reset the chart to its empty default, clear the result and hide the
    // send button so no partial values can be sent.
    if (pressiometricalMode && ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || !pressiometricalMode && ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType() == null || ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory() == null) {
      // Met à jour le graphique
      curvePanel.setChart("", pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"), Resource.getLabel("frottement_lateral_symbole_ec7"), new Result2D[0], STANDARD_CHART_INFO);
      // Clearing the text leaves the result box empty while its size stays fixed by the preferred
      // size.
      resultLabel.setText("");
      curvePanel.setMinMaxVisible(false);
      curvePanel.removeKeyLegend();
      ((JPanel)getContentPane()).revalidate();
      // Hiding the button here is what keeps the send listener from running with a placeholder
      // selected.
      sendButton.setVisible(false);
      // Met à jour les messages
      document.remove(0, document.getLength());
      // Comments are listed as soon as a pile category is chosen; the soil type passed may still
      // be null here.
      if (((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory() != null) {
        if (pressiometricalMode) {
          // Each comment is appended with its own style and a blank line after it, so earlier
          // comments keep their formatting.
          for (Comment comment : ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQslComments(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType())) {
            document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
          }
        }
        else {
          for (Comment comment : ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQslComments(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType())) {
            document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
          }
        }
      }
      // Lets the scroll pane recompute its scrollbar for the new text length before returning.
      messageTextPaneScrollPane.revalidate();
      return;
    }

    // Collected series; the curve is added first and the marker is later inserted at index 0.
    ArrayList<Result2D> res = new ArrayList<Result2D>();
    // Kept in kPa here; calculateOrdinate performs the MPa conversion itself.
    double abscissa = (Double)limitPressureSpinner.getValue(); // En kPa
    String curveName;
    double ordinate;
    double maxVerticalValue;
    // Pressiometrical mode samples a fixed abscissa span, independent of where the curve reaches
    // qsMax.
    if (pressiometricalMode) {
      Point2D[] points = new Point2D[CURVE_PRECISION];
      for (int i = 0; i < points.length; i++) {
        // Spreads samples from 0 to 7001 kPa; e.g. i = 50 gives 50/100·7001 = 3500.5 kPa and i =
        // 100 gives 7001.
        double pl = (double)i / (points.length - 1) * 7001; // En kPa
        double qsl = calculateOrdinate(pl, ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
        points[i] = new Point2D.Double(pl, qsl);
      }
      // The curve's text serves as both the series name and the label inside the result.
      Fondprof.EC7PressiometricalCurve curve = ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve();
      res.add(new Result2D(curve.toString(), points, "kPa", "kPa"));
      
      // Friction at the spinner value, used for the marker and the result label.
      ordinate = calculateOrdinate(abscissa, ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
      curveName = curve.toString();
      // Friction at 7000 kPa, used later to size the vertical axis.
      maxVerticalValue = calculateOrdinate(7000, ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
    }
    else {
      // Penetrometrical curves are sampled up to just past the point where they reach qsMax, so
      // the plateau is visible whatever the soil.
      double thresholdAbscissa = findThresholdAbscissa(((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
      Point2D[] points = new Point2D[CURVE_PRECISION];
      for (int i = 0; i < points.length; i++) {
        // Samples from 0 to 1.101 times the threshold; e.g. with a threshold of 10000 kPa, i = 100
        // gives 11010 kPa, just past the 11000 kPa axis bound set later.
        double qc = (double)i / (points.length - 1) * thresholdAbscissa * 1.101; // En kPa
        double qsl = calculateOrdinate(qc, ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
        points[i] = new Point2D.Double(qc, qsl);
      }
      Fondprof.EC7PenetrometricalCurve curve = ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType().getCurve();
      res.add(new Result2D(curve.toString(), points, "kPa", "kPa"));
      
      ordinate = calculateOrdinate(abscissa, ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
      curveName = curve.toString();
      maxVerticalValue = calculateOrdinate(7000, ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
    }
    // A non-finite ordinate means qsMax or alphaPs has no value for this combination; the chart is
    // cleared as for an incomplete selection, but the comments are still listed.
    if (Double.isNaN(ordinate) || Double.isInfinite(ordinate)) {
      // Met à jour le graphique
      curvePanel.setChart("", pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"), Resource.getLabel("frottement_lateral_symbole_ec7"), new Result2D[0], STANDARD_CHART_INFO);
      resultLabel.setText("");
      curvePanel.setMinMaxVisible(false);
      curvePanel.removeKeyLegend();
      ((JPanel)getContentPane()).revalidate();
      sendButton.setVisible(false);
      // Met à jour les messages
      document.remove(0, document.getLength());
      if (pressiometricalMode) {
        for (Comment comment : ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQslComments(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType())) {
          document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
        }
      }
      else {
        for (Comment comment : ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQslComments(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType())) {
          document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
        }
      }
      messageTextPaneScrollPane.revalidate();
      return;
    }

    // Three-point marker inserted first: up from (x, 0) to the curve at (x, y), then across to the
    // vertical axis at (0, y).
    res.add(0, new Result2D("", new Point2D[] {new Point2D.Double(abscissa, 0), new Point2D.Double(abscissa, ordinate), new Point2D.Double(0, ordinate)}, "kPa", "kPa"));
    
    // Met à jour le graphique
    curvePanel.setChart("", pressiometricalMode ? Resource.getLabel("pression_limite_kpa") : Resource.getLabel("resistance_pointe_kpa"), Resource.getLabel("frottement_lateral_symbole_ec7"), res.toArray(new Result2D[res.size()]), STANDARD_CHART_INFO);
    // Stroke and paint are given in series order, so the dashed red pair applies to the marker at
    // index 0 and the solid blue pair to the curve.
    curvePanel.setSeriesStrokes(CHOICE_STROKE, ENABLED_CURVE_STROKE);
    curvePanel.setSeriesPaints(CHOICE_PAINT, ENABLED_CURVE_PAINT);
    // Shown only on this fully computed path, which guarantees the send listener sees a complete
    // selection.
    sendButton.setVisible(true);
    // Met à jour les messages
    document.remove(0, document.getLength());
    // Same comment refresh as the other two paths, this time with both selections known to be set.
    if (pressiometricalMode) {
      for (Comment comment : ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQslComments(((PressiometricalSoilTypeItem)pressiometricalSoilTypeComboBox.getSelectedItem2()).getSoilType())) {
        document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
      }
    }
    else {
      for (Comment comment : ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory().getQslComments(((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType())) {
        document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
      }
    }
    messageTextPaneScrollPane.revalidate();
    // Met à jour le résultat
    try {
      // The ordinate is rounded through the integer formatter; if formatting fails, '#' stands in
      // for the number.
      resultLabel.setText("<html>q<sub>sl</sub>(" + curveName + ")=" + GUIFactory.INTEGER_FORMATTER.valueToString(ordinate) + " kPa</html>");
    }
    catch (ParseException e) {
      resultLabel.setText("<html>q<sub>sl</sub>(" + curveName + ")=# kPa</html>");
    }
    // Hides the min/max display and the legend, which setChart may have restored.
    curvePanel.setMinMaxVisible(false);
    curvePanel.removeKeyLegend();
    
    // Met à jour l'échelle
    if (pressiometricalMode) {
      ((NumberAxis)curvePanel.getChart().getXYPlot().getRangeAxis()).setRange(0, maxVerticalValue * 1.1);
    }
    else {
      // Recomputes the threshold to fit both axes: e.g. a threshold of 10000 kPa with friction 120
      // kPa there gives axes 0–11000 and 0–132.
      double thresholdAbscissa = findThresholdAbscissa(((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
      double thresholdOrdinate = calculateOrdinate(thresholdAbscissa, ((PileCategoryItem)pileCategoryComboBox.getSelectedItem2()).getPileCategory(), ((PenetrometricalSoilTypeItem)penetrometricalSoilTypeComboBox.getSelectedItem2()).getSoilType());
      ((NumberAxis)curvePanel.getChart().getXYPlot().getDomainAxis()).setRange(0, thresholdAbscissa * 1.1);
      ((NumberAxis)curvePanel.getChart().getXYPlot().getRangeAxis()).setRange(0, thresholdOrdinate * 1.1);
    }
    
    ((JPanel)getContentPane()).revalidate();
    }
    catch (BadLocationException e) {
      // Logs the document failure with this dialog as context; the controls stay as far as they
      // were updated.
      Common.getLogger().error(e, this);
    }
  }
  
  /**
   * Takes the abscissa in kPa, divides by 1000 to apply the MPa coefficients, caps at qsMax/1000
   * and multiplies back to kPa; e.g. 3000 kPa enters the curve as 3 MPa. A NaN qsMax or alphaPs
   * makes Math.min, and so the result, NaN.
   */
  private static double calculateOrdinate(double abscissa, EC7PileCategory pileCategory, EC7PressiometricalSoilType soilType) {
    EC7PressiometricalCurve curve = soilType.getCurve();
    return 1000 * Math.min(pileCategory.getQsMax(soilType) / 1000, pileCategory.getAlphaPs(soilType) * (curve.getA() * abscissa / 1000 + curve.getB()) * (1 - Math.exp(-curve.getC() * abscissa / 1000)));
  }
  
  /**
   * Penetrometrical overload with the same formula and unit handling, resolved by the soil type's
   * static type.
   */
  private static double calculateOrdinate(double abscissa, EC7PileCategory pileCategory, EC7PenetrometricalSoilType soilType) {
    EC7PenetrometricalCurve curve = soilType.getCurve();
    return 1000 * Math.min(pileCategory.getQsMax(soilType) / 1000, pileCategory.getAlphaPs(soilType) * (curve.getA() * abscissa / 1000 + curve.getB()) * (1 - Math.exp(-curve.getC() * abscissa / 1000)));
  }
  
  // Recherche par dichotomie de l'abscisse à partir de laquelle qs atteint qsMax
  private static double findThresholdAbscissa(EC7PileCategory pileCategory, EC7PenetrometricalSoilType soilType) {
    // Bisects [0, 1e9] kPa for 100 rounds: when the ordinate at mid equals qsMax the threshold
    // lies at or below mid, so the upper bound drops; otherwise the lower bound rises. This relies
    // on the ordinate growing with the abscissa. If equality is never met, min climbs toward 1e9
    // and the result ends near that bound. A hundred halvings shrink the interval far below double
    // resolution, so the last mid is returned.
    double qsMax = pileCategory.getQsMax(soilType);

    double min = 0;
    double max = 1000000000;
    double mid = 0;
    for (int count = 0; count < 100; count++) {
      mid = (min + max) / 2;
      if (calculateOrdinate(mid, pileCategory, soilType) == qsMax) {
        max = mid;
      }
      else {
        min = mid;
      }
    }
    
    return mid;
  }
  
  /**
   * Item 0 wraps null as the "please choose" placeholder and item i+1 wraps the enum constant at
   * position i, the offset the constructor relies on when preselecting.
   */
  private static PressiometricalSoilTypeItem[] createPressiometricalSoilTypeItems() {
    EC7PressiometricalSoilType[] soilTypes = EC7PressiometricalSoilType.values();
    PressiometricalSoilTypeItem[] soilTypeItems = new PressiometricalSoilTypeItem[soilTypes.length + 1];
    soilTypeItems[0] = new PressiometricalSoilTypeItem(null);
    for (int i = 0; i < soilTypes.length; i++) {
      soilTypeItems[i + 1] = new PressiometricalSoilTypeItem(soilTypes[i]);
    }
    return soilTypeItems;
  }
  
  /**
   * Same placeholder-first layout as the pressiometrical list, over the penetrometrical soil
   * types.
   */
  private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems() {
    EC7PenetrometricalSoilType[] soilTypes = EC7PenetrometricalSoilType.values();
    PenetrometricalSoilTypeItem[] soilTypeItems = new PenetrometricalSoilTypeItem[soilTypes.length + 1];
    soilTypeItems[0] = new PenetrometricalSoilTypeItem(null);
    for (int i = 0; i < soilTypes.length; i++) {
      soilTypeItems[i + 1] = new PenetrometricalSoilTypeItem(soilTypes[i]);
    }
    return soilTypeItems;
  }
  
  /**
   * Same placeholder-first layout over all pile categories.
   */
  private static PileCategoryItem[] createPileCategoryItems() {
    EC7PileCategory[] pileCategories = EC7PileCategory.values();
    PileCategoryItem[] pileCategoryItems = new PileCategoryItem[pileCategories.length + 1];
    pileCategoryItems[0] = new PileCategoryItem(null);
    for (int i = 0; i < pileCategories.length; i++) {
      pileCategoryItems[i + 1] = new PileCategoryItem(pileCategories[i]);
    }
    return pileCategoryItems;
  }
  
  /**
   * Wraps one soil type, or null for the placeholder, so the combo can show a prompt entry while
   * update() tests getSoilType() for null.
   */
  private static class PressiometricalSoilTypeItem {
    // Attributes
    private final EC7PressiometricalSoilType soilType;

    private PressiometricalSoilTypeItem(EC7PressiometricalSoilType soilType) {
      this.soilType = soilType;
    }
    
    private EC7PressiometricalSoilType getSoilType() {
      return soilType;
    }

    @Override
    public String toString() {
      // The null placeholder shows the localized prompt instead of an enum name.
      if (soilType == null) {
        return Resource.getLabel("veuillez_choisir_type_sol");
      }
      return soilType.toString();
    }
  }
  
  /**
   * Penetrometrical twin of the wrapper above, with the same null placeholder convention.
   */
  private static class PenetrometricalSoilTypeItem {
    // Attributes
    private final EC7PenetrometricalSoilType soilType;

    private PenetrometricalSoilTypeItem(EC7PenetrometricalSoilType soilType) {
      this.soilType = soilType;
    }
    
    private EC7PenetrometricalSoilType getSoilType() {
      return soilType;
    }

    @Override
    public String toString() {
      if (soilType == null) {
        return Resource.getLabel("veuillez_choisir_type_sol");
      }
      return soilType.toString();
    }
  }
  
  /**
   * Wraps one pile category, or null for the placeholder, and builds the combo text from its
   * details.
   */
  private static class PileCategoryItem {
    // Attributes
    private final EC7PileCategory pileCategory;

    private PileCategoryItem(EC7PileCategory pileCategory) {
      this.pileCategory = pileCategory;
    }
    
    private EC7PileCategory getPileCategory() {
      return pileCategory;
    }
    
    @Override
    public String toString() {
      // The null placeholder shows the localized category prompt.
      if (pileCategory == null) {
        return Resource.getLabel("veuillez_choisir_categorie");
      }
      // Combines the localized word, the category, its abbreviation in brackets and its technical
      // implementation into one line.
      return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] " + pileCategory.getTechnicalImplementation();
    }
  }
}
