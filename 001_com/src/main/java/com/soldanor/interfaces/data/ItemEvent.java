package com.soldanor.interfaces.data;

import java.util.Iterator;

/**
 * An update of an item: field values by field name.
 */
public interface ItemEvent {

    Iterator getNames();

    Object getValue(String fieldName);
}
