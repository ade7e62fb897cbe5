package com.soldanor.item.core;

import com.soldanor.item.MetadataWrapException;
import com.soldanor.logging.LogContext;
import com.soldanor.runtime.Checks;

/**
 * Called to refresh the items of a subscription group.
 */
public interface RefreshCallback {

  void refresh() throws Checks, MetadataWrapException, ItemException;

  String getId();

  LogContext getLogContext();
}
