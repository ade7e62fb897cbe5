package com.soldanor.item;

import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;

/**
 * Receives the outcome of an asynchronous user notification.
 */
public interface UserNotificationCallback {

  void onSuccess();

  void onAccessError(AccessException e);

  void onCreditsError(CreditsException e);

  void onFailure(MetadataWrapException e);
}
