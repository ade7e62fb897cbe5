/*
 * Builds and starts the server's adapter registry: an internal diagnostics adapter set, and
 * optionally a local set and a default extension adapter, followed by standalone data adapters and
 * adapter sets read from configuration XML files. The constructor picks a provider helper, which
 * finds the configuration files and parses their elements. It also sets up watchers that collect
 * the directories each adapter loads from. load() fixes the order: every adapter object is created
 * and stored by name in the adapterSets or adapters map, sets are linked to adapters that already
 * exist, and only then does startAdapters initialise the shared LoadContext and start everything.
 * Text for log and exception messages comes from decodeString, which looks up numeric keys in a
 * string pool built by the static initializer.
 */
package com.soldanor.server.adapters.loader;

import com.soldanor.init.ClassLoaders;
import com.soldanor.extensions.ExtensionException;
import com.soldanor.extensions.ExtensionLoader;
import com.soldanor.client.errors.ConfigException;
import com.soldanor.init.ConfigPaths;
import com.soldanor.init.ConfigXml;
import com.soldanor.init.ServerLogger;
import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.data.DataProviderException;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.MetadataProviderException;
import com.soldanor.kext.KextLogger;
import com.soldanor.kext.KextLoggingServices;
import com.soldanor.kext.providers.KextProviderConfHelper;
import com.soldanor.control.KextRegistry;
import com.soldanor.control.ServiceProvider;
import com.soldanor.server.adapters.ItemConflictException;
import com.soldanor.item.ItemEntry;
import com.soldanor.server.adapters.ItemLoadException;
import com.soldanor.server.adapters.ItemNames;
import com.soldanor.server.adapters.loader.ItemState;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import com.soldanor.util.concurrent.Scheduler;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Loads the adapter sets and the data adapters described by the configuration
 * and starts them.
 */
public class ProviderSetLoader extends AbstractSetLoader {

  /**
   * Chosen once in the constructor; every configuration lookup goes through it. Several steps cast
   * it to ExtendedProviderHelper, but only on paths that run after an instanceof check or that
   * non-extended helpers cannot reach.
   */
  private final ProviderHelper providerHelper;
  private final ServerLogger logger;
  private final boolean watchEnabled;
  /**
   * Adapter sets keyed by set name, filled by initProviders, initLocalAdapter and
   * loadMetadataAdapters; getAdapterSets hands out this same map.
   */
  private final Map<String, ItemState> adapterSets = new HashMap<String, ItemState>();
  /**
   * Standalone adapters keyed by name; loadMetadataAdapters rejects a set whose name is already a
   * key here, so set names and standalone adapter names cannot overlap.
   */
  private final Map<String, ItemEntry> adapters = new HashMap<String, ItemEntry>();
  /**
   * primaryWatcher stays null when watching is disabled, so each use sits behind a watchEnabled
   * check or an assertion on it. The other two are always created and act as parents for the
   * per-set watchers of shared-loader sets.
   */
  private final Watcher primaryWatcher , classLoaderWatcher , secondaryWatcher;

  /**
   * The helper and the watcher fields are final, so everything load() depends on is fixed here
   * before any loading starts.
   */
  public ProviderSetLoader(ServiceProvider provider, Scheduler scheduler, ServerLogger initLogger) {
    super(provider, scheduler, initLogger);

    this.logger = initLogger;

    // get the configuration helper from the logging extension services, when available
    KextProviderConfHelper providerConfHelper = null;
    // Without a registered extension object no configuration helper is requested, and the default
    // helper is used below.
    if (KextRegistry.kext != null) {
      KextLogger kextLogger = KextLoggingServices.getLogger(initLogger);
      providerConfHelper = KextRegistry.kext.getProviderConfHelper(ConfigPaths.getConfigDir(), kextLogger);
    }
    // The helper is also replaced by DefaultProviderHelper when the extension returns null, so
    // providerHelper is never null after construction.
    if (providerConfHelper != null) {
      this.providerHelper = new ProviderConfAdapter(providerConfHelper);
    } else {
      this.providerHelper = new DefaultProviderHelper(provider, initLogger);
    }

    // Copied once; later changes to the helper's setting do not affect which watchers exist or
    // which paths load() takes.
    this.watchEnabled = providerHelper.isWatchEnabled();
    // The primary watcher is tied to ClassLoaders.getPrimary(); with watching disabled the field
    // is null rather than an inactive watcher.
    this.primaryWatcher = watchEnabled ? new Watcher(decodeString(11870, -23508), ClassLoaders.getPrimary()) : null;
    // Tied to the system class loader; it becomes the parent of the lib watcher of each
    // shared-loader set in registerAdapter.
    this.classLoaderWatcher = new Watcher(decodeString(11851, -31550), ClassLoader.getSystemClassLoader());
    this.secondaryWatcher = new Watcher(decodeString(11859, 19488), ClassLoaders.getSecondary());
  }

  /**
   * Returns the live map rather than a copy, so callers see sets added later and changes they make
   * affect this loader.
   */
  @Override
  public Map<String, ItemState> getAdapterSets() {
    return adapterSets;
  }

  /**
   * Returns the live adapters map, the same object adapterMapOf returns.
   */
  @Override
  public Map<String, ItemEntry> getAdapters() {
    return adapters;
  }

