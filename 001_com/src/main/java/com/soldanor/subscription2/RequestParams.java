package com.soldanor.subscription2;

import com.soldanor.connection.Connection;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;
import com.soldanor.subscription2.errors.BadRequestException;

/**
 * Reads the parameters of a subscription request.
 */
public final class RequestParams {

    // Obfuscator's predicate holder: null keeps the loaders on their documented paths
    private static int[] flags;

    private RequestParams() {
    }

    public static int[] flags() {
        return flags;
    }

    /**
     * @return the parameter as a number, null if the request has none of that name and it is not
     *         mandatory
     */
    public static Integer getInteger(Connection connection, String name, boolean mandatory)
            throws BadRequestException {
        Response value = connection.getValue(name);
        if (value == null) {
            if (mandatory) {
                throw new BadRequestException("Missing parameter " + name);
            }
            return null;
        }
        try {
            return value.getInteger();
        } catch (ResponseException e) {
            throw new BadRequestException("Bad parameter " + name + ": " + value.abbreviate(100));
        }
    }
}
