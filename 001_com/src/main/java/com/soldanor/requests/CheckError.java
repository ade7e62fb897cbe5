package com.soldanor.requests;

/**
 * A request refused by the server's checks.
 */
public interface CheckError {
}
