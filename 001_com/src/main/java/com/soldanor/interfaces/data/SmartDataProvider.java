package com.soldanor.interfaces.data;

/**
 * A {@link DataProvider} that is given, for each subscribed item, a handle to send its updates by.
 */
public interface SmartDataProvider extends DataProvider {

    void subscribe(String itemName, Object itemHandle, boolean needsIterator) throws SubscriptionException, FailureException;
}
