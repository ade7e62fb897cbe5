/*
 * Collects a request's subscription tables and their subscriptions into one group, then binds them
 * to subscribers. A group is built by a static factory, or by the constructor followed by load.
 * load reads counts from the connection and fills items, and its helpers append one alias to
 * itemNames for each subscription they add. dispatch must run after load, because it walks items
 * and itemNames in step and then clears itemNames. unbind needs the table subscriber that dispatch
 * creates for distinct groups. The request type, tested by the is* predicates, decides which
 * loading and dispatch branches run, and request keys and messages are fetched through
 * decodeString.
 */
package com.soldanor.subscription2;

import com.soldanor.connection.Connection;
import com.soldanor.item.ItemDescriptor;
import com.soldanor.protocol.Table;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.data.Identifier;
import com.soldanor.runtime.scheduler.TableListener;
import com.soldanor.subscription.Subscription;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.naming.adapter.AdapterException;
import com.soldanor.item.ItemSession;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import com.soldanor.subscription2.errors.BadRequestException;
import com.soldanor.subscription2.errors.SubscriptionException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the group's tables in items, the data adapter resolved while loading, and, for distinct
 * groups, the table subscriber that dispatch creates.
 */
public class SubscriptionGroup implements Table
{
    /**
     * Compared with equals against fixed table entries in every is* predicate; because it is
     * final, a group's classification is fixed at construction.
     */
    private final Response requestType;
    
    // Name of the adapter that will provides data for the subscriptions
    // that belong to this group.
    private QualifiedName dataSource;

    /**
     * Null means that nothing was loaded or that load found no usable count; isEmpty treats null
     * and an empty list alike, and dispatch returns at once when it is null.
     */
    private LinkedList<SubscriptionTable> items;
    
    // This linked list will be non-null only during the construction
    // of the SubscriptionGroup
    private LinkedList<String> itemNames;
    
    // Set by dispatch for distinct groups only
    private TableSubscriber tableSubscriber;
    
    /**
     * Resolves the data adapter from the namespace before building the single table, so an
     * unresolvable adapter throws SubscriptionException before any table exists; requestedSnapshot
     * and allowed are unboxed, so neither may be null.
     */
    public static SubscriptionGroup create(Namespace subParams, 
                                           int itemType,
                                           Response item,
                                           Response schema,
                                           String[] fieldList,
                                           int[] selFieldList,
                                           long[] indexedItemPos,
                                           Response command,
                                           String[] schemaList,
                                           Response dataAdapter, 
                                           Response selector, 
                                           Boolean requestedSnapshot, 
                                           Boolean allowed,
                                           Integer commandLimit, 
                                           Boolean noItemFeeds, 
                                           Boolean allowCombining, 
                                           boolean useDefaultSnapshot,
                                           TableListener listener) 
    throws SubscriptionException, BadRequestException, Checks
    {
        // Uses the same table entry that isMerge tests first and that getModeName returns for
        // command groups.
        SubscriptionGroup group = new SubscriptionGroup(Response.of(decodeString(20944, -20093)));
        group.items = new LinkedList<SubscriptionTable>();
        // Called on the new group because the resolver created in resolveDataSource is bound to
        // this group instance.
        QualifiedName source = group.resolveDataSource(subParams, dataAdapter);
        // The single table is registered under emptyName, the shared alias for unnamed single
        // items.
        SubscriptionTable subGroup = SubscriptionTable.create(itemType, emptyName, item, 
                                                              schema, fieldList, selFieldList, 
                                                              indexedItemPos, 
                                                              command, schemaList, 
                                                              source,  
                                                              selector, 
                                                              requestedSnapshot.booleanValue(), 
                                                              allowed.booleanValue(), 
                                                              commandLimit, 
                                                              noItemFeeds, 
                                                              allowCombining, 
                                                              useDefaultSnapshot, listener);
        group.items.add(subGroup);
        // Stored only after the table is built, so a failure in SubscriptionTable.create leaves
        // the group unreturned rather than half set.
        group.dataSource = source;
        // Marks the end of construction for this path; create fills no alias list.
        group.itemNames = null;
        return group;
    }

    /**
     * Builds a group with one table of the given item type, no adapter and no subscriptions;
     * dataSource is never assigned here, so getDataSource returns null for such a group.
     */
    public static SubscriptionGroup createSingle(int itemType, TableListener listener)
    {
        // The type is the same entry that getModeName returns for raw groups.
        SubscriptionGroup group = new SubscriptionGroup(Response.of(decodeString(20974, -469)));
        group.items = new LinkedList<SubscriptionTable>();
        
        SubscriptionTable subGroup = 
            new SubscriptionTable(itemType, null);
        group.items.add(subGroup);
        // The listener goes straight onto the table here, while for loaded groups dispatch sets it
        // on each table.
        subGroup.setTableListener(listener);
        return group;
    }

    
    /**
     * Only stores the type; items stays null until load or a factory fills it.
     */
    public SubscriptionGroup(Response requestType)
    {
        this.requestType = requestType;
    }

    // Item name used for groups made of a single unnamed item
    public final static String emptyName;

