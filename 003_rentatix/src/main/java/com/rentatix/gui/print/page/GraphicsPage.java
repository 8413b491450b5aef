/*
 * Builds a page with one scaled picture at x 45, y 85 and a column of blocks at x 560, stacked
 * from y 55 with 5-point gaps. The title is inserted at index 0 only after that stacking, which
 * keeps it at x 40, y 40. Draw relies on that index and paints the title, then the picture, then
 * the rest. Hit tests check blocks before the picture.
 */
package com.rentatix.gui.print.page;

import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.PictureBlock;
import com.rentatix.gui.print.block.TitleBlock;
import com.garralix.Resource;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class GraphicsPage extends Page implements ModifiablePage
{
	private final PictureBlock _image;
	private final ArrayList<Block> _blocs;

	public GraphicsPage(PictureBlock image, ArrayList<Block> blocs)
	{
		_blocs = new ArrayList<Block>(blocs);

		TitleBlock bTitre = new TitleBlock(Resource.getLabel("graphique"),
				false, 30);

		bTitre.setX(40);
		bTitre.setY(40);

		_image = image;
		_image.setX(45);
		_image.setY(85);
		// The picture fits a box half the portrait printable width across.
		_image.setScale(PRINTABLE_WIDTH_PORTRAIT / 2,
				PRINTABLE_HEIGHT_PORTRAIT - 130);

		int decalage = 55;
		for (Block b : _blocs)
		{
			b.setX(560);
			b.setY(decalage);
			decalage += b.getHeight() + 5;
		}
		_blocs.add(0, bTitre);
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
		if (_image.contains(x, y))
		{
			return _image;
		}

		return null;
	}

	public void draw(Graphics2D g2d)
	{

		_blocs.get(0).dessineBloc(g2d);

		_image.dessineBloc(g2d);

		for (int i = 1; i < _blocs.size(); i++)
		{
			_blocs.get(i).dessineBloc(g2d);
		}
		
		g2d.getTransform().setToIdentity();
	}

	public void addBloc(Block b)
	{
		_blocs.add(b);
	}

	public void removeBloc(Block b)
	{
		_blocs.remove(b);
	}

	public int getOrientation()
	{
		return 1;
	}

}
