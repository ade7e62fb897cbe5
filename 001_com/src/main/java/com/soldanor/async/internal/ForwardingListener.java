/*
 * Adapts socket listener callbacks to the owning IoTask: completion completes it, errors fail it,
 * and progress reports are ignored.
 */
package com.soldanor.async.internal;

import com.soldanor.control.sockets.SocketListener;

import java.io.IOException;

class ForwardingListener extends SocketListener {
    final IoTask owner;

    ForwardingListener(IoTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int count, boolean last) {
    }

    @Override
    public void onProgress(int count) {
    }

    @Override
    public void onComplete() {
        this.owner.complete();
    }

    @Override
    public void onError(Throwable error) {
        this.owner.fail(error);
    }

    /**
     * An IOException takes a separate path: IoTask.failWith calls the task's onFailure rather than
     * fail.
     */
    @Override
    public void onError(IOException error) {
        IoTask.failWith(this.owner, error);
    }

}
