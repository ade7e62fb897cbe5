package com.soldanor.j.cache;

import com.soldanor.item.MetadataWrapException;
import com.soldanor.runtime.Checks;
import com.soldanor.session.ItemErrorUpdate;

/**
 * The outcome of an item request of a session, as the Metadata adapter gives it: taken, refused for
 * lack of credits, or failed. Its listener is told once, when the outcome is known.
 */
public class Subscription {

    private final String sessionId;

    private boolean done;

    private Exception error;

    private ItemErrorUpdate creditsError;

    private RequestListener listener;

    public Subscription(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void complete() {
        finish(null, null);
    }

    public void setError(MetadataWrapException error) {
        finish(error, null);
    }

    public void setFailure(Checks failure) {
        finish(failure, null);
    }

    public void setCreditsError(ItemErrorUpdate update) {
        finish(null, update);
    }

    /**
     * @return why the request failed, null if it did not
     */
    public synchronized Exception getError() {
        return error;
    }

    /**
     * @return the refusal of the request, null if it was not refused
     */
    public synchronized ItemErrorUpdate getCreditsError() {
        return creditsError;
    }

    /**
     * Tells the listener of the outcome once it is known, at once if it already is.
     */
    public void setListener(RequestListener listener) {
        boolean known;
        synchronized (this) {
            this.listener = listener;
            known = done;
        }
        if (known) {
            listener.onDone(this);
        }
    }

    private void finish(Exception error, ItemErrorUpdate creditsError) {
        RequestListener told;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.error = error;
            this.creditsError = creditsError;
            told = listener;
        }
        if (told != null) {
            told.onDone(this);
        }
    }
}
