/*
 * Runs a group of count indexed items from a BatchMember and reports the group's end once. runAll
 * stores a shared Counter in the TaskContext and submits an IndexedTask per index. Each
 * IndexedTask calls runOne, which runs the item and passes its result to complete. complete
 * updates the counter under its lock and decides whether this call reports through tasks.complete
 * or tasks.fail. TaskContext's static enabled flag changes both the submission loop and the
 * counting.
 */
package com.soldanor.async.internal;

/**
 * Provides the context in which a group of tasks run.
 */
public class Batch {
    /**
     * Number of items; zero or less makes runAll complete the batch at once without touching the
     * context.
     */
    private final int count;
    
    private final BatchMember tasks;
    
    Batch(int count, BatchMember tasks) {
        this.count = count;
        this.tasks = tasks;
    }
    
    /**
     * A fresh Counter is installed before any submission so every IndexedTask shares it. With
     * TaskContext disabled every index from 0 to count-1 is submitted; with it enabled only index
     * 0 is submitted and tasks.complete is called right after the loop.
     */
    protected final void runAll(TaskContext state) {
        boolean async = TaskContext.isDisabled();
        if (count <= 0) {
            tasks.complete();
            return;
        }    
        var common = new Counter();
        common.count = count;
        state.setState(common);
        for (int j = 0; j < count; j++) {
            tasks.getTask(j).submit(new IndexedTask(this, j, state));
            if (! async) {
                break;
            }
        }
        if (! async) {
            tasks.complete();
        }
    }
    
    /**
     * RuntimeException is caught before Exception, so unchecked exceptions count as panics, as
     * Errors do; any other exception is a failure. A false result with no exception reports
     * nothing here, leaving completion to a later call through the context, such as done.
     */
    private void runOne(int k, TaskContext state) {
        Exception failure = null;
        Throwable panic = null;
        boolean normal = false;
        try {
            normal = tasks.runItem(k, state);
        } catch (RuntimeException uncaught_) {
            panic = uncaught_;
        } catch (Exception failure_) {
            failure = failure_;
        } catch (Error serious) {
            panic = serious;
        }
        if (normal || (failure != null) || (panic != null)) {
            complete(state.getState(), failure, panic);
        }
    }
    
    /**
     * Decides under the counter's lock whether this call ends the batch; the labeled breaks apply
     * only when TaskContext is disabled. Example: with count 3 and no errors, calls move the
     * counter 3→2→1 with last false, then 1→0 with last true, which leads to tasks.complete. An
     * error sets the counter to 0 at once so that it is reported, and later calls then find 0 and
     * report nothing.
     */
    private void complete(Counter common, Exception failure, Throwable panic) {
        boolean last;
        boolean aggregated = TaskContext.isEnabled();
        synchronized (common) {
            last = false;
            counting: {
                if (common.count == 0)  {
                    last = false;
                    if (! aggregated) {
                        break counting;
                    }
                }
                if ((failure != null) || (panic != null)) {
                    common.count = 0;
                    last = true;
                    if (! aggregated) {
                        break counting;
                    }
                }
                common.count--;
                if (common.count == 0) {
                    last = true;
                    if (! aggregated) {
                        break counting;
                    }
                }
                last = false;
            }
        }
        // Reporting happens outside the lock. A failure is checked before a panic, and with
        // TaskContext disabled exactly one of fail or complete is called.
        if (last) {
            if (failure != null) {
                tasks.fail(failure);
                if (! aggregated) {
                    return;
                }
            }
            if (panic != null) {
                tasks.fail(panic);
                if (! aggregated) {
                    return;
                }
            }
            tasks.complete();
        }
    }
    
    /**
     * Static bridges that let the contexts and IndexedTask in this package reach the private
     * methods.
     */
    static void completeOn(Batch batch, Counter common, Exception failure, Throwable panic) {
        batch.complete(common, failure, panic);
    }
    
    static void runOneOn(Batch batch, int index, TaskContext state) {
        batch.runOne(index, state);
    }
}
