package com.rentatix.gui.print.printshot;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.ModuleTabsPanel;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.ConfigurationDialog;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Cette classe permet de stocker l'état d'une image bitmap provenant de la fenêtre graphique associée à un module donné.
 */
public abstract class GraphicsPrintShot<M extends Module> extends PrintShot<M> {
	/**
	 * A graphics-window object together with its visibility in this print shot; changing the
	 * visibility redraws the owning print shot.
	 */
	public static class StatedRentatixObject {
		private final GraphicsPrintShot<?> graphicsPrintShot;
		private final RentatixObject rentatixObject;
		private boolean visible;
		
		public StatedRentatixObject(RentatixObject rentatixObject, boolean visible, GraphicsPrintShot<?> graphicsPrintShot)  {
			this.graphicsPrintShot = graphicsPrintShot;
			this.rentatixObject = rentatixObject;
			this.visible = visible;
		}
		
		public GraphicsPrintShot<?> getGraphicsPrintShot() {
			return graphicsPrintShot;
		}
		
		public RentatixObject getRentatixObject() {
			return rentatixObject;
		}
		
		public boolean isVisible() {
			return visible;
		}
		
		public void setVisible(boolean visible) {
			if (visible == this.visible) // Si la visibilité est identique
				return;
			this.visible = visible;
			graphicsPrintShot.redrawImage();
			graphicsPrintShot.setModified();
		}		
	}
	
	/**
	 * Inner class because it reads the module's comparator; used for list order, while
	 * PaintingRentatixObjectComparator sets the drawing order.
	 */
	protected class LogicalStatedRentatixObjectComparator implements Comparator<StatedRentatixObject> {
		private final Comparator<RentatixObject> rentatixObjectComparator;
		
		protected LogicalStatedRentatixObjectComparator() {
			rentatixObjectComparator = module.getRentatixObjectsLogicalComparator();
		}
		
		public int compare(StatedRentatixObject o1, StatedRentatixObject o2) {
			return rentatixObjectComparator.compare(o1.getRentatixObject(), o2.getRentatixObject());
		}
	}

	protected class PaintingRentatixObjectComparator implements Comparator<RentatixObject> {
		private final Comparator<RentatixObject> rentatixObjectComparator;
		
		protected PaintingRentatixObjectComparator() {
			rentatixObjectComparator = module.getRentatixObjectsPaintingComparator();
		}
		
		public int compare(RentatixObject o1, RentatixObject o2) {
			return rentatixObjectComparator.compare(o1, o2);
		}
	}

	/**
	 * L'image bitmap.
	 */
	
	protected DivisibleImage image;
	
	/**
	 * La largeur de la zone à remplir pour l'impression.
	 */
	
	protected int width;
	
	/**
	 * La hauteur de la zone à remplir pour l'impression.
	 */
	
	protected int height;
	
	/**
	 * Le panneau de données associé à la fenêtre graphique dans l'onglet du module.
	 */
	
	protected DataPanel<M, ? extends DataPanel<M, ?>> panelData;

	/**
	 * The objects, sorted by the module's logical comparator and rebuilt whenever the data panel
	 * changes.
	 */
	protected final ArrayList<StatedRentatixObject> objects;

	/**
	 * Constructeur (public)
	 * Construit l'objet à partir d'une image bitmap, d'un module et du panneau de données associé.
	 * 
	 * @param image L'image de l'instantané d'impression.
	 * @param module Le module dont on prend un instantané.
	 * @param panelData Le panneau de données associé à la fenêtre graphique dans l'onglet du module.
	 */
	
	public GraphicsPrintShot(DivisibleImage image, M module, DataPanel<M, ? extends DataPanel<M, ?>> panelData)  {
		super(module);
		this.image = image;
		PrintShot.ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.panelData = panelData;
		objects = new ArrayList<StatedRentatixObject>();
		// The initial visibilities are copied from the main graphical panel, not from panelData;
		// setDataPanel reads them from the new panel instead.
		HashMap<RentatixObject, Boolean> shownRentatixObjects = MainFrame.getMainFrame().getGraphicalPanel().getGraphicalParameters().getShownRentatixObjects();
		for (Map.Entry<RentatixObject, Boolean> entry : shownRentatixObjects.entrySet()) {
			objects.add(new StatedRentatixObject(entry.getKey(), entry.getValue().booleanValue(), this));
		}
		Collections.sort(objects, new LogicalStatedRentatixObjectComparator());
	}

