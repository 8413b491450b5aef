/*
 * A JLabel whose text is held in a LabelModel. getText reads the model; setText writes it and then
 * fires the same text, mnemonic and accessibility notifications as JLabel before revalidating.
 * Constructors that take text or a model also store the text in JLabel's own field through
 * superSetText, so both hold the same value from the start.
 */
package com.garralix;

import com.garralix.model.DefaultLabelModel;
import com.garralix.model.LabelModel;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JLabel;

public class ModeledLabel extends JLabel
{
	/**
	 * Field initializers run only after the super constructor returns, so any getText or setText
	 * call made from the JLabel constructor sees model as null. The null check in setText and the
	 * fallback in getText handle that case.
	 */
	private LabelModel model = new DefaultLabelModel();

	public ModeledLabel ()
	{
	}

	public ModeledLabel (Icon image)
	{
		super(image);
	}

	public ModeledLabel (Icon image, int horizontalAlignment)
	{
		super(image, horizontalAlignment);
	}

	public ModeledLabel (String text)
	{
		super(text);

		// Replaces the default model after super returns, recording the text that setText could
		// not store while model was null.
		model = new DefaultLabelModel(text);
		superSetText(text);
	}

	@SuppressWarnings({"SameParameterValue"})
	public ModeledLabel (String text, int horizontalAlignment)
	{
		super(text, horizontalAlignment);

		model = new DefaultLabelModel(text);
		superSetText(text);
	}

	@SuppressWarnings({"SameParameterValue"})
	public ModeledLabel (String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);

