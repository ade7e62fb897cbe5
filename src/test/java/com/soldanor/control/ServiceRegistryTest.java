package com.soldanor.control;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soldanor.init.ClientListener;
import com.soldanor.m.session.InitException;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServiceRegistryTest {

    public static class Base extends ServiceRegistry {
        public Base() throws InitException {
            super("base");
        }
    }

    public static class Dependent extends ServiceRegistry {
        final Base base;

        public Dependent() throws InitException {
            super("dependent");
            depend(Base.class);
            base = ServiceRegistry.get(Base.class);
        }
    }

    public static class Failing extends ServiceRegistry {
        public Failing() throws InitException {
            super("failing");
            throw new InitException("no");
        }
    }

    public static class Unregistered extends ServiceRegistry {
        public Unregistered() throws InitException {
            super("unregistered");
        }
    }

    @Test
    @Order(1)
    void registeredServicesAreSharedAndComplete() throws Exception {
        ServiceProvider provider = new ServiceProvider();
        ServiceRegistry.configure(provider, ClientListener.forPrefix("test"));
        ServiceRegistry.register(Dependent.class, provider);
        Dependent dependent = ServiceRegistry.get(Dependent.class);
        assertSame(ServiceRegistry.get(Base.class), dependent.base);
        assertSame(provider, dependent.provider);
        ServiceRegistry.verifyAllComplete();
    }

    @Test
    @Order(2)
    void failuresAndIncompleteServicesAreReported() throws Exception {
        ServiceProvider provider = new ServiceProvider();
        assertThrows(InitException.class, () -> ServiceRegistry.register(Base.class, provider));
        ServiceRegistry.configure(provider, ClientListener.forPrefix("test"));
        assertThrows(InitException.class, () -> ServiceRegistry.register(Failing.class, provider));
        ServiceRegistry.get(Unregistered.class);
        assertThrows(InitException.class, ServiceRegistry::verifyAllComplete);
    }
}
