package com.soldanor.mqtt_client.events;

/**
 * Why a connection ended or failed.
 */
public enum ReasonCode {
    NONE, PEER_CLOSED, NO_PING_RESP, IO, BROKER_CONNECTION, WRONG_PARAMS, GENERIC
}
