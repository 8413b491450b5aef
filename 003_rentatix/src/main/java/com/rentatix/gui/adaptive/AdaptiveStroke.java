/*
 * Creates strokes whose width is divided by the drawing's zoom factor after that factor has passed
 * through the given zoom bounds, and keeps those bounds for later reading. Every constructor does
 * the same division and differs only in which BasicStroke settings it forwards.
 */
package com.rentatix.gui.adaptive;

import com.rentatix.gui.GraphicalRules;

import java.awt.BasicStroke;

public class AdaptiveStroke extends BasicStroke implements Adaptive {

    private final ZoomBound[] zoomBounds;

    /**
     * The base width is 1, so at zoom 4 the stroke is 0.25 wide.
     */
    public AdaptiveStroke(GraphicalRules graphicalRules, ZoomBound... zoomBounds) {
        this(1, graphicalRules, zoomBounds);
    }

    public AdaptiveStroke(float width, GraphicalRules graphicalRules,
            ZoomBound... zoomBounds) {
        // The zoom is read as a float and bounded with the float overload, so only float values
        // set on the bounds apply. With null rules the zoom starts at 1 but the bounds still
        // apply, so ZOOM_OUT_LIMIT at 2 halves the width. Width 2, zoom 4 and ZOOM_IN_LIMIT at 2
        // give 2 / 2 = 1.
        super(width / ZoomBound.applyZoomBounds(graphicalRules == null ? 1
                : ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).floatValue(), zoomBounds));
        this.zoomBounds = zoomBounds;
    }

    public AdaptiveStroke(float width, int cap, int join,
            GraphicalRules graphicalRules, ZoomBound... zoomBounds) {
        super(width / ZoomBound.applyZoomBounds(graphicalRules == null ? 1
                : ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).floatValue(), zoomBounds),
                cap, join);
        this.zoomBounds = zoomBounds;
    }

    public AdaptiveStroke(float width, int cap, int join, float miterlimit,
            GraphicalRules graphicalRules, ZoomBound... zoomBounds) {
        super(width / ZoomBound.applyZoomBounds(graphicalRules == null ? 1
                : ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).floatValue(), zoomBounds),
                cap, join, miterlimit);
        this.zoomBounds = zoomBounds;
    }

    public AdaptiveStroke(float width, int cap, int join, float miterlimit,
            float[] dash, float dash_phase, GraphicalRules graphicalRules,
            ZoomBound... zoomBounds) {
        super(width / ZoomBound.applyZoomBounds(graphicalRules == null ? 1
                : ((Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).floatValue(), zoomBounds),
                cap, join, miterlimit, dash, dash_phase);
        this.zoomBounds = zoomBounds;
    }

    @Override
    public ZoomBound[] getZoomBounds() {
        return zoomBounds;
    }
}