	/**
	 * Renvoie la largeur de la zone à remplir lors de l'impression.
	 * 
	 * @return La largeur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public int getWidth() {
		return width;
	}

	/**
	 * Renvoie la hauteur de la zone à remplir lors de l'impression.
	 * 
	 * @return La hauteur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public int getHeight() {
		return height;
	}

	/**
	 * Modifie la largeur de la zone à remplir lors de l'impression.
	 * 
	 * @param width La nouvelle largeur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public void setWidth(int width) {
		if (width <= 0)
			return;
		if (this.width == width)
			return;
		this.width = width;
		redrawImage();
		setModified();
	}

	/**
	 * Modifie la hauteur de la zone à remplir lors de l'impression.
	 * 
	 * @param height La nouvelle hauteur (en pixels) de la zone à remplir lors de l'impression.
	 */
	
	public void setHeight(int height) {
		if (height <= 0)
			return;
		if (this.height == height)
			return;
		this.height = height;
		redrawImage();
		setModified();
	}
	
	/**
	 * Renvoie l'image de l'instantané d'impression.
	 * 
	 * @return L'image.
	 */
	
	public DivisibleImage getImage() {
		return image;
	}
	
	/**
	 * Renvoie l'image bitmap qui est représentée par l'instantané d'impression.
	 * 
	 * @return L'image représentée par l'instantané d'impression.
	 */
	
	public DivisibleImage getPreviewImage() {
		return getImage();
	}

	public ArrayList<StatedRentatixObject> getObjects() {
		return objects;
	}
	
	/**
	 * Objects are matched by identity; an object not in the list is ignored.
	 */
	public void setRentatixObjectState(RentatixObject rentatixObject, boolean state) {
		for (StatedRentatixObject statedRentatixObject : objects) {
			if (statedRentatixObject.getRentatixObject() == rentatixObject) {
				if (state == statedRentatixObject.isVisible())
					return;
				statedRentatixObject.setVisible(state);
				return;
			}
		}
	}
	
	/**
	 * Renvoie le panneau de données associé.
	 * 
	 * @return Le panneau de données.
	 */
	
	public DataPanel<M, ? extends DataPanel<M, ?>> getDataPanel() {
		return panelData;
	}

	/**
	 * Replacing the panel drops any visibility changes made here and reloads them from the new
	 * panel's parameters.
	 */
	public synchronized void setDataPanel(DataPanel<M, ? extends DataPanel<M, ?>> panelData) {
		if (this.panelData == panelData)
			return;
		this.panelData = panelData;
		HashMap<RentatixObject, Boolean> shownRentatixObjects = panelData.getGraphicalParameters().getShownRentatixObjects();
		objects.clear();
		for (Map.Entry<RentatixObject, Boolean> entry : shownRentatixObjects.entrySet()) {
			objects.add(new StatedRentatixObject(entry.getKey(), entry.getValue().booleanValue(), this));
		}
		Collections.sort(objects, new LogicalStatedRentatixObjectComparator());
		redrawImage();
		setModified();
	}

	/**
	 * Renvoie la quantité de mémoire RAM utilisée par un instantané d'impression.
	 * 
	 * @return La quantité de mémoire utilisée, en octets.
	 */
	
	public long getMemoryAmount() {
		return 118L + (long) getPreviewImage().getWidth() * getPreviewImage().getHeight() * 4L;
	}
	
	/**
	 * Renvoie si les paramètres d'un instantané d'impression sont bien définis.
	 * 
	 * @return vrai si les paramètres sont corrects.
	 */
	
