package com.soldanor.server.adapters.loader;

import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.item.QualifiedName;
import com.soldanor.itemcache.BaseItemListener;
import com.soldanor.itemcache.CacheHandle;
import com.soldanor.itemcache.EntryCache;
import com.soldanor.jmx.KextMBeanAgent;
import com.soldanor.kext.KextAdapterExtension;
import com.soldanor.kext.jmx.KextBaseMBean;
import com.soldanor.m.session.InitException;
import com.soldanor.util.concurrent.Scheduler;
import java.io.File;

/**
 * A data adapter: a provider given by the server, or the one configured, created with its set's
 * class loader and initialized when the load context is. Started, it sends its updates to the
 * cache handles of its items.
 */
public class DataAdapter implements FieldKey {

  private final String name;

  private final EntryCache items = new EntryCache(16, 0.75f, 16);

  private final BaseItemListener listener;

  private DataProvider provider;

  private boolean started;

  public DataAdapter(AbstractSetLoader loader, DataProvider provider, String name, Scheduler dispatcher) {
    this.name = name;
    this.provider = provider;
    this.listener = new Listener(name, dispatcher, items);
  }

  public DataAdapter(AbstractSetLoader loader, final ProviderEntry entry, QualifiedName qname, final File cfgDir,
      final Watcher itemsWatcher, Watcher libWatcher, LoadContext loadContext) {
    this.name = qname.toString();
    this.listener = new Listener(name, loader.dispatcher, items);
    loadContext.add(name, () -> {
      ClassLoader classLoader = itemsWatcher.getClassLoader();
      DataProvider data = (DataProvider) Class.forName(entry.className, true, classLoader)
          .getDeclaredConstructor().newInstance();
      ClassLoader current = Thread.currentThread().getContextClassLoader();
      try {
        Thread.currentThread().setContextClassLoader(classLoader);
        data.init(entry.params, cfgDir);
      } finally {
        Thread.currentThread().setContextClassLoader(current);
      }
      provider = data;
      return null;
    });
  }

  /**
   * Starts the adapter, once, handing it the listener of its updates; the MBean its extension
   * gives, if any, is registered.
   */
  @Override
  public synchronized void apply(QualifiedName context, FieldValue metadata) throws InitException {
    if (started) {
      return;
    }
    if (provider == null) {
      throw new InitException("data adapter " + name + " was not initialized");
    }
    provider.setListener(listener);
    if (provider instanceof KextAdapterExtension) {
      KextBaseMBean mbean = ((KextAdapterExtension) provider).getMBeanFactory().createDataAdapterMBean(context.name, name);
      if (mbean != null) {
        new KextMBeanAgent().attachMBean(mbean, name);
      }
    }
    started = true;
  }

  public DataProvider getProvider() {
    return provider;
  }

  /** The items of the adapter, each with the cache handle its updates go to. */
  public EntryCache getItems() {
    return items;
  }

  private static final class Listener extends BaseItemListener {

    private final EntryCache items;

    Listener(String subject, Scheduler scheduler, EntryCache items) {
      super(subject, scheduler);
      this.items = items;
    }

    @Override
    protected CacheHandle lookupItem(String item) {
      return items.getHandle(item);
    }
  }
}
