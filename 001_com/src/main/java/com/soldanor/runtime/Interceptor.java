package com.soldanor.runtime;

import com.soldanor.init.ClassLoaders;
import com.soldanor.init.Initializer;
import com.soldanor.init.Settings;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sets up basic interception to an object's methods, in order to attach some logic to the execution
 * of the method itself.
 *        
 */
public abstract class Interceptor {
    
    /**
     * Return the {@code Interceptor} target.
     * 
     * @return the target.
     */
    public abstract Object getTarget();
    
    
    /**
     * Core routine of the interception logic: handles the call of {@code method} with
     * {@code params}.
     * 
     * @param method  the {@code Method} of current interception.
     * @param params  the parameters of the call.
     * 
     * @return the result of the call.
     */
    public abstract Object invoke(Method method, Object[] params) throws Throwable;
    
    
    /**
     * Wrap a simple object with a trivial {@code Interceptor} that simply forwards the method
     * invocation to the object itself.
     * 
     * @param target  the target object.
     * 
     * @return the new interceptor.
     */
    public static Interceptor wrap(Object target) {
        return new DirectInvoker(target);
    }
    
    
    public static <T> T createProxy(Class<T> klass, Interceptor interceptor) {
        return (T)Proxy.newProxyInstance(
            ClassLoaders.forClass(klass),
            new Class[]{ klass },
            new InterceptorHandler(interceptor));
    }
    
    public static Interceptor withClassLoader(Interceptor interceptor, ClassLoader loader) {
        ClassLoader toUse = (loader != null ? loader :
             ClassLoaders.forClass(interceptor.getTarget().getClass()));
        return new ClassLoaderInvoker(interceptor, toUse);
    }

    
    public static Interceptor withCounter(Interceptor interceptor, String facility, boolean skipIfAlreadySet, Initializer initializer) {
        AtomicLong counter = new AtomicLong(0);
        return new CountingInterceptor(interceptor, initializer, counter, facility, skipIfAlreadySet);
    }
    
    
    public static Interceptor withAudit(Interceptor interceptor, Settings settings, String facility, boolean skipIfAlreadySet) {
        return new AuditInterceptor(interceptor, skipIfAlreadySet, facility, settings);
    }
    
}