  /**
   * Any exception from a step propagates unchanged once the finally block has logged. Maps keep
   * whatever entries were added before the failure, and nothing started by startAdapters is
   * undone.
   */
  @Override
  public void load()
      throws LoaderException,
             MetadataProviderException,
             DataProviderException,
             ConfigException,
             IOException,
             ItemLoadException,
             ItemConflictException {
    // Set to true only after startAdapters returns, so the finally block can tell a full success
    // from any thrown exception.
    boolean loadOK = false;
    try {
      //
      // Add the configured directory to the primary watcher
      //
      if (watchEnabled) {
        // MalformedURLException from addDirectory is turned into a LoaderException carrying the
        // exception's text, before any adapter has been created.
        File configurationFile = ConfigPaths.getFile(decodeString(11882, 708), decodeString(11899, 15935));
        try {
          primaryWatcher.addDirectory(configurationFile);
        } catch (MalformedURLException e) {
          throw new LoaderException(decodeString(11868, 31154) + e);
        }
      }

      //
      // Create the context shared by the loaded adapters
      //
      LoadContext loadContext = new LoadContext();

      //
      // Load primary providers
      //
      initProviders();

      //
      // Initialize the local adapter set
      //
      if (ExtensionLoader.isEnabled()) {
        initLocalAdapter();

        // Initialise the default extension adapter
        initDefaultAdapter();
      }

      //
      // Load remaining data and Metadata adapters according to configuration
      //
      logger.debug(decodeString(11874, -31924));

      // A null default is passed, so the helper receives whatever this lookup yields and decides
      // which set and data adapter files to use.
      File adapterFile = ConfigPaths.getPath(decodeString(11842, -23426), (File) null);

      // get Metadata set descriptors
      List<File> confList = providerHelper.getAdapterSetFiles(adapterFile);

      // create all data adapters from extended configuration
      if (providerHelper instanceof ExtendedProviderHelper) {
        // Standalone data adapters are created before the metadata sets so that
        // linkExistingAdapter can find them in adapters when a set links to them by name.
        loadDataAdapters(((ExtendedProviderHelper)providerHelper).getDataAdapterFiles(adapterFile), loadContext);
      }

      // create all metadata sets from configuration
      loadMetadataAdapters(confList, loadContext);

      // all necessary adapter objects now exist: initialize them
      startAdapters(loadContext);

      loadOK = true;

    } finally {
      // Watcher contents are logged only at debug level; success and failure use different message
      // prefixes for the primary watcher.
      if (logger.isDebugEnabled()) {
        if (!loadOK) {
          logger.debug(decodeString(11875, -25571));
        } else {
          logger.debug(decodeString(11843, 27267));
        }
        if (watchEnabled) {
          if (loadOK) {
            logger.debug(decodeString(11884, -16098) + primaryWatcher.getDescription());
            primaryWatcher.logContents(logger, decodeString(11902, 15929));
          } else {
            logger.debug(decodeString(11889, 24284) + primaryWatcher.getDescription());
            primaryWatcher.logContents(logger, decodeString(11853, 22438));
          }
        }
        // The class loader and secondary watchers are logged only if some shared-loader set gave
        // them entries.
        if (classLoaderWatcher.hasEntries()) {
          logger.debug(decodeString(11889, 24284) + classLoaderWatcher.getDescription());
          classLoaderWatcher.logContents(logger, decodeString(11853, 22438));
        }
        if (secondaryWatcher.hasEntries()) {
          logger.debug(decodeString(11889, 24284) + secondaryWatcher.getDescription());
          secondaryWatcher.logContents(logger, decodeString(11853, 22438));
        }
        // The shared watcher is logged when watching is enabled or it already holds entries.
        if (watchEnabled || sharedWatcher.hasEntries()) {
          logger.debug(decodeString(11889, 24284) + sharedWatcher.getDescription());
          sharedWatcher.logContents(logger, decodeString(11853, 22438));
        }
      }
    }
    // Runs only when no exception escaped, because it follows the try/finally block.
    logger.debug(decodeString(11898, -24531));
  }

  /**
   * Initializes the internal metadata and data providers and registers them
   * as an adapter set.
   *
   * @throws MetadataProviderException if the metadata provider fails to be
   *                                   successfully started up
   * @throws DataProviderException     if the data provider fails to be
   *                                   successfully started up
   * @throws LoaderException           if the loading operation fails for other
   *                                   reasons
   */
  private void initProviders()
      throws MetadataProviderException,
             DataProviderException,
             LoaderException {
    // The diagnostics set is the first entry in adapterSets, created before any configuration file
    // is read.
    logger.debug(decodeString(11844, 13416));

    try {
      // The same constructor argument is used for the local set. startAdapters skips sets
      // reporting isInternal() when deciding whether to warn.
      ItemState itemState = new ItemState(true);

      //
      // Initialize the internal diagnostics adapter and associate it
      // to the primary adapter set
      //
      MetadataProvider md = new com.soldanor.diagnostics.DiagnosticsMetadataProvider();
      String providerName = decodeString(11897, -32659);
      Namespace namespace = Namespace.of(providerName);
      // The metadata adapter is registered under the namespace built from providerName before its
      // provider's init runs.
      itemState.setMetadataAdapter(new MetadataAdapter(this, md, providerName, true), namespace);

      logger.debug(decodeString(11872, 26748));
      // Initialised with an empty parameter map and a null second argument; no configuration file
      // is involved.
      md.init(new HashMap<String, String>(), null);

      DataProvider data = new com.soldanor.diagnostics.DiagnosticsDataProvider(decodeString(11892, -30627));
      String dataProviderName = decodeString(11866, -22168);
      // The data adapter's name is namespaced by the item state's name, unlike standalone
      // adapters, which use plain QualifiedName.of.
      QualifiedName qname = QualifiedName.ofNamespaced(itemState.getName(), dataProviderName);
      itemState.addDataAdapter(new DataAdapter(this, data, qname.toString(), dispatcher), qname);

      logger.debug(decodeString(11848, 14493));
      // If either init throws a RuntimeException or Error, the put below is skipped and the set
      // never enters adapterSets.
      data.init(null, null);

      // primary adapters are ready: make them available
      adapterSets.put(providerName, itemState);

    } catch (RuntimeException | Error err) {
      // Only RuntimeException and Error are wrapped; the checked provider exceptions declared by
      // this method pass through unchanged.
      logger.error(decodeString(11901, -303), err);
      throw new LoaderException(decodeString(11858, -7922), err);
    }
  }

