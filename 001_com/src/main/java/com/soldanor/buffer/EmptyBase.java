/*
 * Declares a public class with no fields or methods of its own.
 */
package com.soldanor.buffer;

public class EmptyBase {}