    /**
     * Probes the connection for counts in a fixed order (item count, then field count, then for
     * non-snapshot requests an indexed count, then numbered lists) and builds items from the first
     * one found. itemNames is reset first so that the add helpers can append aliases in
     * subscription order. If nothing matches, items ends null and a later dispatch does nothing.
     */
    public void load(Connection connection,
                     SubscriptionRequest subRequest,
                     boolean getSnapshot)
    throws SubscriptionException, BadRequestException
    {
        // Read once and tested after each branch: when it is null, a branch that builds items
        // returns at once, and when it is not null, control continues into the later branches.
        final int[] flags = RequestParams.flags();
        
        Integer numItems = null;
        itemNames = new LinkedList<String>();
        if (isMultiItem())
        {
            boolean distinct = isDistinct();
            if (distinct)
            {
                // Distinct groups draw a number from the shared counter, which starts at -1;
                // getAndDecrement returns the current value, so the first such load gets -1 and
                // the next gets -2, and that value is passed to addItem as the item type.
                numItems = requestCounter.getAndDecrement();
            }
            if (!distinct || flags != null)
            {
                // The key depends on getSnapshot; if the count is absent, items is set to null and
                // load ends without any table.
                numItems = RequestParams.getInteger(connection, getSnapshot ? decodeString(20937, -2869) : decodeString(20977, 29217), false);
                if (numItems == null)
                {
                    items = null;
                    return;
                }
            }
        }
        else
        {
            // The snapshot key matches the multi-item one, but the non-snapshot key is a different
            // entry, which addFieldItems also uses as its per-list prefix.
            numItems = RequestParams.getInteger(connection, getSnapshot ? decodeString(20937, -2869) : decodeString(20978, -7947), false);
        }
        
        // Reached with a count from either the counter or the connection; a fresh list replaces
        // any earlier one before addItem appends to it.
        if (numItems != null)
        {
            items = new LinkedList<SubscriptionTable>();
            addItem(connection, subRequest, numItems, getSnapshot);
            if (flags == null)
            {
                return;
            }
        }
        
        // The field count selects the field-list or plain-item paths; its key again depends on
        // getSnapshot.
        Integer numFields = RequestParams.getInteger(connection, getSnapshot ? decodeString(20979, 24235) : decodeString(20947, 14494), false);
        if (numFields != null)
        {
            // A snapshot with fields is accepted only when the connection allows plain items;
            // otherwise, and also when flags is set, control reaches the BadRequestException
            // below.
            if (getSnapshot)
            {
                if (connection.allowsPlainItems())
                {
                    items = new LinkedList<SubscriptionTable>();
                    addPlainItems(connection, subRequest);
                    if (flags == null)
                    {
                        return;
                    }
                }
                throw new BadRequestException(decodeString(20980, -21606));
            }
            items = new LinkedList<SubscriptionTable>();
            addFieldItems(connection, subRequest);
            if (flags == null)
            {
                return;
            }
        }
        
        // Only non-snapshot requests may use the indexed or numbered forms; a snapshot request
        // that reaches here skips straight to clearing items.
        if (!getSnapshot)
        {
            Integer numIndexed = RequestParams.getInteger(connection, decodeString(20957, 5206), false);
            if (numIndexed != null)
            {
                items = new LinkedList<SubscriptionTable>();
                addIndexedItem(connection, subRequest, numIndexed);
            }
            // Numbered lists are probed only when no indexed count was found, unless flags is set.
            if (numIndexed == null || flags != null)
            {
                Integer numLists = RequestParams.getInteger(connection, decodeString(20946, -10881), false);
                if (numLists != null)
                {
                    items = new LinkedList<SubscriptionTable>();
                    addNumberedItems(connection, subRequest);
                }
                // An absent list count leaves the group without tables.
                if (numLists == null || flags != null)
                {
                    items = null;
                }
            }
            if (flags == null)
            {
                return;
            }
        }
        // Reached only when no branch returned, for example on a snapshot request with no count,
        // so the group ends with no tables.
        items = null;
    }

    /**
     * Matches by identity (==), not equals, and swaps in place, so the table keeps its position in
     * items; when flags is null every identical entry is replaced, and otherwise the scan stops
     * after the first element.
     */
    public void replaceItem(SubscriptionTable oldSubGroup, SubscriptionTable subGroup)
    {
        final int[] flags = RequestParams.flags();
        for (int i = 0;i < items.size();i++)
        {
            if (items.get(i) == oldSubGroup)
            {
                items.set(i, subGroup);
            }
            if (flags != null)
            {
                return;
            }
        }
    }
    
