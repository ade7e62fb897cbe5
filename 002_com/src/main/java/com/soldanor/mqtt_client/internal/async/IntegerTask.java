package com.soldanor.mqtt_client.internal.async;

class IntegerTask implements AsyncTask<Void> {
    final int value;
    final LoopBody task;

    IntegerTask(LoopBody task, int value) {
        this.task = task;
        this.value = value;
    }

    @Override
    public void execute(Callback<Void> callback) throws Throwable {
        
        // The loop body is responsible for signaling the callback.
        task.apply(value, callback);
    }
}
