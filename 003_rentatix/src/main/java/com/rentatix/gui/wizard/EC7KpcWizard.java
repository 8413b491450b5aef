/*
 * A dialog for picking a Eurocode 7 pile class and soil type: it shows the bearing coefficients
 * that follow from the choice, with their explanatory comments, and can write them into a soil
 * layer. The mode flag picks one of two calculations. Pressiometric mode gives kp max from the
 * pile class and soil type; penetrometric mode gives kc min from the soil type and kc max from
 * both. Each combo box starts with a null placeholder item, and every selection change runs
 * update(), which redraws the value label and the comment text. The constructor builds the layout,
 * wires the listeners, calls update() once and then shows the dialog itself.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondprof.Comment;
import com.rentatix.metier.module.Fondprof.EC7PenetrometricalSoilType;
import com.rentatix.metier.module.Fondprof.EC7PileClass;
import com.rentatix.metier.module.Fondprof.EC7PressiometricalSoilType;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * The constructor does all the work, so creating an instance is enough to display the dialog; the
 * title label is chosen from the mode.
 */
public class EC7KpcWizard extends Wizard
{
    /**
     * May be null; then the combos stay on their placeholders, the pile class combo stays editable
     * and the send button is never added to the layout.
     */
    private final SoilLayer soilLayer;
    /**
     * True selects the kp calculation and the pressiometric soil combo; false selects kc and the
     * penetrometric combo, both for display and for sending.
     */
    private final boolean pressiometricalMode;
    /**
     * Both soil type combos are always built and listened to, but only the one matching the mode
     * is added to the panel.
     */
    private final PJComboBox<PressiometricalSoilTypeItem> pressiometricalSoilTypeComboBox;
    private final PJComboBox<PenetrometricalSoilTypeItem> penetrometricalSoilTypeComboBox;
    private final PJComboBox<PileClassItem> pileClassComboBox;
    private final JLabel valueLabel;
    private final JButton sendButton;
    private final JTextPane messageTextPane;
    /**
     * Backs the read-only message pane; update() empties it and refills it with the comments for
     * the current selection.
     */
    private final DefaultStyledDocument document;
    private final JScrollPane messageTextPaneScrollPane;

    public EC7KpcWizard(SoilLayer soilLayer, boolean pressiometricalMode)
    {
        super(Resource.getLabel(pressiometricalMode ? "assistant_kp_max" : "assistant_kc_min_max"), true);
        
        this.soilLayer = soilLayer;
        this.pressiometricalMode = pressiometricalMode;
        
        this.pressiometricalSoilTypeComboBox = GUIFactory.createComboBox(createPressiometricalSoilTypeItems());
        if (soilLayer != null)
        {
            // The item array holds the placeholder at index 0 followed by the enum values in
            // order, so enum index i maps to combo index i + 1 (the first soil type becomes index
            // 1).
            pressiometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(Fondprof.EC7PressiometricalSoilType.values(), soilLayer.getPressiometricalSoilType()) + 1);
        }
        
        this.penetrometricalSoilTypeComboBox = GUIFactory.createComboBox(createPenetrometricalSoilTypeItems());
        if (soilLayer != null)
        {
            penetrometricalSoilTypeComboBox.setSelectedIndex(Tools.indexOf(Fondprof.EC7PenetrometricalSoilType.values(), soilLayer.getPenetrometricalSoilType()) + 1);
        }
        
