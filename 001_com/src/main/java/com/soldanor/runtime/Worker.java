package com.soldanor.runtime;

import com.soldanor.init.Logger;

/**
 * The thread that runs the callbacks of the {@link Subscription}s whose objects are gone.
 */
class Worker extends Thread {

    Worker(String name) {
        super(name);
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                ((Subscription) Notifier.getState().remove()).fire();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                ((Logger) Notifier.getSettings()).error(getName(), e);
            }
        }
    }
}
