/*
 * A queued task that, when it runs and the transport's state is active, wraps the item request's
 * name in double quotes. It frames that text together with the request id in the transport's
 * format and enqueues the result on the transport's output. When the transport is not active, it
 * sends nothing.
 */
package com.soldanor.session.buffer;

import com.soldanor.codec.bytes.BufferChain;
import com.soldanor.codec.bytes.ByteString;
import com.soldanor.codec.bytes.Task;
import com.soldanor.delivery.OutboundMessage;
import com.soldanor.delivery.tasks.TaskQueue;

class SubscriptionRequest extends Task {

    final com.soldanor.subscription2.ItemRequest request;

    final Transport transport;

    SubscriptionRequest(final Transport transport, final TaskQueue queue,
            final com.soldanor.subscription2.ItemRequest request) {
        super(queue);
        this.transport = transport;
        this.request = request;
    }

    @Override
    public void execute() {
        // The check happens at execution time, not when the task is queued, so a request queued
        // before the transport turns inactive is dropped.
        if (Transport.getState(transport).active) {
            // the request name is sent as a quoted text
            final ByteString text = new ByteString("\"" + request.getName() + "\"");
            final BufferChain message = Frames.buildMessage(Transport.getFormat(), text, new ByteString(request.getId()), 0, 0, -2, -2);
            transport.getOutput().enqueue(new OutboundMessage(message, true));
        }
    }

}
