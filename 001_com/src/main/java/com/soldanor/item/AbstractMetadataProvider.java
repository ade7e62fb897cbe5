package com.soldanor.item;

import com.soldanor.init.Initializer;
import com.soldanor.interfaces.metadata.AccessException;
import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.CustomizableItemEvent;
import com.soldanor.interfaces.metadata.ItemEvent;
import com.soldanor.interfaces.metadata.ItemsException;
import com.soldanor.interfaces.metadata.MetadataControlListener;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.MetadataProviderException;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.interfaces.metadata.MpnDeviceInfo;
import com.soldanor.interfaces.metadata.MpnSubscriptionInfo;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.interfaces.metadata.SchemaException;
import com.soldanor.interfaces.metadata.TableInfo;
import com.soldanor.m.session.InitException;
import com.soldanor.runtime.Interceptor;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The server's side of a Metadata Adapter: the calls the server makes, each naming the data adapter
 * involved, with the adapter's unexpected failures wrapped in {@link MetadataWrapException}.
 */
public abstract class AbstractMetadataProvider {

  // Obfuscator's predicate holder: null keeps the calls on their documented paths
  private static Initializer[] initializers;

  protected final MetadataProvider provider;

  protected final String adapterName;

  private final boolean snapshot;

  protected AbstractMetadataProvider(MetadataProvider provider, String adapterName, boolean firstFlag, boolean snapshot) {
    this.provider = provider;
    this.adapterName = adapterName;
    this.snapshot = snapshot;
  }

  /** Whether the sessions it governs ask for snapshots (the second flag it was created with). */
  public boolean isSnapshot() {
    return snapshot;
  }

  /**
   * A new shared subscription of an item, under its request id: the adapter has no call for it, and
   * it is no session (the adapter is told of the sessions' tables instead), so it is told nothing.
   */
  public void notifySubscription(String item, String requestId, Map context)
      throws CreditsException, NotificationException, MetadataWrapException {
  }

  /** Whether the messages of users go to the adapter asynchronously. */
  public boolean isAsynchronous() {
    return supportsAsyncNotifyUserMessage();
  }

  /** Hands a user's message to the adapter, which tells the callback how it went. */
  public void subscribeAsync(String user, String sessionId, String message, UserMessageCallback callback)
      throws MetadataWrapException {
    try {
      asyncNotifyUserMessage(user, sessionId, message, callback);
    } catch (AsyncException e) {
      throw MetadataWrapException.wrap(e.getMessage(), e);
    }
  }

  /** Hands a user's message to the adapter and waits until it takes it. */
  public void subscribeSync(String user, String sessionId, String message)
      throws CreditsException, NotificationException, MetadataWrapException {
    try {
      notifyUserMessage(user, sessionId, message);
    } catch (MessageException e) {
      throw MetadataWrapException.wrap(e.getMessage(), e);
    }
  }

  static Initializer[] getInitializers() {
    return initializers;
  }

  /**
   * An interceptor that calls, on the provider, the method matching the one invoked on a proxy.
   */
  protected Interceptor createHandler(final MethodIndex index) {
    return new Interceptor() {
      @Override
      public Object getTarget() {
        return index.base.getTarget();
      }

      @Override
      public Object invoke(Method method, Object[] params) throws Throwable {
        return index.base.invoke(index.resolve(method), params);
      }
    };
  }

  public abstract void init(Map<String, String> params, File configDir) throws MetadataProviderException, InitException;

  public abstract void setListener(MetadataControlListener listener) throws MetadataWrapException, InitException;

  public abstract void notifyUser(String user, String password, Map httpHeaders)
      throws AccessException, CreditsException, MetadataWrapException, AuthenticationException;

  public abstract void notifyUserExtended(String user, String password, Map httpHeaders, String clientPrincipal)
      throws AccessException, CreditsException, MetadataWrapException, AuthenticationException;

  public abstract boolean supportsAsyncNotifyUser();

  public abstract void asyncNotifyUser(String user, String password, Map httpHeaders, String clientPrincipal,
      UserNotificationCallback callback) throws MetadataWrapException, AsyncException;

  public abstract String[] getItems(String user, String sessionId, String group, String dataAdapter)
      throws ItemsException, MetadataWrapException, SubscriptionException;

  public abstract String[] getSchema(String user, String sessionId, String group, String dataAdapter, String schema)
      throws ItemsException, SchemaException, MetadataWrapException, SubscriptionException;

  public abstract double getAllowedMaxBandwidth(String user) throws MetadataWrapException, UserException;

  public abstract double getAllowedMaxItemFrequency(String user, String item, String dataAdapter)
      throws MetadataWrapException, SubscriptionException;

  public abstract int getAllowedBufferSize(String user, String item, String dataAdapter)
      throws MetadataWrapException, SubscriptionException;

  public abstract boolean isModeAllowed(String user, String item, String dataAdapter, Mode mode)
      throws MetadataWrapException, SubscriptionException;

  public abstract boolean modeMayBeAllowed(String item, String dataAdapter, Mode mode)
      throws MetadataWrapException, SubscriptionException;

  public abstract boolean isSelectorAllowed(String user, String item, String dataAdapter, String selector)
      throws MetadataWrapException, SubscriptionException;

  public abstract boolean isSelected(String user, String item, String dataAdapter, String selector, ItemEvent event)
      throws MetadataWrapException, DispatchException;

  public abstract boolean enableUpdateCustomization(String user, String item, String dataAdapter)
      throws MetadataWrapException, SubscriptionException;

  public abstract void customizeUpdate(String user, String item, String dataAdapter, CustomizableItemEvent event)
      throws MetadataWrapException, DispatchException;

  public abstract double getMinSourceFrequency(String item, String dataAdapter)
      throws MetadataWrapException, SubscriptionException;

  public abstract int getDistinctSnapshotLength(String item, String dataAdapter)
      throws MetadataWrapException, SubscriptionException;

  public abstract void notifyUserMessage(String user, String sessionId, String message)
      throws CreditsException, NotificationException, MetadataWrapException, MessageException;

  public abstract boolean supportsAsyncNotifyUserMessage();

  public abstract void asyncNotifyUserMessage(String user, String sessionId, String message, UserMessageCallback callback)
      throws MetadataWrapException, AsyncException;

  public abstract void notifyNewSession(String user, String sessionId, Map clientContext)
      throws CreditsException, NotificationException, MetadataWrapException, UserException;

  public abstract int getSessionTimeToLive(String user, String sessionId) throws MetadataWrapException, SessionException;

  public abstract void notifySessionClose(String sessionId)
      throws NotificationException, MetadataWrapException, SessionException;

  public abstract boolean wantsTablesNotification(String user) throws MetadataWrapException, UserException;

  public abstract void notifyNewTables(String user, String sessionId, TableInfo[] tables)
      throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException;

  public abstract void notifyTablesClose(String sessionId, TableInfo[] tables)
      throws NotificationException, MetadataWrapException, SessionException;

  public abstract void notifyMpnDeviceAccess(String user, String sessionId, MpnDeviceInfo device)
      throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException;

  public abstract void notifyMpnSubscriptionActivation(String user, String sessionId, TableInfo table,
      MpnSubscriptionInfo mpnSubscription)
      throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException;

  public abstract void notifyMpnDeviceTokenChange(String user, String sessionId, MpnDeviceInfo device, String newToken)
      throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException;

  public abstract boolean supportsMpnTriggerFired();

  public abstract void notifyMpnTriggerFired(MpnDeviceInfo device, String key, String item, List<String> names,
      List<String> values, String trigger, String format, boolean last)
      throws NotificationException, MetadataWrapException, DispatchException;
}
