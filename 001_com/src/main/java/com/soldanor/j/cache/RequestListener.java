package com.soldanor.j.cache;

import com.soldanor.logging.Logger;

/**
 * Told of the outcome of a request that an {@link ItemRequestQueue} carried out: logs it, and lets
 * the next request of its key follow.
 */
public class RequestListener {

    private final ItemRequestQueue queue;

    private final Logger log;

    private final String from;

    private final String key;

    private final Integer sequence;

    /**
     * @param subscription the outcome listened to
     * @param from what handed the request to the queue, as logged
     * @param authorized whether the request went ahead of its turn
     */
    public RequestListener(ItemRequestQueue queue, Subscription subscription, Logger log, String from, String key,
            Integer sequence, boolean authorized) {
        this.queue = queue;
        this.log = log;
        this.from = from;
        this.key = key;
        this.sequence = sequence;
    }

    void onDone(Subscription outcome) {
        String request = "Request " + key + " " + sequence + " of session " + outcome.getSessionId();
        if (outcome.getError() != null) {
            log.warn(request + " failed: " + outcome.getError().getMessage(), outcome.getError());
        } else if (outcome.getCreditsError() != null) {
            log.info(request + " refused: " + outcome.getCreditsError().message);
        } else {
            log.debug(request + " done");
        }
        queue.onDone(key, from);
    }
}
