/*
 * Builds and shows a dialog that edits the text of a ModifiableTextBlock through a single text
 * field. Enter and the validate button write the field back with setText. The delete button writes
 * an empty string. Escape, cancel or closing the window leave the block untouched. Every path
 * disposes the dialog, and the constructor itself makes it visible once size and position are set.
 */
package com.rentatix.gui.print.block;

import com.rentatix.gui.print.PrintWizard;
import com.rentatix.gui.wizard.Wizard;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Création d'un assistant de modification du texte contenu dans un bloc de texte.
 * <p/>
 */
public class TextBlockModificationWizard extends Wizard {
  private final JTextField textField;
  private final ModifiableTextBlock blocTexteModifiable;

  public TextBlockModificationWizard(ModifiableTextBlock btm) {
    super(PrintWizard.getPrintWizard(), Resource.getLabel("assistant_modification_bloc_texte"), true);

    blocTexteModifiable = btm;

    // zone de saisie de texte
    textField = new JTextField(blocTexteModifiable.getText());
    // Prefilled with the current text and fully selected, so the first keystroke replaces it.
    textField.selectAll();
    textField.addKeyListener(new KeyAdapter() {
      // Keys are acted on when released; any key other than Escape or Enter is ignored here.
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dispose();
        }

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          blocTexteModifiable.setText(textField.getText());
          dispose();
        }
      }
    });

    JPanel textFieldPanel = new JPanel(new GridLayout(1, 1));
    textFieldPanel.add(textField);
    textFieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // boutons
    JButton okButton = GUIFactory.createButton("valider_btn");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        blocTexteModifiable.setText(textField.getText());
        dispose();
      }
    });

    JButton cancelButton = GUIFactory.createButton("annuler_bouton");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JButton deleteButton = GUIFactory.createButton("supprimer_bouton");
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Deleting is expressed as setting empty text; the block decides what empty text means.
        blocTexteModifiable.setText("");
        dispose();
      }
    });

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(deleteButton);
    // The button row takes 35 of the 110 pixels set below, leaving the rest to the text field with
    // its 10-pixel padding.
    buttonPanel.setPreferredSize(new Dimension(500, 35));

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(textFieldPanel, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    setContentPane(mainPanel);

    setResizable(false);
    setSize(new Dimension(500, 110));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(PrintWizard.getPrintWizard());
    // Shown last, once content, size and location are in place.
    setVisible(true);
  }
}
