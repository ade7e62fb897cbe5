package com.soldanor.config.parsing;

import com.soldanor.init.ConfigSource;

/**
 * The settings under one prefix of the server's settings: {@code getString("port")} of the block
 * <code>http.</code> reads <code>http.port</code>.
 */
public class ConfigurationBlock {

    protected final ConfigSource source;
    protected final String prefix;

    public ConfigurationBlock(ConfigSource source, String prefix) {
        this.source = source;
        this.prefix = prefix;
    }

    /** The trimmed value of {@code key}, or <code>null</code> if missing or empty. */
    public String getString(String key) {
        String value = source.getString(prefix + key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public int getInt(String key, int defaultValue) throws ConfigurationValueException {
        String value = getString(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ConfigurationValueException("Not a number: " + prefix + key + " = " + value);
        }
    }
}
