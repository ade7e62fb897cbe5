package com.soldanor.c;

/**
 * Test of a string value, known by an id.
 */
public abstract class StringMatcher
{
    // id of the test
    final int a;

    protected StringMatcher(final int id) {
        this.a = id;
    }

    /**
     * @return whether {@code value} passes.
     */
    protected abstract boolean a(final String value);
}
