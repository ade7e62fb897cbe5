/*
 * An I/O task whose attempt hands the stored byte array and length to a BufferWriter's write.
 * IoTask.run gives it a ForwardingListener, so the writer's completion or error is what ends this
 * task.
 */
package com.soldanor.async.internal;

import com.soldanor.control.sockets.BufferWriter;
import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.runtime.Endpoint;

public class BufferedIoTask extends IoTask {
    private final BufferWriter writer;
    private final byte[] data;
    private final int length;

    public BufferedIoTask(BufferWriter writer, byte[] data, int length) {
        this.writer = writer;
        this.data = data;
        this.length = length;
    }

    public BufferedIoTask(BufferWriter writer, byte[] data, int length, Endpoint session, String name) {
        super(session, name);

        this.writer = writer;
        this.data = data;
        this.length = length;
    }

    /**
     * The writer's boolean result is returned but IoTask.run drops it, so only listener callbacks
     * complete or fail the task.
     */
    @Override
    final boolean attempt(ConnectionListener listener) {
        return this.writer.write(this.data, this.length, listener);
    }

}
