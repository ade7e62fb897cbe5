/*
 * Holds the item name, a metadata provider used as the mode, and a namespace of options for one
 * subscription request, all in final fields.
 */
package com.soldanor.subscription;

import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.item.Namespace;

public class SubscriptionRequest {
    private final String itemName;
    private final AbstractMetadataProvider mode;
    private final Namespace options;

    public SubscriptionRequest(String itemName, AbstractMetadataProvider mode, Namespace options) {
        this.itemName = itemName;
        this.mode = mode;
        this.options = options;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * @return the user the requests are made for, the first argument
     */
    public String getUser() {
        // Returns the item name field, the same value that getItemName returns.
        return itemName;
    }

    public AbstractMetadataProvider getMode() {
        return mode;
    }

    public Namespace getOptions() {
        return options;
    }

    /**
     * Answers from the mode provider alone; a null mode throws NullPointerException here.
     */
    public boolean isSnapshot() {
        if (mode.isSnapshot()) {
            return true;
        } else {
            return false;
        }
    }
}
