package com.garralix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;

/**
 * Lays the components out on a modulable grid specified by the user at
 * creation time. Components are set to zones on the grid i.e. each
 * cell has the same size. You cannot change the dimensions of the
 * mesh. Two components cannot overlay.
 *
 * @see com.garralix.MeshLayout.MeshZone
 */
public class MeshLayout implements LayoutManager2
{
	/**
	 * mesh holds, for each cell [x][y], the component covering it, or null; components maps each
	 * component to its zone, and the two must stay in step.
	 */
	private final HashMap<Component, MeshZone> components;
	private final Component[][] mesh;

	public MeshLayout (int x, int y)
	{
		if (x < 1 || y < 1)
			throw new IllegalArgumentException("Mesh must have valid dimensions");

		components = new HashMap<Component, MeshZone>();
		// Indexed mesh[column][row]; the dimensions are fixed, so every zone must fit inside x by
		// y cells.
		mesh = new Component[x][y];
	}

	public void addLayoutComponent (String name, Component comp)
	{
		throw new IllegalArgumentException("Cannot add component without MeshZone constraints");
	}

	public void addLayoutComponent (Component comp, Object constraints)
	{
		synchronized (comp.getTreeLock())
		{
			if (!(constraints instanceof MeshZone))
				throw new IllegalArgumentException("Cannot add component without MeshZone constraints");

			MeshZone meshZone = (MeshZone) constraints;
			// Every cell is checked before any is written, so a rejected component leaves the mesh
			// unchanged. A zone outside the grid throws ArrayIndexOutOfBoundsException.
			for (int i = meshZone.getX(); i < meshZone.getX()+meshZone.getW(); i++)
			{
				for (int j = meshZone.getY(); j < meshZone.getY()+meshZone.getH(); j++)
					if (mesh[i][j] != null)
						throw new IllegalArgumentException("Component will be at a busy location");
			}

			components.put(comp, meshZone);
			for (int i = meshZone.getX(); i < meshZone.getX()+meshZone.getW(); i++)
			{
				for (int j = meshZone.getY(); j < meshZone.getY()+meshZone.getH(); j++)
					mesh[i][j] = comp;
			}
		}
	}

	public void removeLayoutComponent (Component comp)
	{
		synchronized (comp.getTreeLock())
		{
			if (!components.containsKey(comp))
				return;

			MeshZone meshZone = components.remove(comp);
			for (int i = meshZone.getX(); i < meshZone.getX()+meshZone.getW(); i++)
			{
				for (int j = meshZone.getY(); j < meshZone.getY()+meshZone.getH(); j++)
					mesh[i][j] = null;
			}
		}
	}

	public float getLayoutAlignmentX (Container target)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY (Container target)
	{
		return 0.5f;
	}

	public void invalidateLayout (Container target)
	{
	}

	public Dimension minimumLayoutSize (Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			// Cell sizes divide a component's size by its span in cells with integer division; for
			// example, a 25 px wide minimum over a 2-cell span gives 12 px. With no components,
			// 0 stays the cell size.
			int minCellWidth = 0;
			int minCellHeight = 0;

			for (Component component : components.keySet())
			{
				MeshZone meshZone = components.get(component);
				Dimension componentSize = component.getMinimumSize();
				if (componentSize.width / meshZone.getW() > minCellWidth)
					minCellWidth = componentSize.width / meshZone.getW();
				if (componentSize.height / meshZone.getH() > minCellHeight)
					minCellHeight = componentSize.height / meshZone.getH();
			}

			Insets insets = parent.getInsets();
			// The grid takes the largest per-cell size found, multiplied by the cell count; for
			// example, 3 columns at 12 px plus insets of 2 and 2 gives 40.
			return new Dimension(mesh.length * minCellWidth + insets.left + insets.right,
			                     mesh[0].length * minCellHeight + insets.top + insets.bottom);
		}
	}

	public Dimension preferredLayoutSize (Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int maxPreferredCellWidth = 0;
			int maxPreferredCellHeight = 0;

			for (Component component : components.keySet())
			{
				MeshZone meshZone = components.get(component);
				Dimension componentSize = component.getPreferredSize();
				if (componentSize.width / meshZone.getW() > maxPreferredCellWidth)
					maxPreferredCellWidth = componentSize.width / meshZone.getW();
				if (componentSize.height / meshZone.getH() > maxPreferredCellHeight)
					maxPreferredCellHeight = componentSize.height / meshZone.getH();
			}

			Insets insets = parent.getInsets();
			return new Dimension(mesh.length * maxPreferredCellWidth + insets.left + insets.right,
			                     mesh[0].length * maxPreferredCellHeight + insets.top + insets.bottom);
		}
	}

	public Dimension maximumLayoutSize (Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int maxCellWidth = 0;
			int maxCellHeight = 0;

			for (Component component : components.keySet())
			{
				MeshZone meshZone = components.get(component);
				Dimension componentSize = component.getMaximumSize();
				if (componentSize.width / meshZone.getW() > maxCellWidth)
					maxCellWidth = componentSize.width / meshZone.getW();
				if (componentSize.height / meshZone.getH() > maxCellHeight)
					maxCellHeight = componentSize.height / meshZone.getH();
			}

			Insets insets = parent.getInsets();
			return new Dimension(mesh.length * maxCellWidth + insets.left + insets.right,
			                     mesh[0].length * maxCellHeight + insets.top + insets.bottom);
		}
	}

	public void layoutContainer (Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets insets = parent.getInsets();
			// Cells may be fractional; each bound is truncated on its own, so adjacent components
			// can leave or overlap a one-pixel seam. Positions are offset by the left and top insets.
			double cellWidth = ((double)parent.getWidth()-insets.left-insets.right)/(double)mesh.length;
			double cellHeight = ((double)parent.getHeight()-insets.top-insets.bottom)/(double)mesh[0].length;

			for (Component component : components.keySet())
			{
				MeshZone meshZone = components.get(component);
				component.setBounds(insets.left + (int) (meshZone.getX() * cellWidth),
				                    insets.top + (int) (meshZone.getY() * cellHeight),
				                    (int) (meshZone.getW() * cellWidth),
				                    (int) (meshZone.getH() * cellHeight));
			}
		}
	}

	/**
	 * Zone in cell units: x and y are the top-left cell, w and h the span. Nothing is validated
	 * here; a w or h of 0 makes the size calculations divide by zero.
	 */
	public static class MeshZone
	{
		private final int x;
		private final int y;
		private final int w;
		private final int h;

		public MeshZone (int x, int y, int w, int h)
		{
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public int getX ()
		{
			return x;
		}

		public int getY ()
		{
			return y;
		}

		public int getW ()
		{
			return w;
		}

		public int getH ()
		{
			return h;
		}
	}
}
