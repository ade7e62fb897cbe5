package com.soldanor.server.adapters;

/**
 * The values of the adapter-set configuration that name how its classes are loaded.
 */
public final class ItemNames {

  /** The loader type of a set whose classes are shared with the server's context loader. */
  private static final String SHARED_LOADER = "shared";

  private ItemNames() {
  }

  public static boolean isSharedLoader(String loaderType) {
    return SHARED_LOADER.equalsIgnoreCase(loaderType);
  }
}
