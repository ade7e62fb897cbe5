/*
 * Keeps one instance per service class in a shared map, creating each by reflection and tracking
 * its progress through a per-class holder whose state moves from empty to started, and then to
 * partial or straight to complete. configure must run before register. Both register and get put
 * the holder in the map before calling instantiate, because the constructor here looks that holder
 * up by its runtime class. Dependencies declared through addListener or depend during construction
 * are either registered at once, when register constructs on the same thread, or queued and
 * replayed by a later register call that finds the service partial. Threads coordinate by locking
 * the map for lookups and each holder for its state, and they wait on a holder until another
 * thread moves it forward.
 */
package com.soldanor.control;

import com.soldanor.init.ClientListener;
import com.soldanor.m.session.InitException;
import com.soldanor.init.Notifier;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class of services, with static support to register and retrieve service instances.
 */
public abstract class ServiceRegistry {
    /**
     * Trace sink for each step of registration and lookup. It is created at the end of the static
     * initializer because its arguments are decoded from the string tables, which must already be
     * set up.
     */
    private static final Notifier              traceLog;

    /**
     * Maps each service class to its holder; every read and write happens under this map's own
     * monitor. A key mapped to null marks a class that get was asked for before configure, which
     * makes later register and verifyAllComplete calls for that class fail.
     */
    private static final HashMap<Class<?>,ServiceHolder> instances = new HashMap<Class<?>,ServiceHolder>();

    /**
     * Provider handed to the holders that get creates; register passes its own provider instead.
     * configure sets it and verifyAllComplete clears it.
     */
    private static ServiceProvider loader;

    /**
     * Receives the error, failure and misuse reports raised by register, get and registerWith.
     */
    private static ClientListener errorLog;

    /**
     * True from configure until verifyAllComplete. While it is false, register refuses to run and
     * get refuses any class not already in the map.
     */
    private static boolean initialized;

    /**
     * Configures the provider and the error listener used for later registrations.
     * 
     * @param l a service provider used to instantiate and register new services.
     * @param e the listener that receives error reports.
     */
    public static void configure(ServiceProvider l, ClientListener e) {
        loader = l;
        errorLog = e;
        initialized = true;
    }

    /**
     * Resets the configuration and verifies that all the registered services are complete.
     * 
     * @throws InitException
     *            if at least one service instance is missing or has not been
     *            completed.
     */
    public static void verifyAllComplete() throws InitException {
        // The configuration is cleared before the walk, so from here on register throws and get
        // refuses classes it has not seen, while classes already in the map still resolve.
        loader = null;
        errorLog = null;
        initialized = false;
        // The map lock is held for the whole walk so that no holder is added while the key set is
        // being iterated.
        synchronized (instances) {
            for (Class<?> c : instances.keySet()) {
                ServiceHolder h = instances.get(c);
                // A null holder is the mark get leaves for a class requested before configure.
                if (h == null) {
                    throw new InitException(decodeString(-25626, -16129) + c);
                }
                // Each holder is locked on its own so its state is read consistently. Anything
                // short of complete fails the check, including a service that get left partial
                // whose queued listeners never ran.
                synchronized (h) {
                    if (h.state != ServiceState.complete) {
                        throw new InitException(decodeString(-25715, -31347) + c);
                    }
                }
            }
        }
    }

    /**
     * Registers a service class, instantiating it if needed.
     * 
     * @throws InitException
     *            if the library is not configured or the service cannot be
     *            registered correctly
     */
    public static <Type extends ServiceRegistry> void register(Class<Type> c, ServiceProvider l)
            throws InitException {
        // Without the provider and error listener that configure sets, register fails at once and
        // creates no holder.
        if (!initialized) {
            throw new InitException(decodeString(-25698, -13766));
        }
        // The decoded text passed here becomes the caller prefix used in trace messages and stored
        // in the holder, from which nested registrations build their own prefix.
        registerWith(c, l, decodeString(-25702, 16882));
    }

