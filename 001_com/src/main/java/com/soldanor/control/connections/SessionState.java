package com.soldanor.control.connections;

/**
 * The state a listener keeps for the sessions opened through it.
 */
public final class SessionState {
}
