/*
 * SharedValueMap entry pairing a value with an atomic reference count.
 */
package com.soldanor.cache2;

import java.util.concurrent.atomic.AtomicInteger;

class SharedEntry
{
    public AtomicInteger refCount;
    public Object value;
    final SharedValueMap owner;
    
    public SharedEntry(SharedValueMap p_Owner, Object p_Value)
    {
        this.owner = p_Owner;
        // Starts at 1, the reference held by the caller that registered it.
        this.refCount = new AtomicInteger(1);
        this.value = p_Value;
    }
}
