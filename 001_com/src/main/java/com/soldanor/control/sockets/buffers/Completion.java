/*
 * Callback interface with one method, run when an operation completes.
 */
package com.soldanor.control.sockets.buffers;

/**
 * Completion callback.
 */
public interface Completion {

    public void onComplete();
}
