package com.soldanor.control.sockets;

import com.soldanor.control.sockets.select.SelectException;
import com.soldanor.control.sockets.select.SelectResult;
import com.soldanor.control.sockets.select.SelectTask;
import com.soldanor.control.sockets.select.SelectorPool;

import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.util.ArrayDeque;

/**
 * The operations of a connection on its selector: at most one read, and the writes in turn, each
 * started when the one before it is done. An operation is first tried at once, on the thread
 * that hands it over.
 */
class RequestQueue {

    private final Socket socket;
    private SelectTask read;
    private final ArrayDeque<SelectTask> writes = new ArrayDeque<>();

    RequestQueue(Socket socket) {
        this.socket = socket;
    }

    /** Whether the selectors take operations. */
    static boolean isAccepting() {
        return !SelectorPool.getInstance().isStopped();
    }

    synchronized boolean isSending() {
        return !writes.isEmpty();
    }

    synchronized boolean isReceiving() {
        return read != null;
    }

    synchronized boolean hasPending() {
        return read != null || !writes.isEmpty();
    }

    /** @return whether {@code task} was done at once. */
    boolean enqueue(SelectTask task) {
        synchronized (this) {
            if (task.interest == SelectionKey.OP_READ) {
                if (read != null) {
                    return false;
                }
                read = task;
            } else {
                writes.add(task);
                if (writes.size() > 1) {
                    return false;
                }
            }
        }
        return start(task);
    }

    private boolean start(SelectTask task) {
        if (task.run()) {
            return true;
        }
        try {
            SelectorPool.getInstance().submit(task);
        } catch (SelectException e) {
            task.cancel(null);
        }
        return false;
    }

    /** Tells that {@code task} is done: the write after it starts. */
    void done(SelectTask task) {
        SelectTask next = null;
        synchronized (this) {
            if (read == task) {
                read = null;
            } else if (writes.peek() == task) {
                writes.poll();
                next = writes.peek();
            } else {
                writes.remove(task);
            }
        }
        if (next != null) {
            start(next);
        }
    }

    /** Cancels the read, the connection closing with {@code status}. */
    SelectResult enter(String operation, ConnectionStatus status) {
        SelectTask task;
        synchronized (this) {
            task = read;
            read = null;
        }
        if (task == null) {
            return null;
        }
        task.cancel(status);
        return new SelectResult(operation, 1);
    }

    /** Cancels the writes, the connection closing with {@code status}. */
    SelectResult exit(String operation, ConnectionStatus status) {
        SelectTask[] tasks;
        synchronized (this) {
            tasks = writes.toArray(new SelectTask[0]);
            writes.clear();
        }
        for (SelectTask task : tasks) {
            task.cancel(status);
        }
        return tasks.length == 0 ? null : new SelectResult(operation, tasks.length);
    }

    void clearAll() {
        enter(null, null);
        exit(null, null);
    }

    @Override
    public String toString() {
        return String.valueOf(socket);
    }
}
