/*
 * An IOException that carries a SmartElement with lock details, which a caller that catches it
 * reads through getLockInfo. Neither constructor sets a message.
 */
package com.garralix.result;

import com.garralix.xml.SmartElement;

import java.io.IOException;

public class UnavailableResultContainerException extends IOException {
    private final SmartElement lockInfo;


    public UnavailableResultContainerException(SmartElement lockInfo) {
        this.lockInfo = lockInfo;
    }

    public UnavailableResultContainerException(SmartElement lockInfo, Throwable cause) {
        super(cause);
        this.lockInfo = lockInfo;
    }

    public SmartElement getLockInfo() {
        return lockInfo;
    }
}
