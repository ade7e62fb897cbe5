package com.soldanor.kext;

/**
 * Queued resource to execute actions associated to monitored events.
 *
 * @param <S>
 *            dispatching key
 */
public interface KextMultiplexer<S>
{
    /**
     * Returns the maximum number of threads allowed for the Executor.
     * 
     * @return number of threads allowed.
     */
    public long getMaxSize();

    /**
     * Returns the number of threads actually used in the Executor.
     * 
     * @return number of threads actually used
     */
    public long getActiveCount();

    /**
     * Returns the current wait time.
     * 
     * @return current wait time
     */
    public long getCurrentWait();
    
    /**
     * Executes the request passed as parameter.
     * 
     * @param key key used to dispatch the event
     * @param toRun the Runnable object to be executed
     */
    public void execute(S key, Runnable toRun);
}
