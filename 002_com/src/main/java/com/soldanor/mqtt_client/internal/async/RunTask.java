package com.soldanor.mqtt_client.internal.async;

class RunTask implements AsyncTask<Void> {
    final Runnable task;

    RunTask(Runnable action) {
        this.task = action;
    }

    @Override
    public void execute(Callback<Void> callback) throws Throwable {
        
        task.run();
        // Assuming this completes successfully, the completion callback
        // is called.
        callback.onSuccess(null);
    }
}
