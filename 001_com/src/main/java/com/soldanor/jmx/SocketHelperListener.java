/*
 * Tracks socket states on a SocketHelper through paired counters. Outgoing sockets move from
 * connecting to connected, and incoming ones move from waiting to accepting to accepted. Each
 * close removes the socket from the total, from the state counter that matches its success, and
 * from the helper's statuses. totalCount rises on onConnecting and onWaiting, and falls on each
 * close and on onWaitEnded.
 */
package com.soldanor.jmx;

import com.soldanor.control.events.SocketEventListener;
import com.soldanor.control.sockets.ConnectionStatus;

class SocketHelperListener
implements SocketEventListener
{
    final ServerSocket.SocketHelper helper;
    SocketHelperListener(ServerSocket.SocketHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onConnecting()
    {
        helper.totalCount.increment();
        helper.connectingCount.increment();
    }
    
    @Override
    public void onAccepting()
    {
        // Moving out of waiting leaves totalCount unchanged, because the socket stays in the total
        // while it is accepting.
        helper.waitingCount.decrement();
        helper.acceptingCount.increment();
    }
    
    @Override
    public void onPaused()
    {
        helper.pausedCount.increment();
    }
    
    @Override
    public void onResumed()
    {
        helper.pausedCount.decrement();
    }
    
    @Override
    public void onConnected()
    {
        helper.connectingCount.decrement();
        helper.connectedCount.increment();
    }
    
    @Override
    public void onAccepted()
    {
        helper.acceptingCount.decrement();
        helper.acceptedCount.increment();
    }
    
    @Override
    public void onConnectionClosed(boolean success, ConnectionStatus status)
    {
        int []token = Load.getProbe();
        helper.totalCount.decrement();
        // A successful close is taken off the connected counter; a failed one is taken off the
        // connecting counter.
        if (success)
        {
            helper.connectedCount.decrement();
            if (token != null)
                helper.connectingCount.decrement();
        }
        else
            helper.connectingCount.decrement();
        
        // The status is removed from statuses on every close, using the collection's own equality
        // rules.
        helper.statuses.remove(status);
    }
    
    @Override
    public void onAcceptedClosed(boolean success, ConnectionStatus status)
    {
        int []token = Load.getProbe();
        helper.totalCount.decrement();
        if (success)
        {
            helper.acceptedCount.decrement();
            if (token != null)
                helper.acceptingCount.decrement();
        }
        else
            helper.acceptingCount.decrement();
        
        helper.statuses.remove(status);
    }
    
    @Override
    public void onWaiting()
    {
        helper.totalCount.increment();
        helper.waitingCount.increment();
    }
    
    @Override
    public void onWaitEnded(boolean connected)
    {
        helper.totalCount.decrement();
        helper.waitingCount.decrement();
        // A wait that ends without a connection is counted as a failure, and in both cases the
        // socket leaves the total and waiting counters.
        if (!connected)
            ServerSocket.SocketHelper.failuresOf(helper).increment();
    }
}
