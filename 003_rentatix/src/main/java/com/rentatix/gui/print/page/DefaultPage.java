/*
 * Prints the label for the given resource key in bold 54-point Verdana at x 50, y 200.
 */
package com.rentatix.gui.print.page;

import com.garralix.Resource;

import java.awt.Font;
import java.awt.Graphics2D;

public class DefaultPage extends Page
{

	private final String _truc;

	public DefaultPage(String truc)
	{
		_truc = Resource.getLabel(truc);
	}

	public void draw(Graphics2D g2d)
	{
		g2d.setFont(new Font("Verdana", Font.BOLD, 54));
		g2d.drawString(_truc, 50, 200);

	}

	public int getOrientation()
	{

		return 0;
	}

}
