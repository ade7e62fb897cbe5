package com.soldanor.body.decode;

/**
 * A request that cannot be read as its headers say: {@link com.soldanor.c.a.a.RequestFormatException} under the name
 * its callers use.
 */
public class TokenException extends com.soldanor.c.a.a.RequestFormatException {

    public TokenException(String token, String details) {
        super(token, details);
    }
}
