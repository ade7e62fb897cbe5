package com.soldanor.cache3;

/**
 * The base of the handlers that deliver the updates of one item to a subscription.
 */
public abstract class AbstractItemHandler
{
    // non-null: the loops over the fields go through them all
    private static String sentinel = "";

    static String sentinel()
    {
        return sentinel;
    }
}
