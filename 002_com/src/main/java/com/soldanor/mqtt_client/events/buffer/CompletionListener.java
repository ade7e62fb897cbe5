package com.soldanor.mqtt_client.events.buffer;

import com.soldanor.mqtt_client.events.ErrorInfo;

/**
 * 
 * Notifies the completion of an event.
 *
 */
public interface CompletionListener {

    /**
     * 
     * Called if the expected operation has finished successfully.
     */
    void onComplete();

    /**
     * 
     * Called if the expected operation could not take place.
     * 
     * @param errorInfo the information about the error
     */
    void onError(ErrorInfo errorInfo);

}
