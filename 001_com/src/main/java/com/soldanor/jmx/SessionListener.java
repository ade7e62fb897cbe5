/*
 * Updates a Session's flags and counters from its state events. Creation and closing set flags.
 * Transport changes record the active endpoint and whether it is bounded and encrypted, then raise
 * the bounded or unbounded counter. Activity reports always count a request and then add open,
 * alive or helper counts according to the flags. Reconnects are counted.
 */
package com.soldanor.jmx;

import com.soldanor.j.cache.PageWindowHandle;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.session.transport.Endpoint;

class SessionListener
implements StateVisitor
{
    final Session session;
    SessionListener(Session session)
    {
        this.session = session;
    }

    @Override
    public void onCreated()
    {
        Session.setCreated(session, true);
    }
    
    @Override
    public void onTransportChanged(Endpoint activeEndpoint, Endpoint previousEndpoint, PageWindowHandle transitionToken, PageWindowHandle prevTransitionToken)
    {
        int []token = Load.getProbe();
        // A detached session ignores transport changes entirely.
        if (!Session.isDetached(session))
        {
            if (activeEndpoint != null)
            {
                assert transitionToken != null;
                Session.setEndpoint(session, activeEndpoint);
                Session.setBounded(session, transitionToken.isBounded());
                Session.setEncrypted(session, activeEndpoint.isEncrypted());
                Session.setTransportActive(session, true);
                // Reads back the flag just stored from the token, so the counter matches the
                // current transport.
                if (Session.isBounded(session))
                {
                    Session.boundedCounterOf(session).increment();
                    if (token == null)
                        return;
                }
                
                Session.unboundedCounterOf(session).increment();
                if (token == null)
                    return;
            }
            
            // A null active endpoint marks the transport inactive without touching the counters.
            Session.setTransportActive(session, false);
        }
    }

    @Override
    public void onActivity(boolean isOpen, boolean isAlive, boolean hasHelper)
    {
        int []token = Load.getProbe();
        // Every activity report counts a request before any flag is checked.
        Session.requestCounterOf(session).increment();
        // With a null probe token, only the first true flag in the order open, alive, helper is
        // counted.
        if (isOpen)
        {
            Session.openCounterOf(session).increment();
            if (token == null)
                return;
        }
        
        if (isAlive)
        {
            Session.aliveCounterOf(session).increment();
            if (token == null)
                return;
        }
        
        if (hasHelper)
            Session.helperCounterOf(session).increment();
    }
    
    @Override
    public void onReconnect()
    {
        Session.reconnectCounterOf(session).increment();
    }
    
    @Override
    public void onClosed(Endpoint endpoint, PageWindowHandle transitionToken)
    {
        Session.setClosed(session, true);
    }
}