  /**
   * Creates an adapter set whose metadata adapter has no provider.
   */
  private void initLocalAdapter() {
    // Built only when ExtensionLoader.isEnabled(); it has a metadata adapter with a null provider,
    // no data adapter and no init call.
    ItemState itemState = new ItemState(true);
    String providerName = decodeString(11880, -24055);
    Namespace namespace = Namespace.of(providerName);
    // Unlike the default extension adapter, this metadata adapter is created with true as its last
    // argument, the same as the diagnostics one.
    itemState.setMetadataAdapter(new MetadataAdapter(this, null, providerName, true), namespace);

    // make the adapter set available
    adapterSets.put(providerName, itemState);
  }

  /**
   * Initializes the default extension adapter and registers it among the
   * adapters.
   */
  private void initDefaultAdapter()
      throws MetadataProviderException,
             DataProviderException,
             LoaderException {
    // Runs only when extensions are enabled. registerAdapter later links this adapter into every
    // configured set, so it must exist before loadMetadataAdapters runs.
    logger.debug(decodeString(11891, -5512));

    try {
      // Both providers come from ExtensionLoader. Its ExtensionException is mapped to
      // LoaderException by the first catch below.
      MetadataProvider md = ExtensionLoader.createMetadataProvider();
      // extensionAdapterName is the key registerAdapter later uses to find this entry in adapters.
      String providerName = extensionAdapterName;
      MetadataAdapter mdAdapter = new MetadataAdapter(this, md, providerName, false);

      logger.debug(decodeString(11887, 28427));
      // The metadata provider is initialised before the data provider is even created, so a
      // metadata failure leaves no data provider behind.
      md.init(new HashMap<String, String>(), null);

      DataProvider data = ExtensionLoader.createDataProvider();
      // A plain, non-namespaced name, matching the key under which the entry is stored in
      // adapters.
      QualifiedName qname = QualifiedName.of(providerName);
      DataAdapter dataAdapter = new DataAdapter(this, data, qname.toString(), dispatcher);

      logger.debug(decodeString(11854, -29738));
      data.init(null, null);

      ItemEntry itemEntry = new ItemEntry(dataAdapter, mdAdapter, qname);

      // check there are no items with the same name
      if (!assertionsDisabled && adapters.containsKey(providerName))
        throw new AssertionError();

      // Stored only after both inits succeed, so a failed start leaves adapters without this key.
      adapters.put(providerName, itemEntry);

    } catch (ExtensionException extensionExc) {
      // ExtensionException is handled before the general catch so each failure gets its own log
      // and exception message.
      logger.error(decodeString(11886, 5776), extensionExc);
      throw new LoaderException(decodeString(11847, 6281), extensionExc);
    } catch (RuntimeException | Error err) {
      logger.error(decodeString(11867, -1488), err);
      throw new LoaderException(decodeString(11860, -24110), err);
    }
  }

  /**
   * Initializes every data adapter described in the given files.
   *
   * @throws ConfigException           if two or more configuration entries
   *                                   share the same adapter name
   * @throws IOException               if an I/O error occurs during the loading
   *                                   operation
   * @throws LoaderException           if an adapter cannot be loaded
   */
  private void loadDataAdapters(List<File> dasList, LoadContext loadContext)
      throws ConfigException,
             IOException,
             LoaderException {
    // The cast holds because load calls this method only after checking that providerHelper is an
    // ExtendedProviderHelper.
    ExtendedProviderHelper extProviderHelper = (ExtendedProviderHelper)this.providerHelper;
    // Files are processed in list order. A duplicate name found in a later file raises
    // ConfigException after earlier adapters are already in the map.
    for (File f : dasList) {
      logger.debug(decodeString(11865, 10616) + f.getAbsolutePath());
      try {
        // Load data adapters and create their object representations
        Document doc = ConfigXml.parse(ConfigXml.open(f), logger);

        // Each element yields a parent metadata entry and a data entry, which are combined into
        // one ItemEntry per element.
        for (Element propRoot : extProviderHelper.getDataAdapterElements(doc)) {
          // get data adapter details
          ProviderEntry parentEntry = extProviderHelper.getMetadataEntry(propRoot);
          // The duplicate check below covers names from earlier files, names earlier in this file,
          // and the default extension adapter added before this runs.
          ProviderEntry adentry = extProviderHelper.getDataEntry(propRoot);

          // disallow duplicate adapter names
          if (adapters.containsKey(adentry.name))
            throw new ConfigException(decodeString(11846, -28686) + adentry.name);
          // The parent entry must carry no name, because createAdapter names the metadata adapter
          // after the data adapter itself.
          if (!assertionsDisabled && parentEntry.name != null)
            throw new AssertionError();

          // create the adapter
          ItemEntry itemEntry = createAdapter(loadContext, f, parentEntry, adentry);

          // ready to be stored in global collection
          adapters.put(adentry.name, itemEntry);
          // Logged only after the entry is stored, so this message means the adapter is
          // registered, though not yet started.
          logger.debug(decodeString(11850, 1232) + adentry.name);
        }
      } catch (RuntimeException | Error error) {
        // Only RuntimeException and Error are logged with the file path and wrapped;
        // ConfigException and IOException propagate unwrapped.
        logger.error(decodeString(11841, -13088) + f.getCanonicalPath(), error);
        throw new LoaderException(decodeString(11873, 9410), error);
      }
    }
  }

  /**
   * Static accessor with a raw Map type; it returns the same adapters instance the loader mutates.
   */
  static Map adapterMapOf(ProviderSetLoader psr) {
    return psr.adapters;
  }

