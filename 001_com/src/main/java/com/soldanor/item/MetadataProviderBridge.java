/*
 * Adapts a MetadataProvider to the AbstractMetadataProvider contract by routing every callback
 * through one of four MetadataNotifier proxies built over that provider, and turns unchecked
 * failures into MetadataWrapException with a per-operation message. The constructor wraps the
 * provider, indexes its methods with MethodIndex, and layers an unaudited proxy plus three audited
 * ones, each writing to its own Logger. Optional variants (four-argument getItems, the
 * notifyNewTables variant, MPN trigger firing and the two asynchronous notifications) are probed
 * once at construction against static configuration flags, and the support methods report the
 * stored answers. Asynchronous calls hand the provider a CompletableFuture whose completion is
 * timed and then passed to the caller's callback through CallbackDispatcher. Log and error texts
 * come from a string table filled by the static initializer and decoded on first use by
 * decodeString.
 */
package com.soldanor.item;

import com.soldanor.adapters.core.threads.pool.CallbackDispatcher;
import com.soldanor.adapters.metadata.util.ProviderInspector;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.Initializer;
import com.soldanor.init.Logger;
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
import com.soldanor.runtime.WrappedError;
import com.soldanor.runtime.scheduler.Stopwatch;
import com.soldanor.runtime.scheduler.StopwatchFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Every public callback here forwards to one of the proxy fields rather than calling the provider
 * object directly, so auditing and class-loader handling apply uniformly.
 */
public final class MetadataProviderBridge extends AbstractMetadataProvider {

    /**
     * Proxy over the class-loader-aware handler with no audit layer; only init and
     * notifyMpnTriggerFired go through it.
     */
    private final MetadataNotifier initDelegate;

    /**
     * Audited proxy writing to getItemsLog, the only one built with the audit flag set to true; it
     * carries most synchronous callbacks and notifyUserAsync.
     */
    private final MetadataNotifier mainDelegate;

    /**
     * Audited proxy writing to asyncMessageLog, used by setListener, customizeUpdate, isSelected,
     * notifyUserMessage and notifyUserMessageAsync.
     */
    private final MetadataNotifier listenerDelegate;

    /**
     * Audited proxy writing to mpnLog, used by getDistinctSnapshotLength, getMinSourceFrequency
     * and modeMayBeAllowed.
     */
    private final MetadataNotifier snapshotDelegate;

    /**
     * Method lookup over the wrapped provider keyed by MetadataMethod; a null from findMethod
     * means the provider lacks that variant, and every support check and the getItems and
     * notifyNewTables branches rely on that.
     */
    private final MethodIndex methodIndex;

    /**
     * Answer of checkAsyncUserNotify fixed at construction; supportsAsyncNotifyUser returns it and
     * asyncNotifyUser asserts it, so callers should check support before calling.
     */
    private final boolean asyncUserNotifyEnabled;

    /**
     * Answer of checkAsyncUserMessage fixed at construction; read by
     * supportsAsyncNotifyUserMessage and asserted by asyncNotifyUserMessage.
     */
    private final boolean asyncMessageNotifyEnabled;

    // constants

    private static final boolean checkGetItemsSupport;

    /**
     * Like checkGetItemsSupport above, these flags are static and read once from ConfigManager at
     * class initialization, so all instances share them; this one defaults to false and is
     * returned unchanged by supportsMpnTriggerFired.
     */
    private static final boolean mpnTriggerEnabled;

    /**
     * When true, both async probes go ahead without consulting ProviderInspector; defaults to
     * false.
     */
    private static final boolean checkAsyncUserSupport;

    /**
     * Defaults to true; with it false and checkAsyncUserSupport false, both async probes return
     * false without looking up any method.
     */
    private static final boolean checkMethodsEnabled;

    // private variables

    private Logger getItemsLog = Logger.getLogger(decodeString(26620, -21695));

    /**
     * Instance field initializers run right after super(...) returns, so these two loggers exist
     * before the constructor body passes them to the audited proxies.
     */
    private Logger asyncMessageLog = Logger.getLogger(decodeString(26598, -12062));

    /**
     * Assigned in the constructor before snapshotProxy is built, which is the only place it is
     * handed to an audit layer.
     */
    private Logger mpnLog;

    /**
     * Same as the full constructor with a null class loader passed on to
     * Interceptor.withClassLoader.
     */
    public MetadataProviderBridge(final MetadataProvider metadataProvider, final String name, final boolean firstFlag, final boolean snapshot) {
        this(metadataProvider, name, firstFlag, null, snapshot);
    }

