package com.soldanor.item.metadata;

/**
 * Thrown when the Metadata Adapter refuses a request about items.
 */
public class MetadataException extends Exception {

  public MetadataException(String msg) {
    super(msg);
  }
}
