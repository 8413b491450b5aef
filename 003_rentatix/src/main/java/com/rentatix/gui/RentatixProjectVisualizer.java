/*
 * Preview panel for a file chooser that describes the selected file in a text area. updateFromFile
 * clears the text, then writes the name, type, size and modification date. For project files it
 * also lists the modules the file contains: .fxp files are parsed as XML and list their module
 * elements, while .fxt files are scanned line by line for section markers. Failures while reading
 * either format are swallowed, so the text shows whatever was appended before the failure.
 */
package com.rentatix.gui;

import com.garralix.Common;
import com.garralix.Resource;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class RentatixProjectVisualizer extends JPanel implements FileChooser.PreviewAccessory {

    /**
     * Sole display surface; every update replaces its whole content.
     */
    private final JTextArea textArea;

    /**
     * A one-cell grid lets the text area fill the titled panel, and word wrapping keeps long names
     * inside the 200 by 100 preferred size.
     */
    public RentatixProjectVisualizer() {
        super(new GridLayout(1, 1));
        textArea = new JTextArea("");
        textArea.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 11));
        textArea.setBackground(new Color(228, 233, 238));
        textArea.setOpaque(false);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        add(textArea);
        setBorder(new TitledBorder(Resource.getLabel("informations")));
        setPreferredSize(new Dimension(200, 100));
    }

    public void updateFromFile(File file) {
        
        // Cleared first so a null file leaves the preview empty.
        textArea.setText("");
        
        if (file == null)
        {
            return;
        }

        try
        {
            textArea.append(Resource.getLabel("nom") + " : " + file.getName() + "\n");
            String type = null;
            // Filters are checked in this order and the first whose extension ends the file name
            // wins, so an extension that is a suffix of one listed later would shadow it.
            RentatixFileFilter[] fileFilters = {
                GUIConstants.TASSELDO_FILE_FILTER,
                GUIConstants.TASNEG_FILE_FILTER,
                GUIConstants.TASPIE_FILE_FILTER,
                GUIConstants.GROUPIE_FILE_FILTER,
                GUIConstants.PIECOEF_FILE_FILTER,
                GUIConstants.TASPLAQ_FILE_FILTER,
                GUIConstants.TASPOUTRE_FILE_FILTER,
                GUIConstants.FONDSUP_FILE_FILTER,
                GUIConstants.FONDPROF_FILE_FILTER,
                GUIConstants.RENTATIX_V2_FILE_FILTER,
                GUIConstants.RENTATIX_V3_FILE_FILTER};
            for (RentatixFileFilter fileFilter : fileFilters)
            {
                // The comparison is case-insensitive on both sides, so a name ending in .FXP
                // matches an extension given as .fxp.
                if (file.getName().toLowerCase().endsWith(fileFilter.getExtension().toLowerCase()))
                {
                    type = fileFilter.getDescription();
                    break;
                }
            }
            // When no filter matches, a question mark is shown instead of a type.
            if (type == null)
            {
                textArea.append(Resource.getLabel("type") + " : ?" + "\n");
            }
            else
            {
                textArea.append(Resource.getLabel("type") + " : " + type + "\n");
            }
            // Size is the raw byte count from File.length, with no unit scaling.
            textArea.append(Resource.getLabel("taille") + " : " + file.length() + " " + Resource.getLabel("octets") + "\n");
            // Date only, in the default locale's medium style; the time of day is dropped.
            textArea.append(Resource.getLabel("modifie_le") + " : " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(file.lastModified())) + "\n");
        }
        catch (Exception exception)
        {
            // Logged with the main frame as parent; the module section below still runs.
            Common.getLogger().error(exception, MainFrame.getMainFrame());
        }

        // Module listing depends only on the extension, independent of which filter matched above.
        if (file.getName().toLowerCase().endsWith(".fxp"))
        {
            try
            {
                SAXBuilder saxBuilder = new SAXBuilder();
                // external entities and DTDs are resolved to nothing
                saxBuilder.setEntityResolver(new EntityResolver()
                {
                    public InputSource resolveEntity(String publicId, String systemId)
                    {
                        return new InputSource(new StringReader(""));
                    }
                });
                // The whole file is parsed into a JDOM document and converted to a SmartElement
                // tree before any attribute is read.
                Document document = saxBuilder.build(file);
                SmartElement smartElement = XMLUtils.convertXMLTree(document.getRootElement());
                // A root named "rentatix" marks the old format, and no module list is read from it.
                if (smartElement.getName().equals("rentatix"))
                {
                    textArea.append(Resource.getLabel("ancien_format") + "\n");
                }
                else
                {
                    // The exemple attribute is read as a Boolean and unboxed; when true, an extra
                    // line marks the file as an example.
                    if ((Boolean) smartElement.getAttributeValue2(XMLExportable2.BOOLEAN, "exemple"))
                    {
                        textArea.append(Resource.getLabel("fichier_exemple") + "\n");
                    }
                    textArea.append(
                            "\n" +
                            Resource.getLabel("modules") + " :" + "\n");

                    SmartElement[] moduleElements = smartElement.getChildren2("module");
                    for (SmartElement child : moduleElements)
                    {
                        String clazz = child.getAttributeValue2("class");
                        // Keeps the text after the last dot of the class attribute, so a.b.Tasneg
                        // prints as Tasneg; with no dot, lastIndexOf gives -1 and the whole value
                        // is kept.
                        textArea.append(" - " + clazz.substring(clazz.lastIndexOf(".") + 1) + "\n");
                    }
                }
            }
            catch (Exception exception)   {}
        }
        else if (file.getName().toLowerCase().endsWith(".fxt"))
        {
            try
            {
                // All lines are read into memory first so the marker searches below can index them
                // freely.
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                ArrayList<String> stringList = new ArrayList<String>();
                String line;
                while ((line = bufferedReader.readLine()) != null)
                {
                    stringList.add(line);
                }
                bufferedReader.close();

                textArea.append(
                            "\n" +
                            Resource.getLabel("modules") + " :" + "\n");

                // Each marker block finds the first line containing its text and lists the module
                // only when the following line, trimmed, is exactly 1. For example, a line DONNEES
                // TASNEG followed by " 1 " adds Tasneg. Modules appear in this fixed order, not
                // the file's order.
                int index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    if (stringList.get(i).contains("DONNEES TASSELDO"))
                    {
                        index = i;
                        break;
                    }
                }
                // A marker on the last line makes index+1 fall outside the list; the exception is
                // caught below and the remaining modules are not listed.
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Tasseldo" + "\n");
                }
                index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    if (stringList.get(i).contains("DONNEES TASNEG"))
                    {
                        index = i;
                        break;
                    }
                }
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Tasneg" + "\n");
                }
                index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    if (stringList.get(i).contains("DONNEES TASPIE"))
                    {
                        index = i;
                        break;
                    }
                }
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Taspie" + "\n");
                }
                index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    if (stringList.get(i).contains("DONNEES PIECOEF"))
                    {
                        index = i;
                        break;
                    }
                }
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Piecoef" + "\n");
                }
                index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    if (stringList.get(i).contains("DONNEES GROUPIE"))
                    {
                        index = i;
                        break;
                    }
                }
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Groupie" + "\n");
                }
                index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    if (stringList.get(i).contains("DONNEES TASPOUTRE"))
                    {
                        index = i;
                        break;
                    }
                }
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Taspoutre" + "\n");
                }
                index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    // This marker and FONDPROF are matched without the DONNEES prefix, so any line
                    // containing the bare word counts.
                    if (stringList.get(i).contains("FONDSUP"))
                    {
                        index = i;
                        break;
                    }
                }
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Fondsup" + "\n");
                }
                index = -1;
                for (int i=0; i<stringList.size(); i++)
                {
                    if (stringList.get(i).contains("FONDPROF"))
                    {
                        index = i;
                        break;
                    }
                }
                if ((index != -1)&&(stringList.get(index+1).trim().equals("1")))
                {
                    textArea.append(" - Fondprof" + "\n");
                }
            }
            catch (Exception exception)   {}
        }

    }

}
