package com.soldanor.control.sockets.select;

import com.soldanor.control.sockets.ConnectionStatus;
import com.soldanor.init.ConfigManager;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.net.nio.select.QueueSample;
import com.soldanor.net.nio.select.SelectorMonitor;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The selector threads of the server's connections: each channel is served by one of them, which
 * runs the channel's tasks as the channel gets ready. Their number is the setting
 * {@code sockets.selectors} (by default the processors).
 */
public final class SelectorPool implements SelectorMonitor {

    private static final Logger log = LoggerFactory.getLogger("sockets.select");

    private static final SelectorPool instance = new SelectorPool(
        ConfigManager.getInt("sockets.selectors", Runtime.getRuntime().availableProcessors()));

    private final SelectorThread[] threads;
    private final AtomicInteger active = new AtomicInteger();
    private volatile boolean stopped;

    private SelectorPool(int count) {
        threads = new SelectorThread[Math.max(1, count)];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new SelectorThread(i);
        }
    }

    public static SelectorPool getInstance() {
        return instance;
    }

    /** Hands {@code task} to the selector of its channel. */
    public void submit(SelectTask task) throws SelectException {
        if (stopped) {
            throw new SelectException("Selectors stopped");
        }
        threads[(System.identityHashCode(task.channel) & 0x7fffffff) % threads.length].submit(task);
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Stops the selector threads; the tasks still waiting are cancelled. */
    public void stop() {
        stopped = true;
        for (SelectorThread t : threads) {
            t.selector.wakeup();
        }
    }

    @Override
    public QueueSample sample() {
        int size = 0;
        long oldest = 0;
        long now = System.currentTimeMillis();
        for (SelectorThread t : threads) {
            size += t.waiting.size();
            Long first = t.waitingSince.peek();
            if (first != null) {
                oldest = Math.max(oldest, now - first);
            }
        }
        return new QueueSample(size, oldest);
    }

    @Override
    public int getActiveCount() {
        return active.get();
    }

    /** The tasks waiting on one channel, in the key of that channel. */
    private static final class Waiting {
        SelectTask read;
        SelectTask write;

        int interest() {
            return (read != null ? read.interest : 0) | (write != null ? write.interest : 0);
        }
    }

    private final class SelectorThread extends Thread {

        final Selector selector;
        final ConcurrentLinkedQueue<SelectTask> waiting = new ConcurrentLinkedQueue<>();
        final ConcurrentLinkedQueue<Long> waitingSince = new ConcurrentLinkedQueue<>();

        SelectorThread(int index) {
            super("Selector " + index);
            setDaemon(true);
            try {
                selector = Selector.open();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            start();
        }

        void submit(SelectTask task) {
            waiting.add(task);
            waitingSince.add(System.currentTimeMillis());
            selector.wakeup();
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    selector.select();
                    active.incrementAndGet();
                    try {
                        SelectTask task;
                        while ((task = waiting.poll()) != null) {
                            waitingSince.poll();
                            start(task);
                        }
                        Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                        while (keys.hasNext()) {
                            SelectionKey key = keys.next();
                            keys.remove();
                            ready(key);
                        }
                    } finally {
                        active.decrementAndGet();
                    }
                } catch (IOException | RuntimeException e) {
                    log.error("Selector failure", e);
                }
            }
            for (SelectionKey key : selector.keys()) {
                Waiting w = (Waiting) key.attachment();
                cancel(w.read);
                cancel(w.write);
            }
            SelectTask task;
            while ((task = waiting.poll()) != null) {
                cancel(task);
            }
        }

        private void cancel(SelectTask task) {
            if (task != null) {
                task.cancel(ConnectionStatus.FAILED);
            }
        }

        /** Runs a task handed over, then waits for its channel if it is not done. */
        private void start(SelectTask task) {
            if (task.isEnded() || task.run() || task.interest == 0) {
                return;
            }
            SelectionKey key = task.channel.keyFor(selector);
            Waiting w = key != null ? (Waiting) key.attachment() : new Waiting();
            if (task.interest == SelectionKey.OP_READ) {
                w.read = task;
            } else {
                w.write = task;
            }
            try {
                if (key == null || !key.isValid()) {
                    task.channel.register(selector, w.interest(), w);
                } else {
                    key.interestOps(w.interest());
                }
            } catch (ClosedChannelException | CancelledKeyException e) {
                task.cancel(ConnectionStatus.FAILED);
            }
        }

        /** Runs the tasks whose channel got ready. */
        private void ready(SelectionKey key) {
            Waiting w = (Waiting) key.attachment();
            try {
                if (w.read != null && (w.read.isEnded() || key.isReadable() && w.read.run())) {
                    w.read = null;
                }
                if (w.write != null && (w.write.isEnded() || key.isValid() && key.isWritable() && w.write.run())) {
                    w.write = null;
                }
                if (key.isValid()) {
                    key.interestOps(w.interest());
                }
            } catch (CancelledKeyException e) {
                cancel(w.read);
                cancel(w.write);
            }
        }
    }
}
