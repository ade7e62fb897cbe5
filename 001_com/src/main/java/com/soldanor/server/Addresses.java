package com.soldanor.server;

import com.soldanor.runtime.LookupException;
import com.soldanor.runtime.Response;

/**
 * Reads the addresses that requests carry.
 */
public final class Addresses {

    private Addresses() {
    }

    /**
     * @param what what the address stands for, told in the failure
     * @return the address as text
     * @throws LookupException if it is empty
     */
    public static String describe(Response address, String what) throws LookupException {
        String text = Response.toText(address);
        if (text == null || text.trim().isEmpty()) {
            throw new LookupException(what);
        }
        return text.trim();
    }
}
