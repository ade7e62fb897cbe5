package com.soldanor.logback_bridge;

/**
 * A log argument whose text hides private data, while protecting.
 */
public interface PrivateStringContainer {

    boolean isProtecting();

    String getPrivateData();
}
