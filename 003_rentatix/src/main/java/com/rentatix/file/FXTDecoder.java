/*
 * Reads a combined text file made of eight sections in a fixed order, each opened by a fixed
 * header line and a numeric flag line. When a flag parses to 1, the lines up to the next header
 * are joined into one string and passed to the constructor of the matching nested decoder engine,
 * and that section's static MODULE instance is recorded as loaded. Otherwise exactly one line is
 * skipped before the next header is expected. After the last section, lines counted back from the
 * end of the file give per-layer subdivision counts, the case number, the project name and the
 * comments. The constructor does all of this, and the getters only return its results.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.Common;
import com.garralix.VetoException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FXTDecoder extends Decoder
{
	/**
	 * Holds the MODULE instance of each section whose flag was 1, in the order the sections appear
	 * in the file.
	 */
	private final ArrayList<Module> loadedModules;
	private String projectName;
	private String caseNumber;
	private String comments;
	
	/**
	 * Create a new FXTDecoder.
	 * @param file - the File that must be opened
	 * @throws DecodingException
	 * @throws IOException
	 * @throws VetoException
	 * @throws NullPointerException the given File must not be null
	 * @throws IllegalArgumentException the given File must exist
	 */
	public FXTDecoder(File file) throws DecodingException, IOException, VetoException
	{
		// The existence check runs only after the superclass constructor has already received the
		// file.
		super(file);
		
		if (!file.exists())
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
		
		loadedModules = new ArrayList<Module>();
		projectName = "";
		caseNumber = "";
		comments = "";
		
		// The reader decodes bytes with the platform default charset, because InputStreamReader is
		// given none.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		
		String line;
		
		// **** TASSELDO ****
		if (!(line = br.readLine()).equals("DONNEES TASSELDO"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		// Accepts one token with optional surrounding whitespace: a signed integer or decimal
		// using a dot or a comma, with an optional exponent, or Infinity, NaN, #VALUE! or a run of
		// asterisks. Group 1 holds the token without the whitespace, so " 1 " yields "1".
		Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		Matcher matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		boolean tasseldoActivated = false;
		// A flag of 1 activates the section. Any other value means the section holds a single
		// further line, which the else branch reads so that line lands on the next header.
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			tasseldoActivated = true;
			String moduleString = "";
			// The loop stops with line holding the next header, ready for the check below. If the
			// file ends first, line is null and that check throws NullPointerException.
			while ((line = br.readLine()) != null && !line.equals("DONNEES TASNEG"))
				moduleString += line + '\n';
			
			// The engine instance is not kept; only its constructor is run over the collected
			// text.
			new TSODecoder.TSODecoderEngine(new StringReader(moduleString));
			loadedModules.add(Tasseldo.MODULE);
		}
		else
			line = br.readLine();
		
		// **** TASNEG ****
		if (!line.equals("DONNEES TASNEG"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		// Same scheme as the previous section, but the collected text runs up to the DONNEES
		// TASPIE header.
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";
			while ((line = br.readLine()) != null && !line.equals("DONNEES TASPIE"))
				moduleString += line + '\n';
			
			new TSNDecoder.TSNDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Tasneg.MODULE);
		}
		else
			line = br.readLine();
		
		// **** TASPIE ****
		if (!line.equals("DONNEES TASPIE"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";
			while ((line = br.readLine()) != null && !line.equals("DONNEES PIECOEF"))
				moduleString += line + '\n';
			
			new TPIDecoder.TPIDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Taspie.MODULE);
		}
		else
			line = br.readLine();
		
		// **** PIECOEF ****
		if (!line.equals("DONNEES PIECOEF"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";
			while ((line = br.readLine()) != null && !line.equals("DONNEES GROUPIE"))
				moduleString += line + '\n';
			
			new PCFDecoder.PCFDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Piecoef.MODULE);
		}
		else
			line = br.readLine();
		
		// **** GROUPIE ****
		if (!line.equals("DONNEES GROUPIE"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";
			while ((line = br.readLine()) != null && !line.equals("DONNEES TASPOUTRE"))
				moduleString += line + '\n';
			
			new GPIDecoder.GPIDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Groupie.MODULE);
		}
		else
			line = br.readLine();
		
		// **** TASPOUTRE ****
		if (!line.equals("DONNEES TASPOUTRE"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";
			while ((line = br.readLine()) != null && !line.equals("FONDSUP"))
				moduleString += line + '\n';
			
			new TPTDecoder.TPTDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Tasplaq.MODULE);
		}
		else
			line = br.readLine();
		
		// **** FONDSUP ****
		if (!line.equals("FONDSUP"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";
			while ((line = br.readLine()) != null && !line.equals("FONDPROF"))
				moduleString += line + '\n';
			
			new FDSDecoder.FDSDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Fondsup.MODULE);
		}
		else
			line = br.readLine();
		
		// **** FONDPROF ****
		if (!line.equals("FONDPROF"))
			throw new DecodingException("Error when parsing the FXT file", line);
		line = br.readLine();
		pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		matcher = pattern.matcher(line);
		if (!matcher.matches())
			throw new DecodingException("Error when parsing the FXT file", line);
		
		// Collects every line after the FONDPROF flag so the footer can be located by counting
		// back from the end.
		ArrayList<String> lastLines = new ArrayList<String>();
		if (smartParseInteger(matcher.group(1)) == 1)
		{
			String moduleString = "";
			// This last section has no closing header, so it runs to end of file. The footer lines
			// are therefore also included in the text given to the FDP engine.
			while ((line = br.readLine()) != null)
			{
				moduleString += line + '\n';
				lastLines.add(line);
			}
			
			new FDPDecoder.FDPDecoderEngine(new StringReader(moduleString));
			loadedModules.add(Fondprof.MODULE);
		}
		else
		{
			while ((line = br.readLine()) != null)
				lastLines.add(line);
		}
		
		// Extraction des informations supplémentaires
		int soilLayerCount = 0;
		// Subdivision lines are expected only when the Tasseldo section was active; otherwise the
		// count stays 0 and the footer is just four lines.
		if (tasseldoActivated)
			soilLayerCount = Tasseldo.MODULE.getTerrain().getSoilLayerCount();
		try
		{
			// Footer layout from the end: case number, project name, two comment lines, then one
			// line per soil layer. Example with 20 lines and 3 layers: case at index 13, project
			// at 14, comments at 15 and 16, layers at 17 to 19. With fewer lines, all three
			// strings stay empty.
			if (lastLines.size() >= 4 + soilLayerCount)
			{
				for (int i = 0; i < soilLayerCount; i++)
				{
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(lastLines.get(lastLines.size() - Tasseldo.MODULE.getTerrain().getSoilLayerCount() + i));

					// A layer line that does not match the number pattern leaves that layer's
					// subdivision count untouched.
					if (matcher.matches())
						Tasseldo.MODULE.getTerrain().getSoilLayerAt(i).setSubdivisionsCount(smartParseInteger(matcher.group(1)));
				}
				caseNumber = lastLines.get(lastLines.size() - soilLayerCount - 4).trim();
				projectName = lastLines.get(lastLines.size() - soilLayerCount - 3).trim();
				// The second comment line is appended after a space only when it is not blank, so
				// "abc" and "" give "abc", while "abc" and "def" give "abc def".
				comments = lastLines.get(lastLines.size() - soilLayerCount - 2).trim() + (lastLines.get(lastLines.size() - soilLayerCount - 1).trim().isEmpty() ? "" : (" " + lastLines.get(lastLines.size() - soilLayerCount - 1).trim()));
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the footer is only logged, and construction still
			// succeeds. Fields assigned before the failure keep their new values, and the rest
			// stay empty.
			Common.getLogger().warn(e.getClass().getSimpleName() + ' ' + e.getMessage());
		}
		br.close();
	}
	
	public Module[] getLoadedModules()
	{
		// Builds a new array on each call, in the same file order as the list.
		return loadedModules.toArray(new Module[loadedModules.size()]);
	}

	/**
	 * @return the case number
	 */
	public String getCaseNumber()
	{
		// Empty string when the footer was absent or could not be read.
		return caseNumber;
	}
	
	public String getComments()
	{
		// Either the first comment line alone or both lines joined by a space, each trimmed.
		return comments;
	}
	
	public String getProjectName()
	{
		return projectName;
	}

}
