/*
 * Pairs a field key and value with a qualified-name context so the key can later apply the value.
 */
package com.soldanor.item;

import com.soldanor.m.session.InitException;
import com.soldanor.server.adapters.loader.FieldKey;
import com.soldanor.server.adapters.loader.FieldValue;

public class ItemEntry {
  
  public final FieldKey key;
  
  public final FieldValue value;
  
  private final QualifiedName context;
  
  public ItemEntry(FieldKey key, FieldValue value, QualifiedName context) {
    this.key = key;
    this.value = value;
    this.context = context;
  }
  
  public void apply() throws InitException {
    // Hands the stored context to the key; an InitException from the key propagates to the caller.
    key.apply(context, value); 
  };
  
  static QualifiedName getContext(ItemEntry entry) {
    return entry.context;
  }

}
