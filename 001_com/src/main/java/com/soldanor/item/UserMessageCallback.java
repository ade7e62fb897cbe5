package com.soldanor.item;

import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;

/**
 * Receives the outcome of an asynchronous user message notification.
 */
public interface UserMessageCallback {

  void onSuccess();

  void onCreditsError(CreditsException e);

  void onNotificationError(NotificationException e);

  void onFailure(MetadataWrapException e);
}
