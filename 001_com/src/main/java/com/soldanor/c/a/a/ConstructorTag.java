package com.soldanor.c.a.a;

/**
 * Marks the package constructors that lead to a private one.
 */
final class ConstructorTag {
}