    /**
     * Requires load to have filled both items and itemNames. For distinct groups it first builds
     * the table subscriber. Then, for command groups, it subscribes each subscription with the
     * shared handler, pairs it with the next alias and adds it to a new ItemSubscriber. Multi-item
     * groups must use MERGE or DISTINCT mode and must not be filtered.
     */
    public void dispatch(Connection connection,
                         SubscriptionRequest subRequest,
                         String managerId,
                         TableListener listener,
                         boolean publishedSnapshot)
    throws SubscriptionException, BadRequestException, Checks, MetadataWrapException, AdapterException
    {
        final int[] flags = RequestParams.flags();
        
        // A group whose load found nothing returns here, leaving tableSubscriber and itemNames
        // untouched.
        if (items == null)
        {
            return;
        }
        
        if (isDistinct())
        {
            if (publishedSnapshot)
            {
                // Both subscribers are bound to emptyName; when flags is set both constructors
                // run, and the second one replaces the first.
                tableSubscriber = new TableSubscriber(connection, subRequest, emptyName, true, false);
            }
            if (!publishedSnapshot || flags != null)
            {
                tableSubscriber = new TableSubscriber(connection, subRequest, emptyName, false, true);
            }
        }
        
        // Advanced once per subscription in command tables; the add helpers append one alias per
        // added subscription in the same order, which keeps names and subscriptions aligned.
        Iterator<String> nameIter = itemNames.iterator();
        for (SubscriptionTable subGroup : items)
        {
            subGroup.setTableListener(listener);
            if (isCommand())
            {
                assert (!subGroup.isEmpty());
                
                // Each subscription of the table gets its own subscriber,
                // bound to the next collected item name
                try
                {
                    Iterator subIter = subGroup.iterator();
                    do
                    {
                        if (!subIter.hasNext())
                        {
                            break;
                        }
                        Subscription sub = (Subscription) subIter.next();
                        // The subscription is subscribed before its ItemSubscriber is built and
                        // before the mode and filter checks below run.
                        sub.subscribe(subRequest, managerId, ItemSubscriber.shared.handler, connection.getContext());
                        
                        String tableAlias = nameIter.next();
                        ItemSubscriber itemSubscriber = new ItemSubscriber(connection, subRequest, tableAlias, publishedSnapshot);
                        if (isMultiItem())
                        {
                            // Only multi-item groups are restricted; any other mode throws
                            // SubscriptionException with the BAD_GROUP_MODE code.
                            if (!(sub.getMode() == Mode.MERGE ||
                                  sub.getMode() == Mode.DISTINCT))
                            {
                                throw new SubscriptionException(decodeString(20929, -11671), ErrorCodes.BAD_GROUP_MODE);
                            }
                            if (itemSubscriber.isFiltered())
                            {
                                throw new SubscriptionException(decodeString(20943, -9451),
                                                                ErrorCodes.BAD_TABLE_DESCR);
                            }
                        }
                        // Reached only after the checks pass; with flags set, the loop ends after
                        // one subscription.
                        itemSubscriber.add(subRequest, sub);
                    } while (flags == null);
                }
                catch (SubscriptionException ex)
                {
                    // Attaches the failing table to the exception before rethrowing, so the caller
                    // receives both the error and its table.
                    ex.setTable(subGroup);
                    throw ex;
                }
            }
            else
            {
                // Non-command tables carry subscriptions only in distinct multi-item groups; this
                // is checked only when assertions are enabled.
                if (!subGroup.isEmpty())
                {
                    assert (isDistinct() && isMultiItem());
                }
            }
            if (flags != null)
            {
                break;
            }
        }
        
        // Aliases are needed only for pairing with subscriptions here, so the list is dropped
        // after dispatch.
        itemNames = null;
    }
    
    // Removes every subscription of the group from the distinct table subscriber
    public void unbind(SubscriptionRequest subRequest)
    throws SubscriptionException, BadRequestException, MetadataWrapException, AdapterException
    {
        final int[] flags = RequestParams.flags();
        // Requires a prior dispatch on a distinct group, since only that sets the subscriber; the
        // assertion is active only when assertions are enabled.
        TableSubscriber tableSubscriber = this.tableSubscriber;
        assert (tableSubscriber != null);
        Iterator<SubscriptionTable> itemIter = getItemIterator();
        while (itemIter.hasNext())
        {
            Iterator subIter = itemIter.next().iterator();
            while (subIter.hasNext())
            {
                // With flags set, only the first subscription of the first table is removed before
                // the method returns.
                tableSubscriber.remove(subRequest, (Subscription) subIter.next());
                if (flags != null)
                {
                    break;
                }
            }
            if (flags != null)
            {
                return;
            }
        }
    }

    /**
     * Builds one table with its optional adapter and command limit, and appends it to items before
     * any subscription is created, so the table is already in the group if creation fails. Command
     * groups and distinct multi-item groups then need exactly one subscription under emptyName at
     * index 1; other groups keep an empty table.
     */
    private SubscriptionTable addItem(Connection connection,
                                      SubscriptionRequest subRequest,
                                      int itemType,
                                      boolean getSnapshot)
    throws SubscriptionException, BadRequestException
    {
        // The same adapter key as addIndexedItem; an absent reference leaves the table without an
        // adapter.
        Integer adapterRef = RequestParams.getInteger(connection, decodeString(20934, -30633), false);
        final int[] flags = RequestParams.flags();
        Identifier adapter = null;
        if (adapterRef != null)
        {
            adapter = new Identifier(adapterRef);
        }
        
        SubscriptionTable subGroup = new SubscriptionTable(itemType, adapter);
        
        Integer commandLimit = RequestParams.getInteger(connection, decodeString(20952, 6852), false);
        if (commandLimit != null)
        {
            subGroup.setCommandLimit(commandLimit);
        }
        items.add(subGroup);
        
        try
        {
            // Only these group kinds carry a subscription in their table, which matches the check
            // in dispatch's non-command branch.
            if (isCommand() || (isDistinct() && isMultiItem()))
            {
                Subscription itemData =
                    createItemData(connection, subRequest, 1, emptyName, getSnapshot);
                if (itemData != null)
                {
                    subGroup.addSubscription(itemData);
                    itemNames.add(emptyName);
                    // The group's adapter is taken from the subscription as it was resolved, not
                    // from the reference read above.
                    dataSource = itemData.getDataAdapter();
                    if (flags == null)
                    {
                        return subGroup;
                    }
                }
                // Reached when the request carries no item value, which createItemData signals by
                // returning null, or when flags is set.
                throw new BadRequestException(decodeString(20932, 18956));
            }
        }
        catch (SubscriptionException ex)
        {
            // Only SubscriptionException is tagged with the table; BadRequestException passes
            // through unchanged.
            ex.setTable(subGroup);
            throw ex;
        }
        return subGroup;
    }

