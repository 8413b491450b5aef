/*
 * Converts a table model, or a raw array of objects, into a grid of display strings whose row 0
 * holds the column headers, then draws it on a print page as a titled, ruled table. Color cells
 * are kept as objects and drawn as filled swatches. Column widths are measured from the widest
 * cell on the first draw, so getWidth only includes the left offset until dessineBloc has run
 * once. The grids in _listeTabs are drawn side by side. truncateTableBlocks instead spreads a long
 * model over several blocks through a row-window view, and gives each block a rank suffix.
 */
package com.rentatix.gui.print.block;

import com.rentatix.gui.AbsoluteFontShape;
import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.print.PrintConstants;
import com.rentatix.metier.Constants;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

/**
 * Tableau à ajouter à une note d'impression.<BR>
 * La largeur de chaque colonne est déterminée automatiquement à partir de la cellule la plus large.
 * @see Block
 */
public class TableBlock extends Block {
	/** tableau d'objets. la première ligne correspond au nom des colonnes. les autres lignes au contenu proprement dit. */
	private final Object[][] _tab;
	
	/**
	 * Grids drawn by dessineBloc; the model constructor stores only _tab, while the array
	 * constructor may store 30-row chunks of it.
	 */
	private final ArrayList<Object[][]> _listeTabs;
	
	/** contient la largeur de chaque colonnes, espaces incluses */
	private int[] _largeurColonnes;
	
	/** contient la largeur totale du tableau sur papier */
	private int _largeurTotale;

	/**
	 * Suffix shown after the title, such as " (2/3)" set by truncateTableBlocks; when null the
	 * title is the name alone.
	 */
	private String additionalRank;
	
	/**
	 * Row height in pixels; row i of a grid starts at y + i*H_Y.
	 */
	private static final int H_Y = 15;
	
	/**
	 * Décalage à droite du tableau, par rapport au nom du tableau
	 */
	private static final int _DECALAGE_GAUCHE_TABLEAU = 5;
	
	//******************************************************************************************************************
    //* Constructeur et init
    //******************************************************************************************************************
	
	public TableBlock(final String nom, final DirectTableModel tableModel) {
		this(nom, tableModel, new NullHeaderReplacer());
	}
	
	/**
	 * A header replacer that returns null falls back to the model's column name, and both forms
	 * are passed through convertToPretty; model row k is stored at _tab[k+1].
	 */
	public TableBlock(final String nom, final DirectTableModel tableModel, final HeaderReplacer headerReplacer) {
		super(nom);
		this._tab = new Object[tableModel.getRowCount() + 1][];
		final String[] headers = new String[tableModel.getColumnCount()];
		for(int i=0; i<headers.length; i++){
			final String header = headerReplacer.getReplacementStringFor(tableModel.getColumnName(i));
			headers[i] = header == null ? Tools.convertToPretty(tableModel.getColumnName(i)) : Tools.convertToPretty(header);
		}
		this._tab[0] = headers;
		
		for(int i=1, l=_tab.length; i<l; i++) {
			_tab[i] = new Object[tableModel.getColumnCount()];
			for(int j=0, lj=_tab[i].length; j<lj; j++) {
				_tab[i][j] = tableModel.getValueAt(i-1, j);
				// Integers become plain decimal text, and Doubles go through the column's
				// formatter, becoming "#" if that throws. Colors stay as objects for swatches, and
				// anything else, null included, becomes its String.valueOf text.
				if(_tab[i][j] instanceof Integer){
					_tab[i][j] = "" + ((Integer)_tab[i][j]).intValue();
				}else if(_tab[i][j] instanceof Double){
					try{
						_tab[i][j] = tableModel.getFormatterFor(tableModel.getColumnName(j)).valueToString(_tab[i][j]);
					}catch(Exception e){
						_tab[i][j] = "#";
					}
				}else if(_tab[i][j] instanceof Color){
					// nothing to do
				}else{
					_tab[i][j] = Tools.convertToPretty(String.valueOf(_tab[i][j]));
				}
			}
		}
		// The model constructor never chunks, so _listeTabs holds this one grid.
		_listeTabs = new ArrayList<Object[][]>();
		_listeTabs.add(this._tab);
	}
	
	public String getAdditionalRank() {
		return additionalRank;
	}
	
	public void setAdditionalRank(String additionalRank) {
		this.additionalRank = additionalRank;
	}
	
