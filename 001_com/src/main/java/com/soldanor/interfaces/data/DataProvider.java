package com.soldanor.interfaces.data;

import java.io.File;
import java.util.Map;

/**
 * A Data Provider: the source of the items' updates, which it sends to the listener it is given.
 */
public interface DataProvider {

    void init(Map params, File configFile) throws DataProviderException;

    void setListener(ItemEventListener listener);

    void subscribe(String itemName, boolean needsIterator) throws SubscriptionException, FailureException;

    void unsubscribe(String itemName) throws SubscriptionException, FailureException;

    boolean isSnapshotAvailable(String itemName) throws SubscriptionException;
}
