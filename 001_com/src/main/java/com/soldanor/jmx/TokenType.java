package com.soldanor.jmx;

import com.soldanor.runtime.TokenEntry;

import java.util.Comparator;

/**
 * A kind of token, whose entries are placed by their order.
 */
class TokenType
{
    final Comparator<TokenEntry> order = new OrderComparator(this);
}
