/*
 * A ServiceRegistry built with a fixed interned key; defaultPool exposes the inherited provider as
 * the superclass constructor left it.
 */
package com.soldanor.session.buffer;

import com.soldanor.m.session.InitException;
import com.soldanor.control.ServiceProvider;
import com.soldanor.control.ServiceRegistry;

public class ResourceLookup extends ServiceRegistry {

    public final ServiceProvider defaultPool = provider;

    private static final String resourceKey = "".intern();

    public ResourceLookup() throws InitException {
        super(resourceKey);
    }

}
