/*
 * Abstract Channel base that holds a fixed ProtocolContext and a settable name, plus a string
 * array shared by the whole class through static accessors. The static initializer puts a
 * one-element array in that field if it is null, and the constructor may place a slot array into
 * Initializer.
 */
package com.soldanor.logging.api;

import com.soldanor.session.transport.Channel;
import com.soldanor.init.Initializer;
import com.soldanor.protocol.ProtocolContext;

public abstract class BaseSession implements Channel {

    public BaseSession(ProtocolContext context) {
        String[] table = getTable();
        this.context = context;
        name = null;
        // The table was read before any field was set. A one-element slot array goes to
        // Initializer only when that shared table is null.
        if (table == null)
            Initializer.setSlots(new int[1]);
    }

    @Override
    public ProtocolContext getContext() {
        return context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static void setTable(String[] table) {
        BaseSession.table = table;
    }

    public static String[] getTable() {
        return table;
    }

    private final ProtocolContext context;
    private String name;
    private static String table[];

    static {
        if (getTable() == null)
            setTable(new String[1]);
    }
}
