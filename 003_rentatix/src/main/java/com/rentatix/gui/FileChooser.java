/*
 * A modal-style chooser dialog that shows one directory at a time, filtered by the chosen file
 * filter, and returns one file. Every navigation path (parent button, shortcut buttons, new
 * folder, double-click, Enter, type-ahead) assigns currentDirectory and then calls
 * updateAllWithNewDirectory. That method rebuilds the path label, the parent button state and the
 * list, and it clears the selection and the name field. validateChoice reads either the list
 * selection or the typed name and either moves into a directory or stores validatedFile and
 * disposes. The constructor ends by showing the dialog, and getSelectedFile reads the result
 * afterwards.
 */
package com.rentatix.gui;

import ch.randelshofer.quaqua.ext.base64.Base64;

import com.rentatix.gui.images.Images;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.SecureFileSystemView;
import com.garralix.SmartList;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import net.jimmc.jshortcut.JShellLink;

import org.jdom.input.SAXBuilder;

/**
 * Layout and listeners are all wired in the constructor. The fields below are the state they
 * share: the current directory, the list and name field they keep in step, and the accepted
 * result.
 */
public class FileChooser extends LoggedDialog {
  private final PreviewAccessory previewAccessory;
  private final JLabel searchInDirectoryLabel;
  private final JList<File> fileList;
  private final JScrollPane fileListScrollPane;
  /**
   * Directory whose filtered content is listed. Callers change it only together with a call to
   * updateAllWithNewDirectory.
   */
  private File currentDirectory;
  /**
   * Stays null unless validateChoice accepts a file, so cancel, Escape or closing the window yield
   * null from getSelectedFile.
   */
  private File validatedFile = null;
  private final JButton goToParentButton;
  private final JTextField nameField;
  private final GUIFactory.PJComboBox<RentatixFileFilter> fileFilterComboBox;
  private final FileSystemView fileSystemView = SecureFileSystemView.getFileSystemView();
  /**
   * Keystrokes of the current type-ahead prefix, oldest first. The buffer restarts after a pause
   * longer than 1000 ms.
   */
  private final SmartList<TypeEvent> typeEvents;

  /**
   * Directories sort before non-directories, and then entries sort by case-sensitive String order.
   * For example, folder "b" comes before "a.txt", and "B.txt" comes before "a.txt" because upper
   * case sorts first.
   */
  private final static Comparator<File> FILE_NAME_COMPARATOR = new Comparator<File>() {

    @Override
    public int compare(File o1, File o2) {
      if (o1.isDirectory() && !o2.isDirectory()) {
        return -1;
      }

      if (!o1.isDirectory() && o2.isDirectory()) {
        return 1;
      }

      return o1.getName().compareTo(o2.getName());
    }
  };


  public FileChooser(Frame parent, String title, FileChooserType type, File currentFile, RentatixFileFilter[] allFileFilters, RentatixFileFilter defaultFileFilter) {
    this(parent, title, type, currentFile, allFileFilters, defaultFileFilter, null);
  }

  public FileChooser(Frame parent, String title, FileChooserType type, File currentFile, RentatixFileFilter[] allFileFilters, RentatixFileFilter defaultFileFilter, PreviewAccessory previewAccessory) {
    // Frame parents are wrapped in a new LoggedDialog so that every constructor funnels into the
    // Dialog-based one.
    this(new LoggedDialog(parent), title, type, currentFile, allFileFilters, defaultFileFilter, previewAccessory);
  }

  public FileChooser(Dialog parent, String title, FileChooserType type, File currentFile, RentatixFileFilter[] allFileFilters, RentatixFileFilter defaultFileFilter) {
    this(parent, title, type, currentFile, allFileFilters, defaultFileFilter, null);
  }

