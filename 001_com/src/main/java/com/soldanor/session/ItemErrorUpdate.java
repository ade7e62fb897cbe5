package com.soldanor.session;

/**
 * A request of a user that the Metadata adapter refused for lack of credits: the adapter's message
 * and what the client is to be told, its code and message.
 */
public class ItemErrorUpdate {

    public final String user;

    public final String message;

    public final int code;

    public final String clientMessage;

    public ItemErrorUpdate(String user, String message, int code, String clientMessage) {
        this.user = user;
        this.message = message;
        this.code = code;
        this.clientMessage = clientMessage;
    }
}