  /**
   * Initializes every adapter set described in the given files, creating one
   * MetadataAdapter and one or more DataAdapters for each.
   *
   * @throws ConfigException           if the configuration entries are empty
   *                                   or their names are already in use
   * @throws IOException               if an I/O error occurs during the loading
   *                                   operation
   * @throws LoaderException           if an adapter set cannot be loaded
   */
  private void loadMetadataAdapters(List<File> confList, LoadContext loadContext)
      throws ConfigException,
             IOException,
             LoaderException {
    // Each file can describe several sets. A failure stops the loop, and sets from earlier files
    // stay in adapterSets.
    for (File f : confList) {
      logger.debug(decodeString(11840, 31197) + f.getAbsolutePath());
      try {
        // load Metadata properties and create their object representations
        Document propDoc = ConfigXml.parse(ConfigXml.open(f), logger);
        // Elements are processed in the order the helper returns them, so within a file an earlier
        // set can make a later one fail the duplicate checks.
        List<Element> propList = providerHelper.getAdapterSetElements(propDoc);
        for (Element propRoot : propList) {
          // process properties
          ProviderEntry aentry = providerHelper.getAdapterSetEntry(propRoot);
          // Data adapters listed here are created for this set alone, while the linked entries
          // below refer to standalone adapters created earlier.
          Set<ProviderEntry> dependencies = providerHelper.getDataAdapterEntries(propRoot);
          Set<ProviderEntry> others;
          // Non-extended helpers always produce an empty linked set, so linkExistingAdapter, which
          // casts to ExtendedProviderHelper, is reached only with an extended helper.
          if (providerHelper instanceof ExtendedProviderHelper) {
            others = ((ExtendedProviderHelper)providerHelper).getLinkedEntries(propRoot);
          } else {
            others = new HashSet<>();
          }
          // Read through DefaultProviderHelper's static method whichever helper is in use.
          boolean isRoot = DefaultProviderHelper.isRoot(propRoot);

          // sanity checks
          if (dependencies.isEmpty() && others.isEmpty())
            throw new ConfigException(decodeString(11871, 8708) + aentry.name);
          // A set needs at least one data adapter or one link, checked above. A set named like an
          // existing set, for example the diagnostics set, is rejected here.
          if (adapterSets.containsKey(aentry.name))
            throw new ConfigException(decodeString(11849, -8747) + aentry.name);
          if (adapters.containsKey(aentry.name))
            throw new ConfigException(decodeString(11869, 7505) + aentry.name + decodeString(11885, 17896));

          // perform the actual loading
          AdapterSet adapterSet = AdapterSet.create(aentry.name, loadContext, isRoot);
          // If registerAdapter throws, the set built by AdapterSet.create is never put into
          // adapterSets.
          registerAdapter(adapterSet, f.getParentFile(), aentry, dependencies, others);

          // the parsing phase has succeeded: make globally available
          adapterSets.put(aentry.name, adapterSet.getItemState());
          // Logged after the put, so it marks a set that is registered but not yet started.
          logger.debug(decodeString(11883, -8541) + aentry.name);
        }
      } catch (RuntimeException | Error error) {
        logger.error(decodeString(11852, -5035) + f.getCanonicalPath(), error);
        throw new LoaderException(decodeString(11894, -28810), error);
      }
    }
  }

  /**
   * Starts all adapter objects created so far.
   *
   * @throws LoaderException       if an adapter initialization error occurs
   * @throws ItemLoadException     if an adapter set or adapter fails to start
   * @throws ItemConflictException if an adapter set or adapter fails to start
   */
  private void startAdapters(LoadContext loadContext)
      throws LoaderException,
             ItemLoadException,
             ItemConflictException {
    // By now every adapter object exists; nothing has been initialised through the shared context
    // or started yet.
    logger.debug(decodeString(11861, -28021));

    // warn when only internal adapter sets are present
    boolean mdloaded = false;
    // mdloaded becomes true as soon as one set is not internal; only the diagnostics and local
    // sets count as absent here.
    for (ItemState itemState : adapterSets.values()) {
      if (!itemState.isInternal()) {
        mdloaded = true;
        break;
      }
    }
    // Only a warning; loading continues and the internal sets are still started.
    if (!mdloaded)
      logger.warn(decodeString(11845, 15396));
    try {
      // The shared context is initialised before anything starts. An AdapterInitException is
      // logged and rethrown as LoaderException with its cause, so no set starts after such a
      // failure.
      loadContext.initialize();
    } catch (AdapterInitException adapterExc) {
      logger.error(adapterExc.getMessage(), adapterExc.getCause());
      throw new LoaderException(decodeString(11890, 20583), adapterExc.getCause());
    }

    // 1) start the adapter sets
    for (ItemState itemState : adapterSets.values())
      itemState.start(logger);

    // 2) start the standalone data adapters
    for (ItemEntry itemAdapter : adapters.values())
      ItemState.startEntry(itemAdapter, logger);
  }

