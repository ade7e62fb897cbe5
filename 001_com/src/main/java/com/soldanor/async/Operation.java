package com.soldanor.async;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * The base of the operations whose methods are called through an {@link Interceptor}. An operation
 * is made from its class, by the constructor that takes its owner, if it has one, then its
 * arguments.
 */
public abstract class Operation implements Interceptable {

    /**
     * @return a new operation of {@code type}, made by its constructor without arguments
     */
    public static <T> T lookup(Class<T> type) {
        return create(type, null, new Object[0]);
    }

    /**
     * @return a new operation of {@code type}, made by its constructor that takes {@code owner}
     *         (unless null) and {@code args}; null if {@code type} is abstract: its implementation
     *         is made by no class here
     */
    public static <T> T create(Class<T> type, Object owner, Object[] args) {
        if (Modifier.isAbstract(type.getModifiers()))
            return null;
        Object[] values = args;
        if (owner != null) {
            values = new Object[args.length + 1];
            values[0] = owner;
            System.arraycopy(args, 0, values, 1, args.length);
        }
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() != values.length)
                continue;
            constructor.setAccessible(true);
            try {
                return type.cast(constructor.newInstance(values));
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(type + " takes no " + values.length + " arguments");
    }
}
