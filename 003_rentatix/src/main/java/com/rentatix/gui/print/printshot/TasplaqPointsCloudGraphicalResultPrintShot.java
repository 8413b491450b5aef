/*
 * Holds the settings of a Tasplaq 2D point-cloud print shot, which are a physical quantity and a
 * lower and upper colour bound. It rebuilds its isovalue image from the main result panel whenever
 * one of them changes. Each setter stores the value, calls redrawImage and then setModified, so
 * the image and the modified flag follow every edit.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasplaqPointsCloudGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Component;

public class TasplaqPointsCloudGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasplaq, TasplaqResultPanel> {

    private PhysicalQuantity physicalQuantity;
    private double colorsLowerBound;
    private double colorsUpperBound;

    public TasplaqPointsCloudGraphicalResultPrintShot(DivisibleImage image, PhysicalQuantity physicalQuantity, double colorsLowerBound, double colorsUpperBound) {
        super(image, Tasplaq.MODULE);
        this.physicalQuantity = physicalQuantity;
        this.colorsLowerBound = colorsLowerBound;
        this.colorsUpperBound = colorsUpperBound;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasplaqPointsCloudGraphicalResultConfigurationPanel(this);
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
        // The old thumbnail is removed while image still refers to it, because after the
        // reassignment below that reference is gone.
        ThumbnailManager.removeThumbnail(image);
        // The colour range is built from the two bounds as they stand.
        this.image = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesImage(width, height, physicalQuantity, new AbstractIsovaluePanel.ColorRange(colorsLowerBound, colorsUpperBound));
        // A new high-quality thumbnail is registered under the image just built.
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        // The title reads "<nuage_2d label> / <quantity>", with the quantity name passed through
        // Tools.convertToPretty.
        return Resource.getLabel("nuage_2d") + " / " + Tools.convertToPretty(getPhysicalQuantity().toString());
    }

    @Override
    public boolean isValid() {
        // Beyond the base checks, the shot is valid only while the module's plate mode can be used
        // in Tasplaq.
        return super.isValid()
                   && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()
                ;
    }
}
