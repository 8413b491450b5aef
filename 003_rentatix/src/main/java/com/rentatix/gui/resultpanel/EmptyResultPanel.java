/*
 * A result panel with no content: it returns no curve images and ignores every action event.
 */
package com.rentatix.gui.resultpanel;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

public class EmptyResultPanel extends ResultPanel
{
	@Override
	public BufferedImage[] getCurveImages(ResultType resultType)
	{
		return new BufferedImage[0];
	}


	@Override
	public void actionPerformed(ActionEvent ev)
	{
	}

}
