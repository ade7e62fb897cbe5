package com.soldanor.runtime.state;

/**
 * Told when a part of the server is activated and deactivated.
 */
public interface ActivationListener {

    void activated();

    void deactivated();
}
