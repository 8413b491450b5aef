/*
 * Adds no members to TableModel, so it serves only as a type.
 */
package com.garralix.model;

import javax.swing.table.TableModel;

public interface DynamicDirectTableModel extends TableModel {

}
