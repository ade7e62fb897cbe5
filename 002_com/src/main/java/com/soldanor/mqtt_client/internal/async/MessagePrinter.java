/*
 * An action that prints the MESSAGE constant as one line to standard output.
 */
package com.soldanor.mqtt_client.internal.async;

class MessagePrinter implements ThrowingAction {
    private static final String MESSAGE = "";

    @Override
    public void run() throws Throwable {
        System.out.println(MESSAGE);
    }
}
