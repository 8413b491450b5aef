/*
 * Holds a printable global stiffness graph of the Groupie module for selected load cases, drawn by
 * the main frame's result panel through getGlobalStiffnessImage. setLoadIndices stores the
 * selection, re-renders and updates the modification date.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.rentatix.gui.resultpanel.GroupieResultPanel;
import com.rentatix.metier.module.Groupie;
import com.garralix.Resource;

import java.awt.Component;

public class GroupiePlusGlobalStiffnessGraphicalResultPrintShot extends GraphicalResultPrintShot<Groupie, GroupieResultPanel> {
    
    /**
     * The selected load indices.
     */
    private int[] loadIndices;
    
    public GroupiePlusGlobalStiffnessGraphicalResultPrintShot(DivisibleImage image, int[] loadIndices) {
        super(image, Groupie.MODULE);
        this.loadIndices = loadIndices;
    }
    
    @Override
    public Component getConfigurationPanel() {
        return new GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel(this);
    }
    
    public int[] getLoadIndices() {
        return loadIndices;
    }
    
    public void setLoadIndices(int[] loadIndices) {
        this.loadIndices = loadIndices;
        redrawImage();
        setModified();
    }
    
    @Override
    protected void redrawImage() {
        // The cached thumbnail for the old image object is removed before the image is replaced,
        // then a thumbnail of the new image is cached.
        ThumbnailManager.removeThumbnail(image);
        // The main frame's result panel must be a GroupiePlusResultPanel for this cast to succeed.
        image = ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getGlobalStiffnessImage(width, height, loadIndices);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }
    
    @Override
    public String getTitle() {
        // The title is a fixed label and does not depend on the selected load cases.
        return Resource.getLabel("cas_chargement2");
    }
    
}
