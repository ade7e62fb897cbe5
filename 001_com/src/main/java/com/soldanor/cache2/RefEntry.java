/*
 * RefCountedMap entry pairing a value with an atomic reference count.
 */
package com.soldanor.cache2;

import java.util.concurrent.atomic.AtomicInteger;

class RefEntry
{
    public final AtomicInteger refCount;
    public final Object value;
    final RefCountedMap owner;
    
    public RefEntry(RefCountedMap p_Owner, Object p_Value)
    {
        this.owner = p_Owner;
        // Starts at 1, the reference held by whoever registered it.
        this.refCount = new AtomicInteger(1);
        this.value = p_Value;
    }
}
