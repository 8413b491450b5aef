/*
 * Wraps one Image as clipboard content offered in the image flavor only; a paste asks
 * isDataFlavorSupported, then getTransferData, which hands back the held image.
 */
package com.garralix;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An image put on the system clipboard.
 */
public class ClipBoardImage implements Transferable {

    private final Image image;

    public ClipBoardImage(final Image image) {
        this.image = image;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
        // Any other flavor, such as text, is rejected with UnsupportedFlavorException instead of
        // returning the image.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return image;
    }
}
