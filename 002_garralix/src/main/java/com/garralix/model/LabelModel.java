/*
 * Contract for a single text value, with one setter and one getter.
 */
package com.garralix.model;

public interface LabelModel {

    void setText(String text);

    String getText();
}
