/*
 * Runs a modal dialog in which the user manages print shots of one class and turns the enabled
 * ones into print pages. The print shot list reads from the main frame's shared print shot manager
 * through PrintShotModel. A card layout shows the configuration panel of the selected shot, keyed
 * by the shot's toString. Adding or deleting a shot changes the manager first, then installs a new
 * model and rebuilds the cards. OK converts each enabled shot's divided preview image into a
 * CurvePage and hands the pages to the print element and the print wizard. Subclasses supply the
 * page format and the factory for new shots.
 */
package com.rentatix.gui.print.configuration;

import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.PrintElement;
import com.rentatix.gui.print.PrintWizard;
import com.rentatix.gui.print.block.PictureBlock;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.page.Page;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.metier.objfoxta.PaintZone;
import com.garralix.Common;
import com.garralix.ListView;
import com.garralix.LoggedDialog;
import com.garralix.LoggedWindow;
import com.garralix.Resource;
import com.garralix.SmartCardLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Subclasses decide which kind of shot the Add button creates and which page format the pages get.
 */
public abstract class ConfigurationDialog extends LoggedDialog
{
	/**
	 * Receives the page array built by doOk; nothing else in this class writes it.
	 */
	protected final PrintElement elementImpression;

	protected final JList printShotsList;
	protected final JScrollPane printShotsListScrollPane;

	protected final JPanel mainPanel;
	protected final JPanel configurationPanel;

	protected final SmartCardLayout cardLayout;

	protected final JButton addButton;

	/**
	 * Passed to every PrintShotModel, so each rebuilt model is made from the same class.
	 */
	protected final Class<? extends PrintShot<?>> printShotClass;

	/**
	 * Card name of the blank panel that updateSmartCardLayout always registers first, shown
	 * whenever the list has no selection.
	 */
	protected static final String EMPTY_CARD = "empty";


