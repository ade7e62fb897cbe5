package com.soldanor.control.sockets;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The guard of an I/O resource of a connection: released once.
 */
public class IoGuard implements Guarded {

    private final AtomicBoolean released = new AtomicBoolean();

    @Override
    public void release() {
        released.set(true);
    }

    @Override
    public boolean isReleased() {
        return released.get();
    }
}
