/*
 * Holds the settings of a printable isovalue image of the Tasplaq result: the physical quantity
 * shown and the lower and upper bounds of the colour scale. Each setter stores its value, rebuilds
 * the image through redrawImage and then calls setModified, so the stored image matches the
 * settings after every change. redrawImage asks the main frame's result panel, cast to
 * TasplaqResultPanel, for a new image and swaps the old thumbnail for a new one in
 * ThumbnailManager. The shot counts as valid only while the module's plate mode is usable in
 * Tasplaq.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasplaqIsovaluesConfigurationPanel;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Component;

public class TasplaqIsovaluesPrintShot extends GraphicalResultPrintShot<Tasplaq, TasplaqResultPanel> {

    private PhysicalQuantity physicalQuantity;
    /**
     * Bounds of the colour scale, wrapped in a new ColorRange each time the image is redrawn.
     */
    private double colorsLowerBound, colorsUpperBound;

    public TasplaqIsovaluesPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity, double colorsLowerBound, double colorsUpperBound) {
        super(image, Tasplaq.MODULE);
        this.physicalQuantity = physicalQuantity;
        this.colorsLowerBound = colorsLowerBound;
        this.colorsUpperBound = colorsUpperBound;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasplaqIsovaluesConfigurationPanel(this);
    }

    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
        this.physicalQuantity = physicalQuantity;
        redrawImage();
        setModified();
    }

    public double getColorsLowerBound() {
        return colorsLowerBound;
    }

    public void setColorsLowerBound(double colorsLowerBound) {
        this.colorsLowerBound = colorsLowerBound;
        redrawImage();
        setModified();
    }

    public double getColorsUpperBound() {
        return colorsUpperBound;
    }

    public void setColorsUpperBound(double colorsUpperBound) {
        this.colorsUpperBound = colorsUpperBound;
        redrawImage();
        setModified();
    }

    @Override
    protected void redrawImage() {
        // The old image's thumbnail must be dropped before the field is replaced, because after
        // the assignment this shot no longer holds a reference to it.
        ThumbnailManager.removeThumbnail(image);
        // The image is drawn at the shot's width and height, which the user may have changed.
        image = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesImage(width, height, physicalQuantity, new AbstractIsovaluePanel.ColorRange(colorsLowerBound, colorsUpperBound));
        // The new image is registered with a high-quality thumbnail of itself, so there is exactly
        // one thumbnail per current image.
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        // The title is the "nuage_2d" label, " / ", then the quantity's toString passed through
        // Tools.convertToPretty, so physicalQuantity must not be null here.
        return Resource.getLabel("nuage_2d") + " / " + Tools.convertToPretty(getPhysicalQuantity().toString());
    }

    @Override
    public boolean isValid() {
        // Even when the superclass checks pass, the shot becomes invalid once the module's current
        // plate mode is not usable in Tasplaq.
        return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq();
    }
}
