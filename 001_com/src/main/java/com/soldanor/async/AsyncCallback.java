package com.soldanor.async;

/**
 * The base of the handlers whose replies are called through an {@link Interceptor}.
 */
public abstract class AsyncCallback implements Interceptable {
}
