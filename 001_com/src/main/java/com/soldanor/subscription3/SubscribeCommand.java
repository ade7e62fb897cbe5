/*
 * Handles one subscription entry's request by resolving its item group, then carrying out the
 * requested kind: add, update, delete or plain subscribe. subscribeItem runs first; it stores the
 * resolved group on the entry, and every later helper (resubscribe, subscribeNew, unsubscribe,
 * removeItem) asserts that group is set. It returns false only for the plain subscribe kind, where
 * no success notice has been sent yet. subscribeWithListener then opens and syncs the table, or
 * starts a deferred listener subscription. Both entry points report failures through the entry's
 * listener and channel when a listener exists, and otherwise throw; user-facing message text comes
 * from decrypt over a table built once at class load.
 */
package com.soldanor.subscription3;

import com.soldanor.adapter.remote.RemoteAccessException;
import com.soldanor.adapter.remote.RemoteFailureException;
import com.soldanor.adapter.remote.RemoteStateException;
import com.soldanor.common.CommandFailedException;
import com.soldanor.common.ParameterException;
import com.soldanor.common.Parameters;
import com.soldanor.common.StatusMessage;
import com.soldanor.common.Tracker;
import com.soldanor.common.TrackerScope;
import com.soldanor.common.clock.Timestamp;
import com.soldanor.data.DataException;
import com.soldanor.data.feed.FeedException;
import com.soldanor.data.items.ItemConfig;
import com.soldanor.data.items.ItemConfigs;
import com.soldanor.data.tables.DataErrors;
import com.soldanor.data.tables.TableInfo;
import com.soldanor.data.tables.TableManager;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.DispatchException;
import com.soldanor.init.Settings;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.protocol.Limit;
import com.soldanor.protocol.SubscriptionSet;
import com.soldanor.protocol.Table;
import com.soldanor.protocol.errors.CodedException;
import com.soldanor.protocol.errors.InvalidRequestException;
import com.soldanor.protocol.errors.ItemException;
import com.soldanor.protocol.errors.ProtocolException;
import com.soldanor.protocol.errors.UnsupportedRequestException;
import com.soldanor.server.RequestContext;
import com.soldanor.subscription3.sync.SyncException;

/**
 * Instances hold only a Subscriber and an optional SubscriptionSet; all request handling is static
 * and works on the SubscriptionEntry2 passed in, so one string table, logger factory and trace
 * logger serve every instance.
 */
public class SubscribeCommand extends BaseCommand {

  /**
   * Built once per instance through SubscriberFactory, passing this command and an empty argument
   * array; getSubscriber returns this same object for the instance's whole lifetime.
   */
  private final Subscriber subscriber = SubscriberFactory.createSubscriber(SubscriberFactory.class, this, new Object[0]);
  /**
   * Stays null when the no-argument constructor is used, and getSubscriptions returns it as it is,
   * so callers of that accessor must allow for null.
   */
  private final SubscriptionSet subscriptions;
  /**
   * Assigned once in the static initializer from a boolean setting whose default is false; nothing
   * in this class changes it afterwards.
   */
  private static boolean debugEnabled;

  private static final LoggerFactory logFactory;
  private static final TraceLogger trace;
  /**
   * strings holds the 36 entries produced by the static initializer, and decodedCache, of the same
   * length and indexed the same way, keeps each entry's text after decrypt has processed it once.
   */
  private static final String[] strings;
  private static final String[] decodedCache;

  static boolean isDebugEnabled()
  {
    return debugEnabled;
  }

  static SubscriptionSet getSubscriptions(SubscribeCommand command)
  {
    return command.subscriptions;
  }

  static LoggerFactory getLogFactory()
  {
    return logFactory;
  }

  static TraceLogger getTrace()
  {
    return trace;
  }

  /**
   * These package-level entry points forward to the private handlers unchanged and declare the
   * same checked exceptions, so callers see exactly what the handlers throw.
   */
  static boolean doSubscribeItem(SubscriptionEntry2 entry)
    throws CommandFailedException, ProtocolException, DispatchException, RemoteStateException
  {
    return subscribeItem(entry);
  }

