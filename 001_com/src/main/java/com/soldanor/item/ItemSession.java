package com.soldanor.item;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ServerLogger;
import com.soldanor.m.session.InitException;
import com.soldanor.runtime.scheduler.ScheduledTask;
import com.soldanor.runtime.scheduler.Worker;
import com.soldanor.server.adapters.loader.DataAdapter;
import com.soldanor.server.adapters.loader.ItemState;
import com.soldanor.server.adapters.loader.ProviderSetLoader;
import com.soldanor.util.concurrent.KeyedExecutor;
import com.soldanor.util.concurrent.Scheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The service of the adapter sets: registered, it loads and starts them; then it resolves the data
 * adapters that a session names in its set, and runs the tasks of each set and of each data adapter
 * one at a time, in order.
 */
public class ItemSession extends ServiceRegistry {

    private final Map<String, ItemState> adapterSets;

    private final KeyedExecutor<Object> tasks;

    private final KeyedExecutor<Namespace> workers;

    public ItemSession() throws InitException {
        super("ItemSession");
        Scheduler scheduler = new Scheduler();
        ProviderSetLoader loader = new ProviderSetLoader(provider, scheduler, new ServerLogger("ItemSession"));
        try {
            loader.load();
        } catch (Exception e) {
            logContext.reportError("Adapter sets not loaded", e);
            throw new InitException("Adapter sets not loaded: " + e.getMessage());
        }
        adapterSets = loader.getAdapterSets();
        tasks = new KeyedExecutor<Object>("ItemSession tasks", scheduler, null, true, logContext);
        workers = new KeyedExecutor<Namespace>("ItemSession requests", scheduler, null, true, logContext);
    }

    public static ItemSession getInstance() {
        return ServiceRegistry.get(ItemSession.class);
    }

    public static ItemSession instance() {
        return getInstance();
    }

    /** The loaded adapter sets, by name. */
    public Map<String, ItemState> getAdapterSets() {
        return Collections.unmodifiableMap(adapterSets);
    }

    /**
     * @return the qualified name of the data adapter of the set, or null if the set has none such.
     */
    public QualifiedName resolve(Namespace namespace, String adapter) {
        ItemEntry entry = entryOf(namespace, adapter);
        return entry == null ? null : ItemEntry.getContext(entry);
    }

    private ItemEntry entryOf(Namespace namespace, String adapter) {
        ItemState set = adapterSets.get(namespace.name);
        return set == null ? null : set.getDataAdapters().get(adapter);
    }

    /**
     * @return the data adapter of the set, or null if the set has none such.
     */
    public DataAdapter getDataAdapter(Namespace namespace, String adapter) {
        ItemEntry entry = entryOf(namespace, adapter);
        return entry == null ? null : (DataAdapter) entry.key;
    }

    /** The item {@code name} of the set, as a descriptor reads it. */
    public ItemDescriptor describe(String name, Namespace namespace) {
        return new ItemDescriptorImpl(this, name, namespace == null ? null : adapterSets.get(namespace.name));
    }

    public QualifiedName lookup(Namespace namespace, String adapter) {
        return resolve(namespace, adapter);
    }

    /** The qualified names of all the data adapters of the set. */
    public QualifiedName[] getAll(Namespace namespace) {
        ItemState set = adapterSets.get(namespace.name);
        Collection<ItemEntry> entries = set == null ? Collections.<ItemEntry>emptyList() : set.getDataAdapters().values();
        ArrayList<QualifiedName> names = new ArrayList<QualifiedName>();
        for (ItemEntry entry : entries) {
            names.add(ItemEntry.getContext(entry));
        }
        return names.toArray(new QualifiedName[names.size()]);
    }

    /** Runs the item requests of the sessions of the set. */
    public Worker getWorker(Namespace namespace) {
        return task -> workers.execute(namespace, task);
    }

    public ScheduledTask forNamespace(Namespace namespace) {
        return task -> tasks.execute(namespace, task);
    }

    public ScheduledTask forQualifiedName(QualifiedName name) {
        return task -> tasks.execute(name, task);
    }

    /** The schema of a type of the items of {@code session}: the type's own. */
    public static com.soldanor.scheduler.Schema toSchema(ItemSession session, com.soldanor.scheduler.Schema type) {
        return type;
    }

    /** The tasks of an item that names no data adapter run with those of its set. */
    public ScheduledTask forNamespaceFallback(Namespace namespace) {
        return forNamespace(namespace);
    }
}
