/*
 * Handle used when HandleMap is not in simple mode; the handle itself is the key in the owner's
 * ConcurrentHashMap, and release removes that key.
 */
package com.soldanor.cache2;

class IdentityHandle extends Handle
{
    final Object value;
    final HandleMap owner3;
    
    /**
     * Tied to HandleMap's assertion status, not this class's.
     */
    static final boolean assertionsOff = !HandleMap.class.desiredAssertionStatus();
    
    IdentityHandle(HandleMap p_Owner, Object p_Object)
    {
        super(p_Owner);
        this.owner3 = p_Owner;
        this.value = p_Object;
    }

    @Override
    public void release(boolean p_Immediate)
    {
        // p_Immediate is ignored; the removal happens at once.
        Object m_Target = HandleMap.mapOf(this.owner3).remove(this);

        if (!assertionsOff && m_Target != this.value) throw new AssertionError();
    }

    @Override
    public boolean equals(Object p_Other)
    {
        // This is Object.equals, so only the same handle object matches and two registrations of
        // one value stay separate keys.
        return super.equals(p_Other);
    }
}