    /**
     * Builds one table and, for command groups, fills it with subscriptions under aliases "1", "2"
     * and so on until an index has no item value. Example: item values at aliases 1 and 2 but none
     * at 3 give two subscriptions and add "1" and "2" to itemNames. Non-command groups return an
     * empty table.
     */
    private SubscriptionTable addIndexedItem(Connection connection,
                                             SubscriptionRequest subRequest,
                                             int numItems)
    throws SubscriptionException, BadRequestException
    {
        Integer adapterRef = RequestParams.getInteger(connection, decodeString(20934, -30633), false);
        final int[] flags = RequestParams.flags();
        Identifier adapter = null;
        if (adapterRef != null)
        {
            adapter = new Identifier(adapterRef);
        }
        SubscriptionTable subGroup = 
            new SubscriptionTable(numItems, adapter);
        Integer commandLimit = RequestParams.getInteger(connection, decodeString(20952, 6852), false);
        if (commandLimit != null)
        {
            subGroup.setCommandLimit(commandLimit);
        }

        items.add(subGroup);

        if (!isCommand())
        {
            // Indexed tables without command handling are expected only in non-distinct groups.
            assert (!isDistinct());
            return subGroup;
        }

        try
        {
            int itemIdx = 1;
            do
            {
                String tableAlias = Integer.toString(itemIdx);
                
                Subscription itemData;
                try
                {
                    itemData = createItemData(connection, subRequest, itemIdx, tableAlias, false);
                }
                catch (BadRequestException ex)
                {
                    // The message gets a fixed suffix and the alias, so the client can see which
                    // index failed; SubscriptionException skips this handler and is tagged by the
                    // outer catch.
                    throw new BadRequestException(
                        ex.getMessage() + decodeString(20933, -24768) + tableAlias);
                }

                if (itemData == null)
                {
                    // The first indexed item is mandatory
                    if (itemIdx == 1)
                    {
                        // Index 1 must exist; a missing later index simply ends the list.
                        throw new BadRequestException(decodeString(20970, 18002));
                    }
                    return subGroup;
                }
                subGroup.addSubscription(itemData);
                itemNames.add(tableAlias);
                itemIdx++;
            } while (flags == null);
            
            return subGroup;
        }
        catch (SubscriptionException ex)
        {
            ex.setTable(subGroup);
            throw ex;
        }
    }

    /**
     * Works in two passes. The first probes a count key with suffix "1", "2" and so on, and for
     * each count found adds a table with its own adapter and command limit, stopping at the first
     * missing index. The second, for command groups only, reads the shared schema, command and
     * optional source once and gives each table one subscription aliased by its position.
     */
    private void addNumberedItems(Connection connection,
                                  SubscriptionRequest subRequest)
    throws SubscriptionException, BadRequestException
    {
        final int[] flags = RequestParams.flags();
        int itemIdx = 1;
        do
        {
            String group = Integer.toString(itemIdx);
            Integer numItems = RequestParams.getInteger(connection, decodeString(20968, 24871) + group, false);
            
            if (numItems != null || flags != null)
            {
                // The unboxed count becomes the table's item-type argument, as in the other table
                // builders.
                int itemCount = numItems;
                Integer adapterRef = RequestParams.getInteger(connection, decodeString(20963, 2958) + group, false);
                Identifier adapter = null;
                if (adapterRef != null)
                {
                    adapter = new Identifier(adapterRef);
                }
                SubscriptionTable subGroup = 
                    new SubscriptionTable(itemCount, adapter);
                
                Integer commandLimit = RequestParams.getInteger(connection, decodeString(20981, -13397) + group, false);
                if (commandLimit != null)
                {
                    subGroup.setCommandLimit(commandLimit);
                }
                
                items.add(subGroup);
                itemIdx++;
            }
            else
            {
                break;
            }
            
        } while (flags == null);

        if (isCommand())
        {
            Response dataSchema = 
                connection.getValue(decodeString(20961, 13980));
            Response dataCommand = 
                connection.getValue(decodeString(20960, 18005));
            // Optional, unlike schema and command; a null source makes resolveDataSource fall back
            // to the namespace's default adapter.
            Response dataSource = 
                connection.getOptionalValue(decodeString(20949, 7485));
            
            // Every subscription in this path gets shape "1"; addFieldItems uses emptyName
            // instead.
            String shape = Integer.toString(1);
            itemIdx = 0;
            for (SubscriptionTable subGroup : items)
            {
                itemIdx++;
                String group = Integer.toString(itemIdx);
                try
                {
                    Subscription itemData =
                        createItemDataWithFields(connection, subRequest, shape, group, dataSource,
                                                 dataSchema, dataCommand);
                    if (itemData != null)
                    {
                        subGroup.addSubscription(itemData);
                        itemNames.add(group);
                        // The local named dataSource hides the field, so this. is required; the
                        // field ends up holding the last table's adapter.
                        this.dataSource = itemData.getDataAdapter();
                        if (flags == null)
                        {
                            continue;
                        }
                    }
                    // Reached when a table's alias has no item value, or when flags is set.
                    throw new BadRequestException(decodeString(20973, 31935));
                }
                catch (BadRequestException ex)
                {
                    throw new BadRequestException(
                        ex.getMessage() + decodeString(20935, -6051) + group);
                }
                catch (SubscriptionException ex)
                {
                    ex.setTable(subGroup);
                    throw ex;
                }
            }
            return;
        }
        // Non-command numbered tables are expected only in non-distinct groups, where they stay
        // empty.
        assert (!isDistinct());
    }

