package com.soldanor.adapter.remote;

/**
 * Thrown when a remote adapter is in no state to take a subscription. Nothing here throws it: the remote adapters are not here.
 */
public class RemoteStateException extends Exception {
}
