package com.soldanor.control.connections;

import com.soldanor.scheduler.core.Protocol;

/**
 * The client side of the connections of a listener.
 */
public class SessionClient {

    /** The protocols a listener may speak, and whether native support for them is there. */
    public static final class Protocols {

        public static final Protocol STANDARD = new Protocol() {
        };

        public static final Protocol ALTERNATE = new Protocol() {
        };

        /** Native support: this program loads no native library. */
        public static final NativeSupport nativeSupport = new NativeSupport();
    }

    public static final class NativeSupport {

        public boolean isAvailable() {
            return false;
        }
    }
}
