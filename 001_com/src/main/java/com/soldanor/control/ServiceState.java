package com.soldanor.control;

/**
 * Stages of the construction of a registered service.
 */
enum ServiceState {
    /** Registered, not constructed yet. */
    empty,
    /** Constructor running. */
    started,
    /** Constructed; the services it listens to are still to be completed. */
    partial,
    /** Constructed with all its dependencies, or failed. */
    complete
}
