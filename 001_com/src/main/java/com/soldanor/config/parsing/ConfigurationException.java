package com.soldanor.config.parsing;

/**
 * Raised when a setting is missing or a block of settings is not valid.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}
