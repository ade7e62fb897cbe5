package com.soldanor.mqtt_client.events.buffer;

import com.soldanor.mqtt_client.packet.ControlPacket;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * Enables to sequence actions.
 *
 */
public interface Scheduler {

    /**
     * 
     * Add an action to the sequence.
     * 
     * @param packet the packet to send
     * @param listener the listener that will be notified of the outcome
     */
    void sendPacket(ControlPacket packet, CompletionListener listener);

    /**
     * 
     * Add a scheduled task.
     * 
     * @param ses the executor used for scheduling
     * @param time the delay
     * @param u the unit of the delay
     * @param listener the listener that will be notified of the outcome
     */
    void schedule(ScheduledExecutorService ses, long time, TimeUnit u, CompletionListener listener);

    /**
     * 
     * Cancels the sequenced tasks.
     */
    void cancel();
}
