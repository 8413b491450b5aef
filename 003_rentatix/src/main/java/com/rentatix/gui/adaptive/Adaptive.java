/*
 * Exposes the zoom bounds that an object was built with.
 */
package com.rentatix.gui.adaptive;

public interface Adaptive {

    public ZoomBound[] getZoomBounds();
}
