/*
 * Keeps a Resource's allocation counters in step with allocation events. onAllocating raises the
 * allocated counter. onAllocated raises a per-type counter chosen by resType: 1 connection, 2
 * socket, 3 session and 4 cache, with 5 expected to touch none. onReused adds the extra uses of a
 * session. onReleased reverses these and adds rejected or discarded counts based on refCount. Each
 * type branch checks Load.getProbe(); when it returns null, the method stops after the first
 * matching branch.
 */
package com.soldanor.jmx;

import com.soldanor.dispatch.AllocationListener;

class ResourceListener
implements AllocationListener
{
    final Resource resource;
    
    ResourceListener(Resource resource)
    {
        this.resource = resource;
    }
    
    @Override
    public void onAllocating()
    {
        Resource.allocatedCounterOf(resource).increment();
    }
    
    @Override
    public void onAllocated(int resType)
    {
        int []token = Load.getProbe();
        if (resType == 2)
        {
            Resource.socketCounterOf(resource).increment();
            if (token == null)
                return;
        }
        
        if (resType == 3)
        {
            Resource.sessionCounterOf(resource).increment();
            if (token == null)
                return;
        }
        
        if (resType == 1)
        {
            Resource.connectionCounterOf(resource).increment();
            if (token == null)
                return;
        }
        
        if (resType == 4)
        {
            Resource.cacheCounterOf(resource).increment();
            if (token == null)
                return;
        }
        
        assert resType == 5;
    }
    
    @Override
    public void onReused(int resType, int count)
    {
        assert resType == 3;
        assert count >= 1;
        
        // count includes the first use, so count 1 adds nothing and count 4 adds 3 to both the
        // allocated and session counters.
        Resource.allocatedCounterOf(resource).add(count - 1);
        Resource.sessionCounterOf(resource).add(count - 1);
    }
    
    @Override
    public void onReleased(int resType, int modType, int refCount)
    {
        int []token = Load.getProbe();
        if (resType == 3)
        {
            // For sessions, a modType of 0 is treated as 1, so at least one session is removed,
            // and refCount must not exceed modType.
            if (modType == 0)
                modType = 1;
            
            assert refCount <= modType;
        }
        else
        {
            assert modType == 0;
        }
        
        release:
        {
            if (resType == 2)
            {
                Resource.socketCounterOf(resource).decrement();
                if (token == null)
                    break release;
            }
            
            if (resType == 3)
            {
                // The allocated counter loses modType - 1 here and one more on the way out, so
                // modType 3 removes 3 in total.
                Resource.sessionCounterOf(resource).remove(modType);
                Resource.allocatedCounterOf(resource).remove(modType - 1);
                if (token == null)
                    break release;
            }
            
            if (resType == 1)
            {
                Resource.connectionCounterOf(resource).decrement();
                if (token == null)
                    break release;
            }
            
            if (resType == 4)
            {
                Resource.cacheCounterOf(resource).decrement();
                if (token == null)
                    break release;
            }
            
            // A type 5 release touches no per-type counter. Any other type that reaches this check
            // must be 0, and it is counted as other.
            if (resType != 5)
            {
                assert resType == 0;
                Resource.otherCounterOf(resource).increment();
            }
        }
        
        // refCount -3 is counted as a rejection and is expected only for types 1 and 2.
        if (refCount == -3)
        {
            assert resType == 1 || resType == 2;
            Resource.rejectedCounterOf(resource).increment();
            if (token == null)
            {
                Resource.allocatedCounterOf(resource).decrement();
                return;
            }
        }
        
        // refCount -1 counts discards: a session adds modType, type 0 adds none, and the other
        // types add one.
        if (refCount == -1)
        {
            if (resType == 3)
            {
                Resource.discardedCounterOf(resource).add(modType);
                if (token == null)
                {
                    Resource.allocatedCounterOf(resource).decrement();
                    return;
                }
            }
            
            if (resType == 0)
            {
                Resource.allocatedCounterOf(resource).decrement();
                return;
            }
            
            Resource.discardedCounterOf(resource).increment();
            if (token == null)
            {
                Resource.allocatedCounterOf(resource).decrement();
                return;
            }
        }
        
        // A session released with fewer references than modType counts the shortfall as discarded;
        // for example, modType 3 and refCount 1 add 2.
        if (resType == 3 && refCount < modType)
            Resource.discardedCounterOf(resource).add(modType - refCount);
        
        // Every exit path of this method ends with exactly one decrement of the allocated counter,
        // which balances the increment in onAllocating.
        Resource.allocatedCounterOf(resource).decrement();
    }
}
