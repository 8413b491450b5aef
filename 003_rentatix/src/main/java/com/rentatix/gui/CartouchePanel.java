/*
 * Builds the status strip at the bottom of the main window. It has three labels: the licensed
 * company on the left, the current project in the middle, and the latest history message on the
 * right. Messages passed to addHistoryLine are kept in a session list, and the newest one is shown
 * in the right label. Left-clicking that label toggles a popup window that lists every stored
 * message, positioned just above the label. Right-clicking the label, right-clicking inside the
 * list, or moving focus away hides the popup.
 */
package com.rentatix.gui;

import com.garralix.DllLink;
import com.garralix.LoggedWindow;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Cartouche d'information en bas d'ecran (infos sur le projet, sur la licence, etc.)
 */
public class CartouchePanel extends JPanel {

	/**
	 * Project number and title, or a blank when there is no project.
	 */
	private final JLabel projectLabel;
	private final JLabel _jlCompagnie;
	private final JLabel _jlInfo;

	/**
	 * Every non-null message is appended here, and no code in this class removes entries.
	 */
	private final ArrayList<HistoryLine> history;

	/**
	 * The most recently opened popup, kept so that a later click can tell whether to hide it or
	 * open a new one.
	 */
	private HistoryWindow lastHistoryWindow;

	/**
	 * Cartouche d'affichage d'informations diverses...
	 */
	public CartouchePanel(String langage) {
		super(new BorderLayout());
		
		Font typo = new Font("sansserif", Font.PLAIN, 10);

		Color couleur = getBackground().darker();

		// A single space rather than an empty string keeps the label's text height before any
		// content is set.
		projectLabel = new JLabel(" ");
		projectLabel.setBorder(BorderFactory.createLineBorder(couleur));
		projectLabel.setVerticalAlignment(JLabel.BOTTOM);
		projectLabel.setFont(typo);

		_jlCompagnie = new JLabel(" ");
		_jlCompagnie.setBorder(BorderFactory.createLineBorder(couleur));
		// Fixed 280×18 pixels for minimum, preferred and maximum size, so the company label never
		// resizes in the BorderLayout.
		_jlCompagnie.setPreferredSize(new Dimension(280, 18));
		_jlCompagnie.setMinimumSize(new Dimension(280, 18));
		_jlCompagnie.setMaximumSize(new Dimension(280, 18));
		_jlCompagnie.setVerticalAlignment(JLabel.BOTTOM);
		_jlCompagnie.setFont(typo);

		_jlInfo = new JLabel(" ");
		_jlInfo.setBorder(BorderFactory.createLineBorder(couleur));
		_jlInfo.setPreferredSize(new Dimension(400, 18));
		_jlInfo.setMinimumSize(new Dimension(400, 18));
		_jlInfo.setMaximumSize(new Dimension(400, 18));
		_jlInfo.setVerticalAlignment(JLabel.BOTTOM);
		_jlInfo.setFont(typo);
		_jlInfo.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A left click hides the popup if it is showing; otherwise it builds a new
				// HistoryWindow, which shows itself.
				if (SwingUtilities.isLeftMouseButton(e)) {
					if (lastHistoryWindow != null && lastHistoryWindow.isVisible()) {
						lastHistoryWindow.setVisible(false);
						return;
					}
					lastHistoryWindow = new HistoryWindow();
				}
				// A right click only hides the popup and never opens one.
				if (SwingUtilities.isRightMouseButton(e)) {
					if (lastHistoryWindow != null && lastHistoryWindow.isVisible()) {
						lastHistoryWindow.setVisible(false);
					}
				}
			}
		});

		history = new ArrayList<HistoryLine>();

		setPreferredSize(new Dimension(10000, 18));
		setMinimumSize(new Dimension(500, 18));
		add(_jlCompagnie, BorderLayout.WEST);
		add(projectLabel, BorderLayout.CENTER);
		add(_jlInfo, BorderLayout.EAST);
	}

	/**
	 * Affiche les informations de projet dans la cartouche
	 */
	public void updateProjectInfo() {
		if (MainFrame.getMainFrame().getProject() == null) {
			projectLabel.setText(" ");
		} else {
			// The label reads as "<projet label> : <business number> / <title>".
			projectLabel.setText(Resource.getLabel("projet") + " : " +
					MainFrame.getMainFrame().getProject().getBusinessNumber() + " / " +
					MainFrame.getMainFrame().getProject().getTitle());
		}
	}

	/**
	 * Affiche les informations de la compagnie associée à la clé de licence
	 */
	public void updateCompanyInfo(DllLink.Mode typeCle) {
		if (typeCle == null) {
			_jlCompagnie.setText(" ");
		} else {
			// The label stays blank when there is no key info or no first company name, even if a
			// key mode was passed in.
			if (DllLink.getKeyInfo() == null || DllLink.getKeyInfo().getCompanyName1() == null) {
				_jlCompagnie.setText(" ");
			} else {
				if (DllLink.getKeyInfo().getCompanyName2() != null) {
					// Both names are joined with a space and then trimmed, so a blank second name
					// leaves no trailing space.
					_jlCompagnie.setText(Resource.getLabel("licence_accordee_a_") + " : " +
							(DllLink.getKeyInfo().getCompanyName1() + " " + DllLink.getKeyInfo().getCompanyName2()).trim());
				} else {
					_jlCompagnie.setText(Resource.getLabel("licence_accordee_a_") + " : " +
							DllLink.getKeyInfo().getCompanyName1());
				}
			}
		}
	}

	/**
	 * Affiche un nouveau message de l'historique
	 */
	public synchronized void addHistoryLine(HistoryLine... historyLines) {
		// Null entries are skipped. After the loop the label shows the last non-null line, and
		// synchronized keeps concurrent callers from interleaving their appends.
		for (HistoryLine historyLine : historyLines) {
			if (historyLine != null) {
				history.add(historyLine);
				_jlInfo.setText(historyLine.toString());
			}
		}
	}

	/**
	 * Affiche un nouveau message de l'historique
	 */
	public void addHistoryLine(String message) {
		if (message != null) {
			addHistoryLine(new HistoryLine(message));
		}
	}

	/**
	 * Fenetre d'historique des differents evenements de la session courante
	 */
	private class HistoryWindow extends LoggedWindow {

		private HistoryWindow() {
			super(MainFrame.getMainFrame());

			// Hides the popup as soon as it loses focus, so clicking elsewhere closes it.
			addWindowFocusListener(new WindowAdapter() {
				@Override
				public void windowLostFocus(WindowEvent e) {
					setVisible(false);
				}
			});

			// Panel principal
			JPanel mainPanel = new JPanel(new GridLayout(1, 1));
			setContentPane(mainPanel);

			// Liste des messages de l'historique
			String text = "";
			// The text is a snapshot taken at creation; messages added later appear only in a
			// newly opened popup.
			for (HistoryLine historyLine : history) {
				text += historyLine.toString() + "\n";
			}
			JTextArea list = new JTextArea(text);
			list.setEditable(false);
			list.setFont(new Font("Lucida Console", Font.PLAIN, 11));
			JScrollPane listScrollPane = new JScrollPane(list);
			// Putting the caret at the end scrolls the list to the newest message.
			list.setCaretPosition(text.length());
			mainPanel.add(listScrollPane);
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (SwingUtilities.isRightMouseButton(e)) {
						setVisible(false);
					}
				}
			});

			setSize(new Dimension(580, 250));
			// The popup's bottom edge sits on the label's top edge. It is pulled left only if it
			// would run past the screen: with the label at x=1500 on a 1920-wide screen,
			// 1500+580=2080 exceeds 1920, so x becomes 1340.
			Point anchorLocation = _jlInfo.getLocationOnScreen();
			anchorLocation.y -= getSize().height;
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (anchorLocation.x + getSize().width > screenSize.width) {
				anchorLocation.x = screenSize.width - getSize().width;
			}
			setLocation(anchorLocation);
			setVisible(true);
			requestFocus();
		}
	}
}
