package com.soldanor.server.adapters.loader;

import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.data.FailureException;
import com.soldanor.interfaces.data.SmartDataProvider;
import com.soldanor.interfaces.data.SubscriptionException;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.item.QualifiedName;
import com.soldanor.itemcache.BaseItemListener;
import com.soldanor.itemcache.CacheEntry;
import com.soldanor.itemcache.CacheHandle;
import com.soldanor.itemcache.EntryCache;
import com.soldanor.jmx.KextMBeanAgent;
import com.soldanor.kext.KextAdapterExtension;
import com.soldanor.kext.jmx.KextBaseMBean;
import com.soldanor.itemcache.ItemCacheModule;
import com.soldanor.itemcache.ItemEventListener;
import com.soldanor.subscription.ItemKey;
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

  /**
   * Subscribes the item at the adapter, with the snapshot the adapter says it offers (an empty
   * one, complete at once, if none), and makes its entry: the handle its updates go to.
   *
   * @throws SubscriptionException if the adapter refuses the item
   */
  public CacheHandle subscribe(ItemKey key) throws SubscriptionException, FailureException {
    CacheEntry entry = items.get(key.name);
    try {
      if (entry.handle == null) {
        CacheHandle handle = new CacheHandle(key, Mode.MERGE);
        entry.handle = handle;
        boolean snapshot = provider.isSnapshotAvailable(key.name);
        if (provider instanceof SmartDataProvider) {
          ((SmartDataProvider) provider).subscribe(key.name, handle.getSource(), false);
        } else {
          provider.subscribe(key.name, false);
        }
        if (!snapshot) {
          handle.applyEndOfSnapshot();
        }
        ItemEventListener counter = ItemCacheModule.items;
        if (counter != null) {
          counter.itemSubscribed(key);
        }
      }
      return entry.handle;
    } catch (SubscriptionException | FailureException | RuntimeException e) {
      entry.handle = null;
      throw e;
    } finally {
      items.put(key.name, entry);
    }
  }

  /**
   * Unsubscribes the item at the adapter and drops its entry; its later updates are ignored.
   */
  public void unsubscribe(ItemKey key) throws SubscriptionException, FailureException {
    CacheEntry entry = items.get(key.name);
    try {
      if (entry.handle == null) {
        return;
      }
      entry.handle.release();
      entry.handle = null;
      ItemEventListener counter = ItemCacheModule.items;
      if (counter != null) {
        counter.itemRemoved(key);
      }
      provider.unsubscribe(key.name);
    } finally {
      items.put(key.name, entry);
    }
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
