package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.events.Action;
import com.soldanor.mqtt_client.events.Connection;
import com.soldanor.mqtt_client.events.Dispatcher;
import com.soldanor.mqtt_client.threading.ExecutorProvider;
import com.soldanor.mqtt_client.threading.NamedThreadFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.AsynchronousChannelGroup;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * An {@link ExecutorProvider} with threads of its own (daemon threads): a channel group, an executor
 * and a scheduler of the given sizes, and the {@link Dispatcher} its subclass creates.
 */
public abstract class ProviderFactory implements ExecutorProvider {

    private static ProviderFactory defaultFactory;

    private final AsynchronousChannelGroup channelGroup;
    private final ExecutorService executor;
    private final ScheduledExecutorService scheduler;
    private Dispatcher context;

    protected ProviderFactory(int ioThreads, int executorThreads, int schedulerThreads) {
        try {
            this.channelGroup = AsynchronousChannelGroup.withFixedThreadPool(ioThreads,
                    new NamedThreadFactory("mqtt-io", true));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.executor = Executors.newFixedThreadPool(executorThreads, new NamedThreadFactory("mqtt-exec", true));
        this.scheduler = Executors.newScheduledThreadPool(schedulerThreads, new NamedThreadFactory("mqtt-timer", true));
    }

    protected abstract Dispatcher createDispatcher();

    /**
     * The factory shared by the clients built without one; its dispatcher runs the actions one at a
     * time, in order.
     */
    public static synchronized ProviderFactory getDefault() {
        if (defaultFactory == null) {
            defaultFactory = new SerialFactory();
        }
        return defaultFactory;
    }

    @Override
    public AsynchronousChannelGroup getChannelGroup() {
        return channelGroup;
    }

    @Override
    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public synchronized Dispatcher getContext() {
        if (context == null) {
            context = createDispatcher();
        }
        return context;
    }

    private static final class SerialFactory extends ProviderFactory implements Dispatcher {

        private final ExecutorService serial = Executors.newSingleThreadExecutor(new NamedThreadFactory("mqtt-send", true));

        SerialFactory() {
            super(2, 4, 1);
        }

        @Override
        protected Dispatcher createDispatcher() {
            return this;
        }

        @Override
        public void dispatch(Connection conn, Action action) {
            serial.execute(action::run);
        }
    }
}
