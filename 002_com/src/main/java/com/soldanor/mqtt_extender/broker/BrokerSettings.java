package com.soldanor.mqtt_extender.broker;

import com.soldanor.mqtt_client.ClientOptions;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of a broker, named in the options of the extension: its address (the URI of
 * its "broker.NAME.address", tcp://host:port or ssl://host:port; a broker may have none), and
 * optionally "broker.NAME.connection_timeout" in seconds (5), "broker.NAME.client_id_prefix" ("")
 * and "broker.NAME.keep_alive" in seconds (60).
 */
public final class BrokerSettings {

    private static final String PREFIX = "broker.";

    private final String name;
    private ClientOptions clientOptions;
    private int connectionTimeout = 5;
    private String clientIdPrefix = "";
    private int keepAlive = 60;

    private BrokerSettings(String name) {
        this.name = name;
    }

    /**
     * The brokers of the options, by name.
     *
     * @throws IllegalArgumentException if an address or a number is malformed
     */
    public static Map<String, BrokerSettings> parse(Map<String, String> options) {
        Map<String, BrokerSettings> brokers = new HashMap<>();
        for (Map.Entry<String, String> option : options.entrySet()) {
            String key = option.getKey();
            int dot = key.lastIndexOf('.');
            if (!key.startsWith(PREFIX) || dot < PREFIX.length()) {
                continue;
            }
            BrokerSettings settings = brokers.computeIfAbsent(key.substring(PREFIX.length(), dot), BrokerSettings::new);
            String value = option.getValue();
            switch (key.substring(dot + 1)) {
            case "address":
                settings.clientOptions = new ClientOptions(URI.create(value));
                break;
            case "connection_timeout":
                settings.connectionTimeout = Integer.parseInt(value);
                break;
            case "client_id_prefix":
                settings.clientIdPrefix = value;
                break;
            case "keep_alive":
                settings.keepAlive = Integer.parseInt(value);
                break;
            default:
                break;
            }
        }
        return brokers;
    }

    public String getName() {
        return name;
    }

    public boolean hasClientOptions() {
        return clientOptions != null;
    }

    public ClientOptions getClientOptions() {
        return clientOptions;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public String getClientIdPrefix() {
        return clientIdPrefix;
    }

    public int getKeepAlive() {
        return keepAlive;
    }
}
