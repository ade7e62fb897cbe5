package com.soldanor.mqtt_client.events;

/**
 *
 * Abstracts an arbitrary task.
 *
 */
public interface Action {

    /**
     * 
     * Actual logic of the task.
     *
     */
    void run();

}
