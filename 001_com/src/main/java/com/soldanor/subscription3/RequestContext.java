package com.soldanor.subscription3;

import com.soldanor.codec.bytes.CharSink;
import com.soldanor.dispatch.ConfigContext;
import com.soldanor.dispatch.ItemList;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.logging.api.LoggerProvider;
import com.soldanor.runtime.execution.ExecutionInfo;

/**
 * A request of a subscription command: its items, options, target, the buffer of its answers and
 * its state, whether it is one of a batch and whether it is ready. The request path that makes one
 * is not here.
 */
public class RequestContext {

    /** The options of a request: the key its items are matched to, and the request itself. */
    public interface Options {

        String getKey();

        /** @return the request the commands run for: its session is the client's */
        ConfigContext getRequest();
    }

    /** Where the answers of a request go. */
    public interface Target {

        /** @return whether the answers are kept for the request (a BufferedSink) */
        boolean isTracked();

        boolean isSingle();

        boolean isStrict();

        /** @return the plan of {@code count} answers written on {@code sink} */
        LoggerProvider plan(CharSink sink, int count);
    }

    /** The state a request holds until it is handled. */
    public interface State {

        void release();
    }

    // The predicate holder of the commands: null, with which they go as their names say.
    private static int[] ids;

    public final ItemList items;
    public final Options options;
    public final Target target;
    public final StreamBuffer buffer;
    public final State state;
    private final ExecutionInfo execution;
    private final boolean batch;
    private final boolean ready;

    public RequestContext(ItemList items, Options options, ExecutionInfo execution, Target target, StreamBuffer buffer,
            State state, boolean batch, boolean ready) {
        this.items = items;
        this.options = options;
        this.execution = execution;
        this.target = target;
        this.buffer = buffer;
        this.state = state;
        this.batch = batch;
        this.ready = ready;
    }

    static int[] ids() {
        return ids;
    }

    /** @return how the request runs */
    public ExecutionInfo options() {
        return execution;
    }

    public boolean isBatch() {
        return batch;
    }

    public boolean isReady() {
        return ready;
    }
}
