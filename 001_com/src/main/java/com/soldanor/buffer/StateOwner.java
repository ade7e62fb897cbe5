package com.soldanor.buffer;

import com.soldanor.dispatch.session.data.SessionOwner;
import com.soldanor.runtime.Response;

/**
 * What a {@link DelegateState} stands for: the request it reads its details and parameters from.
 * Nothing in the code builds one: it holds only what the state reads.
 */
final class StateOwner {

    private final Target target;

    StateOwner(Target target) {
        this.target = target;
    }

    static Target targetOf(StateOwner owner) {
        return owner.target;
    }

    static Response toResponse(String key) {
        return Response.of(key);
    }

    interface Target {

        String getQueueKey();

        SessionOwner getRequestHolder();
    }
}
