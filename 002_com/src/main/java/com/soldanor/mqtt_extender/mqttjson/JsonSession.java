package com.soldanor.mqtt_extender.mqttjson;

import com.soldanor.kext.KextMultiplexer;
import com.soldanor.mqtt_client.events.buffer.BufferSource;
import com.soldanor.mqtt_client.threading.ExecutorProvider;
import com.soldanor.mqtt_extender.session.SessionContext;

/**
 * A client's session with the extension: what it runs with, and the runner of its tasks.
 */
public final class JsonSession {

    final Context context;

    final TaskRunner runner;

    public JsonSession(Context context) {
        this.context = context;
        this.runner = new RunnableExecutor(this);
    }

    /**
     * The shared resources of the sessions, and the key under which the tasks of one run.
     */
    public static final class Context implements SessionContext {

        final KextMultiplexer<String> executor;
        final String executionKey;
        final ExecutorProvider mqttClient;
        final BufferSource connectionManager;

        public Context(KextMultiplexer<String> executor, String executionKey, ExecutorProvider mqttClient,
                BufferSource connectionManager) {
            this.executor = executor;
            this.executionKey = executionKey;
            this.mqttClient = mqttClient;
            this.connectionManager = connectionManager;
        }

        String getExecutionKey() {
            return executionKey;
        }

        @Override
        public BufferSource getConnectionManager() {
            return connectionManager;
        }

        @Override
        public KextMultiplexer<String> getMultiplexer() {
            return executor;
        }

        @Override
        public ExecutorProvider getMqttClient() {
            return mqttClient;
        }
    }
}
