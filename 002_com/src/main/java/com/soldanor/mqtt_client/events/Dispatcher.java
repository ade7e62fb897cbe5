package com.soldanor.mqtt_client.events;

/**
 *
 * Runs actions on behalf of a connection.
 *
 */
public interface Dispatcher {

    /**
     * 
     * Executes the given action.
     * 
     * @param conn the connection calling the action
     * @param action the action to run
     */
    void dispatch(Connection conn, Action action);

}
