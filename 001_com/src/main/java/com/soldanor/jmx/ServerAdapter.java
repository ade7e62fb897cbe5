/*
 * An ActivityIndicator tied to a Server that reports itself as not persistent. ServerStateListener
 * drives its activate and deactivate calls.
 */
package com.soldanor.jmx;

import com.soldanor.metrics.ActivityIndicator;
import com.soldanor.metrics.Indicator;

class ServerAdapter
extends    ActivityIndicator
implements Indicator
{
    final Server server;
    
    ServerAdapter(Server server)
    {
        this.server = server;
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }
}
