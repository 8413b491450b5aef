/*
 * Holds a printable Piecoef head-load curve, where the curve shown is the HeadLoadMenuItem chosen
 * in the configuration panel. setHeadLoadMenuItem stores the item, re-renders it from the main
 * frame's PiecoefResultPanel and updates the modification date. The item's text also serves as the
 * title.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.PiecoefCurveGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.PiecoefResultPanel;
import com.rentatix.gui.resultpanel.PiecoefResultPanel.HeadLoadMenuItem;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasplaq;

import java.awt.Component;

public class PiecoefCurveGraphicalResultPrintShot extends GraphicalResultPrintShot<Piecoef, PiecoefResultPanel> {
    
    /**
     * The head-load curve to be shown.
     */
    private HeadLoadMenuItem headLoadMenuItem;
    
    public PiecoefCurveGraphicalResultPrintShot(DivisibleImage image, HeadLoadMenuItem headLoadMenuItem) {
        super(image, Piecoef.MODULE);
        this.headLoadMenuItem = headLoadMenuItem;
    }
    
    @Override
    public Component getConfigurationPanel() {
        return new PiecoefCurveGraphicalResultConfigurationPanel(this);
    }
    
    public HeadLoadMenuItem getHeadLoadMenuItem() {
        return headLoadMenuItem;
    }
    
    public void setHeadLoadMenuItem(HeadLoadMenuItem headLoadMenuItem) {
        this.headLoadMenuItem = headLoadMenuItem;
        redrawImage();
        setModified();
    }
    
    @Override
    protected void redrawImage() {
        // Because thumbnails are cached per image object, the old entry is removed before the
        // image is replaced, then the new image's thumbnail is cached.
        ThumbnailManager.removeThumbnail(image);
        image = ((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(width, height, headLoadMenuItem);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }
    
    @Override
    public String getTitle() {
        // headLoadMenuItem must be non-null here, since toString is called on it.
        return headLoadMenuItem.toString();
    }
    
    /**
     * Valid only if the parent check passes and the current Tasplaq plate's mode is usable in Tasplaq.
     * @return true if valid, false otherwise.
     */
    @Override
    public boolean isValid() {
        // Validity also depends on the Tasplaq module's plate, not only on state held by this
        // shot.
        return super.isValid() && Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq();
    }
    
}
