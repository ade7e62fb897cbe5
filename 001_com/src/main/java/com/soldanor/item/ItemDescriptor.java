/*
 * Read-only view of a named item: its enabled flag, field names and four schemas.
 */
package com.soldanor.item;

import com.soldanor.scheduler.Schema;
import java.util.List;

public interface ItemDescriptor {
  
  String getName();
  
  boolean isEnabled();
  
  List<String> getFieldNames();
  
  Schema getSchema();
  
  Schema getKeySchema();
  
  Schema getValueSchema();
  
  Schema getDeltaSchema();

}
