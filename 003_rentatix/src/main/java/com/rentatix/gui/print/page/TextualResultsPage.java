package com.rentatix.gui.print.page;

import com.rentatix.gui.print.PrintConstants;
import com.garralix.Common;
import com.garralix.Tools;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * This class represents a page of raw result inside the Print report.
 */
public class TextualResultsPage extends Page {

	// The content of the page, decomposed in lines.
	private final ArrayList<String> _contenu = new ArrayList<String>();
	
	// The maximum width reached in pixels by the lines, 0 if not yet calculated.
	private int maxWidth;
	
	
	/**
	 * Constructor.
	 * @param contenu the string representing the contents of the raw results.
	 */
	public TextualResultsPage(String contenu){	
		
		// If the text is empty, log a warning and stop.
		if(contenu == null || contenu.trim().isEmpty()){
			// The page is still built, with no lines, so it prints only the frame and cartouche.
			Common.getLogger().warn("<PageResultatsBruts> Nothing to draw inside");
			return;
		}
		
		// Add each line to the contents. All lines are considered useful.
		String[] lines = contenu.split("\n");
		// Blank lines are kept, so they still advance the vertical position when drawn. Splitting
		// on "\n" alone leaves any "\r" at line ends.
		for (String line : lines) _contenu.add(line);
	}
	
	
	@Override
	public void draw(Graphics2D g2d){		
		// Set the font and initialize the start position of the drawing.
		int posX = TOP_LEFT_CORNER_X;
		int posY = TOP_LEFT_CORNER_Y+10;
    	g2d.setFont(PrintConstants.CONSOLE_PLAIN_10);
		    	
		// Width is measured only on the first draw; later draws reuse it. Content where every line
		// has zero width is measured again on every draw.
		boolean mustCalculateMaxWidth = maxWidth == 0;
    	
    	// For each line of output, print the corresponding String.
		for(String line : _contenu){
	    	// If the maximum size of the lines is not calculated, calculate it.
			if(mustCalculateMaxWidth){
				int width = (int)Math.ceil(Tools.getStringWidth(line, g2d.getFont(), g2d.getFontRenderContext()));
				if(width > maxWidth) maxWidth = width;
			}

			// Paint the current line with its position, then go to the next.
	    	g2d.drawString(line, posX, posY);
	    	// Line spacing is the font size plus one unit, with no page break; text longer than
	    	// the sheet runs off it.
	    	posY += PrintConstants.CONSOLE_PLAIN_10.getSize()+1;
	    }
	}
	
	
	@Override
	public int getOrientation(){
		// Raw results always use portrait layout.
		return java.awt.print.PageFormat.PORTRAIT;
	}
	
	
}
