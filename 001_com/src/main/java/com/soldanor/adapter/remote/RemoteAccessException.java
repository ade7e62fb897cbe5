package com.soldanor.adapter.remote;

/**
 * Thrown when a remote adapter can't be reached for a subscription. Nothing here throws it: the remote adapters are not here.
 */
public class RemoteAccessException extends Exception {
}
