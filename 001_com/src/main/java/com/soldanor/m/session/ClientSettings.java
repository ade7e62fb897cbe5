/*
 * Holds two per-instance flags, compressed and ordered, plus a registry, frame factory, session
 * handler, encoder and decoder that are looked up once when the class is initialized and shared by
 * every instance. Package code reads the flags through static getters that take the instance, and
 * reads the shared collaborators through static getters that take no argument.
 */
package com.soldanor.m.session;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.init.ConfigManager;

public class ClientSettings {

    /**
     * Runs before the constructor body, so compressed and ordered still hold false while this
     * object is being created with this.
     */
    public final SessionOpener context = SessionOpener.create(SessionOpener.class, this, new Object[0]);

    /**
     * Read once at class initialization, with 30000 passed as the default value.
     */
    private static final int timeoutMillis = ConfigManager.getInt("".intern(), 30000);

    private static final Registry registry = ServiceRegistry.get(Registry.class);

    private final boolean compressed;

    private final boolean ordered;

    private static final FrameFactory frameFactory = FrameFactory.lookup(FrameFactory.class);

    private static final AbstractSessionHandler sessionHandler = AbstractSessionHandler.lookup(AbstractSessionHandler.class);

    private static final Encoder encoder = Encoder.lookup(Encoder.class);

    private static final Decoder decoder = Decoder.lookup(Decoder.class);

    public ClientSettings(final boolean compressed, final boolean ordered) {
        this.compressed = compressed;
        this.ordered = ordered;
    }

    static boolean getOrdered(final ClientSettings settings) {
        return settings.ordered;
    }

    static boolean getCompressed(final ClientSettings settings) {
        return settings.compressed;
    }

    static FrameFactory getFrameFactory() {
        return frameFactory;
    }

    static int getTimeoutMillis() {
        return timeoutMillis;
    }

    static Encoder getEncoder() {
        return encoder;
    }

    static AbstractSessionHandler getSessionHandler() {
        return sessionHandler;
    }

    static Decoder getDecoder() {
        return decoder;
    }

}
