package com.soldanor.subscription2;

import com.soldanor.dispatch.ItemList;
import com.soldanor.subscription2.errors.ItemFailure;
import com.soldanor.subscription2.errors.ItemRejectedException;

/**
 * The subscription of an item of a batch subscribe command, with the batch's flag.
 */
public class BatchItem extends SubscribeItem {

    final boolean flag;

    public BatchItem(ItemList item, SubscriptionKey key, boolean keyed, boolean flag)
            throws ItemRejectedException, ItemFailure {
        super(item, key, keyed);
        this.flag = flag;
    }
}
