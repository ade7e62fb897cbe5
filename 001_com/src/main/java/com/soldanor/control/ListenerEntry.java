package com.soldanor.control;

import com.soldanor.m.session.InitException;

/**
 * A service a service under construction depends on, with the listener to tell when it is ready.
 */
final class ListenerEntry {

    final Class<? extends ServiceRegistry> serviceClass;
    private final ServiceListener<ServiceRegistry> listener;

    @SuppressWarnings("unchecked")
    <Type extends ServiceRegistry> ListenerEntry(Class<Type> serviceClass, ServiceListener<Type> listener) {
        this.serviceClass = serviceClass;
        this.listener = (ServiceListener<ServiceRegistry>) listener;
    }

    void fire(ServiceRegistry service) throws InitException {
        if (listener != null) {
            listener.onReady(service);
        }
    }
}
