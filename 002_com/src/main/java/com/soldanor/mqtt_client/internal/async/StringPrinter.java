/*
 * Consumer printing each string on its own line; demoChain feeds it the squared text.
 */
package com.soldanor.mqtt_client.internal.async;

class StringPrinter implements ValueConsumer<String> {
    @Override
    public void accept(String s) throws Throwable {
        System.out.println(s);

    }
}
