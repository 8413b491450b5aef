/*
 * Holds one printable Groupie result graph rendered by the result panel's getCurve1Image for
 * selected load cases and piles. Each setter stores its value, calls redrawImage and then updates
 * the modification date. availablePiles holds pile numbers of the module, while pileIndices holds
 * positions within availablePiles, so the two must agree.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.GroupiePlusLateralBehaviorGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Groupie.Family;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.Resource;
import com.garralix.SmartList;

import java.awt.Component;

public class GroupiePlusLateralBehaviorGraphicalResultPrintShot extends GraphicalResultPrintShot<Groupie, GroupiePlusResultPanel> {
    
    /**
     * The selected load indices.
     */
    private int[] loadIndices;
    /**
     * The selected pile indices.
     */
    private int[] pileIndices;
    /**
     * The available piles (list of pile indices).
     */
    private int[] availablePiles;
    /**
     * The family.
     */
    private Family family;
    
    /**
     * Each value in pileIndices must be a position within availablePiles, because getTitle reads
     * availablePiles[pileIndices[0]]. The constructor does not call redrawImage.
     */
    public GroupiePlusLateralBehaviorGraphicalResultPrintShot(DivisibleImage image, int[] loadIndices, int[] pileIndices, int[] availablePiles, Family family) {
        super(image, Groupie.MODULE);
        this.loadIndices = loadIndices;
        this.pileIndices = pileIndices;
        this.availablePiles = availablePiles;
        this.family = family;
    }
    
    @Override
    public Component getConfigurationPanel() {
        return new GroupiePlusLateralBehaviorGraphicalResultConfigurationPanel(this);
    }
    
    public int[] getLoadIndices() {
        return loadIndices;
    }
    
    public void setLoadIndices(int[] loadIndices) {
        this.loadIndices = loadIndices;
        redrawImage();
        setModified();
    }
    
    public int[] getPileIndices() {
        return pileIndices;
    }
    
    public void setPileIndices(int[] pileIndices) {
        this.pileIndices = pileIndices;
        redrawImage();
        setModified();
    }
    
    public int[] getAvailablePiles() {
        return availablePiles;
    }
    
    public Family getFamily() {
        return family;
    }
    
    /**
     * Sets the family, recomputes the pile list and selects its first entry. Without a family,
     * every pile index below getPileCount() is listed. With a family, only piles whose
     * getNewFamily() is that same object are listed. For example, six piles with piles 0 and 4
     * matching give availablePiles {0, 4} and pileIndices {0}. No match leaves both arrays empty.
     */
    public void setFamily(Family family) {
        this.family = family;
        if (family == null) {
            int[] array = new int[Groupie.MODULE.getPileCount()];
            for (int i = 0; i < array.length; i++) {
                array[i] = i;
            }
            availablePiles = array;
        } else {
            SmartList<Integer> list = new SmartList<Integer>();
            for (int i = 0; i < Groupie.MODULE.getPileCount(); i++) {
                Pile pile = Groupie.MODULE.getPile(i);
                if (pile.getNewFamily() == family) {
                    list.add(i);
                }
            }
            int[] array = new int[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = list.get(i);
            }
            availablePiles = array;
        }
        if (availablePiles.length > 0) {
            pileIndices = new int[] { 0 };
        } else {
            pileIndices = new int[0];
        }
        redrawImage();
        setModified();
    }
    
    @Override
    protected void redrawImage() {
        // Thumbnails are cached per image object, so the old image's entry is removed before the
        // image is swapped and the new one is cached.
        ThumbnailManager.removeThumbnail(image);
        // Requires the main frame's result panel to be a GroupiePlusResultPanel and draws at the
        // inherited width and height.
        image = ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve1Image(width, height, loadIndices, pileIndices, availablePiles);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }
    
    @Override
    public String getTitle() {
        String title = Resource.getLabel("label_comportement_lateral_groupie_plus");
        // Displayed numbers are 1-based. Selecting load {1} and position {1} in availablePiles {0,
        // 4} names load case 2 and pile 5. If neither selection has exactly one element, the label
        // stands alone.
        if (loadIndices.length == 1 && pileIndices.length == 1) {
            title += " " + Resource.getLabel("pour_cas_charge") + " " + (loadIndices[0] + 1) + " " + Resource.getLabel("et_pour_pieu") + " " + (availablePiles[pileIndices[0]] + 1);
        } else if (loadIndices.length == 1) {
            title += " " + Resource.getLabel("pour_cas_charge") + " " + (loadIndices[0] + 1);
        } else if (pileIndices.length == 1) {
            title += " " + Resource.getLabel("pour_pieu") + " " + (availablePiles[pileIndices[0]] + 1);
        }
        return title;
    }
    
}