  /**
   * Builds one configured set: it chooses watchers by loader type, registers the metadata adapter
   * and the set's own data adapters, links referenced standalone adapters, and finally links the
   * default extension adapter when extensions are enabled.
   */
  private void registerAdapter(AdapterSet adapterSet,
                               File cfgParentDir,
                               ProviderEntry aentry,
                               Set<ProviderEntry> dependencies,
                               Set<ProviderEntry> others)
      throws ConfigException,
             LoaderException {
    Watcher itemsWatcher, libWatcher;
    // Shared-loader sets get an items watcher under secondaryWatcher and a lib watcher under
    // classLoaderWatcher. Other sets get one watcher under primaryWatcher and a null libWatcher.
    if (ItemNames.isSharedLoader(aentry.loaderType)) {
      itemsWatcher = new Watcher(aentry.name + decodeString(11863, 9855), secondaryWatcher);
      libWatcher = new Watcher(aentry.name + decodeString(11893, -1783), classLoaderWatcher);
    } else {
      if (watchEnabled) {
        itemsWatcher = new Watcher(aentry.name + decodeString(11893, -1783), primaryWatcher);
        libWatcher = null;
      } else {
        // A set without the shared loader type cannot be loaded when watching is disabled, because
        // it would need primaryWatcher, which is null.
        throw new LoaderException(decodeString(11895, -19020));
      }
    }
    try {
      // Both watchers receive the directory holding the set's configuration file, the base that
      // classpath entries are added against below.
      itemsWatcher.addDirectory(cfgParentDir);
      if (libWatcher != null)
        libWatcher.addDirectory(cfgParentDir);
    } catch (MalformedURLException e) {
      throw new LoaderException(decodeString(11862, -16513) + e);
    }

    // register the metadata adapter and then all data adapters
    if (ExtensionLoader.isEnabled()) {
      // Extensions enabled means the metadata adapter is a SubscriberLink; otherwise it is a
      // MetadataAdapter from registerProviderAdapter.
      registerSubscriber(adapterSet, cfgParentDir, itemsWatcher, libWatcher, aentry);
    } else {
      registerProviderAdapter(adapterSet, cfgParentDir, itemsWatcher, libWatcher, aentry);
    }
    // Each dependency gets its own DataAdapter, namespaced by the set's name, using the same
    // watchers as the metadata adapter.
    for (ProviderEntry la : dependencies) {
      registerDataAdapter(adapterSet, cfgParentDir, itemsWatcher, libWatcher, la);
    }

    // link adapters that were already loaded
    for (ProviderEntry la : others) {
      linkExistingAdapter(adapterSet, la);
    }

    // link the default extension adapter to this adapter set
    if (ExtensionLoader.isEnabled()) {
      // This lookup relies on initDefaultAdapter having stored the entry; both are guarded by the
      // same ExtensionLoader.isEnabled() check.
      ItemEntry da = adapters.get(extensionAdapterName);
      String defaultAdapterName = defaultAdapterLinkName;
      if (!assertionsDisabled && da == null)
        throw new AssertionError();
      // A set whose own data adapter already uses defaultAdapterLinkName is rejected with
      // ConfigException rather than having that adapter replaced.
      if (adapterSet.getItemState().hasDataAdapter(defaultAdapterName)) {
        throw new ConfigException(decodeString(11896, -5298)
                                                  + defaultAdapterName
                                                  + decodeString(11864, 30153));
      }
      // add it!
      adapterSet.linkAdapter(defaultAdapterName, da);
    }
  }

  /**
   * Builds one standalone entry from a data adapter file. Its metadata adapter is named after the
   * data adapter, both share one watcher and the loader's LoadContext, and no lib watcher is
   * given.
   */
  private ItemEntry createAdapter(LoadContext loadContext,
                                              File cfgFile,
                                              ProviderEntry parentEntry,
                                              ProviderEntry adentry)
      throws ConfigException,
             LoaderException {
    // createAdapter uses primaryWatcher as a parent, so it needs watching enabled. Extended
    // helpers that supply data adapter files are expected to have it enabled.
    if (!assertionsDisabled && !watchEnabled)
      throw new AssertionError();

    // Each standalone adapter gets its own watcher named from its adapter name, chained under
    // primaryWatcher.
    String itemsFileName = adentry.name + decodeString(11888, 1326);
    Watcher itemsDirWatcher = new Watcher(itemsFileName, primaryWatcher);
    // watch the directory holding the configuration file
    File cfgParentDir = cfgFile.getParentFile();
    try {
      // The watched directory is the configuration file's parent, the same base used for the
      // classpath entries below.
      itemsDirWatcher.addDirectory(cfgParentDir);
    } catch (MalformedURLException ex) {
      throw new LoaderException(decodeString(11856, -10286) + ex);
    }

    // load metadata adapter
    AdapterFiles.addClasspath(parentEntry.classpath, cfgParentDir, itemsDirWatcher);
    // Checked again here because the metadata entry below takes the data adapter's name instead of
    // the parent's.
    if (!assertionsDisabled && parentEntry.name != null)
      throw new AssertionError();
    // Example: a data entry named X whose parent has loader type T and classpath C yields a
    // metadata entry (X, T, C).
    ProviderEntry metadataAdapterEntry = new ProviderEntry(adentry.name, parentEntry.loaderType, parentEntry.classpath);

    // The null argument is the lib watcher; standalone adapters have none, unlike shared-loader
    // sets.
    MetadataAdapter mdAdapter = new MetadataAdapter(this,
                                                    metadataAdapterEntry,
                                                    cfgParentDir,
                                                    itemsDirWatcher,
                                                    null,
                                                    loadContext);

    // instance data adapter
    AdapterFiles.addClasspath(adentry.classpath, cfgParentDir, itemsDirWatcher);
    // Unqualified, so it matches the key the caller stores in adapters.
    QualifiedName qname = QualifiedName.of(adentry.name);

    DataAdapter dataAdapter = new DataAdapter(this,
                                              adentry,
                                              qname,
                                              cfgParentDir,
                                              itemsDirWatcher,
                                              null,
                                              loadContext);

    // The entry pairs the data adapter with its private metadata adapter under one qualified name.
    return new ItemEntry(dataAdapter, mdAdapter, qname);
  }

  /**
   * Unlike registerProviderAdapter, the classpath is added only to the items watcher, though
   * libWatcher is still passed to SubscriberLink.
   */
  private void registerSubscriber(AdapterSet adapterSet,
                                  File cfgParentDir,
                                  Watcher itemsWatcher,
                                  Watcher libWatcher,
                                  ProviderEntry entry)
      throws ConfigException,
             LoaderException {
    // create the adapter object
    AdapterFiles.addClasspath(entry.classpath, cfgParentDir, itemsWatcher);
    Namespace namespace = Namespace.of(entry.name);
    // The set's own load context is passed, not the LoadContext the caller created, and the
    // namespace comes from the entry name.
    adapterSet.setMetadataAdapter(new SubscriberLink(this,
                                              entry,
                                              cfgParentDir,
                                              itemsWatcher,
                                              libWatcher,
                                              adapterSet.getLoadContext()),
                           namespace);
  }