		model = new DefaultLabelModel(text);
		superSetText(text);
	}

	@SuppressWarnings({"SameParameterValue"})
	public ModeledLabel (LabelModel model)
	{
		// model.getText() runs before this.model is assigned, so the argument must not be null.
		super(model.getText());

		this.model = model;
		superSetText(model.getText());
	}

	@SuppressWarnings({"SameParameterValue"})
	public ModeledLabel (LabelModel model, int horizontalAlignment)
	{
		super(model.getText(), horizontalAlignment);

		this.model = model;
		superSetText(model.getText());
	}

	@SuppressWarnings({"SameParameterValue"})
	public ModeledLabel (LabelModel model, Icon icon, int horizontalAlignment)
	{
		super(model.getText(), icon, horizontalAlignment);

		this.model = model;
		superSetText(model.getText());
	}

	public LabelModel getModel ()
	{
		return model;
	}

	public void setModel (LabelModel model)
	{
		// A null model is ignored and the previous one kept; no property change or repaint is
		// fired either way.
		if (model != null)
			this.model = model;
	}

	public String getText ()
	{
		try
		{
			// The catch also covers a NullPointerException thrown inside the model's own getText,
			// and turns it into an empty string.
			return model.getText();
		}
		catch (NullPointerException exc)
		{
			return "";
		}
	}

	public void setText (String text)
	{
		// The accessible name is captured before the text changes, so that a change the new text
		// causes can be detected below.
		String oldAccessibleName = null;
		if (accessibleContext != null)
			oldAccessibleName = accessibleContext.getAccessibleName();

		String oldValue;
		if (model != null)
		{
			oldValue = model.getText();
			model.setText(text);
		}
		else
			oldValue = "";

		// oldValue comes from the model; it is empty while the model is null.
		this.firePropertyChange("text", oldValue, text);

		/* The displayed mnemonic index becomes -1 if there is no mnemonic,
		 * or the mnemonic character is not contained in the text.
		 */
		setDisplayedMnemonicIndex(findDisplayedMnemonicIndex(text, getDisplayedMnemonic()));

		// The names are compared by reference, so a new String with equal content still fires the
		// event.
		if (accessibleContext != null)
			if (accessibleContext.getAccessibleName() != oldAccessibleName)
				accessibleContext
						.firePropertyChange(AccessibleContext
								.ACCESSIBLE_VISIBLE_DATA_PROPERTY,
								oldAccessibleName,
								accessibleContext.getAccessibleName());

		// A null on either side counts as a change; for example, setting null over null still
		// revalidates and repaints.
		if ((text == null) || (oldValue == null) || !text.equals(oldValue))
		{
			revalidate();
			repaint();
		}
	}

	/**
	 * Sets JLabel's own text directly, without touching the model or firing the notifications of
	 * the overriding setText.
	 */
	protected void superSetText (String text)
	{
		super.setText(text);
	}

	protected String paramString ()
	{
		// Reports the model's text, with null shown as empty.
		String textString = model.getText() != null ? model.getText() : "";

		String labelForString = labelFor != null ? labelFor.toString() : "";

		// Each alignment or position is shown by its constant's name, and any other value is shown
		// as empty.
		String verticalAlignmentString;
		if (getVerticalAlignment() == TOP)
		{
			verticalAlignmentString = "TOP";
		}
		else if (getVerticalAlignment() == CENTER)
		{
			verticalAlignmentString = "CENTER";
		}
		else if (getVerticalAlignment() == BOTTOM)
		{
			verticalAlignmentString = "BOTTOM";
		}
		else verticalAlignmentString = "";

		String horizontalAlignmentString;
		if (getHorizontalAlignment() == LEFT)
		{
			horizontalAlignmentString = "LEFT";
		}
		else if (getHorizontalAlignment() == CENTER)
		{
			horizontalAlignmentString = "CENTER";
		}
		else if (getHorizontalAlignment() == RIGHT)
		{
			horizontalAlignmentString = "RIGHT";
		}
		else if (getHorizontalAlignment() == LEADING)
		{
			horizontalAlignmentString = "LEADING";
		}
		else if (getHorizontalAlignment() == TRAILING)
		{
			horizontalAlignmentString = "TRAILING";
		}
		else horizontalAlignmentString = "";

		String verticalTextPositionString;
		if (getVerticalTextPosition() == TOP)
		{
			verticalTextPositionString = "TOP";
		}
		else if (getVerticalTextPosition() == CENTER)
		{
			verticalTextPositionString = "CENTER";
		}
		else if (getVerticalTextPosition() == BOTTOM)
		{
			verticalTextPositionString = "BOTTOM";
		}
		else
		{
			verticalTextPositionString = "";
		}
		String horizontalTextPositionString;
		if (getHorizontalTextPosition() == LEFT)
		{
			horizontalTextPositionString = "LEFT";
		}
		else if (getHorizontalTextPosition() == CENTER)
		{
			horizontalTextPositionString = "CENTER";
		}
		else if (getHorizontalTextPosition() == RIGHT)
		{
			horizontalTextPositionString = "RIGHT";
		}
		else if (getHorizontalTextPosition() == LEADING)
		{
			horizontalTextPositionString = "LEADING";
		}
		else if (getHorizontalTextPosition() == TRAILING)
		{
			horizontalTextPositionString = "TRAILING";
		}
		else horizontalTextPositionString = "";

		return super.paramString() +
		       ",horizontalAlignment=" + horizontalAlignmentString +
		       ",horizontalTextPosition=" + horizontalTextPositionString +
		       ",iconTextGap=" + getIconTextGap() +
		       ",labelFor=" + labelForString +
		       ",text=" + textString +
		       ",verticalAlignment=" + verticalAlignmentString +
		       ",verticalTextPosition=" + verticalTextPositionString;
	}

	/**
	 * Returns the earlier of the first upper-case and first lower-case occurrence, or -1. For
	 * example, "Save As" with mnemonic 'A' finds 'A' at 5 and 'a' at 1, so it returns 1. A null
	 * text or a zero mnemonic gives -1.
	 */
	static int findDisplayedMnemonicIndex (String text, int mnemonic)
	{
		if (text == null || mnemonic == '\0')
		{
			return -1;
		}

		char uc = Character.toUpperCase((char) mnemonic);
		char lc = Character.toLowerCase((char) mnemonic);

		int uci = text.indexOf(uc);
		int lci = text.indexOf(lc);

		if (uci == -1)
		{
			return lci;
		}
		else if (lci == -1)
		{
			return uci;
		}
		return (lci < uci) ? lci : uci;
	}
}