    /**
     * Same two-pass shape as addNumberedItems, but every table has no adapter and no command
     * limit, and subscriptions use emptyName as their shape; the count prefix reuses the
     * single-item non-snapshot count key.
     */
    private void addFieldItems(Connection connection, SubscriptionRequest subRequest)
    throws SubscriptionException, BadRequestException
    {
        final int[] flags = RequestParams.flags();
        // Count the no. of items
        int itemIdx = 1;
        do
        {
            String group = Integer.toString(itemIdx);
            Integer numItems = RequestParams.getInteger(connection, decodeString(20978, -7947) + group, false);
            
            if (numItems != null || flags != null)
            {
                int itemCount = numItems;
                SubscriptionTable subGroup = 
                    new SubscriptionTable(itemCount, null);
                items.add(subGroup);
                itemIdx++;
            }
            else
            {
                break;
            }
        } while (flags == null);

        if (isCommand())
        {
            // These are the same schema and command keys that createItemData reads, but here they
            // have no suffix, so one schema and one command serve every table.
            Response dataSchema = 
                connection.getValue(decodeString(20971, 7597));
            Response dataCommand = 
                connection.getValue(decodeString(20984, 16163));
            Response dataSource = 
                connection.getOptionalValue(decodeString(20941, 8865));
            
            itemIdx = 0;
            for (SubscriptionTable subGroup : items)
            {
                itemIdx++;
                String group = Integer.toString(itemIdx);
                // Each table's position doubles as its alias, so table 2 looks up its item under
                // suffix "2" and adds "2" to itemNames.
                try
                {
                    Subscription itemData =
                        createItemDataWithFields(connection, subRequest, emptyName, group, dataSource,
                                                 dataSchema, dataCommand);
                    if (itemData != null)
                    {
                        subGroup.addSubscription(itemData);
                        itemNames.add(group);
                        this.dataSource = itemData.getDataAdapter();
                        if (flags == null)
                        {
                            continue;
                        }
                    }
                    throw new BadRequestException(decodeString(20973, 31935));
                }
                catch (BadRequestException ex)
                {
                    throw new BadRequestException(
                        ex.getMessage() + decodeString(20985, 13267) + group);
                }
                catch (SubscriptionException ex)
                {
                    ex.setTable(subGroup);
                    throw ex;
                }
            }
        }
    }

    /**
     * Counts tables with its own prefix, as the other list builders do. For command groups it
     * fills each table through createItemData in atomic mode, using the table's position as both
     * subscription index and alias; unlike the other helpers, it does not update dataSource.
     */
    private void addPlainItems(Connection connection, SubscriptionRequest subRequest)
    throws SubscriptionException, BadRequestException
    {
        final int[] flags = RequestParams.flags();
        // Count the no. of items
        int itemIdx = 1;
        do
        {
            String group = Integer.toString(itemIdx);
            Integer numItems = RequestParams.getInteger(connection, decodeString(20959, 6446) + group, false);
            
            if (numItems != null || flags != null)
            {
                int itemCount = numItems;
                SubscriptionTable subGroup = 
                    new SubscriptionTable(itemCount, null);
                items.add(subGroup);
                itemIdx++;
            }
            else
            {
                break;
            }
        } while (flags == null);

        if (isCommand())
        {
            itemIdx = 0;
            for (SubscriptionTable subGroup : items)
            {
                itemIdx++;
                String group = Integer.toString(itemIdx);
                try
                {
                    Subscription itemData =
                        createItemData(connection, subRequest, itemIdx, group, true);
                    if (itemData != null)
                    {
                        subGroup.addSubscription(itemData);
                        itemNames.add(group);
                        if (flags == null)
                        {
                            continue;
                        }
                    }
                    // Reached when an index has no atomic item value, or when flags is set.
                    throw new BadRequestException(decodeString(20975, 12227));
                }
                catch (BadRequestException ex)
                {
                    throw new BadRequestException(
                        ex.getMessage() + decodeString(20956, -3162) + group);
                }
                catch (SubscriptionException ex)
                {
                    ex.setTable(subGroup);
                    throw ex;
                }
            }
        }
    }

    // This method only loads information relative to a single subscription group
    private Subscription createItemData(Connection connection,
                                        SubscriptionRequest subRequest,
                                        int subIdx,
                                        String shape,
                                        boolean atomicMode)
    throws BadRequestException, SubscriptionException
    {
        // The item key is a prefix chosen by atomicMode followed by shape; for shape "2" in
        // non-atomic mode this reads the non-atomic prefix plus "2".
        StringBuilder buffer = new StringBuilder();
        Response item = 
            connection.getValue(buffer.append((atomicMode ? decodeString(20955, -24147) : decodeString(20939, -16678))).append(shape).toString());
        if (item == null)
        {
            // A null return tells callers that the index has no item, which they use to end a list
            // or to reject the request.
            return null;
        }
        
        Response schema = 
            connection.getValue(decodeString(20971, 7597) + shape);
        // An item without a schema is a malformed request, while missing optional parts below are
        // passed on as they are.
        if (schema == null)
        {
            throw new BadRequestException(decodeString(20964, -2893));
        }

        Response selFieldList = 
            connection.getValue(decodeString(20984, 16163) + shape);
        Response source = 
            connection.getOptionalValue(decodeString(20941, 8865) + shape);
        Response dataFieldList = 
            connection.getValue(decodeString(20976, 3421) + shape);
        
        // Resolved through the request's own namespace options, so an unknown adapter raises
        // SubscriptionException here, before any Subscription is built.
        QualifiedName dataSource = resolveData(subRequest, source);
        // In atomic mode the subscription's name is the empty literal rather than the shape.
        return new Subscription(subIdx,
                                atomicMode ? "" : shape,
                                schema,
                                item,
                                selFieldList,
                                dataFieldList,
                                dataSource);
    }

