package com.soldanor.control;

import com.soldanor.m.session.InitException;

import java.util.ArrayList;

/**
 * The registration of one service class: its instance or failure, the construction stage, the
 * thread constructing it and the dependencies still to complete.
 */
final class ServiceHolder {

    final ServiceProvider provider;
    ServiceRegistry instance;
    InitException failure;
    ServiceState state = ServiceState.empty;
    Thread owner;
    String caller;
    int holdCount;
    ArrayList<ListenerEntry> listeners;

    ServiceHolder(ServiceProvider provider) {
        this.provider = provider;
    }

    /** Checks that the fields agree with the stage. */
    void check() {
        assert holdCount >= 0;
        assert state != ServiceState.empty || (instance == null && failure == null);
        assert state != ServiceState.complete || listeners == null;
    }
}
