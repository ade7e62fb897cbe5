package com.soldanor.server.adapters.loader;

import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.item.MetadataProviderBridge;
import java.io.File;

/**
 * The metadata adapter of an adapter set: a provider given by the server, or the one configured,
 * created with the set's class loader and initialized when the load context is.
 */
public class MetadataAdapter implements FieldValue {

  private final String name;

  private AbstractMetadataProvider provider;

  public MetadataAdapter(AbstractSetLoader loader, MetadataProvider provider, String name, boolean internal) {
    this.name = name;
    this.provider = provider == null ? null : new MetadataProviderBridge(provider, name, internal, false);
  }

  public MetadataAdapter(AbstractSetLoader loader, final ProviderEntry entry, final File cfgDir,
      final Watcher itemsWatcher, Watcher libWatcher, LoadContext loadContext) {
    this.name = entry.name;
    if (entry.className != null) {
      loadContext.add(name, () -> {
        ClassLoader classLoader = itemsWatcher.getClassLoader();
        MetadataProvider md = (MetadataProvider) Class.forName(entry.className, true, classLoader)
            .getDeclaredConstructor().newInstance();
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        try {
          Thread.currentThread().setContextClassLoader(classLoader);
          md.init(entry.params, cfgDir);
        } finally {
          Thread.currentThread().setContextClassLoader(current);
        }
        provider = new MetadataProviderBridge(md, name, false, classLoader, false);
        return null;
      });
    }
  }

  public String getName() {
    return name;
  }

  /** The calls to the adapter; null for a set with no metadata provider. */
  public AbstractMetadataProvider getProvider() {
    return provider;
  }
}
