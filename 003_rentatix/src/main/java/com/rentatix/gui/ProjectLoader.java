/*
 * Shows a dialog where the user chooses, through three radio buttons, to create a project, open
 * one, or have the last project opened automatically. Each radio change calls updateDialog, which
 * refills the list with Actionnable entries: a single special entry, or, for opening, an entry
 * that asks for a file followed by one entry per recently opened file. The OK button or a double
 * click runs the selected entry's action; special entries delegate to their ActionType constant.
 * Every action except choosing a missing file disposes the dialog and sets option 12 on the main
 * frame, true only for the automatic choice.
 */
package com.rentatix.gui;

import com.garralix.GUIFactory;
import com.garralix.ListenableButtonGroup;
import com.garralix.LoggedDialog;
import com.garralix.LoggedFrame;
import com.garralix.Resource;
import com.garralix.SmartListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class ProjectLoader extends LoggedDialog
{
    private final JRadioButton jrbCreer;
    private final JRadioButton jrbOuvrir;
    private final JRadioButton jrbOuvrirAuto;
    private final JList jlFichiers;
    private final JButton jbOk;
    private final JButton jbAnnuler;

    /**
     * Recent files given by the caller; must not be null, as its length picks the initial radio
     * button and updateDialog iterates it.
     */
    private final File[] recentlyOpenedFiles;

    ProjectLoader(LoggedFrame parent, File[] files)
    {
        super(parent, Resource.getLabel("ouvrir_creer_projet"), true);
        recentlyOpenedFiles = files;
        setLayout(new BorderLayout());
        // Created before the radio buttons because the doClick below already triggers
        // updateDialog, which fills this list.
        jlFichiers = new JList();
        jlFichiers.setMinimumSize(new Dimension(400, 100));
        jlFichiers.setBorder(BorderFactory.createLoweredBevelBorder());
        jlFichiers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jlFichiers.setVisibleRowCount(-1);
        // Long entries are shortened: text over 70 characters keeps its first and last 35 with
        // "..." between, so 100 characters become 73, and the full text moves to the tooltip. The
        // tooltip is cleared in the other branches because the label may be reused for other rows.
        jlFichiers.setCellRenderer(new SmartListCellRenderer<Actionnable>(jlFichiers.getCellRenderer()) {
			protected void getListCellComponent(JList list, JLabel label, Actionnable value, int index, boolean isSelected, boolean cellHasFocus) {
				String text = label.getText();
				if(text != null)
				{
					int length = text.length();
					if(length > 70)
					{
						try{
							label.setText(text.substring(0, 35) + "..." + text.substring(length - 35, length));
							label.setToolTipText(text);
						}catch(Exception e)
						{
							label.setToolTipText(null);
						}
					}else
					{
						label.setToolTipText(null);
					}
				}else
				{
					label.setToolTipText(null);
				}
			}
		});
        JScrollPane listScroller = new JScrollPane(jlFichiers);
        listScroller.setPreferredSize(new Dimension(450, 150));
        listScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        JPanel jpListe = new JPanel();
        jpListe.add(listScroller);

        jlFichiers.addMouseListener(new MouseAdapter() {
			@Override
            public void mouseClicked(MouseEvent e) {
				// A single click while nothing is selected selects the first row, so a later
				// double click has an entry to run.
				if(e.getClickCount() == 1 && jlFichiers.getSelectedIndex() == -1)
				{
					jlFichiers.setSelectedIndex(0);
				}
				// A double click without Ctrl runs the selected entry, the same as OK.
				if (e.getClickCount() == 2 && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0)
				{
					((Actionnable)jlFichiers.getSelectedValue()).action();
				}
			}
		});

        jrbCreer = new JRadioButton(Resource.getLabel("nouveau_projet"));
        jrbOuvrir = new JRadioButton(Resource.getLabel("projet_existant"));
        jrbOuvrirAuto = new JRadioButton(Resource.getLabel("dernier_projet_ouvert"));
        ListenableButtonGroup btnGroup = new ListenableButtonGroup();
        btnGroup.add(jrbCreer);
        btnGroup.add(jrbOuvrir);
        btnGroup.add(jrbOuvrirAuto);
        btnGroup.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e)
        	{
        		updateDialog();
        	}
        });

        // doClick selects the button and fires the group's listener, so the list is filled for the
        // default choice: create when there are no recent files, open otherwise.
        if(files.length == 0)
        {
        	jrbCreer.doClick();
        }
        else
        {
        	jrbOuvrir.doClick();
        }

        JPanel jpRadio = new JPanel(new BorderLayout());
        jpRadio.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("border_title_ouvrir")));
        jpRadio.add(jrbCreer, BorderLayout.NORTH);
        jpRadio.add(jrbOuvrir, BorderLayout.CENTER);
        jpRadio.add(jrbOuvrirAuto, BorderLayout.SOUTH);


        Dimension dim = new Dimension(70, 20);
        jbOk = GUIFactory.createButton("btn_ok", null, null, dim);
        jbAnnuler = GUIFactory.createButton("btn_annuler", null, null, dim);

        JPanel jpBoutons = new JPanel();
        jpBoutons.add(jbOk);
        jpBoutons.add(jbAnnuler);

        // Runs the selected entry; updateDialog always selects row 0 after refilling.
        jbOk.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e)
        	{
        	  ((Actionnable)jlFichiers.getSelectedValue()).action();
        	}
        });

        // Cancel closes without running any action.
        jbAnnuler.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e)
        	{
        	 dispose();
        	}
        });
        add(jpRadio, BorderLayout.NORTH);
        add(jpListe, BorderLayout.CENTER);
        add(jpBoutons, BorderLayout.SOUTH);

        updateDialog();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    /**
     * Rebuilds the list for the selected radio button and selects the first row. Create and
     * automatic give one entry each; open gives the open-file entry followed by one FileAction per
     * recent file in array order, so three recent files make four rows.
     */
    private void updateDialog()
    {
    	ArrayList<Actionnable> actionnables = new ArrayList<Actionnable>();
    	if(jrbCreer.isSelected())
    	{
    		actionnables.add(new SpecialAction(ActionType.NEW_FILE));
    	}else if(jrbOuvrir.isSelected())
        {
    		actionnables.add(new SpecialAction(ActionType.OPEN_EXISTING_FILE));
    		for(File file : recentlyOpenedFiles)
    		{
    			actionnables.add(new FileAction(file));
    		}
        }else if(jrbOuvrirAuto.isSelected())
        {
    		actionnables.add(new SpecialAction(ActionType.AUTOMATICALLY_OPEN_FILE));
        }
    	jlFichiers.setListData(actionnables.toArray());
    	jlFichiers.setSelectedIndex(0);
    }


    /**
     * List entry for one recent file.
     */
    private class FileAction implements Actionnable
    {
    	private final File file;

    	private FileAction(File file)
    	{
    		this.file = file;
    	}
		/**
		 * A missing file shows an error and leaves the dialog open so another entry can be chosen;
		 * an existing one closes the dialog, clears option 12 and opens the file.
		 */
		public void action() {
			if(file.exists())
			{
				dispose();
	        	MainFrame.getMainFrame().setOption(12, false);
	        	MainFrame.getMainFrame().ouvrir(file);
			}else
			{
				JOptionPane.showMessageDialog(ProjectLoader.this, Resource.getLabel("fichier_existe_pas"), Resource.getLabel("fichier_inexistant"), JOptionPane.ERROR_MESSAGE);
			}
		}
		@Override
		public String toString()
		{
			// Missing files are shown struck through, using the HTML rendering of Swing labels.
			if(file.exists())
			{
				return file.toString();
			}else
			{
				return "<html><strike>" + file.toString() + "</strike></html>";
			}
		}
    }

    /**
     * List entry that hands its action to an ActionType constant and shows that constant's label.
     */
    private class SpecialAction implements Actionnable
    {
    	private final ActionType actionType;

    	private SpecialAction(ActionType actionType)
    	{
    		this.actionType = actionType;
    	}
		public void action() {
			actionType.action(ProjectLoader.this);
		}
		@Override
		public String toString()
		{
			return actionType.toString();
		}
    }

	/**
	 * Common type of list entries; the list holds them as plain Objects and the listeners cast the
	 * selected value back.
	 */
	private static interface Actionnable
	{
		void action();
	}

    /**
     * Each constant implements the action and its display label; the abstract toString makes every
     * constant supply a resolved label in place of the enum name.
     */
    private enum ActionType
    {
    	NEW_FILE()
    	{
			// Asks the main frame for a new project before closing the dialog, then clears option
			// 12.
			@Override
			public void action(ProjectLoader projectLoader) {
				MainFrame.getMainFrame().nouveau();
	        	projectLoader.dispose();
	        	MainFrame.getMainFrame().setOption(12, false);
			}
			@Override
			public String toString() {
				return Resource.getLabel("liste_nouveau_fichier");
			}
    	},
    	OPEN_EXISTING_FILE ()
    	{
			// Lets the main frame prompt for a file to open, then closes the dialog and clears
			// option 12.
			@Override
			public void action(ProjectLoader projectLoader) {
				MainFrame.getMainFrame().choisirFichierOuvrir();
	        	projectLoader.dispose();
	        	MainFrame.getMainFrame().setOption(12, false);
			}
			@Override
			public String toString() {
				return Resource.getLabel("liste_ouvrir_fichier");
			}
    	},
    	AUTOMATICALLY_OPEN_FILE ()
    	{
			// Opens nothing itself: it only closes the dialog and sets option 12 to true.
			@Override
			public void action(ProjectLoader projectLoader) {
	        	projectLoader.dispose();
	        	MainFrame.getMainFrame().setOption(12, true);
			}
			@Override
			public String toString() {
				return Resource.getLabel("liste_ouvrir_automatiquement_fichier");
			}
    	};

    	public abstract void action(ProjectLoader projectLoader);

    	@Override
		public abstract String toString();
    }

}
