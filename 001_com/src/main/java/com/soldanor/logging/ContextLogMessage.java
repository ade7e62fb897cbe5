package com.soldanor.logging;

/**
 * A line of a {@link LogContext}: {@link LogContext#extractContext(Object[])} finds it among the
 * arguments of a logged event.
 */
public class ContextLogMessage extends LogMessage {
}