    /**
     * Order matters: the provider is wrapped and indexed first, then proxies are built, then
     * support probes run, since the probes read methodIndex and log through the loggers set up
     * earlier.
     */
    public MetadataProviderBridge(final MetadataProvider metadataProvider, final String name, final boolean firstFlag, final ClassLoader loader, final boolean snapshot) {
        super(metadataProvider, name, firstFlag, snapshot);

        // Captured once here and tested only at the end of the constructor.
        final Initializer[] initializers = AbstractMetadataProvider.getInitializers();

        mpnLog = Logger.getLogger(decodeString(26606, -7035));

        // The provider comes from the superclass; the same wrapped instance feeds methodIndex, so
        // lookups and calls see one view of the provider.
        Interceptor base = Interceptor.wrap(provider);

        methodIndex = new MethodIndex(base);

        // The handler built from methodIndex is what actually dispatches calls; the loader may be
        // null when the four-argument constructor is used.
        Interceptor loaded = Interceptor.withClassLoader(createHandler(methodIndex), loader);

        // No audit wrapping, so calls through initDelegate are not written to any of the three
        // loggers by this layer.
        initDelegate = Interceptor.createProxy(MetadataNotifier.class, loaded);

        // All three audit layers wrap the same loaded handler and differ only in logger and the
        // boolean flag, which is true for the main path alone.
        Interceptor getItemsProxy = Interceptor.withAudit(loaded, getItemsLog, adapterName, true);
        Interceptor listenerProxy = Interceptor.withAudit(loaded, asyncMessageLog, adapterName, false);
        Interceptor snapshotProxy = Interceptor.withAudit(loaded, mpnLog, adapterName, false);

        mainDelegate = Interceptor.createProxy(MetadataNotifier.class, getItemsProxy);
        listenerDelegate = Interceptor.createProxy(MetadataNotifier.class, listenerProxy);
        snapshotDelegate = Interceptor.createProxy(MetadataNotifier.class, snapshotProxy);

        // Both async probes must run after methodIndex is assigned because they call findMethod;
        // their results are final and cannot change later.
        asyncUserNotifyEnabled = this.checkAsyncUserNotify();

        asyncMessageNotifyEnabled = this.checkAsyncUserMessage();

        // These two checks only log whether the provider offers the variants; the per-call
        // decision is made again in getItems and notifyNewTables.
        if(checkGetItemsSupport) {
            this.verifyGetItemsSupport();
            this.checkNewTablesSupport();
        }

        if(mpnTriggerEnabled) {
            // Logging only; supportsMpnTriggerFired still reports the static flag whatever this
            // check finds.
            this.checkMpnTriggerSupport();
        }

        if(initializers != null) {
            // Runs only when getInitializers() returned a non-null array at the start of the
            // constructor.
            Initializer.setState(new int[3]);
        }
    }

    @Override
    public void init(final Map<String, String> params, final File file) throws MetadataProviderException, InitException {
        // Forwarded without any catch, so every exception from the provider's init reaches the
        // caller unchanged.
        initDelegate.init(params, file);
    }

