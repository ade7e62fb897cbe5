/*
 * Fixed-answer ConfigContext that reports an active, streaming, unconnected state and forwards its
 * details and request to the target of its StateOwner. It holds no state besides the owner, and it
 * never supplies a connection.
 */
package com.soldanor.buffer;

import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.session.Connection;
import com.soldanor.dispatch.session.Request;
import com.soldanor.runtime.Response;

class DelegateState extends ConfigContext {
    final StateOwner owner;

    DelegateState(StateOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isRecovering() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    @Override
    public boolean isPassive() {
        return false;
    }

    @Override
    public Response getDetails() {
        // The queue key of the owner's target is converted to a Response by StateOwner.
        return StateOwner.toResponse(StateOwner.targetOf(this.owner).getQueueKey());
    }

    @Override
    public Request getHandler() {
        return StateOwner.targetOf(this.owner).getRequestHolder().getRequest();
    }

    @Override
    public Connection obtainConnection() {
        return null;
    }

    public StateOwner getOwner() {
        return this.owner;
    }
}
