package com.soldanor.server.adapters.loader;

import java.io.File;

/**
 * The metadata adapter of an adapter set to which the default extension adapter is linked; its
 * classes come from the set's folder only.
 */
public class SubscriberLink extends MetadataAdapter {

  public SubscriberLink(AbstractSetLoader loader, ProviderEntry entry, File cfgDir, Watcher itemsWatcher,
      Watcher libWatcher, LoadContext loadContext) {
    super(loader, entry, cfgDir, itemsWatcher, libWatcher, loadContext);
  }
}