  /**
   * Adds the metadata adapter's classpath to each watcher present, then installs a MetadataAdapter
   * as the set's metadata adapter.
   */
  private void registerProviderAdapter(AdapterSet adapterSet,
                                    File cfgParentDir,
                                    Watcher itemsWatcher,
                                    Watcher libWatcher,
                                    ProviderEntry entry)
      throws ConfigException,
             LoaderException {
    // create the adapter object
    AdapterFiles.addClasspath(entry.classpath, cfgParentDir, itemsWatcher);
    // libWatcher is non-null only for shared-loader sets.
    if (libWatcher != null) {
      AdapterFiles.addClasspath(entry.classpath, cfgParentDir, libWatcher);
    }
    Namespace namespace = Namespace.of(entry.name);
    // Uses the set's load context; data adapters in registerDataAdapter use the set's data load
    // context instead.
    adapterSet.setMetadataAdapter(new MetadataAdapter(this,
                                              entry,
                                              cfgParentDir,
                                              itemsWatcher,
                                              libWatcher,
                                              adapterSet.getLoadContext()),
                           namespace);
  }

  /**
   * Reached only with an ExtendedProviderHelper, since only that helper produces linked entries.
   */
  private void linkExistingAdapter(AdapterSet adapterSet, ProviderEntry la)
      throws ConfigException {
    // link the entry to the adapters in memory
    String refAdapterName = ((ExtendedProviderHelper)providerHelper).getLinkedAdapterName(la);
    // The referenced adapter must already be in adapters, filled earlier by initDefaultAdapter and
    // loadDataAdapters. An unknown name fails the whole set with ConfigException.
    if (!adapters.containsKey(refAdapterName))
      throw new ConfigException(decodeString(11903, 24774) + refAdapterName);
    logger.debug(decodeString(11881, 4077) + la.name + decodeString(11857, -24033) + refAdapterName);
    // The link name la.name may differ from the referenced name, so one standalone adapter can
    // appear under different names in different sets.
    ItemEntry adapter = adapters.get(refAdapterName);
    // create a link rather than the item
    adapterSet.linkAdapter(la.name, adapter);
  }

  /**
   * Creates one data adapter owned by the set, as opposed to a link to a standalone adapter.
   */
  private void registerDataAdapter(AdapterSet adapterSet,
                                    File cfgParentDir,
                                    Watcher itemsWatcher,
                                    Watcher libWatcher,
                                    ProviderEntry la)
      throws ConfigException,
             LoaderException {
    // create the adapter object
    AdapterFiles.addClasspath(la.classpath, cfgParentDir, itemsWatcher);
    if (libWatcher != null) {
      AdapterFiles.addClasspath(la.classpath, cfgParentDir, libWatcher);
    }
    // Namespaced by the set's name, so two sets may each have a data adapter with the same short
    // name.
    QualifiedName qname = QualifiedName.ofNamespaced(adapterSet.getName(), la.name);

    // The set's data load context is used here; metadata adapters get the set's plain load
    // context.
    adapterSet.addDataAdapter(new DataAdapter(this,
                                              la,
                                              qname,
                                              cfgParentDir,
                                              itemsWatcher,
                                              libWatcher,
                                              adapterSet.getDataLoadContext()), qname);
  }

  /**
   * True when assertions are disabled for this class. Each "!assertionsDisabled && condition" test
   * throws AssertionError only when assertions are enabled with -ea, like a Java assert statement.
   */
  static final boolean assertionsDisabled = !ProviderSetLoader.class.desiredAssertionStatus();

  /**
   * Filled once by the static initializer and read only by decodeString, using the slot index it
   * computes.
   */
  private static final String[] encodedStrings;
  /**
   * Cache of decoded results, sized to match encodedVal in the static initializer; each slot is
   * filled on first request and reused after that.
   */
  private static final String[] decodedStrings = new String[60];

