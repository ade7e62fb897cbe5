package com.soldanor.control;

/**
 * Raised when a service is constructed while its construction is already under way.
 */
class CyclicInitException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
