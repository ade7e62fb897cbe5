/*
 * An error handler that prints the throwable's stack trace to standard error.
 */
package com.soldanor.mqtt_client.internal.async;

class StackTraceLogger implements ErrorHandler {

    @Override
    public void handle(Throwable error) {
        error.printStackTrace();
    }
}
