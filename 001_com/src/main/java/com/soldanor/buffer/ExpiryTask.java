/*
 * Timer task that, each time it fires, forces its ThrottledSender to flush through the static
 * flushNow hook.
 */
package com.soldanor.buffer;

import java.util.TimerTask;

class ExpiryTask extends TimerTask {
    final ThrottledSender owner;

    ExpiryTask(ThrottledSender owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ThrottledSender.flushNow(this.owner);
    }
}
