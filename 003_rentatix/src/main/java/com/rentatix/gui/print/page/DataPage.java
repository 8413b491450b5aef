/*
 * Stacks blocks in a column at x 40 and moves them to a right column, at x 380 for orientation 1
 * or 560 otherwise, once the running offset plus the block's height would pass 963 or 650. An
 * optional "donnees" title is placed first. Blocks added later get no layout.
 */
package com.rentatix.gui.print.page;

import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.TitleBlock;
import com.garralix.Resource;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataPage extends Page implements ModifiablePage
{

	private final ArrayList<Block> _blocs;
	private final int orientation;

	DataPage(Block[] blocs)
	{
		// Both short constructors add the title and use orientation 1.
		this(blocs, true, 1);
	}

	public DataPage(List<Block> blocs)
	{
		this(blocs, true, 1);
	}

	public DataPage(Block[] blocs, boolean withTitle, int orientation)
	{
		this(Arrays.asList(blocs), withTitle, orientation);
	}

	DataPage(List<Block> blocs, boolean withTitle, int orientation)
	{

		// Copied so later addBloc and removeBloc calls leave the caller's list alone.
		_blocs = new ArrayList<Block>(blocs);

		// Must be set before the loop, which reads it through getOrientation.
		this.orientation = orientation;
		if (withTitle)
		{
			_blocs.add(0, new TitleBlock(Resource.getLabel("donnees"), false,
					30));
		}

		int decalage = 5;
		boolean aDroite = false;

		// les blocs qui dépassent le bas de la page passent dans une seconde colonne
		for (Block bloc : _blocs)
		{
			if (decalage + bloc.getHeight() > (getOrientation() == 1 ? 963
					: 650))
			{
				aDroite = true;
				// aDroite never returns to false; since y is 35 plus this offset, the right column
				// restarts at y 75 with a title or y 40 without.
				decalage = 5 + (withTitle ? 35 : 0);
			}
			bloc.setX(aDroite ? getOrientation() == 1 ? 380
					: 560
					: 40);

			bloc.setY(35 + decalage);
			decalage += 5 + bloc.getHeight();
		}

	}

	public Block getBlocUnder(int x, int y)
	{
		for (int i = 0; i < _blocs.size(); i++)
		{
			if (_blocs.get(i).contains(x, y))
			{
				return _blocs.get(i);
			}
		}
		return null;
	}

	public void draw(Graphics2D g2d)
	{
		for (Block bloc : _blocs)
		{
			bloc.dessineBloc(g2d);
		}

	}

	public void addBloc(Block bloc)
	{
		_blocs.add(bloc);
	}

	public void removeBloc(Block bloc)
	{
		_blocs.remove(bloc);
	}

	public int getOrientation()
	{
		return orientation;
	}

}
