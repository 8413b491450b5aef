/*
 * Swing table cell editor that edits a cell as text and, when editing stops, turns that text into
 * an instance of the column's class through the class's one-String constructor.
 * getTableCellEditorComponent picks that constructor, records the edited row and columns and keeps
 * the starting value in tempValue. stopCellEditing then runs the InputVerifier and the
 * constructor, and marks the field red if either fails. Mouse-wheel listeners are registered per
 * value class and act only on an edit whose starting value has that class.
 */
package com.rentatix.gui.datapanel;

import com.garralix.Resource;
import com.garralix.ReversibleHashMap;
import com.garralix.event.InterfaceWithArgumentsImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Text cell editor that builds the edited value through the column class's String constructor.
 *
 */
@SuppressWarnings("serial")
public class SmartCellEditor extends GenericSmartCellEditor {
	/**
	 * The constructor signature looked up for each column class: a single String parameter.
	 */
	private Class<?>[] argTypes = new Class[] { String.class };
	/**
	 * Set anew by every call to getTableCellEditorComponent; stopCellEditing uses it to build the
	 * value.
	 */
	private Constructor<?> constructor;
	private InputVerifier inputVerifier;

	/**
	 * Interface qui permet d'vrifier si la chaine de caracteres saisie est valide.
	 *
	 */
	public static interface InputVerifier {
		boolean isInputValid(String s);
	}

	public static class InvalidInputException extends IllegalArgumentException {
	}

	/**
	 * Accepts any text, so by default only the constructor can reject input.
	 */
	private static final InputVerifier DEFAULT_INPUT_VERIFIER = new InputVerifier() {
		@Override
		public boolean isInputValid(String s) {
			return true;
		}
	};

	public SmartCellEditor() {
		this(DEFAULT_INPUT_VERIFIER);
	}

	public SmartCellEditor(InputVerifier inputVerifier) {
		super(new JTextField());
		this.inputVerifier = inputVerifier;
	}

	@Override
	protected void initDelegate() {
		delegate = new EditorDelegate() {
			@Override
			public void setValue(Object value) {
				// Floats and doubles are shown with the locale's decimal separator, e.g. 2.5 as
				// "2,5" in a comma locale; stopCellEditing swaps it back to a dot when the first
				// parse fails.
				if (value instanceof Double || value instanceof Float)
					((JTextField) editorComponent).setText(value != null ? value.toString().replace('.', DecimalFormatSymbols
							.getInstance(Locale.getDefault()).getDecimalSeparator()) : "");
				else
					((JTextField) editorComponent).setText(value != null ? value.toString() : "");
			}

			@Override
			public Object getCellEditorValue() {
				// Raw text only; the typed conversion is done in stopCellEditing and stored in
				// validatedValue.
				return ((JTextField) editorComponent).getText();
			}
		};
	}

	protected JTextField getTextField() {
		return (JTextField) editorComponent;
	}

	/**
	 * Maps each value class to its listener; the reverse lookup lets a listener find its own class
	 * in mouseWheelMoved.
	 */
	private final ReversibleHashMap<Class<?>, SmartMouseWheelListener> smartMouseWheelListeners = new ReversibleHashMap<Class<?>, SmartMouseWheelListener>();

	public void addSmartMouseWheelListener(Class<?> clazz, SmartMouseWheelListener smartMouseWheelListener) {
		smartMouseWheelListeners.put(clazz, smartMouseWheelListener);
		getTextField().addMouseWheelListener(smartMouseWheelListener);
	}

	public void removeSmartMouseWheelListener(SmartMouseWheelListener smartMouseWheelListener) {
		getTextField().removeMouseWheelListener(smartMouseWheelListener);
		smartMouseWheelListeners.reversedRemove(smartMouseWheelListener);
	}

	public void removeSmartMouseWheelListener(Class<?> clazz) {
		getTextField().removeMouseWheelListener(smartMouseWheelListeners.get(clazz));
		smartMouseWheelListeners.remove(clazz);
	}

	/**
	 * Removes every wheel listener on the text field, including ones not added through this class.
	 */
	public void removeSmartMouseWheelListeners() {
		for (MouseWheelListener mouseWheelListener : getTextField().getMouseWheelListeners())
			getTextField().removeMouseWheelListener(mouseWheelListener);
		smartMouseWheelListeners.clear();
	}

