/*
 * Builds and sends one reply message when this task runs: the header, the reply's id and its
 * numeric code, joined by the channel separator, go out through the owning channel's sender.
 */
package com.soldanor.encoding;

import com.soldanor.runtime.bytes.ByteBuilder;
import com.soldanor.codec.bytes.ByteString;
import com.soldanor.codec.bytes.Task;
import com.soldanor.control.ControlReply;
import com.soldanor.engine.Message;
import com.soldanor.engine.cache.TaskQueue;
import com.soldanor.init.Initializer;

class ControlRequest extends Task
{
    final ControlReply source;
    final ControlChannel owner;

    /**
     * The queue goes to the base task; the reply's id and code are read only when execute runs,
     * not at construction.
     */
    ControlRequest(ControlChannel channel, TaskQueue queue, ControlReply reply)
    {
        super(queue);
        owner = channel;
        source = reply;
    }

    @Override
    public void execute()
    {
        ByteBuilder payload = new ByteBuilder(20 + source.getId().length());
        payload.append(ControlChannel.replyHeader());
        payload.append(ControlChannel.separator());
        payload.append(source.getId());
        RuntimeState.current();
        payload.append(ControlChannel.separator());
        payload.append(new ByteString(source.getCode().intValue()));
        Message out = new Message(payload, true);
        owner.getSender().send(out);
        if (Initializer.getInstance() == null)
            RuntimeState.update(new String[5]);
    }
}
