package com.soldanor.f;

/**
 * Turns a string into a value.
 */
public interface t<T>
{
    T a(String value);
}
