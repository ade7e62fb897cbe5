package com.soldanor.server.adapters.loader;

import com.soldanor.init.ServerLogger;
import com.soldanor.item.ItemEntry;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import com.soldanor.m.session.InitException;
import com.soldanor.scheduler.Schema;
import com.soldanor.server.adapters.ItemConflictException;
import com.soldanor.server.adapters.ItemLoadException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A loaded adapter set: its metadata adapter, under the set's namespace, and its data adapters by
 * name, each paired with the metadata adapter.
 */
public class ItemState {

  private final boolean internal;

  private final Map<String, ItemEntry> entries = new LinkedHashMap<String, ItemEntry>();

  private Namespace namespace;

  private MetadataAdapter metadataAdapter;

  private final Config config = new Config();

  /**
   * The settings and types of the items of a set, as descriptors read them. Nothing in the loader
   * sets or describes them.
   */
  public static final class Config {

    private final Settings settings = new Settings();

    public Settings getSettings() {
      return settings;
    }

    public Schema getKeyType() {
      return null;
    }

    public Schema getValueType() {
      return null;
    }

    public Schema getDeltaType() {
      return null;
    }

    public Schema getType() {
      return null;
    }
  }

  public static final class Settings {

    public boolean enabled;
  }

  public ItemState(boolean internal) {
    this.internal = internal;
  }

  public void setMetadataAdapter(MetadataAdapter metadataAdapter, Namespace namespace) {
    this.metadataAdapter = metadataAdapter;
    this.namespace = namespace;
  }

  public String getName() {
    return namespace.name;
  }

  public MetadataAdapter getMetadataAdapter() {
    return metadataAdapter;
  }

  public void addDataAdapter(DataAdapter dataAdapter, QualifiedName qname) {
    entries.put(qname.name, new ItemEntry(dataAdapter, metadataAdapter, qname));
  }

  void linkAdapter(String name, ItemEntry adapter) {
    entries.put(name, adapter);
  }

  public boolean hasDataAdapter(String name) {
    return entries.containsKey(name);
  }

  public static Config getConfig(ItemState state) {
    return state.config;
  }

  public static Map<String, ItemEntry> getEntries(ItemState state) {
    return state.entries;
  }

  /** The data adapters of the set, by name. */
  public Map<String, ItemEntry> getDataAdapters() {
    return Collections.unmodifiableMap(entries);
  }

  public boolean isInternal() {
    return internal;
  }

  public void start(ServerLogger logger) throws ItemLoadException, ItemConflictException {
    for (ItemEntry entry : entries.values()) {
      startEntry(entry, logger);
    }
  }

  public static void startEntry(ItemEntry entry, ServerLogger logger) throws ItemLoadException {
    try {
      entry.apply();
    } catch (InitException | RuntimeException e) {
      logger.error(e.getMessage(), e);
      throw new ItemLoadException(e.getMessage(), e);
    }
  }
}