	public boolean isValid() {
		// On teste l'existence d'un onglet associé
		ModuleTabsPanel<?> panelOngletsModules = MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel();
		boolean found = false;
		boolean valid = true;
		for (int i = 0; i < panelOngletsModules.getTabCount(); i++) {
			if (panelOngletsModules.getComponentAt(i) == panelData) {
				found = true;
				if (! panelOngletsModules.isEnabledAt(i))
					valid = false;
				break;
			}
		}
		return found && valid;
	}
	
	/**
	 * Renvoie le titre à afficher dans deux endroits
	 * (dans le volet "Instantanés d'impression" (titre de visualisation d'un instantané)
	 *  et dans la page d'impression) du document mis en impression.
	 * 
	 * @return Le titre des fenêtres graphiques associées aux instantanés d'impression.
	 */
	
	public String getTitle() {
		return Resource.getLabel("onglet") + " \"" + getDataPanel().getTitle() + "\"";
	}
	
	/**
	 * Dessine sur un canevas l'instantané d'impression.
	 * 
	 * @param g2d Le contexte graphique sur lequel dessiner.
	 * @param selected si vrai, l'instantané d'impression est sélectionné.
	 * @param configurationDialog Le composant qui sert de ImageObserver à l'image bitmap contenue dans l'instantané d'impression.
	 */
	
	public void paint(Graphics2D g2d, boolean selected, ConfigurationDialog configurationDialog) {
		g2d.drawImage(isEnabled() ? this.getThumbnail() : this.getGrayscaleImage(this.getThumbnail()), 110, 4, configurationDialog);
		if (! getCreationDate().equals(getModificationDate()))
			g2d.drawString(Resource.getLabel("modifie_a") + " " + DateFormat.getTimeInstance().format(getModificationDate()), 10, 20);
	}

	public void updatePreviewImage() {
		redrawImage();
	}
	
	/**
	 * Redessine l'image contenue par l'instantané.
	 * Cette méthode est appelée notamment lorsque l'image qu'il faudrait afficher ne correspond plus à l'image affichée.
	 */
	
	protected synchronized void redrawImage() {
		// 3D graphics are not redrawn, so the image keeps its initial content and size.
		if (module.getGraphicsType() == GraphicalPanel.GraphicsType.THREE_DIMENSIONAL_GRAPHICS)
			return;
		// The old thumbnail entry must be removed before the image reference is replaced, or it
		// stays registered under an image that is no longer used.
		PrintShot.ThumbnailManager.removeThumbnail(image);
		// The new bitmap has the requested print size and keeps the pixel type of the previous
		// one.
		image = new DivisibleImage(new BufferedImage(width, height, image.getBufferedImage().getType()));
		Graphics2D g2d = image.getBufferedImage().createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Limits the computed coordinate system and the rendering to the objects marked visible;
		// unknown objects are excluded.
		Selector<RentatixObject> rentatixObjectSelector = new Selector<RentatixObject>() {
			public boolean shouldSelect(RentatixObject t) {
				for (StatedRentatixObject statedRentatixObject : objects) {
					if (statedRentatixObject.getRentatixObject() == t)
						return statedRentatixObject.isVisible();
				}
				return false;
			}
		};
		// The transform fits the visible objects' global front view into width x height.
		AffineTransform affineTransform = MainFrame.getMainFrame().getGraphicalPanel().calculateAffineTransform(width, height, panelData.getCoordinateSystemInfo(GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW, rentatixObjectSelector));
		ArrayList<RentatixObject> list = new ArrayList<RentatixObject>();
		for (StatedRentatixObject statedRentatixObject : objects) {
			if (statedRentatixObject.isVisible())
				list.add(statedRentatixObject.getRentatixObject());
		}
		// Visible objects are sorted with the painting comparator before rendering, which sets
		// which object is drawn over which.
		Collections.sort(list, new PaintingRentatixObjectComparator());
		MainFrame.getMainFrame().getGraphicalPanel().render2DScene(g2d, width, height, affineTransform, panelData, GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW, list, null, new ArrayList<RentatixObject>(), rentatixObjectSelector);
		g2d.dispose();
		PrintShot.ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}
}
