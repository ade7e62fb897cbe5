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

  private AbstractMetadataProvider provider;

  public MetadataAdapter(AbstractSetLoader loader, MetadataProvider provider, String name, boolean internal) {
    this.provider = provider == null ? null : new MetadataProviderBridge(provider, name, internal, false);
  }

  public MetadataAdapter(AbstractSetLoader loader, final ProviderEntry entry, final File cfgDir,
      final Watcher itemsWatcher, Watcher libWatcher, LoadContext loadContext) {
    if (entry.className != null) {
      loadContext.add(entry.name, () -> {
        ClassLoader classLoader = itemsWatcher.getClassLoader();
        MetadataProvider md = (MetadataProvider) Class.forName(entry.className, true, classLoader)
            .getDeclaredConstructor().newInstance();
        AbstractMetadataProvider bridge = new MetadataProviderBridge(md, entry.name, false, classLoader, false);
        bridge.init(entry.params, cfgDir);
        provider = bridge;
        return null;
      });
    }
  }

  /** The calls to the adapter; null for a set with no metadata provider. */
  public AbstractMetadataProvider getProvider() {
    return provider;
  }
}
