package com.soldanor.item.metadata;

/**
 * Thrown when the Metadata Adapter cannot be reached for a request.
 */
public class MetadataUnavailableException extends Exception {

  public MetadataUnavailableException(String msg) {
    super(msg);
  }
}