    // This method only loads information relative to a single subscription group
    private Subscription createItemDataWithFields(Connection connection,
                                                  SubscriptionRequest subRequest,
                                                  String shape,
                                                  String group,
                                                  Response source,
                                                  Response schema,
                                                  Response selFieldList)
    throws BadRequestException, com.soldanor.subscription2.errors.FormatException, SubscriptionException
    {
        // The item is looked up per group; a null return lets callers stop, as with
        // createItemData.
        Response item = 
            connection.getValue(decodeString(20962, 31324) + group);
        if (item == null)
        {
            return null;
        }

        // Schema is checked only after an item is found, so a missing schema matters only for
        // groups that actually carry an item.
        if (schema == null)
        {
            throw new BadRequestException(decodeString(20982, -11326));
        }

        Response selector = connection.getValue(decodeString(20969, -32447) + group);
        QualifiedName dataSource = resolveData(subRequest, source);
        // Subscription index is always 1 here, while createItemData takes its index from the
        // caller.
        return new Subscription(1, shape,
                                schema,
                                item,
                                selFieldList,
                                selector,
                                dataSource);
    }

    /**
     * Takes the namespace from the subscription request's options and delegates the lookup.
     */
    private QualifiedName resolveData(SubscriptionRequest subRequest, Response source)
    throws SubscriptionException
    {
        Namespace namespace = subRequest.getOptions();
        return resolveDataSource(namespace, source);
    }
    
    // An explicit adapter is resolved against the session namespace,
    // otherwise the default one of the namespace is looked up
    private QualifiedName resolveDataSource(Namespace namespace, Response source)
    throws SubscriptionException
    {
        QualifiedName dataSource = null;
        if (source != null)
        {
            // The resolver is bound to this group and the namespace; a null result means the given
            // adapter name is not known there.
            AdapterResolver resolver = new AdapterResolver(this, namespace);
            dataSource = source.resolve(resolver);
            if (dataSource == null)
            {
                // The message holds at most 100 characters of the source plus the namespace name,
                // and carries the BAD_DATA_ADAPTER code.
                throw new SubscriptionException(decodeString(20972, -4704) +
                                                source.abbreviate(100) +
                                                decodeString(20938, 26685) +
                                                namespace.name,
                                                ErrorCodes.BAD_DATA_ADAPTER);
            }
        }
        else
        {
            // With no explicit source, a fixed default adapter name is looked up in the namespace
            // through the ItemSession singleton.
            String adapterName = decodeString(20931, -30617);
            dataSource = ItemSession.getInstance().lookup(namespace, adapterName);
            if (dataSource == null)
            {
                throw new SubscriptionException(decodeString(20966, 27247) + namespace.name, ErrorCodes.BAD_DATA_ADAPTER);
            }
        }
        return dataSource;
    }
    
    /**
     * Returns the adapter last stored by a factory or loader, or null if none stored one.
     */
    public QualifiedName getDataSource()
    {
        return dataSource;
    }

    // A group is active once attached to its item
    public boolean isActive()
    {
        // Only the first table's flag is consulted; attach sets every table, so after attach all
        // of them agree.
        return !isEmpty() && items.getFirst().isActive();
    }

    public void attach(ItemDescriptor descriptor)
    {
        // Marks every table active; items must already be filled, since a null list would fail in
        // this loop.
        for (SubscriptionTable subGroup : items)
        {
            subGroup.setActive(true);
        }
    }
    
    /**
     * Returns the live iterator of items, so callers see in-place changes made by replaceItem.
     */
    public Iterator<SubscriptionTable> getItemIterator()
    {
        return items.iterator();
    }
    
    public boolean isEmpty()
    {
        return items == null || items.isEmpty();
    }
    
    /**
     * Each predicate compares requestType with fixed table entries; isMultiItem is tested
     * alongside isCommand and isDistinct in load, addItem and dispatch.
     */
    public boolean isCommand()
    {
        return requestType.equals(decodeString(20945, -15051)) ||
            requestType.equals(decodeString(20948, -12689)) ||
            requestType.equals(decodeString(20930, 14138));
    }

    public boolean isRaw()
    {
        return requestType.equals(decodeString(20967, -3773));
    }

    public boolean isDistinct()
    {
        return requestType.equals(decodeString(20950, 487)) ||
            requestType.equals(decodeString(20928, 3660));
    }

    public boolean isMerge()
    {
        return requestType.equals(decodeString(20944, -20093)) ||
            requestType.equals(decodeString(20965, 17884));
    }

    public boolean isMultiItem()
    {
        return requestType.equals(decodeString(20954, 1434)) ||
            requestType.equals(decodeString(20951, 29925)) ||
            requestType.equals(decodeString(20940, -2593)) ||
            requestType.equals(decodeString(20958, -2004)) ||
            requestType.equals(decodeString(20983, -7273));
    }

    /**
     * The checks run in order (command, raw, distinct, merge) and the first match wins, so the
     * mode name reflects the earliest matching predicate.
     */
    public String getModeName()
    {
        if (isCommand())
        {
            return decodeString(20944, -20093);
        }
        else if (isRaw())
        {
            return decodeString(20974, -469);
        }
        else if (isDistinct())
        {
            return decodeString(20953, 21229);
        }
        else if (isMerge())
        {
            return decodeString(20942, 12347);
        }
        else
        {
            return decodeString(20936, 4567);
        }
    }
    
