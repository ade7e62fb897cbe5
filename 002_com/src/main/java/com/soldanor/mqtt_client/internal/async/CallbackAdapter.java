/*
 * Adapts the Callback interface onto a BiStep: a success becomes fulfill with the value, and a
 * failure becomes fail with the error.
 */
package com.soldanor.mqtt_client.internal.async;

class CallbackAdapter implements Callback {
    final BiStep target;

    CallbackAdapter(BiStep target) {
        this.target = target;
    }

    @Override
    public void onSuccess(Object value) {
        target.fulfill(value);
    }

    @Override
    public void onFailure(Throwable error) {
        target.fail(error);
    }
}
