package com.soldanor.buffer;

import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.body.Request;
import com.soldanor.runtime.Response;

class DelegateState extends ConfigContext {
    final StateOwner owner;

    DelegateState(StateOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public Response getQueue() {
        return StateOwner.toResponse(StateOwner.targetOf(this.owner).getQueueKey());
    }

    @Override
    public Request getPolicy() {
        return StateOwner.targetOf(this.owner).getRequestHolder().getRequest();
    }

    @Override
    public StateOwner getOwner() {
        return this.owner;
    }
}