    /**
     * Per-entry strings built by the static block; decodeString transforms them a second time on
     * demand.
     */
    private static final String[] strings;
    /**
     * Holds the second-stage results by table index; an entry stays null until decodeString first
     * asks for it.
     */
    private static final String[] decodedCache;
    private static String decodeString(int obfuscationId, int key) {
        // XOR with 0x51c0 maps ids 20928 to 20985 onto indexes 0 to 57, the size of both tables;
        // for example, 20944 maps to 16.
        int nodeIndex = (obfuscationId ^ 0x51c0) & 0xffff;
        if (decodedCache[nodeIndex] == null) {
            char[] chars = strings[nodeIndex].toCharArray();
            int seed;
            // The seed is picked from a fixed table using the low byte of the entry's first
            // character; code 255 falls to the default case.
            switch (chars.length == 0 ? 0 : chars[0] & 0xff) {
                case 0: seed = 146; break;
                case 1: seed = 218; break;
                case 2: seed = 13; break;
                case 3: seed = 196; break;
                case 4: seed = 148; break;
                case 5: seed = 166; break;
                case 6: seed = 44; break;
                case 7: seed = 138; break;
                case 8: seed = 26; break;
                case 9: seed = 43; break;
                case 10: seed = 122; break;
                case 11: seed = 83; break;
                case 12: seed = 134; break;
                case 13: seed = 208; break;
                case 14: seed = 106; break;
                case 15: seed = 37; break;
                case 16: seed = 112; break;
                case 17: seed = 98; break;
                case 18: seed = 209; break;
                case 19: seed = 47; break;
                case 20: seed = 250; break;
                case 21: seed = 231; break;
                case 22: seed = 232; break;
                case 23: seed = 24; break;
                case 24: seed = 50; break;
                case 25: seed = 72; break;
                case 26: seed = 168; break;
                case 27: seed = 101; break;
                case 28: seed = 109; break;
                case 29: seed = 207; break;
                case 30: seed = 115; break;
                case 31: seed = 5; break;
                case 32: seed = 210; break;
                case 33: seed = 118; break;
                case 34: seed = 192; break;
                case 35: seed = 135; break;
                case 36: seed = 230; break;
                case 37: seed = 151; break;
                case 38: seed = 172; break;
                case 39: seed = 64; break;
                case 40: seed = 94; break;
                case 41: seed = 238; break;
                case 42: seed = 161; break;
                case 43: seed = 85; break;
                case 44: seed = 74; break;
                case 45: seed = 152; break;
                case 46: seed = 201; break;
                case 47: seed = 180; break;
                case 48: seed = 31; break;
                case 49: seed = 54; break;
                case 50: seed = 87; break;
                case 51: seed = 236; break;
                case 52: seed = 224; break;
                case 53: seed = 36; break;
                case 54: seed = 163; break;
                case 55: seed = 142; break;
                case 56: seed = 57; break;
                case 57: seed = 174; break;
                case 58: seed = 105; break;
                case 59: seed = 42; break;
                case 60: seed = 84; break;
                case 61: seed = 141; break;
                case 62: seed = 154; break;
                case 63: seed = 253; break;
                case 64: seed = 79; break;
                case 65: seed = 233; break;
                case 66: seed = 9; break;
                case 67: seed = 14; break;
                case 68: seed = 249; break;
                case 69: seed = 162; break;
                case 70: seed = 184; break;
                case 71: seed = 32; break;
                case 72: seed = 62; break;
                case 73: seed = 90; break;
                case 74: seed = 169; break;
                case 75: seed = 8; break;
                case 76: seed = 92; break;
                case 77: seed = 23; break;
                case 78: seed = 125; break;
                case 79: seed = 96; break;
                case 80: seed = 153; break;
                case 81: seed = 243; break;
                case 82: seed = 63; break;
                case 83: seed = 147; break;
                case 84: seed = 226; break;
                case 85: seed = 86; break;
                case 86: seed = 107; break;
                case 87: seed = 93; break;
                case 88: seed = 49; break;
                case 89: seed = 165; break;
                case 90: seed = 128; break;
                case 91: seed = 255; break;
                case 92: seed = 39; break;
                case 93: seed = 91; break;
                case 94: seed = 4; break;
                case 95: seed = 46; break;
                case 96: seed = 129; break;
                case 97: seed = 12; break;
                case 98: seed = 228; break;
                case 99: seed = 73; break;
                case 100: seed = 21; break;
                case 101: seed = 95; break;
                case 102: seed = 155; break;
                case 103: seed = 240; break;
                case 104: seed = 177; break;
                case 105: seed = 248; break;
                case 106: seed = 16; break;
                case 107: seed = 157; break;
                case 108: seed = 175; break;
                case 109: seed = 0; break;
                case 110: seed = 220; break;
                case 111: seed = 80; break;
                case 112: seed = 6; break;
                case 113: seed = 202; break;
                case 114: seed = 145; break;
                case 115: seed = 246; break;
                case 116: seed = 140; break;
                case 117: seed = 58; break;
                case 118: seed = 225; break;
                case 119: seed = 81; break;
                case 120: seed = 117; break;
                case 121: seed = 116; break;
                case 122: seed = 194; break;
                case 123: seed = 212; break;
                case 124: seed = 176; break;
                case 125: seed = 19; break;
                case 126: seed = 27; break;
                case 127: seed = 234; break;
                case 128: seed = 136; break;
                case 129: seed = 18; break;
                case 130: seed = 123; break;
                case 131: seed = 68; break;
                case 132: seed = 41; break;
                case 133: seed = 221; break;
                case 134: seed = 34; break;
                case 135: seed = 71; break;
                case 136: seed = 17; break;
                case 137: seed = 30; break;
                case 138: seed = 200; break;
                case 139: seed = 120; break;
                case 140: seed = 229; break;
                case 141: seed = 15; break;
                case 142: seed = 33; break;
                case 143: seed = 150; break;
                case 144: seed = 88; break;
                case 145: seed = 193; break;
                case 146: seed = 45; break;
                case 147: seed = 59; break;
                case 148: seed = 156; break;
                case 149: seed = 242; break;
                case 150: seed = 127; break;
                case 151: seed = 195; break;
                case 152: seed = 167; break;
                case 153: seed = 182; break;
                case 154: seed = 25; break;
                case 155: seed = 183; break;
                case 156: seed = 52; break;
                case 157: seed = 217; break;
                case 158: seed = 139; break;
                case 159: seed = 53; break;
                case 160: seed = 178; break;
                case 161: seed = 3; break;
                case 162: seed = 114; break;
                case 163: seed = 70; break;
                case 164: seed = 111; break;
                case 165: seed = 66; break;
                case 166: seed = 190; break;
                case 167: seed = 77; break;
                case 168: seed = 188; break;
                case 169: seed = 160; break;
                case 170: seed = 108; break;
                case 171: seed = 187; break;
                case 172: seed = 56; break;
                case 173: seed = 10; break;
                case 174: seed = 20; break;
                case 175: seed = 181; break;
                case 176: seed = 149; break;
                case 177: seed = 82; break;
                case 178: seed = 205; break;
                case 179: seed = 244; break;
                case 180: seed = 61; break;
                case 181: seed = 199; break;
                case 182: seed = 219; break;
                case 183: seed = 132; break;
                case 184: seed = 1; break;
                case 185: seed = 198; break;
                case 186: seed = 252; break;
                case 187: seed = 222; break;
                case 188: seed = 102; break;
                case 189: seed = 144; break;
                case 190: seed = 51; break;
                case 191: seed = 78; break;
                case 192: seed = 11; break;
                case 193: seed = 28; break;
                case 194: seed = 76; break;
                case 195: seed = 189; break;
                case 196: seed = 35; break;
                case 197: seed = 2; break;
                case 198: seed = 143; break;
                case 199: seed = 197; break;
                case 200: seed = 65; break;
                case 201: seed = 227; break;
                case 202: seed = 121; break;
                case 203: seed = 119; break;
                case 204: seed = 191; break;
                case 205: seed = 110; break;
                case 206: seed = 22; break;
                case 207: seed = 60; break;
                case 208: seed = 185; break;
                case 209: seed = 171; break;
                case 210: seed = 133; break;
                case 211: seed = 113; break;
                case 212: seed = 216; break;
                case 213: seed = 211; break;
                case 214: seed = 213; break;
                case 215: seed = 203; break;
                case 216: seed = 131; break;
                case 217: seed = 7; break;
                case 218: seed = 158; break;
                case 219: seed = 69; break;
                case 220: seed = 204; break;
                case 221: seed = 235; break;
                case 222: seed = 241; break;
                case 223: seed = 89; break;
                case 224: seed = 159; break;
                case 225: seed = 104; break;
                case 226: seed = 126; break;
                case 227: seed = 247; break;
                case 228: seed = 170; break;
                case 229: seed = 67; break;
                case 230: seed = 237; break;
                case 231: seed = 254; break;
                case 232: seed = 245; break;
                case 233: seed = 75; break;
                case 234: seed = 55; break;
                case 235: seed = 40; break;
                case 236: seed = 179; break;
                case 237: seed = 251; break;
                case 238: seed = 173; break;
                case 239: seed = 206; break;
                case 240: seed = 124; break;
                case 241: seed = 100; break;
                case 242: seed = 164; break;
                case 243: seed = 223; break;
                case 244: seed = 239; break;
                case 245: seed = 48; break;
                case 246: seed = 130; break;
                case 247: seed = 97; break;
                case 248: seed = 137; break;
                case 249: seed = 214; break;
                case 250: seed = 186; break;
                case 251: seed = 215; break;
                case 252: seed = 29; break;
                case 253: seed = 99; break;
                case 254: seed = 38; break;
                default: seed = 103; break;
            }
            // Subtracts the seed from the key's low byte and wraps the result into 0 to 255; for
            // example, a low byte of 10 with seed 30 gives -20, which becomes 236.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key comes from bits 8 to 15 of the key, wrapped into 0 to 255 in
            // the same way.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use two separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character is transformed, its key is rotated right by three bits
                    // within eight bits and mixed with the new character, so each output depends
                    // on all earlier ones at that parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            // Interned and stored, so later calls with the same id return the same instance
            // without repeating the work.
            decodedCache[nodeIndex] = new String(chars).intern();
        }

        return decodedCache[nodeIndex];
    }
    
