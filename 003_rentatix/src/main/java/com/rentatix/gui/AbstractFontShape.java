/*
 * Base for text outlines held as an Area, plus measured text dimensions that subclasses fill in.
 * AnchorLocation turns a measured width and height into an extra translation concatenated onto a
 * caller's transform, so that a corner, edge midpoint or centre of the text lands on the
 * transform's origin. In Java 2D y grows downward and glyphs rise from the baseline, so a positive
 * height shift moves the text down until its top reaches the anchor.
 */
package com.rentatix.gui;

import com.garralix.Dimension2D;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public abstract class AbstractFontShape extends Area
{
    /**
     * Each constant mutates the given transform in place and returns that same object; callers may
     * ignore the return value.
     */
    public enum AnchorLocation
    {
        BOTTOM_LEFT_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                // No shift: the left end of the text's baseline stays on the anchor.
                return affineTransform;
            }
        },
        BOTTOM_RIGHT_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                affineTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth(), 0));
                return affineTransform;
            }
        },
        TOP_LEFT_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                affineTransform.concatenate(AffineTransform.getTranslateInstance(0, bounds.getHeight()));
                return affineTransform;
            }
        },
        TOP_RIGHT_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                affineTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth(), bounds.getHeight()));
                return affineTransform;
            }
        },
        BOTH_AXES_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                // Half the width left and half the height down: width 40 and height 10 give a
                // shift of (-20, 5).
                affineTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth()/2, bounds.getHeight()/2));
                return affineTransform;
            }
        },
        LEFT_AND_VERTICALLY_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                affineTransform.concatenate(AffineTransform.getTranslateInstance(0, bounds.getHeight()/2));
                return affineTransform;
            }
        },
        RIGHT_AND_VERTICALLY_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                affineTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth(), bounds.getHeight()/2));
                return affineTransform;
            }
        },
        TOP_AND_HORIZONTALLY_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                affineTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth()/2, bounds.getHeight()));
                return affineTransform;
            }
        },
        BOTTOM_AND_HORIZONTALLY_CENTERED {
            @Override
            public AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds) {
                affineTransform.concatenate(AffineTransform.getTranslateInstance(-bounds.getWidth()/2, 0));
                return affineTransform;
            }
        };

        public abstract AffineTransform applyTransform(AffineTransform affineTransform, Dimension2D bounds);
    }

    /**
     * Built from the glyph outline so the text can take part in Area operations such as add or
     * subtract.
     */
    public AbstractFontShape(Shape shape)
    {
        super(shape);
    }

    /**
     * Null until a subclass constructor sets it, so both getters below need it set first.
     */
    protected Dimension2D dimensions = null;

    public Dimension2D getDimensions()
    {
        return dimensions;
    }

    public Dimension getIntegerDimensions()
    {
        // Rounds each side up to whole pixels, e.g. 12.2 by 9.7 becomes 13 by 10.
        return new Dimension((int)Math.ceil(dimensions.getWidth()), (int)Math.ceil(dimensions.getHeight()));
    }
}
