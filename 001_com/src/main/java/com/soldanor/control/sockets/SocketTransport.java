/*
 * Abstract base for socket transports. It holds the ConnectionSettings given at construction and
 * passes a class-wide name to AbstractComponent. Subclasses supply socket creation, connection
 * closing and run, while restart keeps the inherited behavior.
 */
package com.soldanor.control.sockets;

import com.soldanor.control.sockets.buffers.Listener;
import com.soldanor.runtime.AbstractComponent;
import com.soldanor.runtime.Options;

import java.net.Socket;

public abstract class SocketTransport extends AbstractComponent implements Listener, Transport {
    private static final String name = decode("");

    private final ConnectionSettings context;

    // XOR-decodes a stored string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 4;
                    break;
                case 5:
                    key = 12;
                    break;
                default:
                    key = 105;
                    break;
            }
            // Each character is XORed with 9 combined with a key picked from seven values by its
            // index modulo seven; interning lets equal results share one instance.
            chars[index] = (char) (chars[index] ^ (9 ^ key));
        }
        return new String(chars).intern();
    }

    public SocketTransport(ConnectionSettings context, Options options) {
        super(options, name);
        this.context = context;
    }

    /**
     * Returns the same settings object passed to the constructor; the field is final and never
     * reassigned.
     */
    public ConnectionSettings getContext() {
        return context;
    }

    public abstract Socket createSocket();

    @Override
    public void restart() {
        super.restart();
    }

    public abstract void closeConnection();

    @Override
    public abstract void run();
}
