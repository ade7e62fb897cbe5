package com.soldanor.runtime;

import java.lang.reflect.Method;

/**
 * An {@link Interceptor} that applies a specific {@link ClassLoader} to the intercepted execution.
 * The class loader applies as context class loader within the decorated interceptor.
 *   
 */
final class ClassLoaderInvoker extends Interceptor {

    
    final Interceptor delegate;
    
    final ClassLoader loader;
    
    
    /**
     * Constructor from delegate and class loader.
     * 
     * @param delegate  the delegate interceptor.
     * @param loader    the class loader.
     */
    ClassLoaderInvoker( Interceptor delegate, ClassLoader loader) {
        this.delegate = delegate;
        this.loader = loader;
    }
    
    @Override
    public Object getTarget() {
        return delegate.getTarget();
    }

    @Override
    public Object invoke( Method method, Object[] params) throws Throwable {
        ClassLoader current = Thread.currentThread().getContextClassLoader();
        // Installs the new loader as context class loader.
        // It will be restored upon return.
        try {
            Thread.currentThread().setContextClassLoader(loader);
            return delegate.invoke(method, params);
        }
        finally {
            Thread.currentThread().setContextClassLoader(current);
        }
    }
}
