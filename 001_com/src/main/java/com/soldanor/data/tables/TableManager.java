package com.soldanor.data.tables;

import com.soldanor.data.DataException;
import com.soldanor.protocol.ErrorCode;
import com.soldanor.protocol.Table;
import com.soldanor.protocol.errors.CodedException;

/**
 * The tables of an item group: subscribed, added, updated, removed, or failed with a code
 * ({@code subscription3.ItemGroup} is one).
 */
public interface TableManager {

    /** A change of the tables, as an update request gives it. */
    interface Update {

        /** Has the change start the tables over. */
        void reset();
    }

    /** The tables a delete request takes away. */
    interface Removal {
    }

    void subscribe(Table table) throws CodedException, DataException;

    void add(Table table);

    void remove(Table table);

    /** Fails {@code table}, for {@code item} if not null, with {@code code}. */
    void fail(String item, Table table, ErrorCode code);

    void failAll(ErrorCode code);

    void applyUpdate(Update update);

    void applyRemoval(Removal removal);
}
