package com.soldanor.dispatch;

/**
 * Thrown when a setting cannot be defined as asked.
 */
public class SettingException extends RuntimeException {

    public SettingException(String message) {
        super(message);
    }
}
