package com.soldanor.control.sockets;

/**
 * The writes started by the current thread, counted, so that the end of a write told while it
 * is being started is left to the thread that started it (see {@link GuardedCallback}).
 */
final class CallState {

    int depth;
}
