package com.soldanor.session;

/**
 * A failure of the session that its transport connection reports to the client.
 */
public class SessionFault extends Exception {

    public SessionFault(String message) {
        super(message);
    }
}