	@Deprecated
	public TableBlock(final String nom, final Object[][] tab) {
		super(nom);
		this._tab = tab;
		for(int i=0; i<_tab.length; i++){
			for(int j=0; j<_tab[i].length; j++){
				if(i == 0 && _tab[i][j] instanceof String){
					_tab[i][j] = Tools.convertToPretty(Resource.getLabel((String)_tab[i][j]));
				}else if(_tab[i][j] instanceof Integer){
					_tab[i][j] = Constants.getIntegerFormat((Integer) _tab[i][j]);
				}else if(_tab[i][j] instanceof Double){
					_tab[i][j] = Constants.getDoubleFormat((Double)_tab[i][j], 2);
				}else if(_tab[i][j] instanceof Color){
					// nothing to do
				}else{
					_tab[i][j] = String.valueOf(_tab[i][j]);
				}
			}
		}
		_listeTabs = new ArrayList<Object[][]>();
		// Grids of at most 30 rows, or with 4 or more columns, stay whole. For 65 rows without
		// that exception, chunks close at i=29 (35 left, next chunk sized 30), at i=59 (5 left,
		// next sized 5) and at i=64, giving chunks of 30, 30 and 5, with the header only in the
		// first.
		if(_tab.length <= 30 || _tab[0].length >= 4) {
			_listeTabs.add(this._tab);
		} else {
			int compteur = 0;
			Object[][] tabTemp = new Object[30][];
			for(int i=0; i<_tab.length; i++) {
				tabTemp[compteur] = _tab[i];
				compteur++;
				if(compteur == tabTemp.length) {
					_listeTabs.add(tabTemp);
					//30 éléments restants?
					final int casesRestantes = (_tab.length - i - 1);
					if(casesRestantes > 30) {
						tabTemp = new Object[30][];
					} else {
						tabTemp = new Object[casesRestantes][];
					}
					compteur = 0;
				}
			}
		}
	}
	
	/**
	 * Détermine la largeur la plus importante d'une cellule de chaque colonne.
	 */
	private void calculeLargeurs(final Graphics2D g2d) {
		// Header cells are measured in bold and the font is then left as plain for the rest of the
		// column. A Color cell counts as at least 50 px, and each column gets 4 px of padding.
		// Widths come from _tab, whose columns every chunk shares.
		_largeurColonnes = new int[_tab[0].length]; //tableau contenant le nombre de pixel du texte le plus long de chaque colonne
		_largeurTotale = 0;
		double l;
		int larg = 0;
		for(int i=0, li=_tab[0].length; i<li; i++){
			for(int j=0, lj=_tab.length; j<lj; j++){
				if(_tab[j][i] instanceof String){
					if(j==0){
						g2d.setFont(PrintConstants.ARIAL_GRAS_10);
						l = Math.ceil(Tools.getStringWidth((String)_tab[j][i], g2d.getFont(), g2d.getFontRenderContext()));
						g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
					} else {
						l = Math.ceil(Tools.getStringWidth((String)_tab[j][i], g2d.getFont(), g2d.getFontRenderContext()));
					}
					larg = (larg<l ? (int)l :larg);
				} else if(_tab[j][i] instanceof Color) {
					larg = (larg < 50 ? 50 : larg);
				}
			}
			_largeurColonnes[i] = (larg + 4);
			_largeurTotale += _largeurColonnes[i];
			larg = 0;
		}
	}
	
	public synchronized void dessineBloc(final Graphics2D g2d) {
		// Measuring needs the font render context of a Graphics2D, so the widths are computed
		// lazily here and then cached.
		if(_largeurColonnes==null){
			calculeLargeurs(g2d);
		}

		// The shift down by 10 is undone at the end, so the caller's transform is unchanged
		// afterwards; the selection fill starts at _y-10 to cover the title.
		g2d.translate(0,10);
		
		//dessine le rectangle indiquant qu'il est sélectionné
		if(_selected){
			g2d.setColor(GUIConstants.VERT_RENTATIX);
			g2d.fillRect(_x, _y-10, getWidth()+5, getHeight()+5);
			g2d.setColor(Color.BLACK);
		}
				
		//dessine le nom du bloc
		g2d.setFont(PrintConstants.ARIAL_GRAS_10);
		// The title includes the rank suffix, but the underline below is measured on the name
		// alone.
		g2d.fill(new AbsoluteFontShape((additionalRank==null)?name:name+additionalRank, _x, _y, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d));
		g2d.drawLine(_x, _y+2, _x+(int)Math.ceil(Tools.getStringWidth(name, g2d.getFont(), g2d.getFontRenderContext())), _y+2);//souligne le nom
		
		g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
		
		// The grid starts 5 px right of the title and 10 px below its baseline.
		int x = _x+_DECALAGE_GAUCHE_TABLEAU;
		int y = _y + 10;
		int positionCol = 0;
		
		for (final Object[][] _tabBis: _listeTabs) {
			for(int i=0; i<_tabBis.length; i++){
				// Each row gets a top rule. Column separators are drawn only while row 0 is
				// processed, each spanning the whole chunk height.
				g2d.drawLine(x, y+i*H_Y, x+_largeurTotale, y+i*H_Y);
				for (int j=0; j<_tabBis[i].length; j++){
					if(i==0){
						g2d.drawLine(x+positionCol, y, x+positionCol, y+_tabBis.length*H_Y);
					}
					if(_tabBis[i][j] instanceof Color) {
						g2d.setColor((Color)_tabBis[i][j]);
						// The swatch is inset by half a pixel so it does not cover the cell's
						// rules.
						g2d.fill(new Rectangle2D.Double(x+positionCol+0.5, y+i*H_Y+0.5, _largeurColonnes[j]-1.0,H_Y-0.5));
						g2d.setColor(Color.BLACK);
					}else if(i==0) {
						g2d.setFont(PrintConstants.ARIAL_GRAS_10);
						// Text sits 1 px right of the column rule, with its baseline 10 px below
						// the row top; positionCol accumulates column widths and is reset for each
						// row.
						g2d.fill(new AbsoluteFontShape(String.valueOf(_tabBis[i][j]), x+positionCol+1, y+i*H_Y+10, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d));
						g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
					} else {
						g2d.fill(new AbsoluteFontShape(String.valueOf(_tabBis[i][j]), x+positionCol+1, y+i*H_Y+10, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d));
					}
					positionCol +=_largeurColonnes[j];
				}
				positionCol = 0;
			}
			// Each chunk in _listeTabs is drawn to the right of the previous one, as getWidth()
			// counts them side by side.
			g2d.drawLine(x, y+_tabBis.length*H_Y, x+_largeurTotale, y+_tabBis.length*H_Y);
			g2d.drawLine(x+_largeurTotale, y, x+_largeurTotale, y+_tabBis.length*H_Y);
			x += _largeurTotale;
		}
		g2d.translate(0,-10);
	}
	
