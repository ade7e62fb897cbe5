package com.soldanor.delivery;

/**
 * Thrown when what a session has to send can't be delivered; its sender's tasks declare it, and
 * a session's error handler tells it from other failures.
 */
public class DeliveryException extends Exception {
}
