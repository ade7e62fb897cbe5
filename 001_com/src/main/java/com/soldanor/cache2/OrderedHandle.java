package com.soldanor.cache2;

/**
 * A handle to a value registered in an {@link OrderedCache}.
 */
public abstract class OrderedHandle<T>
{
    final OrderedCache owner;

    public OrderedHandle(OrderedCache p_Owner)
    {
        this.owner = p_Owner;
    }

    public OrderedCache getOwner()
    {
        return this.owner;
    }

    public abstract Object take();
}
