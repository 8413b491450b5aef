/*
 * Describes a stretch of unused space in a result container, with a fixed nine-byte header; a
 * content size of 100 gives a total size of 109.
 */
package com.garralix.result;

public class ResultEmptySpace extends ResultRecord {
    private final long contentSize;

    public static final long HEADER_SIZE = 9;

    protected ResultEmptySpace(ResultContainer resultContainer, long contentSize) {
        super(resultContainer);
        this.contentSize = contentSize;
    }

    @Override
    public long getContentSize() {
        return contentSize;
    }

    @Override
    public long getHeaderSize() {
        return HEADER_SIZE;
    }
}
