package com.soldanor.server.adapters.loader;

import com.soldanor.item.ItemEntry;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;

/**
 * An adapter set being read from its configuration, with the load context its adapters are
 * initialized in.
 */
public class AdapterSet {

  private final String name;

  private final ItemState itemState = new ItemState(false);

  private final LoadContext loadContext;

  private AdapterSet(String name, LoadContext loadContext) {
    this.name = name;
    this.loadContext = loadContext;
  }

  /**
   * @param isRoot whether the set is the root element of its file
   */
  public static AdapterSet create(String name, LoadContext loadContext, boolean isRoot) {
    return new AdapterSet(name, loadContext);
  }

  public String getName() {
    return name;
  }

  public ItemState getItemState() {
    return itemState;
  }

  public void setMetadataAdapter(MetadataAdapter metadataAdapter, Namespace namespace) {
    itemState.setMetadataAdapter(metadataAdapter, namespace);
  }

  public void addDataAdapter(DataAdapter dataAdapter, QualifiedName qname) {
    itemState.addDataAdapter(dataAdapter, qname);
  }

  public void linkAdapter(String name, ItemEntry adapter) {
    itemState.linkAdapter(name, adapter);
  }

  public LoadContext getLoadContext() {
    return loadContext;
  }

  /** The context of the data adapters: the set's own, where they follow its metadata adapter. */
  public LoadContext getDataLoadContext() {
    return loadContext;
  }
}
