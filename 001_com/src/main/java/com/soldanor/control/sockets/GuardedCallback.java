/*
 * Forwards connection events to an optional ConnectionListener and then settles the call with
 * SessionManager: finishCall on completion, failCall on an I/O error or failure. Each of these
 * ending paths calls release first. With state tracking on, the constructor takes a depth token
 * from the shared CallState. completeCall and shouldProceed then use that token as a handshake to
 * decide which side finishes the call.
 */
package com.soldanor.control.sockets;

import com.soldanor.runtime.AbstractComponent;
import com.soldanor.runtime.Options;

import java.io.IOException;

abstract class GuardedCallback extends AbstractComponent implements ConnectionListener {
    private static final String label = decode("");

    final SessionManager session;
    private final ConnectionListener listener;
    private final CallState state;
    private final int token;

    // XOR-decodes a stored string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 49;
                    break;
            }
            // Each character is XORed with 20 combined with a key that cycles through seven values
            // by position.
            chars[index] = (char) (chars[index] ^ (20 ^ key));
        }
        return new String(chars).intern();
    }

    public GuardedCallback(SessionManager session, Options options, ConnectionListener listener, boolean trackState) {
        super(options, label);
        String context = ConnectionException.captureContext();
        this.session = session;
        this.listener = listener;

        CallState state = null;
        int depth = -1;
        if (trackState) {
            state = SessionManager.callStates().get();
            depth = ++state.depth;
        }
        // State and token are kept only when captureContext returns non-null; otherwise state is
        // null and shouldProceed always returns false. When trackState was true, the shared depth
        // was still incremented either way.
        this.state = (context != null) ? state : null;
        this.token = (context != null) ? depth : -1;
    }

    private void completeCall() {
        release();

        if (state != null) {
            CallState current = SessionManager.callStates().get();
            // Handshake with shouldProceed, for a token of 3. If completion arrives first, depth
            // goes from 3 to 4 and this returns; shouldProceed then sees 4 == token + 1 and
            // returns true. If shouldProceed ran first, it has already moved depth to 4, so this
            // check fails and finishCall runs here.
            if (state == current && state.depth == token) {
                ++state.depth;
                return;
            }
        }

        SessionManager.finishCall(session, false);
    }

    public boolean shouldProceed() {
        if (state == null) { return false; }

        CallState state = this.state;
        int depth = state.depth;

        if (depth == token) {
            ++state.depth;
            return false;
        }

        assert depth == token + 1;
        return true;
    }

    @Override
    public void onProgress(int total, boolean done) {
        if (listener != null) {
            listener.onProgress(total, done);
        }
    }

    @Override
    public void onCount(int unreported) {
        if (listener != null) {
            listener.onCount(unreported);
        }
    }

    @Override
    public void reportSize(int size, boolean pending) {
        if (listener != null) {
            listener.reportSize(size, pending);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onComplete();
            // A ready listener defers completion: commit, called later, performs completeCall.
            if (listener.isReady()) {
                return;
            }
        }

        completeCall();
    }

    @Override
    public void onIoError(IOException cause) {
        if (listener != null) {
            listener.onIoError(cause);
        }

        release();
        // Only a ConnectionClosedException is reported as not retryable; every other IOException
        // allows a retry.
        boolean retry = !(cause instanceof ConnectionClosedException);
        Throwable error = ConnectionException.classify(cause);
        SessionManager.failCall(session, false, retry, error);
    }

    @Override
    public void onFailure(Throwable cause) {
        if (listener != null) {
            listener.onFailure(cause);
        }

        release();
        boolean retry = true;
        Throwable error = ConnectionStatus.FAILED.reason();
        SessionManager.failCall(session, false, retry, error);
    }

    @Override
    public void commit() {
        assert listener != null;
        assert listener.isReady();
        listener.commit();
        completeCall();
    }

    @Override
    public boolean isReady() {
        // Without a listener the callback is never ready, so onComplete goes straight to
        // completeCall.
        return (listener != null) ? listener.isReady() : false;
    }
}
