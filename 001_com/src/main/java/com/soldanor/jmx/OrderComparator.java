/*
 * Orders TokenEntry objects by their order field, smallest first.
 */
package com.soldanor.jmx;

import com.soldanor.runtime.TokenEntry;

import java.util.Comparator;

class OrderComparator
implements Comparator<TokenEntry>
{
    final TokenType type;
    OrderComparator(TokenType type)
    {
        this.type = type;
    }
    
    @Override
    public int compare(TokenEntry o1, TokenEntry o2)
    {
        // The result is negative when o1 has the smaller order and zero when they are equal; for
        // example, orders 3 and 7 give -4.
        return (int) (o1.order - o2.order);
    }
}
