package com.rentatix.gui.datapanel;

import com.rentatix.metier.module.Module;
import com.rentatix.metier.objfoxta.Polygon;

import java.util.ArrayList;

/**
 * An abstract {@link DataPanel}.
 */
public abstract class PolygonDataPanel<M extends Module,D extends DataPanel<M,D>> extends DataPanel<M,D>{
    /**
     * The polygons edited by the PolygonWizard of this panel, in the order of its tabs.
     */
    private final ArrayList<Polygon> polygones = new ArrayList<Polygon>();

    /**
     * Build and display the panel.
     * @param titre The title of the panel
     * @param module The module of the panel
     */
    PolygonDataPanel(String titre, M module){
        // Title and module are passed straight to DataPanel, with no extra setup.
        super(titre,module);
    }

    public int getPolygonesCount(){
        return polygones.size();
    }

    public Polygon getPolygone(int index){
        return polygones.get(index);
    }

    public void addPolygone(Polygon polygone){
        polygones.add(polygone);
    }

    public void removePolygoneAt(int index){
        polygones.remove(index);
    }
}
