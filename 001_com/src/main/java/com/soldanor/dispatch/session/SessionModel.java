package com.soldanor.dispatch.session;

import com.soldanor.runtime.Response;

/**
 * What the replies of a request are read into: the responses of the last one, and a cursor over
 * them. Nothing in the code reads them.
 */
public class SessionModel {

    private final Cursor cursor = new Cursor();
    private Response[] responses;

    public Cursor getCursor() {
        return cursor;
    }

    public void setResponses(Response[] responses) {
        this.responses = responses;
    }

    /** Where the cursor stands can't be read from the code. */
    public static final class Cursor {

        public void reset() {
        }
    }
}
