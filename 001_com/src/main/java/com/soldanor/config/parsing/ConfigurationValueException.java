package com.soldanor.config.parsing;

/**
 * Raised when a setting has a value of the wrong form.
 */
public class ConfigurationValueException extends ConfigurationException {

    private static final long serialVersionUID = 1L;

    public ConfigurationValueException(String message) {
        super(message);
    }
}
