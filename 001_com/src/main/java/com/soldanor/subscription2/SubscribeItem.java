package com.soldanor.subscription2;

import com.soldanor.common.Parameters;
import com.soldanor.common.clock.Timestamp;
import com.soldanor.data.tables.TableManager;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.ItemList;
import com.soldanor.core.cache.Page;
import com.soldanor.interfaces.metadata.ItemsException;
import com.soldanor.interfaces.metadata.SchemaException;
import com.soldanor.item.ItemDescriptor;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.Namespace;
import com.soldanor.item.QualifiedName;
import com.soldanor.item.SubscriptionException;
import com.soldanor.m.session.Session;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.protocol.Table;
import com.soldanor.runtime.Response;
import com.soldanor.protocol.errors.CodedException;
import com.soldanor.runtime.Checks;
import com.soldanor.subscription.SubscriptionRequest;
import com.soldanor.subscription2.errors.BadRequestException;
import com.soldanor.subscription2.errors.ItemFailure;
import com.soldanor.subscription2.errors.ItemRejectedException;

import java.util.Optional;

/**
 * The subscription of an item of a subscribe command, made from the item and its key: the item's
 * parameters, and the table it asks for in the session's adapter set, from the Data adapter the
 * item names. The command subscribes it; what else it may ask (its kind, buffer, filter, name) is
 * read from request parameters whose names are hidden: it can't be read here, and each such answer
 * is empty.
 */
public class SubscribeItem {

    /** The settings of the item's subscription. */
    public interface Config {

        Namespace getNamespace();
    }

    final ItemList item;
    final SubscriptionKey key;
    final boolean keyed;
    private final Parameters parameters;
    private final QualifiedName adapter;
    private SubscriptionGroup table;

    /**
     * @param keyed whether the key is the item's own in the command's subscription set
     * @throws ItemRejectedException if the item is refused: none is here
     * @throws ItemFailure if the item can't be read: none is here
     */
    public SubscribeItem(ItemList item, SubscriptionKey key, boolean keyed) throws ItemRejectedException, ItemFailure {
        this.item = item;
        this.key = key;
        this.keyed = keyed;
        this.parameters = item.getParameters();
        this.adapter = item.getDescriptor() == null ? null : item.getDescriptor().getQualifiedName();
    }

    public Parameters getParameters() {
        return parameters;
    }

    public String getName() {
        return null;
    }

    public boolean isAdd() {
        return false;
    }

    public boolean isUpdate() {
        return false;
    }

    public boolean isDelete() {
        return false;
    }

    public boolean isSubscribe() {
        return true;
    }

    public boolean isDeferred() {
        return false;
    }

    public boolean isShared() {
        return false;
    }

    public boolean isConfirmed() {
        return false;
    }

    public Integer getBufferSize() {
        return null;
    }

    public String getBufferUnit() {
        return null;
    }

    public Optional<Object> getFilter() {
        return Optional.empty();
    }

    public Table getTable() {
        return table;
    }

    public TableManager.Update getUpdate() {
        return null;
    }

    public TableManager.Removal getRemoval() {
        return null;
    }

    public Config getConfig() {
        return null;
    }

    /**
     * Attaches the subscription to the item {@code descriptor} for the request {@code context}: its
     * table of the item (its one item name), the session's next, from the Data adapter the item
     * names in the set of the request's session, with the fields the session's Metadata adapter
     * gives for its schema. The table's number and the schema's name are read from request
     * parameters whose names are hidden: the session numbers its tables in turn, and the schema is
     * asked for under the empty name.
     *
     * @throws com.soldanor.subscription2.errors.SubscriptionException if the set has no such adapter
     * @throws CodedException if the Metadata adapter refuses the schema
     */
    public void attach(ConfigContext context, ItemDescriptor descriptor) throws CodedException, BadRequestException, Checks {
        Page page = ((Session) context.getSession()).getPage();
        SubscriptionRequest data = page.getData();
        String[] fields;
        try {
            fields = data.getMode().getSchema(data.getUser(), page.getSessionId(), descriptor.getName(),
                adapter == null ? null : adapter.name, "");
        } catch (ItemsException | SchemaException | MetadataWrapException | SubscriptionException e) {
            throw new CodedException(e.getMessage(), ErrorCode.REJECTED);
        }
        table = SubscriptionGroup.create(data.getOptions(), page.nextTable(), Response.of(descriptor.getName()), null, fields, null, null, null,
            new String[] {descriptor.getName()}, adapter == null ? null : Response.of(adapter.name), null, true, true, null,
            null, null, false, null);
    }

    /** Opens the subscription's table on the item group {@code groupId} at {@code time}. */
    public void open(ConfigContext context, ItemDescriptor descriptor, String groupId, Timestamp time) {
        table.attach(descriptor);
    }
}
