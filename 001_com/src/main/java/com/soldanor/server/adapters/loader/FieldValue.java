package com.soldanor.server.adapters.loader;

/**
 * The metadata adapter side of an {@link com.soldanor.item.ItemEntry}.
 */
public interface FieldValue {
}
