/*
 * Implements the descriptor by reading from the wrapped item state on each call: the enabled flag
 * and types come from its config, and each type becomes a schema through the owning session.
 */
package com.soldanor.item;

import com.soldanor.scheduler.Schema;
import com.soldanor.server.adapters.loader.ItemState;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ItemDescriptorImpl implements ItemDescriptor {
  
  final ItemSession owner;
  
  final String name; 
  
  final ItemState state;
  
  ItemDescriptorImpl(ItemSession owner, String itemName, ItemState state) {
    this.owner = owner;
    this.name = itemName;
    this.state = state;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public boolean isEnabled() {
    // Read fresh from the state's config on each call rather than cached in a field.
    return ItemState.getConfig(state).getSettings().enabled;
  }

  @Override
  public List<String> getFieldNames() {
    ArrayList<String> fieldNames = new ArrayList<String>();
    
    // One name per entry, taken from each entry's context, in the iteration order of the entries
    // map's values; an empty map yields an empty list.
    Iterator<?> iterator = ItemState.getEntries(state).values().iterator();
    while (iterator.hasNext()) {
      fieldNames.add(ItemEntry.getContext((ItemEntry) iterator.next()).name);
    }
    
    return fieldNames;
  }
  
  @Override
  public Schema getKeySchema() {
    return ItemSession.toSchema(owner, ItemState.getConfig(state).getKeyType());
  }
  
  @Override
  public Schema getValueSchema() {
    return ItemSession.toSchema(owner, ItemState.getConfig(state).getValueType());
  }
  
  @Override
  public Schema getDeltaSchema() {
    return ItemSession.toSchema(owner, ItemState.getConfig(state).getDeltaType());
  }
  
  @Override
  public Schema getSchema() {
    return ItemSession.toSchema(owner, ItemState.getConfig(state).getType());
  }
  
}
