package com.rentatix.gui.print.page;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.PrintConstants;
import com.rentatix.gui.print.PrintWizard;
import com.rentatix.gui.print.Report;
import com.rentatix.gui.print.block.Block;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.module.VariantedModule;
import com.garralix.Common;
import com.garralix.DllLink;
import com.garralix.Resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class represents a page of a printed report.
 */
public abstract class Page implements Printable {
	

	// The report this page is a part of.
	protected Report report;
	
	// Margins from the left and from the top of a sheet, expressed in dpi.
	protected static final int TOP_LEFT_CORNER_X = 35;
	protected static final int TOP_LEFT_CORNER_Y = 35;
	
	/**
	 * Not used inside this class; kept for subclasses laying out two columns.
	 */
	protected static final int MID_PAGE_X_LANDSCAPE = 560;
	protected static final int MID_PAGE_X_PORTRAIT = 380;
	
	// The margins with the edge of a landscape sheet, expressed in dpi.
	private final static int MARGIN_X_LANDSCAPE = (int)PrintConstants.fromCmTodpi(0.8);
	private final static int MARGIN_Y_LANDSCAPE = (int)PrintConstants.fromCmTodpi(0.7);
	
	// The dimensions of a landscape sheet, expressed in dpi.
	public final static int TOTAL_WIDTH_LANDSCAPE = (int)PrintConstants.fromCmTodpi(29.7);
	public final static int TOTAL_HEIGHT_LANDSCAPE = (int)PrintConstants.fromCmTodpi(21);
	
	// The abscissas of the separators in the cartouche of a landscape sheet, expressed in dpi.
	private final static int FIRST_SEPARATOR_X_LANDSCAPE = (int)PrintConstants.fromCmTodpi(8);
	private final static int SECOND_SEPARATOR_X_LANDSCAPE = (int)PrintConstants.fromCmTodpi(18.5);

	// The (printable) dimensions of a landscape sheet, expressed in dpi.
	protected final static int PRINTABLE_WIDTH_LANDSCAPE = TOTAL_WIDTH_LANDSCAPE - 2 * MARGIN_X_LANDSCAPE;
	protected final static int PRINTABLE_HEIGHT_LANDSCAPE = TOTAL_HEIGHT_LANDSCAPE - 2 * MARGIN_Y_LANDSCAPE;
	
	// The cartouche's height of a landscape sheet, expressed in dpi.
	protected final static int CARTOUCHE_HEIGHT_LANDSCAPE = 30;
	
	// The margins with the edge of a portrait sheet, expressed in dpi.
	private final static int MARGIN_X_PORTRAIT = (int)PrintConstants.fromCmTodpi(0.7);
	private final static int MARGIN_Y_PORTRAIT = (int)PrintConstants.fromCmTodpi(0.8);
	
	// The dimensions of a portrait sheet, expressed in dpi.
	public final static int TOTAL_WIDTH_PORTRAIT = (int)PrintConstants.fromCmTodpi(21);
	public final static int TOTAL_HEIGHT_PORTRAIT = (int)PrintConstants.fromCmTodpi(29.7);
	
	// The abscissa of the separator in the cartouche of a portrait sheet, expressed in dpi.
	private final static int SEPARATOR_X_PORTRAIT = (int)PrintConstants.fromCmTodpi(8);
	
	// The (printable) dimensions of a portrait sheet, expressed in dpi.
	protected final static int PRINTABLE_WIDTH_PORTRAIT = TOTAL_WIDTH_PORTRAIT - 2 * MARGIN_X_PORTRAIT;
	protected final static int PRINTABLE_HEIGHT_PORTRAIT = TOTAL_HEIGHT_PORTRAIT - 2 * MARGIN_Y_PORTRAIT;
	
	// The cartouche's height of a portrait sheet, expressed in dpi.
	protected final static int CARTOUCHE_HEIGHT_PORTRAIT = 45;
	
