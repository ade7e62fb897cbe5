/*
 * Runs one keep-alive check under the owner's lock. It fails the connection once a ping is
 * outstanding and idle time reaches twice the keep-alive, and it sends a PingReq and counts it
 * whenever idle time reaches half the keep-alive.
 */
package com.soldanor.mqtt_client.internal;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.packet.PingReq;

class KeepAliveTask implements Runnable {

    final KeepAlive owner;

    KeepAliveTask(KeepAlive owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int syncToken = ConnectionState.syncToken;
        owner.lock.lock();
        try {
            long idle = System.currentTimeMillis() - owner.lastActivityMillis;
            if (owner.pingsUnanswered > 0 && idle >= 2 * owner.keepAliveMillis) {
                owner.connection.fail(ErrorInfo.noPingResponse());
                if (syncToken == 0) return;
            }
            // With a 60 s keep-alive, a ping goes out after 30 s of idle time, and the connection
            // fails at 120 s of idle time if a ping is still unanswered.
            if (idle >= owner.keepAliveMillis / 2) {
                owner.pingsUnanswered++;
                owner.connection.receive(new PingReq());
            }
        } finally {
            owner.lock.unlock();
        }
    }
}