	public ConfigurationDialog(PrintElement elementImpression, final String title, Class<? extends PrintShot> printShotClass)
	{
		super(PrintWizard.getPrintWizard(), title, true);
		this.elementImpression = elementImpression;
		// The parameter is a raw Class, so it is cast once here to the wildcard type the models
		// expect.
		this.printShotClass = (Class<? extends PrintShot<?>>) printShotClass;

		setResizable(false);
		// The window close button does nothing, so only OK, Cancel or a failure path can close the
		// dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		this.mainPanel = new JPanel(new BorderLayout());

		this.setContentPane(mainPanel);

		// Invalid shots are dropped from the manager before any model is built, so they never get
		// a row or a card.
		for (PrintShot<?> printShot : MainFrame.getMainFrame().getPrintShotManager().getPrintShots())
		{
			if (!printShot.isValid())
			{
				MainFrame.getMainFrame().getPrintShotManager().remove(printShot);
			}
		}

		final JPanel buttonsPanel = new JPanel();

		addButton = new JButton(Resource.getLabel("ajouter_cliche"));
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The new shot goes into the manager first; the rebuild that follows then
					// lists it and selects the last row.
					MainFrame.getMainFrame().getPrintShotManager().add(createNewPrintShot());
					updateWindowsForPrintShots(true);
				}
				catch (Throwable t)
				{
					Common.getLogger().error(t, ConfigurationDialog.this);
				}
			}
		});

		JButton okButton = new JButton(Resource.getLabel("ok_bouton"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// OK needs at least one enabled shot; with none, a message is shown and the
					// dialog stays open.
					int enabledCount = 0;
					for (int i = 0; i < printShotsList.getModel().getSize(); i++)
					{
						if (((PrintShot<?>) printShotsList.getModel().getElementAt(i)).isEnabled())
						{
							enabledCount++;
						}
					}

					if (enabledCount > 0)
					{
						doOk();
					}
					else
					{
						JOptionPane.showMessageDialog(ConfigurationDialog.this, Resource.getLabel("il_faut_une_page"),
									Resource.getLabel("attention"), JOptionPane.INFORMATION_MESSAGE);

						return;
					}
				}
				catch (Throwable t)
				{
					// A failure while building pages is logged and returns before dispose, leaving
					// the dialog open.
					Common.getLogger().error(t, PrintWizard.getPrintWizard());

					return;
				}

				dispose();
			}
		});

		JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel closes without calling doOk, so the print element keeps its previous
				// pages.
				dispose();
			}
		});

		buttonsPanel.add(addButton);

		// The struts and the fixed preferred size set the spacing of the button row.
		buttonsPanel.add(Box.createHorizontalStrut(260));

		buttonsPanel.add(okButton);

		buttonsPanel.add(cancelButton);

		buttonsPanel.add(Box.createHorizontalStrut(100));
		buttonsPanel.setPreferredSize(new Dimension(1000, 30));

		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

		final JPanel topPanel = new JPanel(new BorderLayout());

		mainPanel.add(topPanel, BorderLayout.CENTER);

		PrintShotModel printShotModel = new PrintShotModel(this.printShotClass);
		printShotsList = new JList(printShotModel);

		try
		{
			printShotsList.setCellRenderer(new PrintShotRenderer());
		}
		catch (Throwable t)
		{
			Common.getLogger().error(t, ConfigurationDialog.this);
		}

		printShotsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This listener refers to cardLayout, which is assigned further down; it only fires once a
		// row is selected, and the first selection happens after cardLayout exists.
		printShotsList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (printShotsList.getSelectedIndex() > -1)
				{
					printShotsList.ensureIndexIsVisible(printShotsList.getSelectedIndex());
				}

				if (printShotsList.getSelectedValue() != null)
				{
					// The card name must match the one used in updateSmartCardLayout, which also
					// uses the shot's toString.
					cardLayout.show(configurationPanel, ((PrintShot<?>) printShotsList.getSelectedValue()).toString());
				}
				else
				{
					cardLayout.show(configurationPanel, EMPTY_CARD);
				}
			}
		});

		// One adapter acts as both mouse and motion listener, so the preview window and the drag
		// start point are shared between press, drag and release; lockObject guards them.
		MouseAdapter mouseAdapter = new MouseAdapter()
		{
			private final Object lockObject = new Object();
			private PrintShotPreviewWindow printShotPreviewWindow;
			private Point initialDragPoint;


			// mousePressed has already selected the row under the cursor, so a right click opens
			// the menu for that row.
			public void mouseClicked(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e) && printShotsList.getSelectedIndex() > -1)
				{
					new PrintShotContextualMenu((PrintShot<?>) printShotsList.getSelectedValue());
				}
			}

			public void mousePressed(MouseEvent e)
			{
				synchronized (lockObject)
				{
					int index = printShotsList.locationToIndex(e.getPoint());
					if (index > -1)
					{
						printShotsList.setSelectedIndex(index);
						printShotsList.ensureIndexIsVisible(index);
					}

					// Only the middle button opens the preview; the window is centred on the press
					// point and the press point becomes the origin for drag offsets.
					if (SwingUtilities.isMiddleMouseButton(e) && printShotsList.getSelectedIndex() > -1)
					{
						initialDragPoint = e.getLocationOnScreen();
						System.out.println("middleMouseButton pressed at " + e.getLocationOnScreen() + " on screen");

						printShotPreviewWindow = new PrintShotPreviewWindow(((PrintShot<?>) printShotsList.getSelectedValue()).getPreviewImage(), e.getLocationOnScreen());
						System.out.println("PrintShotPreviewWindow visible ? " + printShotPreviewWindow.isVisible() + " position=" + printShotPreviewWindow.getBounds());
					}
				}
			}

			public void mouseDragged(MouseEvent e)
			{
				synchronized (lockObject)
				{
					if (printShotPreviewWindow != null)
					{
						Point locationOnScreen = e.getLocationOnScreen();

						// The offset is the screen distance from the press point, for example
						// pressed at (500,300) and dragged to (540,280) gives (40,-20).
						Point offset = new Point(locationOnScreen.x - initialDragPoint.x, locationOnScreen.y - initialDragPoint.y);
						System.out.println("PrintShotPreviewWindow dragged to offset " + offset);

						printShotPreviewWindow.setOffset(offset);
					}
				}
			}

			public synchronized void mouseReleased(MouseEvent e)
			{
				synchronized (lockObject)
				{
					initialDragPoint = null;
					if (printShotPreviewWindow != null)
					{
						System.out.println("middleMouseButton released at " + e.getLocationOnScreen() + " on screen");

						// The window is hidden and the reference dropped, so a later drag without
						// a middle-button press does nothing.
						printShotPreviewWindow.setVisible(false);
						System.out.println("PrintShotPreviewWindow visible ? " + printShotPreviewWindow.isVisible());

						printShotPreviewWindow = null;
					}
				}
			}
		};
		printShotsList.addMouseListener(mouseAdapter);
		printShotsList.addMouseMotionListener(mouseAdapter);

		printShotsListScrollPane = new JScrollPane(printShotsList);
		// A block increment of one keeps page-wise scrolling to the smallest step.
		printShotsListScrollPane.getVerticalScrollBar().setBlockIncrement(1);

		cardLayout = new SmartCardLayout();
		configurationPanel = new JPanel(cardLayout);

		topPanel.add(configurationPanel, BorderLayout.CENTER);

		// Cards must be registered before the selection below, because selecting a row shows its
		// card by name.
		updateSmartCardLayout();

		// Selects the last shot; with an empty model the index is -1 and no row is selected.
		printShotsList.setSelectedIndex(printShotModel.getSize() - 1);
		printShotsList.ensureIndexIsVisible(printShotModel.getSize() - 1);

		printShotsListScrollPane.setPreferredSize(new Dimension(225, 1000));
		topPanel.add(printShotsListScrollPane, BorderLayout.WEST);

		// An empty list triggers the Add button, so the dialog opens with one new shot unless
		// creating it fails and is logged.
		if (printShotModel.getSize() == 0)
		{
			addButton.doClick();
		}

		this.setSize(new Dimension(800, 700));
		this.setLocationRelativeTo(PrintWizard.getPrintWizard());
	}


	/**
	 * PrintShotModel never fires list data events, so changes are shown by installing a new model
	 * rather than by notifying the old one. Pass true after an add to select the new last row;
	 * pass false when the caller picks the selection itself.
	 */
	private void updateWindowsForPrintShots(boolean autoSelectLastPrintShot)
	{
		PrintShotModel printShotModel = new PrintShotModel(printShotClass);
		printShotsList.setModel(printShotModel);

		updateSmartCardLayout();

		if (autoSelectLastPrintShot)
		{
			printShotsList.setSelectedIndex(printShotModel.getSize() - 1);
			printShotsList.ensureIndexIsVisible(printShotModel.getSize() - 1);
		}

		// Revalidating lets the scroll pane resize to the new number of rows.
		printShotsListScrollPane.revalidate();
	}


	public synchronized void updateSmartCardLayout()
	{
		// Rebuilds every card from scratch: the empty card first, then one card per shot in the
		// current model. It must run after each model change, or selecting a row would name a card
		// that is not registered.
		configurationPanel.removeAll();
		configurationPanel.add(new JPanel(), EMPTY_CARD);

		for (PrintShot<?> printShot : ((PrintShotModel) printShotsList.getModel()).getList())
		{
			configurationPanel.add(printShot.getConfigurationPanel(), printShot.toString());
		}
	}


	public void setSelectedIndex(int index)
	{
		printShotsList.setSelectedIndex(index);
	}


	/**
	 * Builds one CurvePage per enabled shot, in list order, from the pieces of its divided preview
	 * image. For example, two enabled shots whose images split into 3 and 1 pieces give two pages
	 * holding 3 and 1 picture blocks, all titled with their shot's title. Disabled shots add
	 * nothing. The resulting array replaces the print element's pages, then the wizard refreshes.
	 */
	protected void doOk()
	{
		final ArrayList<Page> pages = new ArrayList<Page>();

		for (int i = 0; i < printShotsList.getModel().getSize(); i++)
		{
			final PrintShot<?> printShot = (PrintShot<?>) printShotsList.getModel().getElementAt(i);
			if (printShot.isEnabled())
			{
				final ArrayList<PictureBlock> blocsImage = new ArrayList<PictureBlock>();
				final BufferedImage[] bufferedImages = printShot.getPreviewImage().getDividedBufferedImages();
				for (final BufferedImage bufferedImage : bufferedImages)
				{
					blocsImage.add(new PictureBlock(printShot.getTitle(), bufferedImage));
				}
				pages.add(new CurvePage(printShot.getTitle(), blocsImage, this.getFormat()));
			}
		}
		elementImpression.setPages(pages.toArray(new Page[pages.size()]));
		PrintWizard.getPrintWizard().updatePages();
	}


	/**
	 * Format given to every CurvePage that doOk creates.
	 */
	protected abstract CurvePage.Format getFormat();


	/**
	 * Called by the Add button, by the context menu and when the list would otherwise be empty;
	 * the result is added to the shared manager.
	 */
	protected abstract PrintShot<?> createNewPrintShot();


	/**
	 * Read-only list model over a ListView built from the shot class and the manager's print shot
	 * list; it has no mutators and fires no events.
	 */
	private static class PrintShotModel extends AbstractListModel
	{
		private final ListView<? extends PrintShot<?>> view;


		private <P extends PrintShot<?>> PrintShotModel(Class<P> printShotClass)
		{
			this.view = new ListView<P>(printShotClass, MainFrame.getMainFrame().getPrintShotManager().getPrintShotsList());
		}


		public Object getElementAt(int index)
		{
			return view.get(index);
		}


		public int getSize()
		{
			return view.size();
		}


		/**
		 * Gives updateSmartCardLayout the view itself, so cards are built in the same order as the
		 * rows.
		 */
		private List<? extends PrintShot<?>> getList()
		{
			return view;
		}
	}


	/**
	 * One panel is reused for every row: each call stores the shot and its selection state, then
	 * swaps in a new InternalComponent that paints the shot.
	 */
	private class PrintShotRenderer extends JPanel implements ListCellRenderer
	{
		private PrintShot<?> printShot;
		private boolean selected;


		private PrintShotRenderer()
		{
			super(new GridLayout(1, 1));

			setPreferredSize(new Dimension(200, 100));
		}


		public void paint(Graphics g)
		{
			super.paint(g);

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			if (printShot != null && selected)
			{
				final int width = getWidth();
				// The overlay starts 10 pixels down and loses 10 pixels of height, leaving the top
				// of the titled border uncovered.
				final int height = getHeight() - 10;

				final Color baseColor = printShot.isEnabled() ? GUIConstants.VERT_RENTATIX : Color.BLACK;
				// Each of the 30 rounded rectangles is inset one more pixel per side with alpha 2,
				// so alpha builds up toward the middle: a pixel 29 pixels in lies under all 30
				// layers, a pixel at the edge under one. Enabled shots glow in the application
				// green, disabled ones in black.
				g2d.setColor(new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 2));
				for (int i = 0; i < 30; i++)
				{
					g2d.fillRoundRect(i, 10 + i, width - 2 * i, height - 2 * i, 30, 30);
				}
			}

			// Disabled shots are crossed out corner to corner, selected or not.
			if (printShot != null && !printShot.isEnabled())
			{
				g2d.setColor(Color.GRAY);

				g2d.drawLine(0, 0, getWidth(), getHeight());
				g2d.drawLine(0, getHeight(), getWidth(), 0);
			}
		}


		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			this.printShot = (PrintShot<?>) value;
			this.selected = isSelected;

			// The border title combines a label with the shot's creation time, formatted in the
			// default time style.
			setBorder(BorderFactory.createTitledBorder(Resource.getLabel("cliche_de") + " " + DateFormat.getTimeInstance().format(printShot.getCreationDate())));

			removeAll();
			add(new InternalComponent(printShot, isSelected));

			return this;
		}


		private class InternalComponent extends JComponent
		{
			private final PrintShot<?> printShot;
			private final boolean selected;


			private InternalComponent(PrintShot<?> printShot, boolean selected)
			{
				this.printShot = printShot;
				this.selected = selected;
			}


			/**
			 * Applies the same quality hints as the outer panel, then leaves the drawing to the
			 * shot, which receives the selection state and this dialog.
			 */
			protected void paintComponent(Graphics g)
			{
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

				printShot.paint(g2d, selected, ConfigurationDialog.this);
			}
		}
	}


	/**
	 * Builds the menu for one shot and shows itself at the end of its constructor, so creating it
	 * is enough to open it.
	 */
	private class PrintShotContextualMenu extends JPopupMenu
	{
		private final PrintShot<?> printShot;


		private PrintShotContextualMenu(PrintShot<?> printShot)
		{
			super(Resource.getLabel("cliche_de") + " " + DateFormat.getTimeInstance().format(printShot.getCreationDate()));

			this.printShot = printShot;

			JMenuItem addMenuItem = new JMenuItem(Resource.getLabel("creer_cliche"));
			addMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addButton.doClick();
				}
			});
			add(addMenuItem);

			addSeparator();

			JMenuItem redrawMenuItem = new JMenuItem(Resource.getLabel("redessine_cliche"));
			redrawMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					PrintShotContextualMenu.this.printShot.updatePreviewImage();
				}
			});
			// Redraw is disabled for read-only shots.
			redrawMenuItem.setEnabled(!printShot.isReadOnly());
			add(redrawMenuItem);

			JMenuItem deleteMenuItem = new JMenuItem(Resource.getLabel("supprimer_cliche"));
			deleteMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The selected index is captured before the removal, because the rebuild below
					// installs a new model.
					int index = printShotsList.getSelectedIndex();

					MainFrame.getMainFrame().getPrintShotManager().remove(PrintShotContextualMenu.this.printShot);

					if (printShotsList.getModel().getSize() == 0)
					{
						// If the list would be empty, a new shot is created instead, so the list
						// is not left blank.
						addButton.doClick();
					}
					else
					{
						updateWindowsForPrintShots(false);

						// When the deleted row was the last one, the selection moves up one:
						// deleting index 2 of 3 rows leaves 2 rows and selects index 1.
						if (index == printShotsList.getModel().getSize())
						{
							index--;
						}

						printShotsList.setSelectedIndex(index);
						printShotsList.ensureIndexIsVisible(index);
					}
				}
			});
			add(deleteMenuItem);

			// getMousePosition returns null when the pointer is outside the list, so the menu
			// falls back to the list's top-left corner.
			Point mousePosition = printShotsList.getMousePosition();

			if (mousePosition != null)
			{
				show(printShotsList, mousePosition.x, mousePosition.y);
			}
			else
			{
				show(printShotsList, 0, 0);
			}
		}
	}

	/**
	 * Undecorated, always-on-top 400 by 400 window that shows the full-size image panned by the
	 * drag offset. A thumbnail sits in the lower-right corner, and when the image is at least as
	 * large as the window in either direction a red frame marks the part on view.
	 */
	private static class PrintShotPreviewWindow extends LoggedWindow
	{
		private final DivisibleImage image;
		private final BufferedImage thumbnail;
		private final Point initialCenterPoint;

		private Point offset;

		private static final Dimension WINDOW_DIMENSIONS = new Dimension(400, 400);

		private final int moveFactor;


		private PrintShotPreviewWindow(DivisibleImage image, Point centerLocationOnScreen)
		{
			this.image = image;
			this.thumbnail = PrintShot.getHighQualityThumbnail(image);
			// Minus half the image size; adding half the window size later puts the image's
			// top-left so that the image is centred.
			this.initialCenterPoint = new Point(-image.getWidth() / 2, -image.getHeight() / 2);
			this.offset = new Point();

			// Scales mouse movement so that the whole image can be scrolled through within the window size
			moveFactor = (int) Math.ceil((double) Math.max(image.getWidth(), image.getHeight()) / 400d);

			JComponent mainComponent = new JComponent()
			{
				protected void paintComponent(Graphics g)
				{
					super.paintComponent(g);

					Graphics2D g2d = (Graphics2D) g;

					BufferedImage image = PrintShotPreviewWindow.this.image.getBufferedImage();

					// Dragging right moves the image left. For a 1000 pixel wide image with no
					// offset, x is 0 - 500 + 200 = -300, which centres it; a 40 pixel drag with
					// factor 3 gives -420.
					Point upperLeftImagePoint = new Point(-offset.x * moveFactor + initialCenterPoint.x + WINDOW_DIMENSIONS.width / 2, -offset.y * moveFactor + initialCenterPoint.y + WINDOW_DIMENSIONS.height / 2);

					// Images at least 398 wide are clamped so no gap shows: the left edge stays at
					// or below 0, and the right edge no further left than 398, which means x never
					// goes below -602 for a width of 1000. Narrower images stay centred and ignore
					// the drag. The 2 pixels leave room for the one-pixel frame on each side.
					if (image.getWidth() >= WINDOW_DIMENSIONS.width - 2)
					{
						if (upperLeftImagePoint.x > 0)
						{
							upperLeftImagePoint.x = 0;
						}
						else if (upperLeftImagePoint.x + image.getWidth() < WINDOW_DIMENSIONS.width - 2)
						{
							upperLeftImagePoint.x = WINDOW_DIMENSIONS.width - image.getWidth() - 2;
						}
					}
					else
					{
						upperLeftImagePoint.x = initialCenterPoint.x + WINDOW_DIMENSIONS.width / 2;
					}

					if (image.getHeight() >= WINDOW_DIMENSIONS.height - 2)
					{
						if (upperLeftImagePoint.y > 0)
						{
							upperLeftImagePoint.y = 0;
						}
						else if (upperLeftImagePoint.y + image.getHeight() < WINDOW_DIMENSIONS.height - 2)
						{
							upperLeftImagePoint.y = WINDOW_DIMENSIONS.height - image.getHeight() - 2;
						}
					}
					else
					{
						upperLeftImagePoint.y = initialCenterPoint.y + WINDOW_DIMENSIONS.height / 2;
					}

					// A hatched background fills the window whenever the image is smaller than the
					// window in either direction.
					if (image.getWidth() < WINDOW_DIMENSIONS.width - 2 || image.getHeight() < WINDOW_DIMENSIONS.height - 2)
					{
						g2d.setPaint(new PaintZone.Hatching(WINDOW_DIMENSIONS));
						g2d.fillRect(0, 0, WINDOW_DIMENSIONS.width, WINDOW_DIMENSIONS.height);
					}

					// The one-pixel translation keeps the image inside the frame drawn below.
					g2d.drawImage(image, AffineTransform.getTranslateInstance(upperLeftImagePoint.x + 1, upperLeftImagePoint.y + 1), this);
					g2d.drawImage(thumbnail, AffineTransform.getTranslateInstance(WINDOW_DIMENSIONS.width - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width - 1, WINDOW_DIMENSIONS.width - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width - 1), this);

					g2d.setColor(GUIConstants.VERT_RENTATIX);
					g2d.drawRect(0, 0, WINDOW_DIMENSIONS.width - 1, WINDOW_DIMENSIONS.height - 1);
					g2d.setColor(Color.BLACK);
					g2d.drawRect(WINDOW_DIMENSIONS.width - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width - 1, WINDOW_DIMENSIONS.height - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height - 1, PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width, PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height);

					if (image.getWidth() >= WINDOW_DIMENSIONS.width - 2 || image.getHeight() >= WINDOW_DIMENSIONS.height - 2)
					{
						// The visible part is turned into fractions of the image, clamped to 0 to
						// 1, then mapped onto the thumbnail, which touches the right and bottom
						// edges. With x at -300 on a 1000 wide image the range is 0.3 to 0.7; a
						// thumbnail 100 wide would put the frame from x = 330 to x = 370.
						double minX = -(double) upperLeftImagePoint.x / image.getWidth();
						minX = Math.max(minX, 0);
						double maxX = minX + (double) WINDOW_DIMENSIONS.width / image.getWidth();
						maxX = Math.min(maxX, 1);

						double minY = -(double) upperLeftImagePoint.y / image.getHeight();
						minY = Math.max(minY, 0);
						double maxY = minY + (double) WINDOW_DIMENSIONS.height / image.getHeight();
						maxY = Math.min(maxY, 1);

						minX = WINDOW_DIMENSIONS.width - ((1 - minX) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width);
						maxX = WINDOW_DIMENSIONS.width - ((1 - maxX) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width);

						minY = WINDOW_DIMENSIONS.height - ((1 - minY) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height);
						maxY = WINDOW_DIMENSIONS.height - ((1 - maxY) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height);

						g2d.setColor(Color.RED);
						g2d.drawRect((int) minX, (int) minY, (int) maxX - (int) minX - 2, (int) maxY - (int) minY - 2);
					}
				}
			};
			setContentPane(mainComponent);

			setSize(WINDOW_DIMENSIONS);
			setLocation(centerLocationOnScreen.x - WINDOW_DIMENSIONS.width / 2, centerLocationOnScreen.y - WINDOW_DIMENSIONS.height / 2);
			setAlwaysOnTop(true);

			setVisible(true);
		}


		/**
		 * Stores the screen offset from the press point and repaints; paintComponent reads it to
		 * pan the image.
		 */
		private void setOffset(Point offset)
		{
			this.offset = offset;

			repaint();
		}
	}
}
