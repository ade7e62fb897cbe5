/*
 * Sends a request's items through a RequestManager once or twice, flushes and writes them out when
 * the target is tracked, then hands the context to the manager's dispatcher. Submission is
 * immediate only for a non-batch context whose items match the options key. A
 * SubscriptionException2 from any step is rethrown unchanged through passThrough, while a failure
 * during flushing becomes a RequestFailure.
 */
package com.soldanor.subscription3;

import com.soldanor.async.AbstractCommand;
import com.soldanor.async.Monitored;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.dispatch.ConnectionException;
import com.soldanor.dispatch.ItemMatcher;
import com.soldanor.dispatch.StreamException;
import com.soldanor.dispatch.encoding.EncodeException;
import com.soldanor.client.errors.ProtocolException;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.execution.ExecutionInfo;
import com.soldanor.runtime.flow.FlowControl;
import com.soldanor.subscription2.errors.SubscriptionException2;
import com.soldanor.subscription3.output.BufferedSink;

import java.io.IOException;

abstract class AbstractRequestCommand extends AbstractCommand implements RequestHandler {

    /**
     * Reads RequestFactory's assertion status, not this class's, so the checks below run only when
     * assertions are enabled for RequestFactory.
     */
    static final boolean assertionsDisabled = !RequestFactory.class.desiredAssertionStatus();

    final RequestManager delegate;

    AbstractRequestCommand(RequestManager manager) {
        super();
        this.delegate = manager;
    }

    @Override
    @Monitored
    public Outcome execute(RequestContext context, Request request) throws Checks, StreamException, RequestFailure, EncodeException, ProtocolException, IOException, ConnectionException {

        int[] ids = RequestContext.ids();
        try {
            // Deferred only when the manager is inactive and the context is a batch that is not
            // yet ready; otherwise the items go out at once with the manager's active flag and the
            // context options.
            boolean deferred = !RequestManager.isActive(this.delegate) && context.isBatch() && !context.isReady();

            if (!deferred) {
                this.delegate.send(context.items, RequestManager.isActive(this.delegate), false, context.options());
                // a non-null id table sends the items a second time with fresh execution info
                deferred = ids != null;
            }

            if (deferred) {
                ExecutionInfo info = RequestFactory.loggers().forOptions(context.options());
                this.delegate.send(context.items, false, false, info);

                // A RequestCallback for this command and context is added only when the options
                // report done but the freshly built execution info does not.
                if (context.options().isDone() && !info.isDone()) {
                    request.add(new RequestCallback(this, context));
                }
            }
        } catch (SubscriptionException2 ex) {
            throw passThrough(ex);
        }

        boolean tracked;
        try {
            tracked = context.target.isTracked();
            // The casts below rely on a tracked target being a BufferedSink; with assertions on, a
            // mismatch fails here instead of as a ClassCastException.
            if (tracked && !AbstractRequestCommand.assertionsDisabled && !(context.target instanceof BufferedSink)) {
                throw new AssertionError();
            }
        } catch (SubscriptionException2 ex) {
            throw passThrough(ex);
        }

        if (tracked) {
            try {
                // Flush runs before writeOut on the same sink, and a SubscriptionException2 from
                // either becomes a RequestFailure after the isSingle check.
                Flusher.flush(context.items, (BufferedSink) context.target);
                RequestFactory.writeOut(context.items, (BufferedSink) context.target);
            } catch (SubscriptionException2 ex) {
                try {
                    if (!AbstractRequestCommand.assertionsDisabled && context.target.isSingle()) {
                        throw new AssertionError();
                    }
                } catch (SubscriptionException2 ex1) {
                    throw passThrough(ex1);
                }

                throw new RequestFailure(ex);
            }
        }

        boolean immediate;
        try {
            immediate = !context.isBatch();
        } catch (SubscriptionException2 ex) {
            throw passThrough(ex);
        }

        try {
            // Example: a non-batch context whose items do not match the options key is still
            // submitted, only with immediate set to false.
            if (immediate && !ItemMatcher.matches(context.items, context.options.getKey())) {
                immediate = false;
            }
        } catch (SubscriptionException2 ex) {
            throw passThrough(ex);
        }

        FlowControl flow = FlowControl.create();
        return RequestManager.dispatcher(this.delegate).submit(context, immediate, false, flow, request);
    }

    /**
     * Returns its argument unchanged, so each throw passThrough(ex) rethrows the original
     * exception.
     */
    private static SubscriptionException2 passThrough(SubscriptionException2 cause) {
        return cause;
    }
}
