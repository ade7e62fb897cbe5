/*
 * Keeps a Resource's session census: live states, bounded versus unbounded transition tokens, and
 * encrypted versus plain endpoints. onCreated adds a live state. onTransportChanged takes the
 * previous token and endpoint out of their counters and adds the new ones. onClosed removes the
 * closing token, the endpoint and the live state. The token returned by Load.getProbe() decides
 * whether the paired counter is adjusted as well.
 */
package com.soldanor.jmx;

import com.soldanor.j.cache.PageWindowHandle;
import com.soldanor.j.cache.StateVisitor;
import com.soldanor.session.transport.Endpoint;

class ResourceSessionListener
implements StateVisitor
{
    final Resource resource;
    ResourceSessionListener(Resource resource)
    {
        this.resource = resource;
    }
    
    @Override
    public void onCreated()
    {
        Resource.liveStateCounterOf(resource).increment();
    }
    
    @Override
    public void onTransportChanged(Endpoint activeEndpoint, Endpoint previousEndpoint, PageWindowHandle transitionToken, PageWindowHandle prevTransitionToken)
    {
        int []token = Load.getProbe();
        // A null active endpoint leaves every counter unchanged.
        if (activeEndpoint != null)
        {
            assert transitionToken != null;
            // The previous token is optional. When it is present, its category is removed before
            // the new one is added; with a null probe token, a move from an unbounded to a bounded
            // token gives unbounded -1 and bounded +1.
            if (prevTransitionToken != null)
            {
                if (prevTransitionToken.isBounded())
                {
                    Resource.boundedCounterOf(resource).decrement();
                    if (token != null)
                        Resource.unboundedCounterOf(resource).decrement();
                }
                else
                    Resource.unboundedCounterOf(resource).decrement();
            }
            
            if (transitionToken.isBounded())
            {
                Resource.boundedCounterOf(resource).increment();
                if (token != null)
                    Resource.unboundedCounterOf(resource).increment();
            }
            else
                Resource.unboundedCounterOf(resource).increment();
            
            // The same swap applies to encryption: the previous endpoint leaves its counter before
            // the active endpoint is added.
            if (previousEndpoint != null)
            {
                if (previousEndpoint.isEncrypted())
                {
                    Resource.encryptedCounterOf(resource).decrement();
                    if (token != null)
                        Resource.plainCounterOf(resource).decrement();
                }
                else
                    Resource.plainCounterOf(resource).decrement();
            }
            
            if (activeEndpoint.isEncrypted())
            {
                Resource.encryptedCounterOf(resource).increment();
                if (token == null)
                    return;
            }
            
            Resource.plainCounterOf(resource).increment();
        }
    }
    
    @Override
    public void onActivity(boolean activeFlagged, boolean sentFlagged, boolean ackFlagged)
    {
    }
    
    @Override
    public void onClosed(Endpoint endpoint, PageWindowHandle transitionToken)
    {
        int []token = Load.getProbe();
        // A close with a null endpoint changes no counter and reaches the final assertion.
        if (endpoint != null)
        {
            assert transitionToken != null;
            if (transitionToken.isBounded())
            {
                Resource.boundedCounterOf(resource).decrement();
                if (token != null)
                    Resource.unboundedCounterOf(resource).decrement();
            }
            else
                Resource.unboundedCounterOf(resource).decrement();
            
            if (endpoint.isEncrypted())
            {
                Resource.encryptedCounterOf(resource).decrement();
                if (token != null)
                    Resource.plainCounterOf(resource).decrement();
            }
            else
                Resource.plainCounterOf(resource).decrement();
            
            // The live-state counter drops here, which pairs with the increment in onCreated.
            Resource.liveStateCounterOf(resource).decrement();
            if (token == null)
                return;
        }
        
        assert false;
    }    
    
    @Override
    public void onReconnect()
    {
    }
}
