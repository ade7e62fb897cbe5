package com.soldanor.extensions;

import com.soldanor.init.ClassLoaders;
import com.soldanor.init.ConfigManager;
import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.metadata.MetadataProvider;

/**
 * Creates the default extension adapter, whose Metadata and Data Provider classes the settings
 * {@code extension.metadata_provider} and {@code extension.data_provider} name; the extension is
 * enabled when both are set.
 */
public final class ExtensionLoader {

  static final String METADATA_PROVIDER = "extension.metadata_provider";
  static final String DATA_PROVIDER = "extension.data_provider";

  private ExtensionLoader() {
  }

  public static boolean isEnabled() {
    return className(METADATA_PROVIDER) != null && className(DATA_PROVIDER) != null;
  }

  public static MetadataProvider createMetadataProvider() throws ExtensionException {
    return (MetadataProvider) create(METADATA_PROVIDER);
  }

  public static DataProvider createDataProvider() throws ExtensionException {
    return (DataProvider) create(DATA_PROVIDER);
  }

  private static String className(String key) {
    String value = ConfigManager.getConfigSource().getString(key);
    return value == null || value.trim().isEmpty() ? null : value.trim();
  }

  private static Object create(String key) throws ExtensionException {
    try {
      return Class.forName(className(key), true, ClassLoaders.getPrimary()).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
      throw new ExtensionException(key, e);
    }
  }
}
