package com.soldanor.interfaces.data;

import java.util.Enumeration;

/**
 * An update of an item whose field names are given as an {@link Enumeration}.
 */
public interface OldItemEvent {

    Enumeration getNames();

    Object getValue(String fieldName);
}
