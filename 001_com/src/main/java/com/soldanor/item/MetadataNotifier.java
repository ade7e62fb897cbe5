package com.soldanor.item;

import com.soldanor.interfaces.metadata.ItemsException;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.MpnDeviceInfo;
import com.soldanor.interfaces.metadata.NotificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A Metadata Provider with the optional variants that a provider may add to its interface; they are
 * looked up by name and parameters on the provider's class (see {@link MetadataMethod}).
 */
interface MetadataNotifier extends MetadataProvider {

  String[] getItems(String user, String sessionID, String group, String dataAdapter) throws ItemsException;

  void notifyUserAsync(String user, String password, Map httpHeaders, String clientPrincipal, CompletableFuture<Void> outcome);

  void notifyUserMessageAsync(String user, String sessionID, String message, CompletableFuture<Void> outcome);

  void notifyMpnTriggerFired(MpnDeviceInfo device, String key, String item, List<String> names, List<String> values,
      String trigger, String format, boolean last) throws NotificationException;
}
