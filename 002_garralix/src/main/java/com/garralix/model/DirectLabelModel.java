/*
 * Label model base that joins the shared listener list to the LabelModel text accessors.
 */
package com.garralix.model;

public abstract class DirectLabelModel extends DirectModel implements LabelModel {

}
