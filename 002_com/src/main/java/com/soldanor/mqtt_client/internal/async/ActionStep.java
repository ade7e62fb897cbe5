package com.soldanor.mqtt_client.internal.async;

class ActionStep implements AsyncTask<Void> {
    final ThrowingAction owner;

    ActionStep(ThrowingAction owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Callback<Void> callback) throws Throwable {
        
        owner.run();
        // Assuming this action completes successfully, the completion callback
        // is called.
        callback.onSuccess(null);
    }
}
