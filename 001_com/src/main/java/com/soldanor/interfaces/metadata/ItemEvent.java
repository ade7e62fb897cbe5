package com.soldanor.interfaces.metadata;

/**
 * An update of an item, as the Metadata Provider is shown it to filter it.
 */
public interface ItemEvent {
}
