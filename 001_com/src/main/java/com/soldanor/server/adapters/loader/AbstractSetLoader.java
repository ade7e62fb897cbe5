package com.soldanor.server.adapters.loader;

import com.soldanor.client.errors.ConfigException;
import com.soldanor.control.ServiceProvider;
import com.soldanor.init.ClassLoaders;
import com.soldanor.init.ServerLogger;
import com.soldanor.interfaces.data.DataProviderException;
import com.soldanor.interfaces.metadata.MetadataProviderException;
import com.soldanor.item.ItemEntry;
import com.soldanor.server.adapters.ItemConflictException;
import com.soldanor.server.adapters.ItemLoadException;
import com.soldanor.util.concurrent.Scheduler;
import java.io.IOException;
import java.util.Map;

/**
 * Loads the adapter sets and the stand-alone data adapters; the data adapters queue their updates
 * on the scheduler given.
 */
public abstract class AbstractSetLoader {

  /** The name of the default extension adapter among the stand-alone data adapters. */
  protected static final String extensionAdapterName = "EXTENSION";

  /** The name under which the default extension adapter is linked into every adapter set. */
  protected static final String defaultAdapterLinkName = "DEFAULT";

  protected final Scheduler dispatcher;

  /** The classes shared by all adapter sets. */
  protected final Watcher sharedWatcher = new Watcher(AbstractSetLoader.class.getSimpleName(), ClassLoaders.getPrimary());

  protected AbstractSetLoader(ServiceProvider provider, Scheduler scheduler, ServerLogger initLogger) {
    this.dispatcher = scheduler;
  }

  public abstract Map<String, ItemState> getAdapterSets();

  public abstract Map<String, ItemEntry> getAdapters();

  public abstract void load() throws LoaderException, MetadataProviderException, DataProviderException,
      ConfigException, IOException, ItemLoadException, ItemConflictException;
}
