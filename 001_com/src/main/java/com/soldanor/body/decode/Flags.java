package com.soldanor.body.decode;

import com.soldanor.runtime.Response;
import com.soldanor.runtime.ResponseException;

/**
 * The decoding flags, and the reading of numeric header values.
 */
public final class Flags {

    private static int[] flags;

    private Flags() {
    }

    public static int[] get() {
        return flags;
    }

    /**
     * @return the value as a number, or {@code null} for {@code null}.
     * @throws EncodeException if the value is not a number.
     */
    public static Long toLong(Response value) throws EncodeException {
        if (value == null) {
            return null;
        }
        try {
            return value.getLong();
        } catch (ResponseException e) {
            throw new EncodeException(e.getMessage());
        }
    }
}
