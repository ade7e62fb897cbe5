/*
 * Adapts a StringMatcher to the ValueParser interface, so parsing a string yields whether the
 * matcher accepts it.
 */
package com.soldanor.c;

class MatchParser implements com.soldanor.f.ValueParser<java.lang.Boolean> 
{
    final StringMatcher a;
    MatchParser(StringMatcher matcher) {
        a = matcher;
    }
    
    //-----------------------------------------------------------------//
    //                               Methods                           //
    //-----------------------------------------------------------------//
    @Override
    public Boolean a(String value) {
        // Hands each value to the wrapped matcher and keeps no state of its own.
        return a.a(value);
    }
}
