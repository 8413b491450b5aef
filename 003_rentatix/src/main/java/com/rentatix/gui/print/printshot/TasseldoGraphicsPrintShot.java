/*
 * Captures the main graphical panel's current image and view type as a printable shot of the
 * Tasseldo data scene, then redraws it offscreen at the shot's own size. The inherited objects
 * list pairs each scene object with a visibility flag; setDataPanel rebuilds it from the panel's
 * shown objects and resets the view type to the panel's default. redrawImage creates a fresh image
 * with quality rendering hints, fits an affine transform to the visible objects, sorts them for
 * painting and renders the 2D scene through the graphical panel. Both methods are synchronized on
 * the shot, so a redraw never sees a half-rebuilt list.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.panel.TasseldoGraphicsConfigurationPanel;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Selector;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TasseldoGraphicsPrintShot extends GraphicsPrintShot<Tasseldo> {

    private GraphicalPanel.ViewType viewType;
    /**
     * Captured at construction; isValid compares it with the module's current calculation type.
     */
    private final Tasseldo.CalculationType calculationType;

    public TasseldoGraphicsPrintShot(DataPanel<Tasseldo, ? extends DataPanel<Tasseldo, ?>> panelData) {
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Tasseldo.MODULE, panelData);
        calculationType = Tasseldo.MODULE.getCalculationType();
        viewType = MainFrame.getMainFrame().getGraphicalPanel().getViewType();
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoGraphicsConfigurationPanel(this);
    }

    public GraphicalPanel.ViewType getViewType() {
        return viewType;
    }

    public void setViewType(GraphicalPanel.ViewType viewType) {
        // Choosing the current view type returns early, with neither a redraw nor a modified flag.
        if(this.viewType==viewType){
            return;
        }
        this.viewType = viewType;
        redrawImage();
        setModified();
    }

    @Override
    public synchronized void setDataPanel(DataPanel<Tasseldo, ? extends DataPanel<Tasseldo, ?>> panelData) {
        // Panels are compared by reference; passing the current panel leaves the objects, their
        // visibility and the view type unchanged.
        if(this.panelData==panelData){
            return;
        }
        this.panelData = panelData;
        // Switching panels discards the previous view type in favour of the new panel's default.
        viewType = panelData.getDefaultViewType();
        HashMap<RentatixObject, Boolean> shownRentatixObjects = panelData.getGraphicalParameters().getShownRentatixObjects();
        // The list is cleared and refilled, so visibility choices made for the old panel are lost;
        // each map value becomes the object's initial visibility.
        objects.clear();
        for (Map.Entry<RentatixObject, Boolean> rentatixObjectBooleanEntry : shownRentatixObjects.entrySet()) {
            objects.add(new GraphicsPrintShot.StatedRentatixObject(rentatixObjectBooleanEntry.getKey(), rentatixObjectBooleanEntry.getValue(), this));
        }
        // The map gives no fixed order, so the list is sorted with
        // LogicalStatedRentatixObjectComparator after filling.
        Collections.sort(objects, new LogicalStatedRentatixObjectComparator());
        redrawImage();
        setModified();
    }

    @Override
    protected synchronized void redrawImage() {
        ThumbnailManager.removeThumbnail(image);


        // The new image has the shot's width and height and the previous image's pixel type, so
        // image must already be set when this runs.
        image = new DivisibleImage(new BufferedImage(width, height, image.getBufferedImage().getType()));
        Graphics2D imageGraphics = image.getBufferedImage().createGraphics();
        imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        imageGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        imageGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        imageGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        imageGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        imageGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Answers true only for an object found by reference in the list and marked visible;
        // objects absent from the list are never selected.
        final Selector<RentatixObject> objectsSelector = new Selector<RentatixObject>() {
            @Override
            public boolean shouldSelect(RentatixObject t) {
                for (StatedRentatixObject visibleObject : objects) {
                    if (visibleObject.getRentatixObject() == t) {
                        return visibleObject.isVisible();
                    }
                }
                return false;
            }
        };

        // The transform is fitted to the shot's size using the panel's coordinate info for the
        // current view, limited to objects the selector accepts.
        AffineTransform transform = MainFrame.getMainFrame().getGraphicalPanel().calculateAffineTransform(width, height, panelData.getCoordinateSystemInfo(viewType, objectsSelector));
        ArrayList<RentatixObject> visibleObjects = new ArrayList<RentatixObject>();
        for (StatedRentatixObject statedRentatixObject : objects) {
            if (statedRentatixObject.isVisible()) {
                visibleObjects.add(statedRentatixObject.getRentatixObject());
            }
        }
        // Visible objects are put in PaintingRentatixObjectComparator order before rendering.
        Collections.sort(visibleObjects, new PaintingRentatixObjectComparator());
        MainFrame.getMainFrame().getGraphicalPanel().render2DScene(imageGraphics, width, height, transform, panelData, viewType, visibleObjects, null, new ArrayList<>(), objectsSelector);
        // The graphics context is released before the thumbnail is built from the finished image.
        imageGraphics.dispose();
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public boolean isValid() {
        // The shot stays valid only while the module keeps the calculation type it had at
        // construction.
        return super.isValid() && Tasseldo.MODULE.getCalculationType() == calculationType;
    }
}
