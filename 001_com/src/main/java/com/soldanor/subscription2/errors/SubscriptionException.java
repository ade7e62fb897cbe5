package com.soldanor.subscription2.errors;

import com.soldanor.subscription.SubscriptionTable;
import com.soldanor.subscription2.ErrorCodes;

/**
 * Thrown when a subscription group is refused, with the reason and the table it failed on.
 */
public class SubscriptionException extends RuntimeException {

    private final ErrorCodes code;
    private SubscriptionTable table;

    public SubscriptionException(String message, ErrorCodes code) {
        super(message);
        this.code = code;
    }

    public void setTable(SubscriptionTable table) {
        this.table = table;
    }
}
