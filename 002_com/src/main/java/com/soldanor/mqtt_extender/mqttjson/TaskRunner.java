package com.soldanor.mqtt_extender.mqttjson;

/**
 * Runs the tasks of a session, one at a time and in order.
 */
interface TaskRunner {

    void submit(Runnable runnable);
}
