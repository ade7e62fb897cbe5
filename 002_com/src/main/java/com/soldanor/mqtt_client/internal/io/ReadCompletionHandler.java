/*
 * Handles the outcome of one asynchronous socket read into a ManagedBuffer for a ReadConnection. A
 * successful read flips the buffer and runs the connection's reader in a loop, forwarding every
 * fully parsed packet to connection.connection and stopping at the first result that is not
 * COMPLETED. End of stream, closed streams and parse errors go through signalError, while an I/O
 * failure clears the reading flag and goes through signalFailure. check() runs only when the last
 * parse result leaves the stream usable.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.buffer.ManagedBuffer;

import java.nio.channels.CompletionHandler;

final class ReadCompletionHandler implements CompletionHandler<Integer, ManagedBuffer>
{
    final ReadConnection connection;

    ReadCompletionHandler (ReadConnection connection)
    {
        this.connection = connection;
    }

    @Override
    public void completed(Integer count, ManagedBuffer buffer)
    {
        // A negative count means end of stream, so the buffer is not touched and check() is not
        // called.
        if (count < 0)
        {
            // EOF case, we just signal the disconnection
            connection.signalError(ErrorInfo.peerClosed());
            return;
        }
        buffer.flip();

        boolean invokeCheck = false;
        boolean readNext = true;

        while (readNext)
        {
            // A COMPLETED result loops back here, so a single read can deliver several packets
            // from the same buffer.
            ReadResult result = connection.reader.read(buffer);

            // we interpret the parsing result according to the stream state
            readNext = false;
            switch (result.getState())
            {
                case COMPLETED:
                    invokeCheck = true;
                    connection.connection.send(result.getPacket());
                    readNext = true;
                    break;
                case NEED_DATA:
                    // packet is not entirely read yet
                    buffer.compact();
                    invokeCheck = true;
                    break;
                case RETRY:
                    invokeCheck = true;
                    break;
                case ERROR:
                    connection.signalError(result.getError());
                    invokeCheck = false;
                    break;
                case CLOSED:
                    // the connection has been closed at the reading half
                    connection.signalError(ErrorInfo.peerClosed());
                    invokeCheck = false;
                    break;
                default:
                    connection.signalError(ErrorInfo.ofGeneric(
                            new IllegalStateException("" + result)));
                    invokeCheck = false;
                    break;
            }

        }

        if (invokeCheck) {
            connection.check();
        }

    }

    @Override
    public void failed(Throwable error, ManagedBuffer buffer)
    {
        // I/O exception, we just signal the disconnection
        connection.reading.set(false);
        connection.signalFailure(error);
    }

}
