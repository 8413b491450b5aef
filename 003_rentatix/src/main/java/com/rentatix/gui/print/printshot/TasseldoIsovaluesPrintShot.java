/*
 * Holds the settings of a printable Tasseldo isovalue map: the Z level item, the settlement type
 * and the bounds of the colour scale. Each setter stores its value, redraws the image through the
 * result panel's getIsovaluesImage and marks the shot modified. The module's calculation type is
 * captured at construction, and isValid fails once it changes. getTitle shows the Z value and the
 * settlement type.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasseldoIsovaluesConfigurationPanel;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.Component;
import java.text.ParseException;

public class TasseldoIsovaluesPrintShot extends GraphicalResultPrintShot<Tasseldo, TasseldoResultPanel> {

    /**
     * Supplies the Z level used both for the redraw and, through getZ, for the title.
     */
    private TasseldoResultPanel.ZComboBoxItem zItem;
    private TasseldoResultPanel.SettlementType settlementType;
    /**
     * Wrapped in a new ColorRange on each redraw.
     */
    private double colorsLowerBound, colorsUpperBound;
    /**
     * Fixed at construction so isValid can detect a later change of the module's calculation type.
     */
    private final Tasseldo.CalculationType calculationType;

    public TasseldoIsovaluesPrintShot(DivisibleImage image, TasseldoResultPanel.ZComboBoxItem zItem, TasseldoResultPanel.SettlementType settlementType, double colorsLowerBound, double colorsUpperBound) {
        super(image, Tasseldo.MODULE);
        this.zItem = zItem;
        this.settlementType = settlementType;
        this.colorsLowerBound = colorsLowerBound;
        this.colorsUpperBound = colorsUpperBound;
        calculationType = Tasseldo.MODULE.getCalculationType();
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoIsovaluesConfigurationPanel(this);
    }

    public TasseldoResultPanel.ZComboBoxItem getZItem() {
        return zItem;
    }

    public void setZItem(TasseldoResultPanel.ZComboBoxItem zItem) {
        this.zItem = zItem;
        redrawImage();
        setModified();
    }

    public TasseldoResultPanel.SettlementType getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(TasseldoResultPanel.SettlementType settlementType) {
        this.settlementType = settlementType;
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
        // The old thumbnail is removed while its image is still referenced, before the field is
        // overwritten.
        ThumbnailManager.removeThumbnail(image);
        // The image is drawn at the shot's width and height, which the user may have changed.
        image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesImage(width, height, zItem, settlementType, new AbstractIsovaluePanel.ColorRange(colorsLowerBound, colorsUpperBound));
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String z;
        try {
            // Z is formatted with GUIFactory.DECIMAL_FORMATTER_00; if that throws ParseException,
            // the value's default string form is used so the title is still built.
            z = GUIFactory.DECIMAL_FORMATTER_00.valueToString(zItem.getZ());
        } catch (ParseException e) {
            z = "" + zItem.getZ();
        }

        // The result reads like "nuage_2d label / Z=<z> m / <settlement type>", so settlementType
        // must not be null.
        return Resource.getLabel("nuage_2d") + " / Z=" + z + " m / " + getSettlementType().toString();
    }

    @Override
    public boolean isValid() {
        // Any change of the module's calculation type since construction makes the shot invalid.
        return super.isValid() && Tasseldo.MODULE.getCalculationType() == calculationType;
    }
}
