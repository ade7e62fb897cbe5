package com.soldanor.subscription2;

/**
 * A message a client sends to the server within its session.
 */
public class OutgoingMessage {
}
