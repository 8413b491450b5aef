/*
 * Lays out a landscape print page of curve pictures set side by side under a title. The
 * constructor scales each picture into a box chosen by the format and advances the x position by
 * each scaled width. Hit testing and drawing walk the blocks and the pictures in mirrored order,
 * so whatever is drawn on top is also found first.
 */
package com.rentatix.gui.print.page;

import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.PictureBlock;
import com.rentatix.gui.print.block.TitleBlock;
import com.garralix.Resource;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class CurvesPage extends Page implements ModifiablePage {

    /**
     * The caller's list is kept itself, not a copy, so later changes to that list change what is
     * drawn and hit-tested.
     */
    private ArrayList<PictureBlock> _imgs;
    private String _titre;
    private ArrayList<Block> _blocs;

    public enum Format {
        UNE_IMAGE, TROIS_EN_LONG, QUATRE_EN_LONG
    }

    public CurvesPage(String titre, ArrayList<PictureBlock> imgs, Format format) {

        _imgs = imgs;
        int maxX = 1, maxY = 1;

        if (format == Format.UNE_IMAGE) {
            maxX = PRINTABLE_WIDTH_LANDSCAPE - 30;
            maxY = PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.TROIS_EN_LONG) {
            // For a printable width of 750 this gives (750 - 30) / 3 = 240 per picture. The height
            // box is the same for all three formats.
            maxX = (PRINTABLE_WIDTH_LANDSCAPE - 30) / 3;
            maxY = PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.QUATRE_EN_LONG) {
            maxX = (PRINTABLE_WIDTH_LANDSCAPE - 30) / 4;
            maxY = PRINTABLE_HEIGHT_LANDSCAPE - 130;
        }

        // Pictures start 45 units in and sit edge to edge with no wrapping, so each one's x is 45
        // plus the widths of the pictures before it.
        int decalage = 45;

        for (int i = 0; i < _imgs.size(); i++) {

            _imgs.get(i).setScale(maxX, maxY);
            _imgs.get(i).setX(decalage);
            _imgs.get(i).setY(85);
            decalage += _imgs.get(i).getWidth();

        }

        if (titre != null) {
            // A title that is a defined resource key is translated, any other string is shown as
            // given, and null falls back to the "courbes" label.
            if (Resource.isDefined(titre)) _titre = Resource.getLabel(titre);
            else _titre = titre;
        } else _titre = Resource.getLabel("courbes");

        _blocs = new ArrayList<>();

        TitleBlock bTitre = new TitleBlock(_titre, false, 28);
        bTitre.setX(40);
        bTitre.setY(40);
        _blocs.add(bTitre);

    }

    public Block getBlocUnder(int x, int y) {

        // Added blocks, including the title, are checked before pictures and win where they
        // overlap; null means nothing is under the point.
        for (int i = 0; i < _blocs.size(); i++)
            if (_blocs.get(i).contains(x, y)) return _blocs.get(i);

        for (int i = 0; i < _imgs.size(); i++) if (_imgs.get(i).contains(x, y)) return _imgs.get(i);

        return null;

    }

    public void draw(Graphics2D g2d) {

        for (int i = 0; i < _imgs.size(); i++) _imgs.get(i).dessineBloc(g2d);

        for (int i = 0; i < _blocs.size(); i++) _blocs.get(i).dessineBloc(g2d);

    }

    public void addBloc(Block bloc) {
        _blocs.add(bloc);
    }

    public void removeBloc(Block bloc) {
        _blocs.remove(bloc);
    }

    public int getOrientation() {
        return 0;
    }

}
