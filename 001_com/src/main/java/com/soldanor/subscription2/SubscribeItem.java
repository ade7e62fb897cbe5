package com.soldanor.subscription2;

import com.soldanor.common.Parameters;
import com.soldanor.common.clock.Timestamp;
import com.soldanor.data.tables.TableManager;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.ItemList;
import com.soldanor.item.ItemDescriptor;
import com.soldanor.item.Namespace;
import com.soldanor.protocol.Table;
import com.soldanor.protocol.errors.CodedException;
import com.soldanor.subscription2.errors.ItemFailure;
import com.soldanor.subscription2.errors.ItemRejectedException;

import java.util.Optional;

/**
 * The subscription of an item of a subscribe command, made from the item and its key. What the
 * command asks of the item (its kind, name, parameters, buffer, filter, table) is read from a
 * request whose parameter names are hidden: it can't be read here, and each answer is empty.
 */
public class SubscribeItem {

    /** The settings of the item's subscription. */
    public interface Config {

        Namespace getNamespace();
    }

    final ItemList item;
    final SubscriptionKey key;
    final boolean keyed;

    /**
     * @param keyed whether the key is the item's own in the command's subscription set
     * @throws ItemRejectedException if the item is refused: none is here
     * @throws ItemFailure if the item can't be read: none is here
     */
    public SubscribeItem(ItemList item, SubscriptionKey key, boolean keyed) throws ItemRejectedException, ItemFailure {
        this.item = item;
        this.key = key;
        this.keyed = keyed;
    }

    public Parameters getParameters() {
        return null;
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
        return false;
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
        return null;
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

    /** Attaches the subscription to the item {@code descriptor} for the request {@code context}. */
    public void attach(ConfigContext context, ItemDescriptor descriptor) throws CodedException {
    }

    /** Opens the subscription's table on the item group {@code groupId} at {@code time}. */
    public void open(ConfigContext context, ItemDescriptor descriptor, String groupId, Timestamp time) {
    }
}