	public Set<Map.Entry<Class<?>, SmartMouseWheelListener>> getSmartMouseWheelListeners() {
		return smartMouseWheelListeners.entrySet();
	}

	/**
	 * Inner class so subclasses can read the editor's edit position, text field and verifier.
	 */
	public abstract class SmartMouseWheelListener extends InterfaceWithArgumentsImpl<SmartMouseWheelListener> implements MouseWheelListener {
		protected SmartMouseWheelListener(Object... arguments) {
			super(arguments);
		}

		protected JTextField getTextField() {
			return SmartCellEditor.this.getTextField();
		}

		protected int getLastEditedRow() {
			return lastEditedRow;
		}

		protected int getLastEditedColumnOnModel() {
			return lastEditedColumnOnModel;
		}

		protected int getLastEditedColumnOnView() {
			return lastEditedColumnOnView;
		}

		protected InputVerifier getInputVerifier() {
			return inputVerifier;
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// Acts only during an edit (tempValue is cleared after a successful stop), when the
			// listener's class equals the starting value's class and the current text passes the
			// verifier.
			if (tempValue != null && smartMouseWheelListeners.reversedGet(this).equals(tempValue.getClass()) && inputVerifier.isInputValid(getTextField().getText()))
				mouseWheelMovedWithRightClass(e);
		}

		protected abstract void mouseWheelMovedWithRightClass(MouseWheelEvent e);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		validatedValue = null;
		tempValue = value;

		getTextField().setBorder(new LineBorder(Color.BLACK));

		try {
			Class<?> type = table.getColumnClass(column);
			// Columns declared as Object are edited as plain strings.
			if (type == Object.class)
				type = String.class;
			constructor = type.getConstructor(argTypes);
		} catch (Exception e) {
			// A column class with no public String constructor yields no editor component.
			return null;
		}

		lastEditedRow = row;
		lastEditedColumnOnView = column;
		// The model index stays correct when the user reorders view columns.
		lastEditedColumnOnModel = table.convertColumnIndexToModel(column);

		JTextField textField = (JTextField) superGetTableCellEditorComponent(table, value, isSelected, row, column);
		textField.requestFocusInWindow();
		// Selecting all text lets the first keystroke replace the old value.
		textField.select(0, textField.getText().length());
		textField.getCaret().setSelectionVisible(true);
		textField.getCaret().setVisible(true);
		return textField;
	}

	@Override
	public void cancelCellEditing() {
		getTextField().setBorder(new LineBorder(Color.BLACK));
		getTextField().setToolTipText(null);
		superCancelCellEditing();
	}

	@Override
	public boolean stopCellEditing() {
		String s = (String) superGetCellEditorValue();
		// An empty String cell is accepted directly, without consulting the verifier.
		if ("".equals(s) && constructor.getDeclaringClass() == String.class) {
			validatedValue = s;
			return superStopCellEditing();
		}

		try {
			if (!inputVerifier.isInputValid(s))
				throw new InvalidInputException();
			validatedValue = constructor.newInstance(s);
		} catch (Exception e) {
			try {
				// A verifier rejection is final; only constructor failures get the
				// decimal-separator retry.
				if (e instanceof InvalidInputException)
					throw e;
				// Retry with the locale separator turned into a dot: "2,5" fails in Double's
				// constructor, "2.5" succeeds.
				validatedValue = constructor.newInstance(s.replace(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator(), '.'));
			} catch (Exception ex) {
				// Returning false keeps the editor open, with a red border and tooltip until valid
				// text is entered or editing is cancelled.
				getTextField().setBorder(new LineBorder(Color.RED, 2));
				getTextField().setToolTipText(Resource.getLabel("saisie_incorrecte"));
				return false;
			}
		}

		// Ends the edit for the wheel listeners before handing the value to the table.
		tempValue = null;
		getTextField().setToolTipText(null);
		return superStopCellEditing();
	}

	public InputVerifier getInputVerifier() {
		return inputVerifier;
	}

	public void setInputVerifier(InputVerifier inputVerifier) {
		this.inputVerifier = inputVerifier;
	}
}