	// Logs the dimensions of a landscape sheet.
	static {
		// Runs once when the class loads, after the constants above have been computed.
		Common.getLogger().debug("For landcape :");
		Common.getLogger().debug("- Horizontal margin is "+MARGIN_X_LANDSCAPE+" pixels");
		Common.getLogger().debug("- Vertical margin is "+MARGIN_Y_LANDSCAPE+" pixels");
		Common.getLogger().debug("- Width of a sheet is "+TOTAL_WIDTH_LANDSCAPE+" pixels");
		Common.getLogger().debug("- Height of a sheet is "+TOTAL_HEIGHT_LANDSCAPE+" pixels");
		Common.getLogger().debug("- Width of the printable part of a sheet is "+PRINTABLE_WIDTH_LANDSCAPE+" pixels");
		Common.getLogger().debug("- Height of the printable part of a sheet is "+PRINTABLE_HEIGHT_LANDSCAPE+" pixels");
	}
	
	
	/**
	 * The method called to draw the specific content of the page.
	 * @param g2d the graphics.
	 */
	public abstract void draw(Graphics2D g2d);
	
	
	/**
	 * Called to draw the page.
	 * @param g2d the graphics.
	 * @param pageIndex the number of the page.
	 * @param pagesCount the number of pages of the whole print.
	 */
    public void drawContent(Graphics2D g2d, int pageIndex, int pagesCount) {
    	// Any orientation other than landscape falls through to the portrait layout, including
    	// reverse landscape.
    	if(getOrientation() == java.awt.print.PageFormat.LANDSCAPE) {
	    	// First, paint the background in white, then paint the borders in black.
	    	g2d.setColor(Color.WHITE);
	        g2d.fillRect(0, 0, TOTAL_WIDTH_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE);
	        g2d.setColor(Color.BLACK);
	        g2d.drawRect(MARGIN_X_LANDSCAPE, MARGIN_Y_LANDSCAPE, PRINTABLE_WIDTH_LANDSCAPE, PRINTABLE_HEIGHT_LANDSCAPE);
	        
	        // Draw the logo and the text in the lower left corner.
	        int yLigne = PRINTABLE_HEIGHT_LANDSCAPE - CARTOUCHE_HEIGHT_LANDSCAPE;
	        g2d.drawLine(MARGIN_X_LANDSCAPE, yLigne, TOTAL_WIDTH_LANDSCAPE-MARGIN_X_LANDSCAPE, yLigne);
	        g2d.drawImage(Images.TERRASOL.getIcon(0.38f).getImage(), MARGIN_X_LANDSCAPE, yLigne, null);
	        g2d.drawLine(FIRST_SEPARATOR_X_LANDSCAPE, yLigne, FIRST_SEPARATOR_X_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE - MARGIN_Y_LANDSCAPE);
	        g2d.setFont(PrintConstants.ARIAL_GRAS_15);
	        g2d.drawString("RentaTix v3", MARGIN_X_LANDSCAPE + 170, yLigne + 30);
	        g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
	        g2d.drawString("v3.2.9", MARGIN_X_LANDSCAPE + 170, yLigne + 40);
	        g2d.drawLine(SECOND_SEPARATOR_X_LANDSCAPE, yLigne, SECOND_SEPARATOR_X_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE - MARGIN_Y_LANDSCAPE);
	        
	        // Draw some information (printing date, name of the project...).
	        g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
			
	        // Format the date depending on the language.
	        String date = new SimpleDateFormat((MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 
	        		"dd/MM/yyyy - HH:mm:ss" : "MM/dd/yyyy - HH:mm:ss")).format(new Date());
	        g2d.drawString(Resource.getLabel("imprime_le")+" : "+date, FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 23);
	        try {
		        // Each name is read from DllLink again on every call; any exception while reading
		        // falls back to a dash, so a failing key lookup never stops the page from
		        // printing.
		        if(DllLink.getKeyInfo().getCompanyName1()!=null){
		        	if(DllLink.getKeyInfo().getCompanyName2()!=null) {
				        // The trim drops the separating space when the second name is empty.
				        g2d.drawString(Resource.getLabel("calcul_realise_par")+" : "+(DllLink.getKeyInfo().getCompanyName1()+" "+DllLink.getKeyInfo().getCompanyName2()).trim(), FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
		        	}
		        	else g2d.drawString(Resource.getLabel("calcul_realise_par")+" : "+DllLink.getKeyInfo().getCompanyName1(), FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
		        }
		        else g2d.drawString(Resource.getLabel("calcul_realise_par")+" : -", FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
	        }
	        catch(Exception e){
	        	 g2d.drawString(Resource.getLabel("calcul_realise_par")+" : -", FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
	        }

	        Module currentModule = MainFrame.getMainFrame().getCurrentModule();
	        
	        // These five module types get a third line with the calculation title, so the project
	        // and module lines move up to make room inside the cartouche.
	        if(currentModule instanceof Tasseldo || currentModule instanceof Tasneg || currentModule instanceof Taspie ||
	        		currentModule instanceof Piecoef || currentModule instanceof Groupie) {
		        g2d.drawString(Resource.getLabel("projet")+" : "+MainFrame.getMainFrame().getProject().getName(), SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 16);
				
				String moduleString = Resource.getLabel("module")+" : "+MainFrame.getMainFrame().getCurrentModule().getName();
				if(MainFrame.getMainFrame().getCurrentModule() instanceof VariantedModule){
					VariantedModule<?> module = (VariantedModule<?>)MainFrame.getMainFrame().getCurrentModule();
					// The variant index is zero-based; adding one gives, for example, "2/3" for
					// index 1 of 3 variants.
					moduleString = moduleString + " (" + module.getVariantedThing() + " "+ (module.getCurrentVariantIndex() + 1) + "/" + module.getVariantCount() + ")";
				}
				g2d.drawString(moduleString, SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 30);
				
				String calculationTitle;
				
				if(currentModule instanceof Tasseldo) calculationTitle = (((Tasseldo)currentModule).getCalculationTitle());
	            else if(currentModule instanceof Tasneg) calculationTitle = (((Tasneg)currentModule).getCalculationTitle());
	            else if(currentModule instanceof Taspie) calculationTitle = (((Taspie)currentModule).getCurrentVariant().getCalculationTitle());
	            else if(currentModule instanceof Piecoef) calculationTitle = (((Piecoef)currentModule).getCurrentVariant().getCalculationTitle());
	            else calculationTitle = (((Groupie)currentModule).getCalculationTitle());
				
		        g2d.drawString(Resource.getLabel("titre_calcul")+" : "+calculationTitle, SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 44);
	        }
			
			else{
		        // Draw the name of the project and the active module.
		        g2d.drawString(Resource.getLabel("projet")+" : "+MainFrame.getMainFrame().getProject().getName(), SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 23);
				
				String moduleString = Resource.getLabel("module")+" : "+MainFrame.getMainFrame().getCurrentModule().getName();
				if(MainFrame.getMainFrame().getCurrentModule() instanceof VariantedModule){
					VariantedModule<?> module = (VariantedModule<?>)MainFrame.getMainFrame().getCurrentModule();
					moduleString = moduleString + " (" + module.getVariantedThing() + " "+ (module.getCurrentVariantIndex() + 1) + "/" + module.getVariantCount() + ")";
				}
				g2d.drawString(moduleString, SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
			}
	        // Draw the path of the project in the left bottom corner of the page.
	        g2d.setFont(PrintConstants.ARIAL_PLAIN_7);
	        // The path is drawn 8 units below the bottom border, in the margin outside the
	        // printable frame.
	        g2d.drawString(MainFrame.getMainFrame().getProject().getPath(), MARGIN_X_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE - MARGIN_Y_LANDSCAPE + 8);
	        
		    // Draw the number of the page in the right bottom corner of the page.
	        g2d.drawString(Resource.getLabel("page")+" "+(pageIndex+1)+"/"+pagesCount, TOTAL_WIDTH_LANDSCAPE-MARGIN_X_LANDSCAPE-40, TOTAL_HEIGHT_LANDSCAPE-MARGIN_Y_LANDSCAPE + 8);
    	}
    	else { // The paper size is assumed to be A4.
    		// First, paint the background in white, then paint the borders in black.
	    	g2d.setColor(Color.WHITE);
	        g2d.fillRect(0, 0, TOTAL_WIDTH_PORTRAIT, TOTAL_HEIGHT_PORTRAIT);
	        g2d.setColor(Color.BLACK);
	        g2d.drawRect(MARGIN_X_PORTRAIT, MARGIN_Y_PORTRAIT, PRINTABLE_WIDTH_PORTRAIT, PRINTABLE_HEIGHT_PORTRAIT);
	        
	        // Draw the logo and the text in the lower left corner.
	        int yLigne = PRINTABLE_HEIGHT_PORTRAIT - CARTOUCHE_HEIGHT_PORTRAIT;
	        g2d.drawLine(MARGIN_X_PORTRAIT, yLigne, TOTAL_WIDTH_PORTRAIT-MARGIN_X_PORTRAIT, yLigne);
	        g2d.drawImage(Images.TERRASOL.getIcon(0.40f).getImage(), MARGIN_X_PORTRAIT + 5, yLigne + 7, null);
	        g2d.drawLine(SEPARATOR_X_PORTRAIT, yLigne, SEPARATOR_X_PORTRAIT, TOTAL_HEIGHT_PORTRAIT - MARGIN_Y_PORTRAIT);
	        
	        g2d.setFont(PrintConstants.ARIAL_GRAS_15);
	        g2d.drawString("RentaTix v3", MARGIN_X_PORTRAIT + 170, yLigne + 30);
	        g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
	        g2d.drawString("v3.2.9", MARGIN_X_PORTRAIT + 170, yLigne + 40);
	        
	        // Draw some information (printing date, name of the project...).
	        g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
			
	        Module currentModule = MainFrame.getMainFrame().getCurrentModule();
	        
	        // The portrait cartouche is taller; with the extra calculation title the five lines
	        // start higher and are spaced 14 units apart, from 12 to 68.
	        if(currentModule instanceof Tasseldo || currentModule instanceof Tasneg || currentModule instanceof Taspie ||
	        		currentModule instanceof Piecoef || currentModule instanceof Groupie) {
	        	// Format the date depending on the language.
		        String date = new SimpleDateFormat((MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 
		        		"dd/MM/yyyy - HH:mm:ss" : "MM/dd/yyyy - HH:mm:ss")).format(new Date());
		        g2d.drawString(Resource.getLabel("imprime_le")+" : "+date, SEPARATOR_X_PORTRAIT + 10, yLigne + 12);
		        try {
			        if(DllLink.getKeyInfo().getCompanyName1()!=null){
			        	if(DllLink.getKeyInfo().getCompanyName2()!=null) {
					        g2d.drawString(Resource.getLabel("calcul_realise_par")+" : "+(DllLink.getKeyInfo().getCompanyName1()+" "+DllLink.getKeyInfo().getCompanyName2()).trim(), SEPARATOR_X_PORTRAIT + 10, yLigne + 26);
			        	}
			        	else g2d.drawString(Resource.getLabel("calcul_realise_par")+" : "+DllLink.getKeyInfo().getCompanyName1(), SEPARATOR_X_PORTRAIT + 10, yLigne + 26);
			        }
			        else g2d.drawString(Resource.getLabel("calcul_realise_par")+" : -", SEPARATOR_X_PORTRAIT + 10, yLigne + 26);
		        }
		        catch(Exception e){
		        	 g2d.drawString(Resource.getLabel("calcul_realise_par")+" : -", SEPARATOR_X_PORTRAIT + 10, yLigne + 26);
		        }		
		        
		        // Draw the name of the project, the active module and the calculation title.
		        g2d.drawString(Resource.getLabel("projet")+" : "+MainFrame.getMainFrame().getProject().getName(), SEPARATOR_X_PORTRAIT + 10, yLigne + 40);				
				String moduleString = Resource.getLabel("module")+" : "+MainFrame.getMainFrame().getCurrentModule().getName();
				if(MainFrame.getMainFrame().getCurrentModule() instanceof VariantedModule){
					VariantedModule<?> module = (VariantedModule<?>)MainFrame.getMainFrame().getCurrentModule();
					moduleString = moduleString + " (" + module.getVariantedThing() + " "+ (module.getCurrentVariantIndex() + 1) + "/" + module.getVariantCount() + ")";
				}
				g2d.drawString(moduleString, SEPARATOR_X_PORTRAIT + 10, yLigne + 54);				
				String calculationTitle;
				
				if(currentModule instanceof Tasseldo) calculationTitle = (((Tasseldo)currentModule).getCalculationTitle());
	            else if(currentModule instanceof Tasneg) calculationTitle = (((Tasneg)currentModule).getCalculationTitle());
	            else if(currentModule instanceof Taspie) calculationTitle = (((Taspie)currentModule).getCurrentVariant().getCalculationTitle());
	            else if(currentModule instanceof Piecoef) calculationTitle = (((Piecoef)currentModule).getCurrentVariant().getCalculationTitle());
	            else calculationTitle = (((Groupie)currentModule).getCalculationTitle());	
		        g2d.drawString(Resource.getLabel("titre_calcul")+" : "+calculationTitle, SEPARATOR_X_PORTRAIT + 10, yLigne + 68);
	        }
			
			else{
	        	// Format the date depending on the language.
		        String date = new SimpleDateFormat((MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 
		        		"dd/MM/yyyy - HH:mm:ss" : "MM/dd/yyyy - HH:mm:ss")).format(new Date());
		        // Without a calculation title, the four lines are shifted down by 7 units to stay
		        // centred in the cartouche.
		        g2d.drawString(Resource.getLabel("imprime_le")+" : "+date, SEPARATOR_X_PORTRAIT + 10, yLigne + 19);
		        try {
			        if(DllLink.getKeyInfo().getCompanyName1()!=null){
			        	if(DllLink.getKeyInfo().getCompanyName2()!=null) {
					        g2d.drawString(Resource.getLabel("calcul_realise_par")+" : "+(DllLink.getKeyInfo().getCompanyName1()+" "+DllLink.getKeyInfo().getCompanyName2()).trim(), SEPARATOR_X_PORTRAIT + 10, yLigne + 33);
			        	}
			        	else g2d.drawString(Resource.getLabel("calcul_realise_par")+" : "+DllLink.getKeyInfo().getCompanyName1(), SEPARATOR_X_PORTRAIT + 10, yLigne + 33);
			        }
			        else g2d.drawString(Resource.getLabel("calcul_realise_par")+" : -", SEPARATOR_X_PORTRAIT + 10, yLigne +33);
		        }
		        catch(Exception e){
		        	 g2d.drawString(Resource.getLabel("calcul_realise_par")+" : -", SEPARATOR_X_PORTRAIT + 10, yLigne + 33);
		        }	
		        
		        // Draw the name of the project and the active module.
		        g2d.drawString(Resource.getLabel("projet")+" : "+MainFrame.getMainFrame().getProject().getName(), SEPARATOR_X_PORTRAIT + 10, yLigne + 47);				
				String moduleString = Resource.getLabel("module")+" : "+MainFrame.getMainFrame().getCurrentModule().getName();
				if(MainFrame.getMainFrame().getCurrentModule() instanceof VariantedModule){
					VariantedModule<?> module = (VariantedModule<?>)MainFrame.getMainFrame().getCurrentModule();
					moduleString = moduleString + " (" + module.getVariantedThing() + " "+ (module.getCurrentVariantIndex() + 1) + "/" + module.getVariantCount() + ")";
				}
				g2d.drawString(moduleString, SEPARATOR_X_PORTRAIT + 10, yLigne + 61);
			}
	        
	        // Draw the path of the project in the left bottom corner of the page.
	        g2d.setFont(PrintConstants.ARIAL_PLAIN_7);
	        g2d.drawString(MainFrame.getMainFrame().getProject().getPath(), MARGIN_X_PORTRAIT, TOTAL_HEIGHT_PORTRAIT - MARGIN_Y_PORTRAIT + 8);
	        
		    // Draw the number of the page in the right bottom corner of the page.
	        g2d.drawString(Resource.getLabel("page")+" "+(pageIndex+1)+"/"+pagesCount, TOTAL_WIDTH_PORTRAIT-MARGIN_X_PORTRAIT-40, TOTAL_HEIGHT_PORTRAIT-MARGIN_Y_PORTRAIT + 8);
    	}
        
        // Make the specific content of this page be painted.
        draw(g2d);
    }
    

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    	
		// Logs the zero-based index passed by the print system; the footer and wizard title show
		// it plus one.
		Common.getLogger().debug("Printing page " + pageIndex + "/" + (getOrientation() == java.awt.print.PageFormat.LANDSCAPE ? "LANDSCAPE" : "PORTRAIT") + "...");
    
    	// Change the print wizard's title to indicate progression.
    	for(Window window : Window.getWindows()){
    		// Only the first PrintWizard window found gets its title updated.
    		if(window instanceof PrintWizard){
    			((PrintWizard)window).setTitle(Resource.getLabel("assistant_impression")+" - "+Resource.getLabel("impression_page")+" "+(pageIndex+1)+"...");
    			break;
    		}
    	}
    	
        // The cast assumes the printing system supplies a Graphics2D, which it does for Java 2D
        // printing.
        Graphics2D g2d = (Graphics2D)graphics;
        
        // Rotation pivots on a point 14.85 cm from both axes at 72 dpi, which is half the long
        // side of the sheet; turning by -90 degrees around it keeps the landscape drawing on the
        // portrait sheet.
        double centerOfSheet = PrintConstants.fromCm72dpi(14.85);
        
        // If the page is to be printed in landscape, then rotate it by 90 degrees to the left.
        if(getOrientation() == java.awt.print.PageFormat.LANDSCAPE) g2d.rotate(-1*Math.PI/2, centerOfSheet, centerOfSheet);
        
        // Scale the graphics from the drawing resolution to 72 dpi.
    	double resolution = PrintConstants.fromCm72dpi(1);
    	// The ratio maps the drawing resolution onto the 72 dpi user space of the printer
    	// graphics, so every coordinate in drawContent is expressed in the drawing resolution;
    	// changing fromCmTodpi rescales all layout constants together.
    	double scaleFactor = resolution/PrintConstants.fromCmTodpi(1);
    	g2d.scale(scaleFactor, scaleFactor);
    	
    	// Call the method to draw the content of the report.
    	int pagesCount = 0;
    	// Without a report the footer shows "page n/0" instead of failing.
    	if(report!=null) pagesCount = report.getNumberOfPages();
    	drawContent(g2d, pageIndex, pagesCount);
    	
    	// Unscale the graphics. 
    	g2d.scale(1.0/scaleFactor, 1.0/scaleFactor);
        
    	// Put back the graphics without the rotation if required.
    	if(getOrientation() == java.awt.print.PageFormat.LANDSCAPE) g2d.rotate(Math.PI/2, centerOfSheet, centerOfSheet);
        
        // Always reports the page as existing, whatever the index; stopping after the last page is
        // left to the caller, such as the report's page count.
        return PAGE_EXISTS;
    }

    
    public void setReport(Report report){
		this.report = report;
	}
    
    /**
     * Returns the block under the point passed in parameter.
     * @param xPoint the abscissa of the point.
     * @param yPoint the ordinate of the point.
     * @return the block found under the point, <code>null</code>
     * if no block is found.
     */
    public Block getBlocUnder(int xPoint, int yPoint){
    	// Returns no block by default; subclasses with clickable blocks override it.
    	return null;
    }
    
    
    /**
     * Returns the orientation of the page.
     * @return the orientation of the page, as one of the values of type
     * java.awt.print.PageFormat.
     */
    public abstract int getOrientation();
}
