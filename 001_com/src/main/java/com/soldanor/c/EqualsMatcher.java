/*
 * Matches a string against one fixed expected value, either exactly or ignoring case, as chosen at
 * construction.
 */
package com.soldanor.c;

public class EqualsMatcher extends StringMatcher
{    
    // expected value
    private final String f;
    // true for a case-sensitive comparison
    private final boolean g;
    
    public EqualsMatcher(final int id, final String expected, final boolean caseSensitive) {
        super(id);
        this.f = expected;
        this.g = caseSensitive;
    }
    
    @Override
    protected boolean a(final String value) {
        // A null input never matches, even when the expected value is itself null.
        if (value == null) {
            return false;
        }
        if (this.g) {
            return value.equals(this.f);
        }
        return value.equalsIgnoreCase(this.f);
    }
}
