package com.garralix.model;

/**
 * Label model that simply keeps the text it is given.
 */
public class DefaultLabelModel implements LabelModel {

    private String text;

    public DefaultLabelModel() {
        // The text starts as null, not empty, so getText returns null until set.
        this(null);
    }

    public DefaultLabelModel(String text) {
        this.text = text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
