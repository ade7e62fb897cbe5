/*
 * Contract for a callback that is handed a Throwable to handle.
 */
package com.soldanor.mqtt_extender.mqttjson;

public interface ErrorHandler {
    
    void handleError(Throwable throwable);

}
