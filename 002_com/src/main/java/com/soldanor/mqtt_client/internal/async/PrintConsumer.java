/*
 * Prints PREFIX followed by the received value, which is always null because its type is Void.
 */
package com.soldanor.mqtt_client.internal.async;

class PrintConsumer implements ValueConsumer<Void> {
    private static final String PREFIX = "";

    @Override
    public void accept(Void value) throws Throwable {
        System.out.println(PREFIX + value);
    }
}
