package com.garralix;

import com.garralix.event.MouseAdapterWithArguments;
import com.garralix.model.DirectSpinnerModel;
import com.garralix.model.LabelModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.MutableComboBoxModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

public final class GUIFactory {

    private GUIFactory() {

    }

    /*
      ------------------------------------------------------------------------------------
      ------------------------------------ CONSTANTES ------------------------------------
      ------------------------------------------------------------------------------------
     */

    private static final DecimalFormatSymbols DEFAULT_SYMBOLS = new DecimalFormatSymbols(Locale.FRENCH);

    /**
     * These formatters are shared static instances, so every component that uses one uses the same
     * object.
     */
    public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_0000E00;

    static {
        SCIENTIFIC_FORMATTER_0000E00 = new SmartNumberFormatter(new DecimalFormat("0.0000E00", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_000E00;

    static {
        SCIENTIFIC_FORMATTER_000E00 = new SmartNumberFormatter(new DecimalFormat("0.000E00", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_0E00;

    static {
        SCIENTIFIC_FORMATTER_0E00 = new SmartNumberFormatter(new DecimalFormat("0.0E00", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter SCIENTIFIC_FORMATTER_00E00;

    static {
        SCIENTIFIC_FORMATTER_00E00 = new SmartNumberFormatter(new DecimalFormat("0.00E00", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter DECIMAL_FORMATTER_00000000;

    static {
        DECIMAL_FORMATTER_00000000 = new SmartNumberFormatter(new DecimalFormat("0.00000000", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter DECIMAL_FORMATTER_000000;

    static {
        DECIMAL_FORMATTER_000000 = new SmartNumberFormatter(new DecimalFormat("0.000000", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter DECIMAL_FORMATTER_00000;

    static {
        DECIMAL_FORMATTER_00000 = new SmartNumberFormatter(new DecimalFormat("0.00000", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter DECIMAL_FORMATTER_0000;

    static {
        DECIMAL_FORMATTER_0000 = new SmartNumberFormatter(new DecimalFormat("0.0000", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter DECIMAL_FORMATTER_000;

    static {
        DECIMAL_FORMATTER_000 = new SmartNumberFormatter(new DecimalFormat("0.000", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter DECIMAL_FORMATTER_00;

    static {
        DECIMAL_FORMATTER_00 = new SmartNumberFormatter(new DecimalFormat("0.00", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter DECIMAL_FORMATTER_0;

    static {
        DECIMAL_FORMATTER_0 = new SmartNumberFormatter(new DecimalFormat("0.0", DEFAULT_SYMBOLS));
    }

    public static final SmartNumberFormatter INTEGER_FORMATTER;

    static {
        INTEGER_FORMATTER = new SmartNumberFormatter(new DecimalFormat("0", DEFAULT_SYMBOLS));
    }

    /**
     * MouseWheelListener pour changer les valeurs des spinners.
     */
    public static final MouseWheelListener SPINNER_MOUSE_WHEEL_LISTENER = new MouseWheelListener() {

        @Override
        public void mouseWheelMoved(final MouseWheelEvent e) {
            // Le bouton CONTROL doit etre enfonce
            if ((e.getModifiers() & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK) {
                return;
            }

            try {
                final JSpinner spinner = (JSpinner) e.getSource();

                // Si le spinner n'est pas active, il n'y a rien a faire
                if (!spinner.isEnabled()) {
                    return;
                }

                // Valider
                try {
                    // Commits typed text first, so the step starts from what the user typed. If
                    // the text does not parse, the step starts from the last committed value.
                    spinner.commitEdit();
                } catch (final ParseException ex) {
                    // Ca ne valide pas, on fait quand meme la suite
                }

                // Action pour le spinner
                try {
                    // Wheel away from the user (negative rotation) increases the value. The combo
                    // box listener goes the opposite way, to the previous item.
                    if (e.getWheelRotation() < 0) {
                        spinner.setValue(spinner.getNextValue());
                    }
                    else {
                        spinner.setValue(spinner.getPreviousValue());
                    }
                } catch (final IllegalArgumentException ex) {
                    // Si le champ n'est pas valide, on ne fait rien
                }
            } catch (Throwable t) {
                Common.getLogger().error(t, Common.getMainFrame());
            }
        }
    };

    /**
     * MouseWheelListener pour changer les valeurs des combo box.
     */
    public static final MouseWheelListener COMBO_BOX_MOUSE_WHEEL_LISTENER = new MouseWheelListener() {

        @Override
        public void mouseWheelMoved(final MouseWheelEvent e) {
            // Le bouton CONTROL doit etre enfonce
            if ((e.getModifiers() & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK) {
                return;
            }

            try {
                final JComboBox comboBox = (JComboBox) e.getSource();

                // Si la combo n'est pas active, il n'y a rien a faire
                if (!comboBox.isEnabled()) {
                    return;
                }

                // Changement de position
                final int index = comboBox.getSelectedIndex();

                // On ne bouge pas si la liste est à la fin
                if (e.getWheelRotation() > 0 && index < comboBox.getItemCount() - 1) {
                    comboBox.setSelectedIndex(index + 1);

                    // On ne bouge pas si la liste est au debut
                }
                else if (e.getWheelRotation() < 0 && index > 0) {
                    comboBox.setSelectedIndex(index - 1);
                }
            } catch (Throwable t) {
                Common.getLogger().error(t, Common.getMainFrame());
            }
        }
    };

    /**
     * Contient le FocusListener utilise lorsque le spinner est mis en focus pour selectionner tout.
     */
    public static final FocusListener SPINNER_FOCUS_LISTENER = new FocusAdapter() {

        @Override
        public void focusGained(final FocusEvent e) {
            if (e.getSource() instanceof JTextComponent) {
                final JTextComponent textComponent = (JTextComponent) e.getSource();

                // selectAll is deferred until the events already queued have run, so the field's
                // own focus handling cannot undo the selection afterwards.
                SwingUtilities.invokeLater(new ThreadWithUserObjects("threadToSelectAll", new Object[]{textComponent}) {

                    @Override
                    public void run2() {
                        ((JTextComponent) getUserObject(0)).selectAll();
                    }
                });
            }
        }
    };

    /*
      ------------------------------------------------------------------------------------
      ---------------------------------- FILE CHOOSERS -----------------------------------
      ------------------------------------------------------------------------------------
     */

    /**
     * Affiche une boite de dialogue permettant de choisir un fichier.
     *
     * @param parent                  frame parente où afficher la boite de dialogue
     * @param defaultDirectory        chemin par defaut. Peut être nul.
     * @param title                   le titre de la boite de dialogue
     * @param accessory               un composant swing optionnel qui peut aider l'utilisateur à trouver le fichier. Peut être
     *                                nul.
     * @param acceptAllFileFilterUsed permet ou non la selection de tous les fichiers
     * @param defaultFileFilter       le filtre qui sera par defaut dans la liste
     * @param fileFilters             les filtres acceptes (le defaultFilter doit etre inclu dans les filtres!)
     * @return le fichier en entree, ou null si la selection a ete annulee
     */
    public static File showOpenFileChooser(final Window parent, final File defaultDirectory, final String title, final FileVisualizer accessory,
            final boolean acceptAllFileFilterUsed, final FileFilter defaultFileFilter, final FileFilter... fileFilters) {

        final PJFileChooser fileChooser = getFileChooserImpl(defaultDirectory, title, accessory, acceptAllFileFilterUsed, defaultFileFilter, fileFilters);

        // Affiche la boite
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            // null means the user cancelled, or the dialog ended with an error.
            return fileChooser.getSelectedFile();
        }

        return null;
    }

    /**
     * Affiche une boite de dialogue permettant de choisir un fichier.
     *
     * @param parent                  frame parente où afficher la boite de dialogue
     * @param defaultDirectory        chemin par defaut. Peut être nul.
     * @param title                   le titre de la boite de dialogue
     * @param accessory               un composant swing optionnel qui peut aider l'utilisateur à trouver le fichier. Peut être
     *                                nul.
     * @param acceptAllFileFilterUsed permet ou non la selection de tous les fichiers
     * @param defaultFileFilter       le filtre qui sera par defaut dans la liste
     * @param fileFilters             les filtres acceptes (le defaultFilter doit etre inclu dans les filtres!)
     * @return le fichier en sortie, ou null si la selection a ete annulee
     */
    public static File showSaveFileChooser(final Window parent, final File defaultDirectory, final String title, final FileVisualizer accessory,
            final boolean acceptAllFileFilterUsed, final FileFilter defaultFileFilter, final FileFilter... fileFilters) {
        final PJFileChooser fileChooser = getFileChooserImpl(defaultDirectory, title, accessory, acceptAllFileFilterUsed, defaultFileFilter, fileFilters);

        // Affiche la boite
        if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }

        return null;
    }

    /**
     * Retourne un fileChooser a utiliser. Les parametres sont les mêmes que showOpenFileChooser().
     */
    public static JFileChooser getFileChooser(final File defaultDirectory, final String title, final FileVisualizer accessory,
            final boolean acceptAllFileFilterUsed, final FileFilter defaultFileFilter, final FileFilter... fileFilters) {

        return getFileChooserImpl(defaultDirectory, title, accessory, acceptAllFileFilterUsed, defaultFileFilter, fileFilters);
    }

    /**
     * Retourne un fileChooser a utiliser. Utilisé par show*FileChooser().
     */
    private static PJFileChooser getFileChooserImpl(final File defaultDirectory, final String title, final FileVisualizer accessory,
            final boolean acceptAllFileFilterUsed, final FileFilter defaultFileFilter, final FileFilter... fileFilters) {

        // Verification de l'accessoire
        if (accessory != null && !(accessory instanceof JComponent)) {
            throw new IllegalArgumentException("Accessory is not a component");
        }

        // Creation
        final PJFileChooser fileChooser = new PJFileChooser(defaultDirectory);

        fileChooser.setFileSystemView(new SecureFileSystemView());

        // On accessorise!
        if (accessory != null) {
            // The accessory listens to the chooser's property changes, so it follows the selection
            // and the closing of the dialog.
            fileChooser.addPropertyChangeListener(accessory);
            accessory.setFileChooser(fileChooser);
            fileChooser.setAccessory((JComponent) accessory);
        }

        // On regle les proprietes de la boite de dialogue
        fileChooser.setDialogTitle(title);
        // Only files can be chosen, never directories.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed);

        // Le catalogue de fichiers
        for (final FileFilter fileFilter : fileFilters) {
            fileChooser.addChoosableFileFilter(fileFilter);
        }

        // Le filtre par defaut
        fileChooser.setFileFilter(defaultFileFilter);

        return fileChooser;
    }

    /*
      ------------------------------------------------------------------------------------
      -------------------------------- PANEL / BOUTONS -----------------------------------
      ------------------------------------------------------------------------------------
     */

    /**
     * Construit un panel aligne horizontalement (centre).
     *
     * @param glueLeft  precise s'il y a un espace à gauche des composants
     * @param glueRight precise s'il y a un espace à droite des composants
     * @param comp      Les composants du panel. <b>Ils doivent avoir des largeurs maximum definies!</b>
     * @return le panel cree
     */
    public static PJPanel createPanel(final boolean glueLeft, final boolean glueRight, final Component... comp) {
        final PJPanel res = new PJPanel(null);

        // The box layout uses each component's maximum size. Components without a defined maximum
        // width can stretch across the row.
        res.setLayout(new BoxLayout(res, BoxLayout.LINE_AXIS));

        if (glueLeft) {
            res.add(Box.createHorizontalGlue());
        }

        for (int i = 0; i < comp.length; i++) {
            res.add(comp[i]);
            // A 5-pixel strut follows every component, the last one included.
            res.add(Box.createHorizontalStrut(5));
        }

        if (glueRight) {
            res.add(Box.createHorizontalGlue());
        }

        return res;
    }

    /**
     * Construit un panel aligne horizontalement (centre).
     *
     * @param comp liste des composants dans l'ordre (la largeur maximale doit etre connue!)
     * @return le panel aligne horizontalement
     */
    public static PJPanel createPanel(final Component... comp) {
        return createPanel(true, true, comp);
    }

    /**
     * Construit un panel en utilisant un layout choisit par l'appelant. Ce layout doit etre instancie.
     *
     * @param layoutManager le layout manager. Peut etre nul.
     * @param comp          Les composants du panel.
     * @return le panel cree
     */
    public static PJPanel createPanel(final LayoutManager layoutManager, final Component... comp) {
        final PJPanel res = new PJPanel(layoutManager);

        for (int i = 0; i < comp.length; i++) {
            res.add(comp[i]);
        }

        return res;
    }

    /**
     * Creation d'un bouton dont le label est SOUS le symbole.
     */
    public static JButton createUnderButton(final Icon icone, final String label, final String tooltip) {
        final JButton jb = new JButton();

        // Mycket confusionnant : on test d'abord si le label
        if (label != null) {
            // A label is translated when it is a defined resource key, and used as literal text
            // otherwise.
            if (Resource.isDefined(label)) {
                jb.setText(Resource.getLabel(label));

            }
            else {
                jb.setText(label);
            }
        }

        //Cas de l'image
        if (icone != null) {
            // With an icon the margin is removed, so the button is sized to the icon.
            final Insets insets = new Insets(0, 0, 0, 0);
            jb.setMargin(insets);
            jb.setIcon(icone);
        }

        if (tooltip != null) {
            // Unlike the label, the tooltip always goes through Resource.getLabel, even when it is
            // not a defined key.
            jb.setToolTipText(Resource.getLabel(tooltip));
        }

        jb.setVerticalTextPosition(SwingConstants.BOTTOM);
        jb.setHorizontalTextPosition(SwingConstants.CENTER);

        return jb;
    }

    public static JButton createButton(final Icon icone) {
        return createButton(null, null, icone, null, null);
    }

    public static JButton createButton(final String label) {
        return createButton(null, label, null, null, null);
    }

    public static JButton createButton(final Icon icone, final String tooltip) {
        return createButton(null, null, icone, tooltip, null);
    }

    public static JButton createButton(final String label, final Icon icone, final String tooltip) {
        return createButton(null, label, icone, tooltip, null);
    }

    public static JButton createButton(final String label, final Icon icone, final String tooltip, final Dimension dim) {
        return createButton(null, label, icone, tooltip, dim);
    }

    /**
     * Creation des boutons
     *
     * @param cont    le conteneur du bouton
     * @param label   le nom du bouton, si null, aucun label
     * @param icone   icone si non null
     * @param tooltip bulle d'aide si non null
     * @param dim     taille du bouton
     * @return bouton
     */
    public static JButton createButton(final Container cont, final String label, final Icon icone, final String tooltip, final Dimension dim) {
        final JButton jb = new JButton();

        // Mycket confusionnant : on test d'abord si le label
        if (label != null) {
            if (Resource.isDefined(label)) {
                jb.setText(Resource.getLabel(label));
            }
            else {
                jb.setText(label);
            }
        }

        //Cas de l'image
        if (icone != null) {
            final Insets insets = new Insets(0, 0, 0, 0);
            jb.setMargin(insets);
            jb.setIcon(icone);
        }

        if (tooltip != null) {
            if (Resource.isDefined(tooltip)) {
                jb.setToolTipText(Resource.getLabel(tooltip));
            }
            else {
                jb.setToolTipText(tooltip);
            }
        }

        if (cont != null) {
            cont.add(jb);
        }

        // The size becomes both preferred and maximum, which lets box layouts use it as a fixed
        // width.
        if (dim != null) {
            jb.setPreferredSize(dim);
            jb.setMaximumSize(dim);
        }

        return jb;
    }

    /**
     * Creation d'un bouton toggle dont le label est SOUS le symbole.
     */
    public static JToggleButton createUnderToggleButton(final Container parent, final Icon icone, final ButtonGroup grp, final String label, final String tooltip) {
        final JToggleButton jb = new JToggleButton();

        // Mycket confusionnant : on test d'abord si le label
        if (label != null) {
            if (Resource.isDefined(label)) {
                jb.setText(Resource.getLabel(label));
            }
            else {
                jb.setText(label);
            }
        }

        //Cas de l'image
        if (icone != null) {
            final Insets insets = new Insets(0, 0, 0, 0);
            jb.setMargin(insets);
            jb.setIcon(icone);
        }

        if (tooltip != null) {
            jb.setToolTipText(Resource.getLabel(tooltip));
        }

        if (grp != null) {
            grp.add(jb);
        }

        if (parent != null) {
            parent.add(jb);
        }

        jb.setVerticalTextPosition(SwingConstants.BOTTOM);
        jb.setHorizontalTextPosition(SwingConstants.CENTER);

        return jb;
    }

    public static PJPanel addWithHorizontalBoxPanel(final JComponent parent, final JComponent... obj) {
        if (obj == null || obj.length == 0) {
            throw new IllegalArgumentException("<IHMFactory> Obj tab cannot be null or empty.");
        }

        final PJPanel jPanel = new PJPanel();

        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.LINE_AXIS));

        for (int i = 0; i < obj.length; i++) {
            jPanel.add(obj[i]);
        }
        if (parent != null) {
            parent.add(jPanel);
        }

        return jPanel;
    }

    /*
      ------------------------------------------------------------------------------------
      ------------------------------------ TOGGLEBUTTONS ---------------------------------
      ------------------------------------------------------------------------------------
     */

    public static JToggleButton createToggleButton(final Container cont, final ButtonGroup grp, final String titre, final String tooltip, final Icon icone) {
        return createToggleButton(cont, grp, titre, tooltip, icone, null);
    }

    /**
     * Creation des bouton toggles.
     *
     * @param cont    le conteneur du bouton
     * @param grp     le buttongroup du bouton, si null aucun groupe
     * @param titre   le nom du bouton, si null, aucun label
     * @param tooltip bulle d'aide si non null
     * @param icone   icone si non null
     * @return boutton toggle
     */
    public static JToggleButton createToggleButton(final Container cont, final ButtonGroup grp, final String titre, final String tooltip, final Icon icone, final Dimension dim) {
        final JToggleButton jtb = new JToggleButton();

        if (grp != null) {
            grp.add(jtb);
        }

        if (icone != null) {
            jtb.setIcon(icone);
        }

        if (titre != null) {
            if (Resource.isDefined(titre)) {
                jtb.setText(Resource.getLabel(titre));
            }
            else {
                jtb.setText(titre);
            }
        }

        if (cont != null) {
            cont.add(jtb);
        }

        if (tooltip != null) {
            jtb.setToolTipText(Resource.getLabel(tooltip));
        }

        if (dim != null) {
            jtb.setPreferredSize(dim);
            jtb.setMaximumSize(dim);
        }

        return jtb;
    }

    /*
      ------------------------------------------------------------------------------------
      ------------------------------------- CHECKBOXES -----------------------------------
      ------------------------------------------------------------------------------------
     */

    /**
     * Creation d'une checkbox
     *
     * @param label   le nom de la checkbox, si null, aucun label
     * @param icone   icone si non null
     * @param cochee  doit etre cochee a l'ouverture
     * @param tooltip bulle d'aide si non null
     * @return checkbox
     */
    public static JCheckBox createCheckBox(final String label, final Icon icone, final boolean cochee, final String tooltip) {
        return createCheckBox(label, icone, cochee, tooltip, null);
    }

    private static JCheckBox createCheckBox(final String label, final Icon icone, final boolean cochee, final String tooltip, final ButtonModel buttonModel) {
        final JCheckBox jcb = new JCheckBox();

        if (buttonModel != null) {
            jcb.setModel(buttonModel);
        }

        if (label != null) {
            if (Resource.isDefined(label)) {
                jcb.setText(Resource.getLabel(label));
            }
            else {
                jcb.setText(label);
            }
        }

        if (icone != null) {
            jcb.setIcon(icone);
        }

        if (tooltip != null) {
            if (Resource.isDefined(tooltip)) {
                jcb.setToolTipText(Resource.getLabel(tooltip));
            }
            else {
                jcb.setToolTipText(tooltip);
            }
        }

        jcb.setSelected(cochee);

        return jcb;
    }

    /*
      ------------------------------------------------------------------------------------
      ------------------------------------- RADIO BUTTONS --------------------------------
      ------------------------------------------------------------------------------------
     */

    /**
     * Cree un ensemble de boutons radios lies.
     *
     * @param enumClass la classe contenant les valeurs enumerees de la liste, en chaine de caracteres. Par exemple,
     *                  LISTE_FORMATS.class.
     * @return la liste des boutons cree
     */
    public static <T extends Enum<T>> JRadioButton[] createLinkedRadioButtons(Class<T> enumClass) {
        return createLinkedRadioButtons(enumClass, (ActionListener) null);
    }

    /**
     * Cree un ensemble de boutons radios lies.
     *
     * @param enumClass   la classe contenant les valeurs enumerees de la liste, en chaine de caracteres. Par exemple,
     *                    LISTE_FORMATS.class.
     * @param selector    permet de selectionner un sous-ensemble des valeurs enumerees
     * @return la liste des boutons cree
     */
    public static <T extends Enum<T>> JRadioButton[] createLinkedRadioButtons(Class<T> enumClass, Selector<T> selector) {
        return createLinkedRadioButtons(enumClass, selector, (ActionListener) null);
    }

    /**
     * Cree un ensemble de boutons radios lies.
     *
     * @param enumClass   la classe contenant les valeurs enumerees de la liste, en chaine de caracteres. Par exemple,
     *                    LISTE_FORMATS.class.
     * @param actionListener a ajouter à tous les boutons. Peut etre nul
     * @return la liste des boutons cree
     */
    public static <T extends Enum<T>> JRadioButton[] createLinkedRadioButtons(Class<T> enumClass, ActionListener actionListener) {
        // One button per enum constant, in declaration order, labelled with toString. All buttons
        // share one group, so at most one is selected.
        return createLinkedRadioButtons(enumClass.getEnumConstants(), actionListener);
    }

    /**
     * Cree un ensemble de boutons radios lies.
     *
     * @param enumClass   la classe contenant les valeurs enumerees de la liste, en chaine de caracteres. Par exemple,
     *                    LISTE_FORMATS.class.
     * @param selector    permet de selectionner un sous-ensemble des valeurs enumerees. Peut etre nul.
     * @param actionListener a ajouter à tous les boutons. Peut etre nul.
     * @return la liste des boutons cree
     */
    public static <T extends Enum<T>> JRadioButton[] createLinkedRadioButtons(Class<T> enumClass, Selector<T> selector, ActionListener actionListener) {
        return createLinkedRadioButtons(Tools.arrayAmong(enumClass.getEnumConstants(), selector), actionListener);
    }

    private static <T extends Enum<T>> JRadioButton[] createLinkedRadioButtons(T[] enumConstants, ActionListener actionListener) {
        final JRadioButton[] radioButtons = new JRadioButton[enumConstants.length];
        final ListenableButtonGroup buttonGroup = new ListenableButtonGroup();

        if (actionListener != null) {
            // A listener on the group applies to every button in it.
            buttonGroup.addActionListener(actionListener);
        }

        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i] = new JRadioButton(enumConstants[i].toString());
            buttonGroup.add(radioButtons[i]);
        }

        return radioButtons;
    }

    public static JRadioButton createRadioButton(final String label) {
        return createRadioButton(null, null, label, null, null);
    }

    public static JRadioButton createRadioButton(final Icon icon) {
        return createRadioButton(null, null, null, null, icon);
    }

    /**
     * Creation de la coche
     *
     * @param cont    le conteneur de la coche
     * @param grp     le buttongroup de la coche, si null aucun groupe
     * @param label   le nom de la coche, si null, aucun label
     * @param tooltip bulle d'aide si non null
     * @param icone   icone si non null
     * @return la coche
     */
    public static JRadioButton createRadioButton(final Container cont, final ButtonGroup grp, final String label, final String tooltip,
            final Icon icone) {
        return createRadioButton(cont, grp, label, tooltip, icone, false);
    }

    /**
     * Creation de la coche
     *
     * @param cont     le conteneur de la coche
     * @param grp      le buttongroup de la coche, si null aucun groupe
     * @param label    le nom de la coche, si null, aucun label
     * @param tooltip  bulle d'aide si non null
     * @param icone    icone si non null
     * @param selected etat par defaut
     * @return la coche
     */
    public static JRadioButton createRadioButton(final Container cont, final ButtonGroup grp, final String label, final String tooltip,
            final Icon icone, final boolean selected) {
        final JRadioButton jrb = new JRadioButton();

        jrb.setSelected(selected);

        if (label != null) {
            // Label and tooltip always go through Resource.getLabel, with no literal fallback.
            jrb.setText(Resource.getLabel(label));
        }

        if (tooltip != null) {
            jrb.setToolTipText(Resource.getLabel(tooltip));
        }

        if (icone != null) {
            jrb.setIcon(icone);
        }

        if (grp != null) {
            grp.add(jrb);
        }

        if (cont != null) {
            cont.add(jrb);
        }

        return jrb;
    }

    /*
      ------------------------------------------------------------------------------------
      -------------------------------------- LABELS --------------------------------------
      ------------------------------------------------------------------------------------
     */

    public static PJLabel createLabel(final String text, final Dimension dim) {
        return createLabel(text, null, null, dim);
    }

    public static PJLabel createLabel(final String text, final String tooltip) {
        return createLabel(text, tooltip, null, null);
    }

    public static PJLabel createLabel(final String text, final String tooltip, final LabelModel labelModel, final Dimension dim) {
        final PJLabel jl = new PJLabel();

        if (labelModel != null) {
            jl.setModel(labelModel);
        }

        // Blank or null text leaves the label empty, and it is not passed to Resource.
        if (text != null && !text.trim().isEmpty()) {
            jl.setText(Resource.getLabel(text));
        }

        if (tooltip != null && !tooltip.trim().isEmpty()) {
            jl.setToolTipText(Resource.getLabel(tooltip));
        }

        // dimension
        if (dim != null) {
            jl.setPreferredSize(dim);
        }

        return jl;
    }

    public static PJLabel createLabel2(final String text, final String tooltip) {
        return createLabel2(text, tooltip, null);
    }

    /**
     * Creation d'un label
     *
     * @param text    le texte contenu du label
     * @param tooltip bulle d'aide si non null
     * @return le label
     */
    public static PJLabel createLabel2(final String text, final String tooltip, final LabelModel labelModel) {
        // The text is used as given, without translation. The setText below repeats what the
        // constructor already did.
        final PJLabel jl = new PJLabel(text);

        if (labelModel != null) {
            jl.setModel(labelModel);
        }

        if (text != null && !text.trim().isEmpty()) {
            jl.setText(text);
        }
        if (tooltip != null) {
            jl.setToolTipText(tooltip);
        }

        return jl;
    }

    public static PJPanel createTextPanel(final String text, final String tooltip, final Dimension dim) {
        final PJPanel jp = new PJPanel();

        jp.setLayout(new BorderLayout());
        jp.add(GUIFactory.createLabel(text, tooltip));

        if (dim != null) {
            jp.setPreferredSize(dim);
        }

        return jp;
    }

    /*
      ------------------------------------------------------------------------------------
      ---------------------------------------- MENUS -------------------------------------
      ------------------------------------------------------------------------------------
     */

    /**
     * Creation d'un menu (sous menu si jmPere != null).
     *
     * @param jmPere le menu auquel ce menu appartient
     * @param label  son label
     * @return un menu
     */
    public static JMenu createMenu(final JComponent jmPere, final String label) {
        final JMenu jm = new JMenu(Resource.getLabel(label));

        if (jmPere != null) {
            jmPere.add(jm);
        }

        return jm;
    }

    /**
     * Creation d'un menu (attention uniquement pour les menus de la barre de menu).
     *
     * @param jmb        la barre de menu a laquelle le menu est rattaché
     * @param label      le nom du menu
     * @param mnemonicFr le raccourci clavier si la langue en français (ignoré sinon)
     * @param mnemonicEn le raccourci clavier si la langue n'est pas le français
     * @return le menu cree
     */
    public static JMenu createMenu(final JMenuBar jmb, final String label, final char mnemonicFr, final char mnemonicEn) {
        final JMenu jm = new JMenu(Resource.getLabel(label));

        // The mnemonic depends on the language active when the menu is created.
        if (Resource.isFr()) {
            jm.setMnemonic(mnemonicFr);

        }
        else {
            jm.setMnemonic(mnemonicEn);
        }

        if (jmb != null) {
            jmb.add(jm);
        }

        return jm;
    }

    public static JMenuItem createMenuItem(final JComponent menuPere, final String label) {
        return createMenuItem(menuPere, label, null, -1, -1);
    }


    public static JMenuItem createMenuItem(final JComponent menuPere, final String label, final Icon icone) {
        return createMenuItem(menuPere, label, icone, -1, -1);
    }

    /**
     * Creation d'un item de menu.
     *
     * @param menuPere  le menu auquel cet item appartient
     * @param label     son label
     * @param icone     son symbole (non obligatoire, peut etre null)
     * @param keyCode   raccourci clavier (non obligatoire, peut etre -1)
     * @param modifiers modificateur de raccourci clavier
     * @return l'item du menu cre
     */
    public static JMenuItem createMenuItem(final JComponent menuPere, final String label, final Icon icone, final int keyCode, final int modifiers) {
        final JMenuItem jmi = new JMenuItem(Resource.getLabel(label));

        if (icone != null) {
            jmi.setIcon(icone);
        }

        // A keyCode of zero or below, such as -1, means no accelerator.
        if (keyCode > 0) {
            jmi.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
        }

        if (menuPere != null) {
            menuPere.add(jmi);
        }

        return jmi;
    }

    public static JMenuItem createChangeMenuItem(final JComponent menuPere, final String labelActif, final String labelInactif, final Icon icone, final int keyCode, final int modifiers) {
        // Both labels are translated when the item is created.
        final ChangeMenuItem cmi = new ChangeMenuItem(Resource.getLabel(labelActif), Resource.getLabel(labelInactif));

        if (icone != null) {
            cmi.setIcon(icone);
        }

        if (keyCode > 0) {
            cmi.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
        }

        // menuPere must not be null here, unlike createMenuItem.
        menuPere.add(cmi);
        return cmi;
    }

    /**
     * Creation d'un item de menu radio.
     *
     * @param menuPere le menu auquel cet item appartient
     * @param btnGroup le groupe de boutons de l'item
     * @param label    son label
     * @return l'item du menu
     */
    public static JRadioButtonMenuItem createRadioButtonMenuItem(final JComponent menuPere, final ButtonGroup btnGroup, final String label) {
        final JRadioButtonMenuItem jrbmi = new JRadioButtonMenuItem(Resource.getLabel(label));

        if (menuPere != null) {
            menuPere.add(jrbmi);
        }

        if (btnGroup != null) {
            btnGroup.add(jrbmi);
        }

        return jrbmi;
    }

    /*
      ------------------------------------------------------------------------------------
      -------------------------------------- SPINNERS ------------------------------------
      ------------------------------------------------------------------------------------
     */

    public static JSpinner createSpinnerNum(final int ini, final int min, final int max, final int pas, final int dimx) {
        return createSpinnerNum(ini, min, max, pas, dimx, (SpinnerModel) null);
    }

    private static JSpinner createSpinnerNum(int ini, final int min, final int max, final int pas, final int dimx, final SpinnerModel spinnerModel) {
        final JSpinner js = new JSpinner();

        // Height is fixed at 20 pixels. Only the width comes from the caller.
        js.setPreferredSize(new Dimension(dimx, 20));
        js.setMinimumSize(new Dimension(dimx, 20));

        // The size is already set when this throws. min equal to max is allowed and gives a
        // spinner with a single value.
        if (min > max) {
            throw new IllegalArgumentException("IHMFactory.createSpinnerNum() : max boundary must be superior to min boundary!");
        }

        // La valeur initiale est ramenee entre les bornes
        if (ini < min) {
            ini = min;
        }

        if (ini > max) {
            ini = max;
        }

        // The number model is always built from the clamped values, but it is used only when no
        // model is supplied.
        final SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(ini, min, max, pas);

        if (spinnerModel != null) {
            js.setModel(spinnerModel);
        }
        else {
            js.setModel(spinnerNumberModel);
        }

        // The focus listener is attached by casting the editor to JSpinner.NumberEditor. This step
        // must stay after the model is set, so the editor is already a number editor.
        addAdditionnalListeners(js);
        js.addMouseWheelListener(SPINNER_MOUSE_WHEEL_LISTENER);

        return js;
    }

    public static PJSpinner createSpinnerNum(final double ini, final double min, final double max, final double pas, final int dimx, final int nbDecimales) {
        return createSpinnerNum(ini, min, max, pas, dimx, nbDecimales, null);
    }

    private static PJSpinner createSpinnerNum(final double ini, final double min, final double max, final double pas, final int dimx, final int nbDecimales,
            final SpinnerModel spinnerModel) {
        // Unlike the shared formatters, this one follows the default locale, and only the minimum
        // number of fraction digits is fixed.
        final NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(nbDecimales);

        return createSpinnerNum(ini, min, max, pas, dimx, new NumberFormatter(format), spinnerModel);
    }

    public static PJSpinner createSpinnerNum(final double ini, final double min, final double max, final double pas, final int dimx,
            final NumberFormatter formatter) {
        return createSpinnerNum(ini, min, max, pas, dimx, formatter, null);
    }

    private static PJSpinner createSpinnerNum(double ini, final double min, final double max, final double pas, final int dimx,
            final NumberFormatter numberFormatter, final SpinnerModel spinnerModel) {
        final PJSpinner js = new PJSpinner(min, max);

        js.setPreferredSize(new Dimension(dimx, 20));
        js.setMinimumSize(new Dimension(dimx, 20));

        // Une valeur initiale hors bornes ou non finie est remplacee par le minimum
        if (ini < min || ini > max || Double.isNaN(ini) || Double.isInfinite(ini)) {
            ini = min;
        }

        if (spinnerModel != null) {
            js.setModel(spinnerModel);
        }
        else {
            js.setModel(new SpinnerNumberModel(ini, min, max, pas));
        }

        js.setNumberFormatter(numberFormatter);
        // setNumberFormatter must run first. It installs an Editor, which is a NumberEditor, and
        // the cast in addAdditionnalListeners needs that.
        addAdditionnalListeners(js);
        js.addMouseWheelListener(SPINNER_MOUSE_WHEEL_LISTENER);

        return js;
    }

    /**
     * Precondition: the spinner's current editor is a JSpinner.NumberEditor, otherwise the cast
     * throws ClassCastException.
     */
    private static void addAdditionnalListeners(final JSpinner js) {
        ((JSpinner.NumberEditor) js.getEditor()).getTextField().addFocusListener(SPINNER_FOCUS_LISTENER);
    }

    public static class PJSpinner extends JSpinner {

        private double minimum, maximum;

        protected PJSpinner(final double minimum, final double maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

        public void setNumberFormatter(final NumberFormatter numberFormatter) {
            if (numberFormatter instanceof SmartNumberFormatter) {
                setEditor(new Editor(this, (SmartNumberFormatter) numberFormatter));
            }
            else {
                setEditor(new Editor(this, numberFormatter));
            }
        }

        /**
         * Sets the value and updates the editor, this is a method to set a value without fire the change listeners.
         *
         * @param value the new sequence's value.
         */
        public synchronized void setValueWithoutNotifyingChangeListeners(final Object value) {
            // Listeners are detached so setValue notifies nobody, then re-attached in their
            // original order.
            final ChangeListener[] changeListeners = getChangeListeners();

            for (final ChangeListener changeListener : changeListeners) {
                removeChangeListener(changeListener);
            }

            setValue(value);

            // The text field is updated directly so the display matches the new value at once.
            if (getEditor() instanceof Editor) {
                ((Editor) getEditor()).getTextField().setValue(value);
            }

            for (final ChangeListener changeListener : changeListeners) {
                addChangeListener(changeListener);
            }
        }

        @Override
        protected JComponent createEditor(final SpinnerModel model) {
            // Runs from the JSpinner constructor before minimum and maximum are assigned. At that
            // moment the default model is a SpinnerNumberModel, so the zero bounds are never used.
            JComponent result = null;

            if (model instanceof SpinnerDateModel) {
                result = new DateEditor(this);

            }
            else if (model instanceof SpinnerListModel) {
                result = new ListEditor(this);

            }
            else if (model instanceof SpinnerNumberModel) {
                result = new NumberEditor(this);

            }
            else if (model instanceof DirectSpinnerModel) {
                // Only a DirectSpinnerModel gets an editor that knows the bounds given to the
                // PJSpinner constructor.
                result = new DirectNumberEditor(this, minimum, maximum);

            }
            else {
                result = new DefaultEditor(this);
            }

            return result;
        }

        protected static class Editor extends JSpinner.NumberEditor {

            private Editor(final JSpinner js, final NumberFormatter numberFormatter) {
                super(js);
                initialize(numberFormatter);
            }

            private Editor(final JSpinner js, final SmartNumberFormatter numberFormatter) {
                // The NumberEditor is built with the same pattern as the formatter, then both
                // formatters of the field are replaced by the wrapper.
                super(js, numberFormatter.getPattern());
                initialize(numberFormatter);
            }

            /**
             * The default formatter and the display formatter get separate wrappers around the
             * same formatter, so typed and displayed text follow the same rules.
             */
            private void initialize(final NumberFormatter numberFormatter) {
                ((DefaultFormatterFactory) getTextField().getFormatterFactory()).setDefaultFormatter(new SmartSuperSiouxNumberFormatter(numberFormatter));
                ((DefaultFormatterFactory) getTextField().getFormatterFactory()).setDisplayFormatter(new SmartSuperSiouxNumberFormatter(numberFormatter));
            }
        }

        protected static class DirectNumberEditor extends JSpinner.DefaultEditor {

            private double minimum, maximum;

            private DirectNumberEditor(final JSpinner spinner, final double minimum, final double maximum) {
                super(spinner);

                if (!(spinner.getModel() instanceof DirectSpinnerModel)) {
                    throw new IllegalArgumentException("model is not a DirectSpinnerModel");
                }

                this.minimum = minimum;
                this.maximum = maximum;

                final DirectSpinnerModel model = (DirectSpinnerModel) spinner.getModel();
                final NumberFormatter formatter = new NumberEditorFormatter(model, NumberFormat.getNumberInstance(spinner.getLocale()));
                final DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
                final JFormattedTextField ftf = getTextField();

                ftf.setEditable(true);
                ftf.setFormatterFactory(factory);
                ftf.setHorizontalAlignment(SwingConstants.RIGHT);

                // La largeur du champ s'adapte a la plus longue des bornes
                try {
                    // The field is as wide as the longer of the two formatted bounds. If
                    // formatting fails, the default width stays.
                    final String maxString = formatter.valueToString(minimum);
                    final String minString = formatter.valueToString(maximum);
                    ftf.setColumns(Math.max(maxString.length(), minString.length()));
                } catch (ParseException ignored) {
                }
            }

            private class NumberEditorFormatter extends NumberFormatter {

                private final DirectSpinnerModel model;

                private NumberEditorFormatter(final DirectSpinnerModel model, final NumberFormat format) {
                    super(format);
                    this.model = model;
                    // Parsed text comes back in the class of the model's current value, so the
                    // model keeps a single value type.
                    setValueClass(model.getValue().getClass());
                }

                /**
                 * Bound setters are ignored, so the bounds always stay those of the editor.
                 */
                @Override
                public void setMinimum(final Comparable min) {}

                @Override
                public Comparable getMinimum() {
                    return minimum;
                }

                @Override
                public void setMaximum(final Comparable max) {}

                @Override
                public Comparable getMaximum() {
                    return maximum;
                }
            }
        }
    }

    private static class SmartSuperSiouxNumberFormatter extends NumberFormatter {

        private final NumberFormatter numberFormatter;

        private SmartSuperSiouxNumberFormatter(final NumberFormatter numberFormatter) {
            this.numberFormatter = numberFormatter;
        }

        @Override
        public Object stringToValue(final String text) throws ParseException {
            try {
                // Accepts both comma and dot as the decimal separator: "1,5" and "1.5" both give
                // 1.5. Text that Double.parseDouble rejects goes to the base formatter with dots
                // turned into commas.
                return Double.parseDouble(text.replace(',', '.'));
            } catch (final NumberFormatException ex) {
                // Il ne s'agit pas d'une double, la gestion de la chaine est faite par le formatter de base
                final String nouveauTexte = text.replace('.', ',');
                nouveauTexte.replace('e', 'E');

                Object obj = super.stringToValue(nouveauTexte);

                // The base formatter returns a Long for text with no fraction part. It is widened
                // to Double so the spinner always receives a Double.
                if (obj instanceof Long) {
                    obj = new Double(((Long) obj).doubleValue());
                }

                return obj;
            }
        }

        @Override
        public String valueToString(final Object value) throws ParseException {
            // When a wrapped formatter is given, it alone decides the text. The hand-written rules
            // below apply only when it is null.
            if (numberFormatter != null) {
                return numberFormatter.valueToString(value);
            }

            if (!(value instanceof Integer) && !(value instanceof Long)) {
                if (!(value instanceof Double) && !(value instanceof Float)) {
                    return value.toString();

                }
                else {
                    final double dou;
                    if (value instanceof Float) {
                        dou = (double) (float) value;
                    }
                    else {
                        dou = (double) value;
                    }

                    // Values above 1000 in magnitude, or non-zero and below 1e-4 in magnitude, use
                    // scientific notation: 1234.5 gives "1.2345E3" and 0.00005 gives "5.0E-5".
                    // Exactly 1000 and 0 stay plain, as "1000.0" and "0.0".
                    if (dou > 1000 || dou < -1000 || dou > 0 && dou < 1e-4 || dou < 0 && dou > -1e-4) {
                        return new DecimalFormat("0.0#####E0").format(dou);

                    }
                    else {
                        // Plain notation always keeps at least one fraction digit, for example
                        // 12.5 gives "12.5" and 3 gives "3.0".
                        return new DecimalFormat("##0.0######").format(dou);
                    }
                }
            }
            else {
                final int entier;
                if (value instanceof Long) {
                    entier = (int) (long) value;
                }
                else {
                    entier = (int) value;
                }

                // Integers above 1000 use an exponent that is a multiple of three, for example
                // 5000 gives "5E3". Negative integers never take this branch, whatever their size.
                if (entier > 1000) {
                    return new DecimalFormat("##0E0").format(entier);

                }
                else {
                    return "" + entier;
                }
            }
        }
    }

    public interface PJDesactivable {
        boolean isActivated();

        void setActivated(final boolean activated);
    }

    /*
    ------------------------------------------------------------------------------------
    ----------------------------------- SCROLLPANES ------------------------------------
    ------------------------------------------------------------------------------------
   */

    public static JScrollPane createWheelFastScrollPane(final Component view) {
        return createWheelFastScrollPane(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }

    public static JScrollPane createWheelFastScrollPane(final Component view, final int vsbPolicy, final int hsbPolicy) {
        final JScrollPane scrollPane = new JScrollPane(view, vsbPolicy, hsbPolicy);

        // One wheel unit scrolls 10 pixels, in both directions.
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);

        return scrollPane;
    }

    /*
      ------------------------------------------------------------------------------------
      ----------------------------- INTELLIGENT NUMBER FORMATTER -------------------------
      ------------------------------------------------------------------------------------
     */

    public static class SmartNumberFormatter extends NumberFormatter {

        private final DecimalFormat decimalFormat;

        public SmartNumberFormatter(final DecimalFormat decimalFormat) {
            super(decimalFormat);
            this.decimalFormat = decimalFormat;
        }

        @Override
        public Object stringToValue(final String text) throws ParseException {
            // les separateurs decimaux deviennent tous des ,
            final Object o = super.stringToValue(text.replace(",", ".").replace(".", ","));

            if (o instanceof Double) {
                return o;
            }
            else {
                // Text without a fraction part parses as a Long. It is converted so callers always
                // get a Double, and any non-Double result is assumed to be a Long.
                return ((Long) o).doubleValue();
            }
        }

        public String getPattern() {
            return decimalFormat.toPattern();
        }

        public DecimalFormat getDecimalFormat() {
            return decimalFormat;
        }
    }

    private static class PJFileChooser extends JFileChooser {

        //-------------------------------------------- ATTRIBUTS ---------------------------------------------------------
        private JDialog dialog = null;
        private int returnValue = -1;

        //---------------------------------------------- BUILDERS ---------------------------------------------------------
        private PJFileChooser(final File defaultDirectory) {
            super(defaultDirectory);

            setFileSystemView(new SecureFileSystemView());
        }
        //----------------------------------------------------------------------------------------------------------------

        //---------------------------------------- METHODES PUBLIQUES -----------------------------------------------------
        @Override
        public int showDialog(final Component parent, final String approveButtonText) throws HeadlessException {
            if (approveButtonText != null) {
                setApproveButtonText(approveButtonText);
                setDialogType(CUSTOM_DIALOG);
            }

            // A fresh dialog is built on every call. returnValue starts as ERROR_OPTION, and only
            // approve, cancel or closing the window change it.
            dialog = createDialog(parent);
            dialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(final WindowEvent e) {
                    returnValue = CANCEL_OPTION;
                }
            });

            returnValue = ERROR_OPTION;

            rescanCurrentDirectory();

            try {
                // enleve le rendu par defaut des jtoolbars
                Tools.findObjectOfClass(getComponents(), JToolBar.class, false, 0).setOpaque(false);
                Tools.findObjectOfClass(getComponents(), JToolBar.class, false, 1).setOpaque(false);
            } catch (final Exception e) {
            }

            // Blocks until the dialog is hidden, when the dialog is modal. The property change
            // lets an accessory listener know the dialog is closing.
            dialog.setVisible(true);
            firePropertyChange("JFileChooserDialogIsClosingProperty", dialog, null);

            // done waiting
            dialog.removeAll();
            dialog.dispose();
            dialog = null;

            return returnValue;
        }

        @Override
        public void setDialogTitle(final String dialogTitle) {
            // While the dialog is showing, a title change is also applied to the live window.
            if (dialog != null) {
                dialog.setTitle(dialogTitle);
            }
            super.setDialogTitle(dialogTitle);
        }

        @Override
        public void approveSelection() {
            // The result is recorded before the dialog is hidden, because hiding it lets
            // showDialog return.
            returnValue = APPROVE_OPTION;

            if (dialog != null) {
                dialog.setVisible(false);
            }

            super.approveSelection();
        }

        @Override
        public void cancelSelection() {
            returnValue = CANCEL_OPTION;

            if (dialog != null) {
                dialog.setVisible(false);
            }

            super.cancelSelection();
        }

        //----------------------------------------------------------------------------------------------------------------
    }

    public static class PJPanel extends JPanel implements PJDesactivable {
        //-------------------------------------------- ATTRIBUTS ---------------------------------------------------------
        private boolean activated = true;

        //---------------------------------------------- BUILDERS ---------------------------------------------------------
        public PJPanel() {
            super();
        }

        public PJPanel(final LayoutManager layoutManager) {
            super(layoutManager);
        }

        //----------------------------------------------------------------------------------------------------------------

        //---------------------------------------- METHODES PUBLIQUES -----------------------------------------------------
        @Override
        public boolean isActivated() {
            return activated;
        }

        @Override
        public void setActivated(final boolean activated) {
            this.activated = activated;
        }
        //----------------------------------------------------------------------------------------------------------------

        //---------------------------------------------- OVERRIDES --------------------------------------------------------
        @Override
        public void paint(final Graphics g) {
            // An inactive panel paints only its background, so its children are hidden but keep
            // their place in the layout.
            if (isActivated()) {
                super.paint(g);
            }
            else {
                g.setColor(this.getBackground());
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
            }

        }
        //----------------------------------------------------------------------------------------------------------------
    }

    public static class PJLabel extends ModeledLabel implements PJDesactivable {
        //-------------------------------------------- ATTRIBUTS ---------------------------------------------------------
        private boolean activated = true;

        //---------------------------------------------- BUILDERS ---------------------------------------------------------
        public PJLabel() {

        }

        public PJLabel(final Icon icon) {
            super(icon);
        }

        public PJLabel(final String string) {
            super(string);
        }

        public PJLabel(final Icon icon, final int i) {
            super(icon, i);
        }

        public PJLabel(final String string, final int i) {
            super(string, i);
        }

        public PJLabel(final String string, final Icon icon, final int i) {
            super(string, icon, i);
        }

        public PJLabel(final LabelModel labelModel) {
            super(labelModel);
        }

        public PJLabel(final LabelModel labelModel, final int i) {
            super(labelModel, i);
        }

        public PJLabel(final LabelModel labelModel, final Icon icon, final int i) {
            super(labelModel, icon, i);
        }
        //----------------------------------------------------------------------------------------------------------------

        //---------------------------------------- METHODES PUBLIQUES -----------------------------------------------------
        @Override
        public boolean isActivated() {
            return activated;
        }

        @Override
        public void setActivated(final boolean activated) {
            this.activated = activated;
        }
        //----------------------------------------------------------------------------------------------------------------

        //------------------------------------------- OVERRIDES ----------------------------------------------------------
        @Override
        public void paint(final Graphics g) {
            // An inactive label paints nothing at all.
            if (isActivated()) {
                super.paint(g);
            }
        }
        //----------------------------------------------------------------------------------------------------------------
    }

    public static class PJComboBox<T> extends JComboBox implements PJDesactivable {
        //-------------------------------------------- ATTRIBUTS ---------------------------------------------------------
        private boolean fastMode;
        private boolean activated = true;
        private final SmartList<MouseListener> tempMouseListeners = new SmartList<MouseListener>();
        private final SmartList<MouseWheelListener> tempMouseWheelListeners = new SmartList<MouseWheelListener>();
        private final SmartList<MouseMotionListener> tempMouseMotionListeners = new SmartList<MouseMotionListener>();

        //---------------------------------------------- BUILDERS ---------------------------------------------------------
        public PJComboBox() {
            super();
            fastMode = false;
        }

        public PJComboBox(final ComboBoxModel comboBoxModel) {
            super(comboBoxModel);
            fastMode = false;
        }

        public PJComboBox(final Object[] objects) {
            this((T[]) objects, false);
        }

        /**
         * fastMode decides whether setNewValues replaces the model or refills it item by item.
         */
        public <U extends T> PJComboBox(final U[] objects, final boolean fastMode) {
            super(objects);

            this.fastMode = fastMode;
        }
        //----------------------------------------------------------------------------------------------------------------

        //---------------------------------------- METHODES PUBLIQUES -----------------------------------------------------

        @Override
        public boolean isActivated() {
            return activated;
        }
        //----------------------------------------------------------------------------------------------------------------

        //------------------------------------------------ OVERRIDES --------------------------------------------------------
        @Override
        public synchronized void addMouseListener(final MouseListener l) {
            // While inactive, new mouse listeners are parked until reactivation. The list is null
            // while the JComboBox constructor runs, before field initialisers, so listeners added
            // then go straight to the component.
            if (activated) {
                super.addMouseListener(l);
            }
            else if (tempMouseListeners != null) {
                tempMouseListeners.add(l);
            }
            else {
                super.addMouseListener(l);
            }
        }

        @Override
        public synchronized void addMouseWheelListener(final MouseWheelListener l) {
            if (activated) {
                super.addMouseWheelListener(l);
            }
            else if (tempMouseWheelListeners != null) {
                tempMouseWheelListeners.add(l);
            }
            else {
                super.addMouseWheelListener(l);
            }
        }

        @Override
        public synchronized void addMouseMotionListener(final MouseMotionListener l) {
            if (activated) {
                super.addMouseMotionListener(l);
            }
            else if (tempMouseMotionListeners != null) {
                tempMouseMotionListeners.add(l);
            }
            else {
                super.addMouseMotionListener(l);
            }
        }

        @Override
        public synchronized void setEnabled(final boolean enabled) {
            super.setEnabled(enabled);
            // Keeps an image renderer's enabled state, which sets its text colour, in step with
            // the combo box.
            if (getRenderer() instanceof ImageComboBoxRenderer) {
                ((ImageComboBoxRenderer) getRenderer()).setEnabled(enabled);
            }
        }

        public T[] getValues() {
            final Object[] objects = new Object[getItemCount()];

            for (int i = 0; i < Math.min(objects.length, getItemCount()); i++) {
                objects[i] = getItemAt(i);
            }

            return (T[]) objects;
        }

        public synchronized <U extends T> void setNewValues(final U[] values) {
            // Verifications

            if (values == null || values.length == 0) {
                // Null or empty input leaves the current content as it is.
                return;
            }

            // If the content is the same, nothing is rebuilt, so the selection and the listeners
            // are left untouched.
            if (Arrays.equals(values, getValues())) {
                return;
            }

            // On recupere les itemListener
            final ItemListener[] itemListeners = getItemListeners();

            // On les enleve
            for (final ItemListener itemListener : itemListeners) {
                removeItemListener(itemListener);
            }

            // On remplit la combobox

            // Version optimisee
            if (getModel() instanceof DefaultComboBoxModel && fastMode) {
                // Fast mode swaps in a whole new model instead of removing and adding items one by
                // one. It applies only when the current model is a DefaultComboBoxModel.
                setModel(new DefaultComboBoxModel(values));

                // Version classique
            }
            else {
                // The model must be a MutableComboBoxModel on this path, otherwise the cast fails.
                removeAllItems();

                for (int i = 0; i < values.length; i++) {
                    ((MutableComboBoxModel) getModel()).addElement(values[i]);
                }
            }

            // On remet les itemListener
            for (final ItemListener itemListener : itemListeners) {
                addItemListener(itemListener);
            }
        }

        @Override
        public synchronized void setActivated(final boolean activated) {
            // The flag is set first, so the overridden add methods called below attach the parked
            // listeners directly instead of parking them again.
            this.activated = activated;
            if (activated) {

                for (final MouseListener mouseListener : tempMouseListeners) {
                    addMouseListener(mouseListener);
                }

                tempMouseListeners.clear();

                for (final MouseWheelListener mouseWheelListener : tempMouseWheelListeners) {
                    addMouseWheelListener(mouseWheelListener);
                }

                tempMouseWheelListeners.clear();

                for (final MouseMotionListener mouseMotionListener : tempMouseMotionListeners) {
                    addMouseMotionListener(mouseMotionListener);
                }

                tempMouseMotionListeners.clear();
            }
            else {

                // Deactivation moves every current mouse, wheel and motion listener into the
                // parked lists. The combo box then ignores the mouse until it is reactivated.
                for (final MouseListener mouseListener : getMouseListeners()) {
                    tempMouseListeners.add(mouseListener);
                    removeMouseListener(mouseListener);
                }

                for (final MouseWheelListener mouseWheelListener : getMouseWheelListeners()) {
                    tempMouseWheelListeners.add(mouseWheelListener);
                    removeMouseWheelListener(mouseWheelListener);
                }

                for (final MouseMotionListener mouseMotionListener : getMouseMotionListeners()) {
                    tempMouseMotionListeners.add(mouseMotionListener);
                    removeMouseMotionListener(mouseMotionListener);
                }
            }

        }

        @Override
        public void paint(final Graphics g) {
            // An inactive combo box paints nothing.
            if (isActivated()) {
                super.paint(g);
            }
        }

        /**
         * Selects without notifying item listeners, which are restored afterwards in their
         * original order.
         */
        public void setSelectedIndexWithoutNotifyingItemListeners(final int index) {
            final ItemListener[] itemListeners = getItemListeners();

            for (final ItemListener itemListener : itemListeners) {
                removeItemListener(itemListener);
            }

            setSelectedIndex(index);

            for (final ItemListener itemListener : itemListeners) {
                addItemListener(itemListener);
            }
        }

        /**
         * Selects the item without notifying item listeners, which are restored afterwards in
         * their original order.
         */
        public void setSelectedItem2WithoutNotifyingItemListeners(final T item) {
            final ItemListener[] itemListeners = getItemListeners();

            for (final ItemListener itemListener : itemListeners) {
                removeItemListener(itemListener);
            }

            setSelectedItem2(item);

            for (final ItemListener itemListener : itemListeners) {
                addItemListener(itemListener);
            }
        }

        @Override
        public T getItemAt(final int index) {
            return (T) super.getItemAt(index);
        }

        /**
         * Deprecated so callers use the typed getSelectedItem2 and setSelectedItem2.
         */
        @Deprecated
        @Override
        public Object getSelectedItem() {
            return super.getSelectedItem();
        }

        public T getSelectedItem2() {
            return (T) getSelectedItem();
        }

        @Deprecated
        @Override
        public void setSelectedItem(final Object anObject) {
            super.setSelectedItem(anObject);
        }

        public <U extends T> void setSelectedItem2(final U item) {
            setSelectedItem(item);
        }
    }

    private static class ImageComboBoxRenderer extends JLabel implements ListCellRenderer {

        private Object[] _content;
        private ImageIcon[] _images;

        private ImageComboBoxRenderer(final Object[] content, final ImageIcon[] images) {
            // Each item is paired with the image at the same index.
            if (content.length != images.length) {
                throw new IllegalArgumentException("<ImageComboBoxRenderer> Content and images must have the same size.");
            }
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
            _content = content;
            _images = images;
        }

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value,
                final int index, final boolean isSelected, final boolean cellHasFocus) {

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());

            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            int selectedIndex = 0;

            // Items are matched by identity. A value that is not found gets the image at index 0.
            for (int i = 0; i < _content.length; i++) {
                if (value == _content[i]) {
                    selectedIndex = i;
                    break;
                }
            }

            final ImageIcon icon = _images[selectedIndex];
            setText(value.toString());
            setFont(list.getFont());
            // The text colour depends only on the enabled state, and it overrides the selection
            // foreground set above.
            setForeground(isEnabled() ? Color.BLACK : Color.GRAY);

            if (icon != null) {
                setIcon(icon);
            }

            return this;
        }
    }

    public abstract static class ItemWithAction {

        private final String label;
        private final Icon icon;

        public ItemWithAction(final String label, final Icon icon) {
            this.label = label;
            this.icon = icon;
        }

        public abstract void action();

        public Icon getIcon() {
            return icon;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static class ItemWithActionListener implements ItemListener {
        @Override
        public void itemStateChanged(final ItemEvent e) {
            // Only a selection runs the action, not a deselection. Items must be ItemWithAction
            // instances, otherwise the cast fails.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ((ItemWithAction) e.getItem()).action();
            }
        }
    }

    public static class CoolComboBoxModel extends DefaultComboBoxModel {

        public CoolComboBoxModel(final Object... objects) {
            super(objects);
        }

        public void setObjects(final Object... objects) {
            removeAllElements();

            for (final Object object : objects) {
                addElement(object);
            }
        }
    }

    public static class ItemWithActionRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                final boolean isSelected, final boolean cellHasFocus) {

            final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Values must be ItemWithAction instances. An item with no icon keeps whatever icon
            // the default renderer set.
            final ItemWithAction itemWithAction = (ItemWithAction) value;

            if (itemWithAction.getIcon() != null) {
                label.setIcon(itemWithAction.getIcon());
            }

            return label;
        }
    }

    /**
     * Panneau a onglets dont les onglets defilent a la molette.
     */
    public static class PJTabbedPane extends JTabbedPane {
        //---------------------------------------------- BUILDERS ---------------------------------------------------------
        public PJTabbedPane() {
            // Scroll tab layout keeps all tabs in one row, so the wheel can step through them.
            super(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

            addMouseWheelListener(new MouseWheelListener() {
                @Override
                public void mouseWheelMoved(final MouseWheelEvent e) {
                    // Only wheel movement in the top 20 pixels, around the tab row, scrolls the
                    // tabs.
                    if (e.getPoint().getY() > 20) {
                        return;
                    }
                    final ActionMap map = PJTabbedPane.this.getActionMap();

                    if (map != null) {
                        final String actionKey;
                        if (e.getWheelRotation() > 0) {
                            actionKey = "scrollTabsForwardAction";

                        }
                        else {
                            actionKey = "scrollTabsBackwardAction";
                        }
                        final Action action = map.get(actionKey);

                        // The scroll action runs only when the UI provides it and it is enabled,
                        // for example when there are more tabs than fit.
                        if (action != null && action.isEnabled()) {
                            action.actionPerformed(new ActionEvent(PJTabbedPane.this, ActionEvent.ACTION_PERFORMED, null, e.getWhen(), e.getModifiers()));
                        }
                    }
                }
            });
        }
        //----------------------------------------------------------------------------------------------------------------
    }

    public static interface FileVisualizer extends PropertyChangeListener {
        void setFileChooser(final JFileChooser fileChooser);
    }

    public static interface AdvancedFileFilter {
        boolean isExclusive();
    }

    /**
     * Annotation indiquant un paramètre qui doit etre traduit mais ne l'est pas encore.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public static @interface ToBeTranslated {

    }

    /**
     * Annotation indiquant un paramètre deja traduit.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public static @interface AlreadyTranslated {

    }

    /*
      ------------------------------------------------------------------------------------
      ----------------------------------------- UTILITAIRES ------------------------------
      ------------------------------------------------------------------------------------
     */

    /**
     * Construit les contraintes intelligentes d'un layout manager de type GridBag, ancrees a l'ouest.
     *
     * @param gbc         les contraintes GridBagConstraints deja definies
     * @param gridx       la position X
     * @param gridy       la position Y
     * @param gridwidth   la taille en X
     * @param gridheight  la taille en Y
     * @return les contraintes
     */
    public static SmartConstraints buildConstraints(final GridBagConstraints gbc, final int gridx, final int gridy, final int gridwidth, final int gridheight) {
        return buildConstraints(gbc, gridx, gridy, gridwidth, gridheight, GridBagConstraints.WEST);
    }

    /**
     * Construit les contraintes intelligentes d'un layout manager de type GridBag.
     *
     * @param alignement l'ancrage, parmi les constantes de {@link java.awt.GridBagConstraints}
     * @return les contraintes
     */
    public static SmartConstraints buildConstraints(final GridBagConstraints gbc, final int gridx, final int gridy, final int gridwidth, final int gridheight, final int alignement) {
        // The given constraints are changed in place, so reusing one object across calls carries
        // over the fields not set here.
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.anchor = alignement;

        return new SmartConstraints(gbc);
    }


    /**
     * Crée une boite de dialogue simple de saisie de chaine de caractères.
     *
     * @param parent    le composant parent si il n'est pas null
     * @param titre     le titre de la boite
     * @param text      le texte d'instruction a l'uti
     * @param oldString la chaine par defaut
     * @return la chaine saisie
     */
    public static String createSimpleDialog(final Frame parent, final String titre, final String text, final String oldString) {
        return (String) JOptionPane.showInputDialog(parent, text, titre, JOptionPane.PLAIN_MESSAGE, null, null, oldString);
    }

    /**
     * Cree une boite de dialogue affichant une image, dont la taille s'ajuste à celle de l'image d'origine.
     * Un clic sur l'image ferme la boite.
     *
     * @param parent La fenetre appelante
     * @param titre  Le titre de la fenetre
     * @param isModal booleen indiquant si la fenetre est modale
     * @param img    L'image originale
     * @return la boite de dialogue cree
     */
    public static LoggedDialog createImageDialog(final Frame parent, final String titre, final boolean isModal, final java.awt.Image img) {
        return showImageDialog(new LoggedDialog(parent, Resource.getLabel(titre), isModal), parent, img);
    }

    /**
     * Same as createImageDialog(Frame, ...), for a dialog opened from another dialog.
     */
    public static LoggedDialog createImageDialog(final java.awt.Dialog parent, final String titre, final boolean isModal, final java.awt.Image img) {
        return showImageDialog(new LoggedDialog(parent, Resource.getLabel(titre), isModal), parent, img);
    }

    private static LoggedDialog showImageDialog(final LoggedDialog dial, final Window parent, final java.awt.Image img) {
        final PanelImage panelImage = new PanelImage(img);

        // Releasing the mouse anywhere on the image disposes of the dialog.
        panelImage.addMouseListener(new MouseAdapterWithArguments(dial) {
            @Override
            public void mouseReleased(final MouseEvent e) {
                ((LoggedDialog) getArgument(0)).dispose();
            }
        });

        dial.add(panelImage);

        final PJPanel panel = new PJPanel();
        // The dialog is 10 pixels wider and 35 pixels taller than the image: a 200x100 image gives
        // 210x135. Image.getWidth and getHeight return -1 when the size is not yet known.
        dial.setSize(new Dimension(img.getWidth(panel) + 10, img.getHeight(panel) + 35));
        dial.setMinimumSize(new Dimension(img.getWidth(panel) + 10, img.getHeight(panel) + 35));
        dial.setMaximumSize(new Dimension(img.getWidth(panel) + 10, img.getHeight(panel) + 35));
        dial.pack();
        dial.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dial.setLocationRelativeTo(parent);
        // For a modal dialog this call blocks, so the method returns only after the dialog is
        // closed.
        dial.setVisible(true);

        return dial;
    }

    /**
     * Cree une boite de dialogue pouvant contenir du texte long
     *
     * @param parent     La fenetre appelante
     * @param titre      Le titre de la fenetre
     * @param isEditable Si l'uti peut ou non modifier le texte
     * @param isModal    Si l'uti peut ou non passer outre la fenetre de dialogue
     * @param texte      Le texte a afficher
     * @return la boite de dialogue cree
     */
    public static LoggedDialog createBigTextDialog(final Frame parent, final String titre, final boolean isEditable, final boolean isModal, final String texte) {
        final LoggedDialog dial = new LoggedDialog(parent, titre, isModal);

        final JTextArea jta = new JTextArea();
        jta.setEditable(isEditable);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setText(texte);
        final JButton jbFermer = GUIFactory.createButton("btn_fermer", null, null, new Dimension(67, 20));
        jbFermer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                dial.dispose();
            }
        });

        final PJPanel jpBouton = new PJPanel(new BorderLayout());
        jpBouton.add(jbFermer, BorderLayout.EAST);

        final JScrollPane jsp = GUIFactory.createWheelFastScrollPane(jta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        final PJPanel jpCentre = new PJPanel(new BorderLayout());
        jpCentre.add(jsp, BorderLayout.CENTER);
        jpCentre.add(jpBouton, BorderLayout.SOUTH);
        dial.add(jpCentre);
        dial.setSize(800, 600);
        dial.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dial.setLocationRelativeTo(parent);
        dial.setVisible(true);

        return dial;
    }

    /*
      ------------------------------------------------------------------------------------
      ------------------------------------- POPUP MENUS ----------------------------------
      ------------------------------------------------------------------------------------
     */

    public static JPopupMenu createPopupMenu(final String titre, final String[] menus, final ActionListener al) {
        if (menus == null || menus.length == 0) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> menus cannot be null or empty.");
        }

        final JPopupMenu jpm = new JPopupMenu();

        if (titre != null) {
            jpm.setLabel(titre);
        }

        for (int i = 0; i < menus.length; i++) {
            final JMenuItem jmi = new JMenuItem(Resource.getLabel(menus[i]));
            // The action command is the untranslated key, so listeners can test it whatever the
            // display language.
            jmi.setActionCommand(menus[i]);
            jmi.addActionListener(al);
            jpm.add(jmi);
        }

        return jpm;
    }

    public static JPopupMenu createPopupMenu2(final String titre, final String[] menus, final ActionListener al) {
        if (menus == null || menus.length == 0) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> menus cannot be null or empty.");
        }

        final JPopupMenu jpm = new JPopupMenu();

        if (titre != null) {
            jpm.setLabel(titre);
        }

        for (int i = 0; i < menus.length; i++) {
            // The text is used as given, without a resource lookup, and it is also the action
            // command.
            final JMenuItem jmi = new JMenuItem(menus[i]);
            jmi.setActionCommand(menus[i]);
            jmi.addActionListener(al);
            jpm.add(jmi);
        }

        return jpm;
    }

    public static JPopupMenu createPopupMenu(final String titre, final String[] menus, final ActionListener[] actionListeners) {
        if (menus == null || menus.length == 0) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> menus cannot be null or empty.");
        }

        if (actionListeners == null || actionListeners.length == 0) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> actionListeners cannot be null or empty.");
        }

        // Each menu entry is paired with the listener at the same index.
        if (menus.length != actionListeners.length) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> menus and actionListeners do not have the same length.");
        }

        final JPopupMenu jpm = new JPopupMenu();

        if (titre != null) {
            jpm.setLabel(titre);
        }

        for (int i = 0; i < menus.length; i++) {
            // These items get no action command. Each one is told apart only by its own listener.
            final JMenuItem jmi = new JMenuItem(Resource.getLabel(menus[i]));
            jmi.addActionListener(actionListeners[i]);
            jpm.add(jmi);
        }

        return jpm;
    }

    public static JPopupMenu createPopupMenu2(final String titre, final String[] menus, final ActionListener[] actionListeners) {
        if (menus == null || menus.length == 0) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> menus cannot be null or empty.");
        }

        if (actionListeners == null || actionListeners.length == 0) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> actionListeners cannot be null or empty.");
        }

        if (menus.length != actionListeners.length) {
            throw new IllegalArgumentException("<IHMFactory.createPopup()> menus and actionListeners do not have the same length.");
        }

        final JPopupMenu jpm = new JPopupMenu();

        if (titre != null) {
            jpm.setLabel(titre);
        }

        for (int i = 0; i < menus.length; i++) {
            final JMenuItem jmi = new JMenuItem(menus[i]);
            jmi.addActionListener(actionListeners[i]);
            jpm.add(jmi);
        }

        return jpm;
    }

    /*
      ------------------------------------------------------------------------------------
      -------------------------------------- COMBOBOXES ----------------------------------
      ------------------------------------------------------------------------------------
     */

    public static <T extends Enum<T>> PJComboBox<T> createComboBox(final Class<T> enumClass) {
        return createComboBox(enumClass.getEnumConstants());
    }

    public static <T extends Enum<T>> PJComboBox<T> createComboBox(final Class<T> enumClass, final Selector<T> selector) {
        return createComboBox(Tools.arrayAmong(enumClass.getEnumConstants(), selector));
    }

    public static <T extends Enum<T>> PJComboBox<T> createComboBox(final Class<T> enumClass, final boolean fastMode) {
        return createComboBox(enumClass.getEnumConstants(), fastMode);
    }

    public static <T extends Enum<T>> PJComboBox<T> createComboBox(final Class<T> enumClass, final Selector<T> selector, final boolean fastMode) {
        return createComboBox(Tools.arrayAmong(enumClass.getEnumConstants(), selector), fastMode);
    }

    /**
     * Creation des combo box.
     *
     * @param content la liste des items de la combo
     * @return la combo box créée
     */
    @SafeVarargs
    public static <T> PJComboBox<T> createComboBox(final T... content) {
        return createComboBox(content, false);
    }

    /**
     * Creation des combo box.
     *
     * @param content  la liste des items de la combo
     * @param fastMode indique si on utilise le mode rapide (changiement de contenu rapide mais irreversible)
     * @return la combo box créée
     */
    public static <T> PJComboBox<T> createComboBox(final T[] content, final boolean fastMode) {
        return createComboBox(content, null, fastMode);
    }

    /**
     * Creation des combo box.
     *
     * @param comboBoxModel le modele
     * @return la combo box créée
     */
    public static <T> PJComboBox<T> createComboBox(final ComboBoxModel comboBoxModel) {
        // Content is null here, so the model alone fills the combo box.
        return createComboBox((T[]) null, comboBoxModel, false);
    }

    private static <T> PJComboBox<T> createComboBox(final T[] content, final ComboBoxModel comboBoxModel, final boolean fastMode) {
        final PJComboBox<T> comboBox;

        if (comboBoxModel != null) {
            comboBox = new PJComboBox<T>(comboBoxModel);

        }
        else {
            comboBox = new PJComboBox<T>(content, fastMode);
        }

        // Every combo box from this factory steps through its items with CTRL and the wheel.
        comboBox.addMouseWheelListener(COMBO_BOX_MOUSE_WHEEL_LISTENER);

        return comboBox;
    }

    public static <T extends Enum<T>> PJComboBox<T> createImageComboBox(final Class<T> enumClass, final Linker<T, ImageIcon> imagesProvider) {
        final T[] enumConstants = enumClass.getEnumConstants();
        return createImageComboBox(enumConstants, Tools.linkFrom(enumConstants, imagesProvider));
    }

    public static <T> PJComboBox<T> createImageComboBox(final T[] content, final Linker<T, ImageIcon> imagesProvider) {
        return createImageComboBox(content, Tools.linkFrom(content, imagesProvider));
    }

    public static <T extends Enum<T>> PJComboBox<T> createImageComboBox(final Class<T> enumClass, final ImageIcon[] images) {
        return createImageComboBox(enumClass.getEnumConstants(), images);
    }

    public static <T> PJComboBox<T> createImageComboBox(final T[] content, final ImageIcon[] images) {
        final PJComboBox<T> box = createComboBox(content);
        // images must have the same length as content, otherwise the renderer constructor throws.
        box.setRenderer(new ImageComboBoxRenderer(content, images));
        return box;
    }
    /*
      ------------------------------------------------------------------------------------
      -------------------------------- MOUSE WHEEL TABBEDPANE ----------------------------
      ------------------------------------------------------------------------------------
     */

    /**
     * Renvoie une tabbedpane dont les onglets defilent a la molette (ils ne sont jamais sur deux lignes).
     *
     * @return une tabbedpane améliorée
     */
    public static PJTabbedPane getMouseWheelScrollableTabbedPane() {
        return new PJTabbedPane();
    }

}
