/*
 * Base for records kept in a result container: subclasses report header and content sizes, and the
 * total size is their sum.
 */
package com.garralix.result;

public abstract class ResultRecord {
    protected final ResultContainer resultContainer;
    private long location;

    protected ResultRecord(ResultContainer resultContainer) {
        this.resultContainer = resultContainer;
        // A location of -1 marks a record that has not been placed yet; getLocation returns a real
        // offset only after setLocation.
        this.location = -1;
    }

    protected ResultContainer getResultContainer() {
        return resultContainer;
    }

    public abstract long getHeaderSize();
    public abstract long getContentSize();

    public long getTotalSize() {
        return getHeaderSize()+getContentSize();
    }

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }
}
