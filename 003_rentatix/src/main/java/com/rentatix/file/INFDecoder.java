package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * décodeur du fichier .INF (fichier d'infos pour PILEU et GROUPIE qui contient
 * les infos de société, de date de calcul, etc)
 */
public class INFDecoder extends Decoder
{
    private final String companyName;
    private final Date calculationDate;

    public INFDecoder(File fichier) throws IOException
    {
        super(fichier);
        if(!fichier.exists())
        {
            // A missing file is not an error: epoch date and empty company name serve as defaults.
            calculationDate = new Date(0);
            companyName = "";
            return;
        }
        //ouverture en lecture
        InputStream ips = new FileInputStream(fichier);
        InputStreamReader ipsr = new InputStreamReader(ips);
        BufferedReader br = new BufferedReader(ipsr);
        //recuperation du contenu dans un tableau de String
        ArrayList<String> lines = new ArrayList<String>();
        String line;
        while((line = br.readLine())!=null)
        {
            lines.add(line);
        }
        br.close();
        //le nom est sur la premiere ligne
        Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*");
        // An empty file makes lines.get(0) throw IndexOutOfBoundsException out of the constructor;
        // only the date part is guarded.
        Matcher matcher = pattern.matcher(lines.get(0));
        matcher.matches();
        // The pattern matches any line, so group(1) is the whole line minus leading whitespace;
        // quotes, if present, are kept.
        companyName = matcher.group(1).trim();
        //Date de calcul à partir de la ligne 3
        //----- Zone data
        //3: Day (entre 1 et 31);
        //4: Month (entre 1 et 12);
        //5: Year
        //6: Hour: (2 digits);
        //7: Minute (2 digits)
        Date date = new Date(0);
        try
        {
            // Lines 3 to 7 (indices 2 to 6) each hold one integer; a missing line or non-number
            // falls back to the epoch date.
            matcher = pattern.matcher(lines.get(2));
            matcher.matches();
            int day = Integer.parseInt(matcher.group(1).trim());
            matcher = pattern.matcher(lines.get(3));
            matcher.matches();
            int month = Integer.parseInt(matcher.group(1).trim());
            matcher = pattern.matcher(lines.get(4));
            matcher.matches();
            int year = Integer.parseInt(matcher.group(1).trim());
            matcher = pattern.matcher(lines.get(5));
            matcher.matches();
            int hours = Integer.parseInt(matcher.group(1).trim());
            matcher = pattern.matcher(lines.get(6));
            matcher.matches();
            int minutes = Integer.parseInt(matcher.group(1).trim());
            // The deprecated Date constructor takes year minus 1900 and a zero-based month, e.g.
            // 15/3/2020 gives Date(120, 2, 15, ...).
            date = new Date(year-1900, month-1, day, hours, minutes);
        }
        catch(Exception e)
        {
            //fichier incomplet ou mal formé
            //La valeur par défaut est new Date(0)
        }
        calculationDate = date;
    }

    /**
     * Retourne la date de calcul Pieu
     */
    public Date getCalculationDate()
    {
        return calculationDate;
    }

    /**
     * retourne la societe
     */
    public String getCompanyName()
    {
        return companyName;
    }
}