  static boolean doSubscribeWithListener(SubscriptionEntry2 entry, RequestContext request)
    throws SubscriptionFailedException, CommandFailedException, RemoteAccessException
  {
    return subscribeWithListener(entry, request);
  }

  @Override
  public Subscriber getSubscriber()
  {
    return subscriber;
  }

  public SubscribeCommand()
  {
    subscriptions = null;
  }

  public SubscribeCommand(SubscriptionSet subscriptions)
  {
    this.subscriptions = subscriptions;
  }

  /**
   * Returns true when the request has been fully answered (add, update, delete, or a failure
   * reported to the listener) and false for a plain subscribe, which still needs the table opened.
   * Failures with no listener become CommandFailedException.
   */
  private static boolean subscribeItem(SubscriptionEntry2 entry)
    throws CommandFailedException, ProtocolException, DispatchException, RemoteStateException
  {
    try
    {
      // Only whether this is null matters here: a non-null value adds an extra debug line when an
      // add fails with a DataException.
      int[] flags = FlowCheck.state();
      // A pre-recorded error is thrown before the inner try begins, so none of the listener
      // reporting below applies to it; it leaves through the outer rethrow unchanged.
      if (entry.error != null)
        throw entry.error;
      Parameters parameters = entry.subscription.getParameters();
      String name = entry.subscription.getName();
      assert parameters != null;
      String itemName;
      try
      {
        itemName = requireParameter(parameters, decrypt(11557, 14436));
      }
      catch (ParameterException e)
      {
        throw new ItemException(name, decrypt(11580, -27893) + e.getMessage());
      }
      ConfigContext config = entry.context.getSession().getConfig();
      try
      {
        // The group is resolved in the entry's own session and stored on the entry. Later helpers
        // assert it is non-null, so this resolution must happen before any of them run.
        entry.group = Registry.items.resolve(itemName, entry.session, entry.getLogger());
        assert entry.group != null;
        entry.group.activate();
        TableInfo info = entry.group.getInfo();
        // The format check runs before the listener sees the table info, so an incompatible format
        // throws before any listener callback is made.
        checkCompatibility(config, info.getFormat());
        if (entry.listener != null)
          entry.listener.onTableInfo(info);
        // The kinds are tested in the order add, update, delete, then plain subscribe. Each of the
        // first three sends onSubscribed and records success on the channel only when a listener
        // exists, and returns true either way.
        if (entry.subscription.isAdd())
        {
          // The notice goes out before addItem runs, so the listener receives it even when
          // registration is rejected and the DataException catch below reports the failure.
          if (entry.listener != null)
            entry.listener.onNotice(new StatusMessage(decrypt(11568, -3658)), null);
          addItem(entry, itemName);
          if (entry.listener != null)
          {
            entry.listener.onSubscribed(name);
            entry.channel.notifySuccess();
          }
          return true;
        }
        if (entry.subscription.isUpdate())
        {
          unsubscribe(entry);
          if (entry.listener != null)
          {
            entry.listener.onSubscribed(name);
            entry.channel.notifySuccess();
          }
          return true;
        }
        if (entry.subscription.isDelete())
        {
          if (entry.listener != null)
            entry.listener.onNotice(new StatusMessage(decrypt(11562, -9171)), null);
          removeItem(entry);
          if (entry.listener != null)
          {
            entry.listener.onSubscribed(name);
            entry.channel.notifySuccess();
          }
          return true;
        }
        // A plain subscribe is attached to the context and group descriptor, and no listener
        // callback is sent. A deferred one returns right after attaching; any other first has its
        // table taken out of the group's table manager.
        assert entry.subscription.isSubscribe();
        entry.subscription.attach(entry.context, entry.group.getDescriptor());
        if (entry.subscription.isDeferred())
          return false;
        entry.group.getTableManager().remove(entry.subscription.getTable());
        return false;
      }
      catch (InvalidRequestException e)
      {
        throw new ItemException(name, e);
      }
      catch (CodedException e)
      {
        assert entry.subscription.isSubscribe();
        String currentName = entry.subscription.getName();
        if (entry.listener == null)
          throw new CommandFailedException(decrypt(11560, 8831) + e.getMessage());
        assert e.getItem() != null;
        entry.group.getTableManager().fail(e.getItem(), entry.subscription.getTable(), e.getCode());
        entry.getLogger().debug(decrypt(11566, 15495) + e.getMessage());
        entry.listener.onError(currentName, e.getCode(), e.getClientMessage());
        entry.channel.notifyFailure();
        return true;
      }
      catch (DataException e)
      {
        String currentName = entry.subscription.getName();
        if (entry.listener == null)
          throw new CommandFailedException(decrypt(11579, 15373));
        if (entry.subscription.isAdd())
        {
          entry.getLogger().error(e.getLogMessage());
          if (flags != null)
            entry.getLogger().debug(e.getLogMessage());
        }
        else
        {
          entry.getLogger().debug(e.getLogMessage());
        }
        entry.listener.onDataError(currentName, e.isRetryable());
        entry.channel.notifyFailure();
        return true;
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Completes a plain subscribe after subscribeItem has set entry.group. It returns false only
   * after starting a deferred subscription and true otherwise; errors go to the listener when one
   * exists, or are thrown.
   */
  private static boolean subscribeWithListener(SubscriptionEntry2 entry, RequestContext request)
    throws SubscriptionFailedException, CommandFailedException, RemoteAccessException
  {
    try
    {
      int[] flags = FlowCheck.state();
      String name = entry.subscription.getName();
      try
      {
        assert entry.subscription.isSubscribe();
        // A deferred subscribe needs a listener: without one, the InvalidRequestException reaches
        // the catch below, which rethrows it as SubscriptionFailedException. It also needs a
        // request context, or the command fails.
        if (entry.subscription.isDeferred())
        {
          if (entry.listener == null)
            throw new InvalidRequestException(decrypt(11552, -3991));
          if (request == null)
            throw new CommandFailedException(decrypt(11561, 21451));
          subscribeNew(entry, request);
          return false;
        }
        resubscribe(entry);
        if (entry.listener != null)
        {
          ConfigContext config = entry.context.getSession().getConfig();
          // With auto-confirm on, onSubscribed is sent and the block ends when flags is null; a
          // confirmed subscription is handled the same way. If neither case ends the block,
          // onAccepted is sent with empty text. For example, with auto-confirm off and an
          // unconfirmed subscription, only onAccepted is sent, followed by notifySuccess.
          notified:
          {
            if (config.isAutoConfirm())
            {
              entry.listener.onSubscribed(name);
              if (flags == null)
                break notified;
            }
            if (entry.subscription.isConfirmed())
            {
              entry.listener.onSubscribed(name);
              if (flags == null)
                break notified;
            }
            entry.listener.onAccepted("");
          }
          entry.channel.notifySuccess();
        }
        return true;
      }
      catch (InvalidRequestException e)
      {
        ItemException failure = new ItemException(name, e);
        if (entry.listener == null)
          throw new SubscriptionFailedException(failure);
        if (!entry.listener.handlesErrors())
          throw new SubscriptionFailedException(failure);
        entry.getLogger().warn(decrypt(11581, -21310) + failure.getMessage() + "");
        entry.listener.onError(name, ErrorCode.INVALID_REQUEST, failure.getMessage());
        entry.channel.notifyFailure();
        return true;
      }
      catch (RemoteFailureException e)
      {
        // Adapter failures are logged at error level with their cause before anything else.
        // Without a listener, the command fails and names the subscription when a name is known. A
        // listener that handles errors gets ADAPTER_ERROR. Otherwise the message target is the
        // name or fixed fallback text, and every CommandFailedException built here passes false as
        // its second argument.
        entry.getLogger().error(e.getMessage() + "", e.getCause());
        if (entry.listener == null)
        {
          if (name != null)
            throw new CommandFailedException(decrypt(11523, -24077) + name + decrypt(11558, 21474) + e.getMessage(), false);
          throw new CommandFailedException(decrypt(11554, -19594) + e.getMessage(), false);
        }
        if (entry.listener.handlesErrors())
        {
          entry.listener.onError(name, ErrorCode.ADAPTER_ERROR, e.getMessage());
          entry.channel.notifyFailure();
          return true;
        }
        String target;
        if (name != null)
          target = decrypt(11565, 10122) + name;
        else
          target = decrypt(11563, -15124);
        throw new CommandFailedException(decrypt(11571, -9860) + target + decrypt(11559, -1106) + e.getMessage(), false);
      }
      catch (CodedException e)
      {
        if (entry.listener != null)
        {
          entry.getLogger().debug(decrypt(11553, -8867) + e.getMessage());
          entry.listener.onError(name, e.getCode(), e.getClientMessage());
          entry.channel.notifyFailure();
          return true;
        }
        throw new CommandFailedException(decrypt(11556, 26589) + e.getMessage());
      }
      catch (DataException e)
      {
        // The DataException is asserted to be non-retryable here, so the listener is always told
        // false.
        if (entry.listener == null)
          throw new CommandFailedException(decrypt(11573, -17071));
        entry.getLogger().debug(e.getLogMessage());
        assert !e.isRetryable();
        entry.listener.onDataError(name, false);
        entry.channel.notifyFailure();
        return true;
      }
      catch (FeedException e)
      {
        // Feed errors reach the listener as FEED_ERROR with the exception text; without a
        // listener, the command fails with fixed text only, dropping the feed message.
        if (entry.listener != null)
        {
          entry.getLogger().debug(e.getMessage());
          entry.listener.onError(name, ErrorCode.FEED_ERROR, e.getMessage());
          entry.channel.notifyFailure();
          return true;
        }
        throw new CommandFailedException(decrypt(11569, 19645));
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Registers the item name with a config built from the subscription's buffer settings, passing
   * the shared flag through. The tracker scope stays open during registration and is closed in
   * finally even when registration fails.
   */
  private static void addItem(SubscriptionEntry2 entry, String itemName)
    throws DataException, RemoteStateException
  {
    try
    {
      int[] flags = FlowCheck.state();
      assert entry.subscription.isAdd();
      TrackerScope scope = Tracker.open(Tracker.shared.get(), decrypt(11521, 29388));
      Integer bufferSize = entry.subscription.getBufferSize();
      boolean shared = entry.subscription.isShared();
      try
      {
        ItemConfig config;
        configured:
        {
          // With no buffer size, the defaults are used and the block ends here when flags is null.
          // With a buffer size, the unit is normalized first; for example, a size of 50 gives
          // Limit.of(50, normalizedUnit).
          if (bufferSize == null)
          {
            config = ItemConfigs.DEFAULTS.create();
            entry.getLogger().debug(decrypt(11582, -26970) + itemName);
            if (flags == null)
              break configured;
          }
          String unit = Parameters.normalize(entry.subscription.getBufferUnit());
          config = new ItemConfig(Limit.of(bufferSize.intValue(), unit));
          entry.getLogger().debug(decrypt(11522, 19025) + itemName + decrypt(11576, -32215) + bufferSize + "");
        }
        // A false result from register means the item was rejected. The item is then resolved
        // again with no session, using the entry's logger, before a DataException with the
        // REJECTED code and the item name is thrown.
        boolean registered = Registry.items.register(itemName, config, true, shared);
        if (!registered)
        {
          Registry.items.resolve(itemName, null, entry.getLogger());
          throw new DataException(DataErrors.REJECTED.code(), decrypt(11575, -19764), itemName);
        }
      }
      finally
      {
        scope.close();
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Opens the subscription's table against the resolved group and then syncs it with the group's
   * table manager. All exceptions leave unchanged for subscribeWithListener to report.
   */
  private static void resubscribe(SubscriptionEntry2 entry)
    throws FeedException, CommandFailedException, InvalidRequestException, CodedException,
      DataException, RemoteFailureException, RemoteAccessException
  {
    try
    {
      int[] flags = FlowCheck.state();
      assert entry.subscription.isSubscribe();
      assert entry.group != null;
      String groupId = entry.group.getId();
      entry.getLogger().debug(decrypt(11578, 31973) + groupId);
      TableManager tables = entry.group.getTableManager();
      // One timestamp is taken before the try and passed to open, so the open is stamped with the
      // time the resubscribe began.
      Timestamp timestamp = Timestamp.now();
      try
      {
        // The shutdown check comes before the open, so no table is opened while the registry is
        // shutting down; the request fails with SERVER_CLOSING instead.
        if (Registry.shuttingDown)
          throw new UnsupportedRequestException(decrypt(11570, -20299), ErrorCode.SERVER_CLOSING);
        assert !entry.subscription.getTable().isActive();
        entry.subscription.open(entry.context, entry.group.getDescriptor(), groupId, timestamp);
        Table table = entry.subscription.getTable();
        // Command tables are added to the manager and attached to the group descriptor before
        // syncGroup subscribes them.
        if (table.isCommand())
        {
          tables.add(table);
          table.attach(entry.group.getDescriptor());
        }
      }
      catch (CodedException e)
      {
        // When a listener exists, the manager records the failure against the failing item before
        // the same exception is rethrown, so the caller's catch sees the original code.
        if (entry.listener != null)
        {
          reported:
          {
            if (entry.subscription.isUpdate())
            {
              assert false;
              assert e.getItem() == null;
              tables.failAll(e.getCode());
              if (flags == null)
                break reported;
            }
            assert e.getItem() != null;
            tables.fail(e.getItem(), entry.subscription.getTable(), e.getCode());
          }
        }
        throw e;
      }
      // A sync failure is mapped by listener strictness: a strict listener gets a CodedException
      // with SYNC_FAILED, and any other case gets an InvalidRequestException carrying the sync
      // message.
      try
      {
        syncGroup(entry.subscription.getTable(), tables);
      }
      catch (SyncException e)
      {
        if (entry.listener != null && entry.listener.isStrict())
          throw new CodedException(decrypt(11577, -16816), ErrorCode.SYNC_FAILED);
        throw new InvalidRequestException(e.getMessage());
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Starts a listener-driven subscription. Both checks run before the open, so a rejected request
   * opens nothing; after opening, the entry, the request and the group id go to
   * ListenerSubscriptions.start.
   */
  private static void subscribeNew(SubscriptionEntry2 entry, RequestContext request)
    throws CommandFailedException, InvalidRequestException, CodedException,
      RemoteFailureException, RemoteAccessException
  {
    try
    {
      if (!Registry.directSubscriptionsEnabled)
        throw new UnsupportedRequestException(decrypt(11572, 31499), ErrorCode.NOT_SUPPORTED);
      if (entry.subscription.getFilter().isPresent())
        throw new InvalidRequestException(decrypt(11564, -4052));
      assert entry.group != null;
      String groupId = entry.group.getId();
      entry.getLogger().debug(decrypt(11520, -9876) + groupId + decrypt(11583, -8355));
      Timestamp timestamp = Timestamp.now();
      entry.subscription.open(entry.context, entry.group.getDescriptor(), groupId, timestamp);
      ListenerSubscriptions.start(entry, request, groupId);
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Applies the subscription's update to the group's table manager. When the group's table info
   * requires a reset, the update is reset first, so the manager always receives the reset form in
   * that case.
   */
  private static void unsubscribe(SubscriptionEntry2 entry)
    throws DataException, RemoteStateException
  {
    try
    {
      assert entry.subscription.isUpdate();
      assert entry.group != null;
      String groupId = entry.group.getId();
      entry.getLogger().debug(decrypt(11578, 31973) + groupId);
      TableManager tables = entry.group.getTableManager();
      if (entry.group.getInfo().requiresReset())
        entry.subscription.getUpdate().reset();
      tables.applyUpdate(entry.subscription.getUpdate());
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Applies the subscription's removal to the group's table manager; the group must already have
   * been resolved by subscribeItem.
   */
  private static void removeItem(SubscriptionEntry2 entry)
    throws DataException, RemoteStateException
  {
    try
    {
      assert entry.subscription.isDelete();
      assert entry.group != null;
      String groupId = entry.group.getId();
      entry.getLogger().debug(decrypt(11574, -26434) + groupId);
      entry.group.getTableManager().applyRemoval(entry.subscription.getRemoval());
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  /**
   * Accepts only merge, distinct, raw or command tables. A coded failure marks the failing item; a
   * data failure marks the whole table with no item and DATA_ERROR, except for merge tables, which
   * are left unmarked. Both exceptions are rethrown.
   */
  private static void syncGroup(Table table, TableManager tables)
    throws InvalidRequestException, FeedException, CodedException, CommandFailedException,
      DataException, SyncException, RemoteFailureException, RemoteAccessException
  {
    try
    {
      if (!table.isMerge() && !table.isDistinct() && !table.isRaw() && !table.isCommand())
        throw new InvalidRequestException(decrypt(11567, -5513));
      try
      {
        tables.subscribe(table);
      }
      catch (CodedException e)
      {
        assert e.getItem() != null;
        tables.fail(e.getItem(), table, e.getCode());
        throw e;
      }
      catch (DataException e)
      {
        assert !e.isRetryable();
        if (!table.isMerge())
          tables.fail(null, table, ErrorCode.DATA_ERROR);
        throw e;
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  // Decodes the string table entry for the given id and caches it.
  private static String decrypt(int id, int key)
  {
    // The id is mapped to a table slot by an xor with a fixed mask, keeping the low 16 bits. The
    // resulting slot has to fall inside the 36-entry tables, or the array access throws.
    int index = (id ^ 0x2d21) & 0xffff;
    if (decodedCache[index] == null)
    {
      char[] chars = strings[index].toCharArray();
      // The seed comes from cipherSeed applied to the low byte of the entry's first char; an empty
      // entry uses 0 as the lookup value.
      int seed = cipherSeed(chars.length == 0 ? 0 : chars[0] & 0xff);
      // The key is split so that its low byte serves even positions and its next byte serves odd
      // ones, each reduced by the seed and wrapped into 0..255. For example, key 0x1234 with seed
      // 0x40 gives 0x34-0x40=-12, wrapped to 244, and 0x12-0x40=-46, wrapped to 210.
      int evenKey = (key & 0xff) - seed;
      if (evenKey < 0)
        evenKey += 256;
      int oddKey = ((key & 0xffff) >>> 8) - seed;
      if (oddKey < 0)
        oddKey += 256;
      for (int i = 0; i < chars.length; i++)
      {
        // After each char is xored, its parity's key is rotated right by 3 within 8 bits and mixed
        // with the char just produced. Each output therefore depends on all earlier chars of the
        // same parity; for example, a key of 1 rotates to 32 before the mix.
        if (i % 2 == 0)
        {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else
        {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // The key is used only on the first call for an id; later calls return the cached text
      // whatever key they pass.
      decodedCache[index] = new String(chars).intern();
    }
    return decodedCache[index];
  }

  /**
   * A fixed lookup for inputs 0 to 254, with 255 falling to the default. Callers mask their
   * argument to 0..255, so no other input reaches it.
   */
  private static int cipherSeed(int value)
  {
    switch (value)
    {
      case 0: return 93;
      case 1: return 253;
      case 2: return 54;
      case 3: return 15;
      case 4: return 233;
      case 5: return 155;
      case 6: return 242;
      case 7: return 243;
      case 8: return 41;
      case 9: return 103;
      case 10: return 45;
      case 11: return 112;
      case 12: return 169;
      case 13: return 84;
      case 14: return 213;
      case 15: return 147;
      case 16: return 144;
      case 17: return 172;
      case 18: return 160;
      case 19: return 187;
      case 20: return 244;
      case 21: return 194;
      case 22: return 78;
      case 23: return 108;
      case 24: return 58;
      case 25: return 135;
      case 26: return 21;
      case 27: return 61;
      case 28: return 4;
      case 29: return 72;
      case 30: return 127;
      case 31: return 88;
      case 32: return 181;
      case 33: return 133;
      case 34: return 34;
      case 35: return 235;
      case 36: return 101;
      case 37: return 114;
      case 38: return 173;
      case 39: return 9;
      case 40: return 137;
      case 41: return 154;
      case 42: return 222;
      case 43: return 14;
      case 44: return 174;
      case 45: return 3;
      case 46: return 146;
      case 47: return 236;
      case 48: return 121;
      case 49: return 71;
      case 50: return 83;
      case 51: return 223;
      case 52: return 5;
      case 53: return 207;
      case 54: return 209;
      case 55: return 129;
      case 56: return 203;
      case 57: return 68;
      case 58: return 241;
      case 59: return 212;
      case 60: return 168;
      case 61: return 238;
      case 62: return 85;
      case 63: return 208;
      case 64: return 245;
      case 65: return 220;
      case 66: return 228;
      case 67: return 141;
      case 68: return 2;
      case 69: return 99;
      case 70: return 210;
      case 71: return 183;
      case 72: return 55;
      case 73: return 214;
      case 74: return 100;
      case 75: return 90;
      case 76: return 158;
      case 77: return 237;
      case 78: return 42;
      case 79: return 255;
      case 80: return 206;
      case 81: return 224;
      case 82: return 170;
      case 83: return 198;
      case 84: return 0;
      case 85: return 190;
      case 86: return 59;
      case 87: return 52;
      case 88: return 80;
      case 89: return 40;
      case 90: return 189;
      case 91: return 19;
      case 92: return 166;
      case 93: return 11;
      case 94: return 24;
      case 95: return 186;
      case 96: return 23;
      case 97: return 46;
      case 98: return 115;
      case 99: return 195;
      case 100: return 225;
      case 101: return 132;
      case 102: return 50;
      case 103: return 151;
      case 104: return 193;
      case 105: return 165;
      case 106: return 180;
      case 107: return 44;
      case 108: return 120;
      case 109: return 126;
      case 110: return 36;
      case 111: return 98;
      case 112: return 63;
      case 113: return 87;
      case 114: return 177;
      case 115: return 161;
      case 116: return 33;
      case 117: return 159;
      case 118: return 176;
      case 119: return 29;
      case 120: return 148;
      case 121: return 221;
      case 122: return 118;
      case 123: return 230;
      case 124: return 185;
      case 125: return 43;
      case 126: return 152;
      case 127: return 48;
      case 128: return 37;
      case 129: return 179;
      case 130: return 31;
      case 131: return 64;
      case 132: return 125;
      case 133: return 217;
      case 134: return 62;
      case 135: return 47;
      case 136: return 106;
      case 137: return 163;
      case 138: return 248;
      case 139: return 1;
      case 140: return 124;
      case 141: return 86;
      case 142: return 140;
      case 143: return 188;
      case 144: return 95;
      case 145: return 252;
      case 146: return 202;
      case 147: return 104;
      case 148: return 175;
      case 149: return 145;
      case 150: return 249;
      case 151: return 27;
      case 152: return 227;
      case 153: return 149;
      case 154: return 219;
      case 155: return 102;
      case 156: return 92;
      case 157: return 22;
      case 158: return 109;
      case 159: return 105;
      case 160: return 232;
      case 161: return 153;
      case 162: return 18;
      case 163: return 234;
      case 164: return 251;
      case 165: return 67;
      case 166: return 7;
      case 167: return 70;
      case 168: return 162;
      case 169: return 254;
      case 170: return 239;
      case 171: return 231;
      case 172: return 131;
      case 173: return 73;
      case 174: return 35;
      case 175: return 77;
      case 176: return 204;
      case 177: return 107;
      case 178: return 130;
      case 179: return 13;
      case 180: return 119;
      case 181: return 38;
      case 182: return 199;
      case 183: return 110;
      case 184: return 81;
      case 185: return 57;
      case 186: return 167;
      case 187: return 116;
      case 188: return 76;
      case 189: return 60;
      case 190: return 74;
      case 191: return 138;
      case 192: return 82;
      case 193: return 184;
      case 194: return 164;
      case 195: return 79;
      case 196: return 117;
      case 197: return 246;
      case 198: return 6;
      case 199: return 69;
      case 200: return 89;
      case 201: return 211;
      case 202: return 65;
      case 203: return 10;
      case 204: return 150;
      case 205: return 28;
      case 206: return 20;
      case 207: return 171;
      case 208: return 111;
      case 209: return 30;
      case 210: return 143;
      case 211: return 113;
      case 212: return 182;
      case 213: return 32;
      case 214: return 216;
      case 215: return 197;
      case 216: return 122;
      case 217: return 66;
      case 218: return 247;
      case 219: return 226;
      case 220: return 94;
      case 221: return 191;
      case 222: return 12;
      case 223: return 157;
      case 224: return 25;
      case 225: return 200;
      case 226: return 215;
      case 227: return 53;
      case 228: return 26;
      case 229: return 96;
      case 230: return 205;
      case 231: return 39;
      case 232: return 218;
      case 233: return 142;
      case 234: return 49;
      case 235: return 178;
      case 236: return 136;
      case 237: return 128;
      case 238: return 51;
      case 239: return 250;
      case 240: return 56;
      case 241: return 97;
      case 242: return 134;
      case 243: return 240;
      case 244: return 196;
      case 245: return 229;
      case 246: return 139;
      case 247: return 192;
      case 248: return 201;
      case 249: return 17;
      case 250: return 16;
      case 251: return 123;
      case 252: return 91;
      case 253: return 75;
      case 254: return 8;
      default: return 156;
    }
  }

  // A chunk of at most one char is decoded without checking its length first.
  private static String unscramble(String chunk, int seed)
  {
    char[] chars = chunk.toCharArray();
    int i = 0;
    do
    {
      int key;
      // The per-position key cycles with period seven and is combined with the seed. For example,
      // position 9 gives 9%7=2, so that char is xored with seed^57.
      switch (i % 7)
      {
        case 0: key = 68; break;
        case 1: key = 30; break;
        case 2: key = 57; break;
        case 3: key = 43; break;
        case 4: key = 29; break;
        case 5: key = 111; break;
        default: key = 97; break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ key));
      i++;
    }
    while (i < chars.length);
    return new String(chars).intern();
  }

  /**
   * The unchecked cast to T is erased, so any throwable, checked or not, leaves with its original
   * type and need not be declared. The RuntimeException return type lets callers write throw
   * rethrow(x), so the compiler sees the path end; the method never returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  /**
   * Builds the string table from two packed sources using seeds 91 and 58, then creates the cache
   * and reads the settings. Both arrays are assigned before decrypt is first called below; moving
   * that call earlier would make decrypt read null arrays.
   */
  static
  {
    String[] table = new String[36];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk length is this constant, and each later length is read from the char just
    // after the previous chunk; the offset++ at the top of the loop steps over that length char.
    // For example, a length of 17 from offset 0 takes chars 0 to 16, reads the next length at 17,
    // and the next chunk starts at 18.
    char chunkLength = '\u0011';
    int offset = -1;
    // Each chunk is preceded by its length, stored as a char.
    do
    {
      offset++;
      if (packed.isEmpty()) { java.util.Arrays.fill(table, ""); break; }
      table[count++] = unscramble(packed.substring(offset, offset + chunkLength), 91);
      offset += chunkLength;
      if (offset < packedLength)
        chunkLength = packed.charAt(offset);
    }
    while (offset < packedLength);
    packed = "";
    packedLength = "".length();
    chunkLength = '7';
    offset = -1;
    // The second pass continues from the first pass's count, so its chunks follow the first pass's
    // entries in the table, and they are unscrambled with seed 58.
    do
    {
      offset++;
      if (packed.isEmpty()) break;
      table[count++] = unscramble(packed.substring(offset, offset + chunkLength), 58);
      offset += chunkLength;
      if (offset < packedLength)
        chunkLength = packed.charAt(offset);
    }
    while (offset < packedLength);
    strings = table;
    decodedCache = new String[36];
    // The debug flag is read only after the tables are ready, because its setting name comes from
    // decrypt; it defaults to false.
    debugEnabled = Settings.getBoolean(decrypt(11555, -30918), "", false);
    // The logger factory and trace logger are obtained once per class load and shared by every
    // command through the static getters.
    logFactory = LoggerFactory.getInstance(LoggerFactory.class);
    trace = TraceLogger.getInstance(TraceLogger.class);
  }
}