  /**
   * Maps a key to a slot and a seed to the starting masks, decodes that slot's text once, and
   * returns the cached, interned result on later calls.
   */
  private static String decodeString(int key, int seed) {
    // Only the low 16 bits of key XOR 0x2e5b count; for example, a key equal to 0x2e5b ^ 7 selects
    // slot 7.
    final int index = (key ^ 0x2e5b) & 0xffff;
    // An empty slot returns an empty string at once; nothing is cached and the seed is ignored.
    if (encodedStrings[index] == null) return "";
    if (decodedStrings[index] == null) {
      char[] data = encodedStrings[index].toCharArray();
      int offset;
      // The low byte of the first character picks the offset from a fixed table; the value 255
      // takes the default branch.
      switch (data[0] & 0xff) {
        case 0: offset = 67; break;
        case 1: offset = 35; break;
        case 2: offset = 65; break;
        case 3: offset = 33; break;
        case 4: offset = 16; break;
        case 5: offset = 232; break;
        case 6: offset = 175; break;
        case 7: offset = 18; break;
        case 8: offset = 124; break;
        case 9: offset = 253; break;
        case 10: offset = 30; break;
        case 11: offset = 37; break;
        case 12: offset = 133; break;
        case 13: offset = 182; break;
        case 14: offset = 131; break;
        case 15: offset = 254; break;
        case 16: offset = 11; break;
        case 17: offset = 110; break;
        case 18: offset = 55; break;
        case 19: offset = 174; break;
        case 20: offset = 222; break;
        case 21: offset = 212; break;
        case 22: offset = 248; break;
        case 23: offset = 27; break;
        case 24: offset = 250; break;
        case 25: offset = 26; break;
        case 26: offset = 116; break;
        case 27: offset = 149; break;
        case 28: offset = 41; break;
        case 29: offset = 177; break;
        case 30: offset = 81; break;
        case 31: offset = 113; break;
        case 32: offset = 252; break;
        case 33: offset = 77; break;
        case 34: offset = 32; break;
        case 35: offset = 84; break;
        case 36: offset = 47; break;
        case 37: offset = 210; break;
        case 38: offset = 38; break;
        case 39: offset = 57; break;
        case 40: offset = 109; break;
        case 41: offset = 52; break;
        case 42: offset = 178; break;
        case 43: offset = 202; break;
        case 44: offset = 181; break;
        case 45: offset = 193; break;
        case 46: offset = 209; break;
        case 47: offset = 157; break;
        case 48: offset = 78; break;
        case 49: offset = 106; break;
        case 50: offset = 22; break;
        case 51: offset = 134; break;
        case 52: offset = 251; break;
        case 53: offset = 240; break;
        case 54: offset = 94; break;
        case 55: offset = 20; break;
        case 56: offset = 31; break;
        case 57: offset = 214; break;
        case 58: offset = 45; break;
        case 59: offset = 224; break;
        case 60: offset = 170; break;
        case 61: offset = 92; break;
        case 62: offset = 135; break;
        case 63: offset = 42; break;
        case 64: offset = 148; break;
        case 65: offset = 74; break;
        case 66: offset = 155; break;
        case 67: offset = 167; break;
        case 68: offset = 221; break;
        case 69: offset = 217; break;
        case 70: offset = 168; break;
        case 71: offset = 147; break;
        case 72: offset = 183; break;
        case 73: offset = 21; break;
        case 74: offset = 161; break;
        case 75: offset = 127; break;
        case 76: offset = 112; break;
        case 77: offset = 234; break;
        case 78: offset = 128; break;
        case 79: offset = 15; break;
        case 80: offset = 162; break;
        case 81: offset = 104; break;
        case 82: offset = 34; break;
        case 83: offset = 121; break;
        case 84: offset = 105; break;
        case 85: offset = 196; break;
        case 86: offset = 39; break;
        case 87: offset = 160; break;
        case 88: offset = 48; break;
        case 89: offset = 117; break;
        case 90: offset = 86; break;
        case 91: offset = 125; break;
        case 92: offset = 142; break;
        case 93: offset = 204; break;
        case 94: offset = 144; break;
        case 95: offset = 90; break;
        case 96: offset = 140; break;
        case 97: offset = 243; break;
        case 98: offset = 188; break;
        case 99: offset = 247; break;
        case 100: offset = 100; break;
        case 101: offset = 111; break;
        case 102: offset = 190; break;
        case 103: offset = 12; break;
        case 104: offset = 83; break;
        case 105: offset = 173; break;
        case 106: offset = 54; break;
        case 107: offset = 96; break;
        case 108: offset = 171; break;
        case 109: offset = 87; break;
        case 110: offset = 59; break;
        case 111: offset = 19; break;
        case 112: offset = 56; break;
        case 113: offset = 75; break;
        case 114: offset = 98; break;
        case 115: offset = 7; break;
        case 116: offset = 63; break;
        case 117: offset = 241; break;
        case 118: offset = 213; break;
        case 119: offset = 114; break;
        case 120: offset = 235; break;
        case 121: offset = 239; break;
        case 122: offset = 187; break;
        case 123: offset = 208; break;
        case 124: offset = 141; break;
        case 125: offset = 79; break;
        case 126: offset = 82; break;
        case 127: offset = 68; break;
        case 128: offset = 145; break;
        case 129: offset = 194; break;
        case 130: offset = 102; break;
        case 131: offset = 152; break;
        case 132: offset = 64; break;
        case 133: offset = 70; break;
        case 134: offset = 2; break;
        case 135: offset = 139; break;
        case 136: offset = 192; break;
        case 137: offset = 118; break;
        case 138: offset = 120; break;
        case 139: offset = 207; break;
        case 140: offset = 153; break;
        case 141: offset = 245; break;
        case 142: offset = 58; break;
        case 143: offset = 69; break;
        case 144: offset = 225; break;
        case 145: offset = 119; break;
        case 146: offset = 169; break;
        case 147: offset = 89; break;
        case 148: offset = 220; break;
        case 149: offset = 88; break;
        case 150: offset = 51; break;
        case 151: offset = 206; break;
        case 152: offset = 227; break;
        case 153: offset = 122; break;
        case 154: offset = 72; break;
        case 155: offset = 23; break;
        case 156: offset = 93; break;
        case 157: offset = 130; break;
        case 158: offset = 201; break;
        case 159: offset = 13; break;
        case 160: offset = 43; break;
        case 161: offset = 164; break;
        case 162: offset = 44; break;
        case 163: offset = 71; break;
        case 164: offset = 244; break;
        case 165: offset = 1; break;
        case 166: offset = 17; break;
        case 167: offset = 138; break;
        case 168: offset = 242; break;
        case 169: offset = 226; break;
        case 170: offset = 200; break;
        case 171: offset = 91; break;
        case 172: offset = 36; break;
        case 173: offset = 115; break;
        case 174: offset = 231; break;
        case 175: offset = 197; break;
        case 176: offset = 10; break;
        case 177: offset = 80; break;
        case 178: offset = 76; break;
        case 179: offset = 126; break;
        case 180: offset = 95; break;
        case 181: offset = 249; break;
        case 182: offset = 236; break;
        case 183: offset = 60; break;
        case 184: offset = 184; break;
        case 185: offset = 230; break;
        case 186: offset = 137; break;
        case 187: offset = 238; break;
        case 188: offset = 66; break;
        case 189: offset = 49; break;
        case 190: offset = 159; break;
        case 191: offset = 107; break;
        case 192: offset = 185; break;
        case 193: offset = 99; break;
        case 194: offset = 40; break;
        case 195: offset = 0; break;
        case 196: offset = 101; break;
        case 197: offset = 50; break;
        case 198: offset = 228; break;
        case 199: offset = 165; break;
        case 200: offset = 24; break;
        case 201: offset = 3; break;
        case 202: offset = 229; break;
        case 203: offset = 5; break;
        case 204: offset = 186; break;
        case 205: offset = 223; break;
        case 206: offset = 246; break;
        case 207: offset = 180; break;
        case 208: offset = 166; break;
        case 209: offset = 205; break;
        case 210: offset = 4; break;
        case 211: offset = 97; break;
        case 212: offset = 163; break;
        case 213: offset = 219; break;
        case 214: offset = 154; break;
        case 215: offset = 103; break;
        case 216: offset = 179; break;
        case 217: offset = 216; break;
        case 218: offset = 73; break;
        case 219: offset = 129; break;
        case 220: offset = 218; break;
        case 221: offset = 8; break;
        case 222: offset = 108; break;
        case 223: offset = 156; break;
        case 224: offset = 61; break;
        case 225: offset = 123; break;
        case 226: offset = 191; break;
        case 227: offset = 85; break;
        case 228: offset = 6; break;
        case 229: offset = 46; break;
        case 230: offset = 136; break;
        case 231: offset = 150; break;
        case 232: offset = 14; break;
        case 233: offset = 203; break;
        case 234: offset = 198; break;
        case 235: offset = 233; break;
        case 236: offset = 211; break;
        case 237: offset = 146; break;
        case 238: offset = 199; break;
        case 239: offset = 215; break;
        case 240: offset = 176; break;
        case 241: offset = 189; break;
        case 242: offset = 195; break;
        case 243: offset = 28; break;
        case 244: offset = 9; break;
        case 245: offset = 53; break;
        case 246: offset = 158; break;
        case 247: offset = 255; break;
        case 248: offset = 143; break;
        case 249: offset = 237; break;
        case 250: offset = 25; break;
        case 251: offset = 151; break;
        case 252: offset = 172; break;
        case 253: offset = 29; break;
        case 254: offset = 132; break;
        default: offset = 62; break;
      }
      // Masks are seed bytes minus the offset, wrapped into 0..255. Example: seed 0x0305 with
      // offset 10 gives maskLo 5-10+256 = 251 and maskHi 3-10+256 = 249.
      int maskLo = (seed & 0xff) - offset;
      if (maskLo < 0) maskLo += 256;
      // Only bits 8 to 15 of the seed are used here, so a negative seed such as -1 yields 255 for
      // both bytes before the offset is subtracted.
      int maskHi = ((seed & 0xffff) >>> 8) - offset;
      if (maskHi < 0) maskHi += 256;
      // Even positions use maskLo and odd positions maskHi, starting with position 0, so the
      // character that chose the offset is itself transformed too.
      for (int i = 0; i < data.length; ++i) {
        if ((i % 2) == 0)
        {
          data[i] ^= maskLo;
          // The mask is rotated right by three within eight bits and then XORed with the character
          // just produced, so decoding must run front to back. Example: a mask of 0x01 rotates to
          // 0x20.
          maskLo = (((maskLo >>> 3 | maskLo << 5) ^ data[i]) & 0xff);
        } else {
          data[i] ^= maskHi;
          maskHi = (((maskHi >>> 3 | maskHi << 5) ^ data[i]) & 0xff);
        }
      }
      // Interned and cached; later calls with the same key return this string whatever seed they
      // pass.
      decodedStrings[index] = new String(data).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Reads each part as a run of chunks, each preceded by a one-character length except the first,
   * and stores every chunk in order as the next entry of encodedVal.
   */
  static
  {
    // the pool is stored in two parts, each a sequence of length-prefixed chunks
    String[] encodedVal = new String[60];
    int index = 0;
    String part = "";
    int partLength = "".length();
    // The first part's first chunk length is given here as 23; later lengths are read from the
    // character just after each chunk.
    char chunkLength = '\u0017';
    int position = -1;
    // The first part uses key 96; the second part switches to 17 below.
    int partKey = 96;
    boolean lastPart = false;
    // The body runs only while the current part has characters; lastPart ends the loop after the
    // second part is used up.
    while (partLength > 0) {
      position++;
      // position++ skips the length character. Trace: position -1 becomes 0 and reads chars 0 to
      // 22; the next length sits at 23, and the next chunk starts at 24.
      char[] c = part.substring(position, position + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        // A seven-step mask cycle combined with the part key. Example: the first character of a
        // chunk in the first part is XORed with 96 ^ 90 = 58.
        switch (j % 7) {
          case 0: mask = 90; break;
          case 1: mask = 8; break;
          case 2: mask = 21; break;
          case 3: mask = 122; break;
          case 4: mask = 16; break;
          case 5: mask = 8; break;
          default: mask = 46; break;
        }
        c[j] = (char) (c[j] ^ (partKey ^ mask));
        j++;
      } while (j < c.length);
      // Entries are stored in the order the chunks appear, which makes up the slot numbering
      // decodeString uses.
      encodedVal[index++] = new String(c).intern();
      // If characters remain, the next chunk length is read and the loop stays in the same part;
      // otherwise it moves to the second part or stops.
      if ((position += chunkLength) < partLength) {
        chunkLength = part.charAt(position);
        continue;
      }
      // Stops after the second part, so at most two parts are read.
      if (lastPart) {
        break;
      }
      // Switches to the second part: first chunk length '2' (50), key 17, and lastPart set so the
      // next time the part runs out the loop ends.
      part = "";
      partLength = "".length();
      chunkLength = '2';
      position = -1;
      partKey = 17;
      lastPart = true;
    }
    // Published only after every chunk is processed, so decodeString reads a fully built array.
    encodedStrings = encodedVal;
  }
}
