package com.soldanor.dispatch;

import com.soldanor.common.Parameters;
import com.soldanor.item.QualifiedName;

/**
 * The items of a request, read in turn: the list is its own cursor. Nothing here implements it:
 * the request parsing that would is not here.
 */
public interface ItemList {

    /** An item as its scheduler is picked by. */
    interface Descriptor {

        QualifiedName getQualifiedName();
    }

    /** @return the first item, for the key of the whole request, or null */
    ItemList first();

    /** @return the item the list starts at */
    ItemList head();

    /** @return the next item, or null after the last */
    ItemList next();

    /** @return the parameters the request gives the item, by name */
    Parameters getParameters();

    boolean isUnkeyed();

    boolean isReady();

    boolean hasNamespace();

    Descriptor getDescriptor();
}
