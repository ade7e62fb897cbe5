package com.soldanor.itemcache;

interface Lookup {
    /**
     * Gets the Object corresponding to the field name.
     */
    Object lookup(String name);
}
