/*
 * Contract for one transport connection. It covers sending batches, start and stop, last-activity
 * and timeout bookkeeping, and open, closed and connected state. It also has hooks for faults,
 * protocol errors and I/O errors, and checks whether a given writer or socket belongs to it.
 */
package com.soldanor.session.transport;

import com.soldanor.runtime.Checks;
import com.soldanor.session.Batch;
import com.soldanor.session.ProtocolException;
import com.soldanor.session.SessionFault;
import com.soldanor.m.session.TransportException;

import java.io.IOException;
import java.net.Socket;

public interface TransportConnection {

    /**
     * Returns a boxed Integer, so the id can be null.
     */
    Integer getId();

    void send(Batch message) throws TransportException;

    void start() throws TransportException;

    long getLastActivity();

    long nextDeadline(long address);

    long remaining(long id);

    long getTimeout();

    long computeTimeout(long current);

    void stop() throws TransportException;

    /**
     * Unlike the timeout getters above, changing the timeout can fail with TransportException.
     */
    void updateTimeout(long timeout) throws TransportException;

    boolean accepts(int id);

    boolean isOpen();

    boolean supports(int id);

    void close();

    void setLastActivity(long value);

    void reset();

    boolean isClosed();

    boolean isConnected();

    void attach(SessionFault value);

    void attach(ProtocolException source);

    void onError(Throwable cause);

    void onChecks(Checks error);

    void onIoError(IOException cause);

    boolean matches(Writer writer);

    boolean owns(Writer writer);

    boolean matchesSocket(Socket socket);
}