    /**
     * Makes sure class c is constructed and its queued dependencies are registered, then returns,
     * or throws the failure recorded for c. The first caller for a new class constructs it itself,
     * owning the holder so the constructor registers dependencies at once and the holder goes
     * straight to complete. A caller that finds a partial holder with no owner takes it over and
     * replays the queue, and any other caller waits for complete. The loader parameter, not the
     * static field, is the provider compared with the holder's.
     */
    private static <Type extends ServiceRegistry> void registerWith(Class<Type> c,
            ServiceProvider loader, String caller)
                    throws InitException {
        boolean mustInstantiate;
        ServiceHolder holder;

        traceLog.trace(caller + decodeString(-25723, -27959) + c);
        // Lookup and insertion share one map lock, so only one thread can find the class missing
        // and create its holder.
        synchronized (instances) {
            if (instances.containsKey(c)) {
                mustInstantiate = false;
                holder = instances.get(c);
            } else {
                mustInstantiate = true;
                holder = new ServiceHolder(loader);
                // With the owner set to this thread and holdCount at zero, the constructor treats
                // the construction as owned. It then leaves listeners null, so addListener
                // registers dependencies immediately instead of queueing them.
                holder.owner = Thread.currentThread();
                holder.caller = caller;
                holder.check();

                instances.put(c, holder);
            }
        }
        if (mustInstantiate) {
            boolean cyclic = false;
            InitException failure = null;

            try {
                traceLog.trace(caller + decodeString(-25699, 19564) + c);
                // instantiate runs outside any lock; the constructor takes the holder lock itself
                // to move the holder from empty to started.
                instantiate(c);
            } catch (InitException e) {
                // Rethrowing still runs the finally block first, which stores this failure in the
                // holder so that waiting threads and later callers see it too.
                failure = e;
                throw e;
            } catch (CyclicInitException e) {
                // the service is already being constructed on this thread
                cyclic = true;
            } catch (RuntimeException e) {
                // Unexpected runtime exceptions and errors are reported and then replaced by an
                // InitException, so callers and waiting threads only ever see that one failure
                // type.
                errorLog.reportError(decodeString(-25725, 16621), e);
                failure = new InitException(decodeString(-25670, 14059));
                throw failure;
            } catch (Error e) {
                errorLog.reportError(decodeString(-25725, 16621), e);
                failure = new InitException(decodeString(-25670, 14059));
                throw failure;
            } finally {
                // The outcome is published under the holder lock and waiters are woken. On every
                // non-cyclic path the holder ends complete, because an owned construction never
                // queues listeners that would still need to run.
                synchronized (holder) {
                    holder.check();
                    // Any holdCount raised by a nested get on this thread must already have been
                    // lowered again by that get.
                    assert holder.holdCount == 0 : decodeString(-25707, -21851);
                    // On the cyclic path another construction has already moved the holder past
                    // empty, so its state is left untouched and control falls through to the
                    // shared handling below.
                    if (cyclic) {
                        assert holder.state != ServiceState.empty : decodeString(-25685, -23393);
                        traceLog.trace(caller + decodeString(-25708, -851) + c);
                    } else {
                        assert holder.listeners == null : decodeString(-25688, -15706);
                        // A failure can happen before the constructor set started, while the
                        // holder is still empty, or after it. Either way the instance is dropped,
                        // so exactly one of instance and failure is left set.
                        if (failure != null) {
                            assert holder.state == ServiceState.started || holder.state == ServiceState.empty : decodeString(-25668, 16608);
                            holder.failure = failure;
                            holder.instance = null;
                        } else {
                            assert holder.state == ServiceState.started : decodeString(-25713, -3824);
                            assert holder.instance != null : decodeString(-25631, 8132);
                        }
                        // The owner is cleared before the state becomes complete, and notifyAll
                        // releases the threads blocked in the wait loops below.
                        holder.owner = null;
                        holder.state = ServiceState.complete;
                        holder.check();
                        holder.notifyAll();
                        traceLog.trace(caller + decodeString(-25728, -400) + c);
                    }
                }
            }
            // Only the cyclic path continues past this point; a normal first construction is
            // finished here.
            if (!cyclic) {
                return;
            }
        } else {
            traceLog.trace(caller + decodeString(-25628, 11105) + c);
        }

        // A null holder means get marked this class before configure. register rejects the class
        // rather than creating a second entry for it.
        if (holder == null) {
            traceLog.trace(decodeString(-25625, 13657) + c);
            throw new InitException(decodeString(-25665, 30189));
        }
        synchronized (holder) {
            holder.check();
            // A class is bound to the provider of the call that created its holder. Registering it
            // again with a different provider is rejected, so one class never ends up with two
            // providers.
            if (holder.provider != loader) {
                throw new InitException(decodeString(-25667, 12453));
            }
            // The holder is taken over in two cases. Either it is not complete and no thread owns
            // it, which happens when get left it partial, or this call created it but its
            // constructor lost to another construction of the same class, for example a get on
            // another thread or a nested get on this one.
            if ((holder.state != ServiceState.complete && holder.owner == null) || mustInstantiate) {
                // this thread takes over running the pending listeners
                holder.owner = Thread.currentThread();
                holder.caller = caller;
                traceLog.trace(caller + decodeString(-25615, -2614) + c);
                // Waits for partial, the state in which the queue is ready to replay. An interrupt
                // is swallowed and the state is checked again, so this wait cannot be cancelled.
                while (holder.state != ServiceState.partial) {
                    assert holder.state != ServiceState.complete : decodeString(-25681, 20003);
                    try {
                        holder.wait();
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                    holder.check();
                }

                assert holder.listeners != null : decodeString(-25712, -6072);
                // If construction under get failed, the queue must be empty. The holder is closed
                // as complete and the stored failure is thrown to this caller and to every later
                // one.
                if (holder.failure != null) {
                    assert holder.instance == null : decodeString(-25719, 11831);
                    assert holder.listeners.isEmpty() : decodeString(-25706, 6987);
                    holder.listeners = null;
                    holder.owner = null;
                    holder.state = ServiceState.complete;
                    holder.notifyAll();
                    throw holder.failure;
                }
                assert holder.instance != null : decodeString(-25674, -4717);
                holder.check();
                // Other waiters wake but keep waiting, because the holder stays partial until the
                // replay below finishes.
                holder.notifyAll();
            } else {
                // An incomplete holder owned by this very thread means the class is being
                // constructed further up this call stack. Waiting would never end, so the cycle is
                // reported and thrown instead.
                if (holder.owner != null && holder.owner == Thread.currentThread()) {
                    InitException e = new InitException(decodeString(-25721, -3164));
                    errorLog.reportFailure(decodeString(-25696, 31250), e);
                    throw e;
                }
                // Another thread owns the holder, so this caller blocks until that thread makes it
                // complete, ignoring interrupts.
                if (holder.state != ServiceState.complete) {
                    traceLog.trace(caller + decodeString(-25607, 17051) + c);
                    do {
                        try {
                            holder.wait();
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                        holder.check();
                    } while (holder.state != ServiceState.complete);
                }

                assert holder.listeners == null : decodeString(-25727, -9689);
                // A completed holder holds either the instance or the failure, and a recorded
                // failure is rethrown to every later registrant.
                if (holder.failure != null) {
                    assert holder.instance == null;
                    throw holder.failure;
                }
                assert holder.instance != null : decodeString(-25705, 22598);
            }

            // Only the thread that took over a partial holder gets here with the state still
            // partial. It replays the queued dependencies in the order they were added.
            if (holder.state == ServiceState.partial) {
                InitException failure = null;
                try {
                    traceLog.trace(caller + decodeString(-25671, -858) + c);
                    // While the holder is partial, addListener never appends to this list, so
                    // calling it inside the loop does not change the list being iterated.
                    for (ListenerEntry entry : holder.listeners) {
                        traceLog.trace(caller + decodeString(-25684, 27659) + entry.serviceClass);
                        assert holder.instance.holder == holder : decodeString(-25689, 24845);

                        // The null listener makes addListener only register the dependency, using
                        // this holder's caller as the prefix. The entry is then fired with the
                        // dependency instance that get returns.
                        holder.instance.addListener(entry.serviceClass, null);
                        entry.fire(ServiceRegistry.get(entry.serviceClass));
                    }
                } catch (InitException e) {
                    failure = e;
                    throw e;
                } catch (CyclicInitException e) {
                    // With assertions off, a cyclic exception here is swallowed: failure stays
                    // null, and the finally block completes the holder with its instance.
                    assert false : decodeString(-25678, -12674);
                } catch (RuntimeException e) {
                    errorLog.reportError(decodeString(-25670, 14059), e);
                    failure = new InitException(decodeString(-25670, 14059));
                    throw failure;
                } catch (Error e) {
                    errorLog.reportError(decodeString(-25670, 14059), e);
                    failure = new InitException(decodeString(-25670, 14059));
                    throw failure;
                } finally {
                    // Whatever happened, the queue is dropped and the holder ends complete with no
                    // owner. On failure the instance is replaced by the failure, so later get
                    // calls for this class return null.
                    synchronized (holder) {
                        holder.check();
                        holder.listeners = null;
                        if (failure != null) {
                            holder.failure = failure;
                            holder.instance = null;
                        }
                        holder.owner = null;
                        holder.state = ServiceState.complete;
                        holder.check();
                        holder.notifyAll();
                        traceLog.trace(caller + decodeString(-25616, -12380) + c);
                    }
                }
            } else {
                assert holder.state == ServiceState.complete;
            }
        }
    }

    /**
     * Retrieves a registered instance, instantiating it if needed.
     * 
     * <p>
     * Throws IllegalStateException if the library has not been configured
     * and the service is unknown.
     * </p>
     * 
     * @return the registered service instance, or null if it is not available
     */
    @SuppressWarnings("unchecked")
    public static <Type extends ServiceRegistry> Type get(Class<Type> c) {
        // get never throws a registration failure: the failure is stored in the holder and becomes
        // a null return. A class seen here for the first time is constructed with an unowned
        // holder, so its constructor queues its dependencies and the holder stops at partial until
        // a later register call completes it. The unchecked cast at the end holds because
        // instantiate builds class c itself, and the constructor stores the instance under
        // getClass(), which is c.
        boolean mustInstantiate;
        ServiceHolder holder;

        traceLog.trace(decodeString(-25726, -10696) + c);
        synchronized (instances) {
            if (instances.containsKey(c)) {
                mustInstantiate = false;
                holder = instances.get(c);
            } else if (!initialized){
                IllegalStateException e = new IllegalStateException(decodeString(-25716, 21668));
                errorLog.reportMisuse(decodeString(-25691, -28666), e);
                instances.put(c, null);
                throw e;
            } else {
                mustInstantiate = true;
                // Unlike registerWith, no owner is set here, so the constructor treats this
                // construction as unowned and creates the listener queue.
                holder = new ServiceHolder(loader);
                holder.check();
                instances.put(c, holder);
            }
        }

        if (!mustInstantiate) {
            if (holder == null) {
                traceLog.trace(decodeString(-25675, 21725) + c);
                return null;
            }
            synchronized (holder) {
                holder.check();
                // An existing holder that is still empty has been created by another call, but no
                // constructor has reached it yet. This call instantiates as well; the first
                // constructor to lock the holder wins, and every other one gets
                // CyclicInitException.
                if (holder.state == ServiceState.empty) {
                    // An empty holder owned by this thread means registerWith is constructing the
                    // class further up this stack. Raising holdCount makes the nested constructor
                    // see the holder as unowned, and the finally block below lowers the count
                    // again.
                    if (holder.owner != null && holder.owner == Thread.currentThread()) {
                        traceLog.trace(decodeString(-25605, 29594) + c);
                        holder.holdCount++;
                    } else {
                        traceLog.trace(decodeString(-25683, -6032) + c);
                    }
                    mustInstantiate = true;
                } else {
                    // Past empty, exactly one of instance and failure is set: the XOR is true only
                    // when one of them is null and the other is not.
                    assert holder.instance == null ^ holder.failure == null : decodeString(-25682, -10524);
                }
            }
        }

        if (mustInstantiate) {
            boolean cyclic = false;
            InitException failure = null;

            try {
                traceLog.trace(decodeString(-25703, -30006) + c);
                // Unlike registerWith, every failure here is kept in the holder rather than
                // thrown, which is how get can return null.
                instantiate(c);
            } catch (InitException e) {
                failure = e;
            } catch (CyclicInitException e) {
                // the service is already being constructed on this thread
                cyclic = true;
            } catch (RuntimeException e) {
                errorLog.reportError(decodeString(-25670, 14059), e);
                failure = new InitException(decodeString(-25670, 14059));
            } catch (Error e) {
                errorLog.reportError(decodeString(-25670, 14059), e);
                failure = new InitException(decodeString(-25670, 14059));
            } finally {
                synchronized (holder) {
                    holder.check();
                    // The holdCount raised above is undone when this thread owns the holder,
                    // bringing it back to the zero that registerWith's finally block asserts.
                    if (holder.owner != null && holder.owner == Thread.currentThread()) {
                        traceLog.trace(decodeString(-25694, -31627) + c);
                        assert holder.holdCount > 0 : decodeString(-25724, 24955);
                        holder.holdCount--;
                    }
                    if (cyclic) {
                        assert holder.state != ServiceState.empty : decodeString(-25630, -6893);
                        traceLog.trace(decodeString(-25680, -9828) + c);
                    } else {
                        // A non-cyclic construction here was unowned, so its constructor created
                        // the queue. The holder moves to partial rather than complete, leaving the
                        // queued dependencies for a later register call to replay.
                        assert holder.listeners != null : decodeString(-25603, -15733);
                        if (failure != null) {
                            assert holder.state == ServiceState.started || holder.state == ServiceState.empty : decodeString(-25604, -25419);
                            holder.failure = failure;
                            holder.instance = null;
                        } else {
                            assert holder.state == ServiceState.started : decodeString(-25632, -17352);
                            assert holder.instance != null : decodeString(-25669, 7379);
                        }
                        holder.state = ServiceState.partial;
                        holder.check();
                        holder.notifyAll();
                        traceLog.trace(decodeString(-25701, -14098) + c);
                    }
                }
            }
        }

        // A complete holder is returned silently. Any other state, such as partial or started by a
        // concurrent construction, is reported to the error listener, but the instance, if there
        // is one, is still returned.
        synchronized (holder) {
            holder.check();
            if (holder.state == ServiceState.complete){
                traceLog.trace(decodeString(-25700, 8224) + c);
            } else {
                InitException failure = new InitException(decodeString(-25716, 21668));
                errorLog.reportFailure(decodeString(-25629, 2351), failure);
            }
            assert holder.instance == null ^ holder.failure == null : decodeString(-25610, 17162);
            if(holder.failure != null){
                return null;
            } else {
                if(holder.state != ServiceState.complete){
                    traceLog.trace(decodeString(-25718, -7309) + c);
                }
                return (Type) holder.instance;
            }
        }
    }

    /**
     * Calls the public no-argument constructor of c, so every service class needs one; without it,
     * NoSuchMethodException becomes a RuntimeException. Reflection wrappers are removed so that
     * callers see the InitException or CyclicInitException the constructor threw. A static
     * initializer failure arrives as ExceptionInInitializerError, and its cause is rethrown only
     * when that cause is a RuntimeException whose own cause is one of those two types; otherwise
     * the error itself propagates.
     */
    private static <Type extends ServiceRegistry> ServiceRegistry instantiate(Class<Type> c)
            throws InitException {
        try {
            return c.getConstructor().newInstance();
        } catch (ExceptionInInitializerError e) {
            if (e.getCause() instanceof RuntimeException) {
                RuntimeException wrapper = (RuntimeException) e.getCause();
                if (wrapper.getCause() instanceof InitException) {
                    throw (InitException) wrapper.getCause();
                }
                if (wrapper.getCause() instanceof CyclicInitException) {
                    throw (CyclicInitException) wrapper.getCause();
                }
            }
            throw e;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof InitException) {
                throw (InitException) e.getTargetException();
            }
            if (e.getTargetException() instanceof CyclicInitException) {
                throw (CyclicInitException) e.getTargetException();
            }
            // Any other exception thrown by the constructor is rewrapped, and register and get
            // report it as an error.
            throw new RuntimeException(e.getTargetException());
        }
    }

    /**
     * Creates the service and records it in the holder of its class.
     * Throws CyclicInitException if the service has already been instantiated.
     * 
     * @param prefix the prefix of the log context
     */
    protected ServiceRegistry(String prefix) throws InitException {
        // The holder for getClass() must already be in the map, put there by register or get
        // before instantiate; the assertion below checks this. The construction counts as owned
        // only when registerWith on this thread created the holder and no nested get has raised
        // holdCount. Only then does construction skip the listener queue and use the registrant's
        // caller prefix in traces.
        logContext = ClientListener.forPrefix(prefix);
        Class<?> serviceClass = getClass();

        synchronized (instances) {
            holder = instances.get(serviceClass);
        }
        assert holder != null : decodeString(-25611, -27759);
        // Under the holder lock, only the first constructor to find the holder empty becomes the
        // instance. Any later construction of the same class, on any thread, throws
        // CyclicInitException, which instantiate passes through unwrapped.
        synchronized (holder) {
            holder.check();
            // The provider is copied from the holder so that addListener registers dependencies
            // with it, and registerWith compares it against any existing holder of a dependency.
            provider = holder.provider;

            boolean owned =
                    holder.owner != null && holder.holdCount == 0 && holder.owner == Thread.currentThread();
            String callingEntity = owned ? holder.caller : "";

            if (holder.state == ServiceState.empty) {
                traceLog.trace(callingEntity + decodeString(-25709, -12569) + serviceClass);

                holder.instance = this;
                // An unowned construction gets a queue, so dependencies declared from the subclass
                // constructor wait for a later register call. An owned one leaves the queue null,
                // so addListener registers them at once.
                if (!owned) {
                    holder.listeners = new ArrayList<ListenerEntry>();
                }
                holder.state = ServiceState.started;
                holder.check();
                holder.notifyAll();
            } else {
                traceLog.trace(callingEntity + decodeString(-25609, -16014) + serviceClass);

                throw new CyclicInitException();
            }
        }
    }
    
    /**
     * Declares that this service depends on c and optionally passes c's instance to a listener.
     * Depending on this holder, the request is queued (unowned construction, still started),
     * registered right away (owned construction), or registered now (partial holder while register
     * replays the queue). The dependency is registered under this service's provider; a
     * registration failure is thrown before the listener runs.
     */
    protected <Type extends ServiceRegistry> void addListener(Class<Type> c, ServiceListener<Type> listener) throws InitException {
        String callingEntity;
        synchronized (holder) {
            holder.check();
            if (holder.state == ServiceState.started) {
                if (holder.listeners != null) {
                    // still under construction: run the listener later
                    holder.listeners.add(new ListenerEntry(c, listener));
                    holder.check();
                    traceLog.trace(decodeString(-25686, 5633) + c);
                    return;
                }
                traceLog.trace(holder.caller + decodeString(-25717, 17165) + c);
            } else {
                assert holder.state == ServiceState.partial : decodeString(-25697, 17817);
                traceLog.trace(holder.caller + decodeString(-25606, -907) + c);
            }
            // The nested caller prefix is built from this holder's caller, so traces show the
            // chain of dependent registrations.
            callingEntity = holder.caller + decodeString(-25692, 6148);
        }
        // The holder lock has been released before c is registered, so this holder's monitor is
        // not held while registerWith waits on c's holder.
        registerWith(c, provider, callingEntity);
        if (listener != null) {
            traceLog.trace(callingEntity + decodeString(-25677, 15426) + c);
            // After registerWith returns without throwing, c's holder has left the cyclic and
            // failed paths, so get hands back c's instance here.
            listener.onReady(ServiceRegistry.get(c));
        }
    }
    
    /**
     * Registers c as a dependency with no listener, with the same timing rules as addListener.
     */
    protected <Type extends ServiceRegistry> void depend(Class<Type> c) throws InitException {
        addListener(c, null);
    }

    /**
     * The service provider attached to this service.
     */
    protected final ServiceProvider provider;

    /**
     * The log context attached to this service.
     */
    protected final ClientListener logContext;

    /**
     * Holder of this object's class, captured by the constructor; addListener locks it and reads
     * its state, caller prefix and queue.
     */
    private final ServiceHolder holder;

    /**
     * Unpacked message texts that are still encoded, one per slot; decodeString decodes a slot on
     * its first request.
     */
    private static final String[] encodedStrings;

    /**
     * Cache of decoded texts, the same length as the encoded table; a null slot has not been
     * decoded yet.
     */
    private static final String[] decodedStrings;

    static {
        // Unpacks the message table from two packed parts. Each chunk is XORed char by char with
        // mask XOR a position key, and the char right after a chunk gives the next chunk's length.
        // The first chunk of each part has a fixed length: seven in the first part, twenty-eight
        // in the second.
        String[] table = new String[87];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int mask = 87;
        boolean lastPart = false;
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            // The increment at the top of the loop skips the length char. The first chunk covers
            // positions 0 to 6, its length char sits at 7, and the next chunk starts at 8.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                // j % 7 repeats the seven keys across the chunk: chars 0, 7 and 14 use the first
                // key, chars 1, 8 and 15 the second, and so on.
                switch (j % 7) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 37;
                    break;
                }
                // The mask and the position key combine into one XOR value; with mask 87 and key
                // 19 each char is XORed with 68.
                chars[j] = (char) (chars[j] ^ (mask ^ key));
                j++;
            } while (j < chars.length);
            // Interned, so identical texts share one String instance.
            table[count++] = new String(chars).intern();
            // While text remains, the char after this chunk is read as the next chunk's length.
            // When the first part runs out, the second part begins; after the second part, the
            // loop stops.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!lastPart) {
                // second packed part, with its own first length and mask
                packed = "";
                packedLength = packed.length();
                chunkLength = 28;
                mask = 20;
                lastPart = true;
                pos = -1;
            } else {
                break;
            }
        }
        encodedStrings = table;
        decodedStrings = new String[87];
        // When the packed length is zero, every cache slot is prefilled, so decodeString never
        // finds a null slot to decode.
        if (packedLength == 0) java.util.Arrays.fill(decodedStrings, "");
        // traceLog is assigned last because decodeString reads both tables, which have to be in
        // place before it can run.
        traceLog = Notifier.create(decodeString(-25614, -3676), decodeString(-25679, 26894),
                decodeString(-25722, -2418));
    }

    /**
     * Returns the text for slot (n ^ 0xFFFF9BB2) & 0xffff, decoding it on the first request and
     * caching it. The slot must be below 87, or the array access throws. The value s supplies the
     * two starting bytes for the decode.
     */
    private static String decodeString(final int n, final int s) {
        final int sn = (n ^ 0xFFFF9BB2) & 0xffff;
        if (decodedStrings[sn] == null) {
            char[] chars = encodedStrings[sn].toCharArray();
            int k;
            // The low byte of the first encoded char selects one of 256 keys from the table below;
            // the default branch covers 255.
            switch (chars[0] & 0xff) {
            case 0:
                k = 72;
                break;
            case 1:
                k = 31;
                break;
            case 2:
                k = 62;
                break;
            case 3:
                k = 181;
                break;
            case 4:
                k = 240;
                break;
            case 5:
                k = 198;
                break;
            case 6:
                k = 55;
                break;
            case 7:
                k = 145;
                break;
            case 8:
                k = 147;
                break;
            case 9:
                k = 211;
                break;
            case 10:
                k = 125;
                break;
            case 11:
                k = 159;
                break;
            case 12:
                k = 241;
                break;
            case 13:
                k = 65;
                break;
            case 14:
                k = 19;
                break;
            case 15:
                k = 45;
                break;
            case 16:
                k = 233;
                break;
            case 17:
                k = 138;
                break;
            case 18:
                k = 193;
                break;
            case 19:
                k = 115;
                break;
            case 20:
                k = 99;
                break;
            case 21:
                k = 133;
                break;
            case 22:
                k = 199;
                break;
            case 23:
                k = 219;
                break;
            case 24:
                k = 136;
                break;
            case 25:
                k = 27;
                break;
            case 26:
                k = 49;
                break;
            case 27:
                k = 96;
                break;
            case 28:
                k = 248;
                break;
            case 29:
                k = 30;
                break;
            case 30:
                k = 176;
                break;
            case 31:
                k = 56;
                break;
            case 32:
                k = 80;
                break;
            case 33:
                k = 239;
                break;
            case 34:
                k = 180;
                break;
            case 35:
                k = 250;
                break;
            case 36:
                k = 29;
                break;
            case 37:
                k = 10;
                break;
            case 38:
                k = 95;
                break;
            case 39:
                k = 253;
                break;
            case 40:
                k = 255;
                break;
            case 41:
                k = 187;
                break;
            case 42:
                k = 7;
                break;
            case 43:
                k = 17;
                break;
            case 44:
                k = 15;
                break;
            case 45:
                k = 97;
                break;
            case 46:
                k = 9;
                break;
            case 47:
                k = 26;
                break;
            case 48:
                k = 169;
                break;
            case 49:
                k = 108;
                break;
            case 50:
                k = 68;
                break;
            case 51:
                k = 215;
                break;
            case 52:
                k = 33;
                break;
            case 53:
                k = 54;
                break;
            case 54:
                k = 236;
                break;
            case 55:
                k = 48;
                break;
            case 56:
                k = 210;
                break;
            case 57:
                k = 52;
                break;
            case 58:
                k = 87;
                break;
            case 59:
                k = 120;
                break;
            case 60:
                k = 229;
                break;
            case 61:
                k = 206;
                break;
            case 62:
                k = 60;
                break;
            case 63:
                k = 38;
                break;
            case 64:
                k = 13;
                break;
            case 65:
                k = 85;
                break;
            case 66:
                k = 196;
                break;
            case 67:
                k = 135;
                break;
            case 68:
                k = 182;
                break;
            case 69:
                k = 0;
                break;
            case 70:
                k = 43;
                break;
            case 71:
                k = 140;
                break;
            case 72:
                k = 150;
                break;
            case 73:
                k = 3;
                break;
            case 74:
                k = 244;
                break;
            case 75:
                k = 168;
                break;
            case 76:
                k = 77;
                break;
            case 77:
                k = 156;
                break;
            case 78:
                k = 39;
                break;
            case 79:
                k = 166;
                break;
            case 80:
                k = 237;
                break;
            case 81:
                k = 74;
                break;
            case 82:
                k = 71;
                break;
            case 83:
                k = 160;
                break;
            case 84:
                k = 111;
                break;
            case 85:
                k = 75;
                break;
            case 86:
                k = 86;
                break;
            case 87:
                k = 232;
                break;
            case 88:
                k = 24;
                break;
            case 89:
                k = 104;
                break;
            case 90:
                k = 73;
                break;
            case 91:
                k = 214;
                break;
            case 92:
                k = 153;
                break;
            case 93:
                k = 227;
                break;
            case 94:
                k = 93;
                break;
            case 95:
                k = 37;
                break;
            case 96:
                k = 128;
                break;
            case 97:
                k = 151;
                break;
            case 98:
                k = 141;
                break;
            case 99:
                k = 122;
                break;
            case 100:
                k = 234;
                break;
            case 101:
                k = 35;
                break;
            case 102:
                k = 223;
                break;
            case 103:
                k = 89;
                break;
            case 104:
                k = 28;
                break;
            case 105:
                k = 218;
                break;
            case 106:
                k = 18;
                break;
            case 107:
                k = 127;
                break;
            case 108:
                k = 217;
                break;
            case 109:
                k = 47;
                break;
            case 110:
                k = 1;
                break;
            case 111:
                k = 184;
                break;
            case 112:
                k = 194;
                break;
            case 113:
                k = 167;
                break;
            case 114:
                k = 154;
                break;
            case 115:
                k = 161;
                break;
            case 116:
                k = 131;
                break;
            case 117:
                k = 91;
                break;
            case 118:
                k = 116;
                break;
            case 119:
                k = 59;
                break;
            case 120:
                k = 201;
                break;
            case 121:
                k = 235;
                break;
            case 122:
                k = 190;
                break;
            case 123:
                k = 183;
                break;
            case 124:
                k = 163;
                break;
            case 125:
                k = 249;
                break;
            case 126:
                k = 246;
                break;
            case 127:
                k = 149;
                break;
            case 128:
                k = 57;
                break;
            case 129:
                k = 67;
                break;
            case 130:
                k = 5;
                break;
            case 131:
                k = 63;
                break;
            case 132:
                k = 2;
                break;
            case 133:
                k = 41;
                break;
            case 134:
                k = 36;
                break;
            case 135:
                k = 221;
                break;
            case 136:
                k = 139;
                break;
            case 137:
                k = 191;
                break;
            case 138:
                k = 178;
                break;
            case 139:
                k = 189;
                break;
            case 140:
                k = 222;
                break;
            case 141:
                k = 121;
                break;
            case 142:
                k = 20;
                break;
            case 143:
                k = 94;
                break;
            case 144:
                k = 220;
                break;
            case 145:
                k = 76;
                break;
            case 146:
                k = 238;
                break;
            case 147:
                k = 126;
                break;
            case 148:
                k = 224;
                break;
            case 149:
                k = 6;
                break;
            case 150:
                k = 195;
                break;
            case 151:
                k = 228;
                break;
            case 152:
                k = 148;
                break;
            case 153:
                k = 32;
                break;
            case 154:
                k = 171;
                break;
            case 155:
                k = 98;
                break;
            case 156:
                k = 109;
                break;
            case 157:
                k = 245;
                break;
            case 158:
                k = 208;
                break;
            case 159:
                k = 216;
                break;
            case 160:
                k = 197;
                break;
            case 161:
                k = 212;
                break;
            case 162:
                k = 213;
                break;
            case 163:
                k = 81;
                break;
            case 164:
                k = 124;
                break;
            case 165:
                k = 88;
                break;
            case 166:
                k = 254;
                break;
            case 167:
                k = 106;
                break;
            case 168:
                k = 90;
                break;
            case 169:
                k = 179;
                break;
            case 170:
                k = 66;
                break;
            case 171:
                k = 164;
                break;
            case 172:
                k = 204;
                break;
            case 173:
                k = 53;
                break;
            case 174:
                k = 25;
                break;
            case 175:
                k = 162;
                break;
            case 176:
                k = 146;
                break;
            case 177:
                k = 112;
                break;
            case 178:
                k = 103;
                break;
            case 179:
                k = 105;
                break;
            case 180:
                k = 101;
                break;
            case 181:
                k = 11;
                break;
            case 182:
                k = 23;
                break;
            case 183:
                k = 207;
                break;
            case 184:
                k = 51;
                break;
            case 185:
                k = 82;
                break;
            case 186:
                k = 117;
                break;
            case 187:
                k = 143;
                break;
            case 188:
                k = 205;
                break;
            case 189:
                k = 230;
                break;
            case 190:
                k = 170;
                break;
            case 191:
                k = 83;
                break;
            case 192:
                k = 188;
                break;
            case 193:
                k = 175;
                break;
            case 194:
                k = 113;
                break;
            case 195:
                k = 12;
                break;
            case 196:
                k = 110;
                break;
            case 197:
                k = 69;
                break;
            case 198:
                k = 102;
                break;
            case 199:
                k = 177;
                break;
            case 200:
                k = 107;
                break;
            case 201:
                k = 134;
                break;
            case 202:
                k = 16;
                break;
            case 203:
                k = 231;
                break;
            case 204:
                k = 252;
                break;
            case 205:
                k = 64;
                break;
            case 206:
                k = 114;
                break;
            case 207:
                k = 44;
                break;
            case 208:
                k = 203;
                break;
            case 209:
                k = 225;
                break;
            case 210:
                k = 46;
                break;
            case 211:
                k = 8;
                break;
            case 212:
                k = 209;
                break;
            case 213:
                k = 165;
                break;
            case 214:
                k = 172;
                break;
            case 215:
                k = 22;
                break;
            case 216:
                k = 137;
                break;
            case 217:
                k = 243;
                break;
            case 218:
                k = 14;
                break;
            case 219:
                k = 186;
                break;
            case 220:
                k = 192;
                break;
            case 221:
                k = 173;
                break;
            case 222:
                k = 119;
                break;
            case 223:
                k = 118;
                break;
            case 224:
                k = 58;
                break;
            case 225:
                k = 100;
                break;
            case 226:
                k = 78;
                break;
            case 227:
                k = 157;
                break;
            case 228:
                k = 247;
                break;
            case 229:
                k = 92;
                break;
            case 230:
                k = 34;
                break;
            case 231:
                k = 185;
                break;
            case 232:
                k = 4;
                break;
            case 233:
                k = 61;
                break;
            case 234:
                k = 79;
                break;
            case 235:
                k = 155;
                break;
            case 236:
                k = 70;
                break;
            case 237:
                k = 144;
                break;
            case 238:
                k = 242;
                break;
            case 239:
                k = 200;
                break;
            case 240:
                k = 50;
                break;
            case 241:
                k = 174;
                break;
            case 242:
                k = 130;
                break;
            case 243:
                k = 40;
                break;
            case 244:
                k = 142;
                break;
            case 245:
                k = 129;
                break;
            case 246:
                k = 132;
                break;
            case 247:
                k = 251;
                break;
            case 248:
                k = 21;
                break;
            case 249:
                k = 152;
                break;
            case 250:
                k = 202;
                break;
            case 251:
                k = 84;
                break;
            case 252:
                k = 158;
                break;
            case 253:
                k = 123;
                break;
            case 254:
                k = 226;
                break;
            default:
                k = 42;
                break;
            }
            int key = k;
            // seed is the low byte of s minus the key, wrapped into 0 to 255: a low byte of 16
            // with key 40 gives -24, which becomes 232.
            int seed = (s & 0xff) - key;
            if (seed < 0) {
                seed += 256;
            }
            // prev does the same with the second byte of s, so the two halves of s start two
            // independent streams.
            int prev = ((s & 0xffff) >>> 8) - key;
            if (prev < 0) {
                prev += 256;
            }
            // Even positions use the seed stream and odd positions the prev stream. After each
            // char, its stream is rotated right by three bits within a byte and XORed with the
            // decoded char, so each output depends on every earlier char of the same parity.
            // Rotating 1 this way gives 32, because the low bit moves to bit five.
            for (int i = 0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    chars[i] = (char) (chars[i] ^ seed);
                    seed = ((seed >>> 3 | seed << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ prev);
                    prev = ((prev >>> 3 | prev << 5) ^ chars[i]) & 0xff;
                }
            }
            // Later calls for the same slot return this cached text without decoding it again.
            decodedStrings[sn] = new String(chars).intern();
        }
        return decodedStrings[sn];
    }
}
