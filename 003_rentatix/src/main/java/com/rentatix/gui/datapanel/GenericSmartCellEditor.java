/*
 * Edits a JTable cell through a check box, combo box or text field, but hands the table only a
 * value captured when editing stops. getTableCellEditorComponent clears that value and records
 * which cell is being edited. stopCellEditing reads the component's current value through the
 * replaced delegate and stores it. The delegate then notifies the table, which reads the stored
 * value via getCellEditorValue. The protected super* methods give subclasses the inherited
 * DefaultCellEditor behaviour without these overrides.
 */
package com.rentatix.gui.datapanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class GenericSmartCellEditor extends DefaultCellEditor
{
  /**
   * Row, view column and model column of the cell last passed to getTableCellEditorComponent; all
   * three stay -1 until the first edit starts.
   */
  protected int lastEditedRow, lastEditedColumnOnView, lastEditedColumnOnModel;

  /**
   * validatedValue is what getCellEditorValue returns: null from the start of an edit until
   * stopCellEditing fills it. tempValue keeps the cell's value from when the edit began and is
   * cleared on stop.
   */
  protected Object validatedValue, tempValue;

  public GenericSmartCellEditor(JCheckBox jcb) { super(jcb);    initCellEditor(); }

  public GenericSmartCellEditor(JComboBox jcb) { super(jcb);    initCellEditor(); }
  
  public GenericSmartCellEditor(JTextField jtf) { super(jtf);  initCellEditor(); }
 
  /**
   * Shared by all three constructors and run after super(...) has set editorComponent, which the
   * delegate's methods test with instanceof.
   */
  private void initCellEditor()
  {   lastEditedRow = (-1); lastEditedColumnOnView = (-1); lastEditedColumnOnModel = (-1);
           
      initDelegate();    }

  protected void initDelegate()
  {
       // Replaces the delegate that DefaultCellEditor built, so one class handles whichever of the
       // three components it was given; each method chooses its branch by the type of
       // editorComponent.
       delegate = new EditorDelegate()
      {
        public void setValue(Object value) 
        {     if(editorComponent instanceof JComboBox) ((JComboBox)editorComponent).setSelectedItem(value);
              else if(editorComponent instanceof JTextField) ((JTextField)editorComponent).setText((value != null) ? value.toString() : "");
              else if(editorComponent instanceof JCheckBox) ((JCheckBox)editorComponent).setSelected(Boolean.TRUE.equals(value) || "true".equals(value)); }

        public Object getCellEditorValue() 
        { if(editorComponent instanceof JComboBox) return ((JComboBox)editorComponent).getSelectedItem();   
          else if(editorComponent instanceof JTextField) return ((JTextField)editorComponent).getText();       
          else return ((JCheckBox)editorComponent).isSelected();  }

        public boolean shouldSelectCell(EventObject anEvent) 
        {      
          if (anEvent instanceof MouseEvent) 
          { 
            MouseEvent e = (MouseEvent)anEvent;
            // A mouse drag across cells does not move the selection; every other event, mouse or
            // not, does.
            return e.getID() != MouseEvent.MOUSE_DRAGGED;  }

            return true;    }

        public boolean stopCellEditing()
        {
          if(editorComponent instanceof JComboBox)
          {    JComboBox comboBox = (JComboBox)editorComponent;
               if(comboBox.isEditable())
               {   // Notify the combo box that editing has stopped (emulate
                   // what happens when an item is selected from the popup list).
                   // This is done so the editor's value will be correctly set
                   // below (in superClass.stopCellEditing()).  
                   comboBox.actionPerformed(new ActionEvent(GenericSmartCellEditor.this, 0, "")); 
                   // The outer stopCellEditing read the value before this commit, when an editable
                   // combo's selected item may still be the old one, so the typed text is captured
                   // again here.
                   validatedValue = getCellEditorValue();
               }  
          }
          
          // EditorDelegate.stopCellEditing fires editingStopped, and JTable then reads
          // getCellEditorValue, so validatedValue must already be set.
          return super.stopCellEditing();
        }
      };

  }

  // ---------------- Gestion de "getTableCellEditorComponent" ----------------

  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int r, int c)
  { 
    validatedValue = null; tempValue = value;

    lastEditedRow = r;
    lastEditedColumnOnView = c;
    // Columns may be reordered on screen: if view column 2 shows model column 0, the view index is
    // 2 and the model index 0.
    lastEditedColumnOnModel = table.convertColumnIndexToModel(c);

    return super.getTableCellEditorComponent(table, value, isSelected, r, c);
  }

  protected Component superGetTableCellEditorComponent(JTable table, Object value,
                                                       boolean ok, int r, int c)
  { return super.getTableCellEditorComponent(table, value, ok, r, c); }

  public int getLastEditedRow() { return lastEditedRow; }
  public int getLastEditedColumnOnView() { return lastEditedColumnOnView; }
  public int getLastEditedColumnOnModel() { return lastEditedColumnOnModel; }
  
  // ---------------------- Gestion de "getCellEditorValue" -------------------

  public Object getCellEditorValue() 
  { return validatedValue; }

  /**
   * Gives the component's live value through the delegate, unlike getCellEditorValue, which is
   * null during an edit.
   */
  protected Object superGetCellEditorValue() 
  { return super.getCellEditorValue(); }

  // ---------------- Gestion de "cancelCellEditing" --------------------------

  public void cancelCellEditing() 
  {
     super.cancelCellEditing();
  }
  
  protected void superCancelCellEditing() 
  { super.cancelCellEditing(); }

  // ---------------- Gestion de "stopCellEditing" ----------------------------

  public boolean stopCellEditing() 
  { 
    // The value is captured before super.stopCellEditing notifies the table, which then reads it
    // through getCellEditorValue.
    validatedValue = super.getCellEditorValue(); tempValue = null;
    return super.stopCellEditing();     
  }
  
  protected boolean superStopCellEditing() 
  { return super.stopCellEditing(); }
  
}