        this.pileClassComboBox = GUIFactory.createComboBox(createPileClassItems());
        if (soilLayer != null)
        {
            // The preselected pile class comes from the pile of the module's current variant, not
            // from the layer.
            pileClassComboBox.setSelectedIndex(Tools.indexOf(Fondprof.EC7PileClass.values(), Fondprof.MODULE.getCurrentVariant().getPile().getPileClass()) + 1);
        }
        if (soilLayer != null)
        {
            // With a layer, the pile class is locked to that of the current pile; only the soil
            // type can be changed.
            pileClassComboBox.setEnabled(false);
        }
        // A selection change fires DESELECTED for the old item and SELECTED for the new one, so
        // filtering on SELECTED runs update() once per change.
        ItemListener comboBoxesItemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    update();
                }
            }
        };
        pressiometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
        penetrometricalSoilTypeComboBox.addItemListener(comboBoxesItemListener);
        pileClassComboBox.addItemListener(comboBoxesItemListener);
        
        this.valueLabel = new JLabel("");
        valueLabel.setHorizontalAlignment(JLabel.RIGHT);
        this.sendButton = new JButton(Resource.getLabel("btn_envoyer"));
        JButton closeButton = new JButton(Resource.getLabel("fermer"));
        
        document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
        messageTextPane = new JTextPane(document);
        messageTextPane.setBackground(new Color(228, 233, 238));
        messageTextPane.setEditable(false);
        messageTextPane.setPreferredSize(new Dimension(900, 50));
        messageTextPaneScrollPane = new JScrollPane
        (
            messageTextPane,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
        );
        messageTextPaneScrollPane.setBorder(null);
        
        JPanel jpTerrain = new JPanel();
        JPanel jpKp = new JPanel();
        JPanel jpFermer = new JPanel();
        
        jpFermer.setLayout(new BoxLayout(jpFermer, BoxLayout.LINE_AXIS));
        jpTerrain.add(Box.createHorizontalStrut(2));
        jpTerrain.add(pileClassComboBox);
        // Only the soil combo for the current mode is shown next to the pile class combo.
        if (pressiometricalMode)
        {
            jpTerrain.add(pressiometricalSoilTypeComboBox);
        }
        else
        {
            jpTerrain.add(penetrometricalSoilTypeComboBox);
        }
        jpTerrain.add(Box.createHorizontalGlue());
        JPanel valuePanel = new JPanel(new GridLayout(1, 1));
        valuePanel.add(valueLabel);
        jpKp.add(Box.createHorizontalStrut(2));
        jpKp.add(valuePanel);
        jpKp.add(Box.createHorizontalStrut(15));
        // The send button is added only when there is a layer to write to; update() still toggles
        // its visibility either way.
        if (soilLayer != null)
        {
            jpKp.add(sendButton);
        }
        jpKp.add(Box.createHorizontalGlue());
        JPanel jpInfos = new JPanel(new BorderLayout());
        jpInfos.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("infos")));
        jpInfos.add(messageTextPaneScrollPane, BorderLayout.CENTER);
        jpFermer.add(Box.createHorizontalGlue());
        jpFermer.add(closeButton);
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
        
        // This handler can only fire when soilLayer is non-null, because the button is laid out
        // only then. update() hides the button while either relevant combo is on its placeholder,
        // so the selected items here hold real values.
        sendButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The soil type picked in the wizard can differ from the layer's own type.
                    // Before overwriting the layer's type, the user is asked to confirm, and
                    // answering No aborts the whole send, so no coefficient is written either.
                    // Closing the dialog returns CLOSED_OPTION, which is treated like No and
                    // aborts the send as well.
                    if (pressiometricalMode && (pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != soilLayer.getPressiometricalSoilType()))
                    {
                        int res = JOptionPane.showConfirmDialog
                        (
                            EC7KpcWizard.this,
                            Resource.getLabel("message_assistant_kpc_ec7_type_sol_change"),
                            Resource.getLabel("question"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE
                        );
                        if (res != JOptionPane.YES_OPTION)
                        {
                            return;
                        }
                        soilLayer.setPressiometricalSoilType(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    }
                    else if (!pressiometricalMode && (penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() != soilLayer.getPenetrometricalSoilType()))
                    {
                        int res = JOptionPane.showConfirmDialog
                        (
                            EC7KpcWizard.this,
                            Resource.getLabel("message_assistant_kpc_ec7_type_sol_change"),
                            Resource.getLabel("question"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE
                        );
                        if (res != JOptionPane.YES_OPTION)
                        {
                            return;
                        }
                        soilLayer.setPenetrometricalSoilType(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                    }
                    // The coefficients are computed from the combo selections with the same calls
                    // update() uses, so what is written matches what the label shows.
                    if (pressiometricalMode)
                    {
                        double kpMax = pileClassComboBox.getSelectedItem2().getPileClass().getKpMax(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                        soilLayer.setPressiometricalBearingCoefficient(kpMax);
                    }
                    else
                    {
                        // kc min depends on the soil type alone; kc max depends on both the pile
                        // class and the soil type, so the two are written separately.
                        double kcMin = penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getKcMin();
                        soilLayer.setMinimalBearingCoefficient(kcMin);
                        double kcMax = pileClassComboBox.getSelectedItem2().getPileClass().getKcMax(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType());
                        soilLayer.setMaximalBearingCoefficient(kcMax);
                    }
                    // Refreshes the data panel that is currently shown in the main frame, so the
                    // new layer values appear there at once.
                    MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().updateDataPanel();
                }
            }
        );
        
        closeButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The close button and the window close box both dispose the dialog (see
                    // DISPOSE_ON_CLOSE below); neither one writes anything.
                    dispose();
                }
            }
        );
        
        // Run once before packing, so that the label, the button visibility and the comment text
        // match the preselected items when the dialog first appears.
        update();
        setPreferredSize(new Dimension(530, 400));
        pack();
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
    /**
     * Rebuilds the result display from the combo selections. If the soil combo for the current
     * mode or the pile class combo is on its placeholder, it clears the label and text and hides
     * the send button. Otherwise it shows the values and lists the comments for that combination.
     */
    private synchronized void update()
    {
        try
        {
            // Only the soil combo for the active mode is checked, because the other soil combo is
            // not shown and its selection does not matter.
            if 
            (
                (pressiometricalMode 
                    && 
                (pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null 
                    || 
                pileClassComboBox.getSelectedItem2().getPileClass() == null
                )
                )
                || 
                (
                !pressiometricalMode 
                    && 
                (penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType() == null 
                    || 
                pileClassComboBox.getSelectedItem2().getPileClass() == null
                )
                )
            )
            {
                valueLabel.setText("");
                sendButton.setVisible(false);
                // Clearing from offset 0 to the current length empties the whole pane, so no old
                // comments stay behind.
                document.remove(0, document.getLength());
                // Revalidating lets the scroll pane lay itself out again after its content has
                // changed.
                messageTextPaneScrollPane.revalidate();
                return;
            }
            sendButton.setVisible(true);
            if (pressiometricalMode)
            {
                // The double is joined straight into the HTML, so it shows in Java's default form:
                // a value of 1.1 appears as "k<sub>pmax</sub> = 1.1".
                valueLabel.setText
                (
                    "<html>"
                    +
                    "k<sub>pmax</sub> = "
                    + 
                    pileClassComboBox.getSelectedItem2().getPileClass().getKpMax(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType())
                    +
                    "</html>"
                );
                document.remove(0, document.getLength());
                for (Comment comment : pileClassComboBox.getSelectedItem2().getPileClass().getKpMaxComments(pressiometricalSoilTypeComboBox.getSelectedItem2().getSoilType()))
                {
                    // Each comment is appended at the current end with its own style and followed
                    // by a blank line, so the comments keep their order and stay separated.
                    document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                }
            }
            else
            {
                // Both coefficients go on one line, spaced apart by five non-breaking spaces.
                valueLabel.setText
                (
                    "<html>"
                    +
                    "k<sub>cmin</sub> = "
                    + 
                    penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType().getKcMin() 
                    +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    +
                    "k<sub>cmax</sub> = "
                    + 
                    pileClassComboBox.getSelectedItem2().getPileClass().getKcMax(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType()) 
                    +
                    "</html>"
                );
                document.remove(0, document.getLength());
                for (Comment comment : pileClassComboBox.getSelectedItem2().getPileClass().getKcMaxComments(penetrometricalSoilTypeComboBox.getSelectedItem2().getSoilType()))
                {
                    document.insertString(document.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
                }
            }
            // The content pane is revalidated as well, because the send button may have just
            // become visible and change the layout.
            messageTextPaneScrollPane.revalidate();
            ((JPanel)getContentPane()).revalidate();
        }
        catch (BadLocationException e)
        {
            // Only document edits can throw here, and they use offsets within 0 to getLength(); a
            // failure is logged and the display keeps whatever state it has reached.
            Common.getLogger().error(e, this);
        }
    }
    
    /**
     * Returns an array that is one longer than the enum: a null placeholder at index 0, then each
     * value in declaration order. For example, three soil types give four items.
     */
    private static PressiometricalSoilTypeItem[] createPressiometricalSoilTypeItems()
    {
        EC7PressiometricalSoilType[] soilTypes = EC7PressiometricalSoilType.values();
        PressiometricalSoilTypeItem[] soilTypeItems = new PressiometricalSoilTypeItem[soilTypes.length + 1];
        soilTypeItems[0] = new PressiometricalSoilTypeItem(null);
        for (int i = 0; i < soilTypes.length; i++)
        {
            soilTypeItems[i + 1] = new PressiometricalSoilTypeItem(soilTypes[i]);
        }
        return soilTypeItems;
    }

    /**
     * Same layout as the pressiometric list: the placeholder first, then the enum values shifted
     * by one.
     */
    private static PenetrometricalSoilTypeItem[] createPenetrometricalSoilTypeItems()
    {
        EC7PenetrometricalSoilType[] soilTypes = EC7PenetrometricalSoilType.values();
        PenetrometricalSoilTypeItem[] soilTypeItems = new PenetrometricalSoilTypeItem[soilTypes.length + 1];
        soilTypeItems[0] = new PenetrometricalSoilTypeItem(null);
        for (int i = 0; i < soilTypes.length; i++)
        {
            soilTypeItems[i + 1] = new PenetrometricalSoilTypeItem(soilTypes[i]);
        }
        return soilTypeItems;
    }

    /**
     * Same layout again for the pile classes; the constructor's +1 index offset depends on this
     * order.
     */
    private static PileClassItem[] createPileClassItems()
    {
        EC7PileClass[] pileClasses = EC7PileClass.values();
        PileClassItem[] pileClassItems = new PileClassItem[pileClasses.length + 1];
        pileClassItems[0] = new PileClassItem(null);
        for (int i = 0; i < pileClasses.length; i++)
        {
            pileClassItems[i + 1] = new PileClassItem(pileClasses[i]);
        }
        return pileClassItems;
    }
    
    /**
     * Wraps a soil type for the combo box; a null soil type stands for the "choose a soil type"
     * prompt, and the combo shows whatever toString returns.
     */
    private static class PressiometricalSoilTypeItem
    {
        private EC7PressiometricalSoilType soilType;
        
        private PressiometricalSoilTypeItem(EC7PressiometricalSoilType soilType)
        {
            this.soilType = soilType;
        }
        
        private EC7PressiometricalSoilType getSoilType()
        {
            return soilType;
        }
        
        public String toString()
        {
            if (soilType == null)
            {
                return Resource.getLabel("veuillez_choisir_type_sol");
            }
            return soilType.toString();
        }
    }

    /**
     * The penetrometric counterpart of the item above, with the same null placeholder rule.
     */
    private static class PenetrometricalSoilTypeItem
    {
        private EC7PenetrometricalSoilType soilType;
        
        private PenetrometricalSoilTypeItem(EC7PenetrometricalSoilType soilType)
        {
            this.soilType = soilType;
        }
        
        private EC7PenetrometricalSoilType getSoilType()
        {
            return soilType;
        }
        
        public String toString()
        {
            if (soilType == null)
            {
                return Resource.getLabel("veuillez_choisir_type_sol");
            }
            return soilType.toString();
        }
    }
    
    /**
     * Wraps a pile class; the null instance is the placeholder that update() treats as "no class
     * chosen".
     */
    private static class PileClassItem
    {
        private EC7PileClass pileClass;
        
        private PileClassItem(EC7PileClass pileClass)
        {
            this.pileClass = pileClass;
        }
        
        private EC7PileClass getPileClass()
        {
            return pileClass;
        }
        
        public String toString()
        {
            if (pileClass == null)
            {
                return Resource.getLabel("veuillez_choisir_classe");
            }
            // Real classes are shown as the pile class label, " : ", then the enum's own text.
            return Resource.getLabel("ec7_classe_pieu") + " : " + pileClass.toString();
        }
    }
}
