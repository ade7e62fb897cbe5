/*
 * Setup failure that carries only a message, passed up to ServerException.
 */
package com.soldanor.logging.api;

public class SetupException extends com.soldanor.init.ServerException {

    public SetupException(String msg) {
        super(msg);
    }
}
