/*
 * Task that ignores any input and reports its T outcome through the Callback it is given.
 */
package com.soldanor.mqtt_client.internal.async;

public interface AsyncTask<T> {
    void execute(Callback<T> cb) throws Throwable;
}
