package com.soldanor.async;

/**
 * Marks the objects whose methods are called through an {@link Interceptor}.
 */
public interface Interceptable {}
