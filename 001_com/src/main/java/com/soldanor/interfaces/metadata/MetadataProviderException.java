package com.soldanor.interfaces.metadata;

/**
 * Thrown when the Metadata Provider cannot be initialised.
 */
public class MetadataProviderException extends Exception {

    public MetadataProviderException(String msg) {
        super(msg);
    }
}
