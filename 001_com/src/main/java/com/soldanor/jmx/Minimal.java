/*
 * Management bean whose shutdown operation starts a new CleanupThread built with a null argument.
 */
package com.soldanor.jmx;

public class Minimal implements MinimalMBean
{
    public static Minimal create()
    {
        return new Minimal();
    }
    private Minimal()
    {
        new CleanupThread(null);
    }
    public void shutdown()
    {
        new CleanupThread(null).start();
    }
}
