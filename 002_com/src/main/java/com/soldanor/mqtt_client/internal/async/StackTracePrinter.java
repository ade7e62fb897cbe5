/*
 * Error handler writing the failure's stack trace to standard error; demoError registers it.
 */
package com.soldanor.mqtt_client.internal.async;

class StackTracePrinter implements ErrorHandler {
    @Override
    public void handle(Throwable t) {
        t.printStackTrace();
    }
}
