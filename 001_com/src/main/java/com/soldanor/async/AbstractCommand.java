package com.soldanor.async;

/**
 * The base of the commands that are run through an {@link Interceptor}.
 */
public abstract class AbstractCommand implements Interceptable {
}
