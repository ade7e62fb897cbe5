package com.soldanor.control.connections;

import com.soldanor.async.Request;
import com.soldanor.control.sockets.SocketEventHandler;
import com.soldanor.control.sockets.select.SelectException;
import com.soldanor.dispatch.RequestDispatcher;
import com.soldanor.dispatch.buffer.Destination;
import com.soldanor.dispatch.buffer.Message;
import com.soldanor.dispatch.buffer.Pump;
import com.soldanor.dispatch.buffer.RequestHandler;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.runtime.Options;
import com.soldanor.codec.bytes.ByteSource;

import java.io.IOException;

public abstract class StreamSession extends BaseSession
        implements SocketEventHandler {

    private static final String ownerTag;

    static {
        // the tag is kept encoded and decoded once when the class loads
        final char[] chars= "".toCharArray();
        int index= 0;
        while (index < chars.length) {
            final int key;
            switch (index % 7) {
                case 0:
                    key= 80;
                    break;
                case 1:
                    key= 50;
                    break;
                case 2:
                    key= 98;
                    break;
                case 3:
                    key= 102;
                    break;
                case 4:
                    key= 78;
                    break;
                case 5:
                    key= 68;
                    break;
                default:
                    key= 67;
                    break;
            }
            chars[index]= (char) (chars[index] ^ (11 ^ key));
            index++;
        }
        ownerTag= new String(chars).intern();
    }

    private static final RequestDispatcher pool = new RequestDispatcher();

    private final RequestHandler requestHandler;
    private final Pump pump;
    private final String clientName;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public StreamSession(SessionClient connector, ClientSession factory,
            String clientName, Options options) {
        super(connector, options, ownerTag);
        this.clientName= clientName;
        requestHandler= new RequestHandler(getContext().getParserSettings());
        pump= new Dispatcher(this, factory);
    }

    ///////////////////////////////////////////////////////////////////////////
    // SocketEventHandler implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean drive(final ByteSource bytes) {
        lock();
        try {
            requestHandler.feed(bytes);
            for (;;) {
                if (!requestHandler.hasRequest())
                    // all full requests processed:
                    return false;

                final Message msg= pump.parse(requestHandler);

                try {
                    if (msg != null)
                        deliver(msg);
                } catch (RuntimeException e) {
                    throw wrap(e);
                }

                if (pump.isStopped()) {
                    // stop dispatching:
                    return true;
                }
                try {
                    assert !requestHandler.hasPending();
                } catch (RuntimeException e) {
                    throw wrap(e);
                }
                requestHandler.advance();
            }
        } catch (RuntimeException e) {
            pump.abort(e);
            return true;
        } catch (Error e) {
            pump.abort(e);
            return true;
        } finally {
            unlock();
        }
    }

    @Override
    public void releaseResources() {
        lock();
        Options.active.ensureActive();
        Options.active.clear();
        unlock();
    }

    @Override
    public void onIOError(final IOException ioe) {
        lock();
        requestHandler.fail(ioe);
        finish(!(ioe instanceof SelectException));
    }

    @Override
    public void onFailure(final Throwable t) {
        lock();
        requestHandler.fail(t);
        finish(true);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Session implementation
    ///////////////////////////////////////////////////////////////////////////

    private void finish(final boolean isError) {
        try {
            final Message msg= pump.parse(requestHandler);
            try {
                assert msg == null;
            } catch (RuntimeException e) {
                throw wrap(e);
            }
            try {
                if (pump.isStopped()) {
                    /* message dispatching has already been set to stop,
                     * clean up immediately:
                     */
                    unlock();
                    releaseResources();
                    return;
                }
            } catch (RuntimeException e) {
                throw wrap(e);
            }
            try {
                assert !requestHandler.hasPending();
            } catch (RuntimeException e) {
                throw wrap(e);
            }
            try {
                assert !isError;
            } catch (RuntimeException e) {
                throw wrap(e);
            }
            unlock();
            schedule();
        } catch (RuntimeException e) {
            pump.abort(e);
            unlock();
            releaseResources();
        } catch (Error e) {
            pump.abort(e);
            unlock();
            releaseResources();
        }
    }

    public void deliver(final Message msg) {
        pump.accept(msg);
        Options.tracker.begin(msg);
        final Destination dest= pump.getDestination();
        Request.dispatch(new Notifier(dest, msg, clientName, pump));
        Options.tracker.end();
    }

    static RequestDispatcher getPool() {
        return pool;
    }

    // passes the exception through unchanged
    private static RuntimeException wrap(RuntimeException e) {
        return e;
    }
}
