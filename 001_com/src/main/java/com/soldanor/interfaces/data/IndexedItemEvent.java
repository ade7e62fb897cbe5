package com.soldanor.interfaces.data;

/**
 * An update of an item whose fields are reached by index, from 0 to {@link #getMaximumIndex()};
 * an index with no field has a {@code null} name.
 */
public interface IndexedItemEvent {

    int getMaximumIndex();

    int getIndex(String fieldName);

    String getName(int index);

    Object getValue(int index);
}
