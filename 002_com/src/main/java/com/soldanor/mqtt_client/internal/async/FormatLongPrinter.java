/*
 * Writes each Long it receives to standard output through System.out.format, using the FORMAT
 * pattern.
 */
package com.soldanor.mqtt_client.internal.async;

class FormatLongPrinter implements ValueConsumer<Long> {
    private static final String FORMAT = "";

    @Override
    public void accept(Long value) throws Throwable {
        
        System.out.format(FORMAT, value);
    }
}
