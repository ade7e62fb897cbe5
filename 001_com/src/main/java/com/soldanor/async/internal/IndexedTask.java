package com.soldanor.async.internal;

import com.soldanor.runtime.scheduler.Task;

/**
 * Executes the task corresponding to a given index and records the result or the error in
 * the shared state.
 */
class IndexedTask extends Task {
    final Batch batch;
    
    final int index;
    
    final TaskContext state;
    
    IndexedTask(Batch batch, int index, TaskContext state) {
        this.batch = batch;
        this.index = index;
        this.state = state;
    }
    
    @Override
    public void run() {
        Batch.runOneOn(batch, index, state);
    }
}
