package com.soldanor.subscription2;

import com.soldanor.logging.Logger;

/**
 * A session's request for an item, queued until its turn comes: requests for one key are carried
 * out in the order of their sequence numbers.
 */
public class ItemRequest extends ItemSpec {

    private final String key;

    private final boolean deferred;

    private final boolean snapshot;

    private final ItemRequestParams params;

    /**
     * @param marker ignored
     * @param deferred whether the request may wait for the ones before it
     */
    public ItemRequest(Object marker, String key, boolean deferred, Integer sequence, boolean snapshot,
            Logger logger) {
        this(marker, key, deferred, sequence, snapshot, null, logger);
    }

    /**
     * @param params what the request hands to the Metadata adapter
     */
    public ItemRequest(Object marker, String key, boolean deferred, Integer sequence, boolean snapshot,
            ItemRequestParams params, Logger logger) {
        super(sequence, logger);
        this.key = key;
        this.deferred = deferred;
        this.snapshot = snapshot;
        this.params = params;
    }

    public ItemRequestParams getParams() {
        return params;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return key;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public Integer getSequence() {
        return getId();
    }

    public boolean isSnapshot() {
        return snapshot;
    }
}
