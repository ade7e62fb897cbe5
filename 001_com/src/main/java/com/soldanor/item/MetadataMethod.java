package com.soldanor.item;

import com.soldanor.interfaces.metadata.MpnDeviceInfo;
import com.soldanor.interfaces.metadata.TableInfo;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The optional methods a Metadata Provider may implement, by name and parameter types.
 */
enum MetadataMethod {

  GETITEMS_PH1("getItems", String.class, String.class, String.class, String.class),
  NOTIFYNEWTABLES_PH1("notifyNewTables", String.class, String.class, TableInfo[].class, String.class),
  NOTIFYMPNTRIGGERFIRED_PH1("notifyMpnTriggerFired", MpnDeviceInfo.class, String.class, String.class, List.class,
      List.class, String.class, String.class, boolean.class),
  ASYNCNOTIFYUSER_PH1("notifyUserAsync", String.class, String.class, Map.class, String.class, CompletableFuture.class),
  ASYNCNOTIFYUSERMESSAGE_PH1("notifyUserMessageAsync", String.class, String.class, String.class, CompletableFuture.class);

  final String methodName;

  final Class<?>[] parameterTypes;

  MetadataMethod(String methodName, Class<?>... parameterTypes) {
    this.methodName = methodName;
    this.parameterTypes = parameterTypes;
  }
}
