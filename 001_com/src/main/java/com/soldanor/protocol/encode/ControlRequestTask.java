/*
 * Delays encoding of a control request until its task queue runs it. The channel and request are
 * captured at construction and read only in execute.
 */
package com.soldanor.protocol.encode;

import com.soldanor.engine.Frame;
import com.soldanor.engine.cache.TaskQueue;
import com.soldanor.runtime.bytes.ByteBuilder;
import com.soldanor.codec.bytes.Task;
import com.soldanor.subscription2.ControlRequest;

/**
* Task that encodes a control request and enqueues it on the owner's output.
*/
class ControlRequestTask extends Task {


    ControlRequestTask(ControlChannel context, TaskQueue queue, ControlRequest request)
    {
        super(queue);
        this.owner = context;
        this.request = request;
    }

    @Override
    public void execute()
    {


        {
            // Capacity is the text length plus 20, for example 35 bytes for a 15-character text,
            // giving room for the code and terminator beyond the text.
            final ByteBuilder buffer = new ByteBuilder(20 + request.getText().length());
            ControlChannel.writeRequest(owner, buffer, request.getText(), request.getCode().intValue());
            // The terminator must follow the written request before the buffer is wrapped in a
            // Frame and queued.
            buffer.append(ControlChannel.terminator());
            owner.getOutput().enqueue(new Frame(buffer, true));
        }
    }
    final ControlRequest request;
    final ControlChannel owner;
}
