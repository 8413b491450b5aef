/*
 * Lets the user drag a rectangle over a mesh to pick a zone of elements or nodes. The wizard's
 * mode chooses how the zone is drawn and how the coordinate combo boxes are labelled. A press
 * anchors both corners, each drag asks the mesh for the zone under the rectangle and copies it
 * into the inherited zoneValue, and a release clears the rectangle. The send buttons are enabled
 * only while the last drag produced a zone.
 */
package com.rentatix.gui.wizard;

import com.rentatix.metier.objfoxta.ElementZone;
import com.rentatix.metier.objfoxta.Mesh;
import com.rentatix.metier.objfoxta.NodeZone;
import com.rentatix.metier.objfoxta.PaintZone;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Tools;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class ZoneMeshWizard extends AbstractMeshWizard
{
	private final PaintZone paintZone;



	public ZoneMeshWizard(Mesh mesh, MeshMapper meshMapper, WizardMode wizardMode, Carousel carousel)
	{
		super(mesh, meshMapper, wizardMode, carousel);

		ArrayList<ZoneValue> list = Tools.listOf(zoneValue);

		// Element mode draws the zone as elements; every other mode draws it as nodes.
		if (wizardMode==WizardMode.ELEMENT_MODE)
			paintZone = new ElementZone(list);
		else	
			paintZone = new NodeZone(list);	

		setVisible(true);
	}







	/**
	 * Builds the four combo box lists in the order x-min, x-max, y-min, y-max, from mesh
	 * coordinates rounded to two decimals. Each entry shows a coordinate and a one-based index.
	 */
	@Override
	protected String[][] getComboBoxesContent()
	{
		String absMin[], absMax[], ordMin[], ordMax[];
		double abs[] = mesh.getXCoordinates();
		double ord[] = mesh.getYCoordinates();

		// Arrondi à 2 decimales
		for (int i=0; i<abs.length; i++)
		{
			// Rounds to two decimals: 1.23456 gives round(123.456) = 123, then 1.23.
			long temp = Math.round(abs[i]*100);
			abs[i] = temp/100.0;
		}

		for (int i=0; i<ord.length; i++)
		{
			long temp = Math.round(ord[i]*100);
			ord[i] = temp/100.0;
		}

		// Element mode has one entry per gap between coordinates. The min list takes the gap's
		// lower bound and the max list its upper bound. With x = {0, 1.5, 3}, x-min shows "0.0 =>
		// 1" and "1.5 => 2", while x-max shows "1.5 => 1" and "3.0 => 2".
		if (wizardMode==WizardMode.ELEMENT_MODE)
		{
			absMin = new String[abs.length-1];
			for (int i=0; i<absMin.length; i++)
			{
				absMin[i] = "<html>"+abs[i]+" => <font color=#009900><b>" + (i+1) + "</b></font></html>";
			}

			absMax = new String[abs.length-1];
			for (int i=0; i<absMax.length; i++)
			{
				absMax[i] = "<html>"+abs[i+1]+" => <font color=#009900><b>" + (i+1) + "</b></font></html>";
			}

			ordMin = new String[ord.length-1];
			for (int i=0; i<ordMin.length; i++)
			{
				ordMin[i] = "<html>"+ord[i]+" => <font color=#009900><b>" + (i+1) + "</b></font></html>";
			}

			ordMax = new String[ord.length-1];
			for (int i=0; i<ordMax.length; i++)
			{
				ordMax[i] = "<html>"+ord[i+1]+" => <font color=#009900><b>" + (i+1) + "</b></font></html>";
			}
		}
		else
		{
			absMin = new String[abs.length];
			for (int i=0; i<absMin.length; i++)
			{
				absMin[i] = "<html>"+abs[i]+" => <font color=#B20000><b>" + (i+1) + "</b></font></html>";
			}

			absMax = new String[abs.length];
			for (int i=0; i<absMax.length; i++)
			{
				absMax[i] = "<html>"+abs[i]+" => <font color=#B20000><b>" + (i+1) + "</b></font></html>";
			}

			ordMin = new String[ord.length];
			for (int i=0; i<ordMin.length; i++)
			{
				ordMin[i] = "<html>"+ord[i]+" => <font color=#B20000><b>" + (i+1) + "</b></font></html>";
			}

			ordMax = new String[ord.length];
			for (int i=0; i<ordMax.length; i++)
			{
				ordMax[i] = "<html>"+ord[i]+" => <font color=#B20000><b>" + (i+1) + "</b></font></html>";
			}
		}

		return new String[][] {absMin, absMax, ordMin, ordMax};
	}






	@Override
	protected void paintOtherComponents(Graphics2D g2d)
	{
		paintZone.paint(g2d,null,_graphRules);
	}






	@Override
	protected boolean shouldDrawSelectionRectangle()
	{
		return true;
	}






	@Override
	public void mousePressed(MouseEvent e)
	{
		// Both corners start at the press point, so a click without a drag selects nothing.
		point1 = convertPhysicalPointToMaillageCoordinates(e.getPoint());
		point2 = (Point2D)point1.clone();

		// The buttons stay disabled until a drag finds a zone.
		sendToButton.setEnabled(false);
		sendToNewButton.setEnabled(false);

		repaint();
	}


	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Clearing the corners removes the rectangle, but zoneValue keeps the last zone found.
		point1 = null;
		point2 = null;

		repaint();
	}



	@Override
	public synchronized void mouseDragged(MouseEvent e)
	{
		point2 = convertPhysicalPointToMaillageCoordinates(e.getPoint());

		ZoneValue vz;
		try
		{
			// The x bounds are passed before the y bounds, and the last argument is true only in
			// node mode. Any NullPointerException is treated as if no zone was found.
			vz = mesh.getZone(point1.getX(), point2.getX(), point1.getY(), point2.getY(),wizardMode==WizardMode.NODE_MODE);
		}
		catch (NullPointerException ex)
		{
			vz = null;
		}
		
		if (vz!=null)
		{
			// The zone found is copied into zoneValue, and the labels and combo boxes are
			// refreshed from it.
			zoneValue.setZone(vz);
			updateLabels();
			updateComboBoxes();
			
			sendToButton.setEnabled(true);
			sendToNewButton.setEnabled(true);
		}
		else
		{
			sendToButton.setEnabled(false);
			sendToNewButton.setEnabled(false);
		}

		repaint();
	}
}
