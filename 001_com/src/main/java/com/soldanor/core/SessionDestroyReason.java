package com.soldanor.core;

/**
 * Why a session's response ended on its own: a polling cycle, the end of the creating request, or
 * its length limit.
 */
public enum SessionDestroyReason {
    POLL, CREATE, LENGTH
}
