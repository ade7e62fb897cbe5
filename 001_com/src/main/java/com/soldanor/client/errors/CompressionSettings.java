package com.soldanor.client.errors;

import com.soldanor.control.sockets.ConnectionSettings;

/**
 * Whether the content sent on a listener may be compressed.
 */
public final class CompressionSettings {

    private CompressionSettings() {
    }

    public static boolean isCompressible(ConnectionSettings settings) {
        return settings.compressionEnabled;
    }
}