    @Override
    public void setListener(final MetadataControlListener metadataControlListener) throws MetadataWrapException, InitException {
        // Only RuntimeException and Error are wrapped; checked exceptions declared by the provider
        // pass straight through, and the forwarders below repeat this shape with their own message
        // and proxy.
        try {
            listenerDelegate.setListener(metadataControlListener);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26581, -7877), error);
        }
    }

    @Override
    public void customizeUpdate(final String user, final String item, final String dataAdapter, final CustomizableItemEvent customizableItemEvent) throws MetadataWrapException, DispatchException {
        try {
            // The dataAdapter argument is dropped; the provider sees only user, item and event.
            listenerDelegate.customizeUpdate(user, item, customizableItemEvent);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26569, -685), error);
        }
    }

    @Override
    public boolean enableUpdateCustomization(final String user, final String item, final String dataAdapter) throws MetadataWrapException, SubscriptionException {
        try {
            // dataAdapter is not forwarded to the provider here either.
            return mainDelegate.enableUpdateCustomization(user, item);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26601, 10967), error);
        }
    }

    @Override
    public int getAllowedBufferSize(final String user, final String item, final String dataAdapter) throws MetadataWrapException, SubscriptionException {
        try {
            // Audited through mainDelegate; the int returned by the provider is passed back
            // untouched.
            return mainDelegate.getAllowedBufferSize(user, item);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26565, 29282), error);
        }
    }

    @Override
    public double getAllowedMaxBandwidth(final String user) throws MetadataWrapException, UserException {
        try {
            // Per-user call with no item or adapter; forwarded through mainDelegate with only
            // unchecked failures wrapped.
            return mainDelegate.getAllowedMaxBandwidth(user);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26611, -21517), error);
        }
    }

    @Override
    public double getAllowedMaxItemFrequency(final String user, final String item, final String dataAdapter) throws MetadataWrapException, SubscriptionException {
        try {
            return mainDelegate.getAllowedMaxItemFrequency(user, item);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26615, -25199), error);
        }
    }

    @Override
    public int getDistinctSnapshotLength(final String item, final String dataAdapter) throws MetadataWrapException, SubscriptionException {
        try {
            // Goes through snapshotDelegate, so it is audited to mpnLog; only the item name
            // reaches the provider.
            return snapshotDelegate.getDistinctSnapshotLength(item);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26621, -13519), error);
        }
    }

    /**
     * Logs info when the provider has the four-argument getItems; it returns after the info line
     * only when getInitializers() is null, so with initializers present the warning below is
     * logged as well, and it is also the only line logged when the variant is missing.
     */
    private void verifyGetItemsSupport() {
        final Initializer[] initializers = AbstractMetadataProvider.getInitializers();

        if(methodIndex.findMethod(MetadataMethod.GETITEMS_PH1) != null) {
            getItemsLog.info(decodeString(26578, -28742) + adapterName);
            if(initializers == null) {
                return;
            }
        }

        getItemsLog.warn(decodeString(26575, -21053) + adapterName + decodeString(26582, -10579));
    }

    @Override
    public String[] getItems(final String user, final String sessionId, final String group, final String dataAdapter) throws ItemsException, MetadataWrapException, SubscriptionException {
        // The same label is used for both error paths so either branch reports the same operation.
        final String operation = decodeString(26570, 5930);

        // The method lookup is repeated on every call rather than cached; both the static flag and
        // the lookup must succeed before the adapter-aware form is used.
        if(checkGetItemsSupport && methodIndex.findMethod(MetadataMethod.GETITEMS_PH1) != null) {
            try {
                // Only this branch passes dataAdapter on to the provider.
                return mainDelegate.getItems(user, sessionId, group, dataAdapter);
            }
            catch(ItemsException itemsException) {
                throw itemsException;
            }
            catch(Throwable t) {
                throw MetadataWrapException.wrap(decodeString(26568, -25999) + operation, t);
            }
        }

        try {
            // Fallback for providers without the four-argument form or when the flag is off; here
            // checked exceptions pass through and only unchecked ones are wrapped.
            return mainDelegate.getItems(user, sessionId, group);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(operation, error);
        }
    }

    @Override
    public double getMinSourceFrequency(final String item, final String dataAdapter) throws MetadataWrapException, SubscriptionException {
        try {
            // Snapshot-side query routed through snapshotDelegate with only the item name.
            return snapshotDelegate.getMinSourceFrequency(item);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26618, 6253), error);
        }
    }

    @Override
    public String[] getSchema(final String user, final String sessionId, final String group, final String dataAdapter, final String schema) throws ItemsException, SchemaException, MetadataWrapException, SubscriptionException {
        try {
            // The schema name is passed with user, session and group; dataAdapter is dropped.
            return mainDelegate.getSchema(user, sessionId, group, schema);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26596, 28859), error);
        }
    }

    @Override
    public boolean isModeAllowed(final String user, final String item, final String dataAdapter, final Mode mode) throws MetadataWrapException, SubscriptionException {
        try {
            // The Mode argument reaches the provider as given.
            return mainDelegate.isModeAllowed(user, item, mode);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26599, 16397), error);
        }
    }

    @Override
    public boolean isSelected(final String user, final String item, final String dataAdapter, final String selector, final ItemEvent itemEvent) throws MetadataWrapException, DispatchException {
        try {
            // Per-update selection check, routed through listenerDelegate rather than
            // mainDelegate.
            return listenerDelegate.isSelected(user, item, selector, itemEvent);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26604, 25209), error);
        }
    }

    @Override
    public boolean isSelectorAllowed(final String user, final String item, final String dataAdapter, final String selector) throws MetadataWrapException, SubscriptionException {
        try {
            // Selector permission check on the main, audited path.
            return mainDelegate.isSelectorAllowed(user, item, selector);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26623, 13729), error);
        }
    }

    @Override
    public boolean modeMayBeAllowed(final String item, final String dataAdapter, final Mode mode) throws MetadataWrapException, SubscriptionException {
        try {
            // Item-level mode check without a user, on the snapshot proxy.
            return snapshotDelegate.modeMayBeAllowed(item, mode);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26616, 28305), error);
        }
    }

    @Override
    public void notifyNewSession(final String user, final String sessionId, final Map map) throws CreditsException, NotificationException, MetadataWrapException, UserException {
        try {
            // The session map is handed over as the same raw Map reference.
            mainDelegate.notifyNewSession(user, sessionId, map);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26608, 563), error);
        }
    }

    @Override
    public int getSessionTimeToLive(final String user, final String sessionId) throws MetadataWrapException, SessionException {
        try {
            // The provider's int result is returned without range checks.
            return mainDelegate.getSessionTimeToLive(user, sessionId);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26614, -31150), error);
        }
    }

    /**
     * Same shape as verifyGetItemsSupport: info when the notifyNewTables variant exists, and the
     * warning is also logged unless getInitializers() is null.
     */
    private void checkNewTablesSupport() {
        final Initializer[] initializers = AbstractMetadataProvider.getInitializers();

        if(methodIndex.findMethod(MetadataMethod.NOTIFYNEWTABLES_PH1) != null) {
            getItemsLog.info(decodeString(26591, -22327) + adapterName);
            if(initializers == null) {
                return;
            }
        }

        getItemsLog.warn(decodeString(26580, 9603) + adapterName + decodeString(26582, -10579));
    }

    @Override
    public void notifyNewTables(final String user, final String sessionId, final TableInfo[] array) throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException {
        final String operation = decodeString(26573, 1570);

        // When the flag is on and the variant exists, the call is refused with a wrapped
        // RuntimeException and the provider is not reached at all.
        if(checkGetItemsSupport && methodIndex.findMethod(MetadataMethod.NOTIFYNEWTABLES_PH1) != null) {
            throw MetadataWrapException.wrap(operation, new RuntimeException(decodeString(26560, 4870)));
        }

        try {
            // Otherwise the three-argument form goes through mainDelegate.
            mainDelegate.notifyNewTables(user, sessionId, array);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(operation, error);
        }
    }

    @Override
    public void notifySessionClose(final String sessionId) throws NotificationException, MetadataWrapException, SessionException {
        try {
            // Session-close notice forwarded with the session id only.
            mainDelegate.notifySessionClose(sessionId);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26603, -996), error);
        }
    }

    @Override
    public void notifyTablesClose(final String sessionId, final TableInfo[] array) throws NotificationException, MetadataWrapException, SessionException {
        try {
            // The TableInfo array is passed on as the same reference.
            mainDelegate.notifyTablesClose(sessionId, array);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26571, -20817), error);
        }
    }

    @Override
    public void notifyUser(final String user, final String password, final Map map) throws AccessException, CreditsException, MetadataWrapException, AuthenticationException {
        try {
            // Plain authentication path; also used as the fallback target of notifyUserExtended.
            mainDelegate.notifyUser(user, password, map);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26617, -4474), error);
        }
    }

    @Override
    public void notifyUserExtended(final String user, final String password, final Map map, final String principal) throws AccessException, CreditsException, MetadataWrapException, AuthenticationException {
        // The flag is set inside the catch and acted on after the try, so exceptions from the
        // fallback call are not caught by the handlers below.
        boolean fallBack = false;
        try {
            // Tries the form that takes the principal first.
            mainDelegate.notifyUser(user, password, map, principal);
        }
        catch(WrappedError wrappedError) {
            fallBack = true;
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26612, 26881), error);
        }
        // fall back to the variant without the extra argument
        if(fallBack) {
            // Calls this class's notifyUser, which drops principal, uses the three-argument
            // provider method and applies its own wrapping.
            notifyUser(user, password, map);
        }
    }

    @Override
    public void notifyUserMessage(final String user, final String sessionId, final String message) throws CreditsException, NotificationException, MetadataWrapException, MessageException {
        try {
            // Synchronous message notice on the listener proxy; the async variant uses the same
            // proxy.
            listenerDelegate.notifyUserMessage(user, sessionId, message);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26590, 9832), error);
        }
    }

    @Override
    public boolean wantsTablesNotification(final String user) throws MetadataWrapException, UserException {
        try {
            // The boolean answer decides nothing here; it is returned unchanged.
            return mainDelegate.wantsTablesNotification(user);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26567, 22478), error);
        }
    }

    @Override
    public void notifyMpnDeviceAccess(final String user, final String sessionId, final MpnDeviceInfo mpnDeviceInfo) throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException {
        try {
            // A WrappedError here is converted into a CreditsException with code 0 instead of a
            // MetadataWrapException; notifyMpnSubscriptionActivation reuses the same message.
            mainDelegate.notifyMpnDeviceAccess(user, sessionId, mpnDeviceInfo);
        }
        catch(WrappedError wrappedError) {
            throw new CreditsException(0, decodeString(26592, -1247));
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26583, 2196), error);
        }
    }

    @Override
    public void notifyMpnSubscriptionActivation(final String user, final String sessionId, final TableInfo tableInfo, final MpnSubscriptionInfo mpnSubscriptionInfo) throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException {
        try {
            // Same conversion rules as notifyMpnDeviceAccess, with its own message for other
            // unchecked failures.
            mainDelegate.notifyMpnSubscriptionActivation(user, sessionId, tableInfo, mpnSubscriptionInfo);
        }
        catch(WrappedError wrappedError) {
            throw new CreditsException(0, decodeString(26592, -1247));
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26595, -13486), error);
        }
    }

    @Override
    public void notifyMpnDeviceTokenChange(final String user, final String sessionId, final MpnDeviceInfo mpnDeviceInfo, final String newToken) throws CreditsException, NotificationException, MetadataWrapException, SubscriptionException {
        try {
            // WrappedError becomes a CreditsException with code 0 but a message of its own,
            // distinct from the two methods above.
            mainDelegate.notifyMpnDeviceTokenChange(user, sessionId, mpnDeviceInfo, newToken);
        }
        catch(WrappedError wrappedError) {
            throw new CreditsException(0, decodeString(26561, 31464));
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26588, -26645), error);
        }
    }

    /**
     * Same logging shape as the other support checks, for the trigger-fired variant.
     */
    private void checkMpnTriggerSupport() {
        final Initializer[] initializers = AbstractMetadataProvider.getInitializers();

        if(methodIndex.findMethod(MetadataMethod.NOTIFYMPNTRIGGERFIRED_PH1) != null) {
            getItemsLog.info(decodeString(26619, -22189) + adapterName);
            if(initializers == null) {
                return;
            }
        }

        getItemsLog.warn(decodeString(26610, 28209) + adapterName + decodeString(26582, -10579));
    }

    @Override
    public boolean supportsMpnTriggerFired() {
        // Static flag, so every instance answers the same regardless of what
        // checkMpnTriggerSupport found.
        return mpnTriggerEnabled;
    }

    @Override
    public void notifyMpnTriggerFired(final MpnDeviceInfo mpnDeviceInfo, final String key, final String item, final List<String> names, final List<String> values, final String trigger, final String format, final boolean last) throws NotificationException, MetadataWrapException, DispatchException {
        // Effective only when assertions are enabled; otherwise the call proceeds even if the flag
        // is false.
        assert mpnTriggerEnabled;

        // the lookup result is not used here
        methodIndex.findMethod(MetadataMethod.NOTIFYMPNTRIGGERFIRED_PH1);

        try {
            // Uses the unaudited initDelegate, unlike the other MPN notifications.
            initDelegate.notifyMpnTriggerFired(mpnDeviceInfo, key, item, names, values, trigger, format, last);
        }
        catch(WrappedError wrappedError) {
            // The WrappedError's cause, not the WrappedError itself, becomes the cause of a new
            // Exception naming the adapter, which is then wrapped.
            final Exception ex = new Exception(decodeString(26589, -2543) + adapterName, wrappedError.getCause());
            throw MetadataWrapException.wrap(decodeString(26605, -28904), ex);
        }
        catch(NotificationException ex2) {
            // NotificationException is rethrown unchanged; other unchecked failures fall to the
            // last branch.
            throw ex2;
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26579, 3520), error);
        }
    }

    /**
     * position is 1-based: position 5 inspects the fifth declared parameter; it returns true only
     * when that parameter is generic and its type arguments equal expected exactly, so
     * CompletableFuture<Void> with expected {Void.class} matches while a raw CompletableFuture or
     * one with any other argument does not.
     */
    private boolean hasTypeArguments(Method method, int position, Class[] expected) {
        Type[] types = method.getGenericParameterTypes();
        if(types.length < position || !(types[position - 1] instanceof ParameterizedType)) {
            return false;
        }
        return Arrays.equals(((ParameterizedType) types[position - 1]).getActualTypeArguments(), expected);
    }

    private boolean checkAsyncUserNotify() {
        // Proceeds when checkAsyncUserSupport is true, or when checkMethodsEnabled is true and
        // ProviderInspector accepts the provider's class; for example with both flags at their
        // defaults (false, true) the inspector alone decides.
        if(!checkAsyncUserSupport && (!checkMethodsEnabled || !ProviderInspector.canInspect(provider.getClass()))) {
            return false;
        }

        // The candidate must exist and must also pass the generic-signature check below.
        Method method = methodIndex.findMethod(MetadataMethod.ASYNCNOTIFYUSER_PH1);

        // The fifth parameter must be exactly a parameterized type over Void, matching the
        // CompletableFuture<Void> that asyncNotifyUser passes; a mismatch counts as unsupported.
        if(method != null && !this.hasTypeArguments(method, 5, new Class[]{Void.class})) {
            method = null;
        }

        if(method != null) {
            getItemsLog.info(decodeString(26602, -5608) + this.adapterName);
            return true;
        }

        // Warning when the variant is absent or its signature does not match, then false.
        getItemsLog.warn(decodeString(26566, 22254) + this.adapterName + decodeString(26593, 20456));
        return false;
    }

    @Override
    public boolean supportsAsyncNotifyUser() {
        return asyncUserNotifyEnabled;
    }

    @Override
    public void asyncNotifyUser(final String user, final String password, final Map map, final String principal, final UserNotificationCallback callback) throws MetadataWrapException, AsyncException {
        assert asyncUserNotifyEnabled;
        decodeString(26597, 26298);

        // The consumer runs once, after the provider completes the future, and maps the outcome
        // onto the caller's callback.
        final CompletableFuture<Void> asyncCallback = asyncCallback((Throwable t) -> {
            // Read at callback time, not when the request is made.
            final Initializer[] initializers = AbstractMetadataProvider.getInitializers();
            // Each branch returns early only when getInitializers() is null; otherwise control
            // continues into the later checks and reaches onFailure as well.
            if(t == null) {
                callback.onSuccess();
                if(initializers == null) {
                    return;
                }
            }

            // Because handle sees the throwable stored in the future, an exception given to
            // completeExceptionally arrives here unwrapped and these instanceof tests can match
            // it.
            if(t instanceof AccessException) {
                callback.onAccessError((AccessException)t);
                if(initializers == null) {
                    return;
                }
            }

            if(t instanceof CreditsException) {
                callback.onCreditsError((CreditsException)t);
                if(initializers == null) {
                    return;
                }
            }

            // Any other outcome, including an unrecognized exception type, is reported through
            // onFailure wrapped in a MetadataWrapException.
            callback.onFailure(MetadataWrapException.wrap(decodeString(26562, 17164), t));
        }, () -> decodeString(26563, -10425) + user + decodeString(26613, -22991) + adapterName, getItemsLog);

        try {
            // The provider owns the future and must complete it; the callback is invoked only
            // after that, while exceptions thrown synchronously by this call are wrapped right
            // here instead.
            mainDelegate.notifyUserAsync(user, password, map, principal, asyncCallback);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26597, 26298), error);
        }
    }

    /**
     * Same gate as checkAsyncUserNotify, but the generic check targets the fourth parameter and
     * logging goes to asyncMessageLog.
     */
    private boolean checkAsyncUserMessage() {
        if(!checkAsyncUserSupport && (!checkMethodsEnabled || !ProviderInspector.canInspect(provider.getClass()))) {
            return false;
        }

        Method method = methodIndex.findMethod(MetadataMethod.ASYNCNOTIFYUSERMESSAGE_PH1);

        // The fourth parameter must be a parameterized type over exactly Void to count as
        // supported.
        if(method != null && !this.hasTypeArguments(method, 4, new Class[]{Void.class})) {
            method = null;
        }

        if(method != null) {
            asyncMessageLog.info(decodeString(26564, 11721) + this.adapterName);
            return true;
        }

        asyncMessageLog.warn(decodeString(26574, 13056) + this.adapterName + decodeString(26582, -10579));
        return false;
    }

    @Override
    public boolean supportsAsyncNotifyUserMessage() {
        return asyncMessageNotifyEnabled;
    }

    @Override
    public void asyncNotifyUserMessage(final String user, final String sessionId, final String message, final UserMessageCallback callback) throws MetadataWrapException, AsyncException {
        assert asyncMessageNotifyEnabled;
        decodeString(26577, -2911);

        // Maps success, CreditsException and NotificationException to their callback methods;
        // anything else goes to onFailure, with the same fall-through when getInitializers() is
        // not null.
        final CompletableFuture<Void> asyncCallback = asyncCallback((Throwable t) -> {
            final Initializer[] initializers = AbstractMetadataProvider.getInitializers();
            if(t == null) {
                callback.onSuccess();
                if(initializers == null) {
                    return;
                }
            }

            if(t instanceof CreditsException) {
                callback.onCreditsError((CreditsException)t);
                if(initializers == null) {
                    return;
                }
            }

            if(t instanceof NotificationException) {
                callback.onNotificationError((NotificationException)t);
                if(initializers == null) {
                    return;
                }
            }

            callback.onFailure(MetadataWrapException.wrap(decodeString(26572, -2842), t));
        }, () -> decodeString(26609, -9636) + this.adapterName, asyncMessageLog);

        try {
            // The message future goes to the listener proxy, the same one the synchronous
            // notifyUserMessage uses.
            listenerDelegate.notifyUserMessageAsync(user, sessionId, message, asyncCallback);
        }
        catch(RuntimeException | Error error) {
            throw MetadataWrapException.wrap(decodeString(26577, -2911), error);
        }
    }

    /**
     * Builds the future handed to the provider: timing starts now, and when the future completes,
     * normally or exceptionally, elapsed time is logged and the consumer is queued on
     * CallbackDispatcher with the throwable, which is null on success.
     */
    private static CompletableFuture<Void> asyncCallback(final Consumer<Throwable> consumer, final Supplier<String> supplier, final Logger logger) {
        // Started before the provider is even called, so the logged time covers the whole round
        // trip.
        final Stopwatch stopwatch = StopwatchFactory.create();
        stopwatch.start();

        final CompletableFuture<Void> completableFuture = new CompletableFuture<>();

        // handle runs once on completion; the assertion reflects that these futures carry no
        // value.
        completableFuture.handle((result, t) -> {
            assert result == null;
            // The supplier is passed rather than a built string, so the message text is produced
            // inside logElapsed.
            stopwatch.logElapsed(supplier, logger);
            // The consumer is not run inline in this stage; CallbackTask pairs it with the outcome
            // for the dispatcher.
            CallbackDispatcher.dispatch(new CallbackTask(consumer, t));
            return null;
        });
        // Returns the original future, not the stage from handle, so the provider completes the
        // future this handler is attached to.
        return completableFuture;
    }

    // encoded string tables

    private static final String[] encodedStrings;

    /**
     * Cache parallel to encodedStrings with the same 60 slots; a slot is filled the first time
     * decodeString reads it.
     */
    private static final String[] decodedStrings;

    static {
        // Fixed capacity of 60 entries; count advances by one per chunk read across both sections.
        String[] strings = new String[60];
        int count = 0;
        // The data is laid out as length-prefixed chunks: the char at the current position gives
        // the length of the chunk that follows.
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk is held here rather than read from data.
        char chunkLength = '\r';
        int position = -1;
        // Two passes share this loop: the first section is processed with seed 72 and stage -1,
        // the second with seed 43 and stage 0.
        decoding: while (true) {
            int seed = 72;
            position++;
            // position was just incremented past the length char, so the substring starts at the
            // first char of the chunk.
            String chunk = data.isEmpty() ? "" : data.substring(position, position + chunkLength);
            int nextStage = -1;
            while (true) {
                int stage = nextStage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int checkEnd;
                // A one-char chunk goes straight to the XOR step; longer ones check the end first,
                // and either way each char is transformed once before the buffer is interned.
                if (charCount == 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        // Once index reaches the chunk length the buffer is complete and is stored
                        // according to the current stage.
                        if (limit <= index) {
                            String decoded = new String(buffer).intern();
                            switch (stage) {
                                case 0:
                                    {
                                        // Second-section entries; after the last one the tables
                                        // are published and the flags read.
                                        strings[count++] = decoded;
                                        if ((position += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(position);
                                            break;
                                        }
                                        // Tables are published before the ConfigManager reads
                                        // because those reads call decodeString, which indexes
                                        // encodedStrings and decodedStrings.
                                        encodedStrings = strings;
                                        decodedStrings = new String[60];
                                        // Three of the flags default to false and
                                        // checkMethodsEnabled to true when the keys are not
                                        // configured.
                                        checkGetItemsSupport = ConfigManager.getBoolean(decodeString(26576, 16981), "", false);
                                        mpnTriggerEnabled = ConfigManager.getBoolean(decodeString(26607, -25237), "", false);
                                        checkAsyncUserSupport = ConfigManager.getBoolean(decodeString(26622, 13105), "", false);
                                        checkMethodsEnabled = ConfigManager.getBoolean(decodeString(26594, 8711), decodeString(26600, 30392), true);
                                        break decoding;
                                    }
                                default:
                                    // First-section entries; when more data remains the outer loop
                                    // restarts with seed 72 for the next chunk.
                                    strings[count++] = decoded;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue decoding;
                                    }
                                    // Switches to the second section, whose first chunk length is
                                    // 0x1d, and resets position so the increment below lands on
                                    // index 0.
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u001d';
                                    position = -1;
                                    break;
                            }
                            // Second-stage setup shared by the switch and case 0: seed 43 and
                            // stage 0 for the next chunk.
                            seed = 43;
                            position++;
                            chunk = data.isEmpty() ? "" : data.substring(position, position + chunkLength);
                            nextStage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    // Transforms the char at index using the chunk's seed combined with a position
                    // mask.
                    int xorKey = key;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char original = target[targetIndex];
                        int mask;
                        // The mask cycles with period 7 over the position inside the chunk; for
                        // example index 8 uses the entry for 8 % 7 = 1.
                        switch (index % 7) {
                            case 0:
                                mask = 70;
                                break;
                            case 1:
                                mask = 117;
                                break;
                            case 2:
                                mask = 99;
                                break;
                            case 3:
                                mask = 72;
                                break;
                            case 4:
                                mask = 64;
                                break;
                            case 5:
                                mask = 78;
                                break;
                            default:
                                mask = 52;
                                break;
                        }
                        // Each char is XORed with seed XOR mask, so the same seed gives a
                        // different effect at each of the seven positions.
                        target[targetIndex] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        // Both seeds, 72 and 43, are nonzero, so this exits after every char and
                        // control returns to the end check.
                        if (key != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                }
            }
        }
    }

    // decodes the table entry selected by id, caching the result
    private static String decodeString(int id, int keyBits) {
        // Folds the id into a table slot with XOR; for example id 0x67e9 gives 0x67e9 ^ 0x67e7 =
        // 14.
        int index = (id ^ 0x67e7) & 0xffff;
        // Missing or empty entries yield "" and are never cached.
        if (encodedStrings[index] == null || encodedStrings[index].isEmpty()) return "";
        // Decoding happens only on the first call per slot; later calls return the cached string
        // and ignore keyBits entirely.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key;
            // The low byte of the entry's first char picks a base key from this 256-entry table;
            // 255 falls to the default case.
            switch (chars[0] & 0xff) {
                case 0: key = 103; break;
                case 1: key = 196; break;
                case 2: key = 132; break;
                case 3: key = 16; break;
                case 4: key = 69; break;
                case 5: key = 199; break;
                case 6: key = 198; break;
                case 7: key = 11; break;
                case 8: key = 139; break;
                case 9: key = 173; break;
                case 10: key = 105; break;
                case 11: key = 56; break;
                case 12: key = 188; break;
                case 13: key = 205; break;
                case 14: key = 193; break;
                case 15: key = 78; break;
                case 16: key = 124; break;
                case 17: key = 131; break;
                case 18: key = 96; break;
                case 19: key = 9; break;
                case 20: key = 72; break;
                case 21: key = 33; break;
                case 22: key = 251; break;
                case 23: key = 223; break;
                case 24: key = 190; break;
                case 25: key = 29; break;
                case 26: key = 122; break;
                case 27: key = 241; break;
                case 28: key = 90; break;
                case 29: key = 148; break;
                case 30: key = 164; break;
                case 31: key = 75; break;
                case 32: key = 50; break;
                case 33: key = 129; break;
                case 34: key = 80; break;
                case 35: key = 169; break;
                case 36: key = 179; break;
                case 37: key = 230; break;
                case 38: key = 42; break;
                case 39: key = 91; break;
                case 40: key = 65; break;
                case 41: key = 39; break;
                case 42: key = 168; break;
                case 43: key = 62; break;
                case 44: key = 236; break;
                case 45: key = 71; break;
                case 46: key = 155; break;
                case 47: key = 152; break;
                case 48: key = 61; break;
                case 49: key = 68; break;
                case 50: key = 162; break;
                case 51: key = 119; break;
                case 52: key = 161; break;
                case 53: key = 83; break;
                case 54: key = 210; break;
                case 55: key = 201; break;
                case 56: key = 254; break;
                case 57: key = 14; break;
                case 58: key = 221; break;
                case 59: key = 22; break;
                case 60: key = 40; break;
                case 61: key = 215; break;
                case 62: key = 104; break;
                case 63: key = 2; break;
                case 64: key = 153; break;
                case 65: key = 63; break;
                case 66: key = 60; break;
                case 67: key = 24; break;
                case 68: key = 134; break;
                case 69: key = 214; break;
                case 70: key = 146; break;
                case 71: key = 200; break;
                case 72: key = 21; break;
                case 73: key = 109; break;
                case 74: key = 12; break;
                case 75: key = 243; break;
                case 76: key = 52; break;
                case 77: key = 181; break;
                case 78: key = 246; break;
                case 79: key = 252; break;
                case 80: key = 250; break;
                case 81: key = 142; break;
                case 82: key = 92; break;
                case 83: key = 175; break;
                case 84: key = 194; break;
                case 85: key = 220; break;
                case 86: key = 197; break;
                case 87: key = 159; break;
                case 88: key = 113; break;
                case 89: key = 138; break;
                case 90: key = 18; break;
                case 91: key = 182; break;
                case 92: key = 95; break;
                case 93: key = 123; break;
                case 94: key = 137; break;
                case 95: key = 144; break;
                case 96: key = 116; break;
                case 97: key = 135; break;
                case 98: key = 143; break;
                case 99: key = 242; break;
                case 100: key = 209; break;
                case 101: key = 218; break;
                case 102: key = 43; break;
                case 103: key = 128; break;
                case 104: key = 145; break;
                case 105: key = 28; break;
                case 106: key = 32; break;
                case 107: key = 10; break;
                case 108: key = 87; break;
                case 109: key = 125; break;
                case 110: key = 133; break;
                case 111: key = 253; break;
                case 112: key = 76; break;
                case 113: key = 183; break;
                case 114: key = 120; break;
                case 115: key = 41; break;
                case 116: key = 235; break;
                case 117: key = 195; break;
                case 118: key = 228; break;
                case 119: key = 49; break;
                case 120: key = 4; break;
                case 121: key = 13; break;
                case 122: key = 187; break;
                case 123: key = 147; break;
                case 124: key = 82; break;
                case 125: key = 108; break;
                case 126: key = 225; break;
                case 127: key = 247; break;
                case 128: key = 115; break;
                case 129: key = 112; break;
                case 130: key = 160; break;
                case 131: key = 202; break;
                case 132: key = 136; break;
                case 133: key = 25; break;
                case 134: key = 216; break;
                case 135: key = 111; break;
                case 136: key = 192; break;
                case 137: key = 176; break;
                case 138: key = 64; break;
                case 139: key = 245; break;
                case 140: key = 227; break;
                case 141: key = 84; break;
                case 142: key = 114; break;
                case 143: key = 98; break;
                case 144: key = 231; break;
                case 145: key = 178; break;
                case 146: key = 174; break;
                case 147: key = 151; break;
                case 148: key = 219; break;
                case 149: key = 234; break;
                case 150: key = 6; break;
                case 151: key = 55; break;
                case 152: key = 166; break;
                case 153: key = 248; break;
                case 154: key = 46; break;
                case 155: key = 70; break;
                case 156: key = 1; break;
                case 157: key = 238; break;
                case 158: key = 19; break;
                case 159: key = 226; break;
                case 160: key = 58; break;
                case 161: key = 157; break;
                case 162: key = 244; break;
                case 163: key = 203; break;
                case 164: key = 158; break;
                case 165: key = 20; break;
                case 166: key = 126; break;
                case 167: key = 38; break;
                case 168: key = 204; break;
                case 169: key = 3; break;
                case 170: key = 53; break;
                case 171: key = 118; break;
                case 172: key = 77; break;
                case 173: key = 8; break;
                case 174: key = 249; break;
                case 175: key = 185; break;
                case 176: key = 217; break;
                case 177: key = 140; break;
                case 178: key = 212; break;
                case 179: key = 86; break;
                case 180: key = 36; break;
                case 181: key = 67; break;
                case 182: key = 163; break;
                case 183: key = 107; break;
                case 184: key = 7; break;
                case 185: key = 45; break;
                case 186: key = 171; break;
                case 187: key = 93; break;
                case 188: key = 110; break;
                case 189: key = 0; break;
                case 190: key = 149; break;
                case 191: key = 191; break;
                case 192: key = 141; break;
                case 193: key = 54; break;
                case 194: key = 74; break;
                case 195: key = 101; break;
                case 196: key = 73; break;
                case 197: key = 31; break;
                case 198: key = 233; break;
                case 199: key = 211; break;
                case 200: key = 224; break;
                case 201: key = 130; break;
                case 202: key = 229; break;
                case 203: key = 186; break;
                case 204: key = 51; break;
                case 205: key = 30; break;
                case 206: key = 79; break;
                case 207: key = 239; break;
                case 208: key = 35; break;
                case 209: key = 23; break;
                case 210: key = 177; break;
                case 211: key = 172; break;
                case 212: key = 81; break;
                case 213: key = 180; break;
                case 214: key = 85; break;
                case 215: key = 34; break;
                case 216: key = 66; break;
                case 217: key = 208; break;
                case 218: key = 170; break;
                case 219: key = 48; break;
                case 220: key = 207; break;
                case 221: key = 88; break;
                case 222: key = 121; break;
                case 223: key = 154; break;
                case 224: key = 97; break;
                case 225: key = 59; break;
                case 226: key = 57; break;
                case 227: key = 222; break;
                case 228: key = 150; break;
                case 229: key = 117; break;
                case 230: key = 165; break;
                case 231: key = 189; break;
                case 232: key = 15; break;
                case 233: key = 89; break;
                case 234: key = 167; break;
                case 235: key = 37; break;
                case 236: key = 106; break;
                case 237: key = 17; break;
                case 238: key = 156; break;
                case 239: key = 127; break;
                case 240: key = 26; break;
                case 241: key = 102; break;
                case 242: key = 240; break;
                case 243: key = 206; break;
                case 244: key = 237; break;
                case 245: key = 5; break;
                case 246: key = 213; break;
                case 247: key = 255; break;
                case 248: key = 232; break;
                case 249: key = 27; break;
                case 250: key = 184; break;
                case 251: key = 47; break;
                case 252: key = 44; break;
                case 253: key = 100; break;
                case 254: key = 94; break;
                default: key = 99; break;
            }
            // Low byte of keyBits minus the base key, taken modulo 256; for example low byte 0x10
            // with base key 0x20 gives 16 - 32 = -16, then 240.
            int evenKey = (keyBits & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // Bits 8 to 15 of keyBits give the starting key for odd positions, reduced the same
            // way.
            int oddKey = ((keyBits & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys; after each XOR the key is rotated
            // right by 3 within a byte (0x01 becomes 0x20) and mixed with the decoded char, so
            // each result depends on earlier decoded chars of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Stored interned so repeated lookups return the same String instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
