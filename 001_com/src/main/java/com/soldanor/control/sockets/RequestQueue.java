package com.soldanor.control.sockets;

import com.soldanor.control.sockets.select.SelectException;
import com.soldanor.control.sockets.select.SelectResult;
import com.soldanor.control.sockets.select.SelectTask;
import com.soldanor.control.sockets.select.SelectorPool;

import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.util.ArrayDeque;

/**
 * The operations of a connection on its selector: the reads in turn, and the writes in turn, each
 * started when the one before it is done (a read handed over while the one before it ends waits
 * for that end). An operation is first tried at once, on the thread that hands it over.
 */
class RequestQueue {

    private final Socket socket;
    private final ArrayDeque<SelectTask> reads = new ArrayDeque<>();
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
        return !reads.isEmpty();
    }

    synchronized boolean hasPending() {
        return !reads.isEmpty() || !writes.isEmpty();
    }

    private ArrayDeque<SelectTask> queueOf(SelectTask task) {
        return task.interest == SelectionKey.OP_READ ? reads : writes;
    }

    /** @return whether {@code task} was done at once. */
    boolean enqueue(SelectTask task) {
        synchronized (this) {
            ArrayDeque<SelectTask> queue = queueOf(task);
            queue.add(task);
            if (queue.size() > 1) {
                return false;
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

    /**
     * Ends {@code task}, once: the operation after it starts.
     *
     * @return whether this call ended it
     */
    boolean done(SelectTask task) {
        if (!task.end()) {
            return false;
        }
        SelectTask next = null;
        synchronized (this) {
            ArrayDeque<SelectTask> queue = queueOf(task);
            if (queue.peek() == task) {
                queue.poll();
                next = queue.peek();
            } else {
                queue.remove(task);
            }
        }
        if (next != null) {
            start(next);
        }
        return true;
    }

    /** Cancels the reads, the connection closing with {@code status}. */
    SelectResult enter(String operation, ConnectionStatus status) {
        return cancel(reads, operation, status);
    }

    /** Cancels the writes, the connection closing with {@code status}. */
    SelectResult exit(String operation, ConnectionStatus status) {
        return cancel(writes, operation, status);
    }

    private SelectResult cancel(ArrayDeque<SelectTask> queue, String operation, ConnectionStatus status) {
        SelectTask[] tasks;
        synchronized (this) {
            tasks = queue.toArray(new SelectTask[0]);
            queue.clear();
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
