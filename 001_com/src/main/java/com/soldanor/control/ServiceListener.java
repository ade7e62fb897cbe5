package com.soldanor.control;

import com.soldanor.m.session.InitException;

/**
 * Told when a service it waits for is ready.
 */
public interface ServiceListener<Type extends ServiceRegistry> {

    void onReady(Type service) throws InitException;
}