    static {
        // Fills a 58-entry table from up to two blobs, one key per blob; each char is XORed with
        // the key mixed with a mask that repeats every seven positions.
        String[] decoded = new String[58];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        int key = 68;
        boolean lastBlob = false;
        // Each segment is prefixed by its length; the first one has a fixed length
        while (true) {
            position++;
            // An empty blob fills every entry with the empty string and stops decoding at once.
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            // position has just moved past the length character, so the substring covers exactly
            // one segment.
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 29; break;
                    case 1: mask = 117; break;
                    case 2: mask = 65; break;
                    case 3: mask = 54; break;
                    case 4: mask = 117; break;
                    case 5: mask = 10; break;
                    default: mask = 106; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // If the blob holds more, the char at the new position gives the next segment's length
            // and is skipped by the increment at the top of the loop.
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            // The second blob is decoded with its own key
            blob = "";
            blobLength = "".length();
            segmentLength = '\t';
            position = -1;
            // The second blob gets its own key, and lastBlob ensures decoding ends when this blob
            // runs out.
            key = 37;
            lastBlob = true;
        }

        // The static block assigns strings before decodedCache, and decodeString needs both.
        strings = decoded;
        decodedCache = new String[58];
        // A new instance equal to the empty literal; callers compare it by value or pass it on as
        // an alias.
        emptyName = new String("");
        // Set here because the field declaration has no initializer; an initializer there would
        // run after this block and replace this value.
        requestCounter = new AtomicInteger(-1);
    }
    
    /**
     * Shared by every group in the process; atomic getAndDecrement hands each concurrent distinct
     * load its own value.
     */
    private static AtomicInteger requestCounter;
}
