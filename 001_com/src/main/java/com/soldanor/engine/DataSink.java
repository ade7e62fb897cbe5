package com.soldanor.engine;

/**
 * Where the data of a subscription table goes.
 */
public interface DataSink {
}
