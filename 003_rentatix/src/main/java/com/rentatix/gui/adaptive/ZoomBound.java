/*
 * Limits a zoom factor: ZOOM_IN_LIMIT caps it, ZOOM_OUT_LIMIT raises it to a floor, and
 * ENFORCE_ZOOM replaces it. Each constant holds one float limit and one double limit, set through
 * setValue, and applyZoomBounds passes a zoom through the given bounds in order.
 */
package com.rentatix.gui.adaptive;

public enum ZoomBound {
    ZOOM_IN_LIMIT {
        // These fields live on the single enum instance, so a value set anywhere applies to every
        // later use of this constant; the float and double limits are set separately and both
        // start at 0.
        private float floatValue;
        private double doubleValue;

        @Override
        public ZoomBound setValue(float value) {
            floatValue = value;
            return this;
        }

        @Override
        public ZoomBound setValue(double value) {
            doubleValue = value;
            return this;
        }

        @Override
        protected float applyZoomBound(float value) {
            // Caps the zoom: with a limit of 2, zoom 3 gives 2 and zoom 1.5 stays 1.5.
            if (value > floatValue) {
                return floatValue;
            } else {
                return value;
            }
        }

        @Override
        protected double applyZoomBound(double value) {
            if (value > doubleValue) {
                return doubleValue;
            } else {
                return value;
            }
        }
    },
    ZOOM_OUT_LIMIT {
        private float floatValue;
        private double doubleValue;

        @Override
        public ZoomBound setValue(float value) {
            floatValue = value;
            return this;
        }

        @Override
        public ZoomBound setValue(double value) {
            doubleValue = value;
            return this;
        }

        @Override
        protected float applyZoomBound(float value) {
            // Floors the zoom: with a limit of 0.5, zoom 0.2 gives 0.5 and zoom 1 stays 1.
            if (value < floatValue) {
                return floatValue;
            } else {
                return value;
            }
        }

        @Override
        protected double applyZoomBound(double value) {
            if (value < doubleValue) {
                return doubleValue;
            } else {
                return value;
            }
        }
    },
    ENFORCE_ZOOM {
        private float floatValue;
        private double doubleValue;

        @Override
        public ZoomBound setValue(float value) {
            floatValue = value;
            return this;
        }

        @Override
        public ZoomBound setValue(double value) {
            doubleValue = value;
            return this;
        }

        @Override
        protected float applyZoomBound(float value) {
            // The incoming zoom is ignored and the stored value is returned.
            return floatValue;
        }

        @Override
        protected double applyZoomBound(double value) {
            return doubleValue;
        }
    };

    public abstract ZoomBound setValue(float value);

    public abstract ZoomBound setValue(double value);

    protected abstract float applyZoomBound(float value);

    protected abstract double applyZoomBound(double value);

    /**
     * Bounds act in the order given, so a later one can override an earlier one: ZOOM_IN_LIMIT at
     * 2 followed by ENFORCE_ZOOM at 3 turns zoom 5 into 3. With no bounds the zoom comes back
     * unchanged.
     */
    public static float applyZoomBounds(float zoom, ZoomBound... zoomBounds) {
        for (ZoomBound zoomBound : zoomBounds) {
            zoom = zoomBound.applyZoomBound(zoom);
        }
        return zoom;
    }

    public static double applyZoomBounds(double zoom, ZoomBound... zoomBounds) {
        for (ZoomBound zoomBound : zoomBounds) {
            zoom = zoomBound.applyZoomBound(zoom);
        }
        return zoom;
    }
}
