package com.rentatix.gui.print;

import java.awt.Font;

/**
 * Classe regroupant toutes les constantes utilisées par les classes du package com.rentatix.gui.print
 */
public final class PrintConstants {
	/**
	 * nombre de points par pouce (inch).
	 * Une inch correspond à 2,54 cm.
	 */
	private static final int DOT_PER_INCH = 96;
	
	/**
	 * nombre de points par pouce (inch) dans PrintJob.<BR>
	 * Une inch correspond à 2,54 cm.
	 */
	private static final int DOT_PER_INCH_72 = 72;
	
	/**
	 * nombre de centimètres dans 1 pouce (inch)
	 */
	private static final double CM_PER_INCH = 2.54;
	
	/**
	 * Only holds static fonts and conversions, so it is never instantiated.
	 */
	private PrintConstants(){}
	
	/**
	 * Polices utilisées pour l'impression
	 */
	public static final Font ARIAL_PLAIN_7 = new Font("Arial", Font.PLAIN, 7);
	public static final Font ARIAL_GRAS_15 = new Font("Arial", Font.BOLD, 15);
	public static final Font ARIAL_PLAIN_10 = new Font("Arial", Font.PLAIN, 10);
	public static final Font ARIAL_GRAS_10 = new Font("Arial", Font.BOLD, 10);
	/** Police de la console */
	public static final Font CONSOLE_PLAIN_10 = new Font("Monospaced", Font.PLAIN, 9);
	
	/**
	 * convertit en pixel un nombre de centimètre
	 * @return Nombre de pixel
	 */
	public static double fromCmTodpi(double val){
		// environ 96 dpi / 2,54
		int dot_per_cm = 37;
		// The factor is truncated from 96 / 2.54 = 37.8 to 37, so 21 cm gives 777 pixels rather
		// than about 794.
		return val * dot_per_cm;
	}
	
	/** convertit en points (72 dpi) un nombre de centimètres */
	public static double fromCm72dpi(double val){
		// environ 72 dpi / 2,54
		int dot_per_cm_72 = 28;
		// The factor is truncated from 72 / 2.54 = 28.35 to 28, so 21 cm gives 588 points and 29.7
		// cm gives 831.6, slightly under a true A4 page.
		return val * dot_per_cm_72;
	}
}
