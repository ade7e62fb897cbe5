package com.soldanor.control.sockets;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ConfigManager;
import com.soldanor.m.session.InitException;

/**
 * The service holding what the connections share: whether their buffers are kept for reuse
 * (settings {@code sockets.keep_buffers}, {@code sockets.recycle_buffers}); its instance is also
 * the lock of their put-off closes.
 */
public class SessionMonitor extends ServiceRegistry {

    /** Whether a channel keeps its buffer objects once their memory is released. */
    public final boolean keepBuffers = ConfigManager.getBoolean("sockets.keep_buffers");

    /** Whether the items of the update buffers are reused. */
    public final boolean recycleBuffers = ConfigManager.getBoolean("sockets.recycle_buffers");

    public SessionMonitor() throws InitException {
        super("sockets");
    }
}
