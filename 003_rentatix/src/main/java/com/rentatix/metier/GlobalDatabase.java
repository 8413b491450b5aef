/*
 * Holds one application-wide list of soil layers as static state. The list is loaded once from
 * database.xml in the working directory when the class is first initialized, and save() writes it
 * back in full. Callers read and edit the list through the static accessors and then call save().
 * setSavingTemporarilySuspended lets a batch of edits skip the writes in between, and save()
 * reports success while saving is suspended. A load failure is logged and leaves the list empty or
 * partly filled instead of stopping class initialization.
 */
package com.rentatix.metier;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.tablemodel.AbstractDatabaseTableModel;
import com.rentatix.gui.tablemodel.GlobalDatabaseTableModel;
import com.garralix.Common;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class GlobalDatabase {
    /**
     * While true, save() returns true without touching the file, until
     * setSavingTemporarilySuspended(false) clears it.
     */
    private static boolean temporarilySuspendSaving = false;

    /**
     * Shared by every accessor and by save(); its element order is the order written to and read
     * from the file.
     */
    private static final ArrayList<SoilLayer> SOIL_LAYERS;
    private static final GlobalDatabaseTableModel TABLE_MODEL = new GlobalDatabaseTableModel(AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_GLOBAL);
    /**
     * Must stay below TABLE_MODEL: static initializers run in text order, so moving this line up
     * would pass a null model.
     */
    public static final Terrainable LURE_TERRAINABLE = new DefaultTerrainable(null, TABLE_MODEL);

    static {
        SOIL_LAYERS = new ArrayList<SoilLayer>();
        try {
            File databaseFile = new File("database.xml");
            // A missing file is not an error: the list starts empty and the first save() creates
            // the file.
            if (databaseFile.exists()) {
                SAXBuilder sb = new SAXBuilder();
                Document doc = sb.build(databaseFile);
                SmartElement tree = XMLUtils.convertXMLTree(doc.getRootElement());
                for (SmartElement terrainElement : tree.getChildren2("soilLayer")) {
                    SOIL_LAYERS.add(XMLUtils.readObjectFrom(SoilLayer.class, terrainElement, new ReferencesPackager()));
                }
            }
        } catch(Throwable t) {
            // Catching Throwable keeps a bad file from failing class initialization, which would
            // make every later use of GlobalDatabase throw.
            Common.getLogger().error(t, MainFrame.getMainFrame());
        }
    }

    private GlobalDatabase() {
    }

    public static GlobalDatabaseTableModel getTableModel() {
        return TABLE_MODEL;
    }

    public static void setSavingTemporarilySuspended(boolean temporarilySuspend) {
        temporarilySuspendSaving = temporarilySuspend;
    }

    public static boolean save() {
        if (!temporarilySuspendSaving) {
            try {
                SmartElement databaseElement = new SmartElement("database");
                for (SoilLayer soilLayer : SOIL_LAYERS) {
                    databaseElement.addContent2(soilLayer, "soilLayer");
                }
                // The output overwrites database.xml with the whole list; an empty list yields a
                // database element with no children.
                XMLOutputter ecrivain = new XMLOutputter(Format.getPrettyFormat().setIndent("    "));
                FileOutputStream out = new FileOutputStream(new File("database.xml"));
                try {
                    ecrivain.output(new Document(databaseElement), out);
                } finally {
                    // Closed in finally so the handle is released even when output fails; that
                    // exception still reaches the catch and save() returns false.
                    out.close();
                }
                Common.getLogger().debug("Global database has been saved");
                return true;
            } catch(Throwable t) {
                Common.getLogger().error(t, MainFrame.getMainFrame());
                return false;
            }
        } else {
            return true;
        }
    }

    public static int getSoilLayersCount() {
        return SOIL_LAYERS.size();
    }

    public static SoilLayer getSoilLayerAt(int index) {
        return SOIL_LAYERS.get(index);
    }

    /**
     * List.contains compares with SoilLayer.equals, so membership follows that class's idea of
     * equality.
     */
    public static boolean isGlobalSoilLayer(SoilLayer soilLayer) {
        return SOIL_LAYERS.contains(soilLayer);
    }

    public static void addSoilLayer(SoilLayer soilLayer) {
        SOIL_LAYERS.add(soilLayer);
    }

    public static void removeSoilLayer(SoilLayer soilLayer) {
        // Removes only the first entry equal to the argument; nothing happens if none matches.
        SOIL_LAYERS.remove(soilLayer);
    }
}
