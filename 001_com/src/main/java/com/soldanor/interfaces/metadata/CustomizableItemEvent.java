package com.soldanor.interfaces.metadata;

/**
 * An update of an item that the Metadata Provider may change before it is sent to a user.
 */
public interface CustomizableItemEvent extends ItemEvent {
}
