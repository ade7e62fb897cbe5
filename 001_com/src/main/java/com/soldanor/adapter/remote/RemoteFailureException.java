package com.soldanor.adapter.remote;

/**
 * Thrown when a remote adapter fails a subscription; its message and cause are logged. Nothing here throws it: the remote adapters are not here.
 */
public class RemoteFailureException extends Exception {
}
