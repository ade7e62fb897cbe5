/*
 * Forwards activation and deactivation callbacks to the given ServerAdapter, so its indicator
 * follows the server's state, and also holds the Server reference.
 */
package com.soldanor.jmx;

import com.soldanor.runtime.state.ActivationListener;

class ServerStateListener
implements ActivationListener
{
    final Server server;
    final ServerAdapter adapter;
    ServerStateListener(Server server, ServerAdapter adapter)
    {
        this.server = server;
        this.adapter = adapter;
    }

    @Override
    public void activated()
    {
        adapter.activate();
    }

    @Override
    public void deactivated()
    {
        adapter.deactivate();
    }
}
