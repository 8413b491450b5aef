package com.rentatix.metier;

/**
 * See {@link ProducibleSet} for details.
 */
public interface ProducibleSetsContainer<P extends ProducibleEntity>
{
    /**
     * Looks for a producible set given its serial.
     */
    public ProducibleSet getProducibleSet(long producibleSetSerial);

    /**
     * Looks for a producible set by its index.
     */
    public ProducibleSet getProducibleSet(int index);

    /**
     * Looks for the index of a producible set.
     */
    public int getIndexOfProducibleSet(ProducibleSet producibleSet);

    /**
     * Looks for all producible entities associated to a given producible set.
     */
    public P[] getProducibleEntitiesAssociatedWith(long producibleSetSerial);

    /**
     * @return the number of declared producible sets
     */
    public int getProducibleSetsCount();

    /**
     * Adds a new producible set.
     */
    public void addProducibleSet(ProducibleSet producibleSet);

    /**
     * Removes a producible set.
     */
    public void removeProducibleSet(ProducibleSet producibleSet);

    /**
     * Replaces occurrences of a producible set by another one.
     */
    public void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet);
}
