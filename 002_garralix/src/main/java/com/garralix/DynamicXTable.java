package com.garralix;

import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Graphics;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.event.EventListenerList;

/**
 * can be extended to handle dynamic column creation detection depending on the model
 * <br>
 * this way, the columns will be regenerated if need be during table drawing
 * </br>
 */
public class DynamicXTable extends XTable
{
    /**
     * the registered column update listeners
     */
    private final EventListenerList eventListenerList;

    /**
     * constructor with model
     */
    public DynamicXTable(DynamicDirectTableModel dynamicDirectTableModel)
    {
        super((DirectTableModel) dynamicDirectTableModel);
        eventListenerList = new EventListenerList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        boolean isOk = true;
        // A column count that differs from the model means the columns are stale and must be
        // rebuilt before painting.
        if (getModel().getColumnCount() != getColumnModel().getColumnCount())
        {
            synchronized (this)
            {
                updateColumns();
            }
        }
        else
        {
            // Leaves the labelled block at the first column whose header differs from the model's
            // name.
            cryo:
            {
                for (int i = 0; i < getModel().getColumnCount(); i++)
                {
                    // Compares by value against the model column each view column shows, so
                    // equal names and columns moved by the user do not trigger a rebuild.
                    if (!Objects.equals(getColumnModel().getColumn(i).getHeaderValue(),
                        getModel().getColumnName(getColumnModel().getColumn(i).getModelIndex())))
                    {
                        isOk = false;
                        break cryo;
                    }
                }
            }
            if (!isOk)
            {
                synchronized (this)
                {
                    updateColumns();
                }
            }
        }
        // The parent paints only after the columns have been made to match the model.
        super.paintComponent(g);
    }

    /**
     * update columns
     */
    private void updateColumns()
    {
        // Rebuilding the columns from the model comes first, so listeners see the new columns when
        // notified.
        createDefaultColumnsFromModel();
        fireColumnsUpdated(new ColumnsUpdateEvent(this));
    }
    
    /**
     * adds a ColumnsUpdateListener to the table
     */
    public void addColumnsUpdateListener(ColumnsUpdateListener listener)
    {
        eventListenerList.add(ColumnsUpdateListener.class, listener);
    }
    
    /**
     * remove a ColumnsUpdateListener from the table
     */
    public void removeColumnsUpdateListener(ColumnsUpdateListener listener)
    {
        eventListenerList.remove(ColumnsUpdateListener.class, listener);
    }
    
    /**
     * get all registered listeners for this table of type ColumnsUpdateListener
     */
    public ColumnsUpdateListener[] getColumnsUpdateListeners()
    {
        // Returns a fresh array, so listeners can add or remove themselves during firing without
        // affecting the current loop.
        return eventListenerList.getListeners(ColumnsUpdateListener.class);
    }
    
    /**
     * fires a columns updated event to the listeners of the table
     */
    protected void fireColumnsUpdated(ColumnsUpdateEvent e)
    {
        for (ColumnsUpdateListener tempListener : getColumnsUpdateListeners())
        {
            tempListener.columnsUpdated(e);
        }
    }
    
    /**
     * event fired when the columns have been updated
     */
    public static class ColumnsUpdateEvent extends EventObject
    {
        private long when;

        /**
         * constructor with source
         */
        public ColumnsUpdateEvent(DynamicXTable source)
        {
            super(source);
            // Stamps the creation time in milliseconds, not the time a listener receives the
            // event.
            when = System.currentTimeMillis();
        }

        /**
         * get time when event was performed
         */
        public long getWhen()
        {
            return when;
        }
        
        /**
         * get source
         */
        public DynamicXTable getSource2()
        {
            // The cast holds because the only constructor takes a DynamicXTable as source.
            return (DynamicXTable) source;
        }        
    }
    
    /**
     * listener for updates of the table's columns
     */
    public static interface ColumnsUpdateListener extends EventListener
    {
        /**
         * listens an update of the table's columns
         */
        public void columnsUpdated(ColumnsUpdateEvent e);
    }
}
