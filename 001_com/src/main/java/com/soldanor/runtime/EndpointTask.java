package com.soldanor.runtime;

/**
 * A {@link WorkItem} in the context current for an endpoint when the task is made.
 */
class EndpointTask extends WorkItem {

    EndpointTask(DeferredTask owner, Endpoint endpoint, String tag) {
        super(owner, endpoint.getOptions(), tag);
    }
}
