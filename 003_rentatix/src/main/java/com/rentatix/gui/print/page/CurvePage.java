/*
 * Lays out a row of picture blocks under a title for printing. Each image is scaled to a box
 * chosen by Format, then placed left to right at y 85, starting at x 45. The title lives in _blocs
 * with any blocks added later, while images stay in _imgs. Hit tests check _blocs before the
 * images, and draw paints images first, so blocks both win clicks and appear on top.
 */
package com.rentatix.gui.print.page;

import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.PictureBlock;
import com.rentatix.gui.print.block.TitleBlock;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class CurvePage extends Page implements ModifiablePage
{
	// enum calquée sur le nb d'images par page
	public enum Format
	{
		UNE_IMAGE, TROIS_EN_LONG, QUATRE_EN_LONG
	};

	private final ArrayList<PictureBlock> _imgs;
	private final String _titre;
	private final ArrayList<Block> _blocs;

	public CurvePage(String titre, ArrayList<PictureBlock> imgs, Format format)
	{
		// Defaults the title font size to 28.
		this(titre, imgs, format, 28);
	}

	public CurvePage(String titre, ArrayList<PictureBlock> imgs, Format format,
			int titleSize)
	{
		// A null title falls back to the "courbes" label; a defined resource key is translated,
		// and any other text is used as given.
		if (titre != null)
		{
			if (Resource.isDefined(titre))
			{
				_titre = Resource.getLabel(titre);
			} else
			{
				_titre = titre;
			}
		} else
		{
			_titre = Resource.getLabel("courbes");
		}
		// The caller's list is kept, not copied, so the positions set below change its
		// PictureBlock objects.
		_imgs = imgs;

		// A null format matches no branch and leaves a 1 by 1 box. Example: with a printable
		// landscape width of 930, TROIS_EN_LONG gives boxes (930 - 30) / 3 = 300 wide.
		int maxX = 1;
		int maxY = 1;
		if (format == Format.UNE_IMAGE)
		{
			maxX = PRINTABLE_WIDTH_LANDSCAPE - 30;
			maxY = PRINTABLE_HEIGHT_LANDSCAPE - 130;
		} else if (format == Format.TROIS_EN_LONG)
		{
			maxX = (PRINTABLE_WIDTH_LANDSCAPE - 30) / 3;
			maxY = PRINTABLE_HEIGHT_LANDSCAPE - 130;
		} else if (format == Format.QUATRE_EN_LONG)
		{
			maxX = (PRINTABLE_WIDTH_LANDSCAPE - 30) / 4;
			maxY = PRINTABLE_HEIGHT_LANDSCAPE - 130;
		}
		int decalage = 45;
		for (int i = 0; i < _imgs.size(); i++)
		{

			System.out.print("CurvePage " + Tools.convertToPretty(_titre)
					+ " [image " + i + "] : imageWidth="
					+ _imgs.get(i).getImage().getWidth() + " imageHeight="
					+ _imgs.get(i).getImage().getHeight() + " initialRatio="
					+ _imgs.get(i).getRatio() + " initialPrintWidth="
					+ _imgs.get(i).getWidth() + " initialPrintHeight="
					+ _imgs.get(i).getHeight());
			_imgs.get(i).setScale(maxX, maxY);

			_imgs.get(i).setX(decalage);
			_imgs.get(i).setY(85);
			System.out.println(" finalRatio=" + _imgs.get(i).getRatio()
					+ " finalPrintWidth=" + _imgs.get(i).getWidth()
					+ " finalPrintHeight=" + _imgs.get(i).getHeight());
			// The next image starts where this one's scaled width ends, so images 200 and 250 wide
			// sit at x 45 and x 245.
			decalage += _imgs.get(i).getWidth();
		}
		_blocs = new ArrayList<Block>();
		TitleBlock bTitre = new TitleBlock(_titre, false, titleSize);

		bTitre.setX(40);
		bTitre.setY(40);
		_blocs.add(bTitre);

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
		for (int i = 0; i < _imgs.size(); i++)
		{
			if (_imgs.get(i).contains(x, y))
			{
				return _imgs.get(i);
			}
		}
		return null;
	}

	public void draw(Graphics2D g2d)
	{
		for (int i = 0; i < _imgs.size(); i++)
		{
			_imgs.get(i).dessineBloc(g2d);
		}
		for (int i = 0; i < _blocs.size(); i++)
		{
			_blocs.get(i).dessineBloc(g2d);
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

		return 0;
	}

}
