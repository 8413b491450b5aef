/*
 * Label model whose setText ignores its argument, leaving getText to subclasses.
 */
package com.garralix.model;

public abstract class ReadOnlyLabelModel implements LabelModel {

    @Override
    public void setText(String text) {

    }
}
