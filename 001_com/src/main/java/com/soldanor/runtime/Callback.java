/*
 * Callback with one method, handle, taking and returning nothing.
 */
package com.soldanor.runtime;

public interface Callback {

    void handle();

}
