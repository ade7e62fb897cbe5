package com.soldanor.protocol;

/**
 * A request binding a new connection to an existing session, with the handler of its stream.
 */
public class BindRequest {

    /**
     * The stream of a bind: restarted when the session it binds must start its output over.
     */
    public interface Handler {

        void reset();
    }

    private final Handler handler;

    public BindRequest(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