  public FileChooser(Dialog parent, String title, FileChooserType type, File currentFile, RentatixFileFilter[] allFileFilters, RentatixFileFilter defaultFileFilter, PreviewAccessory previewAccessory) {
    super(parent, title, true);

    // A null start becomes the user's home directory, a directory is used as is, and a file opens
    // its parent folder. currentFile is reassigned in the null case, so the later isFile checks
    // see a directory and start with an empty name.
    if (currentFile == null) {
      currentFile = new File(System.getProperty("user.home"));
      this.currentDirectory = currentFile;
    } else if (currentFile.isDirectory()) {
      this.currentDirectory = currentFile;
    } else {
      this.currentDirectory = currentFile.getParentFile();
    }

    // Choosing another filter reloads the listing through updateAllWithNewDirectory.
    this.fileFilterComboBox = GUIFactory.createComboBox(allFileFilters);
    fileFilterComboBox.setSelectedItem2(defaultFileFilter);
    fileFilterComboBox.setRenderer(new FileFilterCellRenderer());
    fileFilterComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        updateAllWithNewDirectory();
      }
    });


    typeEvents = new SmartList<>();

    final JPanel mainPanel = new JPanel(new BorderLayout());
    setContentPane(mainPanel);

    // TOP //
    final JPanel topPanel = new JPanel(new BorderLayout());
    mainPanel.add(topPanel, BorderLayout.NORTH);

    topPanel.add(new JLabel("    " + Resource.getLabel("repertoire_actuel") + " : "), BorderLayout.WEST);

    searchInDirectoryLabel = new JLabel("");
    searchInDirectoryLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    searchInDirectoryLabel.setMinimumSize(new Dimension(200, 26));
    searchInDirectoryLabel.setPreferredSize(new Dimension(2000, 26));
    searchInDirectoryLabel.setBorder(
            BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(2, 2, 2, 10),
                    BorderFactory.createLineBorder(Color.BLACK)));
    topPanel.add(searchInDirectoryLabel, BorderLayout.CENTER);


    // BOTTOM //
    final JPanel bottomPanel = new JPanel(new BorderLayout());
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);

    final JPanel bottomLeftPanel = new JPanel(new BorderLayout());
    bottomPanel.add(bottomLeftPanel, BorderLayout.CENTER);

    bottomLeftPanel.add(new JLabel("    " + Resource.getLabel("fichiers_de_type") + " : "), BorderLayout.WEST);
    bottomLeftPanel.add(createPanel(fileFilterComboBox), BorderLayout.CENTER);

    final JPanel buttonPanel = new JPanel();
    bottomPanel.add(buttonPanel, BorderLayout.EAST);

    // The chooser type only picks the label of this button, and the validation logic does not
    // consult it.
    final JButton okButton = new JButton(Resource.getLabel(type == FileChooserType.OPEN_DIALOG ? "ouvrir" : "enregistrer"));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        validateChoice();
      }
    });
    buttonPanel.add(okButton);

    final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    buttonPanel.add(cancelButton);

    // CENTER //
    final JPanel centerPanel = new JPanel(new BorderLayout());
    mainPanel.add(centerPanel, BorderLayout.CENTER);

    // The accessory is added to the layout, so it has to be a JComponent. It gets a first preview
    // only when the start path is a regular file.
    if (previewAccessory != null && !(previewAccessory instanceof JComponent)) {
      throw new IllegalArgumentException("Preview accessory must be a JComponent instance.");
    }
    this.previewAccessory = previewAccessory;
    if (previewAccessory != null) {
      centerPanel.add((JComponent) previewAccessory, BorderLayout.EAST);
      previewAccessory.updateFromFile(currentFile.isFile() ? currentFile : null);
    }

    this.fileList = new JList<>(new File[0]);
    fileList.setCellRenderer(new FileCellRenderer());
    fileList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2) {
          return;
        }

        validateChoice();
      }
    });
    // Mirrors the list selection into the name field and the preview. The name is set before the
    // preview, so a preview failure, which is swallowed, still leaves the name updated.
    fileList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events while a selection is still being adjusted, so each settled
        // selection is processed once.
        if (e.getValueIsAdjusting()) {
          return;
        }

        if (fileList.isSelectionEmpty()) {
          try {
            nameField.setText("");
            previewAccessory.updateFromFile(null);
          } catch (Exception ex) {
          }

        } else {
          try {
            nameField.setText(fileList.getSelectedValue().getName());
            previewAccessory.updateFromFile(fileList.getSelectedValue());
          } catch (Exception ex) {
          }
        }
      }
    });
    this.fileListScrollPane = new JScrollPane(fileList);
    centerPanel.add(fileListScrollPane, BorderLayout.CENTER);

    final JPanel navigationPanel = new JPanel(null);
    navigationPanel.setLayout(new BoxLayout(navigationPanel, BoxLayout.PAGE_AXIS));
    centerPanel.add(navigationPanel, BorderLayout.WEST);

    this.goToParentButton = new JButton(Resource.getLabel("dossier_parent"), Images.RETURN_ICON.getImage());
    goToParentButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The button is disabled at a root by updateAllWithNewDirectory, so this step runs only
        // below a root.
        currentDirectory = fileSystemView.getParentDirectory(currentDirectory);
        updateAllWithNewDirectory();
      }
    });
    goToParentButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    goToParentButton.setHorizontalTextPosition(SwingConstants.CENTER);
    goToParentButton.setMinimumSize(new Dimension(120, 50));
    goToParentButton.setPreferredSize(new Dimension(120, 50));
    goToParentButton.setMaximumSize(new Dimension(120, 50));
    navigationPanel.add(createPanel(goToParentButton));

    final JButton createFolderButton = new JButton(Resource.getLabel("creer_repertoire"), Images.CREATE_FOLDER_ICON.getImage());
    createFolderButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog's constructor shows it, and the flag is read right after construction.
        CreateFolderDialog dialog = new CreateFolderDialog(FileChooser.this);
        if (dialog.isValidated()) {
          // The old directory is kept so it can be restored when mkdirs returns false. That
          // includes the case where the folder already exists, which is reported with the same
          // message.
          File oldCurrentDirectory = currentDirectory;
          currentDirectory = new File(currentDirectory.getAbsolutePath() + File.separator + dialog.getFolderName());
          boolean result = currentDirectory.mkdirs();
          if (result) {
            updateAllWithNewDirectory();
          } else {
            currentDirectory = oldCurrentDirectory;
            JOptionPane.showMessageDialog(FileChooser.this, Resource.getLabel("nouveau_repertoire_impossible_creer"));
          }
        }
      }
    });
    createFolderButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    createFolderButton.setHorizontalTextPosition(SwingConstants.CENTER);
    createFolderButton.setMinimumSize(new Dimension(120, 50));
    createFolderButton.setPreferredSize(new Dimension(120, 50));
    createFolderButton.setMaximumSize(new Dimension(120, 50));
    navigationPanel.add(createPanel(createFolderButton));

    // Label and icon come from whatever node the file system view returns two levels above the C:
    // drive root. The action recomputes the same path on each click.
    File desktop = fileSystemView.getParentDirectory(fileSystemView.getParentDirectory(new File("C:\\")));
    final JButton goToDesktopButton = new JButton(fileSystemView.getSystemDisplayName(desktop), fileSystemView.getSystemIcon(desktop));
    goToDesktopButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        currentDirectory = fileSystemView.getParentDirectory(fileSystemView.getParentDirectory(new File("C:\\")));
        updateAllWithNewDirectory();
      }
    });
    goToDesktopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    goToDesktopButton.setHorizontalTextPosition(SwingConstants.CENTER);
    goToDesktopButton.setMinimumSize(new Dimension(120, 50));
    goToDesktopButton.setPreferredSize(new Dimension(120, 50));
    goToDesktopButton.setMaximumSize(new Dimension(120, 50));
    navigationPanel.add(createPanel(goToDesktopButton));

    // Uses the view's default directory for the icon now and recomputes it on each click.
    final File myDocuments = fileSystemView.getDefaultDirectory();
    final JButton goToMyDocumentsButton = new JButton(Resource.getLabel("mes_documents"), fileSystemView.getSystemIcon(myDocuments));
    goToMyDocumentsButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        currentDirectory = fileSystemView.getDefaultDirectory();
        updateAllWithNewDirectory();
      }
    });
    goToMyDocumentsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    goToMyDocumentsButton.setHorizontalTextPosition(SwingConstants.CENTER);
    goToMyDocumentsButton.setMinimumSize(new Dimension(120, 50));
    goToMyDocumentsButton.setPreferredSize(new Dimension(120, 50));
    goToMyDocumentsButton.setMaximumSize(new Dimension(120, 50));
    navigationPanel.add(createPanel(goToMyDocumentsButton));

    // One level above the C: drive root, again with the view's own display name and icon.
    File computer = fileSystemView.getParentDirectory(new File("C:\\"));
    final JButton goToComputerButton = new JButton(fileSystemView.getSystemDisplayName(computer), fileSystemView.getSystemIcon(computer));
    goToComputerButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        currentDirectory = fileSystemView.getParentDirectory(new File("C:\\"));
        updateAllWithNewDirectory();
      }
    });
    goToComputerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    goToComputerButton.setHorizontalTextPosition(SwingConstants.CENTER);
    goToComputerButton.setMinimumSize(new Dimension(120, 50));
    goToComputerButton.setPreferredSize(new Dimension(120, 50));
    goToComputerButton.setMaximumSize(new Dimension(120, 50));
    navigationPanel.add(createPanel(goToComputerButton));

    final JPanel northBottomPanel = new JPanel(new BorderLayout());
    bottomPanel.add(northBottomPanel, BorderLayout.NORTH);
    northBottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

    northBottomPanel.add(new JLabel("    " + Resource.getLabel("nom_du_fichier") + " : "), BorderLayout.WEST);
    // Prefilled only when the start path is a regular file. updateAllWithNewDirectory clears it
    // again below.
    this.nameField = new JTextField(currentFile.isFile() ? currentFile.getName() : "");
    nameField.selectAll();
    // One listener keeps the list selection in step with the typed name on caret moves and on
    // focus gain.
    final MixedListener mixedListener = new MixedListener();
    nameField.addCaretListener(mixedListener);
    nameField.addFocusListener(mixedListener);
    nameField.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        validateChoice();
      }
    });
    northBottomPanel.add(nameField, BorderLayout.CENTER);

    // Builds the first listing, which empties the name field. Reselecting the start file then
    // refills the name through the selection listener, but only if the current filter lists that
    // file.
    updateAllWithNewDirectory();
    if (currentFile.isFile()) {
      fileList.setSelectedValue(currentFile, true);
    }

    // Started before the dialog is shown, so it polls every 50 ms until the dialog is visible. It
    // then waits a further 200 ms before moving focus to the list.
    new Thread("nameFieldFocusRequester") {
      @Override
      public void run() {
        try {
          while (!isVisible()) {
            sleep(50);
          }
          sleep(200);
          fileList.requestFocusInWindow();
        } catch (Exception ignored) {
        }
      }
    }.start();

    // The dispatcher is global and sees key events of every window, so it first filters on this
    // dialog being visible and focused. Returning true consumes the event, and returning false
    // lets normal dispatch continue.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
      @Override
      public boolean dispatchKeyEvent(KeyEvent e) {

        // Removal only happens on a later key event, so the dispatcher stays registered until a
        // key is pressed once the chooser is no longer visible, in whichever window.
        if (!isVisible()) {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
          return false;
        }

        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() != FileChooser.this) {
          return false;
        }

        // Acting only on release means each key action fires once per release rather than on both
        // press and release.
        if (e.getID() != KeyEvent.KEY_RELEASED) {
          return false;
        }

        // Escape and Enter are handled before the name field check, so they work even while the
        // user types a name.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dispose();
          return true;
        }

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          validateChoice();
          return true;
        }

        // Backspace navigation and type-ahead are skipped while the name field owns focus, so its
        // text edits normally.
        if (nameField.isFocusOwner()) {
          return false;
        }

        // Backspace has no accepted type-ahead character, so after moving up a directory it falls
        // through to return false.
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
          if (goToParentButton.isEnabled()) {
            goToParentButton.doClick();
          }
        }


        char c = e.getKeyChar();

        if (c >= 'a' && c <= 'z' ||
                c >= 'A' && c <= 'Z' ||
                c >= '0' && c <= '9' ||
                c == '-' || c == '+' || c == '_' || c == '.' || c == ',') {

          TypeEvent typeEvent = new TypeEvent(e.getKeyChar());
          // If the previous key was more than 1000 ms earlier, the prefix restarts. For example,
          // "r" then "e" 300 ms later searches "re", while a key 1500 ms later starts a new
          // prefix.
          if (!typeEvents.isEmpty() && typeEvent.getTime() - 1000 > typeEvents.getLast().getTime()) {
            typeEvents.clear();
          }
          typeEvents.add(typeEvent);

          String s = "";
          for (TypeEvent event : typeEvents) {
            s += event.getKeyChar();
          }
          System.out.println("looking for " + s);

          boolean found = false;
          for (int i = 0; i < fileList.getModel().getSize(); i++) {
            // Case-insensitive prefix match, and the first match wins. Because the list is sorted,
            // a matching directory is picked before any matching file.
            if (fileList.getModel().getElementAt(i).getName().toLowerCase().startsWith(s.toLowerCase())) {
              fileList.setSelectedIndex(i);
              nameField.setText(fileList.getSelectedValue().getName());
              found = true;
              break;
            }
          }

          // No match clears both the selection and the name, so Enter does nothing until a name is
          // chosen or typed.
          if (!found) {
            fileList.clearSelection();
            nameField.setText("");
          }

          fileList.requestFocus();
          return true;
        }

        return false;
      }
    });

    setResizable(true);
    setSize(1000, 500);
    setLocationRelativeTo(parent);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setVisible(true);
  }

  /**
   * An empty selection means the typed name is used. Shortcut files are resolved first. A
   * directory result navigates, and a regular file or non-existing path closes the dialog with
   * that file.
   */
  private void validateChoice() {
    if (currentDirectory == null) {
      Common.getLogger().warn("currentDirectory is null in validateChoice()");
      return;
    }
    File selectedFile;
    // An empty name with no selection does nothing.
    if (fileList.isSelectionEmpty()) { // selected file is the name in the name field, if it exists

      if (nameField.getText().isEmpty()) {
        return;
      }
      String fileName = nameField.getText();
      String extension = fileFilterComboBox.getSelectedItem2().getExtension();
      // Without an extension on the selected filter, an extension already present in the name is
      // kept. Otherwise the first filter that has one supplies it. For example, with filters
      // ".abc" and a catch-all selected, "plan" becomes "plan.abc", while "plan.ABC" stays as
      // typed.
      if (extension == null) { // no extension for this filter -> try to detect one of the known extensions
        for (int i = 0; i < fileFilterComboBox.getItemCount(); i++) {
          String anotherExtension = fileFilterComboBox.getItemAt(i).getExtension();
          if (anotherExtension != null && fileName.toLowerCase().endsWith(anotherExtension.toLowerCase())) {
            extension = anotherExtension;
            break;
          }
        }
        if (extension == null) {
          for (int i = 0; i < fileFilterComboBox.getItemCount(); i++) {
            String anotherExtension = fileFilterComboBox.getItemAt(i).getExtension();
            if (anotherExtension != null) {
              extension = anotherExtension;
              break;
            }
          }
        }
      }
      // The extension is appended verbatim and compared case-insensitively, so whether a dot
      // appears depends on the filter's extension string.
      if (extension != null && !fileName.toLowerCase().endsWith(extension.toLowerCase())) {
        fileName += extension;
      }
      selectedFile = new File(currentDirectory.getAbsolutePath() + File.separator + fileName);
    } else { // selected file is in the file list
      selectedFile = fileList.getSelectedValue();
    }

    // A shortcut that cannot be resolved aborts silently and leaves the dialog open.
    if (selectedFile.isFile() && selectedFile.getPath().toLowerCase().endsWith(".lnk")) {
      File linkedFile = getLinkedFile(selectedFile);
      if (linkedFile == null) {
        return;
      }
      Common.getLogger().debug("\"" + selectedFile.getName() + "\" redirects to \"" + linkedFile.getName() + "\"");
      selectedFile = linkedFile;
    }

    // Choosing a directory enters it instead of closing.
    if (selectedFile.isDirectory()) {
      currentDirectory = selectedFile;
      updateAllWithNewDirectory();
      return;
    }

    // A regular file or a path that does not exist yet is accepted, for both chooser types. An
    // existing entry that is neither a file nor a directory is ignored.
    if (selectedFile.isFile() || !selectedFile.exists()) {
      this.validatedFile = selectedFile;
      dispose();
    }
  }

  /**
   * The null check makes a failed navigation leave the previous display in place.
   */
  private void updateAllWithNewDirectory() {
    if (currentDirectory == null) {
      Common.getLogger().warn("currentDirectory is null in updateAllWithNewDirectory()");
      return;
    }
    {
      File parent = fileSystemView.getParentDirectory(currentDirectory);

      String parentPath;
      // At the top levels (no parent, or a parent that is one of the two nodes above C:) only the
      // display name is shown. Otherwise the parent path plus a separator is prefixed. For
      // example, C:\Users\me shows "C:\Users\" followed by its display name, and C:\Users shows
      // "C:\" without an extra separator.
      if (parent == null ||
              parent.equals(fileSystemView.getParentDirectory(fileSystemView.getParentDirectory(new File("C:\\")))) ||
              parent.equals(fileSystemView.getParentDirectory(new File("C:\\")))) {
        parentPath = "";
      } else {
        parentPath = currentDirectory.getParent();
        if (parentPath == null) {
          parentPath = "";
        } else {
          if (!parentPath.endsWith(File.separator)) {
            parentPath += File.separator;
          }
        }
      }
      searchInDirectoryLabel.setText(parentPath + fileSystemView.getSystemDisplayName(currentDirectory));
      searchInDirectoryLabel.setIcon(fileSystemView.getSystemIcon(currentDirectory));

      goToParentButton.setEnabled(!fileSystemView.isRoot(currentDirectory));

      // Clearing the selection and the name keeps a stale entry from the previous directory from
      // being validated.
      fileList.clearSelection();
      nameField.setText("");

      // Passing false to getFiles disables hiding, so hidden entries are listed too when the
      // filter accepts them.
      File[] content = fileSystemView.getFiles(currentDirectory, false);
      SmartList<File> files = new SmartList<>();
      for (File file : content) {
        if (fileFilterComboBox.getSelectedItem2().accept(file)) {
          files.add(file);
        }
      }
      Collections.sort(files, FILE_NAME_COMPARATOR);
      fileList.setListData(files.toArray(new File[files.size()]));
    }
  }

  /**
   * Meaningful once the dialog has closed. It returns null when no file was validated.
   */
  public File getSelectedFile() {
    return validatedFile;
  }

  /**
   * The shortcut is addressed by its folder and its name without the extension. Any Throwable,
   * including a name without a dot, yields null.
   */
  public static File getLinkedFile(File lnkFile) {
    try {
      JShellLink link = new JShellLink(lnkFile.getParent(), lnkFile.getName().substring(0, lnkFile.getName().lastIndexOf(".")));
      link.load();
      return new File(link.getPath());
    } catch (Throwable t) {
      return null;
    }
  }

  /**
   * A 1×1 grid makes the component fill its cell, inside a 5-pixel margin on each side.
   */
  private static JPanel createPanel(final JComponent component) {
    JPanel panel = new JPanel(new GridLayout(1, 1));
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(component);
    return panel;
  }

  public enum FileChooserType {
    OPEN_DIALOG,
    SAVE_DIALOG;
  }

  /**
   * On every caret move or focus gain, selects the entry whose name exactly matches the field,
   * case-sensitively. A partial or differing name clears the selection, so validateChoice then
   * builds the path from the typed text.
   */
  private class MixedListener extends FocusAdapter implements CaretListener {

    @Override
    public void caretUpdate(CaretEvent e) {
      action();
    }

    public void focusGained(FocusEvent e) {
      action();
    }

    /**
     * The selection listener writes the same name back, so this round trip leaves the text
     * unchanged.
     */
    private void action() {
      boolean found = false;
      for (int i = 0; i < fileList.getModel().getSize(); i++) {
        if (fileList.getModel().getElementAt(i).getName().equals(nameField.getText())) {
          fileList.setSelectedIndex(i);
          // Scrolling to up to two neighbours on each side before the match itself gives context
          // around it. Failures for out-of-range neighbours are ignored.
          try {
            fileList.ensureIndexIsVisible(i - 1);
            fileList.ensureIndexIsVisible(i - 2);
          } catch (Exception ex) {
          }
          try {
            fileList.ensureIndexIsVisible(i + 1);
            fileList.ensureIndexIsVisible(i + 2);
          } catch (Exception ex) {
          }
          fileList.ensureIndexIsVisible(i);
          found = true;
          break;
        }
      }

      if (!found) {
        fileList.clearSelection();
      }
    }

  }

  /**
   * Shows each filter's description rather than its default string form.
   */
  private class FileFilterCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      FileFilter fileFilter = (FileFilter) value;
      label.setText(fileFilter.getDescription());
      return label;
    }
  }

  /**
   * Any failure fetching the system icon leaves the renderer's default icon.
   */
  private class FileCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      File file = (File) value;
      try {
        label.setIcon(fileSystemView.getSystemIcon(file));
      } catch (Throwable t) {
        // on ne fait rien
      }
      // Regular files other than shortcuts show the bold name plus the modified date and size in
      // bytes in grey HTML. Folders and shortcuts show only the display name.
      if (file.isFile() && !file.getName().toLowerCase().endsWith(".lnk")) {
        label.setText("<html><b>" + fileSystemView.getSystemDisplayName(file) + "</b>&nbsp;&nbsp;&nbsp;&nbsp;" +
                "<font color=#777777>" +
                "(" + Resource.getLabel("modifie_le") + " : " + SimpleDateFormat.getDateTimeInstance().format(new Date(file.lastModified())) + "&nbsp;&nbsp;&nbsp;&nbsp;" + Resource.getLabel("taille") + " : " + file.length() + " " + Resource.getLabel("octet_s") + ")" +
                "</font>" +
                "</html>");
      } else {
        label.setText(fileSystemView.getSystemDisplayName(file));
      }
      return label;
    }
  }

  /**
   * Captures the wall-clock time at creation, which the type-ahead gap test compares.
   */
  private static class TypeEvent {
    private final long time;
    private final char keyChar;

    private TypeEvent(char keyChar) {
      this.time = System.currentTimeMillis();
      this.keyChar = keyChar;
    }

    public long getTime() {
      return time;
    }

    public char getKeyChar() {
      return keyChar;
    }
  }

  /**
   * Receives null to clear the preview, or the newly selected file.
   */
  public static interface PreviewAccessory {
    public void updateFromFile(File file);
  }

  /**
   * Previews XML files that carry a Base64-encoded image in a "thumbnail" child of the root
   * element. Any other file, or any failure, shows the placeholder image.
   */
  public static class TalrenPreviewAccessory extends JComponent implements PreviewAccessory {

    private BufferedImage image;

    public TalrenPreviewAccessory() {
      super();
      setMinimumSize(new Dimension(260, 210));
      setPreferredSize(new Dimension(260, 210));
      image = Images.NULL_IMAGE;
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.drawImage(image, 5, 5, null);
      g.setColor(Color.DARK_GRAY);
      // The frame is drawn only around a real thumbnail, inset by one pixel so it matches the
      // image's bounds.
      if (image != Images.NULL_IMAGE) {
        g.drawRect(5, 5, image.getWidth() - 1, image.getHeight() - 1);
      }
    }

    @Override
    public void updateFromFile(File file) {
      // Null and non-regular paths, such as directories, reset the preview without opening
      // anything.
      if (file == null || !file.isFile()) {
        image = Images.NULL_IMAGE;
        repaint();
        return;
      }

      FileInputStream fileInputStream = null;
      try {
        fileInputStream = new FileInputStream(file);
        SAXBuilder saxBuilder = new SAXBuilder();
        // external entities are never resolved from previewed files
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        org.jdom.Document xmlDocument = saxBuilder.build(fileInputStream);
        SmartElement projectSmartElement = XMLUtils.convertXMLTree(xmlDocument.getRootElement());
        // Closed early on success. The finally block covers the failure paths, and a second close
        // there is harmless.
        fileInputStream.close();
        if (!projectSmartElement.childExists2("thumbnail")) {
          image = Images.NULL_IMAGE;
          repaint();
          return;
        }
        SmartElement thumbnailSmartElement = projectSmartElement.getChild2("thumbnail");
        image = ImageIO.read(new ByteArrayInputStream(Base64.decode(thumbnailSmartElement.getText())));
      } catch (Exception ex) {
        image = Images.NULL_IMAGE;
      } finally {
        try {
          if (fileInputStream != null) {
            fileInputStream.close();
          }
        } catch (IOException ex) {
        }
      }
      repaint();
    }
  }

  /**
   * Asks for a single folder name. The name last entered through OK or Cancel is kept in a static
   * field and prefilled in the next dialog.
   */
  private static class CreateFolderDialog extends LoggedDialog {
    private boolean validated = false;
    private final JButton okButton;
    private final JTextField folderNameTextField;
    private static String lastEnteredName = "";

    private CreateFolderDialog(FileChooser fileChooser) {
      super(fileChooser, Resource.getLabel("creer_repertoire"), true);

      final JPanel mainPanel = new JPanel(new BorderLayout());
      setContentPane(mainPanel);

      final JPanel buttonPanel = new JPanel();
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);

      this.okButton = new JButton(Resource.getLabel("ok"));
      // OK starts enabled only if the remembered name is still acceptable, and every caret move
      // re-checks it.
      okButton.setEnabled(isFolderNameAccepted(lastEnteredName));
      okButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          validated = true;
          lastEnteredName = folderNameTextField.getText();
          dispose();
        }
      });
      okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
      buttonPanel.add(okButton);

      final JButton cancelButton = new JButton(Resource.getLabel("annuler"));
      cancelButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          lastEnteredName = folderNameTextField.getText();
          dispose();
        }
      });
      buttonPanel.add(cancelButton);

      JPanel centralPanel = new JPanel();
      mainPanel.add(centralPanel, BorderLayout.CENTER);

      final JLabel nameLabel = new JLabel(Resource.getLabel("nom") + " :");
      centralPanel.add(nameLabel);

      this.folderNameTextField = new JTextField(lastEnteredName);
      folderNameTextField.addCaretListener(new CaretListener() {
        @Override
        public void caretUpdate(CaretEvent e) {
          okButton.setEnabled(isFolderNameAccepted(folderNameTextField.getText()));
        }
      });
      folderNameTextField.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Enter triggers OK only while the name is acceptable.
          if (okButton.isEnabled()) {
            okButton.doClick();
          }
        }
      });
      folderNameTextField.setPreferredSize(new Dimension(200, 25));
      centralPanel.add(folderNameTextField);

      setSize(300, 100);
      setResizable(false);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setLocationRelativeTo(fileChooser);
      setVisible(true);
    }

    private boolean isValidated() {
      return validated;
    }

    private String getFolderName() {
      return folderNameTextField.getText();
    }

    /**
     * An empty name, or any name containing a rejected character, is refused. For example, "a:b"
     * fails and "a.b" passes.
     */
    private static boolean isFolderNameAccepted(String s) {
      if (s.isEmpty()) {
        return false;
      }
      for (int i = 0; i < s.length(); i++) {
        if (!isCharAccepted(s.charAt(i))) {
          return false;
        }
      }
      return true;
    }

    /**
     * Control characters below space and the path-reserved characters are rejected. Since both
     * separators are refused, mkdirs can only create a single new level.
     */
    private static boolean isCharAccepted(char c) {
      if (c < ' ') return false;
      if (c == '"') return false;
      if (c == '*') return false;
      if (c == '/') return false;
      if (c == ':') return false;
      if (c == '<') return false;
      if (c == '>') return false;
      if (c == '?') return false;
      if (c == '\\') return false;
      if (c == '|') return false;
      return true;
    }

  }
}
