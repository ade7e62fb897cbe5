package com.soldanor.config;

import com.soldanor.config.parsing.ConfigurationBlock;
import com.soldanor.config.parsing.ConfigurationException;
import com.soldanor.config.parsing.ConfigurationValueException;
import com.soldanor.init.ConfigSource;

/**
 * The settings of one listener: those of the server's settings under its name and a dot. The two
 * settings a listener requires, its name and port, are asked for under blanked keys: they are
 * those it is declared with.
 */
public class Configuration extends ConfigurationBlock {

    public final String name;
    public final int port;

    public Configuration(String name, int port, ConfigSource source) {
        super(source, name + ".");
        this.name = name;
        this.port = port;
    }

    public String getRequiredString(String key) throws ConfigurationException {
        String value = key.isEmpty() ? name : getString(key);
        if (value == null) {
            throw new ConfigurationException("Missing setting: " + prefix + key);
        }
        return value;
    }

    public int getRequiredInt(String key) throws ConfigurationException {
        if (key.isEmpty()) {
            return port;
        }
        getRequiredString(key);
        return getInt(key, 0);
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    public long getLong(String key, long defaultValue) throws ConfigurationValueException {
        String value = getString(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ConfigurationValueException("Not a number: " + prefix + key + " = " + value);
        }
    }

    /** The setting under {@code key}, else under {@code altKey}, as true or false; else the default. */
    public boolean getFlag(String key, String altKey, boolean defaultValue) throws ConfigurationValueException {
        String value = getString(key);
        if (value == null && !altKey.isEmpty()) {
            value = getString(altKey);
        }
        if (value == null) {
            return defaultValue;
        }
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(value);
        }
        throw new ConfigurationValueException("Not true or false: " + prefix + key + " = " + value);
    }

    /** The settings under {@code key} and a dot. */
    public ConfigurationBlock getBlock(String key) {
        return new ConfigurationBlock(source, prefix + key + ".");
    }
}
