/*
 * Squares an Integer and reports the decimal text, so 3 yields "9"; demoChain uses it.
 */
package com.soldanor.mqtt_client.internal.async;

class SquareFunction implements BiAsyncFunction<Integer, String> {

    @Override
    public void apply(Integer v, Callback<String> cb) throws Throwable {
        cb.onSuccess(String.valueOf(v * v));
    }
}
