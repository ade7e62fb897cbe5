package com.soldanor.item;

/**
 * Carries an unexpected failure of a Metadata Adapter call, with the operation that failed.
 */
public class MetadataWrapException extends Exception {

  public MetadataWrapException(String operation, Throwable cause) {
    super(operation, cause);
  }

  public static MetadataWrapException wrap(String operation, Throwable cause) {
    return new MetadataWrapException(operation, cause);
  }
}
