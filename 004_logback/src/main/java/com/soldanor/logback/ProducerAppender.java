/*
 * Hands logged events to the bridge's current listeners on one background thread, so logging
 * threads only enqueue. append adds each event to a static queue shared by all instances. The
 * thread started in the static initializer blocks on that queue, wraps each event in MyEvent and
 * calls the listeners in list order. An error escaping dispatch sets a flag that makes append drop
 * new events. Errors are reported to the bridge's error listener.
 */
package com.soldanor.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import com.soldanor.logback_bridge.BridgeClient;
import com.soldanor.logback_bridge.BridgeErrorListener;
import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.MyLevel;
import com.soldanor.logback_bridge.ProducerAppenderBridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A very simple appender which produces logged events without commenting the
 * message format.
 * 
 * <br> <b>Implementation note:</b>
 * This class cannot compile unless logback libraries are in the classpath.
 * 
 */
public class ProducerAppender extends AppenderBase<ILoggingEvent> {

    private static ProducerAppenderBridge getBridge() {
        return ProducerAppenderBridge.getMyInstance();
    }

    /**
     * Exposes part of a logback event through the bridge's own level and exception-message types.
     */
    public static class MyEvent implements BridgeEvent {
        private ILoggingEvent ref;

        private MyEvent(ILoggingEvent ref) {
            this.ref = ref;
        }

        public Object[] getArgumentArray() {
            return ref.getArgumentArray();
        }

        public MyLevel getLevel() {
            Level level = ref.getLevel();
            // ERROR maps to ERROR, WARN to WARN, INFO to INFO and DEBUG to DEBUG; anything below
            // DEBUG, such as TRACE, maps to TRACE.
            if (level.isGreaterOrEqual(Level.ERROR)) {
                return MyLevel.ERROR;
            } else if (level.isGreaterOrEqual(Level.WARN)) {
                return MyLevel.WARN;
            } else if (level.isGreaterOrEqual(Level.INFO)) {
                return MyLevel.INFO;
            } else if (level.isGreaterOrEqual(Level.DEBUG)) {
                return MyLevel.DEBUG;
            } else {
                return MyLevel.TRACE;
            }
        }

        public String getMessage() {
            return ref.getMessage();
        }

        @Override
        public String getThrowableMessage() {
            if (ref.getThrowableProxy() != null) {
                // For example "java.io.IOException: disk full": class name and message only, with
                // no stack trace.
                return ref.getThrowableProxy().getClassName() + ": " + ref.getThrowableProxy().getMessage();
            } else {
                return null;
            }
        }

        public String getThreadName() {
            return ref.getThreadName();
        }

        public long getTimeStamp() {
            return ref.getTimeStamp();
        }
    }

    /**
     * The queue's monitor guards both the queue and the failed flag.
     */
    private static final LinkedList<ILoggingEvent> queue = new LinkedList<ILoggingEvent>();
    private static boolean failed = false;

    private static void logError(String msg, Throwable t) {
        BridgeErrorListener errorListener = getBridge().getErrorListener();
        if (errorListener != null) {
            errorListener.onError(msg, t);
        } else {
            // With no error listener the message is lost; the assert only fires when assertions
            // are enabled.
            assert false;
        }
    }

    // separate thread for delivery
    static {
        new Thread("PRODUCER APPENDER") {
            @Override
            public void run() {
                // After a failure the thread resumes dispatching, so events already queued are
                // still delivered; only new ones are refused.
                while (true) {
                    try {
                        while (true) {
                            dispatchEvents();
                        }
                    } catch (RuntimeException | Error t) {
                        synchronized (queue) {
                            failed = true;
                        }
                        logError("Failed to dispatch log messages; dispatching no longer available:", t);
                    }
                }
            };
        }.start();
    }

    public static void dispatchEvents() {
        while (true) {
            ILoggingEvent le;

            // blocking read

            synchronized (queue) {
                // Waiting in a loop covers spurious wakeups and swallowed interrupts; the thread
                // simply waits again.
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException ie) {
                        // do nothing
                    }
                }

                // poll
                le = queue.removeFirst();
            }

            // The listener list is read for each event, so changes to it take effect from the next
            // event.
            ArrayList<BridgeClient> currListeners = getBridge().getCurrListeners();
            if (currListeners != null) {
                Iterator<BridgeClient> clients = currListeners.iterator();

                if (clients.hasNext()) {
                    // One wrapper is shared by all listeners of this event.
                    MyEvent event = new MyEvent(le);

                    // A listener that throws skips the remaining listeners for this event only;
                    // the loop goes on with the next event.
                    try {
                        do {
                            BridgeClient cl = clients.next();
                            cl.onLoggingEvent(event);
                        } while (clients.hasNext());
                    } catch (RuntimeException | Error t) {
                        logError("Failed to dispatch log message:", t);
                    }
                }
            } else {
                // If there is no listener list, the event is dropped.
                assert false;
            }
        }
    }

    @Override
    protected void append(ILoggingEvent le) {
        // logback fills in the thread name lazily from the current thread, so it is captured here
        // before the dispatch thread reads it.
        le.getThreadName(); // prepare for delayed publication
        synchronized (queue) {
            // Once dispatch has failed, events are discarded instead of piling up in the queue.
            if (! failed) {
                queue.addLast(le);
                // Wakes the dispatch thread blocked in queue.wait.
                queue.notifyAll();
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }
}
