/*
 * Keeps a terrain, a table model over it and the set of synchronizable terrainables linked to it.
 * getXMLForm writes the terrain and one linkedTerrainable element per link. Each link is
 * identified by its class simple name, and for a variant also by its enclosing module's name and
 * its index. LocalDatabaseImporter reverses this: it needs the already loaded modules under the
 * "modules" reference, matches the saved names against them and builds the result through the
 * private constructor. getTerrainTableModel(scheme) reconfigures the single table model instead of
 * creating a new one, so the last filter set applies to every holder.
 */
package com.rentatix.metier;

import com.rentatix.gui.tablemodel.AbstractDatabaseTableModel;
import com.rentatix.gui.tablemodel.LocalDatabaseTableModel;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.VariantedModule;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.model.DirectTableModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.util.ArrayList;

public class LocalDatabase implements Terrainable, XMLExportable2<LocalDatabase, LocalDatabase.LocalDatabaseImporter> {
    private final Terrain terrain;
    private final LocalDatabaseTableModel tableModel;
    /**
     * Kept free of duplicates by setTerrainableLinked; its order is the order getXMLForm writes.
     */
    private final ArrayList<SynchronizableTerrainable> linkedTerrainables;

    /**
     * Used by the importer; the list passed in becomes the live link list, not a copy.
     */
    private LocalDatabase(Terrain terrain, ArrayList<SynchronizableTerrainable> linkedTerrainables) {
        super();
        this.terrain = terrain;
        this.tableModel = new LocalDatabaseTableModel(terrain, AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
        this.linkedTerrainables = linkedTerrainables;
    }

    public LocalDatabase() {
        super();
        this.terrain = new Terrain();
        this.tableModel = new LocalDatabaseTableModel(terrain, AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
        this.linkedTerrainables = new ArrayList<SynchronizableTerrainable>();
    }

    public boolean isTerrainableLinked(SynchronizableTerrainable terrainable) {
        return this.linkedTerrainables.contains(terrainable);
    }

    public void setTerrainableLinked(SynchronizableTerrainable terrainable, boolean linked) {
        if (linked) {
            // Guarded so linking twice keeps one entry; unlinking removes by equals and does
            // nothing if the terrainable is absent.
            if (!this.linkedTerrainables.contains(terrainable)) {
                this.linkedTerrainables.add(terrainable);
            }
        } else {
            this.linkedTerrainables.remove(terrainable);
        }
    }

    public SynchronizableTerrainable[] getLinkedTerrainables() {
        // Returns a new array, so callers may iterate it while links change; the terrainables in
        // it are the same objects.
        return this.linkedTerrainables.toArray(new SynchronizableTerrainable[this.linkedTerrainables.size()]);
    }

    public boolean hasLinkedTerrainables() {
        return !this.linkedTerrainables.isEmpty();
    }

    @Override
    public Terrain getTerrain() {
        return this.terrain;
    }

    @Override
    public DirectTableModel getTerrainTableModel() {
        return this.tableModel;
    }

    public LocalDatabaseTableModel getTerrainTableModel(SynchronizableTerrainable columnsScheme) {
        // Changes the one table model all callers share, so the columns seen through
        // getTerrainTableModel() without a scheme change too.
        this.tableModel.setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(columnsScheme, true));
        return this.tableModel;
    }

    public SmartElement getXMLForm(String tag) {
        SmartElement smartElement = new SmartElement(tag);
        smartElement.addContent2(this.terrain, "terrain");
        for (SynchronizableTerrainable terrainable : this.linkedTerrainables) {
            SmartElement element = new SmartElement("linkedTerrainable");
            // Variants are stored as enclosing module name plus index, because the importer finds
            // them through that module's getVariantAt and not by their own class name.
            if (terrainable instanceof VariantedModule.AbstractVariant) {
                element.setAttribute2("variant", terrainable.getClass().getSimpleName());
                VariantedModule module = ((VariantedModule.AbstractVariant)terrainable).getEnclosingModule();
                element.setAttribute2("enclosingModule", module.getClass().getSimpleName());
                // An index of -1 written here cannot be restored; the importer then relinks every
                // synchronized terrainable instead.
                element.setAttribute2("index", module.getVariantIndex((VariantedModule.AbstractVariant)terrainable));
            } else {
                // Plain modules are matched back by simple class name only, and the importer takes
                // the first loaded terrainable with that name.
                element.setAttribute2("module", terrainable.getClass().getSimpleName());
            }
            smartElement.addContent2(element);
        }
        return smartElement;
    }

    public static class LocalDatabaseImporter implements XMLExportable2.XMLImporter2<LocalDatabase> {
        @Override
        public LocalDatabase readObjectFrom(SmartElement element, ReferencesPackager refMgt) throws ReferenceNotFoundException, Exception {
            ArrayList<SynchronizableTerrainable> foundTerrainables = new ArrayList<SynchronizableTerrainable>();
            // The caller must have registered the loaded module list under "modules" before
            // reading; the cast assumes that reference holds Modules.
            ArrayList<Module> loadedModules = (ArrayList<Module>)refMgt.getReference("modules");
            for (Module module : loadedModules) {
                // Checked first, so a module that is itself synchronizable is taken whole and its
                // variants are not scanned, even if it is also a VariantedModule.
                if (module instanceof SynchronizableTerrainable) {
                    foundTerrainables.add((SynchronizableTerrainable)module);
                } else if (module instanceof VariantedModule) {
                    VariantedModule module2 = (VariantedModule)module;
                    for (int i=0 ; i<module2.getVariantCount() ; i++) {
                        if (module2.getVariantAt(i) instanceof SynchronizableTerrainable) {
                            // Variants of a varianted module may be synchronizable terrainables too
                            foundTerrainables.add((SynchronizableTerrainable)module2.getVariantAt(i));
                        }
                    }
                }
            }

            ArrayList<SynchronizableTerrainable> linkedTerrainables = new ArrayList<SynchronizableTerrainable>();
            boolean needCorrectBug = false;
            for (SmartElement linkedTerrainableElement : element.getChildren2("linkedTerrainable")) {
                if (linkedTerrainableElement.attributeExists2("module")) {
                    for (SynchronizableTerrainable terrainable : foundTerrainables) {
                        // The first candidate whose simple class name matches is linked; a saved
                        // name with no match is dropped without any message.
                        if (terrainable.getClass().getSimpleName().equals(linkedTerrainableElement.getAttributeValue2("module"))) {
                            linkedTerrainables.add(terrainable);
                            break;
                        }
                    }
                } else if (linkedTerrainableElement.attributeExists2("variant")) {
                    for (Module module : loadedModules) {
                        if (module.getClass().getSimpleName().equals(linkedTerrainableElement.getAttributeValue2("enclosingModule"))) {
                            // Example: index="2" links the third variant of the first module whose
                            // class name equals enclosingModule; index="-1" links nothing and sets
                            // needCorrectBug. The casts assume that module is a VariantedModule
                            // and that the variant is synchronizable.
                            if (linkedTerrainableElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "index")!=-1) {
                                linkedTerrainables.add((SynchronizableTerrainable) ((VariantedModule)module).getVariantAt(linkedTerrainableElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "index")));
                            } else {
                                needCorrectBug = true;
                            }
                            // Stops at the first module with the matching name, whether or not a
                            // variant was linked.
                            break;
                        }
                    }
                }
            }

            // A variant saved with an index of -1 cannot be restored: relink every synchronized terrainable instead
            if (needCorrectBug) {
                for (SynchronizableTerrainable terrainable : foundTerrainables) {
                    // Entries already linked are skipped so the list gains no duplicates, and each
                    // one added is logged as a warning.
                    if (terrainable.isDatabaseSynchronized() && !linkedTerrainables.contains(terrainable)) {
                        Common.getLogger().warn("The terrainable "+terrainable+" was synchronized but has not been re-synchronized automatically. The problem is now resolved.");
                        linkedTerrainables.add(terrainable);
                    }
                }
            }

            // The terrain is read after the links, with the same references packager, and combined
            // with them into a new database.
            Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, element.getChild2("terrain"), refMgt);
            LocalDatabase database = new LocalDatabase(terrain, linkedTerrainables);
            return database;
        }
    }
}
