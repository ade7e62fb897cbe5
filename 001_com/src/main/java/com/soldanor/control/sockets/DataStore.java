package com.soldanor.control.sockets;

/**
 * Where the data of a subscription entry is kept for its connection.
 */
public interface DataStore {
}
