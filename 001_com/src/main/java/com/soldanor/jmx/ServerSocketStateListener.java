/*
 * Mirrors activation changes onto the ServerSocket's indicator, activating it when the socket
 * activates and deactivating it when the socket deactivates.
 */
package com.soldanor.jmx;

class ServerSocketStateListener
implements com.soldanor.runtime.state.ActivationListener
{
    final ServerSocket socket;
    ServerSocketStateListener(ServerSocket socket)
    {
        this.socket = socket;
    }

    @Override
    public void activated()
    {
        ServerSocket.indicatorOf(socket).activate();
    }

    @Override
    public void deactivated()
    {
        ServerSocket.indicatorOf(socket).deactivate();
    }
}
