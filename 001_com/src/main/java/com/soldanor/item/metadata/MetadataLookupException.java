package com.soldanor.item.metadata;

/**
 * Thrown when the items of a request cannot be looked up on the Metadata Adapter.
 */
public class MetadataLookupException extends Exception {

  public MetadataLookupException(String msg) {
    super(msg);
  }
}
