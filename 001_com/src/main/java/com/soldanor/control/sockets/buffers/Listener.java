package com.soldanor.control.sockets.buffers;

import com.soldanor.runtime.Response;
import java.io.IOException;

/**
 * Receives messages and failures.
 */
public interface Listener {

    /**
     * Called with a received message.
     */
    public void onMessage(Response message);

    /**
     * Called on an I/O failure.
     */
    public void onIOError(IOException cause);

    /**
     * Called on any failure other than I/O.
     */
    public void onFailure(Throwable cause);
}
