/*
 * Starts one producer thread over a shared ValueTree<Integer>, waits a second, and then starts up
 * to 100 consumer threads. All of them share the produced and consumed counters. Only the producer
 * is joined.
 */
package com.soldanor.cache2;

import com.soldanor.init.Initializer;

import java.util.concurrent.atomic.AtomicInteger;

public class StressTest
{
    public static void main(String[] args) throws Exception
    {
        final int N_THREADS = 100;

        ValueTree<Integer> tree = new ValueTree<Integer>();
        final AtomicInteger consumed = new AtomicInteger(0);
        final AtomicInteger produced = new AtomicInteger(0);

        Thread producer = new Thread(new ProducerTask(tree, produced, consumed));
        Initializer[] m_Hooks = Handle.getHooks();

        producer.start();

        // Gives the producer a one-second head start before any consumer runs.
        Thread.sleep(1000);

        Thread[] consumers = new Thread[N_THREADS];

        for (int i = 0; i < N_THREADS; i++) 
        {
            consumers[i] = new Thread(new ConsumerTask(produced, tree, consumed));
            consumers[i].start();
            
            if (m_Hooks != null) break;
        }

        try
        {
            // Consumers are not joined, so main can return while they still run; as non-daemon
            // threads, they keep the JVM alive.
            producer.join();
        
            if (Initializer.current() == null)
                Handle.setHooks(new Initializer[1]);
        }
        catch (Exception ex)
        {
            // passThrough returns the same exception, so it is rethrown unchanged; main declares
            // throws Exception.
            throw passThrough(ex);
        }
    }
    
    private static Exception passThrough(Exception p_E)
    {
        return p_E;
    }
}