	@Override
	public int getHeight() {
		// Uses the first grid's row count plus 20 for the title; for example, 10 rows give
		// 10*15+20 = 170.
		return (_listeTabs.get(0).length*H_Y)+20;
	}
	
	@Override
	public int getWidth() {
		return _listeTabs.size()*_largeurTotale+_DECALAGE_GAUCHE_TABLEAU;
	}
	
	public static TableBlock[] truncateTableBlocks(final String nom, final DirectTableModel tab, final int maxRowCount){
		return truncateTableBlocks(nom, tab, maxRowCount, new NullHeaderReplacer());
	}
	
	public static TableBlock[] truncateTableBlocks(final String nom, final DirectTableModel tableModel, int maxRowCount, final HeaderReplacer headerReplacer){
		if(tableModel == null){
			return new TableBlock[0];
		}
		// une ligne est réservée à l'en-tête
		maxRowCount--;
		final TableBlock[] tableBlocks = new TableBlock[(int) Math.ceil((double)tableModel.getRowCount() / (double)maxRowCount)];
		for(int i=0; i<tableBlocks.length; i++){
			tableBlocks[i] = new TableBlock(nom, new TableModelSplitter(tableModel, maxRowCount * i, Math.min(maxRowCount, tableModel.getRowCount() - maxRowCount * i)), headerReplacer);
			// A single block gets no rank suffix.
			if(tableBlocks.length > 1){
				tableBlocks[i].setAdditionalRank(" ("+(i+1)+"/"+ tableBlocks.length +")");
			}
		}
		return tableBlocks;
	}
	
	/**
	 * Read-only window over another model. Row indices are shifted by rowOffset, the row count is
	 * the window size, and columns, formatters and tooltips are delegated unchanged.
	 */
	private static class TableModelSplitter extends ReadOnlyDirectTableModel{
		private final DirectTableModel tableModel;
		private final int rowOffset;
		private final int sizeInRows;
		
		private TableModelSplitter(DirectTableModel tableModel, int rowOffset, int sizeInRows) {
			this.tableModel = tableModel;
			this.rowOffset = rowOffset;
			this.sizeInRows = sizeInRows;
		}
		
		public NumberFormatter getFormatterFor(String columnName) {
			return this.tableModel.getFormatterFor(columnName);
		}
		
		public String getStringForRow(int rowIndex) {
			return this.tableModel.getStringForRow(rowIndex+rowOffset);
		}
		
		public String[] getTooltips() {
			return this.tableModel.getTooltips();
		}
		
		public Class<?> getColumnClass(int columnIndex) {
			return this.tableModel.getColumnClass(columnIndex);
		}

		public int getColumnCount() {
			return tableModel.getColumnCount();
		}

		public String getColumnName(int columnIndex) {
			return tableModel.getColumnName(columnIndex);
		}
		
		public int getRowCount() {
			return sizeInRows;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return tableModel.getValueAt(rowIndex+rowOffset, columnIndex);
		}
	}
	
	public interface HeaderReplacer{
		String getReplacementStringFor(String header);
	}
	
	/**
	 * Returns each header unchanged, so the model's column names are used as titles.
	 */
	private static class NullHeaderReplacer implements HeaderReplacer{
		public String getReplacementStringFor(String header) {
			return header;
		}
	}
}
