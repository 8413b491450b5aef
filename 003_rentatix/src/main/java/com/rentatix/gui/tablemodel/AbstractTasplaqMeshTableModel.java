/*
 * Clamps the zone bounds stored on the module's plate so they stay inside the plate's current
 * mesh. It is meant to run after the mesh grid changes. checkMesh reads the column and row counts,
 * then lowers out-of-range bounds in the cell zones, the node zones and the horizontal and
 * vertical lineic loads, editing those objects in place. Bounds are only ever lowered, never
 * raised.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeLineique;
import com.rentatix.metier.objfoxta.Mesh;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.value.ZoneValue;

import java.util.ArrayList;

@SuppressWarnings("serial")
public abstract class AbstractTasplaqMeshTableModel extends AbstractTasplaqTableModel
{
 public AbstractTasplaqMeshTableModel()
 {
  super(1, 1.0d, 10);
 }

 protected void checkMesh()
 {
  Plate plaque = Tasplaq.MODULE.getPlate();
  Mesh maillage = plaque.getMesh();

  // Floored at 1, so an empty mesh with 0 columns still gives iMax 1, and bounds clamp to 1 rather
  // than 0.
  int iMax = Math.max(maillage.getColumnsCount(), 1);
  int jMax = Math.max(maillage.getRowsCount(), 1);
  // fix our load and matter zones
  @SuppressWarnings("unchecked")
  ArrayList<ZoneValue> zones[] = new ArrayList[] { plaque.getZonesDesactivees(), plaque.getZonesMateriau(), plaque.getZonesChargementsRepartis() };
  for (ArrayList<ZoneValue> zone : zones)
  {
   for (ZoneValue valeurZone : zone.toArray(new ZoneValue[zone.size()]))
   {
    // Indices 0 and 1 bound the zone along columns, and 2 and 3 along rows. The lower bound is
    // checked only when the upper one overflows, so with iMax 4 a zone 5..7 becomes 4..4.
    if (valeurZone.getZone()[1] > iMax)
    {
     valeurZone.getZone()[1] = iMax;
     if (valeurZone.getZone()[0] > iMax)
     {
      valeurZone.getZone()[0] = iMax;
     }
    }
    if (valeurZone.getZone()[3] > jMax)
    {
     valeurZone.getZone()[3] = jMax;
     if (valeurZone.getZone()[2] > jMax)
     {
      valeurZone.getZone()[2] = jMax;
     }
    }
   }
  }

  // fix our nodes zones
  @SuppressWarnings("unchecked")
  ArrayList<ZoneValue> nodesZones[] = new ArrayList[] { plaque.getZonesChargementsNoeuds(), plaque.getZonesNoeudsDecolles(), plaque.getZonesNoeudsPlastifies() };
  for (ArrayList<ZoneValue> zone : nodesZones)
  {
   for (ZoneValue valeurZone : zone.toArray(new ZoneValue[zone.size()]))
   {
    // Node zones may reach one past the cell count, so with 3 columns the upper bound is 4.
    if (valeurZone.getZone()[1] > iMax + 1)
    {
     valeurZone.getZone()[1] = iMax + 1;
     if (valeurZone.getZone()[0] > iMax + 1)
     {
      valeurZone.getZone()[0] = iMax + 1;
     }
    }
    if (valeurZone.getZone()[3] > jMax + 1)
    {
     valeurZone.getZone()[3] = jMax + 1;
     if (valeurZone.getZone()[2] > jMax + 1)
     {
      valeurZone.getZone()[2] = jMax + 1;
     }
    }
   }
  }

  // fix our lineic loads
  for (ChargeLineique zone : plaque.getZonesHorizontalLineicLoads())
  {
   if (zone.getPerpendicularEndPosition() > iMax + 1)
   {
    zone.setPerpendicularEndPosition(iMax + 1);
    if (zone.getPerpendicularBeginPosition() > iMax + 1)
    {
     zone.setPerpendicularBeginPosition(iMax + 1);
    }
   }
   if (zone.getParallelPosition() > jMax + 1)
   {
    zone.setParallelPosition(jMax + 1);
   }
  }
  // Vertical loads swap the axes: the parallel position runs along columns and the perpendicular
  // range along rows.
  for (ChargeLineique zone : plaque.getZonesVerticalLineicLoads())
  {
   if (zone.getParallelPosition() > iMax + 1)
   {
    zone.setParallelPosition(iMax + 1);
   }
   if (zone.getPerpendicularEndPosition() > jMax + 1)
   {
    zone.setPerpendicularEndPosition(jMax + 1);
    if (zone.getPerpendicularBeginPosition() > jMax + 1)
    {
     zone.setPerpendicularBeginPosition(jMax + 1);
    }
   }
  }
 }
}
