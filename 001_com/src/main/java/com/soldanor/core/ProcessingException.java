package com.soldanor.core;

/**
 * Thrown when a request on a session fails while it is processed; what throws it can't be read
 * from the handlers that declare it.
 */
public class ProcessingException extends Exception {
}
